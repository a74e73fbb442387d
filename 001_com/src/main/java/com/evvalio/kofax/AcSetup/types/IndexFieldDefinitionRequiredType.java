package com.evvalio.kofax.AcSetup.types;

/**
 * The "required" attribute of an index field definition: 0 (optional) or 1 (required), in the
 * enumeration style Castor uses (valueOf and toString give the attribute text).
 */
public class IndexFieldDefinitionRequiredType implements java.io.Serializable
{
    public static final IndexFieldDefinitionRequiredType VALUE_0 = new IndexFieldDefinitionRequiredType("0");
    public static final IndexFieldDefinitionRequiredType VALUE_1 = new IndexFieldDefinitionRequiredType("1");

    private final String value;

    private IndexFieldDefinitionRequiredType(String value)
    {
        this.value = value;
    }

    public static IndexFieldDefinitionRequiredType valueOf(String string)
    {
        if ("0".equals(string)) return VALUE_0;
        if ("1".equals(string)) return VALUE_1;
        throw new IllegalArgumentException(string + " is not a valid IndexFieldDefinitionRequiredType");
    }

    public String toString()
    {
        return value;
    }

    private Object readResolve()
    {
        return valueOf(value);
    }
}
