package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An interface for data objects which contain queries that, unlike PersistentUpdateable, allow the
 * query to return multiple rows.
 *
 */
public interface PersistentQueryable {

	public String getQuerySQL() ;

	public void setStatementParams(int idx, PreparedStatement stmt) throws SQLException;
	
	/**
	 * queryAll calls this once per row, on that row. query calls it once, before the first row.
	 */
	public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException;
	
	public String getIdentifier();

}
