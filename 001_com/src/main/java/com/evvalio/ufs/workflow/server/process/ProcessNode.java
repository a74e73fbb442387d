/*
 * Defines the workflow node that runs another process as a sub-process. It stores the sub-process
 * name, an optional bound version number (-1 means unbound) and the input and output parameter
 * maps. The node persists these in four extra workflow_node columns, writes them to transport
 * elements on export and reads them back on import. At release time, bind fixes the node to the
 * latest sub-process version. Validation checks that version's parameters against the maps. On
 * export, released processes store the bound version as an offset from the latest version, and
 * resolveBoundVersions turns an imported offset back into an absolute number.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessNodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessNode extends Node implements ProcessNodeI
{
	private String _subProcessName = null;
	private int _boundSubProcessVersionNumber = -1;
	/**
	 * Parameter mappings between this node and the sub-process; they are stored flattened into one
	 * string column each and rebuilt on load.
	 */
	private HashMap<String,String> _inParamMap = new HashMap<String,String>();
	private HashMap<String,String> _outParamMap = new HashMap<String,String>();
	public static final String	COLUMN_NAME_SUB_PROCESS_NAME				= "sub_process_name";
	public static final String	COLUMN_NAME_SUB_PROCESS_VERSION			= "sub_process_version";
	public static final String	COLUMN_NAME_IN_PARAMS_MAP	= "in_params_map";
	public static final String	COLUMN_NAME_OUT_PARAMS_MAP	= "out_params_map";

	/**
	 * The four sub-process columns follow the common node columns in the same order that
	 * populateInsertStmt fills them.
	 */
	public static final String PROCESS_NODE_ATTRIBUTES = "id, name, process_name, process_version, class, created, modified" + ", " + COLUMN_NAME_SUB_PROCESS_NAME + ", "
			+ COLUMN_NAME_SUB_PROCESS_VERSION + ", " + COLUMN_NAME_IN_PARAMS_MAP + ", " + COLUMN_NAME_OUT_PARAMS_MAP;
	
	/**
	 * Placeholders in the same order as PROCESS_NODE_ATTRIBUTES, so positional parameters line up
	 * with the insert order.
	 */
	static final String PROCESS_NODE_SETS = "id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? " + ", " + COLUMN_NAME_SUB_PROCESS_NAME + " = ? , "
			+ COLUMN_NAME_SUB_PROCESS_VERSION + " = ? , " + COLUMN_NAME_IN_PARAMS_MAP + " = ? , " + COLUMN_NAME_OUT_PARAMS_MAP + " = ? ";
	
	private static final String UPDATE_SQL = "update workflow_node set " + PROCESS_NODE_SETS + " where " + "id = ?  and process_name = ?  and process_version = ? ";
	
	/**
	 * Adds the sub-process name to the superclass comparison; two null names count as equal.
	 */
	public boolean equals( Object obj )
	{
		if( !super.equals( obj ) ) return false;
		return this._subProcessName == null ? ((ProcessNode)obj)._subProcessName == null : this._subProcessName.equals( ((ProcessNode)obj)._subProcessName );
	}

	public ProcessNode()
	{
	}

	public ProcessNode( ProcessVersion process )
	{
		super( process );
	}

	public ProcessNode( ProcessVersion vp, ResultSet rs )
		throws SQLException
	{
		super( vp );
	}

	protected ProcessNode( Integer id, ProcessVersion process )
	{
		super( id, process );
	}

	protected ProcessNode( Integer id, String name, ProcessVersion process )
	{
		super( id, name, process );
	}

	public int getId()
	{
		return( super.getId() );
	}

	public void setId( int id )
	{
		super.setId( id );
	}

	public String getName()
	{
		return( super.getName() );
	}

	public void setName( String name )
	{
		super.setName( name );
	}

	public String getAttributeColumnNames()
	{
		return( PROCESS_NODE_ATTRIBUTES );
	}

	public int populateInsertStmt( PreparedStatement stmt )
		throws SQLException
	{
		// The superclass fills the common columns and returns the next free parameter index; the
		// four sub-process values continue from there.
		int pos = super.populateInsertStmt( stmt );
		
		stmt.setString( pos++, _subProcessName );
		stmt.setInt( pos++, _boundSubProcessVersionNumber );
		stmt.setString( pos++, Utility.FlattenParamsMap(_inParamMap) );
		stmt.setString( pos++, Utility.FlattenParamsMap(_outParamMap) );

		// Returns the next unused index so a further subclass could append its own columns.
		return pos;
	}

	public void populate( ResultSet rs, IUFSServletContextProxy proxy )
		throws SQLException, PersistenceException
	{
		super.populate( rs, proxy );
	}

	public void populate( ResultSet rs )
		throws SQLException
	{
		super.populate( rs );
		_subProcessName = rs.getString( COLUMN_NAME_SUB_PROCESS_NAME );
		
		// We have to mirror the NULL state of the original int, unbelievably
		Object val = rs.getObject( COLUMN_NAME_SUB_PROCESS_VERSION );
		// JDBC getInt returns 0 for SQL NULL, so without this check an unbound node would load as
		// bound to version 0.
		if( val != null ) _boundSubProcessVersionNumber = rs.getInt( COLUMN_NAME_SUB_PROCESS_VERSION );
		else _boundSubProcessVersionNumber = -1;

		_inParamMap = Utility.UnflattenParamsMap( rs.getString( COLUMN_NAME_IN_PARAMS_MAP ) );
		_outParamMap = Utility.UnflattenParamsMap( rs.getString( COLUMN_NAME_OUT_PARAMS_MAP ) );
	}

	public String getSubProcessName()
	{
		return( _subProcessName );
	}

	public void setSubProcessName( String subProcessName )
	{
		_subProcessName = subProcessName;
		// The previous mappings and binding belonged to the old sub-process, so changing the
		// target resets them.
		_inParamMap.clear();
		_outParamMap.clear();
		_boundSubProcessVersionNumber = -1;
	}

	public int getBoundSubProcessVersionNumber()
	{
		return _boundSubProcessVersionNumber;
	}
	
	public void setBoundSubProcessVersionNumber( int boundSubProcessVersionNumber )
	{
		_boundSubProcessVersionNumber = boundSubProcessVersionNumber;
	}

	public void bindSubProcessVersion( ProcessVersion subProcessVersion )
	{
		// Records only the version number; the ProcessVersion object itself is not kept.
		_boundSubProcessVersionNumber = subProcessVersion.getVersion();
	}

	public NodeEnactment openJob( WorkStream stream, boolean stepMode, String reason, String user, IUFSServletContextProxy proxy )
		throws PersistenceException, SQLException, EnactmentInitialisationException
	{
		// Creates the runtime enactment for this node in the given stream, and audits its opening
		// with the reason and user.
		NodeEnactment enactment = new ProcessNodeEnactment( stream, this, proxy );
		Audit.NodeOpened( enactment, reason, user, proxy );
		return( enactment );
	}

	public String getUpdateSQL()
	{
		return( UPDATE_SQL );
	}
	
	public Map<String,String> getInParamsMap()
	{
		// Returns a copy, so changes by the caller do not reach the node's stored mapping.
		return new HashMap<String,String>( _inParamMap );
	}
	
	public Map<String,String> getOutParamsMap()
	{
		return new HashMap<String,String>( _outParamMap );
	}
	
	public void setOutParamsMap( Map<String,String> paramsMap )
	{
		// A null argument leaves the mapping empty.
		_outParamMap.clear();
		if( paramsMap != null ) _outParamMap.putAll( paramsMap );
	}
	
	public void setInParamsMap( Map<String,String> paramsMap )
	{
		_inParamMap.clear();
		if( paramsMap != null ) _inParamMap.putAll( paramsMap );
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.workflow.server.process.Node#bind(com.evvalio.ufs.kernel.IUFSServletContextProxy)
	 */
	@Override
	public void bind( IUFSServletContextProxy proxy )
		throws FormException
	{
		// A missing name is reported by validate rather than here.
		if( _subProcessName == null ) return; // Validation will catch it
		WorkflowProcess subProcess = getSubProcess( proxy );
		// Binds the sub-process's own latest version first, so nested sub-processes are fixed
		// before this node records the number.
		if( subProcess != null ) ((ProcessVersion)(subProcess.getLatest())).bind( proxy );
		bindSubProcessVersion( (ProcessVersion)(subProcess.getLatest()) );
	}

	public List getReleaseCandidates( IUFSServletContextProxy proxy ) throws PersistenceException 
	{
		// Stays empty when no sub-process is named; otherwise holds the candidates of the
		// sub-process's latest version.
		List result = new ArrayList();
		WorkflowProcess subProcess = getSubProcess( proxy );
		//NB if subprocess = null then validation failed for this reason earlier
		if( subProcess != null ) result.addAll( ((ProcessVersion)(subProcess.getLatest()) ).getReleaseCandidates( proxy ) );
		return result;
	}

	private WorkflowProcess getSubProcess( IUFSServletContextProxy proxy )
		throws PersistenceException
	{
		// Loads the process by name each call; nothing is cached on the node.
		if( _subProcessName != null ) return new WorkflowProcess( _subProcessName, proxy );
		else return null;
	}
	
	public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws PersistenceException
	{
		super.exportItem(tp, proxy);
		tp.addNewElement( ProcessNode.ELEMENT_SUB_PROCESS_NAME, _subProcessName );

		// Released processes store the bound version relative to the latest sub-process version
		if (_process.isReleased())
		{	
			// An unbound node (-1) writes no relative element, and importItem then sets -1 again.
			if (_boundSubProcessVersionNumber > -1)
			{
				WorkflowProcess subProcess = new WorkflowProcess(_subProcessName, proxy);
				// Example: latest 7 and bound 5 export "2", meaning two versions behind the
				// latest.
				tp.addNewElement(ProcessNode.ELEMENT_BOUND_SUB_PROCESS_RELATIVE_VERSION, "" + (subProcess.getLatest().getVersion() - _boundSubProcessVersionNumber));
			}
		}

		tp.addNewElement( ProcessNode.ELEMENT_IN_PARAMS_MAP, Utility.FlattenParamsMap(_inParamMap));
		tp.addNewElement( ProcessNode.ELEMENT_OUT_PARAMS_MAP, Utility.FlattenParamsMap(_outParamMap));
	}
	
    protected void importItem(TransportProcessor tp) throws FormException
	{
		super.importItem(tp);

		// The sub-process name and both mapping elements are read with getValueOfElement, while
		// the relative version element is read as optional.
		_subProcessName = tp.getValueOfElement(ProcessNode.ELEMENT_SUB_PROCESS_NAME);

		String val = tp.getValueOfOptionalElement(ProcessNode.ELEMENT_BOUND_SUB_PROCESS_RELATIVE_VERSION);
		if (val != null)
		{
			// Holds the relative offset from the export, not an absolute version;
			// resolveBoundVersions converts it.
			_boundSubProcessVersionNumber = Integer.parseInt(val);
		}
		else
		{
			_boundSubProcessVersionNumber = -1;
		}
		
		val = tp.getValueOfElement(ProcessNode.ELEMENT_IN_PARAMS_MAP);
		_inParamMap = Utility.UnflattenParamsMap(val);
		val = tp.getValueOfElement(ProcessNode.ELEMENT_OUT_PARAMS_MAP);
		_outParamMap = Utility.UnflattenParamsMap(val);
	}

	/**
	 * Transport element names used by exportItem and importItem; both must use the same names.
	 */
	protected static final String ELEMENT_SUB_PROCESS_NAME = "subProcessName";
	protected static final String ELEMENT_BOUND_SUB_PROCESS_RELATIVE_VERSION = "boundSubProcessRelativeVersion";
	protected static final String ELEMENT_IN_PARAMS_MAP = "inParamsMap";
	protected static final String ELEMENT_OUT_PARAMS_MAP = "outParamsMap";

	public void validate(ValidationResult result, IUFSServletContextProxy proxy)
	{
		// Subclasses can change the link rule through this hook.
		validateNumberOfOutputLinks(result);
		ProcessVersion version = null;

		if (_subProcessName == null)
		{
			String message =  MessageFormat.format("Subprocess node {0} does not refer to a specific subprocess", new Object[] {_name});
			result.addError(message);
		}
		else
		{
			try
			{
				WorkflowProcess p = new WorkflowProcess(_subProcessName, proxy);
				// Experimental processes validate against the latest sub-process version
				if (_process.isExperimental()) version = (ProcessVersion) p.getLatest();
				else version = (ProcessVersion) p.loadVersionInstance(_subProcessName, _boundSubProcessVersionNumber, proxy);
			}
			catch (PersistenceException pe)
			{
				// Any persistence failure on either lookup is reported as a missing sub-process,
				// together with the bound number (possibly -1).
				String message =  MessageFormat.format("The subprocess named {0} (version {1}) does not exist", new Object[] {_subProcessName, new Integer(_boundSubProcessVersionNumber)});
				result.addError(message);
			}
			if (version != null)
			{
				// The sub-process is validated in full, but only a single summary error is added
				// here.
				ValidationResult subProcessResult = version.validate(proxy);
				if (!subProcessResult.isSuccess())
				{
					// A negative bound number is shown as UNRELEASED instead of -1.
					String message =  MessageFormat.format("The {0} named {1} (version {2}) failed validation. Please validate it separately to see full list of errors and ensure that it has been saved for use in this process.", new Object[] {getFriendlyTypeName(), _subProcessName, _boundSubProcessVersionNumber < 0 ?  "UNRELEASED" : "" + _boundSubProcessVersionNumber });
					result.addError(message);
				}

				// Simple class name, for example "ProcessNode" from the fully qualified name, so
				// subclasses report their own type.
				String nodeType = this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
				// Checks each mapping against the parameter names declared by the chosen
				// sub-process version's job context.
				ValidationUtility.ValidateInOutParams(_inParamMap, version.getJobContext().getInParameterNames(), "input", _name, nodeType, _subProcessName, getFriendlyTypeName(), this._process, version, result);
				ValidationUtility.ValidateInOutParams(_outParamMap, version.getJobContext().getOutParameterNames(), "output", _name, nodeType, _subProcessName, getFriendlyTypeName(), this._process, version, result);
			}
		}
	} // Eof validate()


	/**
	 * Used in validation messages; subclasses override it to name their own node type.
	 */
	protected String getFriendlyTypeName()
	{
		return "sub-process";
	}

	protected void validateNumberOfOutputLinks(ValidationResult result)
	{
		validateOnlyOneOutputLink(result);
	}

	
	public void addAssociatedItemsForExport( List items, boolean exportForDevelopment, IUFSServletContextProxy proxy)
		throws PersistenceException
	{
		if( _subProcessName != null )
		{
			// Sub processes exported for development always get the latest version
			int versionToExport = _boundSubProcessVersionNumber;
			// Example: bound 3 exports version 3 for release. Development export, or an unbound
			// node, uses the latest version instead, say 5.
			if( exportForDevelopment || (_boundSubProcessVersionNumber < 0) )
			{
				WorkflowProcess subProcess = new WorkflowProcess( _subProcessName, proxy );
				versionToExport = subProcess.getLatest().getVersion();
			}
			ProcessVersion sub = new ProcessVersion( _subProcessName, versionToExport, proxy );
			sub.addAssociatedItemsForExportAsSubProc( items, exportForDevelopment, proxy, versionToExport );
		}
	} // addAssociatedItemsForExport

	public void resolveBoundVersions( IUFSServletContextProxy proxy ) 
		throws PersistenceException
	{
		if( _subProcessName != null )
		{
			WorkflowProcess subProcess = new WorkflowProcess( _subProcessName, proxy );
			int latestVersion = subProcess.getLatest().getVersion();
			// Converts the imported offset to an absolute version. With latest 9 and offset 2 the
			// bound version becomes 7, and -1 (no offset) becomes 9. The method expects the
			// offset, so running it on an absolute number would shift the version again.
			_boundSubProcessVersionNumber = latestVersion - (_boundSubProcessVersionNumber < 0 ? 0 : _boundSubProcessVersionNumber);
		}
	}

	/*
	 * Returns a printable string for an item in the UFS transport text file
	 *  
	 */
	public String getTextItemDescription()
	{
		return "Sub-process: " + getName();
	}
}
