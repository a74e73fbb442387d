package com.evvalio.ufs.designer.client.fields.wizard;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.configuration.FieldDisplayType;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.fields.wizard.FieldsWizardTable.NewFieldContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 *  This dialog allows entering field names, labels, types and
 *  display types, and creating the objects on Confirmation.
 */
public class FieldsWizardDialog extends ButtonDialog {
	/**
	 * the table containing all aspects of the Field Wizard
	 */
	protected FieldsWizardTable table;
	/**
	 * the Model, for assessing rules etc
	 */
	private AbstractUFSComponentModel model;
	/**
	 * if prefix option
	 */
	private String prefix;
	/**
	 * parent window
	 */
	private Window owner;

	/**
	 * Constructor
	 * @param model the Model
	 * @param prefix prefix if Table related
	 * @param owner parent Window
	 * @param dialogTitle dialog Title
	 */
	public FieldsWizardDialog(AbstractUFSComponentModel model, String prefix, Window owner, String dialogTitle) {
		super(/* non-Modal */false);

		this.model = model;
		this.owner = owner;
		this.prefix = prefix;

		// set the title
		setTitle(dialogTitle);

		// table is created in createContentPanel and must exist by the time focusAndEditCell runs
		// below.
		initialise();

		// create the buttons for the bottom
		addStandardButtons(false, true, true, false, this);

		packAndSetMinimumSize();
		positionRelativeToOwner();

		// Starts editing cell (0, 0), so the table needs at least one row at this point.
		focusAndEditCell();
	}

	/**
	 * Simplified constructor
	 * @param model Model
	 * @param title Dialog title
	 */
	public FieldsWizardDialog(AbstractUFSComponentModel model, String title) {
		this(model, null, null, title);
	}

	/**
	 * Create the body of the dialog
	 */
	@Override
	protected JComponent createContentPanel() {
		table = new FieldsWizardTable(model.getComponent(), prefix);

		JToolBar toolbar = createToolBar();

		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane scroll = new JScrollPane(table);
		// Set after wrapping the table in the scroll pane. This still takes effect because the
		// dialog is packed later, in the constructor.
		table.setPreferredScrollableViewportSize(new Dimension(650, 300));

		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * set the cursor on the first Field Name box
	 */
	private void focusAndEditCell() {
		table.requestFocus();
		table.setColumnSelectionInterval(0, 0);
		table.editCellAt(0, 0);
	}

	/**
	 * @return a Toolbar
	 */
	private JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(addField);
		toolbar.add(deleteField);
		toolbar.add(importFields);
		return toolbar;
	}

	/**
	 * Add a field
	 */
	private Action addField = new AddAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			table.addFieldRow();
		}

		@Override
		protected String getTooltip() {
			return "Add field";
		}

		@Override
		public boolean isEnabled() {
			// Read each time the action is queried, so the button follows the editor's read-only
			// state.
			return !model.getEditor().isReadOnly();
		}
	};

	/**
	 * Delete field(s)
	 */
	private Action deleteField = new DeleteAction() {
		@Override
		protected String getTooltip() {
			return "Delete field";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			table.deleteFieldRows();
		}

		@Override
		public boolean isEnabled() {
			return !model.getEditor().isReadOnly();
		}
	};

	/**
	 * Import field(s)
	 */
	private Action importFields = new BaseAction() {
		@Override
		protected String getImageFile() {
			return "images/Import24.gif";
		}

		@Override
		protected String getTooltip() {
			return "Import fields from external resource";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			table.importFields();
		}

		@Override
		public boolean isEnabled() {
			return !model.getEditor().isReadOnly();
		}
	};

	/**
	 * Create the fields
	 * @return all fields
	 */
	public FormField[] createFields() {
		// Only named, non-imported rows are created. Their names have already been replaced with
		// validated, possibly prefixed, names by validateContainer during onOK.
		NewFieldContainer[] containers = getValidContainers();
		ArrayList<FormField> fieldsList = new ArrayList<FormField>();
		for (int i = 0; i < containers.length; i++) {
			NewFieldContainer container = containers[i];
			try {
				if (!container.isImported()) {
					FormField field = createField(container);
					fieldsList.add(field);
				}
			} catch (FormException fe) {
				// delete all the fields that have been created, and return
				DesignerHelper.displayErrorMessage(null, fe.getMessage());
				// All-or-nothing: fields already created in this call are removed, and callers
				// must handle the null result.
				removeFields(fieldsList);
				return null;
			}
		}
		return fieldsList.toArray(new FormField[fieldsList.size()]);
	}

	/**
	 * @return list of imported Fields
	 */
	public ImportField[] getImportedFields() {
		// The mirror of getValidContainers: named rows marked as imported are passed to
		// ImportField rather than created here.
		ArrayList<NewFieldContainer> valid = new ArrayList<NewFieldContainer>();
		NewFieldContainer[] containers = table.getFields();
		for (int i = 0; i < containers.length; i++) {
			NewFieldContainer container = containers[i];
			if ((!StringUtil.isStringNullOrEmpty(container.getFieldName())) && container.isImported()) {
				valid.add(container);
			}
		}
		return ImportField.createFields(model.getComponent(), valid);
	}

	/**
	 * @return the list of valid Field Containers
	 */
	public NewFieldContainer[] getValidContainers() {
		ArrayList<NewFieldContainer> valid = new ArrayList<NewFieldContainer>();
		NewFieldContainer[] containers = table.getFields();
		for (int i = 0; i < containers.length; i++) {
			NewFieldContainer container = containers[i];
			if ((!StringUtil.isStringNullOrEmpty(container.getFieldName())) && !container.isImported()) {
				valid.add(container);
			}
		}
		return valid.toArray(new NewFieldContainer[valid.size()]);
	}

	/**
	 * Analyse all the fields for rule compliance, stopping at the first problem.  Validate the name is valid in this context
	 * @return true if all Fields are acceptable
	 */
	private boolean validateFieldContainers() {
		// Blank and imported rows are skipped. The check stops at the first invalid row.
		NewFieldContainer[] containers = table.getFields();
		for (int i = 0; i < containers.length; i++) {
			NewFieldContainer container = containers[i];
			if (!StringUtil.isStringNullOrEmpty(container.getFieldName()) && !container.isImported()
					&& !validateContainer(container))
				return false;
		}
		return true;
	}

	/**
	 * Used to undo already created fields when field creation fails
	 * @param fields fields to remove
	 */
	private void removeFields(ArrayList<FormField> fields) {
		StandaloneUFSComponent component = model.getComponent();
		Iterator<FormField> i = fields.iterator();
		while (i.hasNext()) {
			FormField f = i.next();
			component.removeField(f);
			// Form models also hold a runtime copy of each field, which must be removed as well.
			if (model instanceof ComponentModel) {
				((ComponentModel) model).getRuntimeForm().removeRuntimeField(f);
			}
		}
	}

	/**
	 * Create a single field based on the container
	 * @param container the data
	 * @return the new field
	 * @throws FormException trouble
	 */
	private FormField createField(NewFieldContainer container) throws FormException {
		StandaloneUFSComponent component = model.getComponent();
		// create new field using the component
		int fieldId = component.getNextFieldId();
		FormField field = component.createNewFormField(fieldId, /* with model */true);

		// update display type
		field.setDisplayType(container.getDisplayType());
		field.setInputFormat(container.getInputType());

		// update field name (with prefix as necessary
		FieldNameUtility.renameField(field, container.getFieldName(), true);
		// update label
		TextReference labelRef = field.getTextReference(1);
		TextUtil.updateLocalTextInDefaultLanguage(component.getComponentTextsManager(), labelRef, container.getLabelText());

		// update length
		try {
			// This field is not yet in the rollback list of createFields, so it is removed here
			// before the error is passed on as a FormException.
			field.setFieldMaxLength(container.getLength());
		} catch (IllegalPropertyValueException e) {
			ArrayList<FormField> created = new ArrayList<FormField>();
			created.add(field);
			removeFields(created);
			throw new FormException(e);
		}

		return field;
	}

	/**
	 * Examine the container for correctness
	 * @param container the data
	 * @return true if all acceptable
	 */
	private boolean validateContainer(NewFieldContainer container) {
		StandaloneUFSComponent component = model.getComponent();
		// validate field name, display type, label etc
		// validate field name
		String fieldName = container.getFieldName();
		// Without a prefix the name is checked as a plain field. With one, the prefix is added
		// first and the name is checked as a table column.
		if (StringUtil.isStringNullOrEmpty(prefix)) {
			fieldName = FieldNameUtility.validateFieldForCreation(component, fieldName);
		} else {
			fieldName = FieldNameUtility.addTableColumnPrefix(prefix, fieldName);
			fieldName = FieldNameUtility
					.validateTableColumnFieldForCreation(fieldName, true, component);
		}
		if (StringUtil.isStringNullOrEmpty(fieldName)) {
			return false;
		}

		if (!validateBooleanFieldType(container.getDisplayType(), container.getInputType())) {
			return false;
		}

		// use validated name
		container.setFieldName(fieldName);
		return true;
	}

	/**
	 * Validate that if the field is a boolean, the display type is check box.  Job context fields can have boolean
	 * field type with any display type
	 * @param displayType Display type 
	 * @param inputType field type 
	 * @return true if all ok
	 */
	protected boolean validateBooleanFieldType(FieldDisplayType displayType, FieldInputType inputType) {
		StandaloneUFSComponent component = model.getComponent();
		if (component instanceof JobContext) {
			// job context allows free settings of display type
			return true;
		}
		// a boolean input type requires a checkbox display type
		boolean isCheckBox = FieldDisplayTypes.isCheckbox(displayType);
		if (FieldInputTypes.isBoolean(inputType) && !isCheckBox) {
			DesignerHelper.displayErrorMessage(null,
					"Field type boolean can only be specified for display type checkbox");
			return false;
		}
		return true;
	}

	/**
	 * Overridden to check valid entries.
	 */
	@Override
	public void onOK() {
		if (table.isEditing()) {
			// If the editor refuses to stop, for example because the value is invalid, the dialog
			// stays open with the edit in progress.
			if (!table.getCellEditor().stopCellEditing()) {
				return;
			}
		}
		// check each field entry is valid
		if (!validateFieldContainers()) {
			return;
		}

		// call the base implementation
		super.onOK();
	}

	/**
	 * The explicit owner takes priority. The simplified constructor passes null, so it falls back
	 * to the default.
	 */
	@Override
	public Window getOwner() {
		if (owner != null)
			return owner;
		else
			return super.getOwner();
	}

}
