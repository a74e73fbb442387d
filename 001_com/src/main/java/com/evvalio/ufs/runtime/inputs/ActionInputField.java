/*
 * Action (submit) field on the output page. It is serialized as 'A' plus its name, which
 * InboundInputField.deserialize reads back as an action. It is rendered as an eb.InputAction
 * script instance carrying the name, the validation flag and onSubmit.
 */
package com.evvalio.ufs.runtime.inputs;

import com.evvalio.ufs.utility.jsScripting.JSNewInstance;

import java.io.PrintWriter;

    // un-enterable field.  A JS form element is MADE
public class ActionInputField extends InputField{


    private boolean doOptValidation;
    private String onSubmit;

    public ActionInputField(String name,boolean doOptValidation, String onSubmit) { super(name);
        this.doOptValidation = doOptValidation;
        this.onSubmit = onSubmit;
    }

    public boolean isDoOptValidation() {
        return doOptValidation;
    }

    public String getOnSubmit() {
        return onSubmit;
    }

    public void serialize(PrintWriter out) {
        out.print("A");
        out.print(getName());
    }

     public JSNewInstance makeJSNewInstance() {
        return new JSNewInstance("eb.InputAction", getName(), isDoOptValidation(),getOnSubmit() );
    }


}
