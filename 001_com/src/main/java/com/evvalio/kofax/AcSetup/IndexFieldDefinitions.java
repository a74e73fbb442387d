package com.evvalio.kofax.AcSetup;


/**
 * Container of the index field definitions of a document class.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class IndexFieldDefinitions implements java.io.Serializable
{
    private java.util.ArrayList<IndexFieldDefinition> indexFieldDefinition = new java.util.ArrayList<IndexFieldDefinition>();

    public IndexFieldDefinition[] getIndexFieldDefinition()
    {
        return indexFieldDefinition.toArray(new IndexFieldDefinition[indexFieldDefinition.size()]);
    }

    public void setIndexFieldDefinition(IndexFieldDefinition[] values)
    {
        indexFieldDefinition.clear();
        indexFieldDefinition.addAll(java.util.Arrays.asList(values));
    }

    public void addIndexFieldDefinition(IndexFieldDefinition value)
    {
        indexFieldDefinition.add(value);
    }

}
