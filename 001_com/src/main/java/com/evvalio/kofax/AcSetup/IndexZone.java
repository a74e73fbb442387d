package com.evvalio.kofax.AcSetup;


/**
 * A zone of the page read into an index field, linked to its definition by name.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class IndexZone implements java.io.Serializable
{
    private String indexFieldDefinitionName;

    public String getIndexFieldDefinitionName()
    {
        return indexFieldDefinitionName;
    }

    public void setIndexFieldDefinitionName(String indexFieldDefinitionName)
    {
        this.indexFieldDefinitionName = indexFieldDefinitionName;
    }

}
