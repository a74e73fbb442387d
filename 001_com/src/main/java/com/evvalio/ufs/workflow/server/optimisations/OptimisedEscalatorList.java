/*
 * Loads escalator node enactments in one joined query, narrowed in SQL by process, job, actor and
 * state, and then filtered in memory by escalation criteria. The SQL is built as text with
 * placeholders, and the placeholders must be bound in the same order they were appended. Each row
 * becomes an OptimisedEscalatorEnactment that is populated from the row, given the proxy, and
 * attached to the node from the inherited getNode before the in-memory filter runs. The
 * connection, statement and result set exist only for one call and are closed in the finally
 * block.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactment;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.Escalator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OptimisedEscalatorList extends OptimisedTaskList {

	/**
	 * Joins each node enactment to its node definition on node id, process name and process
	 * version, so one row carries both enactment and node columns. The node's own class comes back
	 * as nodeclass so it does not clash with ne.class. Callers append further and-predicates to
	 * this text.
	 */
	private static final String SELECT_OPTIMISED = "select ne.process_name process_name, ne.process_version process_version, ne.job_sequence job_sequence, node_enactment_sequence, node_id, ne.class class, prior_node, wait_count, ne.priority priority, ne.deadline deadline, e_state, join_sequence, sub_job_sequence, actor, completion_state, pooled_actors, ne.created created, ne.modified modified, stream_sequence, sub_job_process_name, sub_job_process_version, id, name, cancellable, skippable, activity_id, activity_version, assignment_expression, assignment_mode, split_join_id, script_text, sub_process_name, sub_process_version, in_params_map, out_params_map, security_expression, contingent_id, escalated_id, escalation_time_mode, escalation_time_absolute, inherit_assignment, escalation_interval, n.class nodeclass from workflow_nodeenactment ne, workflow_node n where ne.node_id = n.id and ne.process_name = n.process_name and ne.process_version = n.process_version";
	
	/**
	 * Indicates whether the given parameters merit filtering.
	 */
	public boolean isFilteringRequired(String escalatedNodeName, String escalatedEnactment,
								String contingentEnactment, Date dueBefore, Date dueAfter) {
		// True as soon as any one criterion is non-null; with all five null, every loaded
		// escalator is returned unfiltered.
		return (escalatedNodeName != null || escalatedEnactment != null || contingentEnactment != null ||
				dueBefore != null || dueAfter != null);
	}
	
	/**
	 * This method constructs and executes the query for the escalations.
	 * The result is a filtered escalation list.
	 */
	public List filteredEscalatorEnactments(
			String escalatedNodeName,
			String escalatedEnactmentName,
			String contingentEnactmentName,
			String jobDescriptor, String processName, String actorId,
			Date dueBefore, Date dueAfter,
			boolean waiting, boolean active, boolean completed, boolean cancelled, boolean skipped,
			IUFSServletContextProxy proxy) throws SQLException, WorkflowManagementException, PersistenceException {
		
		List result = new ArrayList();
		
		// Only the class, process, job, actor and state restrictions go into SQL. The escalated
		// node, escalated enactment, contingent enactment and due-date criteria are tested per row
		// in Java after loading.
		StringBuffer query = new StringBuffer(SELECT_OPTIMISED);
		JobDescriptorImpl jobDescriptorImpl = null;
		// must be an escalator
		query.append(" and ne.class = ? ");
		
		// The process-name placeholder is added when either a process name or a job descriptor is
		// given; when both are given, the descriptor's process name is the one bound below.
		if((processName != null) || (jobDescriptor != null)) {
			query.append(" and ne.process_name = ? "); 
		}
		if(jobDescriptor != null) {
			jobDescriptorImpl = JobDescriptorImpl.ForName(jobDescriptor);
			query.append(" and ne.process_version = ? ");
			query.append(" and ne.job_sequence = ? ");
		}
		if(actorId != null) {
			query.append(" and actor = ? ");
		}
		// State indexes are written into the SQL as literals, so they take no placeholder
		// positions. Example: waiting and completed only gives ( e_state = the Waiting index or
		// e_state = the Completed index ). With all five flags false, no state predicate is added
		// and enactments in every state are returned.
		if(waiting || active || completed || cancelled || skipped) {
			query.append(" and  ( ");
			// Records whether a state term has been written yet, so that or goes only between
			// terms.
			boolean firstAdded = false;
			if(waiting) {
				query.append("e_state = " + State.IndexOf(State.Waiting));
				firstAdded = true;
			}
			if(active) {
				if(firstAdded) {
					query.append(" or ");
				} else {
					firstAdded = true;
				}
				query.append("e_state = " + State.IndexOf(State.Active));
			}
			if(completed) {
				if(firstAdded) {
					query.append(" or ");
				} else {
					firstAdded = true;
				}
				query.append("e_state = " + State.IndexOf(State.Completed));
			}
			if(cancelled) {
				if(firstAdded) {
					query.append(" or ");
				} else {
					firstAdded = true;
				}
				query.append("e_state = " + State.IndexOf(State.Cancelled));
			}
			if(skipped) {
				if(firstAdded) {
					query.append(" or ");
				}
				query.append("e_state = " + State.IndexOf(State.Skipped));
			}
			query.append(" ) ");
		} 
		
		// set up resources
		Connection con = null;
		PreparedStatement finder = null;
		ResultSet rs = null;
		
		try {
			con = PersistenceHelper.Instance().getConnection(proxy);
			finder = con.prepareStatement(query.toString());
			
			// Placeholders are bound in exactly the order they were appended: escalator class
			// name, process name, process version, job sequence, actor. Binding one that was not
			// appended, or the reverse, shifts every later value.
			int pos = 1;
			
			finder.setString(pos++, EscalatorEnactment.class.getName());
			
			// load up appropriate positions
			if(processName != null || jobDescriptorImpl != null ) {
				String procName = (jobDescriptorImpl != null ? jobDescriptorImpl.getProcessName() : processName);
				finder.setString(pos++, procName);
			}
			
			if(jobDescriptorImpl != null) {
				int procVersion = jobDescriptorImpl.getProcessVersion();
				int jobSeq = jobDescriptorImpl.getSequence();
				
				finder.setInt(pos++, procVersion);
				finder.setInt(pos++, jobSeq);
			}
			
			if(actorId != null) {
				finder.setString(pos++, actorId);
			}
		
			// execute the query
			rs = finder.executeQuery();
			
			// loop over results
			while(rs.next()) {
				OptimisedEscalatorEnactment enactment = new OptimisedEscalatorEnactment(rs, con, proxy);
				
				// populate the enactment and node
				enactment.populate(rs);
				
				// need to set up proxy for all enactments
				enactment.setDynamicProxy(proxy);
					
				// The cast assumes every matched node is an Escalator; any other node type throws
				// ClassCastException out of the whole call.
				Escalator node = (Escalator) getNode(rs, enactment.getProcessName(), enactment.getProcessVersion(), proxy);
				enactment.setNode(node);
				
				if(isFilteringRequired(escalatedNodeName, escalatedEnactmentName,
						contingentEnactmentName, dueBefore, dueAfter)) {
					if(enactment.matchesFilterCriteria(escalatedNodeName, escalatedEnactmentName,
							contingentEnactmentName, dueBefore,dueAfter)) {
						
						result.add(enactment);
					}			
				} else
					result.add(enactment);
			}
		} finally {
			// tidy up
			if(rs != null) {
				// Close failures are swallowed so that each remaining resource is still closed and
				// any exception from the query itself is not replaced.
				try { rs.close();} catch (Exception e) {}
			}
			if(finder != null) {
				try { finder.close();} catch (Exception e) {}
			}
			if(con != null) {
				try { con.close();} catch (Exception e) {}
			}	
		}
		
		return result;	
	}

}
