/*
 * Builds and drives the property grid for one form field in the page designer, with rows in the
 * groups General, Presentation, Lists and Texts. The constructor fills the fixed option arrays
 * from system configuration and constant choices, and loadProperties rebuilds the static and
 * dynamic list choices before it creates the rows and keeps them in fields. setControlState reads
 * those fields to enable or disable each row from the field's input type, display type and list
 * choice, so loadProperties must run first. Changes become SetFieldPropertyEdit objects run
 * through the component editor, and popup rows open dialogs whose results are applied the same
 * way.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.configuration.FieldDisplayType;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.fields.FieldValidatorDialog;
import com.evvalio.ufs.designer.client.lists.DynamicListHelper;
import com.evvalio.ufs.designer.client.lists.DynamicListMappingsDialog;
import com.evvalio.ufs.designer.client.lists.ListValidationOptionsDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetFieldPropertyEdit;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class FieldPropertiesLoader extends PropertiesLoader implements FieldPropertiesLoaderI
{
	/**
	 * Id and display-text pairs that feed the combo rows. The static and dynamic list arrays are
	 * rebuilt on every loadProperties; the others are built once in the constructor.
	 */
	private IdValuePair[] displayTypeOptions;
	private IdValuePair[] inputTypeOptions;
	private IdValuePair[] roundingOptions;
	private IdValuePair[] alignmentOptions;
	private IdValuePair[] labelPositionOptions;
	private IdValuePair[] staticListOptions;
	private IdValuePair[] dynamicListOptions;
	private IdValuePair[] buildListOptions;
	private IdValuePair[] listHeaderTextOptions;

	/**
	 * Rows created in loadProperties and read by setControlState; they stay null until
	 * loadProperties has run.
	 */
	private EditPropertyTableRow fieldName;
	private EditPropertyTableRow fieldType;
	private EditPropertyTableRow rounding;
	private EditPropertyTableRow decDig;
	private EditPropertyTableRow defaultVal;
	private EditPropertyTableRow ctrlField;
	private EditPropertyTableRow returnField;
	private EditPropertyTableRow parameter;
	private EditPropertyTableRow encrypted;
	private EditPropertyTableRow displayType;
	private EditPropertyTableRow alignment;
	private EditPropertyTableRow labelPosition;
	private EditPropertyTableRow displayLength;
	private EditPropertyTableRow numRows;
	private EditPropertyTableRow digSep;
	private EditPropertyTableRow html;
	private EditPropertyTableRow staticList;
	private EditPropertyTableRow dynamicList;
	private EditPropertyTableRow buildList;
	private EditPropertyTableRow singleListValue;
	private EditPropertyTableRow mappingsDialog;
	private EditPropertyTableRow listValidationMode;
	private EditPropertyTableRow listHeaderOptions;
	private LocalTextPropertyRow labelText;
	private LocalTextPropertyRow infoText;
	private LocalTextPropertyRow listHeaderText;
	private PropertyTableRow dateTimeOptions;

	/**
	 * All validator configurations, read once at construction; getValidatorTxt lists names in this
	 * array's order.
	 */
	private ValidatorConfig[] validatorConfigs;

	
	/**
	 * Only reads configuration and fills option arrays; no rows exist until loadProperties is
	 * called.
	 */
	public FieldPropertiesLoader()
	{
		validatorConfigs = SystemConfigInstance.getInstance().getValidatorConfigs().getAll();

		// Only the display types returned for this flag combination are offered in the Display
		// type combo.
		FieldDisplayType[] displayTypeConf = SystemConfigInstance.getInstance().getFieldDisplayTypes().getDisplayTypes( true, false, false);

		displayTypeOptions = new IdValuePair[displayTypeConf.length];
		for (int i=0; i<displayTypeOptions.length; i++)
		{
			displayTypeOptions[ i] = new IdValuePairImpl(displayTypeConf[i].getTypeID(),displayTypeConf[i].getName());
		}

		FieldInputType[] inputTypesConf = SystemConfigInstance.getInstance().getFieldInputTypes().getAllFieldTypes();

		inputTypeOptions = new IdValuePair[inputTypesConf.length];
		for (int i=0; i<inputTypeOptions.length; i++)
		{
			inputTypeOptions[ i] = new IdValuePairImpl(inputTypesConf[i].getTypeID(),inputTypesConf[i].getName());
		}


		// The id of each rounding choice is its index in ROUND_CHOICES, so id 0 pairs with the
		// first text, id 1 with the second, and so on.
		roundingOptions = new IdValuePair[DesignerTexts.ROUND_CHOICES.length];
		for (int i=0; i<roundingOptions.length; i++)
			roundingOptions[i] = new IdValuePairImpl( new Integer(i),DesignerTexts.ROUND_CHOICES[i]);

		// Alignment and label position store a single character id ('H'/'V', 'L'/'R') with
		// readable text.
		alignmentOptions = new IdValuePair[2];
		alignmentOptions[0] = new IdValuePairImpl( new Character('H'),"Horizontal");
		alignmentOptions[1] = new IdValuePairImpl( new Character('V'),"Vertical");

		labelPositionOptions = new IdValuePair[2];
		labelPositionOptions[0] = new IdValuePairImpl( new Character('L'),"Left");
		labelPositionOptions[1] = new IdValuePairImpl( new Character('R'),"Right");

		// Build-list ids start at 1 rather than 0: 1 is first display, 2 each display, 3 never.
		buildListOptions = new IdValuePair[3];
		buildListOptions[0] = new IdValuePairImpl( new Integer(1),"First display");
		buildListOptions[1] = new IdValuePairImpl( new Integer(2),"Each display");
		buildListOptions[2] = new IdValuePairImpl( new Integer(3),"Never");

		// Header text options use string ids, matching the STRING value type of the row that shows
		// them.
		listHeaderTextOptions = new IdValuePair[3];
		listHeaderTextOptions[0] = new IdValuePairImpl( "None","No header text");
		listHeaderTextOptions[1] = new IdValuePairImpl( "System","System default (system text 21)");
		listHeaderTextOptions[2] = new IdValuePairImpl( "Custom","Use custom text");
	}

	/**
	 * Casts the edit to SetFieldPropertyEdit, so any other edit type here would throw
	 * ClassCastException; the target is the current field and the editor of the component
	 * properties view.
	 */
	protected void initialiseEdit( SetPropertyEdit edit, Object newValue)
	{
		ComponentEditor editor = componentPropertiesView().getComponentEditor();
		((SetFieldPropertyEdit)edit).set( propertiesView, editor, getField(), newValue);
	}

	/**
	 * The loaded object is assumed to be a FormField; any other object makes every accessor here
	 * fail on the cast.
	 */
	public FormField getField() 
	{
		return (FormField) object;
	}

	/**
	 * Rebuilt on each load so lists created since the last load show up in the combos.
	 */
	private void buildListOptions()
	{
		buildStaticListsOptions();
		buildDynamicListsOptions();
	}

	/**
	 * Creates every row anew and overwrites the row fields, so setControlState afterwards works on
	 * the latest rows.
	 */
	public void loadProperties()
	{
		final FormField field = getField();
		// A field without a name gets an empty title instead of null.
		String fieldNameTitle = field.getFieldName()!=null? field.getFieldName(): "";
		if(field.isColumnField())
			propertiesView.setTitleText( "Table Column", fieldNameTitle);
		else
			propertiesView.setTitleText( "Field", fieldNameTitle);

		// Must come before the list rows are built, because those rows are given the option arrays
		// when they are constructed.
		buildListOptions();
				
		final String general = "General";
		final String presentation = "Presentation";
		final String lists = "Lists";
		final String texts = "Texts";

		PropertyTableModel model = getTableModel();

		addGroup( general);
		// Built as a PrefixedFieldGridProperty but kept as an EditPropertyTableRow so
		// setControlState can treat it like the other rows.
		fieldName = (PrefixedFieldGridProperty) addEditRow( general, new PrefixedFieldGridProperty(this, "Field name", TEXT, UPPERCASE_STRING));
		fieldType = addEditRow( general, "Field type", COMBO, OBJECT, inputTypeOptions, SetFieldPropertyEdit.SetFieldInputTypeEdit.class, false, true, true);
		defaultVal = addEditRow( general, "Default value", TEXT, STRING, null, SetFieldPropertyEdit.SetFieldDefaultValueEdit.class);
		// The validator summary is worked out each time the cell is read, and a click opens the
		// validator dialog. The row is not kept in a field, so setControlState never disables it.
		PropertyTableRow validators = new PropertyTableRow( componentPropertiesView(), "Validators", null, POPUP, OBJECT)
		{
			@Override
			public Object getValue(){ return getValidatorTxt();}
		};
		validators.setClickListener( new PropertyTableRowClickListener()
		{
			public void clicked( PropertyTableRow row) {editValidators();}
		});
		addPropertyRow( general, validators);
		rounding= addEditRow( general, "Rounding", COMBO, OBJECT, roundingOptions, SetFieldPropertyEdit.SetFieldRoundingEdit.class);
		decDig= addEditRow( general, "Decimal digits", TEXT, INTEGER, null, SetFieldPropertyEdit.SetFieldDecimalDigitsEdit.class);
		ctrlField = addEditRow( general, "Event field", CHECK, BOOLEAN, null, SetFieldPropertyEdit.SetFieldIsControlFieldEdit.class);
		returnField = addEditRow( general, "Return field", CHECK, BOOLEAN, null, SetFieldPropertyEdit.SetFieldIsReturnFieldEdit.class);
		parameter = addEditRow( general, "URL Parameter", CHECK, BOOLEAN, null, SetFieldPropertyEdit.SetFieldIsParameterEdit.class);
		encrypted = addEditRow( general, "Encrypted parameter", CHECK, BOOLEAN, null, SetFieldPropertyEdit.SetFieldIsEncryptedEdit.class);

		// The hyperlink row is added only for fields linked to a component.
		if(isLinkedToComponent(getField()))
			addComponentHyperlinkRow( general, getField());


		addGroup( presentation);
		displayType= addEditRow( presentation, "Display type", COMBO, OBJECT, displayTypeOptions, SetFieldPropertyEdit.SetFieldDisplayTypeEdit.class, false, true, true);
		// Uses a custom row so that an empty display length shows the input type's default instead
		// of a blank cell.
		displayLength = (EditPropertyTableRow) addEditRow( presentation, makeDispalyLengthRow("Display Length", TEXT, INTEGER));
		numRows= addEditRow( presentation, "Number of rows", TEXT, INTEGER, null, SetFieldPropertyEdit.SetFieldNoTextAreaRowsEdit.class);
		alignment= addEditRow( presentation, "Alignment", COMBO, OBJECT, alignmentOptions, SetFieldPropertyEdit.SetFieldAlignEdit.class);
		labelPosition= addEditRow( presentation, "Label Position", COMBO, OBJECT, labelPositionOptions, SetFieldPropertyEdit.SetFieldLabelPositionEdit.class);
		digSep = addEditRow( presentation, "Show digit group separator", CHECK, BOOLEAN, null, SetFieldPropertyEdit.SetFieldShowDigitSeparatorEdit.class);
		
		// Kept in a field, unlike the validators row, because setControlState enables it only for
		// date and time input types.
		dateTimeOptions = new PropertyTableRow( componentPropertiesView(), "Date/time options", null, POPUP, OBJECT)
		{
			@Override
			public Object getValue(){return getDateTimeTxt();}
		};
		dateTimeOptions.setClickListener( new PropertyTableRowClickListener()
		{
			public void clicked( PropertyTableRow row) {editDateTimeOptions();}
		});
		addPropertyRow( presentation, dateTimeOptions);
	
		
		html= addEditRow( presentation, "Contains HTML", CHECK, BOOLEAN, null, SetFieldPropertyEdit.SetFieldHTMLEdit.class);

		addGroup( lists);
		// A double-click in the static list drop-down opens that list; the name passed is the
		// row's value at the time of the click.
		staticList = new EditPropertyTableRow( this, "Static List", COMBO, STRING, staticListOptions, SetFieldPropertyEdit.SetFieldStaticListEdit.class, false, false, true)
		{
			protected DefaultCellEditor makeDropDownCellEditor( final JTable table, boolean editable)
			{
				DefaultCellEditor editor = super.makeDropDownCellEditor( table, editable);
				editor.getComponent().addMouseListener( new MouseAdapter(){
					public void mouseClicked(MouseEvent e) {listMouseClicked( e, "ET_STATIC_LIST", (String) staticList.getValue());}
				});
				return editor;
			}
		};
		addEditRow( lists, staticList);
		// No edit class is given: getValue reads the field directly, and setValue goes through
		// setDynamicListValue because changing the list also replaces the field's mappings.
		dynamicList = new EditPropertyTableRow( this, "Dynamic List", COMBO, STRING, dynamicListOptions, null, false, false, false)
		{
			public Object getValue() {return getField().getDynamicList();}
			public void setValue( Object value) {setDynamicListValue( value);}
			protected DefaultCellEditor makeDropDownCellEditor( final JTable table, boolean editable)
			{
				DefaultCellEditor editor = super.makeDropDownCellEditor( table, editable);
				editor.getComponent().addMouseListener( new MouseAdapter(){
					public void mouseClicked(MouseEvent e) {listMouseClicked( e, "ET_DYNAMIC_LIST", (String) dynamicList.getValue());}
				});
				return editor;
			}
		};
		addEditRow( lists, dynamicList);
		// Shows the list field id of the display mapping, or "None", and opens the mappings dialog
		// on click.
		mappingsDialog= new EditPropertyTableRow( this, "Dynamic list mappings", POPUP, OBJECT, null, null, false, false, false)
		{
			public Object getValue() {return getMappingsDialogTxt();}
		}; 
		mappingsDialog.setClickListener( new PropertyTableRowClickListener()
		{
			public void clicked( PropertyTableRow row) {editMappings();}
		});
		addPropertyRow( lists, mappingsDialog);
		buildList= addEditRow( lists, "When list is built", COMBO, INTEGER, buildListOptions, SetFieldPropertyEdit.SetBuildListEdit.class);
		singleListValue= addEditRow( lists, "Set field with single list value", CHECK, BOOLEAN, null, SetFieldPropertyEdit.SetSingleListValueEdit.class);
		listHeaderOptions = addEditRow( lists, "Header text options", COMBO, STRING, listHeaderTextOptions, SetFieldPropertyEdit.SetListHeaderOptionsEdit.class);
		// Added straight to the model, not through addEditRow, and never touched by
		// setControlState, so it stays in its default enabled state.
		listHeaderText = new LocalTextPropertyRow( componentPropertiesView(), "Custom header text", 3, field, field, 15);
		model.addRow( lists, listHeaderText);
		listValidationMode= new EditPropertyTableRow( this, "Validation mode props.", POPUP, OBJECT, null, null, false, false, false)
		{
			public Object getValue() {return getListValidationModeTxt();}
		}; 
		listValidationMode.setClickListener( new PropertyTableRowClickListener()
		{
			public void clicked( PropertyTableRow row) {editListValidationMode();}
		});
		addPropertyRow( lists, listValidationMode);

		addGroup(texts);
		// Column fields call the label a column heading.
		String labelTextTitle = field.isColumnField()? "Column heading text": "Label text";
		labelText = new LocalTextPropertyRow( componentPropertiesView(), labelTextTitle, 1, field, field, 15);
		infoText = new LocalTextPropertyRow( componentPropertiesView(), "Help text", 2, field, field, 15);
		model.addRow( texts, labelText);
		// The help text row is created for every field but shown only for fields that are not
		// table columns; setControlState still enables or disables it either way.
		if(!field.isColumnField())
			model.addRow( texts, infoText);
	}

	/**
	 * The returned row renders a null value as "Default (n)", where n is the input type's default
	 * display length; with a default of 20 the cell reads "Default (20)" in gray unless selected.
	 * Renderers are reused between cells, so a non-null value sets the color back to black
	 * explicitly.
	 */
	private EditPropertyTableRow makeDispalyLengthRow( String name, PropertyTableRow.EditorType editorType, PropertyTableRow.ValueType valueType)
	{
		return new EditPropertyTableRow( this, name, editorType, valueType, null, SetFieldPropertyEdit.SetFieldDisplayLengthEdit.class, false, false, false)
		{
			public TableCellRenderer makeCellRenderer(final JTable table)
			{
				return new DefaultTableCellRenderer()
				{
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
					{
						Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						if (value == null)
						{
							setText("Default (" + getField().getFieldInputType().getDefaultDisplayLength() + ")");
							if (!isSelected)
								 setForeground(Color.gray);
						}
						else if (!isSelected)
							setForeground(Color.black);
						return comp;
					}
				};
			}
		};
	}

	/**
	 * An unset list error message shows as an empty cell, not the text "null".
	 */
	private String getListValidationModeTxt()
	{
		String msg = getField().getListErrorMessage();
		if( msg!=null)
			return msg;
		else
			return "";
	}

	/**
	 * Uses the display field mapping of the field's dynamic list; with no such mapping the cell
	 * reads "None".
	 */
	private String getMappingsDialogTxt()
	{
		DynamicListFieldMapping displayFieldMapping = DynamicListHelper.getDisplayFieldMapping( getField(), null);
		if( displayFieldMapping == null)
			return "None";
		else
			return displayFieldMapping.getListFieldId();
	}

	/**
	 * Joins validator names with ", " in configuration order. A name is included if the field
	 * holds a validator with that config's ID, or if the config is required. For example, with
	 * configs A (required), B and C, and a field holding only C, the text is "A, C".
	 */
	private String getValidatorTxt()
	{
		FieldValidator[] configuredValidators = getField().validators().getValidators();
		StringBuffer sb = new StringBuffer("");
	
		for( int i=0; i<validatorConfigs.length; i++)
		{
			ValidatorConfig config = validatorConfigs[i];
			if( validatorExists( config, configuredValidators) || config.isRequired())
			{
				if(sb.length()>0) sb.append(", ");
				sb.append( config.getName());
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * A date type shows "Calendar" only when the calendar is on, and a time type shows the pattern
	 * for display format 1 to 3. Any other case gives an empty string. The date check comes first,
	 * so a type that counts as both date and time never reaches the time branch.
	 */
	private String getDateTimeTxt()
	{
		FormField field = getField();
		String inputType = field.getInputFormat();
		boolean isDate = FieldInputTypes.isDate( inputType);
		boolean isTime = FieldInputTypes.isTime( inputType);
		FieldInputTypes.isDateTime( inputType);
		
		if (isDate)
		{
			if (field.isCalendar())
				return "Calendar";
		}
		else if (isTime)
		{
			// Display formats other than 1, 2 or 3 fall through and return "".
			switch( field.getDisplayFormat())
			{
			case 1:
				return "hh:mm";
			case 2:
				return "hh:mm:ss";
			case 3:
				return "hh:mm:ss:sss";
			}
		}

		return "";
	}

	/**
	 * Does nothing but refresh control state when the chosen list equals the current one. Choosing
	 * a list loads it and builds default mappings for this field; choosing "None" (null) clears
	 * the mappings to an empty vector. If the list cannot be loaded, the method returns before any
	 * edit and before the control state refresh.
	 */
	protected void setDynamicListValue( Object value)
	{
		FormField field = getField();
		String newListName = (String) value;
		
		DynamicList list = null;
		// Blank or new dynamic list selected
		if (!StringUtil.areStringsEqual( field.getDynamicList(), newListName))
		{
			Vector mappings;
			if (newListName != null)
			{
				list = DynamicListHelper.loadDynamicList( newListName); 
				if (list == null)
					return;

				mappings = 	DynamicListHelper.buildDefaultDynamicListMappings( list, field);
			}
			else
			{
				mappings = new Vector();
			}

			SetFieldPropertyEdit.FieldDynamicListEditObject obj = new SetFieldPropertyEdit.FieldDynamicListEditObject( newListName, mappings);				
			SetFieldPropertyEdit.SetFieldDynamicListEdit edit = new SetFieldPropertyEdit.SetFieldDynamicListEdit();
			// The view's editor is assumed to be a ComponentEditor; it runs the edit and is handed
			// to the mappings dialog.
			final ComponentEditor componentEditr = (ComponentEditor) propertiesView.getEditor(); 
			edit.set( propertiesView, componentEditr, field, obj);

			componentEditr.performEdit(edit);

			// Copied to a final local so the runnable below can use the loaded list.
			final DynamicList loadedList = list;
			if( loadedList != null && DynamicListHelper.missingRequiredMappings( field, loadedList))
			{
				// Ask for the missing mappings once the current edit has been processed
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						DynamicListMappingsDialog dia = new DynamicListMappingsDialog( field, loadedList.getListId(), componentEditr, true);
					}
				});
			}
		}
		// Runs after every change that was applied, so the list rows that exclude each other are
		// re-enabled or disabled to match the new choice.
		propertiesView.setControlState();
	}

	/**
	 * The edit carries the dialog's error message and message type and is applied only when the
	 * dialog reports OK.
	 */
	private void editListValidationMode()
	{
		FormField field = getField();
		ListValidationOptionsDialog dia = new ListValidationOptionsDialog( componentPropertiesView().getComponentEditor(), field);
		if (dia.isOk())
		{
			SetFieldPropertyEdit.SetListValidationOptionsEdit edit =new SetFieldPropertyEdit.SetListValidationOptionsEdit( getField(),dia.getListErrorMessage(), dia.getListMessageType(), componentPropertiesView());
			componentPropertiesView().getComponentEditor().performEdit( edit);
		}
	}

	/**
	 * The dialog result is compared as the string "OK". After the edit, reEdit refreshes the
	 * properties view so the validator summary and other rows show the new state.
	 */
	private void editValidators()
	{
		FormField field = getField();
		FieldValidatorDialog dia = new FieldValidatorDialog( field, this);
		if (StringUtil.areStringsEqual( dia.showModal(), "OK"))
		{
			FieldValidator[] validators = dia.getEnabledValidators();
			SetFieldPropertyEdit.SetValidatorsEdit edit = new SetFieldPropertyEdit.SetValidatorsEdit();
			edit.set( propertiesView, componentPropertiesView().getComponentEditor(), field, validators);
			
			componentPropertiesView().getComponentEditor().performEdit( edit);
			propertiesView.reEdit();
		}
	}

	/**
	 * The four values from the dialog are compared with the field's current values, and an edit is
	 * performed only if at least one differs; an OK with nothing changed applies nothing.
	 */
	private void editDateTimeOptions()
	{
		FormField field = getField();
		
		DateTimePropertiesDialog dia = new DateTimePropertiesDialog( field, this);
		if (StringUtil.areStringsEqual( dia.showModal(), "OK"))
		{
			boolean displayCalendar = dia.isDisplayCalendar();
			int displayFormat = dia.getDisplayFormat();			
			int valuePatternTextOption = dia.getValuePatternTextOption();
			String valuePatternText = dia.getValuePatternText();

			if (displayCalendar != field.isCalendar()
				|| displayFormat != field.getDisplayFormat()
				|| valuePatternTextOption != field.getValuePatternTextOption()
				|| !StringUtil.areStringsEqual(valuePatternText, field.getValuePatternText()))
			{
				SetFieldPropertyEdit.SetDateTimeOptionsEdit edit = new SetFieldPropertyEdit.SetDateTimeOptionsEdit( field, displayCalendar, displayFormat, valuePatternTextOption, valuePatternText, componentPropertiesView());
				componentPropertiesView().getComponentEditor().performEdit( edit);
			}
		}
	}

	/**
	 * Does nothing for a field without a dynamic list. Here the dialog gets false as its last
	 * argument, while setDynamicListValue passes true when mappings are missing.
	 */
	private void editMappings()
	{
		final FormField field = getField();
		if (field.getDynamicList() != null)
		{
			DynamicListMappingsDialog dia = new DynamicListMappingsDialog( field, field.getDynamicList(), componentPropertiesView().getComponentEditor(), false);
		}
	}
	
	/**
	 * A linked field or a read-only component makes editable false, which disables most rows. The
	 * mappings, validation mode, date/time options and header options rows do not depend on
	 * editable. For example, an editable dropdown field with a static list enables Static List and
	 * single-list-value, and disables Dynamic List and When list is built.
	 */
	public void setControlState()
	{
		FormField field = getField();

		boolean isLink = field.isLinkedComponent();

		boolean isReadonly = componentPropertiesView().getComponentModel().getComponentEditor().isReadOnlyComponent();
		boolean editable = !isLink && !isReadonly;
		String dispType = field.getDisplayType();

		String inputType = field.getInputFormat();
		boolean isBoolean = FieldInputTypes.isBoolean( inputType);
		boolean isChar = FieldInputTypes.isCharacter( inputType);
		boolean isDate = FieldInputTypes.isDate( inputType);
		boolean isTime = FieldInputTypes.isTime( inputType);
		boolean isDateTime = FieldInputTypes.isDateTime( inputType);
		boolean isNumeric = FieldInputTypes.isNumeric( inputType);
		boolean isFloat = FieldInputTypes.isFloat( inputType);

		boolean isLabel = FieldDisplayTypes.isLabel( dispType);
		boolean isTextArea = FieldDisplayTypes.isTextArea( dispType);
		boolean isPassword = FieldDisplayTypes.isPassword( dispType);
		boolean isText = FieldDisplayTypes.isText( dispType);
		boolean isRadio = FieldDisplayTypes.isRadio( dispType);
		boolean isCheckbox = FieldDisplayTypes.isCheckbox( dispType);
		boolean isDropdown = FieldDisplayTypes.isSelect( dispType);

		boolean isStaticList = !StringUtil.isStringNullOrEmpty( field.getStaticList());
		boolean isDynamicList = !StringUtil.isStringNullOrEmpty( field.getDynamicList());
		
		field.getPropertyValue( "LIST_HEADER_TEXT_OPTION");

		fieldName.setEnabled( editable);
		fieldType.setEnabled( editable);
		// Rounding and decimal digits apply only to floating-point input types.
		rounding.setEnabled( editable && isFloat);
		decDig.setEnabled( editable && isFloat);
		defaultVal.setEnabled( editable);
		ctrlField.setEnabled( editable);
		returnField.setEnabled( editable);
		parameter.setEnabled( editable);
		encrypted.setEnabled( editable);
		displayType.setEnabled( editable);
		// Alignment and label position matter only for radio and checkbox displays.
		alignment.setEnabled( editable && (isRadio || isCheckbox));
		labelPosition.setEnabled( editable && (isRadio || isCheckbox));
		// Display length is disabled for label, checkbox, radio and dropdown displays, and enabled
		// for every other display type.
		displayLength.setEnabled( editable && !isLabel && !isCheckbox && !isRadio && !isDropdown);
		numRows.setEnabled( editable && isTextArea);
		digSep.setEnabled( editable && isNumeric);
		html.setEnabled( editable && (isTextArea || isText) && isChar);
		// Static and dynamic lists exclude each other: once one is set, the other is disabled.
		// Boolean fields can have neither.
		staticList.setEnabled( editable && !isDynamicList && !isBoolean);
		dynamicList.setEnabled( editable && !isStaticList && !isBoolean);
		buildList.setEnabled( editable && isDynamicList);
		mappingsDialog.setEnabled( isDynamicList);
		// Filling the field from a single list value needs a list of either kind and a dropdown
		// display.
		singleListValue.setEnabled( editable && (isDynamicList || isStaticList) && isDropdown);
		// Validation mode applies to free-entry displays (text, text area, password) that have a
		// list, whatever the editable flag says.
		listValidationMode.setEnabled( (isDynamicList || isStaticList) && (isText || isTextArea || isPassword));
		labelText.setEnabled( editable);
		infoText.setEnabled( editable);
		labelText.setEnabled( editable);
		infoText.setEnabled( editable);
		// Enabled for any date, time or date-time input type, matching the summary given by
		// getDateTimeTxt.
		dateTimeOptions.setEnabled( isDate || isTime || isDateTime );
		listHeaderOptions.setEnabled( isDropdown);
	}

	/**
	 * Entry 0 is "None" with a null id, so n applet lists give n+1 options. Each list name is both
	 * the id and the text, which makes the row's value the plain list name.
	 */
	private void buildStaticListsOptions()
	{
		Vector staticLists = ComponentFunctionFrame.applet.getStaticLists();
		staticListOptions = new IdValuePair[staticLists.size()+1];
		staticListOptions[0] = new IdValuePairImpl( null,"None");
		for( int i=0; i<staticLists.size(); i++)
			staticListOptions[i+1] = new IdValuePairImpl( staticLists.get(i), staticLists.get(i));
	}

	/**
	 * Same layout as the static options: "None" with a null id first, then each dynamic list name
	 * as both id and text.
	 */
	private void buildDynamicListsOptions()
	{
		String[] dynamicLists = DesignerState.inst().entityTypes().getDynamicListEntityType().getDynamicListNames();
		dynamicListOptions = new IdValuePair[dynamicLists.length+1];
		dynamicListOptions[0] = new IdValuePairImpl( null,"None");
		for( int i=0; i<dynamicLists.length; i++)
			dynamicListOptions[i+1] = new IdValuePairImpl( dynamicLists[i], dynamicLists[i]);
	}


	/**
	 * Linear search by validator ID; an empty array always gives false.
	 */
	private boolean validatorExists( ValidatorConfig config, FieldValidator[] configuredValidators )
	{
		for(int i=0; i<configuredValidators.length; i++)
		{
			if( configuredValidators[i].getValidatorID().equals( config.getID()))
				return true;
		}
		return false;
	}

	/**
	 * Acts only on a double-click with a non-empty list name. An entity type that cannot be found
	 * is ignored, and a ServerRequestException while opening the frame is shown as an error
	 * message rather than passed on.
	 */
	private void listMouseClicked(final MouseEvent e, final String entityType, final String value)
	{
		if( e.getClickCount() == 2 && !StringUtil.isStringNullOrEmpty( value))
		{
			Entity entity = new Entity( value, entityType);
			EntityType type = DesignerState.inst().entityTypes().lookup( entityType);
			if( type != null)
			{
				try
				{
					type.displayFrame( entity);
				}
				catch(ServerRequestException ex) 
				{
					DesignerHelper.displayErrorMessage(null,ex.getMessage());
				};
			}
		}
	}

}
