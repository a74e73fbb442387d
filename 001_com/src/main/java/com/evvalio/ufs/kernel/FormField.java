package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldDisplayType;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.designer.client.documentation.HelpDocumentation;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.migration.FormFieldMigration;
import com.evvalio.ufs.kernel.migration.FormFieldMigrationFactory;
import com.evvalio.ufs.kernel.repository.FieldRepositoryFactory;
import com.evvalio.ufs.kernel.repository.FormFieldRepository;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.kernel.validation.RuntimeFieldValidator;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class FormField extends Field implements FormFieldI, TextContainer,
		HelpDocumentation {
	// -------------------------------------------------
	// Declaration
	// -------------------------------------------------

	static final protected Logger log = Logger.getLogger(FormField.class);

	public static final String FIELD_TYPE = "F";

	protected StandaloneUFSComponent rootComponent;

	protected int fieldId;

	protected int sourceFieldId;

	public int displayTextTextId;

	public int fieldDescriptionTextId;

	public int copySourceFieldId;

	protected boolean display;

	protected boolean parameter;

	protected boolean returnable;

	protected boolean workflowPriority;

	protected String displayType;

	protected String staticList;

	protected String dynamicList;

	protected Integer displayLength;

	protected String defaultValue;

	protected String listErrorMessage;

	protected String listErrorType;

	protected int noTextAreaRows;

	protected int decimalDigits;

	protected boolean showDigitSeparator;

	protected boolean encryptedParameter;

	protected int round;

	protected char align;

	protected char labelPosition;

	protected boolean calendar;

	protected boolean isHtml;

	protected boolean workflowInParameter;

	protected boolean workflowOutParameter;

	protected boolean setSingleListValue;

	/**
	 * Option that determines how a list field's items get initialised (from the
	 * dynamic list or the static list).
	 */
	protected int listBuildOption;

	protected boolean requestMandatory;

	/**
	 * The format for displaying times. One of:
	 * <ul>
	 * <li>{@link #DISPLAY_FORMAT_DEFAULT}: Display using the default internal
	 * date/time format.</li>
	 * <li>{@link #DISPLAY_FORMAT_HHMM}: Display using hh:mm format.</li>
	 * </ul>
	 * 
	 */
	protected int displayFormat;

	/**
	 * One of:
	 * <ul>
	 * <li>{@link #VALUE_PATTERN_TEXT_USER}</li>
	 * <li>{@link #VALUE_PATTERN_TEXT_NONE}</li>
	 * </ul>
	 * 
	 */
	protected int valuePatternTextOption;

	/**
	 * User-entered value pattern helper text.
	 */
	protected String valuePatternText;

	private TextReference fieldLabelTextReference;

	private TextReference fieldInfoTextReference;

	private TextReference listHeaderTextReference;

	/**
	 * List of validations attached to this field.
	 */
	private FieldValidators validators = new FieldValidators();

	// Key = property name, Value = property value
	protected HashMap<String, String> properties = new HashMap<String, String>();

	// Key is a combination of source id and mapping id - unique field mapping
	// id
	protected Hashtable<String, FieldMapping> mappings = new Hashtable<String, FieldMapping>(
			3);

	protected Vector<DynamicListFieldMapping> listMappings = new Vector<DynamicListFieldMapping>(
			2);

	private static final String FIELD_TOPIC_PREFIX = "FIELD:";

	/**
	 * Constants for {@link #listBuildOption}.
	 */
	/**
	 * In the first display the list values get initialised from the dynamic
	 * list.
	 */
	public static final int LIST_BUILD_OPTION_FIRST_DISPLAY = 1;

	/**
	 * In each display the list values get initialised from the dynamic list.
	 */
	public static final int LIST_BUILD_OPTION_EACH_DISPLAY = 2;

	/**
	 * The list values never get initialised from the dynamic list.
	 */
	public static final int LIST_BUILD_OPTION_NEVER = 3;

	/**
	 * Constants for {@link #displayFormat}.
	 */
	public static final int DISPLAY_FORMAT_DEFAULT = 0;

	public static final int DISPLAY_FORMAT_HHMM = 1;

	public static final int DISPLAY_FORMAT_HHMMSS = 2;

	public static final int DISPLAY_FORMAT_HHMMSSTTT = 3;

	/**
	 * Constants for {@link #valuePatternTextOption}
	 */
	public static final int VALUE_PATTERN_TEXT_USER = 1;

	public static final int VALUE_PATTERN_TEXT_NONE = 2;

	/**
	 * Maximum length of {@link #valuePatternText}.
	 */
	public static final int VALUE_PATTERN_TEXT_MAX_LENGTH = 2000;

	/**
	 * Constants for {@link #PROPERTY_LIST_HEADER_TEXT_OPTION}.
	 */
	public static final String PROPERTY_LIST_HEADER_TEXT_OPTION = "LIST_HEADER_TEXT_OPTION";

	public static final String LIST_HEADER_TEXT_OPTION_NONE = "None";

	public static final String LIST_HEADER_TEXT_OPTION_SYSTEM = "System";

	public static final String LIST_HEADER_TEXT_OPTION_CUSTOM = "Custom";

	public static final int TEXTIDREF_FIELD_LABEL = 1;

	public static final int TEXTIDREF_FIELD_INFO = 2;

	public static final int TEXTIDREF_LIST_HEADER = 3;

	public FormField() {

	}

	/**
	 * Applies the designer defaults for a new field. The form is told about the field only at the
	 * end, after every default and the label text exist.
	 */
	public FormField(int fieldId, StandaloneUFSComponent form, boolean initTexts) {
		this.fieldId = fieldId;
		rootComponent = form;

		setDisplayField(true);
		parameter = false;
		returnable = false;
		workflowPriority = false;
		displayType = FieldDisplayTypes.getTextType();
		setInputFormat(FieldInputTypes.sCHAR_TYPE);
		displayLength = null;
		listErrorMessage = LIST_HEADER_TEXT_OPTION_SYSTEM;
		listErrorType = "E";

		listBuildOption = LIST_BUILD_OPTION_FIRST_DISPLAY;

		noTextAreaRows = 3;
		decimalDigits = 2;
		showDigitSeparator = false;
		round = 4;
		align = 'H';
		labelPosition = 'L';
		calendar = true;
		isHtml = false;

		requestMandatory = false;

		// Property for list header text
		setPropertyValue(PROPERTY_LIST_HEADER_TEXT_OPTION, LIST_HEADER_TEXT_OPTION_SYSTEM);

		fieldType = FIELD_TYPE;
		if (initTexts) {
			createNewTexts();
		}

		form.addField(this);

	}

	public FormField(StandaloneUFSComponent formIn, int fieldIdIn, ResultSet rs, Connection connection) throws PersistenceException {
		this(formIn, fieldIdIn);
		loadFromRepository(FieldRepositoryFactory.getFieldRepository(this), rs, connection);

	}

	/**
	 * Sets only the identity fields. The other attributes keep their Java defaults until the
	 * repository fills them.
	 */
	protected FormField(StandaloneUFSComponent formIn, int fieldIdIn) throws PersistenceException {
		this.fieldType = FIELD_TYPE;
		this.rootComponent = formIn;
		this.fieldId = fieldIdIn;

	}

	/**
	 * Dynamic list mappings are loaded only when a dynamic list name is present.
	 */
	protected void loadFromRepository(FormFieldRepository repository, ResultSet rs, Connection connection) throws PersistenceException {
		repository.loadComponentFromRepository(this, rs);
		if (!StringUtil.isStringNullOrEmpty(dynamicList)) {
			FormFieldRepository.setDynamicListFieldMappings(this, rootComponent, connection);
		}
		// This replaces mappings with an empty table, so after loading the field holds no field
		// mappings.
		initFieldMappings();
	}

	/**
	 * This constructor does not register the field with the form and does not create any texts.
	 */
	public FormField(String fieldName, String inputFormat, StandaloneUFSComponent form) {
		super(fieldName, inputFormat);
		this.fieldType = FIELD_TYPE;
		rootComponent = form;

	}

	/**
	 * Write this field element and its contents under the current element
	 * contained in the TransportProcessor.
	 * 
	 * @param tp
	 *            the active TransportProcessor
	 */
	public void exportItem(TransportProcessor tp) throws FormException {
		FormFieldMigrationFactory.getMigration(this).exportItem(this, tp);
	}

	/**
	 * Performs the actual import of this field from XML, pointed to by the
	 * current element in tp, made by exportItem().
	 * 
	 * @param tp
	 *            the TransportProcessor
	 */
	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
		FormFieldMigrationFactory.getMigration(this).importItem(this, tp, proxy, tsItem);
	}

	@Override
	public void setFieldName(String fieldName) {
		super.setFieldName(fieldName);
		// The field is re-registered under its new name only when it is attached to a root
		// component.
		if (rootComponent != null) {
			rootComponent.addFieldByName(this, true);
		}
	}

	public FieldValidators validators() {
		return validators;
	}

	/**
	 * A mapping is keyed by source id and mapped-in component id. Adding a second mapping for the
	 * same pair replaces the first.
	 */
	public void addMapping(FieldMapping mapping) {
		String hashString = getMappingKey(mapping);
		mappings.put(hashString, mapping);

	}

	public void addMapping(String sourceId, String sourceFieldId, String mappedInComponentId) {
		FieldMapping mapping = createNewFieldMapping(sourceId, sourceFieldId, mappedInComponentId);
		addMapping(mapping);
	}

	/**
	 * Creates the field mapping used by {@link #addMapping(String, String, String)}.
	 * Subclasses can override this to return an extended field mapping.
	 * 
	 * @param sourceId
	 * @param sourceFieldId
	 * @param mappedInComponentId
	 * @return the new field mapping
	 */
	protected FieldMapping createNewFieldMapping(String sourceId, String sourceFieldId, String mappedInComponentId) {
		return new FieldMapping(this, sourceId, sourceFieldId, mappedInComponentId);
	}

	public String getMappingKey(FieldMapping mapping) {
		return getMappingKey(mapping.getSourceId(), mapping.getMappedInComponentId());
	}

	public String getMappingKey(String sourceId, String mappedInComponentId) {
		// For example, source "S1" mapped in component "C1" gives the key "S1:C1".
		return sourceId + ":" + mappedInComponentId;

	}

	/**
	 * A text id of 0 means no text, so it is not added.
	 */
	public void buildOldTextIdList(Vector<Integer> textListVector) throws FormException {
		if (displayTextTextId != 0) {
			textListVector.add(Integer.valueOf(displayTextTextId));
		}
		if (fieldDescriptionTextId != 0) {
			textListVector.add(Integer.valueOf(fieldDescriptionTextId));
		}

	}

	/**
	 * Always returns three entries, in label, info, list header order. Any of them may be null.
	 */
	public List<TextReference> buildUsedTextIdList() {
		List<TextReference> list = new ArrayList<TextReference>();
		list.add(fieldLabelTextReference);
		list.add(fieldInfoTextReference);
		list.add(listHeaderTextReference);
		return list;
	}

	public Object clone(int newFieldId, StandaloneUFSComponent rootComponent, String newFieldName, ComponentHolder holder) {
		return clone(newFieldId, rootComponent, null, newFieldName, holder);
	}

	public Object clone(int newFieldId, StandaloneUFSComponent rootComponent, String componentNamePrefix, String newFieldName, ComponentHolder holder) {
		FormField clone;
		try {
			clone = (FormField) super.clone();
			clone.setFieldId(newFieldId);
			if (newFieldName != null) {
				clone.setFieldName(newFieldName);
			}
			if (rootComponent != null) {
				clone.setRootComponent(rootComponent);
			}
			if (holder != null) {
				clone.setContainingComponentHolderId(holder.getId());
			}

		} catch (CloneNotSupportedException e) {
			String msg = "Error cloning field " + fieldName + ": " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			return null;
		}

		return clone(clone, componentNamePrefix);
	}

	/**
	 * Dynamic list mappings are rewritten in place through oldToNewFieldMap, which maps old
	 * FormField objects to their new copies. Null keys are skipped.
	 */
	public void cloneLists(HashMap oldToNewFieldMap) {
		if (!StringUtil.isStringNullOrEmpty(dynamicList)) {
			int newPrimaryFieldId = 0;
			if (listMappings.size() > 0) {
				// Only the first mapping's primary field is looked up. Every mapping then gets
				// that same new primary id, or 0 when no mapping exists or no match is found.
				DynamicListFieldMapping first = listMappings.get(0);
				Set s = oldToNewFieldMap.keySet();
				for (Iterator iter = s.iterator(); iter.hasNext();) {
					FormField oldField = (FormField) iter.next();
					if (oldField != null) {
						FormField newField = (FormField) oldToNewFieldMap.get(oldField);
						if (oldField.getFieldId() == first.getPrimaryFieldId()) {
							newPrimaryFieldId = newField.getFieldId();
							break;
						}
					}
				}

			}

			for (Iterator iter = listMappings.iterator(); iter.hasNext();) {
				DynamicListFieldMapping listMapping = (DynamicListFieldMapping) iter.next();
				DynamicListFieldMapping newMapping = listMapping;

				// reset the primary field id
				newMapping.setPrimaryFieldId(newPrimaryFieldId);

				Set s = oldToNewFieldMap.keySet();
				for (Iterator iter2 = s.iterator(); iter2.hasNext();) {
					FormField oldField = (FormField) iter2.next();
					if (oldField != null) {
						FormField newField = (FormField) oldToNewFieldMap.get(oldField);
						// A mapping whose field id has no entry in the map keeps its old field id.
						if (oldField.getFieldId() == newMapping.getFieldId()) {
							newMapping.setFieldId(newField.getFieldId());
							break;
						}
					}
				}

			}

		}

	}

	@Override
	public Object clone() {
		return clone(null, null);
	}

	/**
	 * Clone the contents of the FormField into the passed shell.
	 * 
	 * @param cloneShell
	 * @return
	 */
	private Object clone(FormField cloneShell, String componentNamePrefix) {
		FormField clone = cloneShell;
		if (cloneShell == null) {
			try {
				clone = (FormField) super.clone();
			} catch (CloneNotSupportedException e) {
				String msg = "Error cloning field " + e.getMessage();
				ELogger.log(Level.ERROR, msg, false);
				return null;
			}
		}
		clone.validators = (FieldValidators) validators.clone(clone);
		if (mappings != null) {
			// The table is sized to the source count. Each copied mapping is keyed only by source
			// id and mapped-in component id, so setting its field afterwards does not change its
			// key.
			clone.initFieldMappings(mappings.size());
			Enumeration e = mappings.elements();
			while (e.hasMoreElements()) {
				FieldMapping fm = (FieldMapping) e.nextElement();
				FieldMapping fmClone = (FieldMapping) fm.clone();
				clone.addMapping(fmClone);
				fmClone.setField(clone);
			}
		} else {
			clone.initFieldMappings(0);
		}
		if (listMappings != null && listMappings.size() > 0) {
			Vector<DynamicListFieldMapping> clonedListMappings;
			clonedListMappings = new Vector<DynamicListFieldMapping>();
			for (DynamicListFieldMapping listMapping : listMappings) {
				DynamicListFieldMapping listMappingClone;
				listMappingClone = (DynamicListFieldMapping) listMapping.clone();
				clonedListMappings.add(listMappingClone);
			}
			clone.setListMappings(clonedListMappings);
		}
		if (fieldLabelTextReference != null) {
			// Text references are cloned with componentNamePrefix, which is null when called from
			// clone().
			clone.setFieldLabelTextReference((TextReference) fieldLabelTextReference.clone(clone, componentNamePrefix));
		}
		if (fieldInfoTextReference != null) {
			clone.setFieldInfoTextReference((TextReference) fieldInfoTextReference.clone(clone, componentNamePrefix));
		}
		if (listHeaderTextReference != null) {
			clone.setListHeaderTextReference((TextReference) listHeaderTextReference.clone(clone, componentNamePrefix));
		}

		return clone;

	}

	public void setSourceFieldId(int sourceId) {
		sourceFieldId = sourceId;
	}

	public int getSourceFieldId() {
		return sourceFieldId;
	}

	/**
	 * Null names compare as empty, so they sort first. The argument must be a FormFieldI, or a
	 * ClassCastException is thrown.
	 */
	public int compareTo(Object field) {
		String otherFieldName = ((FormFieldI) field).getFieldName();

		otherFieldName = (otherFieldName != null) ? otherFieldName : "";
		String lFieldName = (fieldName != null) ? fieldName : "";

		return lFieldName.compareTo(otherFieldName);

	}

	/**
	 * Integer.parseInt throws NumberFormatException when the validator property is null or not an
	 * integer.
	 */
	public int getFieldMaxLength() {
		FieldValidator val = validators.findFirstValidator(ValidatorConfigs.VALIDATOR_MAX_LENGTH);

		String maxLength = new RuntimeFieldValidator(val, this, ValidatorConfigs.VALIDATOR_MAX_LENGTH).getValidatorProperty();

		return Integer.parseInt(maxLength);
	}

	/**
	 * Only the first max-length validator is updated; a second one is never added.
	 */
	public void setFieldMaxLength(int length) throws IllegalPropertyValueException {
		String maxLength = String.valueOf(length);

		FieldValidator val = validators.findFirstValidator(ValidatorConfigs.VALIDATOR_MAX_LENGTH);

		if (val != null) {
			// don't add a new validator if one is already present in the list
			val.setPropertyValue(maxLength);
		} else {

			FieldValidator validator = new FieldValidator(ValidatorConfigs.VALIDATOR_MAX_LENGTH);
			validator.setPropertyValue(maxLength);
			validators.addValidator(validator);

		}
	}

	public boolean isMaxLengthValidatorSet() {
		return validators.findFirstValidator(ValidatorConfigs.VALIDATOR_MAX_LENGTH) != null;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public boolean showDigitSeparator() {
		return showDigitSeparator;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * A null displayLength means "use the input type's default". That path needs a non-empty input
	 * format, because getFieldInputType returns null otherwise.
	 */
	public int getDisplayLength() {
		if (displayLength == null) {
			return this.getFieldInputType().getDefaultDisplayLength();
		} else {
			return displayLength.intValue();
		}
	}
	
	/**
	 * Gets the {@link #displayLength} attribute as returned, without applying
	 * any default logic.
	 * 
	 */
	public Integer getDisplayLength2() {
		return this.displayLength;
	}

	/**
	 * Returns true if the displayLength attribute has the default value (null).
	 * 
	 */
	public boolean isDisplayLengthDefault() {
		return this.displayLength == null;
	}

	public String getDisplayType() {
		return displayType;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public String getDynamicList() {
		return dynamicList;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldIdIn) {
		fieldId = fieldIdIn;
	}

	public StandaloneUFSComponent getRootComponent() {
		return rootComponent;
	}

	public Form getForm() {
		if (rootComponent instanceof Form) {
			return (Form) rootComponent;
		}
		return null;
	}

	public String getListErrorMessage() {
		return listErrorMessage;
	}

	public String getListErrorType() {
		return listErrorType;
	}

	public Vector<DynamicListFieldMapping> getListMappings() {
		return listMappings;
	}

	/**
	 * Find the DynamicListFieldMapping assigned to the list field.
	 * 
	 * @param listFieldName
	 * @return
	 */
	public DynamicListFieldMapping getDynamicListFieldMapping(String listFieldName) {
		if (listMappings == null || listMappings.size() == 0) {
			return null;
		}
		Enumeration e = listMappings.elements();
		while (e.hasMoreElements()) {
			DynamicListFieldMapping m = (DynamicListFieldMapping) e.nextElement();
			if (m.getListFieldId().equals(listFieldName)) {
				return m;
			}
		}

		return null;
	}

	public Hashtable<String, FieldMapping> getMappings() {
		return mappings;
	}

	public int getNoTextAreaRows() {
		return noTextAreaRows;
	}

	public String getStaticList() {
		return staticList;
	}

	public FieldInputType getFieldInputType() {
		if (StringUtil.isStringNullOrEmpty(inputFormat)) {
			return null;
		}
		return SystemConfigInstance.getInstance().getFieldInputTypes().findFieldType(inputFormat);
	}

	public FieldDisplayType getFieldDisplayType() {
		if (StringUtil.isStringNullOrEmpty(displayType)) {
			return null;
		}
		return SystemConfigInstance.getInstance().getFieldDisplayTypes().findFieldType(displayType);
	}

	public void addListMapping(DynamicListFieldMapping dlfm) {
		listMappings.add(dlfm);
	}

	public void removeListMapping(DynamicListFieldMapping dlfm) {
		listMappings.remove(dlfm);
	}

	public boolean isControlField() {
		return !isDisplayField();
	}

	public boolean isDisplayField() {
		return display;
	}

	public boolean isDisplayTypeApplicableForHyperlink() {

		return isDisplayTypeApplicableForHyperlink(this.displayType);
	}

	/**
	 * The type must not be null.
	 */
	public boolean isDisplayTypeApplicableForHyperlink(String type) {
		return !(type.equals("BUTTON") || type.equals("TABLE"));
	}

	public boolean isReturnable() {
		return returnable;
	}

	public boolean isWorkflowPriority() {
		return workflowPriority;
	}

	public boolean isEncryptedParameter() {
		return encryptedParameter;
	}

	public boolean isMappedField() {
		if (mappings.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMultipleDisplayType() {
		boolean isMultiple;
		// For display fields, displayType must not be null.
		if (isDisplayField()
				&& (displayType.equals("SELECT") || displayType.equals("RADIO") || displayType.equals("CHECKBOX"))) {
			isMultiple = true;
		} else {
			isMultiple = false;
		}
		return isMultiple;
	}

	public boolean isParameterField() {
		return parameter;
	}

	public void clearMappings()
	{
		// A new table is installed, so a table previously obtained from getMappings keeps its old
		// entries.
		this.mappings = new Hashtable<String, FieldMapping>();  //clear existing mappings
	}

	public void removeMapping(Source source, String mappedInComponentId) {
		mappings.remove(getMappingKey(source.getSourceId(), mappedInComponentId));
	}

	public FieldMapping getMapping(Source source, String mappedInComponentId) {
		return (mappings.get(getMappingKey(source.getSourceId(), mappedInComponentId)));
	}

	public void removeMapping(String sourceId, String mappedInComponentId) {
		mappings.remove(getMappingKey(sourceId, mappedInComponentId));
	}

	public ComponentHolder getContainingComponentHolder() {
		return ComponentHelper.findComponentHolder(rootComponent, _containingComponentHolderId);
	}

	/**
	 * @param newDecimalDigits
	 *            The decimalDigits to set.
	 */
	public void setDecimalDigits(int newDecimalDigits) {
		decimalDigits = newDecimalDigits;
	}

	/**
	 * @param showDigitSeparator
	 *            set if a thousands separator should be shown
	 */
	public void setShowDigitSeparator(boolean showDigitSeparator) {
		this.showDigitSeparator = showDigitSeparator;
	}

	/**
	 * @param defaultValue
	 *            the defaultValue to set.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setDisplay(boolean display) {
		setDisplayField(display);
	}

	public void setReturnable(boolean returnable) {
		this.returnable = returnable;
	}

	public void setWorkflowPriority(boolean workflowPriority) {
		this.workflowPriority = workflowPriority;
	}

	/**
	 * @param displayLength
	 *            The displayLength to set.
	 */
	public void setDisplayLength(int displayLength) {
		this.displayLength = Integer.valueOf(displayLength);
	}
	
	/**
	 * @param displayLength
	 *            The displayLength to set.
	 */
	public void setDisplayLength(Integer displayLength) {
		this.displayLength = displayLength;
	}

	/**
	 * Sets the {@link #displayLength} attribute to the default.
	 * 
	 */
	public void setDisplayLengthDefault() {
		this.displayLength = null;
	}

	/**
	 * Sets the DisplayLength, using the default if the displaylength to set is
	 * equal to the existing field type default.
	 * 
	 * @param displayLength
	 * @param setToDefaultIfEqual
	 */
	public void setDisplayLength(int displayLength, boolean setToDefaultIfEqual) {
		// When the value equals the input type default and the flag is set, null is stored
		// instead. For example, with a type default of 20, passing 20 stores null, so the field
		// keeps following the default of whatever input format it has later. This also requires a
		// non-empty input format.
		if (setToDefaultIfEqual && this.getFieldInputType().getDefaultDisplayLength() == displayLength) {
			this.setDisplayLengthDefault();
		} else {
			this.setDisplayLength(displayLength);
		}
	}

	/**
	 * @param displayType
	 *            The displayType to set.
	 */
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public void setDisplayType(FieldDisplayType type) {
		this.setDisplayType(type.getTypeID());
	}

	/**
	 * @param dynamicListIn
	 *            The dynamicList to set.
	 */
	public void setDynamicList(String dynamicListIn) {
		this.dynamicList = dynamicListIn;
	}

	/**
	 * @param newEncryptedParameter
	 *            The encryptedParameter to set.
	 */
	public void setEncryptedParameter(boolean newEncryptedParameter) {
		encryptedParameter = newEncryptedParameter;
	}

	private void initFieldMappings() {
		mappings = new Hashtable<String, FieldMapping>(3);
	}

	private void initListMappings() {
		listMappings = new Vector<DynamicListFieldMapping>();
	}

	/**
	 * @param form
	 *            The form to set.
	 */
	public void setRootComponent(StandaloneUFSComponent form) {
		this.rootComponent = form;
	}

	/**
	 * @param sourceField
	 *            the field to copy the properties from
	 */
	public void initPropertiesFromField(FormField sourceField) {
		setDisplayType(sourceField.getDisplayType());
		setInputFormat(sourceField.getInputFormat());

		setDisplay(sourceField.isDisplayField());
		setParameter(sourceField.isParameterField());
		setReturnable(sourceField.isReturnable());
		setWorkflowPriority(sourceField.isWorkflowPriority());
		setWorkflowInParameter(sourceField.isWorkflowInParameter());
		setWorkflowOutParameter(sourceField.isWorkflowOutParameter());

		setStaticList(sourceField.getStaticList());
		// The raw value is copied, so a source whose length was left at the default leaves this
		// field following the default too.
		setDisplayLength(sourceField.getDisplayLength2());
		setDefaultValue(sourceField.getDefaultValue());
		setListErrorMessage(sourceField.getListErrorMessage());
		setListErrorType(sourceField.getListErrorType());
		setNoTextAreaRows(sourceField.getNoTextAreaRows());
		setDecimalDigits(sourceField.getDecimalDigits());
		setEncryptedParameter(sourceField.isEncryptedParameter());
		setRound(sourceField.getRound());
		setAlign(sourceField.getAlign());
		setLabelPosition(sourceField.getLabelPosition());
		setCalendar(sourceField.isCalendar());
		setShowDigitSeparator(sourceField.showDigitSeparator());

		// clone properties collection
		properties = sourceField.cloneProperties();
		// clone validators
		this.validators = (FieldValidators) sourceField.validators.clone(this);
	}

	/**
	 * @param newListErrorMessage
	 *            The listErrorMessage to set.
	 */
	public void setListErrorMessage(String newListErrorMessage) {
		listErrorMessage = newListErrorMessage;
	}

	/**
	 * @param newListErrorType
	 *            The listErrorType to set.
	 */
	public void setListErrorType(String newListErrorType) {
		listErrorType = newListErrorType;
	}

	/**
	 * @param newListMappings
	 *            The listMappings to set.
	 */
	public void setListMappings(Vector<DynamicListFieldMapping> newListMappings) {
		listMappings = newListMappings;
	}

	/**
	 * @param newNoTextareaRows
	 *            The noTextAreaRows to set.
	 */
	public void setNoTextAreaRows(int newNoTextareaRows) {
		noTextAreaRows = newNoTextareaRows;
	}

	/**
	 * @param parameter
	 *            The parameter to set.
	 */
	public void setParameter(boolean parameter) {
		this.parameter = parameter;
	}

	/**
	 * @param staticListIn
	 *            The staticList to set.
	 */
	public void setStaticList(String staticListIn) {
		this.staticList = staticListIn;
	}

	void initFieldMappings(int size) {
		mappings = new Hashtable<String, FieldMapping>(size);

	}

	public String getTopic() {
		// The parts are joined without a separator. A root id of "FORM1" and a field id of 12 give
		// "FIELD:FORM112". Requires a root component.
		return FIELD_TOPIC_PREFIX + this.getRootComponent().getId() + fieldId;
	}

	public char getAlign() {
		return align;
	}

	public boolean isAlignVertical() {
		return 'V' == align;
	}

	public char getLabelPosition() {
		return labelPosition;
	}

	public void setAlign(char align) {
		this.align = align;
	}

	public void setLabelPosition(char labelPosition) {
		this.labelPosition = labelPosition;
	}

	@Override
	public String getId() {
		// The field id as a decimal string; for example, 12 gives "12".
		return "" + fieldId;
	}

	public boolean isCalendar() {
		return calendar;
	}

	/**
	 * The calendar is shown only when it is enabled and the input format is a date type.
	 */
	public boolean shouldShowCalendar() {
		return this.isCalendar() && FieldInputTypes.isDate(this.getInputFormat());
	}

	public void setCalendar(boolean b) {
		calendar = b;
	}

	/**
	 * @return Returns the isHtml.
	 */
	public boolean isHtml() {
		return isHtml;
	}

	/**
	 * @param isHtml
	 *            The isHtml to set.
	 */
	public void setHtml(boolean isHtml) {
		this.isHtml = isHtml;
	}

	/*
	 * returns the component name prefix that is on the field, e.g.
	 * MyDeepComp1__MyComp2__
	 * 
	 */
	public String getFullComponentPrefix() {
		// An index of 0 does not count, so a name starting with "__" gives null. For example,
		// "A__B__F1" gives "A__B__".
		int index = fieldName.lastIndexOf("__");
		if (index > 0) {
			return fieldName.substring(0, index + "__".length());
		} else {
			return null;
		}
	}

	/*
	 * returns the component name prefix on the field, but only up to the passed
	 * in component name e.g. for a field like
	 * MyDeepComp1__MyComp2__SOMEFIELD1 and component MyComp2, it will return
	 * MyDeepComp1__MyComp2__;
	 * 
	 */
	public String getPrefixUpToComponent(String componentId) {
		// The match is a suffix test on the prefix built so far. For example, with "A__B__F" and
		// "B", the first pass builds "A" (no match), and the second builds "A__B", which matches
		// and returns "A__B__".
		String name = fieldName;
		String prefix = "";
		int endIndex;
		// while there are still components
		while (name.indexOf("__") > 0) {

			endIndex = name.indexOf("__");
			// get the first component
			prefix += name.substring(0, endIndex);
			// see if it matches passed in component
			if (prefix.endsWith(componentId)) {
				prefix += "__";
				return prefix;
			}
			prefix += "__";
			name = name.substring(endIndex + "__".length());

		}
		// mark that we could not find the component in this field
		return null;

	}

	public int getFieldUserCount() {
		// Returns 0 when the root component is not a Form.
		if (getForm() != null) {
			return getForm().getFieldUsersFor(this).size();
		} else {
			return 0;
		}
	}

	/**
	 * Carry out any config that is specific to the owning component's id. Form
	 * fields don't have to do anything.
	 * 
	 * @param oldComponentId
	 * @param newOwningComponentId
	 */
	public void resetOwningComponentId(String oldComponentId, String newOwningComponentId) {
		// do nothing
	}

	public boolean isWorkflowInParameter() {
		return workflowInParameter;
	}

	public boolean isWorkflowOutParameter() {
		return workflowOutParameter;
	}

	public void setWorkflowInParameter(boolean b) {
		workflowInParameter = b;
	}

	public void setWorkflowOutParameter(boolean b) {
		workflowOutParameter = b;
	}

	public void setDisplayField(boolean display) {
		this.display = display;
	}

	public boolean isSetSingleListValue() {
		return setSingleListValue;
	}

	public void setSetSingleListValue(boolean setSingleListValue) {
		this.setSingleListValue = setSingleListValue;
	}

	public boolean isColumnField() {
		return false;
	}

	/**
	 * Is this a grid control
	 */
	public boolean isTableField() {
		return false;
	}

	/**
	 * @return the listBuildOption
	 */
	public int getListBuildOption() {
		return listBuildOption;
	}

	/**
	 * @param listBuildOption
	 *            the listBuildOption to set
	 */
	public void setListBuildOption(int listBuildOption) {
		this.listBuildOption = listBuildOption;
	}

	/**
	 * @return the requestMandatory
	 */
	public boolean isRequestMandatory() {
		return requestMandatory;
	}

	/**
	 * @param requestMandatory
	 *            the requestMandatory to set
	 */
	public void setRequestMandatory(boolean requestMandatory) {
		this.requestMandatory = requestMandatory;
	}

	/**
	 * Creates the label text belonging to this field and sets its text reference.
	 */
	public void createNewTexts() {
		// Create IdManager
		IdManager manager = new IdManager(SystemConfigInstance.getInstance(), null);
		// The text id is generated from the root component's text assistant. The reference is
		// created even when there is no texts manager.
		AssistantManager assistManager = manager.getComponentTextAssistant(this.rootComponent, null);

		// Assign a new id to the label text reference
		String id = assistManager.generateNewName();
		this.fieldLabelTextReference = new TextReference(id, "Local", this);

		// Only create the text entry if the text manager is initialized
		ComponentTextsManager textsManager = rootComponent.getComponentTextsManager();
		if (textsManager != null) {
			textsManager.createEmptyLocalText(fieldLabelTextReference);
		}
	}

	
	public void deleteOwnedElementTexts() {
		// All three references are passed on, including any that are null.
		ComponentTextsManager textsManager = rootComponent.getComponentTextsManager();
		if (textsManager != null) {
			textsManager.removeTextAssociation(fieldLabelTextReference);			
			textsManager.removeTextAssociation(fieldInfoTextReference);
			textsManager.removeTextAssociation(listHeaderTextReference);
		}
	}
	
	/**
	 * Any id other than the three TEXTIDREF constants returns null.
	 */
	public TextReference getTextReference(int textRefId) {
		switch (textRefId) {
		case TEXTIDREF_FIELD_LABEL:
			return fieldLabelTextReference;
		case TEXTIDREF_FIELD_INFO:
			return fieldInfoTextReference;
		case TEXTIDREF_LIST_HEADER:
			return listHeaderTextReference;
		default:
			return null;
		}
	}

    /**
     * Sets, as the new text reference, the one passed as a parameter
     * 
     * @param textref
     *  
     */
	public void changeTextReference(TextReference textref, int textRefId) {
		// Any id other than the three TEXTIDREF constants is ignored.
		switch (textRefId) {
		case TEXTIDREF_FIELD_LABEL:
			fieldLabelTextReference = textref;
			break;
		case TEXTIDREF_FIELD_INFO:
			fieldInfoTextReference = textref;
			break;
		case TEXTIDREF_LIST_HEADER:
			listHeaderTextReference = textref;
			break;
		}
	}

	/**
	 * Is this a table column
	 */
	public boolean isTableColumn() {
		return false;
	}

	/**
	 * @return the fieldLabelTextReference
	 */
	public TextReference getFieldLabelTextReference() {
		return fieldLabelTextReference;
	}

	/**
	 * @param fieldLabelTextReference
	 *            the fieldLabelTextReference to set
	 */
	public void setFieldLabelTextReference(TextReference fieldLabelTextReference) {
		this.fieldLabelTextReference = fieldLabelTextReference;
	}

	/**
	 * @return the fieldInfoTextReference
	 */
	public TextReference getFieldInfoTextReference() {
		return fieldInfoTextReference;
	}

	/**
	 * @param fieldInfoTextReference
	 *            the fieldInfoTextReference to set
	 */
	public void setFieldInfoTextReference(TextReference fieldInfoTextReference) {
		this.fieldInfoTextReference = fieldInfoTextReference;
	}

	/**
	 * @return the listHeaderTextReference
	 */
	public TextReference getListHeaderTextReference() {
		return listHeaderTextReference;
	}

	/**
	 * @param listHeaderTextReference
	 *            the listHeaderTextReference to set
	 */
	public void setListHeaderTextReference(TextReference listHeaderTextReference) {
		this.listHeaderTextReference = listHeaderTextReference;
	}

	/**
	 * Returns the id of this text container.
	 */
	public String getTextContainerId() {
		return fieldName;
	}

	/**
	 * Returns the name of the text container type.
	 */
	public String getTextContainerTypeName() {
		return "Field";
	}

	/**
	 * Returns true if the field is of "Button" type.
	 * 
	 * @return true if the field is of "Button" type
	 */
	public boolean isButtonField() {
		return StringUtil.areStringsEqual(this.getDisplayType(), "BUTTON");
	}

	public String getHelpDocPage() {
		return "Field_Properties.htm";
	}

	/**
	 * @return the displayFormat
	 */
	public int getDisplayFormat() {
		return displayFormat;
	}

	/**
	 * @param displayFormat
	 *            the displayFormat to set
	 */
	public void setDisplayFormat(int displayFormat) {
		this.displayFormat = displayFormat;
	}

	/**
	 * @return the valuePatternTextOption
	 */
	public int getValuePatternTextOption() {
		return valuePatternTextOption;
	}

	/**
	 * @param valuePatternTextOption
	 *            the valuePatternTextOption to set
	 */
	public void setValuePatternTextOption(int valuePatternTextOption) {
		this.valuePatternTextOption = valuePatternTextOption;
	}

	/**
	 * @return the valuePatternText
	 */
	public String getValuePatternText() {
		return valuePatternText;
	}

	/**
	 * @param valuePatternText
	 *            the valuePatternText to set
	 */
	public void setValuePatternText(String valuePatternText) {
		this.valuePatternText = valuePatternText;
	}

	public String getObjectTypeDescription() {
		return "Field";
	}

	public void copyToFormFragment(FormFragment formFragment, boolean copyTexts) {
		// A field already in the fragment is skipped, so copying it again adds no duplicate. Texts
		// are copied before the field itself.
		if (!formFragment.containsField(this)) {
			copyAssociationsToFragment(formFragment, copyTexts);

			FormField f = shallowCloneForCopy();

			if (f != null) {
				formFragment.addFormField(f);
			}

		}
	}
	
	public void detachFormFragment(FormFragment formFragment, boolean texts) {
		// Texts are removed while the field is still attached, since removal goes through its root
		// component's texts manager.
		removeAssociations(texts);
		rootComponent.removeField(this);
	}

	private void copyAssociationsToFragment(FormFragment fragment, boolean copyTexts) {
		if (copyTexts) {
			getRootComponent().getComponentTextsManager().copyContainerTextsToFragment(this, fragment);
		}
	}
	
	private void removeAssociations(boolean texts) {
		if (texts) {
			getRootComponent().getComponentTextsManager().removeContainerTexts(this);
		}
	}

	
	public FormField shallowCloneForCopy() {
		FormField fClone = null;
		int fieldId = 0;
		try {
			// The copy is made by exporting this field to an in-memory XML element named "Copy"
			// and importing it into a fresh instance. This yields a field that shares no
			// collections with the original.
			TransportProcessor tp = new TransportProcessor(null);
			tp.setCurrentElement(new Element("Copy"));
			this.exportItem(tp);
			FormFieldMigration.exportDynamicListFieldMappings(this, tp);
			
			// makeNewInstance lets subclasses supply their own type, so the copy keeps the
			// concrete class of the original.
			fClone = makeNewInstance();
			// The list mappings start empty, so the dynamic list mappings imported below are the
			// only entries.
			fClone.initListMappings();
			tp.moveToChild("field");
			// The id is read back from the exported "fieldId" attribute, so the copy keeps the
			// same field id as the original.
			fieldId = Integer.parseInt(tp.getValueOfAttribute("fieldId"));
			fClone.setFieldId(fieldId);
			fClone.importItem(tp, null, null);

			// Moves back from the "field" child to the "Copy" element, where the optional
			// "dynamicList" element sits beside it.
			tp.moveUpOneLevel();
			if (tp.moveToOptionalChild("dynamicList")) {
				// Each child of "dynamicList" is one exported mapping. The processor steps into
				// it, imports it and steps back out, so the loop runs once per child.
				int dlfmCount = tp.getChildrenCount();

				for (int j = 0; j < dlfmCount; j++) {
					tp.moveToChildAndRename("dynamicListFieldMapping");
					FormFieldMigration.importDynamicListFieldMappings(fClone, tp);
					tp.moveUpOneLevel();
				}
				tp.moveUpOneLevel();
			} 
		} catch (FormException fe) {
			// On FormException the error is only logged. What has been built so far is returned:
			// null if export failed, otherwise a partly imported instance.
			FormField.log.error("Exception during shallow clone of form field");
			fe.printStackTrace();
		}
		return fClone;
	}
	
	/**
	 * Returns a new instance of a form field that can be populated from the xml content, 
	 * exported using the FormFieldMigration process.
	 * @return a new instance.
	 */	
	protected FormField makeNewInstance()
	{
		// Subclasses override this so that shallowCloneForCopy returns a copy of the same type.
		return new FormField();
	}

	public void textIdsChanged(HashMap<String, String> oldToNewTextReferences) {
		List<TextReference> textRefs = buildUsedTextIdList();
		for (TextReference textRef : textRefs) {
			// Only local texts are renumbered; null references and non-local texts are left as
			// they are.
			if (textRef != null && textRef.isLocalText()) {
				// Update local text ids to their new values
				String oldId = textRef.getTextId();
				String newId = oldToNewTextReferences.get(oldId);
				textRef.setTextId(newId);
			}
		}
	}

	/**
	 * Only runs when a dynamic list is set; an empty string still counts as set. Mappings whose
	 * field id is in the map are renumbered and get this field's own id as primary id.
	 */
	public void fieldIdsChanged(HashMap<Integer, Integer> oldToNewFieldIds, Collection<FormField> newFields, boolean removeIfMissing) {
		if (dynamicList != null) {
			for (Iterator iter = listMappings.iterator(); iter.hasNext();) {
				DynamicListFieldMapping listMapping = (DynamicListFieldMapping) iter.next();
				if (oldToNewFieldIds.containsKey(listMapping.getFieldId())) {
					listMapping.setFieldId(oldToNewFieldIds.get(listMapping.getFieldId()).intValue());
					// Fixes the primary field id in the DynamicListFieldMapping
					listMapping.setPrimaryFieldId(fieldId);
				} else {
					// Without removeIfMissing, mappings whose field id is not in the map are kept
					// unchanged with their old ids. Removal goes through the iterator, so it is
					// done during the loop itself.
					if (removeIfMissing) {
						iter.remove();
					}
				}
			}
		}
	}

	public int attachToComponent(StandaloneUFSComponent component, FormFragment fragment, PasteOptions options,
			FormFragmentPasteStatus status) {
		IdManager idManager;
		// The new id is taken from the target component before anything else, because the mapping
		// loop below stamps it onto every kept mapping.
		int newFieldId = component.getNextFieldId();
		setFieldId(newFieldId);
		String newCompName = ComponentHelper.adjustForNewPastedComponent(fragment, status, this, fieldName);
		// The name is set twice: first adjusted for the paste, then made unique among the target
		// component's fields. Each setFieldName call re-registers the field with the root
		// component held at that moment, which is only switched to the target at the end.
		setFieldName(newCompName);
		// Ensure the name is unique
		idManager = IdManager.getIdManager();
		String newName = idManager.getFieldAssistant(component, false, true, true).makeUnique(fieldName);
		setFieldName(newName);

		// Redirect mappings made in the pasted component names to the target
		// component and drop duplicate mappings
		Hashtable<String, FieldMapping> newMappings = new Hashtable<String, FieldMapping>();
		for (FieldMapping fieldMapping : mappings.values()) {
			if (fragment.componentNamesMatch(fieldMapping.getMappedInComponentId())) {
				fieldMapping.setMappedInComponentId(component.getId());
			}
			// Mappings that the target component already holds are skipped and do not appear in
			// the rebuilt table.
			if (fieldMapping.isDuplicateMapping(component, this)) {
				continue;
			}
			fieldMapping.setFieldId(newFieldId);
			String mappingKey = getMappingKey(fieldMapping);
			newMappings.put(mappingKey, fieldMapping);
		}
		// Might contain fewer mappings than original list of mappings
		mappings = newMappings;

		setRootComponent(component);
		component.addFieldToLists(this);
		status.addPastedObject(this);
		return newFieldId;
	}

	/**
	 * @return the properties
	 */
	public HashMap<String, String> getProperties() {
		return properties;
	}

	/**
	 * Gets the value of the specified property.
	 * 
	 * @param propertyName
	 * @return the value of the specified property.
	 */
	public String getPropertyValue(String propertyName) {
		return properties.get(propertyName);
	}

	/**
	 * Gets the value of the specified property.
	 * 
	 * @param propertyName
	 * @param defaultValue
	 *            default value
	 * @return the value of the specified property. If it is not present,
	 *         returns defaultValue
	 */
	public String getPropertyValue(String propertyName, String defaultValue) {
		String value = properties.get(propertyName);
		return (value == null) ? defaultValue : value;
	}

	/**
	 * Sets the value of a property.
	 * 
	 * @param propertyName
	 * @param propertyValue
	 */
	public void setPropertyValue(String propertyName, String propertyValue) {
		// Null and empty values are removed rather than stored. Afterwards getPropertyValue
		// returns null, or the supplied default.
		if (StringUtil.isStringNullOrEmpty(propertyValue)) {
			// empty properties are not stored
			this.properties.remove(propertyName);
		} else {
			this.properties.put(propertyName, propertyValue);
		}
	}

	/**
	 * @param properties
	 *            the properties to set
	 */
	public void setProperties(HashMap<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * Clones and returns a clone of the properties collection.
	 * 
	 * @return
	 */
	private HashMap<String, String> cloneProperties() {
		HashMap<String, String> propertiesClone = new HashMap<String, String>();

		// supposing that all properties are strings
		for (String key : properties.keySet()) {
			String value = properties.get(key);
			propertiesClone.put(key, value);
		}
		return propertiesClone;
	}
	
	/**
	 * Returns the List Header text of this field.
	 * <p>
	 * 
	 * @param userForm
	 * @throws FormException
	 */
	public String getListHeaderText(FormUserState userForm) throws FormException {
		// See property LIST_HEADER_TEXT_OPTION for possible values.
		
		String headerText = null;
		// A missing option or "System" uses system text 21, and "Custom" uses this field's list
		// header text. "None" and any other value return null.
		String headerTextOption = getPropertyValue(FormField.PROPERTY_LIST_HEADER_TEXT_OPTION);
		if (StringUtil.isStringNullOrEmpty(headerTextOption)
				|| headerTextOption.equals(FormField.LIST_HEADER_TEXT_OPTION_SYSTEM)) {
			headerText = userForm.getRuntimeFormWrapper().getSystemText(SystemText.SELECT_TEXT_ID);
		} else if (headerTextOption.equals(FormField.LIST_HEADER_TEXT_OPTION_CUSTOM)) {
			TextValue listHeaderTv = userForm.getRuntimeFormWrapper().getTextValue(this.getListHeaderTextReference(),
					null, PresConsts.EMPTY_TEXT);
			headerText = listHeaderTv.getText();
		}

		return headerText;
	}

	/**
	 * @return the validators
	 */
	public FieldValidators getValidators() {
		return validators;
	}

	public void updateFieldMappingsForRenamedForm(String newComponentId, String oldComponentId) {
		// The changes are collected first and applied in a second pass because the key depends on
		// the mapped-in component id. Each mapping must be removed under its old key before the id
		// changes, and the table cannot be modified while its values view is being iterated.
		List<FieldMapping> changes = new ArrayList<FieldMapping>();
		for (FieldMapping fm : mappings.values()) {
			if (fm.getMappedInComponentId().equals(oldComponentId)) {
				changes.add(fm);
			}
		}
		for (FieldMapping fm : changes) {
			String oldKey = getMappingKey(fm);
			mappings.remove(oldKey);
			fm.setMappedInComponentId(newComponentId);
			String newKey = getMappingKey(fm);
			mappings.put(newKey, fm);
		}
	}
}
