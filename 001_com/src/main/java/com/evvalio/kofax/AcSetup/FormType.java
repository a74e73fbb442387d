package com.evvalio.kofax.AcSetup;


/**
 * A form type: its name, sample image directory, identification and index zones.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class FormType implements java.io.Serializable
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    private String sampleImageDirectoryNumber;

    public String getSampleImageDirectoryNumber()
    {
        return sampleImageDirectoryNumber;
    }

    public void setSampleImageDirectoryNumber(String sampleImageDirectoryNumber)
    {
        this.sampleImageDirectoryNumber = sampleImageDirectoryNumber;
    }

    private java.util.ArrayList<FormIdentificationZones> formIdentificationZones = new java.util.ArrayList<FormIdentificationZones>();

    public FormIdentificationZones[] getFormIdentificationZones()
    {
        return formIdentificationZones.toArray(new FormIdentificationZones[formIdentificationZones.size()]);
    }

    public void setFormIdentificationZones(FormIdentificationZones[] values)
    {
        formIdentificationZones.clear();
        formIdentificationZones.addAll(java.util.Arrays.asList(values));
    }

    public void addFormIdentificationZones(FormIdentificationZones value)
    {
        formIdentificationZones.add(value);
    }

    private java.util.ArrayList<IndexZones> indexZones = new java.util.ArrayList<IndexZones>();

    public IndexZones[] getIndexZones()
    {
        return indexZones.toArray(new IndexZones[indexZones.size()]);
    }

    public void setIndexZones(IndexZones[] values)
    {
        indexZones.clear();
        indexZones.addAll(java.util.Arrays.asList(values));
    }

    public void addIndexZones(IndexZones value)
    {
        indexZones.add(value);
    }

}
