/*
 * Supplies the security expression and the job opener, job owner and process owner for Allowable
 * checks, for either a node enactment or a job descriptor depending on which constructor ran. The
 * expression is fixed at construction. A node uses its own local expression if that is non-empty,
 * otherwise its process version's expression; a job always uses its process version's expression.
 * Process version expressions are read from workflow_versioned_process and cached in
 * WorkflowCache's shared map under a "name:version" key, with access synchronized on that map.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.workflow.security.Allowable;
import com.evvalio.ufs.workflow.server.enactment.Constants;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class OptimisedSecurityExpressionProvider implements Allowable, Constants
{
	/**
	 * Each constructor sets only one of these two fields. The getters test nodeEnactment first.
	 */
	private NodeEnactment nodeEnactment;
	private WorkflowManagement.JobDescriptor jobDescriptor;
	private String securityExpression;
	private IUFSServletContextProxy proxy;
	private static final String TABLE_VERSIONED_PROCESSES = "workflow_versioned_process";

	private static final String READ_PROCESS_SECURITY_EXPRESSION_SQL =
		"select security_expression from " + TABLE_VERSIONED_PROCESSES +
		" where name = ? " +
		" and version = ? ";

	/**
	 * Construction may query the repository when the node has no local expression and the cache
	 * misses, which is why it can throw PersistenceException.
	 */
	public OptimisedSecurityExpressionProvider(NodeEnactment nodeEnactment, IUFSServletContextProxy proxy) 
											throws PersistenceException 																				  
	{
		this.nodeEnactment = nodeEnactment;
		this.proxy = proxy;
		setSecurityExpressionForNode(nodeEnactment);
	}

	public OptimisedSecurityExpressionProvider(WorkflowManagement.JobDescriptor jobDescriptor, IUFSServletContextProxy proxy) 
									throws PersistenceException
	{
		this.jobDescriptor = jobDescriptor;
		this.proxy = proxy;
		setSecurityExpressionForJob(jobDescriptor);
	}

	private void setSecurityExpressionForNode(NodeEnactment nodeEnactment) throws PersistenceException
	{
		String expression = nodeEnactment.getLocalSecurityExpression();
		if (StringUtil.isStringNullOrEmpty(expression))
			expression = getNodeProcessSecurityExpression(nodeEnactment);
		
		this.securityExpression = expression;
	}

	private void setSecurityExpressionForJob(WorkflowManagement.JobDescriptor jobDescriptor) throws PersistenceException
	{

		String expression = null; 
		String key = getProcessVersionKey(jobDescriptor.getProcessName(), jobDescriptor.getProcessVersion());

		HashMap securityExpressionMap = WorkflowCache.Instance().getSecurityExpressionMap();
		boolean cached;
		synchronized(securityExpressionMap)
		{
			// The test uses containsKey, so a cached null counts as a hit and is not read again.
			// The check and the store are separate locked sections, so two threads that miss
			// together both query the repository and the later put wins.
			cached = securityExpressionMap.containsKey(key);
			if(cached)
				expression = (String)securityExpressionMap.get(key);
		}
		if(!cached)
		{
			expression = getProcessSecurityExpressionFromRepository
				(jobDescriptor.getProcessName(), jobDescriptor.getProcessVersion()); 
			synchronized(securityExpressionMap)
			{
				securityExpressionMap.put(key, expression);
			}
		}
		this.securityExpression = expression;
	}

	public String getJobOpener()
	{
		if(this.nodeEnactment != null)
		{
			// If loadAssociates fails, the error is printed and the node's current value is
			// returned.
			loadNodeFully(this.nodeEnactment);
			return(this.nodeEnactment.getJobOpener());
		}
		else if(this.jobDescriptor != null)
		{
			return(this.jobDescriptor.getOpener());
		}
		return(null);
	}	

	public String getJobOwner()
	{
		if(this.nodeEnactment != null)
		{
			loadNodeFully(this.nodeEnactment);
			return(this.nodeEnactment.getJobOwner());
		}
		else if(this.jobDescriptor != null)
		{
			return(this.jobDescriptor.getOwner());
		}
		return(null);
	}
	
	public String getProcessOwner() throws PersistenceException
	{
		if(this.nodeEnactment != null)
		{
			loadNodeFully(this.nodeEnactment);
			return(this.nodeEnactment.getProcessOwner());
		}
		else if(this.jobDescriptor != null)
		{
			// A job descriptor never supplies a process owner.
			return(null);
		}
		return(null);
	}

	/**
	 * Returns the value computed in the constructor; no query runs here.
	 */
	public String getSecurityExpression() throws SQLException, PersistenceException 
	{
		return securityExpression;
	}

	public void setDynamicProxy(IUFSServletContextProxy proxy) 
	{
	}

	/**
	 * Uses the same cache logic as setSecurityExpressionForJob, keyed by the node's local process
	 * name and version.
	 */
	private String getNodeProcessSecurityExpression(NodeEnactment nodeEnactment ) throws PersistenceException
	{
		String securityExpression = null; 
		String key = getProcessVersionKey
			(nodeEnactment.getLocalProcessName(), nodeEnactment.getLocalProcessVersion());

		HashMap securityExpressionMap = WorkflowCache.Instance().getSecurityExpressionMap();
		
		boolean cached;
		synchronized(securityExpressionMap)
		{
			cached = securityExpressionMap.containsKey(key);
			if(cached)
				securityExpression = (String)securityExpressionMap.get(key);
		}
		if(!cached)
		{
			securityExpression = getProcessSecurityExpressionFromRepository
				(nodeEnactment.getLocalProcessName(), nodeEnactment.getLocalProcessVersion()); 
			synchronized(securityExpressionMap)
			{
				securityExpressionMap.put(key, securityExpression);
			}
		}

		return(securityExpression);
	}


	/**
	 * Query the repository database to read the security expression of a process version.
	 * @return the security expression, or "?" if the process version is not found
	 * @throws PersistenceException
	 */
	private String getProcessSecurityExpressionFromRepository(String processName, int processVersion)
															throws PersistenceException
	{
		Connection con = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try
		{
			con = PersistenceHelper.Instance().getConnection(this.proxy);
			statement = con.prepareStatement(READ_PROCESS_SECURITY_EXPRESSION_SQL);
			statement.setString(1, processName);
			statement.setInt(2, processVersion);
			rs = statement.executeQuery();
			// Only the first matching row is read. No row gives "?", and callers cache it like any
			// other expression.
			if (rs.next())
			{
				return rs.getString("security_expression");
			}
			else		// If not found create wildcard
			{
				return "?";
			}
		}
		catch (SQLException e)
		{
			// Only the message is passed on; the SQLException is not given as the cause.
			throw new PersistenceException(e.getMessage());
		}
		finally
		{
			if (rs != null)
				try { rs.close(); } catch (Exception ignore) {}
			if (statement != null)
				try { statement.close(); } catch (Exception ignore) {}
			if (con != null)
				try { con.close(); } catch (Exception ignore) {}
		}
	}	

	private String getProcessVersionKey(String processName, int processVersion)
	{
		return(processName + ":" + processVersion);
	}

	/**
	 * Runs on every node getter call. PersistenceException and SQLException are printed and not
	 * rethrown, so the getters never fail because of them.
	 */
	private void loadNodeFully(NodeEnactment nodeEnactment)
	{
		try
		{
			nodeEnactment.loadAssociates(this.proxy);
		}
		catch (PersistenceException e){e.printStackTrace();}
		catch (SQLException e) {e.printStackTrace();}
	}
}
