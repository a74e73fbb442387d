/*
 * Holds one document class of the setup file as a bean: a name plus four lists, namely the index
 * field definition containers, the form type containers, the custom storage strings and the
 * validation plug-in associations. Each list is a private ArrayList. Its getter returns a new
 * array copy, its set method replaces the contents, its add method appends one element and its
 * clear method empties it.
 */
package com.evvalio.kofax.AcSetup;


/**
 * A document class (one per form): index field definitions, form types, custom storage strings and validation plug-in associations.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class DocumentClass implements java.io.Serializable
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

    private java.util.ArrayList<IndexFieldDefinitions> indexFieldDefinitions = new java.util.ArrayList<IndexFieldDefinitions>();

    public IndexFieldDefinitions[] getIndexFieldDefinitions()
    {
        // toArray fills a fresh array of exactly the list size, so changing the returned array
        // leaves the list unchanged; an empty list gives a zero-length array.
        return indexFieldDefinitions.toArray(new IndexFieldDefinitions[indexFieldDefinitions.size()]);
    }

    public void setIndexFieldDefinitions(IndexFieldDefinitions[] values)
    {
        // Clears first, so the set replaces the contents rather than appending to them; a null
        // array makes Arrays.asList throw NullPointerException after the list is already emptied.
        indexFieldDefinitions.clear();
        indexFieldDefinitions.addAll(java.util.Arrays.asList(values));
    }

    public void addIndexFieldDefinitions(IndexFieldDefinitions value)
    {
        // Duplicates and nulls are appended as given; nothing here checks them.
        indexFieldDefinitions.add(value);
    }

    public void clearIndexFieldDefinitions()
    {
        indexFieldDefinitions.clear();
    }

    private java.util.ArrayList<FormTypes> formTypes = new java.util.ArrayList<FormTypes>();

    public FormTypes[] getFormTypes()
    {
        return formTypes.toArray(new FormTypes[formTypes.size()]);
    }

    public void setFormTypes(FormTypes[] values)
    {
        formTypes.clear();
        formTypes.addAll(java.util.Arrays.asList(values));
    }

    public void addFormTypes(FormTypes value)
    {
        formTypes.add(value);
    }

    public void clearFormTypes()
    {
        formTypes.clear();
    }

    private java.util.ArrayList<String> documentClassCustomStorageStrings = new java.util.ArrayList<String>();

    /**
     * The string lists copy out the same way: the array is new, and the strings in it are the same
     * objects.
     */
    public String[] getDocumentClassCustomStorageStrings()
    {
        return documentClassCustomStorageStrings.toArray(new String[documentClassCustomStorageStrings.size()]);
    }

    public void setDocumentClassCustomStorageStrings(String[] values)
    {
        documentClassCustomStorageStrings.clear();
        documentClassCustomStorageStrings.addAll(java.util.Arrays.asList(values));
    }

    public void addDocumentClassCustomStorageString(String value)
    {
        documentClassCustomStorageStrings.add(value);
    }

    public void clearDocumentClassCustomStorageStrings()
    {
        documentClassCustomStorageStrings.clear();
    }

    private java.util.ArrayList<String> validationPluginAssociations = new java.util.ArrayList<String>();

    public String[] getValidationPluginAssociations()
    {
        return validationPluginAssociations.toArray(new String[validationPluginAssociations.size()]);
    }

    public void setValidationPluginAssociations(String[] values)
    {
        validationPluginAssociations.clear();
        validationPluginAssociations.addAll(java.util.Arrays.asList(values));
    }

    public void addValidationPluginAssociation(String value)
    {
        validationPluginAssociations.add(value);
    }

    public void clearValidationPluginAssociations()
    {
        validationPluginAssociations.clear();
    }

}
