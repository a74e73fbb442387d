/*
 * Holds a project's id and the highest message id used so far, and keeps that counter in step with
 * the projects table of the repository database. The constructor that takes a proxy reads the
 * counter from the repository; when asked, it also lists the project's forms and action scripts,
 * or its components for GLOBAL. The plain constructor only sets the starting range. Every database
 * method gets its own connection from the proxy's factory, binds projectId, and closes its
 * resources in finally, ignoring close errors. incrementMessageIdHighUsed changes only the
 * in-memory value, so the new value reaches the database only through a later saveProject or
 * updateProject.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.NamedVector;
import com.evvalio.ufs.designer.server.FormDesignerException;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Represents a processing context, or project, for forms, messages and action scripts.
 */

public class Project extends UFSObject implements Serializable
{
	/**
	 * Last message id handed out. The plain constructor starts it at the range start. The
	 * repository constructor starts it at the int default of 0 and overwrites it with the stored
	 * value if a row is found.
	 */
	private int messageIdHighUsed; 
	private String projectId;
	/**
	 * Null unless the withDependents constructor filled it. For GLOBAL it holds component ids; for
	 * any other project it holds form ids.
	 */
	private NamedVector components;
	/**
	 * Null until getListOfScripts runs, which happens only in the withDependents constructor.
	 */
	private NamedVector scripts;
	/**
	 * Only read and written through isReadOnly and setReadOnly; no database method here stores or
	 * loads it.
	 */
	private boolean readOnly;

	/**
	 * Selects every column, but loadProjectFromRepository reads only message_id_high_used.
	 */
	private static final String FETCH_PROJECT_SQL = "select * from projects where project_id = ? ";
	private static final String DELETE_PROJECT_SQL = "delete from projects where project_id = ?";
	private static final String INSERT_PROJECT_SQL = "insert into projects (project_id, message_id_high_used) values ( ?, ?)";
	/**
	 * The counter alias is the column name that projectExistsInRepository reads.
	 */
	private static final String PROJECT_EXISTS_SQL = "select count(*) AS counter from projects where project_id = ?";	
	private static final String UPDATE_PROJECT_SQL = "update projects set message_id_high_used = ? where project_id = ?";

	/**
	 * Package-visible table and column names used when the form and component list queries are
	 * built.
	 */
	static final String FORMS_TABLENAME = "forms";  
	static final String COMPONENTS_TABLENAME = "ufs_components";  

	static final String FORM_ID_COLUMN_NAME = "form_id";
	static final String COMPONENT_ID_COLUMN_NAME = "component_id";	
	static final String FETCH_SCRIPTS_SQL = "select action_script_id from action_scripts where project_id = ? order by action_script_id";
	static final String FETCH_MESSAGES_SQL = "select distinct message_id from messages where project_id = ? order by message_id";
	private static final String DELETE_SCRIPTS_SQL = "delete from action_scripts where project_id = ?";
	private static final String DELETE_MESSAGES_SQL = "delete from messages where project_id = ?";
	public static final String SYSTEM = "SYSTEM";
	/**
	 * Range starts for new projects. A user project's first incrementMessageIdHighUsed gives 1001;
	 * GLOBAL's first gives 100001.
	 */
	public static final int START_USER_MESSAGE_RANGE = 1000;	
	public static final int START_GLOBAL_MESSAGE_RANGE = 100000;

public Project(String projectIdIn)
{		
	projectId = projectIdIn;
	// The call is made on the literal, so a null id falls into the user range instead of throwing.
	if ("GLOBAL".equals(projectId))
		this.messageIdHighUsed = START_GLOBAL_MESSAGE_RANGE;
	else
		this.messageIdHighUsed = START_USER_MESSAGE_RANGE; 
}


/** Returns an Entity form of this object */
	public static Entity makeEntity(String projectId)
	{
		// Builds the entity from the id alone, without reading the repository.
		return new Entity(projectId, "ET_BUSINESS_PROJECT");
	}
/**
 * Returns a vector of forms in the project, but only if the object was built with the
 * 'withDependents' contructor override; otherwise null is returned.
 */
public Vector getComponents()
{
	return components;
}
/**
 * Returns a vector of components in the project
 */
private NamedVector getListOfComponents(IUFSServletContextProxy proxy)	throws FormException
{
	NamedVector compVector = new NamedVector("Components");
	// Only projectId is bound as a parameter; the table and column names come from the constants
	// above.
	String stmtSql =
	"select " + COMPONENT_ID_COLUMN_NAME + " from " + COMPONENTS_TABLENAME + 
	" where project_id = ? order by " + COMPONENT_ID_COLUMN_NAME;
	Connection con = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;	             
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(stmtSql);
		stmt.setString(1, projectId);
		rs = stmt.executeQuery();
		// Rows arrive ordered by component_id. When no rows match, the result is an empty vector,
		// not null.
		while(rs.next())
			compVector.add(rs.getString("component_id"));
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "SQL error on statement " + stmtSql, false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormDesignerException("SQL error reading list of project forms from repository database, " +
			se.getMessage()); // notify user
	}    
	finally
	{
		// Each close has its own try, so a failure closing the result set still lets the statement
		// and connection close.
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}
	return compVector;
}
/**
 * Returns a vector of forms in the project
 */
protected NamedVector getListOfForms(IUFSServletContextProxy proxy)	throws FormException
{
	NamedVector compVector = new NamedVector("Forms");
	// Passes a fresh vector to the overload below, which appends the form ids to it.
	return getListOfForms(proxy, compVector);
}
/**
 * Returns a vector of forms in the project
 */
protected NamedVector getListOfForms(IUFSServletContextProxy proxy,	NamedVector compVector) throws FormException
{	             
	// Same pattern as the component list, but against the forms table and form_id.
	String stmtSql =
	"select " + FORM_ID_COLUMN_NAME + " from " + FORMS_TABLENAME + 
	" where project_id = ? order by " + FORM_ID_COLUMN_NAME;
	Connection con = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;	             
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(stmtSql);
		stmt.setString(1, projectId);
		rs = stmt.executeQuery();
		// Appends after any entries the caller's vector already holds, so the list is only sorted
		// when the vector started empty.
		while(rs.next())
			compVector.add(rs.getString("form_id"));
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "SQL error on statement " + stmtSql, false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormDesignerException("SQL error reading list of project forms from repository database, " +
			se.getMessage()); // notify user
	}    
	finally
	{
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}
	return compVector;
}
/**
 * Loads the list of action scripts in the project into the scripts vector.
 */
private void getListOfScripts(IUFSServletContextProxy proxy) throws FormException
{
	// The field is replaced before the query runs. If the query fails, scripts is left as an empty
	// vector rather than keeping an older list.
	scripts = new NamedVector("Scripts");	
	Connection con = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;	             
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(FETCH_SCRIPTS_SQL);
		stmt.setString(1, projectId);
		rs = stmt.executeQuery();
		while(rs.next())
			scripts.add(rs.getString("action_script_id"));
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SCRIPTS_SQL, false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormDesignerException("SQL error reading list of project scripts from repository database, " +
			se.getMessage()); // notify user
	}    
	finally
	{
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}
}
public int getMessageIdHighUsed() {
	return messageIdHighUsed;
}
public java.lang.String getProjectId() {
	return projectId;
}
/**
 * Returns a vector of action scripts in the project
 */
public Vector getScripts() {
	return scripts;
}
public int incrementMessageIdHighUsed() 
{
	// Pre-increment in memory only: a value of 1000 becomes 1001, and 1001 is returned.
	messageIdHighUsed++;
	return messageIdHighUsed;
}
/**
 * If no row matches, messageIdHighUsed keeps its current value. If several rows match, the last
 * one read wins. SQL errors are logged and rethrown.
 */
private void loadProjectFromRepository(IUFSServletContextProxy proxy) throws FormException
{
	Connection con = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;	             
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(FETCH_PROJECT_SQL);
		stmt.setString(1, projectId);
		rs = stmt.executeQuery();
		while(rs.next())
			messageIdHighUsed = rs.getInt("message_id_high_used");
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PROJECT_SQL, false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormDesignerException("SQL error reading project from repository database, " +
			se.getMessage()); // notify user
	}    
	finally
	{
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}
}
/**
 * Insert only. saveProject deletes any existing row first, so this normally writes the single row
 * for the id.
 */
private void saveProjectToRepository(IUFSServletContextProxy proxy) throws FormException
{		
	Connection con = null;
	PreparedStatement stmt = null;
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(INSERT_PROJECT_SQL);
		stmt.setString(1, projectId);
		// Stores whatever counter value this object holds at the moment of the call.
		stmt.setInt(2, messageIdHighUsed);
		stmt.executeUpdate();		
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "Error inserting project record", false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormConstructionException("SQL error saving project, " +
			se.getMessage()); // notify user
	}
	finally
	{
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}

	con = null;
	stmt = null;
}
public void setMessageIdHighUsed(int newMessageIdHighUsed) {
	messageIdHighUsed = newMessageIdHighUsed;
}
public void setProjectId(String newProjectId) {
	projectId = newProjectId;
}
/**
 * Loads the project from the repository.
 * @param projectId String whose value cannot be null
 * @param withDependents. If set true, the components (or forms) and action scripts of the
 * project are also loaded.
 */

public Project(String projectId, IUFSServletContextProxy proxy, boolean withDependents) throws FormException
{		
	// The field is set before loading because every query below binds it.
	this.projectId = projectId;
	// The counter is loaded first and stays 0 if the project has no row.
	loadProjectFromRepository(proxy);
	if (withDependents)
	{
		// The id parameter must be non-null here. GLOBAL reads ufs_components; every other project
		// reads the forms table.
		if (projectId.equals("GLOBAL"))
			components = getListOfComponents(proxy);
		else
			components = getListOfForms(proxy);
		// Scripts are loaded for GLOBAL and for ordinary projects alike.
		getListOfScripts(proxy);
	}
}
/**
 * Removes every message row of the project; the project row and its scripts are untouched.
 */
public void deleteMessagesFromRepository(IUFSServletContextProxy proxy) throws FormException
{		
	Connection con = null;
	PreparedStatement stmt = null;
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(DELETE_MESSAGES_SQL);
		stmt.setString(1, projectId);
		stmt.executeUpdate();		
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "Error deleting messages within project", false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormConstructionException("SQL error deleting messages within project, " +
			se.getMessage()); // notify user
	}
	finally
	{
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}
}
/**
 * Removes only the projects row; the project's messages and scripts stay in their tables.
 */
public void deleteProjectFromRepository(IUFSServletContextProxy proxy) throws FormException
{		
	Connection con = null;
	PreparedStatement stmt = null;
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(DELETE_PROJECT_SQL);
		stmt.setString(1, projectId);
		stmt.executeUpdate();		
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "Error deleting project record", false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormConstructionException("SQL error deleting project record, " +
			se.getMessage()); // notify user
	}
	finally
	{
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}
}
/**
 * Removes every action script row of the project; other tables are untouched.
 */
public void deleteScriptsFromRepository(IUFSServletContextProxy proxy) throws FormException
{		
	Connection con = null;
	PreparedStatement stmt = null;
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(DELETE_SCRIPTS_SQL);
		stmt.setString(1, projectId);
		stmt.executeUpdate();		
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "Error deleting scripts within project", false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormConstructionException("SQL error deleting scripts within project, " +
			se.getMessage()); // notify user
	}
	finally
	{
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e) {} //swallow
	}
}
/**
 * Answers false both when no row exists and when the query fails, so a database error looks the
 * same as a missing project.
 */
public boolean projectExistsInRepository(IUFSServletContextProxy proxy) throws FormException
{		
	PreparedStatement stmt = null;
	Connection con = null;
	ResultSet rs = null;        
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(PROJECT_EXISTS_SQL);
		stmt.setString(1, projectId);
    	rs = stmt.executeQuery();
    	int count = 0;
    	// count(*) yields a single row, so the loop reads it once. If no row came back, count
    	// would stay 0.
    	while (rs.next())
			count = rs.getInt("counter");
		return count > 0;
	}
	catch (SQLException se)
	{
		ELogger.log(Level.ERROR, "SQL error on statement " + PROJECT_EXISTS_SQL, false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
     	// The error is logged and swallowed here, unlike the other methods, which rethrow.
     	return false;   
	}
	finally
	{
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (Exception e) {} //swallow
	}
}
/**
 * Delete then insert, each on its own connection. The result is one row holding the current
 * counter, whether or not a row existed before.
 */
public void saveProject(IUFSServletContextProxy proxy) throws FormException
{
	// Save to database		
	deleteProjectFromRepository(proxy);
	saveProjectToRepository(proxy);	
}
/**
 * Rewrites only the counter. If the project has no row, the update changes nothing and raises no
 * error.
 */
public void updateProject(IUFSServletContextProxy proxy) throws FormException
{
	Connection con = null;
	PreparedStatement stmt = null;
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		stmt = con.prepareStatement(UPDATE_PROJECT_SQL);
		stmt.setInt(1, messageIdHighUsed);
		stmt.setString(2, projectId);
		stmt.executeUpdate();		
	}
	catch(SQLException se)
	{
		ELogger.log(Level.ERROR, "Error updating project record", false);
		ELogger.log(Level.ERROR, se.getMessage(), false);
		throw new FormConstructionException("SQL error updating project record, " +
			se.getMessage()); // notify user
	}
	finally
	{
		try
		{
			if (stmt != null)
				stmt.close();
		}
		catch (SQLException e) {} //swallow
		try
		{
			if (con != null)
				con.close();
		}
		catch (Exception e) {} //swallow
	}
}
/**
 * Like saveProject, but it also clears the project's messages after deleting the row and before
 * inserting the new one.
 */
public void saveProjectForMessagesOBSOLETE(IUFSServletContextProxy proxy) throws FormException
{
	// Save to database		
	deleteProjectFromRepository(proxy);
	deleteMessagesFromRepository(proxy);
	saveProjectToRepository(proxy);	
}

// true means the Project is not modifiable
public boolean isReadOnly() {
	return readOnly;
}

public void setReadOnly(boolean readOnly) {
	this.readOnly = readOnly;
}

}
