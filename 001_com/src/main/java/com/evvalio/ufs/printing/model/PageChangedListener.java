/*
 * Callback that MasterPage.firePageChanged invokes on each registered listener.
 */
package com.evvalio.ufs.printing.model;

public interface PageChangedListener {

  public void pageChanged( PageChangedEvent e );
}
