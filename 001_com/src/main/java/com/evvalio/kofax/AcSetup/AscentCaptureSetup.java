package com.evvalio.kofax.AcSetup;


/**
 * The whole setup: the version of the capture database, batch classes and document classes.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class AscentCaptureSetup implements java.io.Serializable
{
    private String databaseVersion;

    public String getDatabaseVersion()
    {
        return databaseVersion;
    }

    public void setDatabaseVersion(String databaseVersion)
    {
        this.databaseVersion = databaseVersion;
    }

    private java.util.ArrayList<BatchClasses> batchClasses = new java.util.ArrayList<BatchClasses>();

    public BatchClasses[] getBatchClasses()
    {
        return batchClasses.toArray(new BatchClasses[batchClasses.size()]);
    }

    public void setBatchClasses(BatchClasses[] values)
    {
        batchClasses.clear();
        batchClasses.addAll(java.util.Arrays.asList(values));
    }

    public void addBatchClasses(BatchClasses value)
    {
        batchClasses.add(value);
    }

    private java.util.ArrayList<DocumentClasses> documentClasses = new java.util.ArrayList<DocumentClasses>();

    public DocumentClasses[] getDocumentClasses()
    {
        return documentClasses.toArray(new DocumentClasses[documentClasses.size()]);
    }

    public void setDocumentClasses(DocumentClasses[] values)
    {
        documentClasses.clear();
        documentClasses.addAll(java.util.Arrays.asList(values));
    }

    public void addDocumentClasses(DocumentClasses value)
    {
        documentClasses.add(value);
    }

}
