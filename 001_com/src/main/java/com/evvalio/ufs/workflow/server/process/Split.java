/*
 * A workflow split node, paired with a Join node that closes the branches it opens. The join is
 * created by the constructors that take a process. Nodes loaded from the database or a transport
 * file keep only the join id, and resolveReferences turns that id into the node. Persistence adds
 * the split_join_id column to the common node columns, and export writes the join id under the
 * "splitId" element. The number of outgoing links is counted on first use and cached.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.SplitEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

public class Split extends Node
{
	/**
	 * The paired join; it stays null for loaded nodes until resolveReferences runs.
	 */
	protected Join _join;
	/**
	 * Join id read from the database or an import, used only by resolveReferences.
	 */
	protected int _joinId;
	/**
	 * -1 means the link count has not been computed yet.
	 */
	private int _numOutLinks = -1;
	
	static final String	COLUMN_NAME_SPLIT_JOIN_ID					= "split_join_id";
	static final String SPLIT_ATTRIBUTES = "id, name, process_name, process_version, class, created, modified" + ", " + COLUMN_NAME_SPLIT_JOIN_ID;
	static final String SPLIT_SETS = "id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? " + ", " + COLUMN_NAME_SPLIT_JOIN_ID + " = ? ";
	private static final String UPDATE_SQL = "update workflow_node set " + SPLIT_SETS + " where " + "id = ?  and process_name = ?  and process_version = ? ";

	public Split()
	{
	} // Default constructor
	
	public Split( ProcessVersion process )
	{
		super( process );
		// The new join is linked back to this split, so each side can reach the other.
		_join = new Join( process );
		_join.setSplit( this );
	} // Eof constructor
	
	// Use for persistence
	public Split( ProcessVersion vp, ResultSet rs )
		throws SQLException
	{
		super( vp );
	}

	Split( Integer id, ProcessVersion process )
	{
		super( id, process );
		// The join comes from the process's newNode factory, which registers it as a node of that
		// process.
		_join = (Join)_process.newNode( Join.class );
		_join.setSplit( this );
	}

	Split( Integer id, String name, ProcessVersion process )
	{
		super( id, name, process );
		// NB _join is resolved later, as may not exist yet
	}

	public Join getJoin()
	{
		return( _join );
	} // Eof getJoin()
	
	public void setJoin( Join join )
	{
		this._join = join;
	}
	
	public String getAttributeColumnNames()
	{
		return SPLIT_ATTRIBUTES;
	}
	
	
	public int populateInsertStmt( PreparedStatement stmt )
		throws SQLException
	{
		int pos = super.populateInsertStmt( stmt );
		
		// Requires _join to be set, either directly or by resolveReferences, before the row is
		// written.
		stmt.setInt( pos++, _join.getId() );
		
		return pos;
	}
	
	public void populate( ResultSet rs, IUFSServletContextProxy proxy )
		throws SQLException, PersistenceException
	{
		super.populate( rs, proxy );

		// _join is resolved by the parent process on demand
	}
	
	public void populate( ResultSet rs )
		throws SQLException
	{
		super.populate( rs );
		
		_joinId = rs.getInt( COLUMN_NAME_SPLIT_JOIN_ID );
	}

	public void resolveReferences()
	{
		// Must run after all nodes of the process are loaded, since the join may be read later
		// than the split; an unknown id leaves _join as whatever getNode returns.
		_join = (Join)_process.getNode(_joinId);
	}
	
	public NodeEnactment openJob( WorkStream stream, boolean stepMode, String reason, String user, IUFSServletContextProxy proxy )
		throws PersistenceException, SQLException
	{
		NodeEnactment enactment = new SplitEnactment( stream, this, proxy );
		Audit.NodeOpened( enactment, reason, user, proxy );
		return( enactment );
	}
	
	public String getUpdateSQL()
	{
		return UPDATE_SQL;
	}
	
	public int getNumOutLinks() {
		// Computed once; links added or removed later are not reflected in the cached count.
		if( _numOutLinks == -1 ) {
			_numOutLinks = _process.numOutLinks( this );
		}
		return _numOutLinks;
	}
	

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.workflow.server.process.Node#bind(com.evvalio.ufs.kernel.IUFSServletContextProxy)
	 */
	@Override
	public void bind( IUFSServletContextProxy proxy )
	{
		// Deliberately do nothing
	}

	public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws PersistenceException
	{
		super.exportItem(tp, proxy);

		tp.addNewElement( Split.ELEMENT_JOIN_ID, ""+ _join.getId());
	} // Eof exportItem


	protected void importItem(TransportProcessor tp) throws FormException
	{
		super.importItem(tp);

		// Only the id is restored; resolveReferences must run before getJoin returns the join.
		_joinId = Integer.parseInt(tp.getValueOfElement(Split.ELEMENT_JOIN_ID));
	}

	protected static final String ELEMENT_JOIN_ID = "splitId";
	
	
	public void validate(ValidationResult result, IUFSServletContextProxy proxy)
	{
		// Reports either a missing join or a join that the owning process no longer contains.
		Join j = getJoin();
		if (null == j)
		{
			String message =  MessageFormat.format("Join for split {0} is absent", new Object[] {getName()});
			result.addError(message);
		}
		else if (null == _process.getNode(j._id))
		{
			String message =  MessageFormat.format("Join {0} not in process", new Object[] {j.getName()});
			result.addError(message);
		}
	} // Eof validate()  
	
	/*
	 * Returns a printable string for an item in the UFS transport text file
	 *  
	 */
	public String getTextItemDescription()
	{
		return "Split: " + getName();
	}
}
