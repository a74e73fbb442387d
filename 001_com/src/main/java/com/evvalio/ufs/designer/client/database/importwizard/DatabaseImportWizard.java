package com.evvalio.ufs.designer.client.database.importwizard;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.dbResource.DatabaseResourceEditor;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StoredProcedureResourceEntityType;
import com.evvalio.ufs.designer.client.storedProcedure.StoredProcedureEditor;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.client.wizard.WizardPanelDescriptor;
import com.evvalio.ufs.designer.server.DatabaseCommand;
import com.evvalio.ufs.designer.server.DatabaseImportParameters;
import com.evvalio.ufs.designer.server.DatabaseResourceHolder;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.StoredProcedureSource;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A wizard that is used to view database resources from an underlying database to be selected.
 */
public class DatabaseImportWizard extends Wizard
{
    // The editor of whom originated the import. This may be null
    // or in the case of a database resource, or stored procedure
    // resource, this should be that editor.
    private AbstractEditor editor;

    // The database in question.
    private Database database;
    // Database import parameters. After the completion of the wizard, this will be
    // initialised with the database resources that were selected to be imported.
    private DatabaseImportParameters dip = null;
    // If the database import was invoked via a resource editor, then this will
    // contain all the select database resources to be imported, in addition to a
    // subset of those database resources that could be imported through the import
    // wizard.
    private ArrayList<DatabaseResourceHolder> selectedImportItems;

    private WizardPageIntroduction introductionPage;
    private WizardPageDatabaseAndSchemaSelection databaseSelectionPage;
    private WizardPageDatabaseAndSchemaSelection schemaSelectionPage;
    private WizardPageElementSelection elementSelectionPage;
    private WizardPageTableDetails tableDetailsPage;

    private static final String INTRO_PAGE_IDENTIFIER = "Intro";
    private static final String DATABASE_SELECTION_PAGE_IDENTIFIER = "Database Selection";
    private static final String SCHEMA_SELECTION_PAGE_IDENTIFIER = "Schema Selection";
    private static final String ELEMENT_SELECTION_PAGE_IDENTIFIER = "Element Selection";
    private static final String TABLE_DETAILS_PAGE_IDENTIFIER = "Table Details";

    public static final String TITLE = "Database Schema Wizard";

    /**
     * Create a new import wizard for a database.
     */
    public DatabaseImportWizard(AbstractEditor editor, Database database)
    {
        this.editor = editor;
        this.database = database;
        initialiseWizard();
    }

    /**
     * Initiase/validate the wizard and its pages for the selected database.
     */
    protected void initialiseWizard()
    {
        // The catalog and schema lists are fetched before any page is built. If the server returns
        // nothing, the wizard closes with status 2 and no page is created or shown.
        importCatalogsOrSchemas();
        if ( dip == null )
        {
            close(ERROR_RETURN_CODE);
            return;
        }

        // Every page is registered before chainWizardPages sets back and next links on the page
        // objects. The dialog is sized after that and shown last.
        getDialog().setTitle(TITLE);
        addIntroductionPage();
        addDatabaseSelectionPage();
        addSchemaSelectionPage();
        addElementSelectionPage();
        addElementTablesDetailPage();
        chainWizardPages();
        SwingUtil.packAndSetMinimumSize(getDialog());
        getDialog().setLocationRelativeTo(getOwner());
        showModalDialog();
    }

    /**
     * Add the introduction {@link WizardPanelDescriptor}.
     */
    protected void addIntroductionPage()
    {
        introductionPage = new WizardPageIntroduction(this);

        introductionPage.setPanelDescriptorIdentifier( INTRO_PAGE_IDENTIFIER );
        registerWizardPanel( INTRO_PAGE_IDENTIFIER, introductionPage );
        // This link is always set again by chainWizardPages, which depends on catalog and schema
        // support.
        introductionPage.setNextPageIdentifier( DATABASE_SELECTION_PAGE_IDENTIFIER );
    }

    /**
     * Add the database selection page {@link WizardPanelDescriptor}.
     */
    protected void addDatabaseSelectionPage()
    {
        databaseSelectionPage = new WizardPageDatabaseAndSchemaSelection(this, WizardPageDatabaseAndSchemaSelection.TYPE_DATABASE_SELECTION );
        databaseSelectionPage.setPanelDescriptorIdentifier( DATABASE_SELECTION_PAGE_IDENTIFIER );
        registerWizardPanel( DATABASE_SELECTION_PAGE_IDENTIFIER, databaseSelectionPage );
    }

    /**
     * Add the schema selection page {@link WizardPanelDescriptor}.
     */
    protected void addSchemaSelectionPage()
    {
        schemaSelectionPage = new WizardPageDatabaseAndSchemaSelection(this, WizardPageDatabaseAndSchemaSelection.TYPE_SCHEMA_SELECTION );
        schemaSelectionPage.setPanelDescriptorIdentifier( SCHEMA_SELECTION_PAGE_IDENTIFIER );
        registerWizardPanel( SCHEMA_SELECTION_PAGE_IDENTIFIER, schemaSelectionPage );
    }

    /**
     * Add the element selection page {@link WizardPanelDescriptor}.
     */
    protected void addElementSelectionPage()
    {
        elementSelectionPage = new WizardPageElementSelection(this );
        elementSelectionPage.setPanelDescriptorIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
        registerWizardPanel( ELEMENT_SELECTION_PAGE_IDENTIFIER, elementSelectionPage );
    }

    /**
     * Add the table detail page {@link WizardPanelDescriptor}.
     */
    protected void addElementTablesDetailPage()
    {
        tableDetailsPage = new WizardPageTableDetails(this);
        tableDetailsPage.setPanelDescriptorIdentifier( TABLE_DETAILS_PAGE_IDENTIFIER );
        registerWizardPanel( TABLE_DETAILS_PAGE_IDENTIFIER, tableDetailsPage );
    }

    /**
     * Link the pages together, skipping the catalog and/or schema selection pages
     * when the database does not support them.
     */
    private void chainWizardPages()
    {
        AbstractDatabaseImportWizardPage page = null;
        // There are four paths: catalog and schema, catalog only, schema only, or neither. Pages
        // left out are still registered but nothing links to them. Every path starts on the
        // introduction page and ends at the table details page with FINISH.
        if ( dip.isSupportsCatalogs() )
        {
            if ( dip.isSupportsSchemas() )
            {
                introductionPage.setNextPageIdentifier( DATABASE_SELECTION_PAGE_IDENTIFIER );
                databaseSelectionPage.setBackPageIdentifier( INTRO_PAGE_IDENTIFIER );
                databaseSelectionPage.setNextPageIdentifier( SCHEMA_SELECTION_PAGE_IDENTIFIER );
                schemaSelectionPage.setBackPageIdentifier( DATABASE_SELECTION_PAGE_IDENTIFIER );
                schemaSelectionPage.setNextPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
                elementSelectionPage.setBackPageIdentifier( SCHEMA_SELECTION_PAGE_IDENTIFIER );
                elementSelectionPage.setNextPageIdentifier( TABLE_DETAILS_PAGE_IDENTIFIER );
                tableDetailsPage.setNextPageIdentifier( WizardPanelDescriptor.FINISH );
                tableDetailsPage.setBackPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
                setCurrentPanel( INTRO_PAGE_IDENTIFIER );
            }
            else
            {
                introductionPage.setNextPageIdentifier( DATABASE_SELECTION_PAGE_IDENTIFIER );
                databaseSelectionPage.setBackPageIdentifier( INTRO_PAGE_IDENTIFIER );
                databaseSelectionPage.setNextPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
                elementSelectionPage.setBackPageIdentifier( DATABASE_SELECTION_PAGE_IDENTIFIER );
                elementSelectionPage.setNextPageIdentifier( TABLE_DETAILS_PAGE_IDENTIFIER );
                tableDetailsPage.setNextPageIdentifier( WizardPanelDescriptor.FINISH );
                tableDetailsPage.setBackPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
                setCurrentPanel( INTRO_PAGE_IDENTIFIER );
            }
        }
        else if ( dip.isSupportsSchemas() )
        {
            introductionPage.setNextPageIdentifier( SCHEMA_SELECTION_PAGE_IDENTIFIER );
            schemaSelectionPage.setBackPageIdentifier( INTRO_PAGE_IDENTIFIER );
            schemaSelectionPage.setNextPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
            elementSelectionPage.setBackPageIdentifier( SCHEMA_SELECTION_PAGE_IDENTIFIER );
            elementSelectionPage.setNextPageIdentifier( TABLE_DETAILS_PAGE_IDENTIFIER );
            tableDetailsPage.setNextPageIdentifier( WizardPanelDescriptor.FINISH );
            tableDetailsPage.setBackPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
            setCurrentPanel( INTRO_PAGE_IDENTIFIER );
        }
        else
        {
            introductionPage.setNextPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
            elementSelectionPage.setBackPageIdentifier( INTRO_PAGE_IDENTIFIER );
            elementSelectionPage.setNextPageIdentifier( TABLE_DETAILS_PAGE_IDENTIFIER );
            tableDetailsPage.setNextPageIdentifier( WizardPanelDescriptor.FINISH );
            tableDetailsPage.setBackPageIdentifier( ELEMENT_SELECTION_PAGE_IDENTIFIER );
            setCurrentPanel( INTRO_PAGE_IDENTIFIER );
        }
    }

    /**
     * Returns the editor whom invoked the import wizard, null if no editor opened the wizard.
     */
    public AbstractEditor getEditor()
    {
        return editor;
    }

    /**
     * Status 1 is not 0, so aboutToClose closes without storing any selections.
     */
    public void cancel()
    {
        close( CANCEL_RETURN_CODE );
    }

    /**
     * Get the list of schemas or catalogs on which to import entity types.
     */
    public void importCatalogsOrSchemas()
    {
        // The wait cursor is ended in finally, so a failing server call does not leave it showing.
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        wait.start();

        try
        {
            DatabaseCommand clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
            clientCommand.addParameter( "IMPORT1", database );
            // On the call from initialiseWizard, dip is still null, so only the database is sent.
            if ( dip != null )
                clientCommand.addParameter( "IMPORT_PARMS", dip );
            clientCommand.setReadOnly( true );
            // Replaces dip with the server result, which may be null. initialiseWizard treats null
            // as failure.
            dip = (DatabaseImportParameters) ServerCommander.Instance().callServer( clientCommand );
        }
        finally
        {
            wait.end();
        }
    }

    /**
     * Import the tables and views for a particular schema or catalog. Also import all stored proc names
     * if relevant.
     */
    public void importSchema2()
    {
        // Three calls are made in order: tables, views, then stored procedure names. Each one
        // sends the dip returned by the call before it and replaces dip with its own result.
        DatabaseCommand clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
        clientCommand.addParameter( "IMPORT2", database );
        clientCommand.addParameter( "IMPORT_PARMS", dip );
        clientCommand.addParameter( "TYPE", "TABLE" );
        clientCommand.setReadOnly( true );
        dip = (DatabaseImportParameters) ServerCommander.Instance().callServer( clientCommand );

        clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
        clientCommand.addParameter( "IMPORT2", database );
        clientCommand.addParameter( "IMPORT_PARMS", dip );
        clientCommand.addParameter( "TYPE", "VIEW" );
        clientCommand.setReadOnly( true );
        dip = (DatabaseImportParameters) ServerCommander.Instance().callServer( clientCommand );

        // Stored procedure names are requested only when the returned parameters say the database
        // supports them. supportsStoredProcedures later checks whether the names are present.
        if ( dip.isSupportsStoredProcedures() )
        {
            clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
            clientCommand.addParameter( "IMPORT2A", database );
            clientCommand.addParameter( "IMPORT_PARMS", dip );
            clientCommand.setReadOnly( true );
            dip = (DatabaseImportParameters) ServerCommander.Instance().callServer( clientCommand );
        }
    }

    /**
     * Import the resources selected.
     */
    public void importResources( StringBuffer messages )
    {
        // Order matters. importSchema3 may replace dip, and importSchema3A then reads its
        // selections from that returned dip, or from the original when none is returned.
        DatabaseImportParameters original = dip;
        importSchema3( messages );
        if ( dip == null )
            dip = original;
        importSchema3A( messages );
    }

    /**
     * If a database resource editor (for example) initiated an import
     * then this method should be completed (instead of the other methods)
     * if we are to import a resource where it currently exists in the select
     * resource list box.
     */
    public DBSource importSingleDatabaseResource()
    {
        // Only the first selection is sent; any others are ignored. This needs at least one
        // selection in dip.
        DatabaseResourceHolder selectedTable = dip.getTableAndViewSelections().get( 0 );

        DatabaseCommand clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
        clientCommand.addParameter( "IMPORT_SINGLE_DBSOURCE", database );
        clientCommand.addParameter( "IMPORT_PARMS", dip );
        clientCommand.addParameter( "SEL", selectedTable );
        // The result is returned directly and dip is left unchanged. Unlike the listing calls,
        // this command is not marked read-only.
        return (DBSource) ServerCommander.Instance().callServer( clientCommand );
    }

    /**
     * If a stored procedure editor initiated an import
     * then this method should be completed (instead of the other methods)
     * if we are to import a resource where it currently exists in the selected
     * resource list box.
     */
    public StoredProcedureSource importSingleStoredProcedureResource()
    {
        // Only the first selection is sent here too, so at least one selection must be present.
        DatabaseResourceHolder selectedTable = dip.getTableAndViewSelections().get( 0 );

        DatabaseCommand clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
        clientCommand.addParameter( "IMPORT_SINGLE_SPSOURCE", database );
        clientCommand.addParameter( "IMPORT_PARMS", dip );
        clientCommand.addParameter( "SEL", selectedTable );
        return (StoredProcedureSource) ServerCommander.Instance().callServer( clientCommand );
    }
    /**
     * Import ufs resources for tables and views.
     */
    public void importSchema3( StringBuffer messages )
    {
        DatabaseResourceEntityType dbEntityType = DesignerState.inst().entityTypes().getDatabaseResourceEntityType();
        // Stored procedures are excluded here because importSchema3A imports them. When no table
        // or view is selected, no server call is made and nothing is appended to messages.
        Vector<DatabaseResourceHolder> selections = new Vector<DatabaseResourceHolder>();
        Iterator<DatabaseResourceHolder> iter = dip.getTableAndViewSelections().iterator();
        while ( iter.hasNext() )
        {
           DatabaseResourceHolder holder = iter.next();
           if ( !holder.isStoredProc() )
                selections.add( holder );
        }
        if ( selections.isEmpty() )
            return;
        DatabaseCommand clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
        clientCommand.addParameter( "IMPORT3", database );
        clientCommand.addParameter( "IMPORT_PARMS", dip );
        clientCommand.addParameter( "SEL", selections );
        // dip is replaced by the server result. A null result, or one with no returned selections,
        // gives "Import failed" with no trailing newline.
        dip = (DatabaseImportParameters) ServerCommander.Instance().callServer( clientCommand );

        //OK we must now add these resource to the entity type state and post info messages
        if ( dip != null && dip.getReturnedSelections() != null )
        {
            Enumeration<DatabaseResourceHolder> en = dip.getReturnedSelections().elements();
            while ( en.hasMoreElements() )
            {
                DatabaseResourceHolder selection = en.nextElement();
                String sel = selection.getImportAsName();
                // Only newly created resources are added to the entity type store. Replaced ones
                // are only reported.
                if ( !selection.isReplace() )
                {
                    dbEntityType.addToStore( sel);
                    messages.append( "Database resource created : " + sel );
                }
                else
                    messages.append( "Database resource replaced : " + sel );

                // The warning is added only when no where clause was created, the table type is 0
                // and the holder is not tables-only.
                if ( !selection.isWhereClauseCreated()  && selection.getTableType() == DatabaseResourceHolder.TYPE_TABLE
                        && !selection.isTablesOnly() )
                    messages.append( " - warning: no where clause specified - updates will be applied to all rows" );

                // Each returned resource gets exactly one line in messages.
                messages.append( "\n" );
            }
        }
        else
            messages.append( "Import failed" );
    }

    /**
     * Import ufs resources for stored procedures.
     */
    public void importSchema3A( StringBuffer messages )
    {
        StoredProcedureResourceEntityType storeProcEntityType = DesignerState.inst().entityTypes().getStoredProcedureEntityType();
        Vector<DatabaseResourceHolder> selections = new Vector<DatabaseResourceHolder>();
        Iterator<DatabaseResourceHolder> iter = dip.getTableAndViewSelections().iterator();
        while ( iter.hasNext() )
        {
           DatabaseResourceHolder holder = iter.next();
           // Only stored procedure holders are kept, the opposite of the filter in importSchema3.
           if ( holder.isStoredProc() )
                selections.add( holder );
        }
        if ( selections.isEmpty() )
            return;

        DatabaseCommand clientCommand = new DatabaseCommand( ServerCommander.Instance().getSessionId() );
        clientCommand.addParameter( "IMPORT3A", database );
        clientCommand.addParameter( "IMPORT_PARMS", dip );
        clientCommand.addParameter( "SEL", selections );
        // dip is replaced by the server result. Any failure is reported as "Import failed" with no
        // trailing newline.
        dip = (DatabaseImportParameters) ServerCommander.Instance().callServer( clientCommand );

        //OK we must now add these resource to the entity type state and post info messages
        if ( dip != null && dip.getReturnedSelections() != null )
        {
            Enumeration<DatabaseResourceHolder> en = dip.getReturnedSelections().elements();
            while ( en.hasMoreElements() )
            {
                DatabaseResourceHolder selection = en.nextElement();
                String sel = selection.getImportAsName();
                if ( !selection.isReplace() )
                {
                    // Only newly created stored procedure resources go into the store. Replaced
                    // ones are only reported.
                    storeProcEntityType.addToStore( sel );
                    messages.append( "Stored procedure resource created : " + sel );
                }
                else
                    messages.append( "Stored procedure resource replaced : " + sel );
                messages.append( "\n" );
            }
        }
        else
            messages.append( "Import failed" );
    }

    /**
     * Returns all of the user selections, this should be set prior to calling
     * any of the import methods.
     */
    public DatabaseImportParameters getDip()
    {
        return dip;
    }

    /**
     * Set the return information from the import wizard.
     */
    public void setDip( DatabaseImportParameters dip )
    {
        this.dip = dip;
    }

    /**
     * Returns true if the editor used to initiate the import wizard is a database
     * resource editor.
     */
    public boolean isDatabaseResourceEditor()
    {
        return editor != null && editor instanceof DatabaseResourceEditor;
    }

    /**
     * Returns true if the editor used to initiate the import wizard is a stored procedure editor.
     */
    public boolean isStoredProcedureEditor()
    {
        return editor != null && editor instanceof StoredProcedureEditor;
    }

    /**
     * Returns true if the import process was initialised via a database resource or stored
     * procedure editor.
     */
    public boolean isSingleItemImport()
    {
        // True when a database resource editor or a stored procedure editor opened the wizard.
        return isDatabaseResourceEditor() || isStoredProcedureEditor();
    }

    /**
     * Returns the database associated with the import.
     */
    public Database getDatabase()
    {
        return database;
    }

    /**
     * Set a list of additional database resources to import if the editor used to
     * view the import wizard is the database resource editor.
     */
    public void setSelectedImportItems( ArrayList<DatabaseResourceHolder> selectedImportItems )
    {
        this.selectedImportItems = selectedImportItems;
    }

    /**
     * Get a list of additional database resources to import if the editor used to
     * view the import wizard is the database resource editor.
     */
    public ArrayList<DatabaseResourceHolder> getSelectedImportItems()
    {
        return selectedImportItems;
    }

    /**
     * This will return the name of the calling resource (database resource or
     * stored procedure resource) - if the import wizard was used as the result
     * of an operation initiated from a resource editor. Otherwise this will be
     * null.
     */
    public String getCallersResourceName()
    {
        // Returns the id of the source open in the calling editor, or null when no such editor
        // opened the wizard.
        if ( isDatabaseResourceEditor() )
            return ((DatabaseResourceEditor) editor).getSource().getId();
        else if ( isStoredProcedureEditor() )
            return ((StoredProcedureEditor) editor).getSource().getId();
        return null;
    }

    /**
     * Returns true if stored procedure names are available in the import parameters,
     * always false when invoked from a database resource editor.
     */
    public boolean supportsStoredProcedures()
    {
        // A database resource editor never offers stored procedures, even when names were
        // returned.
        if (isDatabaseResourceEditor())
            return false;
        return dip.getSpNames() != null;
    }

    /**
     * Returns true unless the wizard was invoked from a stored procedure editor.
     */
    public boolean supportsTables()
    {
        return !isStoredProcedureEditor();
    }

    /**
     * Finish the wizard, collating the results.
     */
    @Override
    protected boolean aboutToClose( int s )
    {
        // Only status 0 is handled; any other status closes without touching dip.
        switch( s )
        {
           case FINISH_RETURN_CODE :
                    // Selections are copied into dip before validation, so they are stored even
                    // when validation fails and the dialog stays open.
                    dip.setTableAndViewSelections( tableDetailsPage.getSelectedResources() );
                    // Imports from a resource editor skip table details validation.
                    if ( isDatabaseResourceEditor() || isStoredProcedureEditor() )
                        return true;

                    return tableDetailsPage.validatePanel();
        }
        return true;
    }
}
