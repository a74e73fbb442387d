/*
 * Holds one validation rule (function, error message and property) and converts it into an
 * eb.Validator script instance with those three values in that order, for use by
 * EnterableInputField.
 */
package com.evvalio.ufs.runtime.inputs;

import com.evvalio.ufs.utility.jsScripting.JSNewInstance;

public class InputValidator {
    private String function;
    private String errMsg;
    private String property;

    public InputValidator(String function,String errMsg,String property) {
        this.function = function;
        this.errMsg = errMsg;
        this.property = property;
    }

    public String getFunction() { return function; }

    public String getErrMsg() {
        return errMsg;
    }

    public String getProperty() {
        return property;
    }

    public JSNewInstance makeJSNewInstance() {
        return new JSNewInstance("eb.Validator",getFunction(),getErrMsg(),getProperty());
    }
}
