package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.mapping.BusinessView;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * Base frame for designer functions whose work is done on a StandaloneUFSComponent held in
 * rootComponent; subclasses choose the concrete component type by overriding
 * createNewStandaloneUFSComponent.
 */
public abstract class FieldsOnlyFunctionFrame extends DesignerFunctionFrame
	implements Serializable {
	/**
	* constructor
	*/
	public FieldsOnlyFunctionFrame(Entity entity) {
		super(entity);
	}

	/**
	* Perform any actions required before returning a Form that was just loaded for development
	*/
	protected void completeForDevelopment() {}

	protected String getComponentWord() {
		return "Component";
	}

	protected StandaloneUFSComponent rootComponent;
	protected String projectId;

	protected void updateFieldMappingsForRenamedForm(
		String newFormName,
		String sourceFormName) {
		getRootComponent().updateFieldMappingsForRenamedForm(
			newFormName,
			sourceFormName);
	}

	/**
	 * The project id is set after construction here, whereas the Form override passes it to the
	 * constructor.
	 */
	protected StandaloneUFSComponent createNewStandaloneUFSComponent(
		String elementId,
		String projectId) {
		StandaloneUFSComponent comp =
			new StandaloneUFSComponent(elementId);
		comp.setProjectId(projectId);
		return comp;
	}

	/**
	 * Check that every field of the root component has a name,
	 * displaying an error message for the first one that does not.
	 * @return boolean all fields are named
	 */
	protected boolean checkFields() {
		//check not null field name
		Enumeration e = getRootComponent().getFields().elements();
		while (e.hasMoreElements()) {
			FormFieldI f = (FormFieldI) e.nextElement();
			// Checking stops at the first unnamed field, so at most one error message is shown per
			// call.
			if (StringUtil.isStringNullOrEmpty(f.getFieldName())) {
				// Column is tested before table, so a field reporting both is described as a
				// column field.
				String message =
					f.isColumnField()
						? "Column field"
						: f.isTableField()
						? "Table field"
						: "Form field";
				DesignerHelper.displayErrorMessage(
					applet.getDesktop(),
					MessageFormat.format(
						"{0} name cannot be blank",
						message));
				return false;
			}
		}
		return true;
	}

	public StandaloneUFSComponent getRootComponent() {
		return rootComponent;
	}

	public Form getForm() {
		// Returns null whenever the root is not a Form, including when no root component is set
		// yet.
		if (getRootComponent() instanceof Form)
			return (Form) getRootComponent();
		else
			return null;
	}

	/** 
	* Return an Object representing the function
	* which knows how to persist itself
	*/
	Object getFunctionObject() {
		return getRootComponent();
	}

	/**
	* Return the type of the function
	*/
	String getFunctionType() {
		return "COMPONENT";
	}

	/**
	* Return the URL of the HTML help page relevant to this type of function
	*/
	public String getHelpPage() {
		return "doc/Form_Editor.htm";
	}

	/**
	* Validate that the given string value is of the given input type
	*
	* @param fieldInputType The input type to validate against
	* @param newValue The value to validate
	* @param errorHeading The heading to prepend to the validation error message
	* @param allowEmptyValues Whether to allow empty strings as valid values
	*
	* @return Whether the value is valid for the input type
	*/
	static boolean validateFieldValue(
		FieldInputType fieldInputType,
		String newValue,
		String errorHeading,
		boolean allowEmptyValues) {
		//A null or empty value?
		if (StringUtil.isStringNullOrEmpty(newValue)) {
			// An empty value returns here without showing any message, even when it is rejected.
			return allowEmptyValues;
		}
		//See if we can correctly set the value on a system value of the correct type
		SystemValue sv = fieldInputType.makeSystemValue(null);
		// A throwaway system value of the input type does the conversion; only a conversion
		// failure is reported, and any other exception propagates.
		try {
			sv.setInternalValue(newValue);
			return true;
		} catch (FormValueConversionException e) {
			DesignerHelper.displayErrorMessage(
				applet.getDesktop(),
				errorHeading
					+ System.getProperty("line.separator")
					+ e.getMessage());
			return false;
		}
	}

	public BusinessView getBusinessViewFromServer(String businessViewName) {
		BusinessViewCommand clientCommand =
			new BusinessViewCommand(
				ServerCommander.Instance().getSessionId());
		// The server reads the view name under the BROWSE parameter, and its reply is cast to
		// BusinessView.
		clientCommand.addParameter("BROWSE", businessViewName);
		return (BusinessView) ServerCommander.Instance().callServer(
			clientCommand);
	}

	/**
	 * Only the first hyphen counts; for "TAB-COL-X" this returns 3, and -1 when there is no
	 * hyphen.
	 */
	public int getIndexOfPrefixSeparator(String fieldName) {
		int result = -1;
		int separatorIndex = fieldName.indexOf("-");
		if (separatorIndex > -1) {
			result = separatorIndex;
		}
		return result;
	}

	/**
	 * Drops everything up to the first hyphen: "TAB-COL-X" becomes "COL-X", "TAB-" becomes "" and
	 * a name without a hyphen comes back unchanged. The name must not be null.
	 */
	public String removeTableColumnPrefix(String name) {
		String result = name;
		int index = getIndexOfPrefixSeparator(name);
		if (index != -1) {
			result = name.substring(index + 1, name.length());
		}
		return result;
	}
}
