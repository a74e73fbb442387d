package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.database.DatabaseEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.UFSObject;

/**
 * The DatabaseFunctionFrame class displays a frame for managing Databases.
 * 
 */
public class DatabaseFunctionFrame extends DesignerFunctionFrame
{
    private Database database;
    private DatabaseEditor editor;

    /**
     * Constructor for a new database frame.
     * 
     * @param entity The entity used as the basis for this frame.
     */
    public DatabaseFunctionFrame(Entity entity)
    {
        super(entity);
    }

    /**
     * Initialises the frame by loading the database from the server.
     * 
     * @exception ServerRequestException An exception that has occured
     *                processing this request on the server.
     */
    public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
    {
		// The Database menu is set up in each init method rather than the constructor, so every
		// init path must call it.
		setupFunctionMenu("Database", 'D');
        database = (Database) retrieveEntity();
        setupPanelDisplay();
    }

    public void initWithCopy(Entity copyReq, Object[] args) throws ServerRequestException, EntityReadOnlyException
    {
		setupFunctionMenu("Database", 'D');
         // The copy is read read-only, and its database id is set to this frame's entity id before
         // createEntity. The new entity therefore does not keep the source's id.
         database = (Database) ServerCall.retrieveEntity_readOnly(copyReq);
         database.setDatabaseId(entity.getIdentity());
         ServerCall.createEntity(entity, null, database, false);

         ServerCall.editEntity(entity);
         setupPanelDisplay();
    }    
    
    /**
     * Initialises the frame using the specified database.
     * 
     * @param database The database.
     * @exception ServerRequestException An exception that has occured
     *                processing this request on the server.
     */
    public void initWithObject(UFSObject database) throws ServerRequestException
    {
		setupFunctionMenu("Database", 'D');
        // Takes a database already in hand. Only editEntity is called; nothing is created on the
        // server.
        this.database = (Database) database;
        ServerCall.editEntity(entity);
        setupPanelDisplay();
    }
    
    /**
     * Get the database object.
     * 
     * @return Database
     */
    public Database getDatabase()
    {
        return database;
    }
    
    /**
     * Get the object being edited.
     * 
     * @return function object
     */
    Object getFunctionObject()
    {
        return database;
    }
    
    /**
     * Get the type of function that this fram is managing.
     * 
     * @return the function type
     */
    String getFunctionType()
    {
        return "DATABASE";
    }
    
    /**
     * Get the path of the help page to load for this frame.
     * 
     * @return help page path
     */
    public String getHelpPage()
    {
        return "doc/Database_Connections.htm";
    }

	/**
	 * Asks the properties editor to setup the frame.
	 */
    void setupPanelDisplay()
    {
        // A null database leaves the editor and content pane unset.
        if (database != null)
        {
            editor = new DatabaseEditor(this);
            setContentPane(editor.makeContentPanel());
        }
    }

    /**
     * Validate the function before it is saved
     *
     * @return true if the data in the properties panel is valid
     */
    protected boolean validateFunction()
    {
        return editor.validate();
    }
}
