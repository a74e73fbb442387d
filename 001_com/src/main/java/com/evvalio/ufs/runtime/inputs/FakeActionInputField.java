/*
 * Variant of ActionInputField that serializes the same way, as 'A' plus its name, but renders as
 * an eb.FakeInputAction script instance with invokeSetValue added after the action arguments.
 */
package com.evvalio.ufs.runtime.inputs;

import com.evvalio.ufs.utility.jsScripting.JSNewInstance;

    // un-enterable field.  A JS form element is MADE
public class FakeActionInputField extends ActionInputField {

    private String invokeSetValue ;

    public FakeActionInputField(String name, boolean doOptValidation, String onSubmit, String invokeSetValue) {
        super(name, doOptValidation, onSubmit);
        this.invokeSetValue = invokeSetValue;
    }

    public String getInvokeSetValue() {
        return invokeSetValue;
    }

    public JSNewInstance makeJSNewInstance() {
        return new JSNewInstance("eb.FakeInputAction", getName(), isDoOptValidation(),getOnSubmit(), getInvokeSetValue() );
    }



}
