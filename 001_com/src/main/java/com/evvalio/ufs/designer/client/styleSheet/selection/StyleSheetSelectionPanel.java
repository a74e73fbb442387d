package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * This is the main style sheet table panel, it has the table and some edit
 * buttons and is passed the input style sheet data and handles the display for
 * it and lets the user add/remove/move sheets in it. It is also passed the
 * stylesheets from the higher level so that is can tell what the original value
 * was so that the revert button can reset the value to it.
 */

public class StyleSheetSelectionPanel extends JPanel implements StyleSheetSelectionChangedListener {

	private ArrayList<StyleSheetSelectionDisplayable> higherLevelSheets;
	private ArrayList<StyleSheetSelectionDisplayable> displaySheets;
	private final boolean editable;
	private final StyleSheetSelectionLevel level;

	private StyleSheetModel styleSheetsModel;
	private JTable styleSheetsTable;
	private boolean changed = false;

	/**
	 * The Constructor.
	 * 
	 * @param sheets the sheets
	 * @param higherLevelSheets Existing sheet values at higher levels. Used for the revert functionality 
	 * @param level stylelevels the passed in sheets are relevant for
	 * @param editable whether the table/sheets are editable
	 */
	public StyleSheetSelectionPanel(ArrayList<StyleSheetSelectionDisplayable> sheets, ArrayList<StyleSheetSelectionDisplayable> higherLevelSheets, StyleSheetSelectionLevel level, boolean editable) {
		super(new BorderLayout());
		// The caller's list is kept by reference, and add, delete and move edit it in place.
		this.displaySheets = sheets;
		// A null list becomes empty, so later revert lookups need no null check.
		this.higherLevelSheets = higherLevelSheets == null ? new ArrayList<StyleSheetSelectionDisplayable>() : higherLevelSheets;
		this.editable = editable;
		this.level = level;
		initialise();
	}

	/**
	 * Initialise.
	 */
	private void initialise() {
		styleSheetsModel = StyleSheetModelFactory.getModel(level, this, editable);
		styleSheetsTable = new JTable(styleSheetsModel);

		setTableColumnWidths(styleSheetsTable);
		// Sets the starting action states; the listener added below keeps them current as the
		// selection changes.
		setActionStates();

		JScrollPane scroll = new JScrollPane(styleSheetsTable);
		styleSheetsTable.setPreferredScrollableViewportSize(new Dimension(750, 200));
		scroll.setMinimumSize(new Dimension(750, 200));

		styleSheetsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				setActionStates();
			}
		});
		setColumnEditorsAndRenderers();

		JPanel toolBar = createToolBarPanel();

		registerKeyActions();

		add(toolBar, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
	}

	/**
	 * This sets the cell editors for the model's relation and media columns.
	 */
	private void setColumnEditorsAndRenderers() {

		// getColumn takes a view index. It matches the model index here only because columns have
		// not been reordered yet.
		styleSheetsTable.getColumnModel().getColumn(styleSheetsModel.getRelation())
				.setCellEditor(new StyleSheetRelationComboBoxEditor());

		styleSheetsTable.getColumnModel().getColumn(styleSheetsModel.getMedia())
				.setCellEditor(new StyleSheetMediaEditablePopupCellEditor(styleSheetsTable));
	}

	/**
	 * This sets the preferredWidth for each column.
	 * 
	 * @param table the table being displayed
	 */
	private void setTableColumnWidths(JTable table) {
		// Assumes the model reports no more columns than the table created from it.
		for (int i = 0; i < styleSheetsModel.getNumberOfColumns(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			col.setPreferredWidth(styleSheetsModel.getColumnWidth(i));
		}

	}

	//button panel methods
	/**
	 * This creates the panel containing the edit buttons.
	 * 
	 * @return panel
	 */
	private JPanel createToolBarPanel() {

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		toolBar.setBorder(null);
		toolBar.add(addStyleSheet);
		toolBar.add(deleteStyleSheet);
		toolBar.add(revertAction);

		toolBar.add(moveUpAction);
		toolBar.add(moveDownAction);
		toolBar.add(helpAction);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolBar, BorderLayout.WEST);

		return panel;
	}

	//button actions
	private Action addStyleSheet = new BaseAction() {
		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
		}

		@Override
		protected String getImageFile() {
			return "images/add.gif";
		}

		@Override
		protected String getItemText() {
			return "Add Style Sheet";
		}

		@Override
		protected String getTooltip() {
			return "Add Style Sheet";
		}

		public void actionPerformed(ActionEvent e) {
			addNewStyleSheet((JComponent) e.getSource());
		}
	};

	private Action deleteStyleSheet = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		}

		@Override
		protected String getImageFile() {
			return "images/remove.gif";
		}

		@Override
		protected String getItemText() {
			return "Remove Style Sheet";
		}

		@Override
		protected String getTooltip() {
			return "Remove Style Sheet";
		}

		public void actionPerformed(ActionEvent e) {
			deleteStyleSheet();
		}
	};

	private Action revertAction = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK);
		}

		@Override
		protected String getImageFile() {
			return "images/refreshicon.gif";
		}

		@Override
		protected String getItemText() {
			return "Revert to default Style Sheet settings";
		}

		@Override
		protected String getTooltip() {
			return "Revert to default Style Sheet settings";
		}

		public void actionPerformed(ActionEvent e) {
			revertStylesheet();
		}
	};

	private Action moveUpAction = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
		}

		@Override
		protected String getImageFile() {
			return "images/moveUpIcon.gif";
		}

		@Override
		protected String getItemText() {
			return "Move Up";
		}

		@Override
		protected String getTooltip() {
			return "Move Up";
		}

		public void actionPerformed(ActionEvent e) {
			moveSheet(true);
		}
	};
	private Action moveDownAction = new BaseAction() {

		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
		}

		@Override
		protected String getImageFile() {
			return "images/moveDownIcon.gif";
		}

		@Override
		protected String getItemText() {
			return "Move Down";
		}

		@Override
		protected String getTooltip() {
			return "Move Down";
		}

		public void actionPerformed(ActionEvent e) {
			moveSheet(false);
		}
	};

	private BaseAction helpAction = new BaseAction() {
		@Override
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		}

		@Override
		protected String getImageFile() {
			return "images/help24.gif";
		}

		@Override
		protected String getItemText() {
			return "Style Sheet help";
		}

		@Override
		protected String getTooltip() {
			return "Style Sheet help";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DocumentationHelper.showDocumentationPage("Style_Sheet_Configuration_Dialog.htm");
		}
	};

	/**
	 * Register the keyboard short cuts from the button actions for use within the panel.
	 */
	private void registerKeyActions() {
		// All registered key actions are for when a component within this panel has focus
		registerKeyboardAction(addStyleSheet, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// These keystrokes repeat each action's getAccelerator value, so the two must be kept in
		// step.
		registerKeyboardAction(deleteStyleSheet, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(moveUpAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(moveDownAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(revertAction, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Adds a new style sheet to the model.
	 * 
	 * @param actionComp the component the chooser dialog is shown relative to
	 */
	private void addNewStyleSheet(JComponent actionComp) {
		// The ids already listed are passed so the chooser can tell which sheets are present.
		ArrayList<String> existingNames = buildExistingSheetNames();
		StyleSheetSelectionChooserDialog dialog = new StyleSheetSelectionChooserDialog(actionComp, existingNames);
		String closeCommand = dialog.showModal();
		if (StringUtil.areStringsEqual(closeCommand, "OK")) {
			String[] selectedSheets = dialog.getSelectedStyleSheets();
			if (!ArrayUtil.isNullOrEmpty(selectedSheets)) {
				for (String selectedSheet : selectedSheets) {
					// ignore "No style sheets available"
					if ("No style sheets available".equals(selectedSheet)) {
						continue;
					}
					// New sheets belong to this panel's level and start with relation "stylesheet"
					// and media "all".
					displaySheets.add(new StyleSheetSelectionDisplayable(selectedSheet, level, true, "stylesheet", "all", null));
				}
				// The model is refreshed and changed is set only when the dialog returned a
				// non-empty selection.
				styleSheetsModel.fireTableDataChanged();
				changed = true;
			}
		}
	}

	/**
	 * @return the ids of the sheets currently displayed
	 */
	private ArrayList<String> buildExistingSheetNames() {
		ArrayList<String> originalSheetNames = new ArrayList<String>();
		for (StyleSheetSelectionDisplayable sheet : displaySheets) {
			originalSheetNames.add(sheet.getSheetId());
		}
		return originalSheetNames;
	}

	/**
	 * Remove the style sheet.
	 */
	private void deleteStyleSheet() {
		if (styleSheetsTable.getSelectedRowCount() > 0) {
			// Rows are collected first and removed together, because removing by index inside the
			// loop would shift the indices of the rows still to be visited.
			ArrayList<StyleSheetSelectionDisplayable> toRemove = new ArrayList<StyleSheetSelectionDisplayable>();
			for (int i = 0; i < styleSheetsTable.getSelectedRows().length; i++) {
				int row = styleSheetsTable.getSelectedRows()[i];
				StyleSheetSelectionDisplayable dss = displaySheets.get(row);
				// Only sheets at this panel's level are removed. Selected rows inherited from
				// other levels are left in place.
				if (level == dss.getLevel()) {
					toRemove.add(dss);
				}
			}
			if (toRemove.size() > 0) {
				displaySheets.removeAll(toRemove);
				changed = true;
				styleSheetsModel.fireTableDataChanged();
			}
		}
	}

	/**
	 * This will revert the stylesheet to the value found in one of the higher level panels.
	 */
	private void revertStylesheet() {
		int selectedRow = styleSheetsTable.getSelectedRow();
		StyleSheetSelectionDisplayable dss = displaySheets.get(selectedRow);
		if (dss == null) {
			return;
		}

		// Only relation, media and title are copied from the higher-level sheet with the same id.
		// The row keeps its own object, id and position.
		StyleSheetSelectionDisplayable styleSheet = StyleSheetSelectionDisplayable.findStyleSheet(dss.getSheetId(), higherLevelSheets);
		if (styleSheet != null) {
			dss.setRelation(styleSheet.getRelation());
			dss.setMedia(styleSheet.getMedia());
			dss.setTitle(styleSheet.getTitle());
			changed = true;
			styleSheetsModel.fireTableDataChanged();
			// Reselect the row, since fireTableDataChanged cleared the selection.
			styleSheetsTable.setRowSelectionInterval(selectedRow, selectedRow);
		}
	}

	/**
	 * Move a style sheet to a new position in the model.
	 * 
	 * @param moveUp The direction to move the sheet. True - means move up. False means down.
	 */
	private void moveSheet(boolean moveUp) {
		int selectedRow = styleSheetsTable.getSelectedRow();
		StyleSheetSelectionDisplayable dss = displaySheets.get(selectedRow);
		if (dss == null) {
			return;
		}
		// move the display sheet
		displaySheets.remove(dss);
		// The sheet has already been removed, so the target index is counted in the shortened
		// list. For example, in a list A,B,C,D with C selected at row 2, moving up inserts C at 1
		// to give A,C,B,D, and moving down inserts it at 3 to give A,B,D,C.
		int target;
		if (moveUp) {
			target = selectedRow - 1;
		} else {
			target = selectedRow + 1;
		}
		displaySheets.add(target, dss);
		changed = true;
		styleSheetsModel.fireTableDataChanged();
		// fireTableDataChanged clears the JTable selection, so the moved row is selected again;
		// that selection event also re-runs setActionStates.
		styleSheetsTable.setRowSelectionInterval(target, target);
	}

	/**
	 * This sets the enabled state of the edit actions and the buttons associated with them.
	 */
	private void setActionStates() {
		boolean selected = styleSheetsTable.getSelectedRowCount() > 0;
		boolean canMoveUp = canMoveUp();
		boolean canMoveDown = canMoveDown();
		boolean canRevert = canRevert();
		// Every edit action is disabled when the panel is not editable, whatever the selection.
		addStyleSheet.setEnabled(editable);
		deleteStyleSheet.setEnabled(editable && selected);
		moveUpAction.setEnabled(editable && canMoveUp);
		moveDownAction.setEnabled(editable && canMoveDown);
		revertAction.setEnabled(editable && canRevert);
	}

	private boolean canMoveUp() {
		boolean oneSelected = styleSheetsTable.getSelectedRowCount() == 1;
		if (!oneSelected) {
			return false;
		}

		if (styleSheetsTable.getSelectedRow() == 0) {
			return false;
		}

		// The selected row and the row above must both be at this level, so moves never cross or
		// reorder sheets from other levels.
		StyleSheetSelectionDisplayable dss = displaySheets.get(styleSheetsTable.getSelectedRow());
		if (!level.isSameLevel(dss.getLevel())) {
			return false;
		}
		dss = displaySheets.get(styleSheetsTable.getSelectedRow() - 1);
		return dss != null && level.isSameLevel(dss.getLevel());
	}

	private boolean canMoveDown() {
		boolean oneSelected = styleSheetsTable.getSelectedRowCount() == 1;
		if (!oneSelected) {
			return false;
		}

		if (styleSheetsTable.getSelectedRow() == displaySheets.size() - 1) {
			return false;
		}

		// Same rule as canMoveUp: both the selected row and the row below must be at this level.
		StyleSheetSelectionDisplayable dss = displaySheets.get(styleSheetsTable.getSelectedRow());
		if (level != dss.getLevel()) {
			return false;
		}
		dss = displaySheets.get(styleSheetsTable.getSelectedRow() + 1);
		return dss != null && level.isSameLevel(dss.getLevel());
	}

	private boolean canRevert() {
		boolean oneSelected = styleSheetsTable.getSelectedRowCount() == 1;
		if (!oneSelected) {
			return false;
		}
		StyleSheetSelectionDisplayable dss = displaySheets.get(styleSheetsTable.getSelectedRow());
		// Revert only applies to a single row from a level above this one that differs from the
		// higher-level values.
		return level.isLowerLevelThan(dss.getLevel()) && StyleSheetSelectionDisplayable.hasOverrides(dss, higherLevelSheets);
	}


	public ArrayList<StyleSheetSelectionDisplayable> getStyleSheets() {
		ArrayList<StyleSheetSelectionDisplayable> sheets = new ArrayList<StyleSheetSelectionDisplayable>();
		for (StyleSheetSelectionDisplayable dss : displaySheets) {
			// Keeps rows at this level or inherited from a higher level. The list is new, but its
			// elements are the same objects shown in the table.
			if (level.isSameLevel(dss.getLevel()) || level.isLowerLevelThan(dss.getLevel())) {
				sheets.add(dss);
			}
		}
		return sheets;
	}

	public boolean isChanged() {
		return changed;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionChangedListener#changed()
	 */
	@Override
	public void changed() {
		changed = true;
		setActionStates();
	}

	/**
	 * @return the sheets displayed in the table
	 */
	public ArrayList<StyleSheetSelectionDisplayable> getDisplayedSheets() {
		// This is the live list the table shows, so changes to it change the table directly.
		return displaySheets;
	}
}
