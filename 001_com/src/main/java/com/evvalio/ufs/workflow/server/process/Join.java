/*
 * Models the join node of a workflow process, which ties back to a Split and, once validated,
 * merges as many inbound links as that split has outbound ones into a single output. Its database
 * row and transport element carry the split's id. populate and importItem store only that id, and
 * resolveReferences or getNumPaths turn it into the Split object. Opening a job creates a
 * JoinEnactment and audits the opening.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.JoinEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * A Join is the counterpart of a Split.
 * It has as many input workstreams as its Split has output links but only a single output workstream.
 */
public class Join extends Node
{
	/**
	 * The resolved split; null until setSplit, resolveReferences or getNumPaths fills it.
	 */
	protected Split _split;
	/**
	 * Split id read from the row or the transport data, used to resolve _split.
	 */
	protected int _splitId;

	// database consts
	public static final String COLUMN_NAME_SPLIT_JOIN_ID = "split_join_id";
	/**
	 * split_join_id comes last, matching populateInsertStmt, which appends the split id after the
	 * base columns.
	 */
	private static final String JOIN_ATTRIBUTES = "id, name, process_name, process_version, class, created, modified, split_join_id";
	private static final String JOIN_SETS = "id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? , split_join_id = ? ";
	/**
	 * The where clause matches on node id, process name and process version, which also appear in
	 * the set list.
	 */
	private static final String UPDATE_SQL = "update workflow_node set " + JOIN_SETS + " where id = ?  and process_name = ?  and process_version = ? ";

	// Serialization
	protected static final String ELEMENT_SPLIT_ID = "splitId";

	/**
	 * Creates a new instance of Join
	 */
	public Join()
	{
	}

	public Join(ProcessVersion process)
	{
		super(process);
	}

	public Join(ProcessVersion vp, ResultSet rs) throws SQLException
	{
		super(vp);
	}

	Join(java.lang.Integer id, ProcessVersion process)
	{
		super(id, process);
	}

	Join(java.lang.Integer id, java.lang.String name, ProcessVersion process)
	{
		super(id, name, process);
	}

	public com.evvalio.ufs.workflow.server.process.Split getSplit()
	{
		return _split;
	}

	public void setSplit(com.evvalio.ufs.workflow.server.process.Split split)
	{
		_split = split;
	}

	public String getAttributeColumnNames()
	{
		return JOIN_ATTRIBUTES;
	}

	public int populateInsertStmt(PreparedStatement stmt) throws SQLException
	{
		int pos = super.populateInsertStmt(stmt);
		// Needs _split already resolved; the split's id fills the next placeholder after those
		// written by the base class.
		stmt.setInt(pos++, _split.getId());
		return pos;
	}

	public void populate(ResultSet rs) throws SQLException
	{
		super.populate(rs);
		// Only the id is kept here; the Split object is attached later by resolveReferences or
		// getNumPaths.
		_splitId = rs.getInt(COLUMN_NAME_SPLIT_JOIN_ID);
	}

	public void resolveReferences()
	{
		// Looks the node up within the already loaded process, so it must run after that process's
		// nodes are populated.
		_split = (Split) _process.getNode(_splitId);
	}

	public void validate(ValidationResult result, IUFSServletContextProxy servletProxy)
	{
		// check consistency b/w link count and input streams count
		int numPaths = _split.getNumOutLinks();
		// Example: a split with three outbound links needs exactly three links into this join,
		// otherwise an error is recorded.
		int inLinks = _process.numInLinks(this);
		// Any difference in inbound link count is reported; the check compares against the split's outbound
		// link count.
		if (inLinks != numPaths)
		{
			String message =
					MessageFormat.format(
							"Link count into join {0} is inconsistent with link count out of corresponding split",
							getIdentifier());
			result.addError(message);
		}
		// Validation continues after a count error, so both problems can be reported together.
		validateOnlyOneOutputLink(result);
	}

	public NodeEnactment openJob(WorkStream stream, boolean stepMode, String reason, String caller, IUFSServletContextProxy servletProxy)
			throws PersistenceException, SQLException
	{
		NodeEnactment enactment = new JoinEnactment(stream, this, servletProxy);
		Audit.NodeOpened(enactment, reason, caller, servletProxy);
		return enactment;
	}

	public String getUpdateSQL()
	{
		return UPDATE_SQL;
	}

	public int getNumPaths(IUFSServletContextProxy servletProxy) throws PersistenceException
	{
		if (_split == null)
		{
			// Lazily loads the split from the repository by id, process name and version, and
			// caches it for later calls.
			_split = (Split) Node.GetNodeInstance(_splitId, _process.getName(), _process.getVersion(), _process, servletProxy);
		}
		return _split.getNumOutLinks();
	}

	public int getSplitId()
	{
		return _splitId;
	}

	public void bind(IUFSServletContextProxy servletProxy)
	{

	}

	public void exportItem(TransportProcessor tp, IUFSServletContextProxy servletProxy) throws PersistenceException
	{
		super.exportItem(tp, servletProxy);
		// The exported id comes from the resolved split, not from _splitId.
		tp.addNewElement(ELEMENT_SPLIT_ID, "" + _split.getId());
	}

	protected void importItem(TransportProcessor tp) throws FormException
	{
		super.importItem(tp);
		// Import restores only the id; the split itself is resolved later, just as for a loaded
		// row.
		_splitId = Integer.parseInt(tp.getValueOfElement(ELEMENT_SPLIT_ID));
	}


	public String getTextItemDescription()
	{
		return "Join: " + getName();
	}

}
