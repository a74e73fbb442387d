/*
 * Handles designer requests for database resources. BROWSE loads a DBSource through the element
 * factory, and the FTR key returns the ids of sources linked to a business view whose database
 * source is marked as a table resource; other requests return null.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Level;

/**
 * Designer command for database resources
 */
public class DBSourceCommand extends ClientCommand {

	public static String FILTER_TABLE_RESOURCES = "FTR";
	/**
	 * Joins business view sources to database sources and keeps only rows whose table_resource is
	 * 'Y'.
	 */
	private static final String FILTER_TABLE_RESOURCES_SQL = "select bv.source_id from business_view_sources bv, database_sources ds where bv.business_view_id = ? and bv.source_id = ds.source_id and ds.table_resource = 'Y'";
	
	public DBSourceCommand(String user) {
		super(user);
	}

	@SuppressWarnings("unchecked")
	public Object execute() throws FormException {
		if (parameters.containsKey("BROWSE")) {
			String sourceId = (String) parameters.get("BROWSE");
			DBSource dbSource = parms.getProxy().getElementFactory().getDBSource(sourceId);
			return dbSource;
		}
		if (parameters.containsKey(FILTER_TABLE_RESOURCES)) {
			String businessViewId = (String) parameters.get(FILTER_TABLE_RESOURCES);
			return filterTableResources(businessViewId);
		}
		return null;
	}

	/**
	 * A business view with no such sources yields an empty list. An SQLException is logged and
	 * rethrown as FormException, and all three resources are closed in separate tries so one
	 * failing close does not skip the others.
	 */
	private ArrayList<String> filterTableResources(String businessViewId) throws FormException {
		ArrayList<String> tableResources = new ArrayList<String>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FILTER_TABLE_RESOURCES_SQL);
			stmt.setString(1, businessViewId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				tableResources.add(rs.getString("source_id"));
			}
		} catch (SQLException sqle) {
			String msg = "SQL error reading integration resources - " + sqle.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new FormException(msg);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				stmt.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return tableResources;
	}
	
	String getSecurityType() {
		return "DESIGNER_DATABASE_RESOURCE";
	}

}
