/*
 * Receives the mouse presses and releases that SelectionChooserPanel forwards from its lists.
 */
package com.evvalio.common.gui.selection;

import java.awt.event.MouseEvent;

public interface SelectionListener
{
	void selectionListener(MouseEvent e);
}
