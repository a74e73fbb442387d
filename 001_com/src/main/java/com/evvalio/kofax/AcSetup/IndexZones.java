package com.evvalio.kofax.AcSetup;


/**
 * Container of the index zones of a form type.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class IndexZones implements java.io.Serializable
{
    private java.util.ArrayList<IndexZone> indexZone = new java.util.ArrayList<IndexZone>();

    public IndexZone[] getIndexZone()
    {
        return indexZone.toArray(new IndexZone[indexZone.size()]);
    }

    public void setIndexZone(IndexZone[] values)
    {
        indexZone.clear();
        indexZone.addAll(java.util.Arrays.asList(values));
    }

    public void addIndexZone(IndexZone value)
    {
        indexZone.add(value);
    }

}
