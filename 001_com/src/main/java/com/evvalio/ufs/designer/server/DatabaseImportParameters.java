/*
 * Serializable bean that carries the state of a database import: capability flags and terms for
 * the source DBMS, the catalog and schema names to pick from, the chosen catalog and schema, the
 * table, view and stored-procedure names found, and the selected resources. Every member is a
 * plain field with a getter and setter, so nothing here keeps the fields consistent with each
 * other. For example, callers must keep selectedCatalog and selectedSchema in step with the name
 * lists themselves. The collection getters return the stored reference, so changes made through
 * them alter this object.
 */
package com.evvalio.ufs.designer.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * No constructor is declared, so every boolean starts false and every String and collection field
 * starts null; readers such as getTableNames must allow for null until the matching setter has
 * run.
 */
public class DatabaseImportParameters implements Serializable
{
    /**
     * The three supports flags are independent switches; no setter here clears or fills the
     * matching name lists, so a false supportsCatalogs can sit beside a non-empty catalogNames.
     */
    private boolean supportsCatalogs;
    private boolean supportsSchemas;
    private boolean supportsStoredProcedures;
    private String schemaTerm;
    private String catalogTerm;
    private String catalogSeparator;
    private String dbmsType;
    /**
     * The name-list setters store the given Vector reference as is.
     */
    private Vector<String> schemaNames;
    private Vector<String> catalogNames;
    private String selectedSchema;
    private String selectedCatalog;
    private Vector<String> tableNames;
    private Vector<String> viewNames;
    private Vector<String> spNames;
    /**
     * Table and view selections use an ArrayList while returnedSelections uses a Vector; both hold
     * DatabaseResourceHolder entries but are separate lists, so filling one leaves the other
     * unchanged.
     */
    private ArrayList<DatabaseResourceHolder> tableAndViewSelections;
    private Vector<DatabaseResourceHolder> returnedSelections;
    /**
     * Plain flag set by callers; it is not derived from spNames or from either selection list.
     */
    private boolean spSelectionsMade;
    private String initialCatalog;
    private String initialUser;


    public String getCatalogTerm()
    {
        return catalogTerm;
    }

    public String getDbmsType()
    {
        return dbmsType;
    }

    public String getSchemaTerm()
    {
        return schemaTerm;
    }

    public boolean isSupportsCatalogs()
    {
        return supportsCatalogs;
    }

    public boolean isSupportsSchemas()
    {
        return supportsSchemas;
    }

    public void setCatalogTerm(String value)
    {
        catalogTerm = value;
    }

    public void setDbmsType(String value)
    {
        dbmsType = value;
    }

    public void setSchemaTerm(String value)
    {
        schemaTerm = value;
    }

    public void setSupportsCatalogs(boolean value)
    {
        supportsCatalogs = value;
    }

    public void setSupportsSchemas(boolean value)
    {
        supportsSchemas = value;
    }

    public String getSelectedCatalog()
    {
        return selectedCatalog;
    }

    public String getSelectedSchema()
    {
        return selectedSchema;
    }

    public void setSelectedCatalog(String value)
    {
        selectedCatalog = value;
    }

    public void setSelectedSchema(String value)
    {
        selectedSchema = value;
    }

    public String getCatalogSeparator()
    {
        return catalogSeparator;
    }

    public void setCatalogSeparator(String value)
    {
        catalogSeparator = value;
    }

    public Vector<String> getCatalogNames()
    {
        return catalogNames;
    }

    public Vector<String> getSchemaNames()
    {
        return schemaNames;
    }

    public void setCatalogNames(Vector<String> value)
    {
        catalogNames = value;
    }

    public void setSchemaNames(Vector<String> value)
    {
        schemaNames = value;
    }

    public Vector<String> getSpNames()
    {
        return spNames;
    }

    public Vector<String> getTableNames()
    {
        return tableNames;
    }

    public Vector<String> getViewNames()
    {
        return viewNames;
    }

    public void setSpNames(Vector<String> value)
    {
        spNames = value;
    }

    public void setTableNames(Vector<String> value)
    {
        tableNames = value;
    }

    public void setViewNames(Vector<String> value)
    {
        viewNames = value;
    }

    public ArrayList<DatabaseResourceHolder> getTableAndViewSelections()
    {
        return tableAndViewSelections;
    }

    public void setTableAndViewSelections(ArrayList<DatabaseResourceHolder> value)
    {
        this.tableAndViewSelections = value;
    }

    public Vector<DatabaseResourceHolder> getReturnedSelections()
    {
        return returnedSelections;
    }

    public void setReturnedSelections(Vector<DatabaseResourceHolder> value)
    {
        this.returnedSelections = value;
    }

    public boolean isSpSelectionsMade()
    {
        return spSelectionsMade;
    }

    public void setSpSelectionsMade(boolean value)
    {
        this.spSelectionsMade = value;
    }

    public boolean isSupportsStoredProcedures()
    {
        return supportsStoredProcedures;
    }

    public void setSupportsStoredProcedures(boolean value)
    {
        this.supportsStoredProcedures = value;
    }

    public String getInitialCatalog()
    {
        return initialCatalog;
    }

    public void setInitialCatalog(String initialCatalog)
    {
        this.initialCatalog = initialCatalog;
    }

    public String getInitialUser()
    {
        return initialUser;
    }

    public void setInitialUser(String initialUser)
    {
        this.initialUser = initialUser;
    }
}
