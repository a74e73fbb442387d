/*
 * Callbacks for column events: moves with the neighbouring columns on either side, text and
 * selection changes, resizes, and popup requests carrying the mouse event.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.MouseEvent;

public interface ColumnChangedListener {

    public void columnMoved(Control movedColumn, Control prevColumn, Control nextColumn);

    public void setColumnText(Control changedColumn);

    public void requestPopup(MouseEvent e);

    public void columnResized();

    public void columnSelectionChanged(Control changedColumn);
}
