/*
 * Callback invoked after a column has been resized.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

public interface ResizeListener {
    void columnResized();
}
