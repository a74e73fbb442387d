/*
 * Reads, writes and removes a standalone component and its dependent rows in a relational
 * repository over JDBC, and answers lookups about which other repository items a form or component
 * refers to. Saving is a full replace: save runs deleteAll to remove the component row and the
 * child tables keyed by form_id, then saveAll inserts everything again from the in-memory
 * component, both on one caller-supplied connection. Loading fetches the main row through
 * PersistenceHelper and the inner CommonPersistence adapter, then fills texts, events, business
 * views, fields, pages, holders, metadata and properties in a fixed order. The public static
 * lookups each open and close their own connection and return plain collections of ids. Protected
 * SQL getters, bind methods and populate methods are the hooks a subclass overrides, and
 * CommonPersistence routes the helper's callbacks back to them.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.component.ComponentAssociation;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FieldValidators;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.FormMetadata;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.Version;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.utility.PersistenceConstants;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentDeleteable;
import com.evvalio.ufs.utility.PersistentLoadable;
import com.evvalio.ufs.utility.PersistentSaveable;
import com.evvalio.ufs.utility.PersistentUpdateable;
import com.evvalio.ufs.utility.ProfileTimer;
import com.evvalio.ufs.validation.Event;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class is responsible for loading, saving and deleting a
 * StandaloneUFSComponent in the repository.
 */
public class StandaloneUFSComponentRepository implements PersistenceConstants
{	
	/**
	 * Holders placed inside this component, keyed by the containing component; setLocalHolders
	 * reads it to rebuild the component's local holder list.
	 */
	protected static final String FETCH_LOCAL_HOLDERS_SQL =
	    "select * from component_holders where containing_component_id = ?";
	/**
	 * The reverse direction: holders in other components whose source is this component, that is,
	 * the places where this component is embedded.
	 */
	protected static final String FETCH_REMOTE_HOLDERS_SQL =
	    "select * from component_holders where source_component_id = ?";
	/**
	 * Same filter as FETCH_REMOTE_HOLDERS_SQL, but only counts rows; the count is read back
	 * through the "counter" alias.
	 */
	protected static final String FETCH_REMOTE_HOLDER_COUNT_SQL =
	    "select count(*) AS counter from component_holders where source_component_id = ?";
	/**
	 * Business views linked to a form through its embedded components; each row carries
	 * business_view_id, component_prefix and component_id.
	 */
	protected static final String FETCH_FORM_COMPONENT_BV =
        "select * from component_business_views where form_id = ?";
	
	/**
	 * Parameters in order are event id, action script id, zero-based sequence within the event,
	 * and owning form id, as bound by saveAllEvents.
	 */
	private static final String INSERT_EVENT_ACTION_SCRIPT_SQL =
		"insert into event_action_scripts (event_id, action_script_id, processing_sequence, form_id) values ( ?, ?, ?, ?)";
	
    /**
     * The ordering by event_id and then processing_sequence is required:
     * loadEventManagerFromRepository groups consecutive rows with the same event id into one
     * Event, and keeps the scripts in stored sequence.
     */
    private static final String FETCH_COMPONENT_EVENTS_SQL =
       "select * from event_action_scripts where form_id = ? order by event_id, processing_sequence";
	
	protected static final String DELETE_EVENT_SCRIPTS_SQL =
		"delete from event_action_scripts where form_id = ?";
	protected static final String FETCH_FORM_PAGES_SQL =
		"select * from pages where form_id = ? order by page_name";
	/**
	 * Built from the same literal table and column names as COMPONENT_TABLE_NAME and
	 * COLUMN_NAME_COMPONENT_ID; existsInRepository reads only text_id_low from it.
	 */
	protected static final String COMPONENT_EXISTS_SQL =
		"select text_id_low,text_id_high_used from " + "ufs_components" + " where " + "component_id" + " = ?";

	/**
	 * Each DELETE_* statement takes the component id as its single parameter and removes every row
	 * of one child table for that form.
	 */
	protected static final String DELETE_PAGE_FIELDS_SQL = "delete from field_on_pages where form_id = ?";
	protected static final String DELETE_PAGE_STYLESHEETS_SQL = "delete from page_style_sheets where form_id = ?";
	protected static final String DELETE_BUTTONS_SQL = "delete from buttons where form_id = ?";
	protected static final String DELETE_FORM_FIELD_VALIDATORS_SQL = "delete from field_validators where form_id = ?";
	protected static final String DELETE_METADATA_SQL = "delete from form_metadata where form_id = ?";
	protected static final String DELETE_FORM_DYNAMIC_LIST_FIELD_MAPPINGS_SQL = "delete from dynamic_list_field_mappings where form_id = ?";
	protected static final String DELETE_COMPONENT_BUISINESS_VIEWS_SQL = "delete from component_business_views where form_id = ?";
	protected static final String DELETE_FORM_FIELD_GROUPS_SQL = "delete from page_field_groups where form_id = ?";
	protected static final String DELETE_FORM_PAGES_SQL = "delete from pages where form_id = ?";
	//delete all client scripts for the page
	protected static final String DELETE_FORM_PAGES_CLIENT_SCRIPTS_SQL = "delete from page_client_scripts where form_id = ?";
	/**
	 * The first parameter matches the exact id; the second is a LIKE pattern built by
	 * deleteLocalComponentHolders, with '|' declared as the escape character so a literal
	 * underscore in the id can be matched.
	 */
	protected static final String DELETE_LOCAL_COMPONENT_HOLDERS_SQL = 
	     "delete from component_holders " +
	     "where containing_component_id = ?  or containing_component_id LIKE ? escape '|'";
	/**
	 * The table-field statements are reached through getDeleteTableFieldsSQL and
	 * getDeleteTableColumnFieldsSQL, so a subclass can swap the SQL while keeping the single form
	 * id parameter.
	 */
	private static final String DELETE_TABLE_FIELD_ON_PAGES_SQL = "delete from table_field_on_pages where form_id = ?";
	private static final String DELETE_TABLE_COLUMN_FOPS_SQL = "delete from table_column_fops where form_id = ?";
	private static final String DELETE_TABLE_FIELDS_SQL = "delete from table_fields where form_id = ?";
	private static final String DELETE_TABLE_COLUMN_FIELDS_SQL = "delete from table_column_fields where form_id = ?";
	
	
	
	
	///////////////////////////////////////////////////////////////////////
	// SQL for finding all of the associations for a form, component, etc.
	///////////////////////////////////////////////////////////////////////
	protected static final String FORM_SCRIPT_ASSOCIATIONS = "select distinct action_script_id from event_action_scripts where form_id = ?";
	/**
	 * Distinct dynamic list names used by any field of the form; the null filter keeps fields
	 * without a list out of the result.
	 */
	protected static final String FORM_DYNAMIC_LIST_ASSOCIATIONS = "select distinct dynamic_list from form_fields where form_id = ? and dynamic_list is not null";
	/**
	 * Follows each field's dynamic list to the database that list reads from, giving the databases
	 * a form depends on through its lists.
	 */
	protected static final String FORM_DYNAMIC_LIST_DATABASE_ASSOCIATIONS = "select distinct database_id from form_fields f, dynamic_lists dl where f.dynamic_list = dl.list_id and form_id = ? and f.dynamic_list is not null";
	/**
	 * The second route to databases: database sources named in the form's field mappings.
	 */
	protected static final String FORM_DBSOURCE_DATABASE_ASSOCIATIONS = "select distinct database_id from field_mappings fm, database_sources dbs where dbs.source_id = fm.source_id and form_id = ?";
	protected static final String FORM_STATIC_LIST_ASSOCIATIONS = "select distinct static_list from form_fields where form_id = ? and static_list is not null";
	/**
	 * The LEFT JOIN keeps sources that have no custom_sources row, for which resource_type comes
	 * back null and the caller falls back to the source type text.
	 */
	protected static final String FORM_RESOURCE_ASSOCIATIONS = "select distinct s.source_id, s.source_type, cs.resource_type from forms f, business_view_sources bvs, sources s LEFT JOIN custom_sources cs on s.source_id = cs.source_id where f.form_id = ? and f.business_view_id = bvs.business_view_id and bvs.source_id = s.source_id";
	/**
	 * Same result shape as FORM_RESOURCE_ASSOCIATIONS, but starts from the business views of the
	 * components embedded in the form.
	 */
	protected static final String FORM_COMPONENT_RESOURCE_ASSOCIATIONS = "select distinct s.source_id, s.source_type, cs.resource_type from component_business_views cbv, business_view_sources bvs, sources s LEFT JOIN custom_sources cs on s.source_id = cs.source_id where cbv.form_id = ? and cbv.business_view_id = bvs.business_view_id and bvs.source_id = s.source_id";
	/**
	 * Same result shape again, starting from the business view recorded on the ufs_components row
	 * itself.
	 */
	protected static final String COMPONENT_RESOURCE_ASSOCIATIONS = "select distinct s.source_id, s.source_type, cs.resource_type from ufs_components f, business_view_sources bvs, sources s LEFT JOIN custom_sources cs on s.source_id = cs.source_id where f.component_id = ? and f.business_view_id = bvs.business_view_id and bvs.source_id = s.source_id";
	/**
	 * Takes two parameters, the form id and a source type, and lists mapped sources of that type
	 * together with any custom resource type.
	 */
	protected static final String FORM_CUSTOM_RESOURCE_ASSOCIATIONS = "select distinct s.source_id AS source_id, cs.resource_type AS resource_type  from field_mappings fm, sources s LEFT JOIN custom_sources cs on s.source_id = cs.source_id where s.source_id = fm.source_id and form_id = ? and source_type = ?";
	/**
	 * Returns at most the one business view stored on the form row, filtered so a form without one
	 * yields no row.
	 */
	protected static final String FORM_BUSINESS_VIEW_ASSOCIATIONS = "select distinct business_view_id from forms where form_id = ? and business_view_id is not null";
	protected static final String COMPONENT_BUSINESS_VIEW_ASSOCIATIONS = "select distinct business_view_id from ufs_components where component_id = ? and business_view_id is not null";
	protected static final String FORM_PRESENTATION_TEMPLATE_ASSOCIATIONS = "select distinct presentation_template from forms where form_id = ? and presentation_template is not null";
	protected static final String FORM_MASTER_PAGE_ASSOCIATIONS = "select distinct master_page_name from print_pages where form_id = ? and master_page_name != '<none>' and master_page_name is not null";
	/**
	 * Form-level default master page, filtered the same way as the per-page names.
	 */
	protected static final String FORM_DEFAULT_MASTER_PAGE_ASSOCIATIONS = "select distinct default_master_page_name from print_forms where form_id = ? and default_master_page_name != '<none>' and default_master_page_name is not null";
	/**
	 * Same shape as DELETE_LOCAL_COMPONENT_HOLDERS_SQL, with '|' as the escape character, so
	 * getComponentAssociations escapes its pattern the same way.
	 */
	protected static final String FORM_COMPONENT_ASSOCIATIONS = 
	     "select distinct source_component_id from component_holders " +
	     "where containing_component_id = ?  or containing_component_id LIKE ? escape '|'";
	
	/**
	 * Style sheets are gathered from three levels, page, form and the form's presentation
	 * template, by getStyleSheetAssociations.
	 */
	protected static final String FORM_PAGE_STYLE_SHEET_ASSOCIATIONS =
		"select distinct stylesheet_id from page_style_sheets where form_id = ?";
	protected static final String FORM_FORM_STYLE_SHEET_ASSOCIATIONS = 
		"select distinct stylesheet_id from form_style_sheets where form_id = ?";
	/**
	 * Joins through forms.presentation_template, so a form with no template contributes no
	 * template style sheets.
	 */
	protected static final String FORM_PRESENTATION_TEMPLATE_STYLE_SHEET_ASSOCIATIONS = 
		"select distinct style_sheet_id from pt_style_sheets, forms where form_id = ? and pt_style_sheets.template_id = forms.presentation_template";
	/**
	 * Only rows whose type_id is 'CLIENT_SCRIPT' count; the page, form and template queries below
	 * use the same filter.
	 */
	protected static final String FORM_PAGE_CLIENT_SCRIPT_ASSOCIATIONS =
		"select distinct name from page_client_scripts where form_id = ? and type_id = 'CLIENT_SCRIPT'";
	protected static final String FORM_FORM_CLIENT_SCRIPT_ASSOCIATIONS = 
		"select distinct name from form_client_scripts where form_id = ? and type_id = 'CLIENT_SCRIPT'";
	protected static final String FORM_PRESENTATION_TEMPLATE_CLIENT_SCRIPT_ASSOCIATIONS = 
		"select distinct name from template_client_scripts, forms where form_id = ? and template_client_scripts.type_id = 'CLIENT_SCRIPT' and template_client_scripts.template_id = forms.presentation_template";
	
	
	/**
	 * Looks up the project a form belongs to; getProjectIdFromRepository uses the entity's
	 * identity as the form id.
	 */
	protected static final String GET_PROJECT_ID_FOR_FORM = "select project_id from forms where form_id = ?";	
	/**
	 * The POSITION ordering fixes the order in which populateValidators adds validators to each
	 * field.
	 */
	private static final String FETCH_VALIDATORS_SQL =
		"select * FROM field_validators where form_id = ? ORDER BY POSITION";
	
	/**
	 * Component-level name/value properties; the value column is read as a character stream so
	 * long values load whole.
	 */
	private static final String FETCH_COMPONENT_PROPERTIES_SQL =
		"select * from component_props where form_id = ?";
	/**
	 * One insert per property, with the value bound as a character stream or as SQL NULL.
	 */
	private static final String INSERT_COMPONENT_PROPERTIES_SQL =
		"insert into component_props (form_id, name, value) values ( ?, ?, ? )";
	protected static final String DELETE_COMPONENT_PROPERTIES_SQL =
		"delete from component_props where form_id = ?";
	protected static final String DELETE_FIELD_PROPERTIES_SQL =
	     "delete from form_field_props where form_id = ?";
	
	/**
	 * Public so other code can name the main table; getComponentTableName returns it for
	 * CommonPersistence.
	 */
	public static final String COMPONENT_TABLE_NAME = "ufs_components";
	public static final String COLUMN_NAME_COMPONENT_ID = "component_id";
	protected static final String COLUMN_NAME_PROJECT_ID = "project_id";
	protected static final String COLUMN_NAME_FIRST_PAGE_ID = "first_page_id";
	protected static final String COLUMN_NAME_BUSINESS_VIEW_ID = "business_view_id";
	protected static final String COLUMN_NAME_TEMPLATE_ID = "template_id";
	protected static final String COLUMN_NAME_TEXT_ID_LOW = "text_id_low";
	protected static final String COLUMN_NAME_TEXT_ID_HIGH_USED = "text_id_high_used";
	protected static final String COLUMN_NAME_CREATED_USER = "created_user";
	protected static final String COLUMN_NAME_CREATED_DATE = "created_date";
	protected static final String COLUMN_NAME_LAST_UPDATED_USER = "last_updated_user";
	protected static final String COLUMN_NAME_LAST_UPDATED_DATE = "last_updated_date";
	protected static final String COLUMN_NAME_IMPORTED_USER = "imported_user";
	protected static final String COLUMN_NAME_IMPORTED_DATE = "imported_date";
	private static final String COLUMN_NAME_COMPONENT_VERSION = "component_version";
	protected static final String COLUMN_NAME_EBASE_VERSION = "ebase_version";
	protected static final String COLUMN_NAME_NEXT_AVAILABLE_UID = "next_available_control_uid";
	private static final String COLUMN_NAME_PRESENTATION_TEMPLATE = "presentation_template";

	/**
	 * Seventeen columns in a fixed order that must match the order in which
	 * populateInsertStatement binds parameters; adding or moving a column means changing both.
	 */
	private static final String COMPONENT_ATTRIBUTES =
	    COLUMN_NAME_COMPONENT_ID 
	    + ", " + COLUMN_NAME_PROJECT_ID
	    + ", " + COLUMN_NAME_FIRST_PAGE_ID
	    + ", " + COLUMN_NAME_BUSINESS_VIEW_ID
	    + ", " + COLUMN_NAME_TEMPLATE_ID 
		+ ", " + COLUMN_NAME_TEXT_ID_LOW 
		+ ", " + COLUMN_NAME_TEXT_ID_HIGH_USED
		+ ", " + COLUMN_NAME_CREATED_USER 
		+ ", " + COLUMN_NAME_CREATED_DATE
		+ ", " + COLUMN_NAME_LAST_UPDATED_USER 
		+ ", " + COLUMN_NAME_LAST_UPDATED_DATE 
		+ ", " + COLUMN_NAME_IMPORTED_USER 
		+ ", " + COLUMN_NAME_IMPORTED_DATE
		+ ", " + COLUMN_NAME_COMPONENT_VERSION
		+ ", " + COLUMN_NAME_EBASE_VERSION
		+ ", " + COLUMN_NAME_NEXT_AVAILABLE_UID
		+ ", " + COLUMN_NAME_PRESENTATION_TEMPLATE;	    
	
	/**
	 * Single-parameter key clause shared by the load and delete statements, bound with the
	 * component id.
	 */
	private static final String PRIMARY_KEY_QUALIFICATION =
		COLUMN_NAME_COMPONENT_ID + " = ? ";
	private static final String LOAD_SQL =
		"select * from " + COMPONENT_TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
	private static final String DELETE_SQL =
		"delete from " + COMPONENT_TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
	
	private static final int COMPONENT_ID_POSITION = 1;
	private static final int COMPONENT_FIELD_TYPE_POSITION = 2;
	
	/**
	 * Default constructor.
	 */
	public StandaloneUFSComponentRepository() 
	{
		super();
	}
	
	/**
	 * Reads one column of one row on a freshly opened connection; a missing form row becomes
	 * EntityNotFoundException and an SQL failure is logged and rethrown as
	 * FormConstructionException.
	 */
	public static String getProjectIdFromRepository(Entity entity, IUFSServletContextProxy proxy)throws PersistenceException	
	{
		String id = entity.getIdentity();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(GET_PROJECT_ID_FOR_FORM);
			stmt.setString(1, id);

			rs = stmt.executeQuery();
			// No row means the id is unknown; returning null here would hide that, so the
			// not-found exception is raised instead.
			if (!rs.next())
				throw new EntityNotFoundException("Form", id);
			return rs.getString(COLUMN_NAME_PROJECT_ID);
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + GET_PROJECT_ID_FOR_FORM,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error reading form " + id + " " + se.getMessage());
		} 
		finally
		{
			// Each close sits in its own catch-all, so a failure closing the result set, or a
			// handle left null by an earlier failure, does not stop the statement and connection
			// from being closed.
			try { rs.close();} catch (Exception e) {}
			try { stmt.close();} catch (Exception e) {}
			try { con.close();} catch (Exception e) {}
		}
	}

	/**
	 * Returns true when a row exists for the component's id with a positive text_id_low, and as a
	 * side effect stores that low text id on the component.
	 */
	public boolean existsInRepository(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException {
				
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(getExistsSQL());
			stmt.setString(1, component.getId());

			rs = stmt.executeQuery();
			// Reset first so a missing row leaves 0; if several rows came back the last one read
			// would win.
			component.setTextIdLow(0);
			while (rs.next()) 
			{
				// component exists - now get its low text id
				component.setTextIdLow(rs.getInt(COLUMN_NAME_TEXT_ID_LOW));
			}
			// Worked cases: no row leaves 0 and gives false; a row with text_id_low 500 gives
			// true; a row whose text_id_low is 0 or SQL NULL (getInt reads NULL as 0) also gives
			// false.
			return component.getTextIdLow() > 0;
		}
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + getExistsSQL(),false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error reading form " + component.getId() + " " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Hook for subclasses that keep components elsewhere; the replacement SQL must still take the
	 * id as parameter 1 and return a text_id_low column.
	 */
	protected String getExistsSQL() {
		return COMPONENT_EXISTS_SQL;
	}
	
	/**
	 * Used by CommonPersistence.getDeleteStatement, which binds the key through bind with offset
	 * 0.
	 */
	protected String getDeleteSQL() {
		return DELETE_SQL;
	}

	/**
	 * Opens a connection for the caller, runs the connection-based delete, and closes it even when
	 * the delete fails; a close failure is only logged.
	 */
	public void delete(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException {			
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
				delete(con, component);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				ELogger.log(Level.ERROR, e.getMessage(),false);
			}
		}
	}

	/** 
	 * 	Delete the component from the repository using the JDBCConnection provided
	 * 
	 *  @param con JDBCConnection a connection provided by the caller
	 * 
	 *  @param component The component that should be deleted
	 *  @throws FormException
	 */
		public void delete(Connection con, StandaloneUFSComponent component) throws FormException {
		        // The persister adapts this component for PersistenceHelper, which removes the
		        // main ufs_components row inside deleteAll.
		        CommonPersistence persister = new CommonPersistence(component);
			deleteAll(con, component, persister);
		}	
		
	/**
	 * Removes the main row and then each child table for the component id, one statement at a time
	 * on the given connection; the first failure throws and leaves the later tables untouched, and
	 * nothing here commits or rolls back.
	 */
	protected void deleteAll(Connection con, StandaloneUFSComponent component, CommonPersistence persister) throws PersistenceException {
	      	final String componentId = component.getId();
       	    // The main row goes first, through PersistenceHelper and getDeleteSQL; the child
       	    // deletes that follow only need the id string.
       	    this.deleteComponent(con, persister);
       	    this.deleteComponentBusinessViews(con, componentId);
       	    this.deletePageClientScripts(con, componentId);
       	    this.deletePages(con, componentId);
       	    this.deleteFieldOnPages(con, componentId);
       	    this.deletePageStylesheets(con, componentId);
       	    this.deleteButtons(con, componentId);
       	    // Fields, field mappings and the table-field deletes take the whole component because
       	    // their SQL and binding come from overridable hooks.
       	    this.deleteFields(con, component);
       	    this.deleteFieldProperties(con, componentId);
       	    this.deleteFieldGroups(con, componentId);
       	    this.deleteValidators(con, componentId);
       	    this.deleteFieldMappings(con, component);
       	    this.deleteDynamicListFieldMappings(con, componentId);
       	    this.deleteEvents(con, componentId);
       	    this.deleteLocalComponentHolders(con, componentId);
       	    this.deleteTableFOPs(con, componentId);
       	    this.deleteTableFOPColumns(con, componentId);
      	    this.deleteTableFields(con, component);
       	    this.deleteTableColumnFields(con, component);
			this.deleteMetadata(con, componentId);

			// Designer notes and component properties are removed after metadata, through
			// DesignerNoteRepository and DELETE_COMPONENT_PROPERTIES_SQL.
			this.deleteDesignerNote(con, component);
			this.deleteComponentProperties(con, componentId);
			
			
			// Texts and shared-text references are only deleted when a texts manager is attached,
			// so a component that never loaded texts leaves those rows alone.
			if (component.getComponentTextsManager() != null)
			{
				ComponentTextsManager textMan = component.getComponentTextsManager();
				new ComponentTextsLoader(textMan).deleteTexts(con);
				
				//delete connection between Shared Texts and ufs_component table
				SharedTextsLoader.deleteSharedTextReferencesFromRepository(con, component);
				
			}			
		}

	/**
	 * Delegates to the singleton helper, which asks the persister for its delete statement and
	 * runs it on this connection.
	 */
	protected void deleteComponent(Connection con, CommonPersistence persister) throws PersistenceException {		
	    PersistenceHelper helper = PersistenceHelper.Instance();
	    helper.delete(persister, con);
	}

	
	
	/**
	 * Like the other child deletes, a missing row is not an error: the update simply removes
	 * nothing, and only an SQLException is turned into PersistenceException.
	 */
	private void deleteButtons(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_BUTTONS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(
				Level.ERROR,
				"Error deleting button records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting button records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Clears the dynamic list field mappings of the form; runs after the general field mappings in
	 * deleteAll.
	 */
	private void deleteDynamicListFieldMappings(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_FORM_DYNAMIC_LIST_FIELD_MAPPINGS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(
				Level.ERROR,
				"Error deleting dynamic list field mapping records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting dynamic list field mapping records, "
					+ se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Removes the links to business views of embedded components, which loadComponentBusinessViews
	 * would otherwise read back on the next load.
	 */
	private void deleteComponentBusinessViews(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_COMPONENT_BUISINESS_VIEWS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(
				Level.ERROR,
				"Error deleting component business view records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting component business view records, "
					+ se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Removes the page field group rows of the form.
	 */
	private void deleteFieldGroups(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_FORM_FIELD_GROUPS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(Level.ERROR, "Error deleting field group records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting field  group records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * SQL and binding both come from hooks, getDeleteFieldMappingsSql and bind, so a subclass
	 * overriding one must keep its parameter list in step with the other.
	 */
	private void deleteFieldMappings(Connection con, StandaloneUFSComponent component) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(getDeleteFieldMappingsSql());
			bind(0, stmt, component);

			stmt.executeUpdate();
		} catch (SQLException se) 
		{

			ELogger.log(Level.ERROR, "Error deleting field mapping records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting field mapping records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	
	/**
	 * The default statement takes the form id as its only parameter, matching the single value
	 * that bind sets.
	 */
	protected String getDeleteFieldMappingsSql() {
		return "delete from field_mappings where form_id = ? ";
	}
	
	/**
	 * Removes the rows that place fields on pages.
	 */
	private void deleteFieldOnPages(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_PAGE_FIELDS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) 
		{

			ELogger.log(
				Level.ERROR,
				"Error deleting field-on-page records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting field-on-page records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Unlike most deletes here, the logged text and the exception text are the same single
	 * message.
	 */
	private void deletePageStylesheets(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_PAGE_STYLESHEETS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {
			String m = "Error deleting page stylesheet records - " + se.getMessage();
			ELogger.log(Level.ERROR, m,false);
			throw new PersistenceException(m);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	
	/**
	 * Overridable with getLoadFieldsSql in mind: the default deletes both plain and table fields,
	 * since it does not filter on field_type.
	 */
	protected String getDeleteFieldsSql() {
		return "delete from form_fields where form_id = ? ";
	}
	
	/**
	 * Protected so subclasses can replace field deletion as a whole; the default binds just the
	 * component id through bind.
	 */
	protected void deleteFields(Connection con, StandaloneUFSComponent component) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(getDeleteFieldsSql());
			bind(0, stmt, component);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(Level.ERROR, "Error deleting field records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting field records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Throws FormConstructionException rather than PersistenceException, as
	 * deleteComponentProperties does.
	 */
	private void deleteFieldProperties(Connection con, String componentId) throws FormConstructionException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_FIELD_PROPERTIES_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {
			String m = "Error deleting form field properties " + se.getMessage();
			ELogger.log(Level.ERROR, m,false);
			throw new FormConstructionException(m);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Removes every validator row of the form; populateValidators rebuilds validators from these
	 * rows on load.
	 */
	private void deleteValidators(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_FORM_FIELD_VALIDATORS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(Level.ERROR, "Error deleting field validators",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting field validators, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Removes client scripts attached to the form's pages.
	 */
	private void deletePageClientScripts(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_FORM_PAGES_CLIENT_SCRIPTS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(
				Level.ERROR,
				"Error deleting page client script records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL deleting page client script records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Removes the page rows themselves; the page client scripts were already removed just before
	 * in deleteAll.
	 */
	private void deletePages(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_FORM_PAGES_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) 
		{

			ELogger.log(Level.ERROR, "Error deleting page records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL deleting page records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}	

	/**
	 * Removes field-on-page rows for table fields.
	 */
	private void deleteTableFOPs(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_TABLE_FIELD_ON_PAGES_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(
				Level.ERROR,
				"Error deleting TABLE field-on-page records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting TABLE field-on-page records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}
	
	/**
	 * Removes field-on-page rows for table columns.
	 */
	private void deleteTableFOPColumns(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_TABLE_COLUMN_FOPS_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(
				Level.ERROR,
				"Error deleting TABLE COLUMN field-on-page records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting TABLE COLUMN field-on-page records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * Hook returning the default single-parameter delete, bound through bindPrimaryKey.
	 */
	protected String getDeleteTableFieldsSQL() {
		return DELETE_TABLE_FIELDS_SQL;
	}	
	
	/**
	 * Uses bindPrimaryKey, not bind, so a subclass that changes the key layout must adjust both
	 * methods.
	 */
	private void deleteTableFields(Connection con, StandaloneUFSComponent component) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(getDeleteTableFieldsSQL());
			this.bindPrimaryKey(stmt, component);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(Level.ERROR, "Error deleting TABLE field records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting TABLE field records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}	
	
	
	/**
	 * Hook returning the default single-parameter delete for table column fields.
	 */
	protected String getDeleteTableColumnFieldsSQL() {
		return DELETE_TABLE_COLUMN_FIELDS_SQL;
	}	
	
	/**
	 * Same shape as deleteTableFields, binding the key through bindPrimaryKey.
	 */
	private void deleteTableColumnFields(Connection con, StandaloneUFSComponent component) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(getDeleteTableColumnFieldsSQL());
			bindPrimaryKey(stmt, component);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(Level.ERROR, "Error deleting TABLE column field records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting TABLE column field records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * Removes holders contained directly in the component and, through the LIKE pattern, holders
	 * whose container id is this id followed by '-' and anything else.
	 */
	private void deleteLocalComponentHolders(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
		    // In LIKE an underscore matches any single character, so it is escaped with the '|'
		    // declared in the SQL; e.g. id "MY_COMP" gives pattern "MY|_COMP-%", which matches
		    // "MY_COMP-2" but not "MYXCOMP-2".
		    String id = StringUtil.replaceAll(componentId,"_","|_");
			stmt = con.prepareStatement(DELETE_LOCAL_COMPONENT_HOLDERS_SQL);
			stmt.setString(1, componentId);
			// The '-' separator keeps the pattern from matching other ids that merely start with
			// this one; e.g. "MY_COMP-%" does not match "MY_COMPX".
			stmt.setString(2, id + '-' + "%");

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(
				Level.ERROR,
				"Error deleting component holder records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL deleting component holder records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}	
	
	/**
	 * Clears the form's event/action-script rows; saveAllEvents inserts the current ones after
	 * deleteAll in a save.
	 */
	private void deleteEvents(Connection con, String componentId) throws PersistenceException {
		PreparedStatement stmt = null;
		//delete any events / action scripts currently associated with this form
		try {
			stmt = con.prepareStatement(DELETE_EVENT_SCRIPTS_SQL);
			stmt.setString(1, componentId);
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error deleting event action script records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error deleting event action script records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}
	

	/**
	 * Removes form metadata rows; setupMetadata and FormMetadataRepository rebuild metadata on
	 * load.
	 */
	private void deleteMetadata(Connection con, String componentId) throws PersistenceException {
			PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_METADATA_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {

			ELogger.log(Level.ERROR, "Error deleting form metadata records",false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL deleting form metadata records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}	
	

	/**
	 * Fully delegated; the note is located from the component inside DesignerNoteRepository.
	 */
	private void deleteDesignerNote(Connection con, StandaloneUFSComponent component) throws PersistenceException {
		DesignerNoteRepository.deleteNoteFromRepository(con, component);
	}
	
	/**
	 * Clears the component-level properties that saveComponentPropertiesToRepository writes one
	 * row per key.
	 */
	private void deleteComponentProperties(Connection con, String componentId) throws FormConstructionException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_COMPONENT_PROPERTIES_SQL);
			stmt.setString(1, componentId);

			stmt.executeUpdate();
		} catch (SQLException se) {
			String m = "Error deleting form properties " + se.getMessage();
			ELogger.log(Level.ERROR, m,false);
			throw new FormConstructionException(m);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}		
	
	/////////////////////////////////////////////////////////////////////////////
	// The following methods return relationships between forms, components, etc
	/////////////////////////////////////////////////////////////////////////////
	
	public static Vector<String> getBVAssociations(String formId, IUFSServletContextProxy proxy) throws FormException
	{
	    // The connection is obtained before the try, so if getConnection throws there is nothing
	    // for the finally block to close.
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

        // Holds at most one id in practice, since the query reads the single business_view_id of
        // one form row.
        Vector<String> views = new Vector<String>(20);
	    try
		{
			stmt = con.prepareStatement(FORM_BUSINESS_VIEW_ASSOCIATIONS);
			stmt.setString(1, formId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				views.add(rs.getString("business_view_id"));
			}
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FORM_BUSINESS_VIEW_ASSOCIATIONS,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error related views for form " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
	    return views;
	}
	
		/**
		 * Same as getBVAssociations, but reads the business view from the ufs_components row for
		 * the given id.
		 */
		public static Vector<String> getComponentBVAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
		{
		    PreparedStatement stmt = null;
			ResultSet rs = null;
			Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	        Vector<String> views = new Vector<String>(20);
		    try
			{
				stmt = con.prepareStatement(COMPONENT_BUSINESS_VIEW_ASSOCIATIONS);
				stmt.setString(1, componentId);
				rs = stmt.executeQuery();
				while (rs.next()) {
					
					views.add(rs.getString("business_view_id"));
				}
			} 
			catch (SQLException se)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + COMPONENT_BUSINESS_VIEW_ASSOCIATIONS,false);
				ELogger.log(Level.ERROR, se.getMessage(),false);
				throw new FormConstructionException(
					"SQL error related views for form " + se.getMessage());
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
				}
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException e) {
				}
				try {
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
				}
			}
		    return views;
		}	
	
	/**
	 * Collects databases from two queries run one after the other on the same connection; each
	 * query is distinct on its own, but the same database can appear twice when both routes reach
	 * it.
	 */
	public static Vector<String> getDatabaseAssociations(String componentId, IUFSServletContextProxy proxy) throws PersistenceException
	{
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	    Vector<String> databases = new Vector<String>(20);
	    try
		{
			stmt = con.prepareStatement(FORM_DYNAMIC_LIST_DATABASE_ASSOCIATIONS);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				databases.add(rs.getString("database_id"));
			}
			// The first result set and statement are closed before their variables are reused, so
			// only the second pair is left for the finally block.
			try { rs.close(); } catch (SQLException sqle) {}
			try{ stmt.close(); } catch (SQLException sqle) {}
			
			// Reusing stmt and rs means a failure here still leaves the finally block closing
			// whatever was opened last.
			stmt = con.prepareStatement(FORM_DBSOURCE_DATABASE_ASSOCIATIONS);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery();
			while (rs.next()) {				
				databases.add(rs.getString("database_id"));
			}			
			
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FORM_DYNAMIC_LIST_DATABASE_ASSOCIATIONS,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"SQL error getting related databases for form " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
	    return databases;
	}
	
	
	/**
	 * Returns the distinct dynamic list names used by the form's fields, in database order.
	 */
	public static Vector<String> getDynamicListAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	    Vector<String> lists = new Vector<String>(20);
		try
		{
			stmt = con.prepareStatement(FORM_DYNAMIC_LIST_ASSOCIATIONS);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				lists.add(rs.getString("dynamic_list"));
			}
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FORM_DYNAMIC_LIST_ASSOCIATIONS,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error getting related dynamic lists for form " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
	    return lists;
	}
	
	
		/**
		 * Merges the resources reached from the item's own business view and from its embedded
		 * components' business views into one sorted, duplicate-free list, on a single connection
		 * closed at the end.
		 */
		public static Vector<ComponentAssociation> getResourceAssociations(TransportSelectionItem item, IUFSServletContextProxy proxy) throws PersistenceException
		{
			Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

		    // The TreeSet drops duplicates and sorts by ComponentAssociation's natural ordering,
		    // so a source reached by both queries appears once.
		    TreeSet<ComponentAssociation> resources = new TreeSet<ComponentAssociation>();
		    
		    try
		    {
		    	getResourceFormAssociations(con, item, resources);
		    	getResourceComponentAssociations(con, item, resources);
			}
			finally
			{
				try { if (con != null)con.close(); }catch(Throwable e){}
			}
			
			// The copy keeps the TreeSet's iteration order.
			return new Vector<ComponentAssociation>(resources);
		}
	
		/**
		 * Adds an association for each row, turning the source type into display text unless a
		 * custom source supplies its own resource type name.
		 */
		private static void getResourceFormAssociations(Connection con, TransportSelectionItem item, TreeSet<ComponentAssociation> resources) throws PersistenceException
		{
			PreparedStatement stmt = null;
			ResultSet rs = null;
			
		    try
		    {
		    	// An item whose type is exactly "Components" is looked up in ufs_components; every
		    	// other type is treated as a form.
		    	if (item.type.equals("Components"))
					stmt = con.prepareStatement(COMPONENT_RESOURCE_ASSOCIATIONS);
		    	else
					stmt = con.prepareStatement(FORM_RESOURCE_ASSOCIATIONS);
				stmt.setString(1, item.name);
				rs = stmt.executeQuery();
				while (rs.next()) 
				{
					String sourceId = rs.getString("source_id");
					String sourceType = rs.getString("source_type");
					String resourceType = rs.getString("resource_type");
					String resourceTypeText = null;
					//for custom sources the resource type name specified by the user
					//takes preference over the internal definition of the source type
					if(sourceType.equals("C") && !StringUtil.isStringNullOrEmpty(resourceType))
						resourceTypeText = resourceType;
					else
						resourceTypeText = TransportSelectionItem.getResourceTypeText(sourceType);
					ComponentAssociation ass = new ComponentAssociation(sourceId, resourceTypeText);
					resources.add(ass);
				}
			} 
			catch (SQLException se)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + (item.type.equals("Components")? 
												COMPONENT_RESOURCE_ASSOCIATIONS: FORM_RESOURCE_ASSOCIATIONS),false);
				ELogger.log(Level.ERROR, se.getMessage(),false);
				throw new PersistenceException(
					"SQL error getting related resources for form " + se.getMessage());
			} 
			finally 
			{
				try {if (rs != null) {rs.close();}} catch (Throwable e) {}
				try {if (stmt != null){stmt.close();}} catch (Throwable e){}
			}
		}

		
		/**
		 * Runs FORM_COMPONENT_RESOURCE_ASSOCIATIONS regardless of the item type, using the item
		 * name as the form id of the component business views.
		 */
		private static void getResourceComponentAssociations(Connection con, TransportSelectionItem item, TreeSet<ComponentAssociation> resources) throws PersistenceException
		{
			PreparedStatement stmt = null;
			ResultSet rs = null;
		    try
		    {
				stmt = con.prepareStatement(FORM_COMPONENT_RESOURCE_ASSOCIATIONS);
				stmt.setString(1, item.name);
				rs = stmt.executeQuery();
				while (rs.next()) 
				{
					String sourceId = rs.getString("source_id");
					String sourceType = rs.getString("source_type");
					String resourceType = rs.getString("resource_type");
					String resourceTypeText = null;
					//for custom sources the resource type name specified by the user
					//takes preference over the internal definition of the source type
					if(sourceType.equals("C") && !StringUtil.isStringNullOrEmpty(resourceType))
						resourceTypeText = resourceType;
					else
						resourceTypeText = TransportSelectionItem.getResourceTypeText(sourceType);
					ComponentAssociation ass = new ComponentAssociation(sourceId, resourceTypeText);
					resources.add(ass);
				}
			} 
			catch (SQLException se)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + (FORM_COMPONENT_RESOURCE_ASSOCIATIONS),false);
				ELogger.log(Level.ERROR, se.getMessage(),false);
				throw new PersistenceException(
					"SQL error getting related resources for form " + se.getMessage());
			} 
			finally 
			{
				try {if (rs != null) {rs.close();}} catch (Throwable e) {}
				try {if (stmt != null){stmt.close();}} catch (Throwable e){}
			}
		}	
	/**
	 * Return a list of action script id's that are associated with a
	 * form by means of one or more event action scripts.
	 * @param componentId
	 * @param proxy
	 * @return Vector The list of id's
	 * @throws FormException
	 */
	public static Vector<String> getScriptAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	    Vector<String> scripts = new Vector<String>(20);
		try
		{
			// Distinct action script ids referenced by any event of the form, in database order.
			stmt = con.prepareStatement(FORM_SCRIPT_ASSOCIATIONS);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				scripts.add(rs.getString("action_script_id"));
			}
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FORM_SCRIPT_ASSOCIATIONS,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error related scripts for form " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
	    return scripts;
	}
	
	/**
	 * Distinct static list names used by the form's fields.
	 */
	public static Vector<String> getStaticListAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	    Vector<String> lists = new Vector<String>(20);
		try
		{
			stmt = con.prepareStatement(FORM_STATIC_LIST_ASSOCIATIONS);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				lists.add(rs.getString("static_list"));
			}
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FORM_STATIC_LIST_ASSOCIATIONS,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error getting related static lists for form " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
	    return lists;
	}
	
	/**
	 * Returns the presentation template recorded on the form row, if any.
	 */
	public static Vector<String> getTemplateAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	    //return a list of all templates by template ids
		
	    Vector<String> templates = new Vector<String>(20);
		try
		{
			stmt = con.prepareStatement(FORM_PRESENTATION_TEMPLATE_ASSOCIATIONS);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				templates.add(rs.getString("presentation_template"));
			}
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FORM_PRESENTATION_TEMPLATE_ASSOCIATIONS,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error related templates for form " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
	    return templates;
	}
	
	/**
	 * Unions style sheet ids from the page, form and presentation template levels into a set, so
	 * an id used at several levels appears once.
	 */
	public static HashSet<String> getStyleSheetAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
		HashSet<String> styleSheets = new HashSet<String>();
		PreparedStatement pageStylesStmt = null;
		ResultSet pageStylesRs = null;
		PreparedStatement formStylesStmt = null;
		ResultSet formStylesRs = null;
		PreparedStatement presStylesStmt = null;
		ResultSet presStylesRs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			// Each level has its own try/finally, so its result set and statement are closed
			// before the next query starts; a failure at any level aborts the whole lookup with
			// FormConstructionException.
			try
			{
				pageStylesStmt = con.prepareStatement(FORM_PAGE_STYLE_SHEET_ASSOCIATIONS);
				pageStylesStmt.setString(1, componentId);
				pageStylesRs = pageStylesStmt.executeQuery();
				while (pageStylesRs.next()) 
				{
					
					styleSheets.add(pageStylesRs.getString("stylesheet_id"));
				}
			} 
			catch (SQLException sqle)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + FORM_PAGE_STYLE_SHEET_ASSOCIATIONS,false);
				ELogger.log(Level.ERROR, sqle.getMessage(),false);
				throw new FormConstructionException(
					"SQL error getting related page style sheets for form " + sqle.getMessage());
			}
			finally
			{
				// The catch-all also absorbs the failure of closing a handle that was never opened
				// because prepareStatement or executeQuery threw.
				try { pageStylesRs.close(); } catch (Exception e) {}
				try{ pageStylesStmt.close(); } catch (Exception e) {}
			}
			
			try
			{
				formStylesStmt = con.prepareStatement(FORM_FORM_STYLE_SHEET_ASSOCIATIONS);
				formStylesStmt.setString(1, componentId);
				formStylesRs = formStylesStmt.executeQuery();
				while (formStylesRs.next()) 
				{
					styleSheets.add(formStylesRs.getString("stylesheet_id"));
				}
			} 
			catch (SQLException sqle)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + FORM_FORM_STYLE_SHEET_ASSOCIATIONS,false);
				ELogger.log(Level.ERROR, sqle.getMessage(),false);
				throw new FormConstructionException(
					"SQL error getting related form style sheets for form " + sqle.getMessage());
			}
			finally
			{
				try { formStylesRs.close(); } catch (Exception e) {}
				try{ formStylesStmt.close(); } catch (Exception e) {}
			}
			
			try
			{
				presStylesStmt = con.prepareStatement(FORM_PRESENTATION_TEMPLATE_STYLE_SHEET_ASSOCIATIONS);
				presStylesStmt.setString(1, componentId);
				presStylesRs = presStylesStmt.executeQuery();
				while (presStylesRs.next()) 
				{
					styleSheets.add(presStylesRs.getString("style_sheet_id"));
				}
			} 
			catch (SQLException sqle)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + FORM_PRESENTATION_TEMPLATE_STYLE_SHEET_ASSOCIATIONS, false);
				ELogger.log(Level.ERROR, sqle.getMessage(), false);
				throw new FormConstructionException(
					"SQL error getting related presentation template style sheets for form " + sqle.getMessage());
			}
			finally
			{
				try { presStylesRs.close(); } catch (Exception e) {}
				try{ presStylesStmt.close(); } catch (Exception e) {}
			}
		}
		finally
		{
			try { con.close(); } catch (Exception e ){}
		}
		
		return styleSheets;
	}
	
	/**
	 * Same three-level structure as getStyleSheetAssociations, collecting client script names with
	 * the 'CLIENT_SCRIPT' type filter.
	 */
	public static HashSet<String> getClientScriptAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
		HashSet<String> clientScripts = new HashSet<String>();
		PreparedStatement pageScriptsStmt = null;
		ResultSet pageScriptsRs = null;
		PreparedStatement formScriptsStmt = null;
		ResultSet formScriptsRs = null;
		PreparedStatement presScriptsStmt = null;
		ResultSet presScriptsRs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			try
			{
				pageScriptsStmt = con.prepareStatement(FORM_PAGE_CLIENT_SCRIPT_ASSOCIATIONS);
				pageScriptsStmt.setString(1, componentId);
				pageScriptsRs = pageScriptsStmt.executeQuery();
				while (pageScriptsRs.next()) 
				{
					
					clientScripts.add(pageScriptsRs.getString("name"));
				}
			} 
			catch (SQLException sqle)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + FORM_PAGE_CLIENT_SCRIPT_ASSOCIATIONS,false);
				ELogger.log(Level.ERROR, sqle.getMessage(),false);
				throw new FormConstructionException(
					"SQL error getting related page client scripts for form " + sqle.getMessage());
			}
			finally
			{
				try { pageScriptsRs.close(); } catch (Exception e) {}
				try{ pageScriptsStmt.close(); } catch (Exception e) {}
			}
			
			try
			{
				formScriptsStmt = con.prepareStatement(FORM_FORM_CLIENT_SCRIPT_ASSOCIATIONS);
				formScriptsStmt.setString(1, componentId);
				formScriptsRs = formScriptsStmt.executeQuery();
				while (formScriptsRs.next()) 
				{
					clientScripts.add(formScriptsRs.getString("name"));
				}
			} 
			catch (SQLException sqle)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + FORM_FORM_CLIENT_SCRIPT_ASSOCIATIONS,false);
				ELogger.log(Level.ERROR, sqle.getMessage(),false);
				throw new FormConstructionException(
					"SQL error getting related form client scripts for form " + sqle.getMessage());
			}
			finally
			{
				try { formScriptsRs.close(); } catch (Exception e) {}
				try{ formScriptsStmt.close(); } catch (Exception e) {}
			}
			
			try
			{
				presScriptsStmt = con.prepareStatement(FORM_PRESENTATION_TEMPLATE_CLIENT_SCRIPT_ASSOCIATIONS);
				presScriptsStmt.setString(1, componentId);
				presScriptsRs = presScriptsStmt.executeQuery();
				while (presScriptsRs.next()) 
				{
					clientScripts.add(presScriptsRs.getString("name"));
				}
			} 
			catch (SQLException sqle)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + FORM_PRESENTATION_TEMPLATE_CLIENT_SCRIPT_ASSOCIATIONS, false);
				ELogger.log(Level.ERROR, sqle.getMessage(), false);
				throw new FormConstructionException(
					"SQL error getting related presentation template client scripts for form " + sqle.getMessage());
			}
			finally
			{
				try { presScriptsRs.close(); } catch (Exception e) {}
				try{ presScriptsStmt.close(); } catch (Exception e) {}
			}
		}
		finally
		{
			try { con.close(); } catch (Exception e ){}
		}
		
		return clientScripts;
	}
	
	
	/**
	 * Returns master page names from each print page and from the form's default, without
	 * duplicates and in the order first seen.
	 */
	public static Vector<String> getMasterPageAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	    //return a list of all master pages by name
		
	    Vector<String> masterPages = new Vector<String>(20);
		try
		{
		    //first load the master page ids specified in the specific print pages
				stmt = con.prepareStatement(FORM_MASTER_PAGE_ASSOCIATIONS);
				stmt.setString(1, componentId);
				rs = stmt.executeQuery();
				while (rs.next()) 
				{
					String resultStr = rs.getString("master_page_name");
					// The query is distinct within itself; the contains check is what keeps a name
					// found by both queries from being added twice.
					if (!masterPages.contains(resultStr))
						masterPages.add(resultStr);
				}
				try { rs.close(); } catch (SQLException sqle) {}
				try{ stmt.close(); } catch (SQLException sqle) {}
			
			//we now need to check if we used the form level default master page id
				stmt = con.prepareStatement(FORM_DEFAULT_MASTER_PAGE_ASSOCIATIONS);
				// A default master page already named by a print page is skipped, e.g. pages using
				// "A4" with default "A4" give just ["A4"].
				stmt.setString(1, componentId);
				rs = stmt.executeQuery();
				while (rs.next()) 
				{
					String resultStr = rs.getString("default_master_page_name");
					if (!masterPages.contains(resultStr))
						masterPages.add(resultStr);
				}
			} 
			catch (SQLException se)
			{
				ELogger.log(
					Level.ERROR,
					"SQL error on statement " + FORM_MASTER_PAGE_ASSOCIATIONS,false);
				ELogger.log(Level.ERROR, se.getMessage(),false);
				throw new FormConstructionException(
					"SQL error getting related master pages for form " + se.getMessage());
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
				}
				try {
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException e) {
				}
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
				}
			}

	    return masterPages;
	}	
	
	
	
	/**
	 * Finds the components embedded directly in this one, then recurses to add those embedded in
	 * them; e.g. A holding B, and B holding C, gives ["B", "C"].
	 */
	public static Vector<String> getComponentAssociations(String componentId, IUFSServletContextProxy proxy) throws FormException
	{
	    PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

	    Vector<String> components = new Vector<String>(20);
		try
		{
			stmt = con.prepareStatement(FORM_COMPONENT_ASSOCIATIONS);
			// The first parameter matches holders whose container is exactly this id.
			stmt.setString(1, componentId);
			// The pattern is the id plus "-%". As in deleteLocalComponentHolders, '_' in the
			// id is escaped as '|_'.
			stmt.setString(2, StringUtil.replaceAll(componentId,"_","|_") + '-' + "%");
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				components.add(rs.getString("source_component_id"));
			}
		} 
		catch (SQLException se)
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FORM_COMPONENT_ASSOCIATIONS,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error related templates for form " + se.getMessage());
		} 
		finally 
		{
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
			}
		}
		// Recursion happens after this call's connection is closed, so at most one connection per
		// nesting level is open at a time and each level opens its own.
		if (components.size() > 0)
		{
			// Iterates a clone because addAll grows the same vector; iterating the vector itself
			// while adding to it would fail.
			for (Object o : (Collection) components.clone())
			{
				String compName = (String) o;
				components.addAll(getComponentAssociations(compName, proxy));
			}
		}
	    return components;
	}		

	/**
	 * Hook for the statement CommonPersistence.getLoadSQL hands to PersistenceHelper; the default
	 * selects every column of the single component row.
	 */
	protected String getLoadStatement() {
		return LOAD_SQL;
	}

	/**
	 * Opens one connection, loads everything into the component, then calls initialisation while
	 * the connection is still open; the connection is closed however loading ends.
	 */
	public void load(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException {
		Connection con = null;
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			loadComponent(con, proxy, component);
			// Runs only after all parts have loaded; any exception from loadComponent skips it.
			component.initialisation();
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The order matters: the main row comes first, texts and events follow, fields are loaded
	 * before pages, and holders, metadata, properties and the designer note come last.
	 */
	protected void loadComponent(Connection connection, IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException 	{
			ProfileTimer.printStart("initForm", "formId = " + component.getId());
			// populate the form details
			loadComponentFromRepository(proxy, component);
			ProfileTimer.printStopStart("initForm", "after loadComponentFromRepository");
			//Load the component's texts
			ComponentTextsManager textManager = new ComponentTextsManager(component);
			// A new texts manager is built for every load and attached to the component, replacing
			// any earlier one.
			ComponentTextsLoader loader = new ComponentTextsLoader(textManager);
			textManager.setComponentTexts(loader.loadAllTextsForComponent(connection));
			component.setComponentTextsManager(textManager);
			// Events are rebuilt from the event rows after the texts manager is attached.
			loadEventManagerFromRepository(connection, component);
			loadComponentBusinessViews(connection, component);
			//populate the form fields
			loadAllFields(connection, component);
			ProfileTimer.printStopStart("initForm", "after setFields");
			// load pages
			loadPages(connection, component);
			ProfileTimer.printStopStart("initForm", "after loadPages");
			// populate form's local component holders (if any)
			setLocalHolders(connection, component);
			ProfileTimer.printStopStart("initForm", "after setLocalHolders");
			// setup metadata
			setupMetadata(connection, component);
			ProfileTimer.printStopStart("initForm", "after setupMetadata");
			// Properties are cleared and reloaded inside loadComponentPropertiesFromRepository, so
			// a reload does not keep stale keys.
			loadComponentPropertiesFromRepository(connection, component);
			// Whatever DesignerNoteRepository returns, including nothing, replaces the component's
			// current note.
			component.setDesignerNote(DesignerNoteRepository.loadNoteFromRepository(connection, component));
	}
	
	/**
	 * Unlike the other load steps, this one does not use the caller's connection:
	 * PersistenceHelper gets the proxy and reads the row through CommonPersistence.populate.
	 */
	public void loadComponentFromRepository(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws PersistenceException 	{
		// populate the form details
		PersistenceHelper helper = PersistenceHelper.Instance();
		helper.load(new CommonPersistence(component), proxy);
	}	
	
	private void loadEventManagerFromRepository(Connection connection, StandaloneUFSComponent component) throws PersistenceException 	{
		
	        // Clearing first makes a reload replace the events rather than add a second copy of
	        // each.
	        component.getEventsManager().removeAllEvents();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				stmt = connection.prepareStatement(FETCH_COMPONENT_EVENTS_SQL);
				stmt.setString(1, component.getId());
				rs = stmt.executeQuery();
				//for each event, get all of the action scripts associated with it - note that the
				//query orders the rows first by event id and then by processing sequence
				Event currentEvent = null;
				// Consecutive rows with the same event id share one Event; e.g. rows (E1,A),
				// (E1,B), (E2,C) give E1 with [A, B] and E2 with [C].
				while (rs.next()) 
				{
					String scriptName = rs.getString("action_script_id");
					String eventId = rs.getString("event_id");
					//if this is the first event created, 
					//or a new eventId has been started - create an event object and put it
					//into the manager
					if (currentEvent == null || !eventId.equals(currentEvent.getEventId()))
					{
						currentEvent = new Event(eventId);
						component.getEventsManager().addEvent(currentEvent);
					}
					// Scripts are appended in row order, which the SQL fixes by
					// processing_sequence.
					currentEvent.addActionScript(scriptName);
				}
			} 
			catch (SQLException se) 
			{
				String m = "SQL error reading component events " + se.getMessage();
				ELogger.log(Level.ERROR, m,false);
				throw new PersistenceException(m);
			} finally {
				try {
					rs.close();
				} catch (Exception e) {
				}
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}		
	}
	
	/**
	 * Load the component business views and their components.
	 * @param connection  
	 * @param component
	 * @throws FormException
	 */
	protected void loadComponentBusinessViews(Connection connection, StandaloneUFSComponent component) throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = connection.prepareStatement(FETCH_FORM_COMPONENT_BV);
			stmt.setString(1, component.getId());
			rs = stmt.executeQuery();

			// Each row becomes a view bound to this component and is added before any embedded
			// component is loaded.
			while (rs.next()) {
				ComponentBusinessView fcbv = new ComponentBusinessView(component);
				fcbv.setBusinessViewId(rs.getString("business_view_id"));
				fcbv.setComponentPrefix(rs.getString("component_prefix"));
				fcbv.setComponentId(rs.getString("component_id"));
				component.addComponentBusinessView(fcbv);
			}
		} catch (SQLException se) {
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FETCH_FORM_COMPONENT_BV,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"SQL error reading component business views from repository database. " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
		}
		// Embedded components are loaded only after the business-view result set is closed, so
		// those nested loads run on the same connection without this cursor still open.
		Iterator iter;
		ComponentBusinessView cbv;
		iter = component.getComponentBusinessViews();
		while (iter.hasNext()) 
		{
			cbv = (ComponentBusinessView) iter.next();
			cbv.loadComponentFromRepository(connection);
		}
	}	
	
	
	/**
	 * Load all of the fields from the repository and attach them
	 * to the component
	 * @param con
	 * @throws FormException
	 */
	public void loadAllFields( Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
	    component.clearFields();
	    // Plain fields (type F) and table fields (type T) come from the same overridable query
	    // with different type bindings, and must exist before properties, validators and mappings
	    // are attached by field id.
	    loadFields(con, component);
        loadTableField(con, component);
	    loadFieldProperties(con, component);
	    // Runs after all property rows are applied, so each field sees its complete property set.
	    postProcessFieldProperties(component);
		populateValidators(con, component);
		loadFieldMappings(con, component);
	}
	
	
	/**
	 * Binds the component id and field type "F" through bindFieldKeys; the query sorts by
	 * field_name, so fields are added in name order.
	 */
	protected void loadFields(Connection con, StandaloneUFSComponent component) throws PersistenceException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(getLoadFieldsSql());
			this.bindFieldKeys(0, stmt, component);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int fId = rs.getInt("field_id");
				// Construction goes through loadFormField so a subclass can return its own
				// FormField type from the same row.
				component.addFieldToLists(loadFormField(fId, rs, con, component));
			}
		} catch (SQLException se) {
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + getLoadFieldsSql(),false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new PersistenceException(
				"Error reading field definitions from repository database, " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Factory hook; the default builds the field straight from the current row and may read
	 * further through the connection.
	 */
	protected FormField loadFormField(int fId, ResultSet rs, Connection connection, StandaloneUFSComponent component) throws PersistenceException 
	{
		return new FormField(component, fId, rs, connection);
	}
	
	
	/**
	 * Reuses getLoadFieldsSql but binds field type "T" through bindTableFieldKeys, so an
	 * overriding query must keep the id and type parameters in that order.
	 */
	protected void loadTableField( Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// Any replacement of getLoadFieldsSql must keep the id-then-type parameter layout,
			// because loadFields and loadTableField bind both.
			stmt = con.prepareStatement(getLoadFieldsSql());
			bindTableFieldKeys(0, stmt, component);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int fId = rs.getInt("field_id");
				TableField field = 
				   createTableField(rs, fId, con, component);
				component.addFieldToLists(field);
			}
		} 
		catch (SQLException se) 
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + getLoadFieldsSql(), false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException(
				"Error reading field definitions from repository database, " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}
	
	}
	
	/**
	 * Parameter 1 is the form id and parameter 2 the field type code, "F" for plain fields and "T"
	 * for table fields.
	 */
	private static final String FETCH_LOAD_FIELD_SQL =
		"select * from form_fields where form_id = ? "
			+" and field_type = ? "		
			+" order by field_name";
		
	protected String getLoadFieldsSql()
	{
		return FETCH_LOAD_FIELD_SQL;
	}	


			
	
	/**
	 * @param rs
	 * @param fId
	 * @param connection
	 * @param component
	 * @return
	 * @throws PersistenceException
	 */
	protected TableField createTableField(ResultSet rs, int fId, Connection connection, StandaloneUFSComponent component) throws PersistenceException 
	{
		// Factory hook for table fields, parallel to loadFormField.
		return new TableField(component, fId, rs, connection);
	}	
	

	
	/**
	 * @param con
	 * @param component
	 * @throws PersistenceException
	 */
	protected void loadFieldProperties(Connection con, StandaloneUFSComponent component) throws PersistenceException {
	    // Applies each property row to the already-loaded field with the same field id; the value
	    // column is read as a character stream so long values come through whole.
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(getLoadFieldPropertiesSql());
			stmt.setString(1, component.getId());
			rs = stmt.executeQuery();
			while (rs.next()) {
				String name = rs.getString("name");
				int fieldId = rs.getInt("field_id");
				String paramValue = null;
				// A null stream means the column is SQL NULL, and the property is then set to null
				// rather than to an empty string.
				Reader chreader = rs.getCharacterStream("value");
				if (chreader != null)
				{
					BufferedReader reader = new BufferedReader(chreader);
					StringBuffer buf = new StringBuffer();

					// Reads in 4096-character chunks until end of stream; a 10,000-character value
					// takes three reads of 4096, 4096 and 1808.
					char c[] = new char[4096];
					int len;
					try
					{
						while ((len = reader.read(c)) != -1)
							buf.append(c, 0, len);
					}
					catch (IOException ioe)
					{
						String m = "Error reading field property value " + ioe.getMessage();
						ELogger.log(Level.ERROR, m,false);
						throw new PersistenceException(m);
					}
					paramValue = buf.toString();
				}
				
				// Rows for a field id that was not loaded are dropped without error.
				FormField f = component.getField(fieldId);
				if (f != null)
					f.setPropertyValue(name, paramValue);
			}
		} 
		catch (SQLException se) 
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + getLoadFieldPropertiesSql(),false);
			ELogger.log(Level.ERROR, se.getMessage(),false);			
			throw new PersistenceException(
				"Error reading field properties from repository database, " + se.getMessage());
		} finally {
			try {rs.close();} catch (Exception e) {}
			try {stmt.close();} catch (Exception e) {}
		}
	}
	/**
	 * Takes only the form id; property rows are matched to fields in Java by field_id.
	 */
	private static final String FETCH_FIELD_PROPERTIES_SQL =
		"select * from form_field_props where form_id = ? ";
	
	
	protected String getLoadFieldPropertiesSql()
	{
		return FETCH_FIELD_PROPERTIES_SQL;
	}
	
	/**
	 * Passes every loaded field through FormFieldRepository.afterLoadProperties; the cast assumes
	 * each field held by the component is a FormField.
	 */
	private void postProcessFieldProperties(StandaloneUFSComponent component)
	{
		for (FormFieldI formFieldI : component.getFields().values())
			FormFieldRepository.afterLoadProperties((FormField)formFieldI);
	}
	
	/**
	 * Load the field mapping information for all of the fields in this form.
	 * @param con
	 * @throws FormException
	 */
	private void loadFieldMappings(Connection con,StandaloneUFSComponent component) throws PersistenceException
	{
		// Each row is handed to the repository chosen for its field, so plain and table fields can
		// read mapping columns differently.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(this.getLoadFieldMappingsSql());
			bind(0, stmt, component);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The field is found by field_id among the fields loaded earlier in loadAllFields.
				FormField field = component.getField(rs.getInt("field_id"));
				FieldRepositoryFactory.getFieldRepository(field).addFieldMapping(field, rs);
			}
		} 
		catch (SQLException se) 
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + this.getLoadFieldMappingsSql(),false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"Error reading field definitions from repository database, " + se.getMessage());
		} finally {
			try {rs.close();} catch (Exception e) {}
			try {stmt.close();} catch (Exception e) {}
		}
	}	
	/**
	 * Default mapping query with the form id as its one parameter, bound through bind.
	 */
	protected String getLoadFieldMappingsSql()
	{
		return "select * from field_mappings where form_id = ? ";
	}
	
	/**
	 * Replaces the component's property map with the stored name/value rows, reading each value as
	 * a character stream.
	 */
	private void loadComponentPropertiesFromRepository(Connection connection, 
													StandaloneUFSComponent component) throws FormException 	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Cleared before the query, so if the query fails the component is left with no
		// properties.
		component.clearProperties();
		try
		{
			stmt= connection.prepareStatement(FETCH_COMPONENT_PROPERTIES_SQL);
			stmt.setString(1, component.getId());
			rs = stmt.executeQuery();
			while (rs.next()) 
			{
				String name = rs.getString("name");
				String paramValue = null;
				Reader chreader = rs.getCharacterStream("value");
				if (chreader != null)
				{
					BufferedReader reader = new BufferedReader(chreader);
					StringBuffer buf = new StringBuffer();

					char c[] = new char[4096];
					int len;
					try
					{
						while ((len = reader.read(c)) != -1)
							buf.append(c, 0, len);
					}
					catch (IOException ioe)
					{
						String m = "Error reading component property value " + ioe.getMessage();
						ELogger.log(Level.ERROR, m,false);
						throw new FormConstructionException(m);
					}
					paramValue = buf.toString();
				}
				// A null paramValue is stored as a null value, matching the setNull used when
				// saving.
				component.setPropertyValue(name, paramValue);
			}
		} 
		catch (SQLException se) 
		{
			String m = "SQL error on statement " + FETCH_COMPONENT_PROPERTIES_SQL
								+ " - " + se.getMessage();
			ELogger.log(
				Level.ERROR,
				m,false);
			throw new FormConstructionException(m);
		} finally 
		{
			try { rs.close(); } catch (Exception e) {}
			try { stmt.close(); } catch (Exception e) {}
		}
	}	


	/**
	 * Load up all of the field validation objects associated with this form.
	 * @param con
	 * @param component
	 * @throws FormException
	 */
	protected void populateValidators(Connection con, StandaloneUFSComponent component) throws FormConstructionException {
		// Builds one FieldValidator per row and adds it to its field in POSITION order; any
		// failure building one aborts the load.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(FETCH_VALIDATORS_SQL);
			stmt.setString(1, component.getId());
			rs = stmt.executeQuery();
			while (rs.next()) 
			{
				int fieldId = rs.getInt("field_id");
				String type = rs.getString("type");
				String value = rs.getString("value");
				// Flags are true only when the column holds exactly "Y"; any other value, such as
				// "N" or an empty string, gives false.
				boolean useDefault = StringUtil.areStringsEqual(rs.getString("use_default"), "Y");
				boolean doServerValidation = StringUtil.areStringsEqual(rs.getString("do_svr"), "Y");
				int serverMsg = rs.getInt("svr_msg");
				// A message number of 0 or less becomes null, which includes SQL NULL since getInt
				// reads it as 0; e.g. 0 gives null and 17 gives 17.
				Integer serverFailureMsg = serverMsg <= 0 ? null : Integer.valueOf(serverMsg);
				boolean doClientValidation = StringUtil.areStringsEqual(rs.getString("do_clnt"), "Y");
				int clientMsg = rs.getInt("clnt_msg");
				Integer clientFailureMsg = clientMsg <= 0 ? null : Integer.valueOf(clientMsg);
				// add a validator to our list
				try 
				{
					// An unknown field id yields no field, so field.validators() throws and the
					// catch below reports it as a FormConstructionException like any other failure
					// building the validator.
					FormField field = component.getField(fieldId);
					FieldValidators validators = field.validators();
					FieldValidator fv = new FieldValidator(type);
					fv.setProperties(doServerValidation, serverFailureMsg, doClientValidation, clientFailureMsg);
					// The stored value is applied only when the validator does not use its
					// default.
					if (!useDefault)
						fv.setPropertyValue(value);
					fv.setUseDefault(useDefault);
					validators.addValidator(fv);
				} 
				catch (Exception e) 
				{
					ELogger.log(
						Level.ERROR,
						"Error reading field validators " + e.getMessage(),false);
					throw new FormConstructionException(
						"Error reading field validators, " + e.getMessage(),
						e);
				}
			}
		} catch (SQLException se) {
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FETCH_VALIDATORS_SQL,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"Error reading field validators from repository database, "
					+ se.getMessage());
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Pages are read in page_name order and added to the component in that order.
	 */
	private static final String FETCH_PAGES_SQL =
		"select * from pages where form_id = ? order by page_name";
	/**
	 * @param connection
	 * @param component
	 * @throws FormException
	 */
	private void loadPages(Connection connection, StandaloneUFSComponent component) throws FormException
	{
		// Pages are built into a local list first and swapped in only after the query succeeds.
		Page page;
		int pageId;
		Collection<Page> pages = new ArrayList<Page>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try 
		{
			stmt = connection.prepareStatement(FETCH_PAGES_SQL);
			stmt.setString(1, component.getId());
			rs = stmt.executeQuery();
			while (rs.next()) 
			{
				pageId = rs.getInt("page_id");
				page = new Page(component, pageId, rs, connection);
				pages.add(page);
			}
		} 
		catch (SQLException se) 
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FETCH_PAGES_SQL,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"Error reading page definitions from repository database, " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
		}

		// Because clearing happens after the read, a failed query leaves the component's existing
		// pages in place.
		component.clearPages();
		Iterator<Page> iter = pages.iterator();
		while (iter.hasNext()) {
			page = iter.next();
			component.addPage(page);
		}
	}

	/**
	 * Rebuilds the holders this component contains, one per row, keyed by holder_id inside
	 * ComponentHolder.
	 */
	private void setLocalHolders(Connection connection, StandaloneUFSComponent component) throws FormException
	{

		// Cleared first so a reload does not keep holders that were removed from the repository.
		component.clearComponentHolders();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(FETCH_LOCAL_HOLDERS_SQL);
			stmt.setString(1, component.getId());
			rs = stmt.executeQuery();
			while (rs.next()) 
			{
				int id = rs.getInt("holder_id");
				// The holder is built from the current row with this component as its container.
				component.addLocalComponentHolder(new ComponentHolder(component, id, rs));
			}
		} catch (SQLException se) {
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FETCH_LOCAL_HOLDERS_SQL,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"Error reading page definitions from repository database, " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
		}
	}
	
	/**
	 * A new metadata object is attached before it is filled, so the component keeps it even if
	 * loading the metadata rows throws.
	 */
	protected void setupMetadata(Connection connection, StandaloneUFSComponent component) throws FormException
	{
		// set up metadata object
		FormMetadata m = new FormMetadata(component);
		component.setMetadata(m);
		FormMetadataRepository.loadMetadataFromRepository(connection, m);		
	}
	

	
	/**
	 * Returns every holder in other components that embeds the given component, keyed by container
	 * id, '_' and holder id.
	 */
	public static HashMap<String, ComponentHolder> getRemoteComponentHolders(IUFSServletContextProxy proxy, 
																StandaloneUFSComponent component) throws FormException
	{
		HashMap<String, ComponentHolder> remoteComponentHolders = new HashMap<String, ComponentHolder>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
		    ProfileTimer.printStart("getRemoteCompHolders", "component Id = " + component.getId());
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_REMOTE_HOLDERS_SQL);
			stmt.setString(1, component.getId());
			rs = stmt.executeQuery();
			ProfileTimer.printStopStart("getRemoteCompHolders", "query returned");
			while (rs.next()) 
			{
				int id = rs.getInt("holder_id");
				String containerId = rs.getString("containing_component_id");
				ComponentHolder holder = new ComponentHolder(id, component, containerId, rs);
				// The key combines container and holder ids, e.g. container "ORDER" and holder 3
				// give "ORDER_3", so holder ids that repeat across containers do not collide.
				remoteComponentHolders.put(
					containerId + '_' + id,
					holder);
			}
			ProfileTimer.printStopStart("getRemoteCompHolders", "query processed");
		} 
		catch (SQLException se) 
		{
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FETCH_REMOTE_HOLDERS_SQL,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"Error reading page definitions from repository database, " + se.getMessage());
		} finally 
		{
			try {
				if (rs != null) 
					rs.close();
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) 
					stmt.close();
			} catch (SQLException e) {
			}
			try {
				if (con != null) 
					con.close();
			} catch (SQLException e) {
			}
		}
		return remoteComponentHolders;
	}
	
	/**
	 * Returns the number of holders that use the component as their source; 0 means no other
	 * component embeds it.
	 */
	public static int getRemoteComponentHolderCount(IUFSServletContextProxy proxy, 
														 String componentId) throws FormException
	{
		int count = 0;
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_REMOTE_HOLDER_COUNT_SQL);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery();
			// A count query returns exactly one row, but count stays 0 if none were returned.
			if (rs.next()) 
				count = rs.getInt("counter");
		} catch (SQLException se) {
			ELogger.log(
				Level.ERROR,
				"SQL error on statement " + FETCH_REMOTE_HOLDER_COUNT_SQL,false);
			ELogger.log(Level.ERROR, se.getMessage(),false);
			throw new FormConstructionException(
				"Error reading page definitions from repository database, " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			}
		}
		return count;
	}
	
	/**
	 * Variant called with a proxy by CommonPersistence; the default ignores the proxy and fills
	 * the component from the row alone.
	 */
	protected void populateComponent(ResultSet rs, IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws SQLException, PersistenceException
	{
		populateComponent(rs, component);
	}
	
	/**
	 * Fills the shared columns and then the version, which is read only here and not in
	 * populateShared.
	 */
	protected void populateComponent(ResultSet rs, StandaloneUFSComponent component) throws SQLException {
		
		populateShared(rs, component);
		// The stored integer is wrapped into a Version; a NULL column reads as 0.
		component.setVersion(new Version(rs.getInt(COLUMN_NAME_COMPONENT_VERSION)));
	}

	/**
	 * Copies every column of the main row except the version onto the component; integer columns
	 * stored as NULL read back as 0.
	 */
	protected void populateShared(ResultSet rs, StandaloneUFSComponent component) throws SQLException {
		component.setFirstPageId(rs.getInt(COLUMN_NAME_FIRST_PAGE_ID));
		component.setBusinessViewId(rs.getString(COLUMN_NAME_BUSINESS_VIEW_ID));
		component.setTemplateId(rs.getString(COLUMN_NAME_TEMPLATE_ID));
		component.setCreatedUser(rs.getString(COLUMN_NAME_CREATED_USER));
		component.setCreatedDate(rs.getString(COLUMN_NAME_CREATED_DATE));
		component.setImportedUser(rs.getString(COLUMN_NAME_IMPORTED_USER));
		component.setImportedDate(rs.getString(COLUMN_NAME_IMPORTED_DATE));
		component.setLastUpdatedUser(rs.getString(COLUMN_NAME_LAST_UPDATED_USER));
		component.setLastUpdatedDate(rs.getString(COLUMN_NAME_LAST_UPDATED_DATE));
		component.setTextIdLow(rs.getInt(COLUMN_NAME_TEXT_ID_LOW));
		component.setTextIdHighUsed(rs.getInt(COLUMN_NAME_TEXT_ID_HIGH_USED));
		component.setProjectId(rs.getString(COLUMN_NAME_PROJECT_ID));
		component.setEbaseVersion(rs.getString(COLUMN_NAME_EBASE_VERSION));
		// Read as a long, matching the setLong used by populateInsertStatement.
		component.setNextAvailableControlUid(rs.getLong(COLUMN_NAME_NEXT_AVAILABLE_UID));
		component.setPresentationTemplateId(rs.getString(COLUMN_NAME_PRESENTATION_TEMPLATE));
	}

	
	/**
	 * Opens a connection, saves on it, and closes it even if the save throws; a close failure is
	 * only logged.
	 */
	public void save(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException 	{
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
	
		try {
			save(con, component);
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) 
			{
			    ELogger.log(Level.ERROR, e.getMessage(),false);
			}
		}
	}
	
	
	/**
	 * Saving always deletes the stored component first and then inserts the current state, so rows
	 * for parts removed in memory disappear from the repository.
	 */
	public void save(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
	    CommonPersistence persister = new CommonPersistence(component);
		// The same persister instance is used to delete and then insert the main row.
		deleteAll(con, component, persister);
		saveAll(con, component, persister);
	}
	
	/**
	 * Writes the main row first and then the child data on the same connection; the order mirrors
	 * loading, with events written last.
	 */
	protected void saveAll(Connection con, StandaloneUFSComponent component, CommonPersistence persister) throws PersistenceException
	{
		// The helper builds the insert from getAttributeColumnNames and populateInsertStmt, so
		// column list and binding order must agree.
		this.saveComponentToRepository(con, persister);
		this.saveComponentBusinessViews(con, component);
		//persist all of the page records
		this.savePages(con, component);
		//save all fields
		this.saveFields(con, component);
		//save field properties
		this.saveFieldProperties(con, component);
		
		// Each holder writes its own rows; the holders come from the component's local holder map.
		this.saveLocalComponentHolders(con, component);
	
	    //save form metadata
		this.saveMetadata(con, component);	
		
		this.saveDesignerNote(con, component);
		this.saveComponentPropertiesToRepository(con, component);
		//This code persists the texts and their ids
		if (component.getComponentTextsManager() != null)
		{
			ComponentTextsManager textMan = component.getComponentTextsManager();
			new ComponentTextsLoader(textMan).saveTexts(con, textMan.getComponentTexts());
			
			//save connection between Shared Texts and ufs_component table
			SharedTextsLoader.saveSharedTextTextReferences(con, component);
		}
		// Events come last, after the texts and shared-text references for a component with a
		// texts manager.
		this.saveAllEvents(con, component);
	}	
	
	/**
	 * Delegates the insert of the ufs_components row to PersistenceHelper with the given
	 * persister.
	 */
	protected void saveComponentToRepository(Connection con, CommonPersistence persister) throws PersistenceException
	{
	    PersistenceHelper helper = PersistenceHelper.Instance();
	    helper.save(persister, con);		
	    
	}
	
	
	/**
	 * @param con
	 * @throws FormException
	 */
    protected void saveComponentBusinessViews(Connection con, StandaloneUFSComponent component) throws PersistenceException
    {
        // Each embedded business view writes its own row through
        // saveComponentBusinessViewToRepository.
        Iterator iter;
        ComponentBusinessView cbv;
        iter = component.getComponentBusinessViews();
        while (iter.hasNext()) {
            cbv = (ComponentBusinessView) iter.next();
            cbv.saveComponentBusinessViewToRepository(con);
        }
    }	
	
	
	/**
	 * @param con
	 * @throws FormException
	 */
	protected void savePages(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		// Each page is written by PageRepository on the caller's connection.
		for (Page page : component.getPages().values())
			PageRepository.savePage(page, con);
	}	
	
	/**
	 * Saves the information for all of the fields associated with this form into the database.
	 * @param con
	 * @throws FormException
	 */
	private void saveFields(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		// The repository is chosen per field, so plain and table fields are written by their
		// matching repository classes.
		for (FormFieldI field : component.getFields().values())
			FieldRepositoryFactory.getFieldRepository((FormField)field).saveField((FormField)field, con);
	}		
	
	private void saveFieldProperties(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		// Field properties are written per field after all fields have been saved.
		for (FormFieldI field : component.getFields().values())
			FormFieldRepository.saveFieldPropertiesToRepository((FormField)field, component, con);
	}	
	
	/**
	 * Iterates the holder map values; only holders currently in the map are written.
	 */
	private void saveLocalComponentHolders(Connection con, StandaloneUFSComponent component) throws PersistenceException 
	{
		Iterator iter;
		//insert each component holder into the database
		iter = component.getLocalComponentHolders().values().iterator();
		while (iter.hasNext()) 
		{
			ComponentHolder holder = (ComponentHolder) iter.next();
			holder.saveToRepository(con);
		}
	}
	
	/**
	 * Inserts one component_props row per entry of the property map, reusing one prepared
	 * statement.
	 */
	private void saveComponentPropertiesToRepository(Connection con, StandaloneUFSComponent component) throws FormConstructionException 
	{
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(INSERT_COMPONENT_PROPERTIES_SQL);
			HashMap<String, String> properties = component.getProperties();
			Iterator iterator = properties.keySet().iterator();
			while (iterator.hasNext()) 
			{
				String key = (String) iterator.next();
				String value = properties.get(key);
				// Parameters are cleared before each row so no value from the previous key carries
				// over.
				stmt.clearParameters();
				stmt.setString(1, component.getId());
				stmt.setString(2, key);
				// Non-null values go in as a character stream of value.length() characters; null
				// values are written as SQL NULL.
				if (value != null)
					stmt.setCharacterStream(3,
											new StringReader(value),
											value.length());
				else
					stmt.setNull(3, Types.VARCHAR);							
	
				stmt.executeUpdate();
			}	
		} catch (SQLException se) {
			String m = "Error inserting form property record " + se.getMessage();
			ELogger.log(Level.ERROR, m,false);
			throw new FormConstructionException(m);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * @param con
	 * @throws FormException
	 */
	private void saveMetadata(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		// No metadata object means nothing is written for metadata.
		if (component.getFormMetadata() != null)
			FormMetadataRepository.saveMetadataToRepository(con, component.getFormMetadata());
	}
	
	/**
	 * No note object means nothing is written, so a saved component without a note has no note
	 * row.
	 */
	private static void saveDesignerNote(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		if (component.getDesignerNote() != null)
			DesignerNoteRepository.saveNoteToRepository(con,component);
	}
	
	/**
	 * Writes action scripts only for events whose id is in the component's configured event list;
	 * any other event held in memory is skipped.
	 */
	private static void saveAllEvents(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		// The configured list is fetched once and checked with contains for each event.
		ArrayList<String> allConfiguredEvents = component.getAllConfiguredEvents();
	
		//insert all of the event data - the allConfiguredEvents list is used to cross-reference events
		//that are currently valid for the new form version with any events that may be set up
		//against the current object in memory.
		PreparedStatement stmt = null;
		try 
		{
			stmt = con.prepareStatement(INSERT_EVENT_ACTION_SCRIPT_SQL);
			for (Event event : component.getEventsManager().getAllEvents())
			{
				String eventId = event.getEventId();
				//we will only attempt to save the events that based on the list of valid events for
				//the saved form version
				if (allConfiguredEvents.contains(eventId))
				{
					// The sequence restarts at 0 for each event, e.g. scripts [A, B] give
					// sequences 0 and 1, which FETCH_COMPONENT_EVENTS_SQL uses to restore their
					// order.
					int seq = 0;
					//again, we do no retrieve the list of action scripts unless the event
					//has been verified against the configured events list
					for (String actionScript : event.getActionScriptNames())
					{
						stmt.clearParameters();
						stmt.setString(1, eventId);
						stmt.setString(2, actionScript);
						stmt.setInt(3, seq++);
						stmt.setString(4, component.getId());
						stmt.executeUpdate();
					}
				}
			}
		} 
		catch (SQLException se) 
		{
			String m = "Error inserting event script record " + se.getMessage();
			ELogger.log(Level.ERROR, m,false);
			throw new PersistenceException(m);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Binds the id as parameter 1; used by the table-field deletes, separately from bind.
	 */
	protected void bindPrimaryKey(PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException {
		stmt.setString(1, component.getId());
	}	

	/**
	 * The offset shifts both parameters, e.g. offset 0 binds the id at 1 and "F" at 2.
	 */
	protected void bindFieldKeys(int offset, PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException {
		stmt.setString(offset + 1, component.getId());
		stmt.setString(offset + 2, "F");
	}		

	/**
	 * Same layout as bindFieldKeys with type "T", for the table-field query.
	 */
	protected void bindTableFieldKeys(int offset, PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException {
		stmt.setString(offset + 1, component.getId());
		stmt.setString(offset + 2, "T");
	}			
	
	/**
	 * General key binder used by field mappings, field deletes and CommonPersistence.bindKeys;
	 * with offset 2 the id goes to parameter 3.
	 */
	protected void bind(int offset, PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException {
		stmt.setString(offset + 1, component.getId());
	}	
	

	/**
	 * Table name handed to PersistenceHelper through CommonPersistence.getTableName.
	 */
	protected String getComponentTableName() {
		return StandaloneUFSComponentRepository.COMPONENT_TABLE_NAME;
	}
	

	/**
	 * Binds the seventeen columns of COMPONENT_ATTRIBUTES in the same order, writing SQL NULL for
	 * missing optional values, and returns the next free parameter index.
	 */
	protected int populateInsertStatement(PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException {	
		
		
		
		// Starts at 1 and advances once per column, so a full bind returns 18.
		int pos = 1;
		stmt.setString(pos++, component.getId());
		if (component.getProjectId() != null)
			stmt.setString(pos++, component.getProjectId());
		else
			stmt.setNull(pos++, Types.VARCHAR);

		// A first page id of 0 or less is stored as NULL; populateShared reads NULL back as 0, so
		// 0 round-trips and 3 stays 3.
		if (component.getFirstPageId() > 0)
			stmt.setInt(pos++, component.getFirstPageId());
		else
			stmt.setNull(pos++, Types.BIGINT);
		
		if (component.getBusinessViewId() != null)
			stmt.setString(pos++, component.getBusinessViewId());
		else
			stmt.setNull(pos++, Types.VARCHAR);		

		if (component.getTemplateId() != null)
			stmt.setString(pos++, component.getTemplateId());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		//binds form's low text id to record
		stmt.setInt(pos++, component.getTextIdLow());
		
		//binds form's high text id used to record
		stmt.setInt(pos++, component.getTextIdHighUsed());
		
		//bind created user to the record
		if (component.getCreatedUser() != null)
			stmt.setString(pos++, component.getCreatedUser());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		//bind created date to the record
		if (component.getCreatedDate() != null)
			stmt.setString(pos++, component.getCreatedDate());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		//bind last updated user to the record
		if (component.getLastUpdatedUser() != null)
			stmt.setString(pos++, component.getLastUpdatedUser());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		//bind last updated date to the record
		if (component.getLastUpdatedDate() != null)
			stmt.setString(pos++, component.getLastUpdatedDate());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		//bind imported user to the record
		if (component.getImportedUser() != null)
			stmt.setString(pos++, component.getImportedUser());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		//bind imported date to the record
		if (component.getImportedDate() != null)
			stmt.setString(pos++, component.getImportedDate());
		else
			stmt.setNull(pos++, Types.VARCHAR);	

		//bind version to the record
		if (component.getVersion() != null)
			stmt.setInt(pos++, component.getVersion().getDBValue());
		else
			stmt.setNull(pos++, Types.INTEGER);		
				
		//binds form's ebase version to record
		if (!StringUtil.isStringNullOrEmpty(component.getEbaseVersion()))
			stmt.setString(pos++, component.getEbaseVersion());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		//binds next available uid to record
		stmt.setLong(pos++, component.getNextAvailableControlUid());	
		
		//binds form's presentation template id to record
		if (component.getPresentationTemplateId() != null)
			stmt.setString(pos++, component.getPresentationTemplateId());
		else
			stmt.setNull(pos++, Types.VARCHAR);
		
		// The helper can use this index to bind anything it appends after these columns.
		return pos;

	}	
	
	/**
	 * Column list used for the insert; its order is tied to populateInsertStatement.
	 */
	protected String getAttributes() {
		return COMPONENT_ATTRIBUTES;
	}	

	/**
	 * Delegates to the helper with the proxy, unlike save, which works on a caller-supplied
	 * connection.
	 */
	public void update(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws PersistenceException {
		PersistenceHelper.Instance().update(new CommonPersistence(component), proxy);
	}	
	
	/**
	 * Returns null; CommonPersistence.getUpdateSQL passes this value straight to the helper.
	 */
	protected String getUpdateStatement() {
		return null;
	}	
	
	/**
	 * Empty by default; subclasses fill in the binding for their update statement.
	 */
	protected void populateUpdateStatement(PreparedStatement stmt, StandaloneUFSComponent component) throws SQLException {	
			
	}	
	
	/**
	 * Adapter that gives PersistenceHelper the component's id, table, SQL and binding callbacks,
	 * each routed back to the enclosing repository so subclass overrides take effect.
	 */
	protected class CommonPersistence implements PersistentDeleteable, PersistentLoadable, PersistentSaveable, PersistentUpdateable 
	{
		/**
		 * The component whose row this adapter loads, inserts or deletes; set once by the
		 * constructor.
		 */
		private StandaloneUFSComponent component;
		
		public CommonPersistence(StandaloneUFSComponent component) {
			this.component = component;
		}

		/**
		 * The identifier the helper sees is the component id.
		 */
		public Object getIdentifier() {
			return component.getId();
		}

		/**
		 * Uses the outer repository's getComponentTableName so a subclass can point the helper at
		 * another table.
		 */
		public String getTableName() {
			return StandaloneUFSComponentRepository.this.getComponentTableName();
		}

		/**
		 * Forwards to the outer bind with the wrapped component.
		 */
		public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
			StandaloneUFSComponentRepository.this.bind(offset, stmt, component);
		}

		/**
		 * Prepares the delete from getDeleteSQL and binds the key at offset 0; the caller owns and
		 * closes the returned statement.
		 */
		public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
			PreparedStatement result = con.prepareStatement(
					StandaloneUFSComponentRepository.this.getDeleteSQL());
			this.bindKeys(0, result);
			return result;
		}

		/**
		 * Proxy-aware variant, forwarded to the three-argument populateComponent.
		 */
		public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
			StandaloneUFSComponentRepository.this.populateComponent(rs, proxy, component);
		}

		/**
		 * Row-only variant, forwarded to the two-argument populateComponent.
		 */
		public void populate(ResultSet rs) throws SQLException {
			StandaloneUFSComponentRepository.this.populateComponent(rs, component);
		}

		public String getLoadSQL() {

			return StandaloneUFSComponentRepository.this.getLoadStatement();
		}

		public String getAttributeColumnNames() {
			return StandaloneUFSComponentRepository.this.getAttributes();
		}

		/**
		 * Returns whatever index populateInsertStatement returns after its last bound column.
		 */
		public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
			return StandaloneUFSComponentRepository.this.populateInsertStatement(stmt, component);
		}

		/**
		 * Empty: the main-row insert is built by the helper from getAttributeColumnNames and
		 * populateInsertStmt.
		 */
		public void save(Connection con) throws PersistenceException {	}

		/**
		 * Forwards the outer getUpdateStatement, which returns null by default.
		 */
		public String getUpdateSQL() {
			return StandaloneUFSComponentRepository.this.getUpdateStatement();
		}

		public void populateUpdateStmt(PreparedStatement stmt) throws SQLException {
			StandaloneUFSComponentRepository.this.populateUpdateStatement(stmt, component);
		}

		/**
		 * Empty body; the update path goes through getUpdateSQL and populateUpdateStmt.
		 */
		public void update(IUFSServletContextProxy proxy) throws PersistenceException {			
		}
	}	
}
