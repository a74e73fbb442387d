package com.evvalio.kofax.AcSetup;


/**
 * Container of the form types of a document class.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class FormTypes implements java.io.Serializable
{
    private java.util.ArrayList<FormType> formType = new java.util.ArrayList<FormType>();

    public FormType[] getFormType()
    {
        return formType.toArray(new FormType[formType.size()]);
    }

    public void setFormType(FormType[] values)
    {
        formType.clear();
        formType.addAll(java.util.Arrays.asList(values));
    }

    public void addFormType(FormType value)
    {
        formType.add(value);
    }

}
