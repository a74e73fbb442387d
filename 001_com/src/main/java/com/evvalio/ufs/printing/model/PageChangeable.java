/*
 * Registration, removal and firing of page-changed listeners, implemented by MasterPage.
 */
package com.evvalio.ufs.printing.model;

public interface PageChangeable {


	public void addPageChangedListener(PageChangedListener listener);
	public void removePageChangedListener(PageChangedListener listener);
	public void firePageChanged();

}
