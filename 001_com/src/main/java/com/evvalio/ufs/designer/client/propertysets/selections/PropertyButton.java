/*
 * A rounded button that reports clicks to a listener. On release it first resets every tile and
 * lets the base class handle the event, then reports itself selected if it has focus or clears the
 * selection if not; a double-click also asks the listener to close.
 */
package com.evvalio.ufs.designer.client.propertysets.selections;

import com.evvalio.common.gui.components.RoundedButton;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class PropertyButton extends RoundedButton {
    private PropertyButtonListener listener;

    public PropertyButton(Color topColor, Color bottomColor) {
        super(topColor, bottomColor);
    }

    public void setPropertyButtonListener(PropertyButtonListener listener) {
        this.listener = listener;
    }

    public void mouseReleased(MouseEvent e) {
        resetButtons();

        super.mouseReleased(e);

        if (hasFocus())
            setSelectedPropertySet(e);
        else
            resetSelectedPropertySet();
    }

    private void setSelectedPropertySet(MouseEvent e) {
        // A null event, as sent when a selection is restored in code, counts as a single click, so
        // close is false.
        if (listener != null)
            listener.setSelectedPropertySet(e != null && e.getClickCount() == 2);
    }

    private void resetSelectedPropertySet() {
        if (listener != null)
            listener.resetSelectedPropertySet();
    }

    private void resetButtons() {
        if (listener != null)
            listener.resetAllButtons();
    }
}
