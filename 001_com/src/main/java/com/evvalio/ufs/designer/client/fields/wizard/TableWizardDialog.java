/*
 * A modal designer dialog that gathers the columns for a table field, either for a new table or to
 * add columns to an existing one. The user picks a resource and optional repeating field, enters a
 * table name and column prefix, and then fills a row list from three actions: copy existing
 * fields, create new fields, or import resource fields. When OK is pressed the prefixes are
 * reapplied and the entries are validated. Only the rows selected at that moment are then split
 * into fields to create and resource fields to import. The caller reads those back through
 * createNewColumnFields and createImportedFields.
 */
package com.evvalio.ufs.designer.client.fields.wizard;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FieldsImportDialog;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.SynchronizedTextFields;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

public class TableWizardDialog extends ButtonDialog {
	
	/**
	 * Labels and button captions shown in the dialog; NONE_OPTION is also the placeholder entry of
	 * the repeating-field combo, and getRepeatingId turns it into null.
	 */
	private static final String NAME = "Name";
	private static final String TABLE_NAME = "Table Name:";
	private static final String RESOURCE = "Resource";
	private static final String RESOURCE_NAME = "Resource name:";
	private static final String RESOURCE_REPEATING_FIELD = "Resource repeating field:";
	private static final String TABLE_COLUMN_PREFIX = "Table Column Prefix:";
	private static final String INFO_TEXT = "Table columns:";
	public static final String NONE_OPTION = "<none>";
	
	private static final String CREATE_NEW_FIELD_TEXT = "Create new columns";
	private static final String IMPORT_FIELDS_TEXT = "Import columns from resource";
	private static final String COPY_FIELDS_TEXT = "Copy existing fields";
	
	/**
	 * Gives access to the form component that supplies field ids, text managers and the lists of
	 * existing fields and mapped sources.
	 */
	private AbstractUFSComponentModel componentModel;
	
	protected JComboBox resourceSelection;
	protected JComboBox repeatingField;
	protected JTextField tableName;
	protected JTextField tableColumnPrefix;
	private JTable fieldsTable;
	private FieldTableModel model;
	private Source selectedSource;
	private JButton importFromResource;
	/**
	 * Resources the table may be backed by, loaded before the content panel is built; stays null
	 * if the server request fails, leaving the resource combo with only its empty entry.
	 */
	private ArrayList<TableFieldHelper.TableResourceInfo> tableResourceInfo;
	/**
	 * NewFieldHolder entries for copied and new columns, filled only by filterSelectedFields
	 * during onOK and consumed by createNewColumnFields.
	 */
	private ArrayList createFields;
	/**
	 * Maps each Source to a Vector of the SourceFields selected for import from it; filled in onOK
	 * and consumed by createImportedFields.
	 */
	private HashMap importFields;
	
	/**
	 * True only in add-columns mode; it skips validateDataEntry and keeps RepeatingFieldAction
	 * from being registered, so the name fields are never auto-filled.
	 */
	private boolean insertingColumns;
	private TableField tableField = null;
	private boolean addColumns;
	/**
	 * Set by TableNameDocumentListener when name or prefix differ from their initial values; while
	 * true, RepeatingFieldAction leaves the user's text alone.
	 */
	private boolean changed;
	
	private String initialTableName;
	private String initialTablePrefix;
	/**
	 * Turned off while the code itself writes the name and prefix, so that those writes don't
	 * count as user edits in changed.
	 */
	private boolean documentListenerEnabled = true;
	
	/**
	 * Constructor for use when creating a new table
	 */
	public TableWizardDialog(AbstractUFSComponentModel componentModel, String tableName) {
		super(false);
		this.componentModel = componentModel;
		
		// Both result collections start empty and are only filled when OK is accepted.
		createFields = new ArrayList();
		importFields = new HashMap();
		
		// The resource list must exist before initialise, because createResourcePanel reads it to
		// fill the resource combo.
		loadTableResourceInfo();		
		initialise();
		addStandardButtons(false, true, true, false, this);
		
		// In a new table the given name serves as both the initial name and the initial prefix, so
		// auto-filling stays active until the user edits either field.
		initialiseTableNameAndPrefix(tableName, tableName);		
		setTitle("New table");
		packAndSetMinimumSize();
		
		positionRelativeToOwner();
	}
	
	/**
	 * Constructor for use when adding table columns to an
	 * existing table
	 */
	public TableWizardDialog(AbstractUFSComponentModel componentModel, TableField tableField) {
		super(false);
		addColumns = true;
		
		this.tableField = tableField;
		this.componentModel = componentModel;
		
		createFields = new ArrayList();
		importFields = new HashMap();
		
		insertingColumns = true;
		// The existing table's resources are loaded with tableField set, so the helper can take
		// the table into account.
		loadTableResourceInfo();		
		initialise();
		addStandardButtons(false, true, true, false, this);
		
		initialiseTableNameAndPrefix(tableField.getFieldName(), tableField.getTableColumnPrefix());
		// Selecting the resource fires the combo's action listener, which fetches the Source and
		// fills the repeating-field combo before the mapped field is selected in the next step.
		setSource(tableField.getSourceId());
		setRepeatingField(tableField.getMappedResourceFieldName(tableField.getSourceId()));
		// Name, prefix, resource and repeating field are fixed for an existing table; only columns
		// can be added.
		repeatingField.setEnabled(false);
		tableName.setEnabled(false);
		tableColumnPrefix.setEnabled(false);
		resourceSelection.setEnabled(false);
				
		setTitle("Add table columns to table " + tableField.getFieldName());
		packAndSetMinimumSize();
		
		positionRelativeToOwner();
	}
	
	/**
	 * The initial values are stored first because setChanged compares against them, and the
	 * listener is switched off so that writing both fields one after the other doesn't leave
	 * changed set.
	 */
	private void initialiseTableNameAndPrefix(String tableName, String tablePrefix) {
		initialTableName = tableName;
		initialTablePrefix = tablePrefix;
		documentListenerEnabled = false;
		setTableName(tableName);
		setTablePrefix(tablePrefix);
		documentListenerEnabled = true;
	}
	
	/**
	 * Server errors are shown to the user and swallowed, so the dialog still opens, only without
	 * resources to choose.
	 */
	private void loadTableResourceInfo() {
		try {
			tableResourceInfo = TableFieldHelper.getUseableTableResources(componentModel.getComponent(), tableField);
		} catch (ServerRequestException e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dialogs.ButtonDialog#createContentPanel()
	 */
	protected JComponent createContentPanel() {
		
		JPanel resourcePanel = createResourcePanel();
		JPanel namePanel = createNamePanel();
		JPanel fieldsPanel = createFieldsPanel();
		ButtonPanel buttonsPanel = createFieldsButtonPanel();
		
		if (addColumns) {
			return createAddColumnsContent(fieldsPanel, buttonsPanel);
		}
		
		return createNewTableContent(resourcePanel, namePanel, fieldsPanel, buttonsPanel);
	}
	
	private JComponent createNewTableContent(JPanel resourcePanel, JPanel namePanel, JPanel fieldsPanel, ButtonPanel buttonsPanel) {
		// Rows hold name, resource, the growing columns table, the action buttons and a closing
		// separator, each split by 5dlu gaps.
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
		"pref, 5dlu, pref, 5dlu, pref:grow, 5dlu, pref, 5dlu, pref");
	
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.add(namePanel, cc.xy(2, 1));
		pb.add(resourcePanel, cc.xy(2, 3));
		pb.add(fieldsPanel, cc.xy(2, 5));
		pb.add(buttonsPanel, cc.xy(2, 7));
		
		pb.addSeparator("", cc.xy(2, 9));

		return pb.getPanel();
	}
	
	private JComponent createAddColumnsContent(JPanel fieldsPanel, ButtonPanel buttonsPanel) {
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
		"pref:grow, 5dlu, pref, 5dlu, pref");
	
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(fieldsPanel, cc.xy(2, 1));
		pb.add(buttonsPanel, cc.xy(2, 3));
		pb.addSeparator("", cc.xy(2, 5));

		return pb.getPanel();
	}
	
	private JPanel createResourcePanel() {
		resourceSelection = new JComboBox();
		// Shows the null entry as NONE_OPTION and resource entries by their resource id instead of
		// their toString.
		resourceSelection.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value == null) {
					setText(NONE_OPTION);
				} else if (value instanceof TableFieldHelper.TableResourceInfo) {
					setText(((TableFieldHelper.TableResourceInfo)value).resourceId);
				}
				return comp;
			}
		});
		// A null first item represents "no resource"; setSource skips it and
		// setImportButtonEnabled disables import while it is selected.
		resourceSelection.addItem(null);
		if (tableResourceInfo != null) {
			for (TableFieldHelper.TableResourceInfo resourceInfo: tableResourceInfo) {
				resourceSelection.addItem(resourceInfo);
			}
		}
		resourceSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setRepeatingContent();				
			}
		});
		
		// Starts disabled with only the placeholder; setRepeatingContent refills it once a custom
		// resource is chosen.
		repeatingField = new JComboBox();
		repeatingField.addItem(NONE_OPTION);
		repeatingField.setEnabled(false);
		
		// Auto-filling name and prefix from the repeating field only makes sense for a new table.
		if (!insertingColumns) {
			repeatingField.addActionListener(new RepeatingFieldAction());
		}
		
		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu",
			"5dlu, pref, 5dlu, pref, 5dlu");
		
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.setBorder(BorderFactory.createTitledBorder(RESOURCE));
		pb.addLabel(RESOURCE_NAME, cc.xy(2, 2));
		pb.add(resourceSelection, cc.xy(4, 2));
		
		pb.addLabel(RESOURCE_REPEATING_FIELD, cc.xy(2, 4));
		pb.add(repeatingField, cc.xy(4, 4));
		
		return pb.getPanel();
	}
	
	
	private JPanel createNamePanel() {
		
		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", "5dlu, pref, 5dlu, pref, 5dlu");
	
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
	
		tableName = new JTextField();
		tableName.getDocument().addDocumentListener(new TableNameDocumentListener());
		tableColumnPrefix = new JTextField();
		tableColumnPrefix.addFocusListener(new PrefixFocusListener());
		tableColumnPrefix.getDocument().addDocumentListener(new TableNameDocumentListener());
		// Links the name field to the prefix field.
		new SynchronizedTextFields(tableName, tableColumnPrefix);
		
		pb.setBorder(BorderFactory.createTitledBorder(NAME));
		pb.addLabel(TABLE_NAME, cc.xy(2, 2));
		pb.add(tableName, cc.xy(4, 2));
		
		pb.addLabel(TABLE_COLUMN_PREFIX, cc.xy(2, 4));
		pb.add(tableColumnPrefix, cc.xy(4, 4));
		
		return pb.getPanel();
	}
	
	private JPanel createFieldsPanel() {

		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
		"5dlu, pref, 5dlu, pref:grow, 5dlu");
	
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		fieldsTable = new JTable();
		model = new FieldTableModel();
		fieldsTable.setModel(model);
		JScrollPane scroll = new JScrollPane(fieldsTable);
		// Sets the initial visible area of the columns table to 500 by 200 pixels; the scroll pane
		// handles more rows.
		fieldsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
	
		pb.addLabel(INFO_TEXT, cc.xy(2, 2));
		pb.add(scroll, cc.xy(2, 4));
		
		return pb.getPanel();
	}
	
	private ButtonPanel createFieldsButtonPanel() {
		
		importFromResource = new JButton(IMPORT_FIELDS_TEXT);
		
		importFromResource.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				importFields();
			}
			
		});
		
		JButton copyButton = new JButton(COPY_FIELDS_TEXT);
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				copyExistingFields();
			}
			
		});
		// Copying is offered only when the component has fields that CopyExistingFieldsDialog
		// would list for this table.
		setCopyExitingFieldsEnabled(copyButton);
		
		setImportButtonEnabled();
		
		ButtonPanel bp = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.WEST);
		bp.addButton(copyButton);
		bp.addButton(CREATE_NEW_FIELD_TEXT, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				createNewFields();
			}
			
		});
		bp.addButton(importFromResource);
		
		return bp;
	}
	
	/**
	 * The helper's name misspells "Existing"; it sets the state once, when the button panel is
	 * built.
	 */
	private void setCopyExitingFieldsEnabled(JButton button) {
		List fields = CopyExistingFieldsDialog.filterFields(componentModel.getComponent(), tableField);
		button.setEnabled(!CollectionUtil.isEmptyOrNull(fields));
	}
	
	private void setTableName(String name) {
		tableName.setText(name);
	}
	
	/**
	 * Returned upper-cased whatever the user typed; getTablePrefix does the same.
	 */
	public String getTableName() {
		return tableName.getText().toUpperCase();
	}
	
	/**
	 * Also renames every row already listed so their names carry the new prefix; the model check
	 * covers calls made before the columns table exists.
	 */
	private void setTablePrefix(String prefix) {
		tableColumnPrefix.setText(prefix);
		
		if (model != null) {
			model.updatePrefixes(prefix);
		}
	}
	
	/**
	 * Selects the first non-null resource entry whose id equals sourceId; a null, empty or unknown
	 * id leaves the selection unchanged.
	 */
	public void setSource(String sourceId) {
		if (!StringUtil.isStringNullOrEmpty(sourceId)) {
			int count = resourceSelection.getItemCount();
			for (int i = 0; i < count; i++) {
				TableFieldHelper.TableResourceInfo info = (TableFieldHelper.TableResourceInfo)resourceSelection.getItemAt(i);
				if (info != null && StringUtil.areStringsEqual(info.resourceId, sourceId)) {
					resourceSelection.setSelectedItem(info);
					return;
				}
			}
		}
	}
	
	public String getTablePrefix() {
		return tableColumnPrefix.getText().toUpperCase();
	}
	
	/**
	 * On a non-editable combo, Swing ignores a value that is not in the list, so an unknown field
	 * name keeps the current selection.
	 */
	public void setRepeatingField(String field) {
		if (!StringUtil.isStringNullOrEmpty(field)) {
			repeatingField.setSelectedItem(field);
		}
	}
	
	public Source getSelectedSource() {
		return selectedSource;
	}
	
	public String getRepeatingId() {
		String id = (String)repeatingField.getSelectedItem();
		
		if (StringUtil.areStringsEqual(id, NONE_OPTION)) {
			return null;
		}
		
		return id;
	}
	
	/**
	 * Valid only after onOK has filled createFields; each holder becomes a fresh column via
	 * createNewField, in the order the rows were selected.
	 */
	public TableColumnFieldI[] createNewColumnFields() throws FormException {
		TableColumnFieldI[] fields = new TableColumnFieldI[createFields.size()];
		int index = 0;
		for (Iterator i = createFields.iterator(); i.hasNext();) {
			NewFieldHolder holder = (NewFieldHolder)i.next();
			TableColumnFieldI col = createNewField(holder);
			
			fields[index] = col;
			index++;
		}
		
		return fields;
	}
	
	/**
	 * Builds one batch of ImportFields per Source in importFields, all named with the normalised
	 * prefix; since a HashMap is used, the order of the batches is not defined.
	 */
	public ImportField[] createImportedFields() {
		ArrayList<ImportField> newFields = new ArrayList<ImportField>();
		String tablePrefix = FieldNameUtility.makeTableColumnPrefix(tableColumnPrefix.getText());
				
		for (Iterator i = importFields.keySet().iterator(); i.hasNext();) {
			Source groupSource = (Source)i.next();
			Vector<SourceField> selectedSourceFields = (Vector<SourceField>)importFields.get(groupSource);
			
			ImportField[] fields = ImportField.createFields(componentModel.getComponent(), selectedSourceFields, groupSource, true, null, tablePrefix);
			CollectionUtil.addArrayToArrayList(fields, newFields);
		}
		
		return newFields.toArray(new ImportField[newFields.size()]);
	}
	
	/**
	 * Each call draws a new field id from the component before creating the column.
	 */
	private TableColumnFieldI createNewField(NewFieldHolder holder) throws FormException {
		int id = componentModel.getComponent().getNextFieldId();
		String fieldName = holder.getFieldName();
		
		TableColumnFieldI column = componentModel.getComponent().createNewTableColumnField(id, true);
		
		// If it has not been copied from an existing field then it will
		// only have had minimal properties set
		if (holder.isCopied()) {
			// Copied rows take all properties from the source field and skip the dialog's type,
			// label and length values.
			column.initPropertiesFromField(holder.getCopyField());
		} else {
			// Currently it is only new fields where the property values are set in the dialog
			// (unless they are copied from an existing field)
			
			String dbDisplayType = holder.getDisplayType();
			// New rows come from the fields wizard; the holder's getters return null or 0 for rows
			// of other kinds.
			column.setDisplayType(dbDisplayType);
			String dbInputFormat = holder.getInputType();
			column.setInputFormat(dbInputFormat);
			
			// Text reference 1 is the one written as the label; the text is set only when both the
			// texts manager and that reference exist.
			TextReference labelRef = column.getTextReference(1);
			ComponentTextsManager textsManager = componentModel.getComponent().getComponentTextsManager();
			
			if (textsManager != null && labelRef != null) {
				TextUtil.updateLocalTextInDefaultLanguage(textsManager, labelRef, holder.getLabelText());
			}
			
			try {
				column.setFieldMaxLength(holder.getLength());
			} catch (IllegalPropertyValueException e) {
				throw new FormException(e);
			}
		}
		
		// Renaming happens last, so the final name is the row's name as updated by the latest
		// prefix change.
		FieldNameUtility.renameField(column, fieldName, false);
		
		return column;
	}
	
	private void setImportButtonEnabled() {
		// Import needs a selected resource whose Source was loaded, and, for a custom ("C")
		// resource, at least one table candidate field; for example a "C" source with no
		// candidates keeps the button disabled.
		if (resourceSelection.getSelectedItem() == null) {
			importFromResource.setEnabled(false);
		} else {
			importFromResource.setEnabled(
				(selectedSource != null
				&& selectedSource.getListOfTableCandidateFieldNames().size() > 0
				|| selectedSource != null && !StringUtil.areStringsEqual(selectedSource.getSourceType(), "C"))
			);
		}
	}
	
	/**
	 * Runs on every change of resource selection: fetches the chosen Source from the server, and
	 * only a custom ("C") source gets a repeating-field list.
	 */
	private void setRepeatingContent() {
		TableFieldHelper.TableResourceInfo resourceInfo = (TableFieldHelper.TableResourceInfo)resourceSelection.getSelectedItem();
		if (resourceInfo == null) {
			this.selectedSource = null;
			setRepeatingDisabled();
		} else {
			selectedSource = TableFieldHelper.getSourceFromServer(resourceInfo.resourceId);
			if (selectedSource != null && StringUtil.areStringsEqual(selectedSource.getSourceType(),"C")) {
				populateRepeatingField(selectedSource);
			} else {
				setRepeatingDisabled();
			}
		}
		
		// Called last so the import button reflects the source just stored.
		setImportButtonEnabled();
	}
	
	private void setRepeatingDisabled() {
		repeatingField.removeAllItems();
		repeatingField.addItem(NONE_OPTION);
		repeatingField.setEnabled(false);
	}
	
	/**
	 * Shows an error and disables the combo when the source has no repeatable fields.
	 */
	private void populateRepeatingField(Source source) {
		Collection repeatingFields = source.getListOfTableCandidateFieldNames();
		
		if (repeatingFields.size() == 0) {
			DesignerHelper.displaySubstitutableErrorMessage(null, "Custom resource $ does not contain any repeatable fields. Repeatable fields are required when a table is backed by a custom resource.",
				source.getSourceId());
			
			setRepeatingDisabled();
			return;
		}
		
		repeatingField.removeAllItems();
		
		for (Iterator i = repeatingFields.iterator(); i.hasNext();) {
			String repeatingFieldName = (String)i.next();
			
			// When adding columns, every candidate is listed so the table's own mapped field can
			// be selected; for a new table, fields already mapped in the component are left out.
			if (addColumns) {
				repeatingField.addItem(repeatingFieldName);
			} else {
				if (!TableFieldHelper.isSourceFieldMapped(componentModel.getComponent(), source.getSourceId(), repeatingFieldName, null)) {
					repeatingField.addItem(repeatingFieldName);
				}
			}
		}
		
		repeatingField.setEnabled(true);
		
		// Re-select the current item so that the repeating field action listener
		// fires and sets default table name and prefix values. This is done after
		// the combo box is enabled.
		String repeatingFieldId = (String)repeatingField.getSelectedItem();
		repeatingField.setSelectedItem(repeatingFieldId);
	}
	
	/**
	 * Opens the fields wizard with the normalised prefix; on OK each valid container becomes a new
	 * row, or, if a row of that name exists, that row is selected instead.
	 */
	private void createNewFields() {
		
		if (!validateTableColumnPrefix()) {
			return;
		}
		
		String prefix = FieldNameUtility.makeTableColumnPrefix(tableColumnPrefix.getText());
		FieldsWizardDialog dialog = new FieldsWizardDialog(componentModel, prefix, this, "New column(s) wizard");
		
		String result = dialog.showModal();
		if (!StringUtil.areStringsEqual(result, "OK")) {
			return;
		}
		
		FieldsWizardTable.NewFieldContainer[] containers = dialog.getValidContainers();
		
		// One slot per container; duplicates point at their existing row so they get selected too.
		int newSelection[] = new int[containers.length];
		int nextSelectionIndex = 0;
		for (int i = 0; i < containers.length; i++) {
			FieldsWizardTable.NewFieldContainer container = containers[i];
			// Insert the fields in model and the selection list
			String fieldName = container.getFieldName();
			
			if (!model.contains(fieldName)) {
				model.addRow(new NewFieldHolder(fieldName, container));
				newSelection[nextSelectionIndex++] = model.getLastActualRowIndex();
			} else {
				newSelection[nextSelectionIndex++] = model.getRowNumber(fieldName);
			}
					
		}
		
		remakeSelectionList(newSelection);
	}
	
	/**
	 * Lets the user choose fields of the selected resource and adds one imported row per field,
	 * named prefix plus the converted source field id and showing the resource id in its mapping
	 * column.
	 */
	private void importFields() {
		
		if (!validateTableColumnPrefix()) {
			return;
		}
		
		// The button is only enabled with a resource selected, so the selected item is expected to
		// be non-null here.
		TableFieldHelper.TableResourceInfo resourceInfo = (TableFieldHelper.TableResourceInfo)resourceSelection.getSelectedItem();
		String sourceId = resourceInfo.resourceId;
		String repeatingFieldId = (String)repeatingField.getSelectedItem();
		
		if (StringUtil.isStringNullOrEmpty(sourceId) || StringUtil.areStringsEqual(sourceId, NONE_OPTION)) {
			DesignerHelper.displayInfoMessage(null, "No resource has been selected for the table.");
			return;
		}
		
		try {
			
			// The placeholder is passed on as null, meaning no repeating field.
			repeatingFieldId = StringUtil.areStringsEqual(repeatingFieldId, NONE_OPTION) ? null : repeatingFieldId;
			FieldsImportDialog dialog = new FieldsImportDialog(this, componentModel.getComponent(), repeatingFieldId, selectedSource, true);
			String prefix = FieldNameUtility.makeTableColumnPrefix(tableColumnPrefix.getText());
			
			String result = dialog.showModal();
			if (StringUtil.areStringsEqual(result, "OK")) {
				Vector fields = dialog.getSelectedSourceFields();
				
				int newSelection[] = new int[fields.size()];
				int nextSelectionIndex = 0;
				
				for (Iterator iter = fields.iterator(); iter.hasNext(); ) {
					SourceField sourceField = (SourceField)iter.next();
					String fieldName = prefix + FieldNameUtility.convertSourceFieldNameToFieldName(sourceField.getSourceFieldId());
					
					newSelection[nextSelectionIndex] = -1;
					
					if (!model.contains(fieldName)) {
						model.addRow(new NewFieldHolder(fieldName, selectedSource, sourceField, sourceId));
						newSelection[nextSelectionIndex++] = model.getLastActualRowIndex();
					} else {
						newSelection[nextSelectionIndex++] = model.getRowNumber(fieldName);
					}
				}
				
				remakeSelectionList(newSelection);
			}
		} catch (FieldsImportDialog.NothingToImportException ntoie) {
			// Nothing to import
			return;
		}
	}
	
	/**
	 * Lists existing fields to copy; in add-columns mode the dialog also gets the target table.
	 */
	private void copyExistingFields() {
		
		if (!validateTableColumnPrefix()) {
			return;
		}
		
		String prefix = FieldNameUtility.makeTableColumnPrefix(tableColumnPrefix.getText());
		CopyExistingFieldsDialog dialog;
		if (addColumns) {
			dialog = new CopyExistingFieldsDialog(this, componentModel.getComponent(), prefix, tableField);
		} else {
			dialog = new CopyExistingFieldsDialog(this, componentModel.getComponent(), prefix);
		}
		String result = dialog.showModal();
		
		if (!StringUtil.areStringsEqual(result, "OK")) {
			return;
		}
		
		// The two lists are parallel: the name at index i is created from the source field at
		// index i.
		ArrayList newFields = dialog.getFieldNamesToCreate();
		ArrayList sourceFields = dialog.getSourceFields();
		
		int newSelection[] = new int[newFields.size()];
		int nextSelectionIndex = 0;
		
		for (int i = 0; i < newFields.size(); i++) {
			String fieldName = (String)newFields.get(i);
			
			newSelection[nextSelectionIndex] = -1;
			
			if (!model.contains(fieldName)) {
				model.addRow(new NewFieldHolder(fieldName, (FormField)sourceFields.get(i)));
				newSelection[nextSelectionIndex++] = model.getLastActualRowIndex();
			} else {
				newSelection[nextSelectionIndex++] = model.getRowNumber(fieldName);
			}
		}
		
		remakeSelectionList(newSelection);
	}
	
	/**
	 * Refreshes the table while keeping earlier selections and adding the given rows; for example,
	 * with rows 0 and 1 selected and rows 2 and 3 just added, rows 0 to 3 end up selected.
	 */
	private void remakeSelectionList(int[] newSelection) {
		
		// Read before the refresh, because fireTableDataChanged makes JTable clear its selection.
		int[] selectedRows = fieldsTable.getSelectedRows();
		
		model.fireTableDataChanged();
		
		int numRows = model.getRowCount();
		
		for (int i = 0; i < selectedRows.length; i++) {
			int row = selectedRows[i];
			// Indexes outside the current row count, including -1, are skipped instead of passed
			// to the selection model.
			if (row > -1 && row < numRows) {
				fieldsTable.addRowSelectionInterval(row, row);
			}
		}
		
		for (int i = 0; i < newSelection.length; i++) {
			int row = newSelection[i];
			if (row > -1 && row < numRows) {
				fieldsTable.addRowSelectionInterval(row, row);
			}
		}
		
		// Make sure the last row is visible

		scrollTableToShowRow(model.getLastActualRowIndex());
	}
	
	/**
	 * The table's parent is the JScrollPane's viewport; the cell rectangle is shifted by the view
	 * position into viewport coordinates before asking the viewport to scroll.
	 */
	private void scrollTableToShowRow(int rowToShow) {
		JViewport viewport = (JViewport)fieldsTable.getParent();
		Rectangle rect = fieldsTable.getCellRect(rowToShow, 0, true);
		Point pt = viewport.getViewPosition();
		rect.setLocation(rect.x - pt.x, rect.y - pt.y);
		viewport.scrollRectToVisible(rect);
	}
	
	/**
	 * Checked before every row-adding action, because new rows are named from the prefix; the
	 * focus goes to whichever of name or prefix should be filled first.
	 */
	private boolean validateTableColumnPrefix() {
		if (StringUtil.isStringNullOrEmpty(tableColumnPrefix.getText())) {
			DesignerHelper.displayErrorMessage(null, "Please enter a table column prefix");
			if (StringUtil.isStringNullOrEmpty(tableName.getText())) {
				tableName.requestFocus();
			} else {
				tableColumnPrefix.requestFocus();
			}
			return false;
		}
		
		return validateDataEntry();
	}
	
	/**
	 * In add-columns mode the locked name, prefix and resource are not checked again.
	 */
	protected boolean validateDataEntry() {
		
		if (insertingColumns) {
			return true;
		}
		
		if (StringUtil.isStringNullOrEmpty(tableName.getText())) {
			DesignerHelper.displayErrorMessage(null, "Please enter a table name");
			tableName.requestFocus();
			return false;
		}
		
		// Name and prefix are checked upper-cased, the same form getTableName and getTablePrefix
		// return.
		if (!FieldNameUtility.validateFieldNameAndDisplayError(componentModel.getComponent(), tableName.getText().toUpperCase())) {
			return false;
		}
		
		if (!FieldNameUtility.validateTableColumnPrefixAndDisplayError(tableName.getText().toUpperCase(), tableColumnPrefix.getText().toUpperCase(), componentModel.getComponent())) {
			return false;
		}
		
		// If resource is 'custom' then repeating field is required
		if (selectedSource != null && selectedSource.getSourceType().equals("C") &&
			StringUtil.isStringNullOrEmpty(getRepeatingId())) {
			DesignerHelper.displayErrorMessage(null, "Resource repeating field is required");
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Order matters: prefixes are applied before validation and filtering, and rows are filtered
	 * only after validation passes, so a rejected OK adds nothing to the result collections.
	 */
	public void onOK() {
		
		// Prefixes may have changed so they can be updated just before
		// they are returned.
		model.updatePrefixes(getTablePrefix());
		
		if (!validateDataEntry()) {
			return;
		}
		
		filterSelectedFields();
		
		super.onOK();
	}
	
	/**
	 * Only rows selected in the table are kept; imported rows are grouped by their Source, and
	 * every other row goes to createFields.
	 */
	private void filterSelectedFields() {
		int[] selectedRows = fieldsTable.getSelectedRows();
		NewFieldHolder[] holders = model.getSelectedRows(selectedRows);
		
		for (int i = 0; i < holders.length; i++) {
			NewFieldHolder holder = holders[i];
			
			if (holder.isImported()) {
				Source source = holder.getSelectedSource();
				// Creates the Source's Vector on first use so later rows from the same Source
				// share it.
				Vector fields = (Vector)importFields.get(source);
				if (fields == null) {
					fields = new Vector();
					importFields.put(source, fields);
				}
				fields.add(holder.getSourceField());
			} else {
				createFields.add(holder);
			}
		}
	}
	
	/**
	 * Auto-fills name and prefix from the chosen repeating field, for example "orders" gives
	 * "ORDERS" for both; with no repeating field the resource id is used, and with no resource the
	 * initial values are restored.
	 */
	private class RepeatingFieldAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The listener is off so these writes are not taken as user edits.
			documentListenerEnabled = false;
			String repeatingFieldId = (String)repeatingField.getSelectedItem();
			
			// Once the user has changed name or prefix, selecting another repeating field no
			// longer overwrites them.
			if (!changed) {
				if (StringUtil.isStringNullOrEmpty(repeatingFieldId) || StringUtil.areStringsEqual(repeatingFieldId, NONE_OPTION)) {	
					TableFieldHelper.TableResourceInfo resourceInfo = (TableFieldHelper.TableResourceInfo)resourceSelection.getSelectedItem();
					if (resourceInfo != null && !StringUtil.isStringNullOrEmpty(resourceInfo.resourceId)) {
						String id = resourceInfo.resourceId.toUpperCase();
						setTableName(id);
						setTablePrefix(id);
					} else {						
						setTableName(initialTableName);
						setTablePrefix(initialTablePrefix);
					}		
				}
				else {
					String id = repeatingFieldId.toUpperCase();
					setTableName(id);
					setTablePrefix(id);
				}
			}
			documentListenerEnabled = true;
		}
	}

	/**
	 * When the prefix field loses focus, every listed row is renamed with the current upper-cased
	 * prefix.
	 */
	private class PrefixFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
			//	Do nothing
		}
		
		public void focusLost(FocusEvent e) {
			String prefix = getTablePrefix();
			model.updatePrefixes(prefix);
		}
	}
	
	/**
	 * Column headers, indexed by FIELD_NAME and MAPPED_TO_RESOURCE.
	 */
	private static final String[] COLUMN_NAMES = {"Field Name", "Mapped to resource"};
	private static final int FIELD_NAME = 0;
	private static final int MAPPED_TO_RESOURCE = 1;
	
	/**
	 * Holds the NewFieldHolder rows in insertion order; without sorting, view and model row
	 * indexes are the same, which getSelectedRows relies on.
	 */
	private class FieldTableModel extends AbstractTableModel {
		private ArrayList values;
		
		FieldTableModel() {
			values = new ArrayList();
		}
		
		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}
		
		
		public int getRowCount() {
			return values.size();
		}
		
		/**
		 * The mapping column is only filled for imported rows; other rows show null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			NewFieldHolder holder = (NewFieldHolder)values.get(rowIndex);
			
			switch (columnIndex) {
				case FIELD_NAME : {
					return holder.getFieldName();
				}
				case MAPPED_TO_RESOURCE : {
					return holder.getMappedToResource();
				}
			}
			
			// Unknown column
			return null;
		}
		
		/**
		 * Does not notify the table; callers refresh it through remakeSelectionList.
		 */
		public void addRow(NewFieldHolder holder) {
			values.add(holder);
		}
		
		/**
		 * Turns selected view indexes into holders in the same order.
		 */
		public NewFieldHolder[] getSelectedRows(int[] selected) {
			NewFieldHolder[] rows = new NewFieldHolder[selected.length];
			for (int i = 0; i < selected.length; i++) {
				rows[i] = (NewFieldHolder)values.get(selected[i]);
			}
			
			return rows;
			
		}
		
		public String getColumnName(int column) {
			return COLUMN_NAMES[column];
		}
		
		/**
		 * Gives -1 when the model is empty.
		 */
		public int getLastActualRowIndex() {
			return values.size() - 1;
		}
		
		/**
		 * Checks field names to see if the name
		 * passed in exists for any of the new
		 * fields.
		 */
		public boolean contains(String name) {
			for (Iterator i = values.iterator(); i.hasNext();) {
				NewFieldHolder holder = (NewFieldHolder)i.next();
				if (StringUtil.areStringsEqual(name, holder.getFieldName())) {
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Returns the row number for the field name
		 * passed in. Note - this method assumes that all
		 * field names are unique.
		 */
		public int getRowNumber(String name) {
			int index = 0;
			for (Iterator i = values.iterator(); i.hasNext();) {
				NewFieldHolder holder = (NewFieldHolder)i.next();
				if (StringUtil.areStringsEqual(name, holder.getFieldName())) {
					return index;
				}
				index ++;
			}
			// An unknown name gives the row count, one past the last row, which
			// remakeSelectionList ignores.
			return index;
		}
		
		/**
		 * Updates the table prefix of all fields.
		 */
		public void updatePrefixes(String newPrefix) {
			
			// The part from the first hyphen on is kept and the new prefix put in front, so
			// "ORD-AMOUNT" with prefix "SALES" becomes "SALES-AMOUNT".
			for (Iterator i = values.iterator(); i.hasNext();) {
				NewFieldHolder holder = (NewFieldHolder)i.next();
				
				String fieldName = holder.getFieldName();
				
				int index = fieldName.indexOf("-");
				fieldName = fieldName.substring(index);
				holder.setFieldName(newPrefix + fieldName);
			}
			
			// Update the JTable to reflect the changes
			remakeSelectionList(new int[0]);
		}
	}
	
	/**
	 * Describes one row: exactly one of the three constructors sets its kind flag (copied, new or
	 * imported) and the data that kind needs.
	 */
	private class NewFieldHolder {
		private String fieldName;
		private String mappedToResource;
		private boolean copied;
		/**
		 * Set for rows from the fields wizard.
		 */
		private boolean isNew;
		private boolean imported;
		private FormField copyField;
		private FieldsWizardTable.NewFieldContainer newField;
		private SourceField sourceField;
		private Source selectedSource;
		
		public NewFieldHolder(String fieldName, FormField copyField) {
			this.fieldName = fieldName;
			this.copyField = copyField;
			copied = true;
		}
		
		public NewFieldHolder(String fieldName, FieldsWizardTable.NewFieldContainer container) {
			this.fieldName = fieldName;
			newField = container;
			isNew = true;
		}
		
		public NewFieldHolder(String fieldName, Source selectedSource, SourceField sourceField, String mappedToResource) {
			this.fieldName = fieldName;
			this.selectedSource = selectedSource;
			this.sourceField = sourceField;
			this.mappedToResource = mappedToResource;
			imported = true;
		}
		
		public String getFieldName() {
			return fieldName;
		}
		
		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}
		
		public String getMappedToResource() {
			return mappedToResource;
		}
		
		public boolean isCopied() {
			return copied;
		}
		
		public boolean isNew() {
			return isNew;
		}
		
		public boolean isImported() {
			return imported;
		}
		
		public FormField getCopyField() {
			return copyField;
		}
		
		public SourceField getSourceField() {
			return sourceField;
		}
		
		public Source getSelectedSource() {
			return selectedSource;
		}
		
		/**
		 * Display type, input type, label and length come only from wizard rows; other rows give
		 * null or 0.
		 */
		public String getDisplayType() {
			if (newField != null) {
				return newField.getDisplayType().getTypeID();
			}
			
			return null;
		}
		
		public String getInputType() {
			if (newField != null) {
				return newField.getInputType().getTypeID();
			}
			
			return null;
		}
		
		public String getLabelText() {
			if (newField != null) {
				return newField.getLabelText();
			}
			
			return null;
		}
		
		public int getLength() {
			if (newField != null) {
				return newField.getLength();
			}
			
			return 0;
		}
	}
	
	/**
	 * Shared by the name and prefix fields; any edit recomputes changed instead of simply setting
	 * it.
	 */
	private class TableNameDocumentListener implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			setChanged();
		}
		
		public void insertUpdate(DocumentEvent e) {
			setChanged();
		}
		
		public void removeUpdate(DocumentEvent e) {
			setChanged();
		}
		
		private void setChanged() {
			if (documentListenerEnabled) {
				String tableNameStr = tableName.getText();
				String tablePrefixStr = tableColumnPrefix.getText();
				
				// changed becomes false again when both fields are back to their initial values,
				// which re-enables auto-filling.
				if (StringUtil.areStringsEqual(tableNameStr, initialTableName)
				&& StringUtil.areStringsEqual(tablePrefixStr, initialTablePrefix)) {
					changed = false;
				} else {
					changed = true;
				}
			}
		}
	}
}
