/*
 * Holds one property's name, value and display flags, and builds the Swing renderer and editor
 * that fit its editor type. PropertyTable asks a row for its renderer and editor, which are
 * created on first request and then reused. PropertyTableModel routes reads and writes through
 * convertValueForGet and convertValueForSet. Popup buttons, double-clicks on popup labels and
 * hyperlink clicks all notify the single registered click listener with this row.
 */
package com.evvalio.common.gui.tables;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyTableRow {

	public enum EditorType {
		EDITOR_TYPE_TEXT,
		EDITOR_TYPE_COMBO,
		EDITOR_TYPE_COMBO_EDIT,
		EDITOR_TYPE_CHECK,
		EDITOR_TYPE_POPUP,
		EDITOR_EDITABLE_TYPE_POPUP,
		EDITOR_TYPE_HYPERLINK
	}

	public enum ValueType {
		VALUE_TYPE_OBJECT,
		VALUE_TYPE_STRING,
		VALUE_TYPE_UPPERCASE_STRING,
		VALUE_TYPE_INTEGER,
		VALUE_TYPE_BOOLEAN
	}
	
	protected PropertiesView propertiesView;
	private String									name;
	private Object									value;
	private EditorType								editorType;
	private ValueType								valueType;
	private IdValuePair[]							dropDownOptions;
	private Object									userData;
	private boolean									enabled;
	/**
	 * False only for hyperlink rows; no method shown changes it after construction.
	 */
	private boolean									isEditable;
	/**
	 * disableSet makes the model skip setValue, and disableValidation makes it skip validate.
	 */
	private boolean									disableSet;
	private boolean									disableValidation;
	/**
	 * Both are built lazily and cached, so later changes to enabled do not rebuild them.
	 */
	private TableCellEditor							valueEditor;
	private TableCellRenderer						valueRenderer;
	private PropertyTableRowClickListener listener;

	public PropertyTableRow(PropertiesView view, String name, Object value, EditorType editorType, ValueType valueType) {
		this(view,name, value, editorType, valueType, null, null);
	}

	public PropertyTableRow(PropertiesView view, String name, Object value, EditorType editorType, ValueType valueType, IdValuePair[] dropDownOptions) {
		this(view,name, value, editorType, valueType, dropDownOptions, null);
	}

	public PropertyTableRow(PropertiesView view, String name, Object value, EditorType editorType, ValueType valueType, IdValuePair[] dropDownOptions, Object userData) {
		this.propertiesView = view;
		this.name           = name;
		this.value          = value;
		this.editorType     = editorType;
		this.valueType      = valueType;
		this.dropDownOptions = dropDownOptions;
		this.userData = userData;
		
		this.enabled    = true;
		this.isEditable = (editorType != EditorType.EDITOR_TYPE_HYPERLINK);
		this.disableSet = false;
		this.disableValidation = false;
	}

	public PropertyTableRowClickListener getClickListener() {
		return this.listener;
	}

	public void setClickListener(PropertyTableRowClickListener listener) {
		this.listener = listener;
	}

	public String getName() {
		return name;
	}
	public IdValuePair[] getDropDownOptions() {
		return dropDownOptions;
	}
	
	public boolean hasDropDownOptions() {
		// Only null counts as having no options; an empty array still makes convertValueForGet
		// search.
		return this.dropDownOptions != null;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object findDropDownItem(Object rowValue) {
		return IdValuePairImpl.findIdValuePair(this.dropDownOptions, rowValue);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isEditable() {
		return this.isEditable;
	}

	public boolean isHyperLink() {
		return this.editorType == EditorType.EDITOR_TYPE_HYPERLINK;
	}

	public void disableSet(boolean disable) {
		this.disableSet = disable;
	}

	public void disableValidation(boolean disable) {
		this.disableValidation = disable;
	}

	public boolean isDisableSet() {
		return this.disableSet;
	}

	public boolean isDisableValidation() {
		return this.disableValidation;
	}

	public void disableSetAndValidation(boolean disable) {
		this.disableSet = disable;
		this.disableValidation = disable;
	}

	/**
	 * Shows the hand cursor over a hyperlink value in column 1, and the default cursor over any
	 * other cell.
	 */
	public void mouseEntered(JTable table, int column, MouseEvent e) {
		if (column == 1 && this.editorType == EditorType.EDITOR_TYPE_HYPERLINK) {
			table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	public void mouseClicked(JTable table, int column, MouseEvent e) {
		if (column == 1 && this.editorType == EditorType.EDITOR_TYPE_HYPERLINK) {
			hyperlinkClicked();
		}
	}

	/**
	 * Choice items are first reduced to their id, and a DesignerAttributeValue passes through
	 * unchanged. In integer rows, a value that StringUtil.isObjectAString accepts with these flags
	 * becomes null, and any other value must parse as an integer or PropertyValueException is
	 * thrown, so "42" becomes Integer 42. Uppercase rows require a non-null String, so "abc"
	 * becomes "ABC".
	 */
	public Object convertValueForSet(Object value) throws PropertyValueException {
		if (value instanceof IdValuePair) {
			value = ((IdValuePair)value).getId();
		}
		if (value instanceof DesignerAttributeValue){
			return value;
		}
		if (this.valueType == ValueType.VALUE_TYPE_INTEGER) {
			if (StringUtil.isObjectAString(value, true, true, false)) {
				return null;
			}
			if (!StringUtil.isStringAnInteger(value.toString())) {
				throw new PropertyValueException("Value is not an integer");
			}
			value = new Integer(value.toString());
		} else if (this.valueType == ValueType.VALUE_TYPE_UPPERCASE_STRING) {
			value = (((String)value).toUpperCase());
		}
		return value;
	}

	/**
	 * When the value matches a drop-down option, the matching pair is returned so combo renderers
	 * and editors can select it; otherwise the raw value is returned.
	 */
	public Object convertValueForGet(Object value) {
		if (hasDropDownOptions()) {
			Object val = findDropDownItem(value);
			if (val != null) {
				return val;
			}
		}
		return value;
	}

	public TableCellRenderer getCellRenderer(JTable table) {
		if (this.valueRenderer == null) {
			this.valueRenderer = makeCellRenderer(table);
		}		
		return this.valueRenderer;
	}

	public TableCellEditor getCellEditor(JTable table) {
		if (this.valueEditor == null) {
			this.valueEditor = makeCellEditor(table);
		}
		return this.valueEditor;
	}

	/**
	 * Returns null for text rows, and for popup or combo rows that were disabled or not editable
	 * when first rendered, so PropertyTable falls back to its default renderer.
	 */
	public TableCellRenderer makeCellRenderer(JTable table) {
		if (this.editorType == EditorType.EDITOR_TYPE_CHECK) {
			return table.getDefaultRenderer(Boolean.class);
		}

		if (this.editorType == EditorType.EDITOR_TYPE_HYPERLINK) {
			return ((PropertyTable)table).getHyperlinkRenderer();
		}

		if (isEditable() && isEnabled()) {
			if (this.editorType == EditorType.EDITOR_EDITABLE_TYPE_POPUP || this.editorType == EditorType.EDITOR_TYPE_POPUP) {
				return new PopupRenderer();
			}
			if (this.editorType == EditorType.EDITOR_TYPE_COMBO || this.editorType == EditorType.EDITOR_TYPE_COMBO_EDIT) {
				return new ComboRenderer();
			}
		}

		return null;
	}

	/**
	 * Hyperlink rows fall into default and throw; PropertyTable never asks for their editor.
	 */
	public TableCellEditor makeCellEditor(JTable table) {
		switch (editorType){
		case EDITOR_TYPE_COMBO:			return makeDropDownCellEditor(table, false);
		case EDITOR_TYPE_COMBO_EDIT:	return makeDropDownCellEditor(table, true);
		case EDITOR_TYPE_CHECK:			return table.getDefaultEditor(Boolean.class);
		case EDITOR_TYPE_TEXT:			return makeTextCellEditor();
		case EDITOR_TYPE_POPUP:			return makePopupCellEditor();
		case EDITOR_EDITABLE_TYPE_POPUP:	return makeEditablePopupCellEditor();
		default:
			throw new RuntimeException("Unknown editor type");
		}
	}

	/**
	 * Each press of a popup's "..." button notifies the listener, unlike mouse events on the popup
	 * label.
	 */
	private void popupButtonPushed(ActionEvent e) {
		if(listener != null) {
			listener.clicked(this);
		}
	}

	public boolean isCheckBox(){
		return this.editorType==EditorType.EDITOR_TYPE_CHECK;
	}

	private void hyperlinkClicked() {
		if (listener != null) {
			listener.clicked(this);
		}
	}

	public void validate(Object value) throws PropertyValueException {
		// do nothing here.  good for subclasses to override for validation.
	}
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object aValue) {
		value = aValue;
	}

	protected DefaultCellEditor makeDropDownCellEditor(JTable table, boolean editable) {
		// The options array becomes the combo model, and the custom UI swaps in a plain
		// south-pointing arrow button named ComboBox.arrowButton.
		JComboBox combo = new JComboBox(dropDownOptions);
		combo.setUI(new BasicComboBoxUI() {
			@Override
			protected JButton createArrowButton() {
				JButton button = new BasicArrowButton(BasicArrowButton.SOUTH);

				button.setName("ComboBox.arrowButton");
				return button;
			}
		});
		combo.setEditable(editable);
		combo.setFont(table.getFont());

		DefaultCellEditor valueEditor= new DefaultCellEditor(combo);
		// A border in the table's background colour makes the combo's edge blend into the grid.
		combo.setBorder(BorderFactory.createLineBorder(table.getBackground()));
		return valueEditor;
	}

	protected DefaultCellEditor makeTextCellEditor() {
		return new PropertyCellEditor(new JTextField());
	}

	protected TableCellEditor makePopupCellEditor() {
		return new PopupEditor(true);
	}

	protected DefaultCellEditor makeEditablePopupCellEditor() {
		return new EditablePopupEditor(new JTextField());
	}

	/**
	 * Read-only popup editor: a label shows the value text, with a "..." button to its right. With
	 * addMouseListener set, both click and release events on the label are forwarded, but only a
	 * double-click's MOUSE_CLICKED event reaches the listener. The editor value is the label text,
	 * so the model receives a String.
	 */
	public class PopupEditor extends AbstractCellEditor implements TableCellEditor {
		JPanel panel;
		JLabel label = new JLabel();
		public PopupEditor(boolean addMouseListener) {
			if (addMouseListener) {
				this.label.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						popupButtonPushed(e);
					}
					
					@Override
					public void mouseReleased(MouseEvent e) {
						popupButtonPushed(e);
					}
				});
			}
			this.panel = makePopupEditorPanel(this.label);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			String labelVal = value != null ? value.toString() : "";
			this.label.setText(labelVal);
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			return this.label.getText();
		}

		public JLabel getLabel() {
			return this.label;
		}
	}

	/**
	 * Renderer counterpart of PopupEditor, used for popup rows that were enabled and editable when
	 * first rendered.
	 */
	private class PopupRenderer implements TableCellRenderer {
		JPanel panel;
		JLabel label = new JLabel();
		
		public PopupRenderer() {
			this.panel = makePopupEditorPanel(this.label);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			String labelVal = value != null ? value.toString() : "";
			this.label.setText(labelVal);
			return panel;
		}
	}

	/**
	 * One combo serves every cell this renderer paints. The selected item is the value as mapped
	 * by convertValueForGet, usually the matching IdValuePair.
	 */
	private class ComboRenderer implements TableCellRenderer {
		JComboBox combo;

		public ComboRenderer() {
			this.combo = new JComboBox(dropDownOptions);
			this.combo.setUI(new BasicComboBoxUI() {
				@Override
				protected JButton createArrowButton() {
					JButton button = new BasicArrowButton(BasicArrowButton.SOUTH);

					button.setName("ComboBox.arrowButton");
					return button;
				}
			});

		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			this.combo.setEditable(isEditable());
			this.combo.setFont(table.getFont());
			this.combo.setSelectedItem(value);
			this.combo.setBorder(BorderFactory.createLineBorder(table.getBackground()));
			return combo;
		}
	}

	/**
	 * Clicks on the popup label notify the listener only on a double-click, once, on its clicked
	 * event.
	 */
	private void popupButtonPushed(MouseEvent e) {
		if (listener != null
				&& e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount()==2) {
			listener.clicked(this);
		}
	}

	/**
	 * Text editor with a "..." button. Editing starts on a single click, and a
	 * DesignerAttributeValue is shown by its inner value, while the result is always the field's
	 * text.
	 */
	public class EditablePopupEditor extends DefaultCellEditor {
		JPanel panel;
		JTextField field;
		public EditablePopupEditor(JTextField field) {
			super(field);
			this.setClickCountToStart(1);
			field.setBorder(null);
			this.field = field;
			this.panel = makePopupEditorPanel(field);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			Object objValue=value;
			if (value instanceof DesignerAttributeValue){
				DesignerAttributeValue attr=(DesignerAttributeValue)value;
				objValue=attr.getValue();
			}
			String val = objValue != null ? objValue.toString() : "";
			this.field.setText(val);
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			return field.getText();
		}
	}

	/**
	 * Places the editor in the centre with a "..." button at the east. The button cannot take
	 * focus, so focus stays in the editor, and it notifies the listener through
	 * popupButtonPushed(ActionEvent).
	 */
	private JPanel makePopupEditorPanel(JComponent editor) {
		JButton button = new JButton("...");
		button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				popupButtonPushed(e);
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(editor);
		panel.add(button, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Borderless text-field editor that starts on one click instead of the two that
	 * DefaultCellEditor needs for a JTextField by default.
	 */
	public class PropertyCellEditor extends DefaultCellEditor {

		public PropertyCellEditor(JTextField textField) {
			super(textField);
			this.setClickCountToStart(1);
			textField.setBorder(null);
		}
	}
}
