/*
 * Collects entities that refer to a given entity by running SQL through PersistenceHelper, which
 * calls back into this object for the SQL text, the statement parameter and each result row. Each
 * addUsages call overwrites the query, column, type and entity fields and then runs the query.
 * Rows add entities to the set given at construction, so results build up across calls and
 * overlapping calls on one instance would share state.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentQueryable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;

public class UsageBasicQuery implements PersistentQueryable {
	/**
	 * Owned by the caller; entries build up across every addUsages call.
	 */
	protected HashSet usages;
	private IUFSServletContextProxy proxy;
	private String query;
	private Entity entity;
	private String entityType;
	private String columnName;
	/**
	 * Constructor for UsageBasicQuery.
	 */
	public UsageBasicQuery(HashSet usages, IUFSServletContextProxy proxy) {
		this.usages = usages;
		this.proxy = proxy;
	}
	public Entity[] getUsagesAsArray(boolean sort) {
		Entity [] ents = (Entity [])usages.toArray(new Entity[usages.size()]);
		if(sort)
			Arrays.sort(ents);
		return ents;
	}
	public int addUsages(String query, Entity entity, String columnName, String entityType) throws PersistenceException {
		this.query = query;
		this.columnName = columnName;
		this.entityType = entityType;
		this.entity = entity;
		return PersistenceHelper.Instance().queryAll(this, proxy);
	}
	/**
	 * @see com.evvalio.ufs.utility.PersistentQueryable#getQuerySQL()
	 */
	public String getQuerySQL() {
		return query;
	}

	/**
	 * @see com.evvalio.ufs.utility.PersistentQueryable#setStatementParams(int, PreparedStatement)
	 */
	public void setStatementParams(int index, PreparedStatement stmt)
		throws SQLException {
		// The index argument is ignored and only the first placeholder is set, always to the
		// entity identity, so each query given to addUsages needs a single parameter.
		stmt.setString(1,entity.getIdentity());
	}

	/**
	 * @see com.evvalio.ufs.utility.PersistentQueryable#processResultRow(ResultSet, IUFSServletContextProxy)
	 */
	public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy)
		throws SQLException {
			// Each row becomes an entity of the type given to addUsages, named from the configured
			// column.
			usages.add(new Entity(rs.getString(columnName),entityType));
	}

	/**
	 * @see com.evvalio.ufs.utility.PersistentQueryable#getIdentifier()
	 */
	public String getIdentifier() {
		return null;
	}
}
