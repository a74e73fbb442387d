/*
 * Shows a single-selection, reorderable list of Browser objects by name, backed by a private model
 * that keeps its own copy of the list passed in. Each can method reports whether an edit applies
 * to the current selection. The matching edit method throws IllegalArgumentException when it does
 * not, so callers should check first. After each edit the selection moves to follow the affected
 * entry.
 */
package com.evvalio.ufs.designer.client.preferences;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class BrowserList extends JList {

	private BrowserListModel browserModel;

	public BrowserList(List<Browser> browsers) {
		super(new BrowserListModel(browsers));
		this.browserModel = (BrowserListModel)getModel();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Returns the model's working list itself, so it reflects every add, removal and move made so
	 * far.
	 */
	public ArrayList<Browser> getBrowsers() {
		return browserModel.browsers;
	}

	public Browser getSelectedBrowser() {
		// getSelectedIndex gives -1 when nothing is selected, which maps to null here.
		int row = getSelectedRow();
		if (row > -1) {
			return browserModel.browsers.get(row);
		} else {
			return null;
		}
	}

	public void addNewBrowser(Browser browser) {
		browserModel.add(browser);
		// selectRow clamps Integer.MAX_VALUE to the last row, which is the entry just added; for
		// example, with 3 rows it selects row 2.
		selectRow(Integer.MAX_VALUE);
	}

	public boolean canRemoveSelectedRow() {
		return browserModel.canRemove(getSelectedRow());
	}

	public void removeSelectedRow() {
		int row = getSelectedRow();
		browserModel.remove(row);
		// Keeps the same index, which now holds the next entry. If the removed entry was the last
		// one, selectRow clamps to the new last row.
		selectRow(row);
	}

	public void moveDownSelectedRow() {
		int row = getSelectedRow();
		browserModel.moveDown(row);
		selectRow(row + 1);
	}

	public boolean canMoveDownSelectedRow() {
		return browserModel.canMoveDown(getSelectedRow());
	}

	public void moveUpSelectedRow() {
		int row = getSelectedRow();
		browserModel.moveUp(row);
		selectRow(row - 1);
	}

	public boolean canMoveUpSelectedRow() {
		return browserModel.canMoveUp(getSelectedRow());
	}

	public void selectRow(int row) {
		// Clamps an index past the end to the last row.
		row = Math.min(row, getRowCount() - 1);
		this.getSelectionModel().setSelectionInterval(row, row);
	}

	public int getRowCount() {
		return browserModel.getSize();
	}

	public int getSelectedRow() {
		return getSelectedIndex();
	}

	private static class BrowserListModel extends AbstractListModel {

		ArrayList<Browser> browsers;

		private BrowserListModel(List<Browser> browsers) {
			// The list is copied, so edits here never change the caller's list; the caller sees
			// them only through getBrowsers.
			this.browsers = new ArrayList<Browser>(browsers);
		}

		public void add(Browser browser) {
			int size = browsers.size();
			browsers.add(browser);
			fireIntervalAdded(this, size, size);
		}

		public void remove(int row) {
			if (!canRemove(row)) {
				throw new IllegalArgumentException("Can't remove row");
			}
			browsers.remove(row);
			fireIntervalRemoved(this, row, row);
		}

		public boolean canRemove(int row) {
			// Browsers flagged as auto can never be removed, although they can still be moved.
			return row >= 0 && row < getSize()
					&& !browsers.get(row).isAutoBrowser();
		}

		public void moveDown(int row) {
			if (!canMoveDown(row)) {
				throw new IllegalArgumentException("Can't move row");
			}
			Browser thisRow = browsers.get(row);
			Browser nextRow = browsers.get(row + 1);
			browsers.set(row, nextRow);
			browsers.set(row + 1, thisRow);
			// One change event covers both swapped rows.
			fireContentsChanged(this, row, row + 1);
		}

		public boolean canMoveDown(int row) {
			return row >= 0 && row < getSize() - 1;
		}

		public void moveUp(int row) {
			if (!canMoveUp(row)) {
				throw new IllegalArgumentException("Can't move  row");
			}
			Browser thisRow = browsers.get(row);
			Browser prevRow = browsers.get(row - 1);
			browsers.set(row, prevRow);
			browsers.set(row - 1, thisRow);
			fireContentsChanged(this, row - 1, row);
		}

		public boolean canMoveUp(int row) {
			// Row 0 cannot move up, and the upper bound rejects indexes beyond the list.
			return row > 0 && row < getSize();
		}

		public int getSize() {
			return browsers.size();
		}

		public Object getElementAt(int index) {
			// The list displays each browser's name rather than the Browser object.
			return browsers.get(index).getName();
		}

	}

}
