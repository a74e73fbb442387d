/*
 * Declares what the shared field code needs from a runtime field control. It covers the field
 * definition and its control, and the value to display for a request. It covers paired getters and
 * setters for the hyperlink, mandatory, valid and immediate-validation flags, each read and
 * written against a user state. It also covers the HTML id, name, title, group and change handler
 * of the edit input, and the cell and data highlight styles.
 */
package com.evvalio.ufs.runtime.runtimeControls.fields;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.inputs.InboundInputField;

public interface CommonRuntimeFieldInterface {
	FormField getField();

	BaseFieldControl getFieldControl();

	String getPresentationValue(Request request);

	boolean isHyperlink(FormUserState userState);

	void setHyperlink(FormUserState userState, Boolean isHyperlink);

	boolean isMandatory(FormUserState userState);

	void setMandatory(FormUserState userState, Boolean isMandatory);

	void setStagedValueInvalid(Request request, boolean invalid);

	/**
	 * Builds a deferred action for a value returned by a dynamic list; in the implementation shown
	 * it returns null when the field's list has no additional return fields.
	 */
	Executable makeDynamicListAdditionalValueExecutable(HeadlessUserState userState, String value, InboundInputField inboundInputField) throws FormException;

	boolean isValid(FormUserState formUserState);

	void setValid(FormUserState formUserState, Boolean valid);

	boolean isImmediateValidation(FormUserState formUserState);

	void setImmediateValidation(FormUserState formUserState, Boolean immediateValidation);

	String getEditHTMLElementId(FormUserState userState);

	/**
	 * The two flags let one field yield different element names, one for immediate-validation
	 * submissions and one for hidden inputs.
	 */
	String getEditHTMLElementName(FormUserState userState, boolean immediateValidation, boolean hidden);

	String getEditHTMLElementTitle(FormUserState userState) throws FormException;

	String getEditHTMLGroupName(FormUserState userState);

	String getEditHTMLOnChange(FormUserState userState);

	boolean isHTMLInputEnabled(HeadlessUserState userState);

	String getCellHighlightStyle(Request request);

	String getDataHighlightStyle(Request request);
}
