/*
 * Describes one validator: its id, texts, whether it is required, its property type, its Java
 * class and script function, and the field input types it applies to, each with a default property
 * value. Identity is the id alone, and the validator object is made from the class name by
 * reflection.
 */
package com.evvalio.ufs.configuration;

import com.evvalio.ufs.kernel.validation.Validator;

import java.util.HashMap;

public class ValidatorConfig {
    public final static String ANY = "ANY";
    public final static String NOPROP = "NOPROP";
    private String id;
    private String name;
    private String description;
    private boolean required;
    private String propertyType;
    private String validatorClass;
    private int errorTextItemID;
    private String jsFunction;
    private int jsErrorTextItemID;
    /**
     * Its key set is the list of supported input types; each value is the default property value
     * for that type and may be null.
     */
    private HashMap inputTypeIDToDefaultValue;

    public ValidatorConfig(String id, String name, String description, boolean required, String propertyType,
                           String validatorClass, int errorTextItemID, String jsFunction, int jsErrorTextItemID) {
        this.inputTypeIDToDefaultValue = new HashMap();
        this.id = id;
        this.name = name;
        this.description = description;
        this.required = required;
        this.propertyType = propertyType;
        this.validatorClass = validatorClass;
        this.errorTextItemID = errorTextItemID;
        this.jsFunction = jsFunction;
        this.jsErrorTextItemID = jsErrorTextItemID;
    }

    public void addFieldInputType(String inputTypeID, String defaultPropertyValue) {
        inputTypeIDToDefaultValue.put(inputTypeID, defaultPropertyValue);
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValidatorClass() {
        return validatorClass;
    }

    public int getErrorTextItemID() {
        return errorTextItemID;
    }

    public String getJsFunction() {
        return jsFunction;
    }

    public int getJsErrorTextItemID() {
        return jsErrorTextItemID;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Returns null both for an unsupported input type and for one registered with a null default;
     * supportsType tells the two apart.
     */
    public String getDefaultPropertyValue(String inputType) {
        return (String) inputTypeIDToDefaultValue.get(inputType);
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String toString() {
        return name;
    }

    /**
     * Two configs with the same id are equal whatever their other fields hold. hashCode uses the
     * same id, so sets and map keys keep one entry per id.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ValidatorConfig)) return false;
        return id.equals(((ValidatorConfig) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public boolean supportsType(String inputType) {
        return inputTypeIDToDefaultValue.containsKey(inputType);
    }

    /**
     * Resolves the class by name on every call and makes a new instance with its no-argument
     * constructor.
     */
    public Validator instantiateValidator_throws() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        Class vcls = Class.forName(getValidatorClass());
        return (Validator) vcls.newInstance();
    }

    /**
     * Any failure, including a class that is not a Validator, returns null instead of throwing.
     */
    public Validator instantiateValidator(){
        try {
            return instantiateValidator_throws();
        } catch (Exception e) {
            return null;
        }
    }



}
