/*
 * Enterable input field that holds page metadata and an ordered list of validators, and
 * makeJSNewInstance turns it into an eb.Input script instance. Serialization is inherited from
 * InputField, so the field is written as 'I' plus its name. Every validator added before
 * makeJSNewInstance is called is included, each converted by its own makeJSNewInstance.
 */
package com.evvalio.ufs.runtime.inputs;

import com.evvalio.ufs.utility.jsScripting.JSNewInstance;

import java.util.ArrayList;

// enterable field.


public class EnterableInputField extends InputField{

    private String group;
    private String description;
    private boolean enabled;
    private String inputType;
    private boolean isMandatory;
    private String onChange;
    private String changeAction;
    private String standardFocusClass;
    private String errorFocusClass;

    /**
     * Starts empty, and the order of addValidator calls is the order of the script array.
     */
    private ArrayList<InputValidator> validators;

    public EnterableInputField(String id, String name, String group, boolean enabled, String description, String inputType,
                               boolean isMandatory, String onChange, String changeAction, String standardFocusClass,
                               String errorFocusClass) {
        super(name);
        this.group = group;
        this.enabled = enabled;
        this.description = description;
        this.inputType = inputType;
        this.isMandatory = isMandatory;
        this.onChange = onChange;
        this.changeAction = changeAction;
        this.standardFocusClass = standardFocusClass;
        this.errorFocusClass = errorFocusClass;
        this.validators = new ArrayList<InputValidator>();
    }


    public String getGroup() {
        return group;
    }

    public String getDescription() {
        return description;
    }

    public String getInputType() {
        return inputType;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getOnChange() {
        return onChange;
    }

    public String getChangeAction() {
        return this.changeAction;
    }

    public String getStandardFocusClass() {
        return standardFocusClass;
    }

    public String getErrorFocusClass() {
        return this.errorFocusClass;
    }

    public void addValidator(InputValidator validator) {
        validators.add(validator);
    }

    /**
     * Returns the live list, so changes the caller makes to it affect later script output.
     */
    public ArrayList<InputValidator> getValidators() {
        return validators;
    }

    public JSNewInstance makeJSNewInstance() {

        // The two focus classes travel as one two-element array, with the standard class first and
        // the error class second.
        String[] colours = new String[]{getStandardFocusClass(),getErrorFocusClass()};
        // The arguments are positional: name, group, enabled, description, input type, mandatory,
        // onChange, changeAction, the focus-class array, then the validators.
        return new JSNewInstance("eb.Input", getName(), getGroup() , isEnabled(), getDescription(),
            getInputType(), isMandatory(),getOnChange(),getChangeAction(),
            colours , makeValidatorArray() );
    }



    private JSNewInstance[] makeValidatorArray() {
        JSNewInstance[] allValidators;
        ArrayList<InputValidator> validators = getValidators();
        // With no validators this returns null rather than an empty array, so the script instance
        // gets null in that slot.
        if (validators.size() == 0) {
            return null;
        }

        allValidators  = new JSNewInstance[validators.size()];
        for (int i = 0; i < validators.size(); i++) {
            allValidators[i]=validators.get(i).makeJSNewInstance();
        }
        return allValidators;
    }

}
