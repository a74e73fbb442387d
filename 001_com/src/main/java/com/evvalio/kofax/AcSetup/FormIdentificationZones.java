package com.evvalio.kofax.AcSetup;


/**
 * Container of the zones that identify a form type (names of the zones).
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class FormIdentificationZones implements java.io.Serializable
{
    private java.util.ArrayList<String> formIdentificationZone = new java.util.ArrayList<String>();

    public String[] getFormIdentificationZone()
    {
        return formIdentificationZone.toArray(new String[formIdentificationZone.size()]);
    }

    public void setFormIdentificationZone(String[] values)
    {
        formIdentificationZone.clear();
        formIdentificationZone.addAll(java.util.Arrays.asList(values));
    }

    public void addFormIdentificationZone(String value)
    {
        formIdentificationZone.add(value);
    }

}
