package com.evvalio.kofax.AcSetup;


/**
 * Container of the batch classes.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class BatchClasses implements java.io.Serializable
{
    private java.util.ArrayList<BatchClass> batchClass = new java.util.ArrayList<BatchClass>();

    public BatchClass[] getBatchClass()
    {
        return batchClass.toArray(new BatchClass[batchClass.size()]);
    }

    public void setBatchClass(BatchClass[] values)
    {
        batchClass.clear();
        batchClass.addAll(java.util.Arrays.asList(values));
    }

    public void addBatchClass(BatchClass value)
    {
        batchClass.add(value);
    }

}
