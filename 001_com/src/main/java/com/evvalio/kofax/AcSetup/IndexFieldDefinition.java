package com.evvalio.kofax.AcSetup;


/**
 * An index field: its name, field type name and whether it is required.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class IndexFieldDefinition implements java.io.Serializable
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

    private String fieldTypeName;

    public String getFieldTypeName()
    {
        return fieldTypeName;
    }

    public void setFieldTypeName(String fieldTypeName)
    {
        this.fieldTypeName = fieldTypeName;
    }

    private com.evvalio.kofax.AcSetup.types.IndexFieldDefinitionRequiredType required;

    public com.evvalio.kofax.AcSetup.types.IndexFieldDefinitionRequiredType getRequired()
    {
        return required;
    }

    public void setRequired(com.evvalio.kofax.AcSetup.types.IndexFieldDefinitionRequiredType required)
    {
        this.required = required;
    }

}
