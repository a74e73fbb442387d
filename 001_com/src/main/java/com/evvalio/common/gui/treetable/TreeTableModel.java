/*
 * Adds table column metadata and per-node cell reads and writes to the Swing tree model, so one
 * model can describe both the tree and its columns.
 */
package com.evvalio.common.gui.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public boolean setValueAt(Object aValue, Object node, int column);

}
