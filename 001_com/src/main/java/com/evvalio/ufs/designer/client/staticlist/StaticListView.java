package com.evvalio.ufs.designer.client.staticlist;

import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * View of a static list in the designer.
 * 
 */
public class StaticListView extends JPanel {

	private StaticListEditor editor;

	private StaticListValuesModel listModel;

	private JTable listTable;

	/**
	 * Construct this view of a current static list.
	 * 
	 * @param editor
	 *            editor that displays this static list view
	 */
	public StaticListView(StaticListEditor editor) {
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}

	/**
	 * Registers all keystrokes to a component
	 * 
	 * @param comp
	 *            the component to register to
	 */
	public void registerKeyboardActions(JComponent comp) {
		editor.registerKeyboardAction(comp, addListItemButton);
		editor.registerKeyboardAction(comp, removeListItemButton);
	}

	/**
	 * Initialise fields and components.
	 */
	private void initialise() {
		listModel = new StaticListValuesModel(editor);
		listTable = new JTable(listModel);
		listTable.addMouseListener(mouseListener);
		setFieldsPanelColumnWidths(listTable);
		buildFieldsComboBoxes(listTable);

		FormLayout layout = new FormLayout("10dlu, pref:grow, 10dlu", "5dlu, pref:grow, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(createStaticListPanel(), cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));

		add(pb.getPanel(), BorderLayout.CENTER);

		setActionStates();
	}

	/**
	 * Set the preferred column widths
	 * 
	 * @param table
	 *            table to set the widths on
	 */
	private void setFieldsPanelColumnWidths(JTable table) {
		for (int i = 0; i < StaticListValuesModel.NUM_FIELDS_LIST_VIEW; i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			if (i == StaticListValuesModel.SEQUENCE) {
				col.setPreferredWidth(150);
			} else if (i == StaticListValuesModel.LANGUAGE) {
				col.setPreferredWidth(120);
			} else if (i == StaticListValuesModel.RETURN_VALUE) {
				col.setPreferredWidth(200);
			} else {
				// The remaining column, display text, gets the most room.
				col.setPreferredWidth(600);
			}
		}
	}

	/**
	 * Build the combo box for selecting a language and set it as renderer and
	 * editor of the language column.
	 */
	private void buildFieldsComboBoxes(JTable tab) {
		// Build the combo box for selecting enabled languages.
		Vector<String> langs = new Vector<String>(DesignerApplet.APPLET.getEnabledLanguages().size());
		Enumeration<Language> e = DesignerApplet.APPLET.getEnabledLanguages().elements();
		while (e.hasMoreElements()) {
			Language lang = e.nextElement();
			langs.add(lang.getLanguageText());
		}

		// Languages are listed alphabetically by their text, the same form getValueAt shows in
		// this column.
		Collections.sort(langs);
		ComboTableCellRenderer renderer = new ComboTableCellRenderer();
		JComboBox displayType = new JComboBox(langs);
		displayType.setRenderer(renderer);
		TableCellEditor displayTypeEditor = new DefaultCellEditor(displayType);
		TableColumn column = tab.getColumnModel().getColumn(StaticListValuesModel.LANGUAGE);
		// The combo renderer draws the cells and the combo edits them. The chosen text goes
		// through setValueAt, which turns it back into a language id.
		column.setCellRenderer(renderer);
		column.setCellEditor(displayTypeEditor);
	}

	/**
	 * Create the static list panel.
	 * 
	 * @return the panel
	 */
	private JPanel createStaticListPanel() {
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 2dlu, 10dlu:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder("List values"));

		JScrollPane scrollPane = new JScrollPane(listTable);

		pb.add(buildToolbar(), cc.xy(2, 1));
		pb.add(scrollPane, cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));

		return pb.getPanel();
	}

	/**
	 * Build the tool bar.
	 * 
	 * @return the newly built toolbar
	 */
	private JToolBar buildToolbar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(addListItemButton);
		toolbar.add(removeListItemButton);
		return toolbar;
	}

	/**
	 * Create the popup menu.
	 * 
	 * @return the built popup menu
	 */
	public JPopupMenu buildPopupMenu() {
		JPopupMenu bvsPopupMenu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(removeListItemButton);
		bvsPopupMenu.add(menuItem);
		return bvsPopupMenu;
	}

	/**
	 * Action to add a new value to the static list.
	 */
	private Action addListItemButton = new AddAction() {
		protected String getTooltip() {
			return "Add static list item";
		}

		public void actionPerformed(ActionEvent e) {
			addStaticListItem();
		}
	};

	/**
	 * Action to remove a value from the static list.
	 */
	private Action removeListItemButton = new DeleteAction() {
		protected String getTooltip() {
			return "Delete static list item(s)";
		}

		public void actionPerformed(ActionEvent e) {
			deleteStaticListItem();
		}
	};

	/**
	 * Sets the enabled state of UI elements.
	 */
	private void setActionStates() {
		addListItemButton.setEnabled(!editor.isReadOnly());
		// Delete needs at least one selected row. Both actions stay disabled while the editor is
		// read-only.
		removeListItemButton.setEnabled(!editor.isReadOnly() && listTable.getSelectedRowCount() > 0);
	}

	/**
	 * Adds a displayvalues to the list values in the display lists panel.
	 */
	private void addStaticListItem() {
		// Commits any cell being edited so validation sees its value. A new row is refused while
		// any row is invalid, and the new row's empty texts fail validation, so at most one
		// unfinished row exists at a time.
		DesignerFunctionFrame.stopTableEdit(listTable);
		if (!editor.validateStaticList()) {
			return;
		}
		StaticList list = editor.getStaticList();
		int nextSeq = listModel.getNextSeq();
		if (nextSeq > 0) {
			list.getAllDisplayValues().add(
					new SelectValue("", "", listModel.getNextLanguage(), nextSeq));
		} else if (list.getAllDisplayValues().isEmpty()) {
			list.getAllDisplayValues().add(new SelectValue("", "", listModel.getNextLanguage(), 1));
		} else {
			// Continue after the sequence of the last value
			int highSeq = list.getAllDisplayValues().lastElement().getSequence() + 1;
			list
					.getAllDisplayValues()
					.add(new SelectValue("", "", listModel.getNextLanguage(), highSeq));
			listModel.setLastSeq(highSeq);
		}

		// Update the UI and state
		editor.setModified(true);

		listModel.fireTableDataChanged();
		setActionStates();
	}

	/**
	 * Used to delete a displayvalue from the list.
	 */
	private void deleteStaticListItem() {
		stopEdits();
		int[] rows = listTable.getSelectedRows();
		int numRowsSelected = rows.length;
		StaticList list = editor.getStaticList();

		if (rows.length == 0) {
			return;
		}

		// All or nothing: if any selected index is out of range, nothing is deleted.
		for (int i = 0; i < numRowsSelected; i++) {
			if (!listModel.isValidRowSelection(rows[i])) {
				// One of the selections isn't valid - give up
				return;
			}
		}

		// Add all the values corresponding to selected rows to a new vector
		Vector<SelectValue> v = new Vector<SelectValue>();
		for (int i = 0; i < numRowsSelected; i++) {
			v.add(list.getAllDisplayValues().get(rows[i]));
		}

		// Remove all the selected rows
		list.getAllDisplayValues().removeAll(v);

		// Update the UI and state
		editor.setModified(true);

		listModel.fireTableDataChanged();
		setActionStates();
	}

	/**
	 * Used to select the row when validation fails adding or editing a list displayvalue.
	 */
	public void selectRow(int row) {
		// Selects only this row, replacing any existing selection.
		listTable.getSelectionModel().setSelectionInterval(row, row);
	}

	/**
	 * The mouse listener trigger for popup menu.
	 */
	private MouseListener mouseListener = new MouseAdapter() {
		// The popup is checked on press, release and click because the popup trigger arrives on
		// different events on different platforms.
		public void mouseClicked(MouseEvent e) {
			checkPopup(e);
		}

		public void mousePressed(MouseEvent e) {
			checkPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			checkPopup(e);
		}

		public void checkPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				int mouseLocy = e.getY();

				boolean rowIsSelected = false;
				int mouseRow = listTable.rowAtPoint(e.getPoint());
				int[] selectedRows = listTable.getSelectedRows();
				for (int i = 0; i < selectedRows.length; i++) {
					if (selectedRows[i] == mouseRow) {
						rowIsSelected = true;
						break;
					}
				}

				// Right-clicking an unselected row replaces the selection with that row.
				// Right-clicking inside the selection keeps it, so delete applies to every
				// selected row.
				if (!rowIsSelected) {
					// Unless a row has been selected, select the row from
					// right-click
					listTable.setRowSelectionInterval(mouseRow, mouseRow);
				}

				buildPopupMenu().show(e.getComponent(), e.getX(), mouseLocy);
			}
			// Runs on every mouse event, not only on popup triggers, so the delete action follows
			// selection changes made by clicking.
			setActionStates();
		}
	};

	/**
	 * Cancel any edits in progress in the table.
	 */
	public void stopEdits() {
		DesignerFunctionFrame.stopTableEdit(listTable);
	}
}
