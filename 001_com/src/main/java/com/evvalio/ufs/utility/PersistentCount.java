package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base implementation of a PersistentQueryable which is intended to load a count
 */
public abstract class PersistentCount implements PersistentQueryable{

	private String query;
	private String countColumn;
	
	private int count;
	
	/**
	 * countColumn is read by name from each row. setStatementParams is still left to subclasses.
	 */
	public PersistentCount(String query, String countColumn){
		super();
		this.query = query;
		this.countColumn = countColumn;	
	}

	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.PersistentQueryable#getQuerySQL()
	 */
	public String getQuerySQL() {
		return query;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.PersistentQueryable#processResultRow(java.sql.ResultSet, com.evvalio.ufs.kernel.IUFSServletContextProxy)
	 */
	public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy)
			throws SQLException {
		// Each call overwrites count, so with several rows the last one wins.
		this.count = rs.getInt(this.countColumn);

	}
	

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.utility.PersistentQueryable#getIdentifier()
	 */
	public String getIdentifier() {
		// Callers only put this into messages, so null is acceptable.
		return null; //no identifier for a count query
	}


	public int getCount() {
		return count;
	}
}
