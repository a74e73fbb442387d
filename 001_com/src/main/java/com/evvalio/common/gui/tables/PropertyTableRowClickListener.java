/*
 * Callback for hyperlink and popup clicks; it receives the row that was clicked.
 */
package com.evvalio.common.gui.tables;

public interface PropertyTableRowClickListener {
	public void clicked(PropertyTableRow row);
}
