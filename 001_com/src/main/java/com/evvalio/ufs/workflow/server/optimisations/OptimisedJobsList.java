/*
 * Lists workflow jobs that match a set of optional criteria and attaches a localised description
 * to each. FilteredJobs calls loadFilteredJobsFromDatabase, which builds one SQL query over jobs
 * joined to their versioned process and binds its placeholders in the order they were appended. It
 * then applies the date ranges and the owner check row by row in Java. A job's owner is its stored
 * owner or, failing that, the result of evaluating the process's owner assignment expression,
 * which is why owner is not filtered in SQL. addJobDescriptions then sets description text on each
 * loaded job, looked up by process name and version.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.textItems.OrphanTextItemId;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.Constants;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OptimisedJobsList implements Constants {

	/**
	 * Aliases and their dotted prefixes keep column references consistent between the main query
	 * and the attribute subqueries; pa is used only inside those subqueries.
	 */
	private static final String JOBS_ALIAS = "j";
	private static final String JOBS_PREFIX = JOBS_ALIAS + '.';
	
	private static final String PROCESS_VERSION_ALIAS = "p";
	private static final String PROCESS_VERSION_PREFIX = PROCESS_VERSION_ALIAS + '.';
	
	private static final String PROCESS_ATTRIBUTES_ALIAS = "pa";
	private static final String PROCESS_ATTRIBUTES_PREFIX = PROCESS_ATTRIBUTES_ALIAS + '.';
	
	/**
	 * These columns are read back by name in the row loop and in getJobOwner.
	 */
	private static final String JOB_COLUMNS = 
			JOBS_PREFIX + "process_id, " +
			JOBS_PREFIX + "version, " +
			JOBS_PREFIX + "job_sequence, " +
			JOBS_PREFIX + "owner, " +
			JOBS_PREFIX + "opener, " +
			JOBS_PREFIX + "finished, " +
			JOBS_PREFIX + "parent_process_name, " +
			JOBS_PREFIX + "parent_process_version, " +
			JOBS_PREFIX + "parent_job_sequence, " +
			JOBS_PREFIX + "created, " +
			JOBS_PREFIX + "modified, " + 
			JOBS_PREFIX + "enactment_resource, " +
			JOBS_PREFIX + "deadline, " +
			JOBS_PREFIX + "parent_node_enactment_sequence, " +
			JOBS_PREFIX + "designer_user, " +
			JOBS_PREFIX + "step_mode, " +
			JOBS_PREFIX + "error_recovery";	
	
	private static final String PROCESS_VERSION_COLUMNS = PROCESS_VERSION_PREFIX + "assignment_expression";
	
	/**
	 * Expands to p.name = j.process_id and p.version = j.version, which pairs each job with the
	 * versioned process row that has the same name and version.
	 */
	private static final String JOBS_PROCESS_JOIN_CONDITION = 
			PROCESS_VERSION_PREFIX + "name = " + JOBS_PREFIX + "process_id and " +
			PROCESS_VERSION_PREFIX + "version = " + JOBS_PREFIX + "version";
		
	/**
	 * Returns the list built by loadFilteredJobsFromDatabase after each entry's description has
	 * been set in place; language affects only the description lookup.
	 */
	public static List<JobDescriptorImpl> FilteredJobs(WorkflowManagement.JobDescriptor jobId, 
													  String process, 
													  String opener, 
													  String owner, 
													  Boolean finished, 
													  Date creationDate1, Date creationDate2,
													  Date modifyDate1, Date modifyDate2,
													  Map processAttributes, 
												 	  boolean ignoreSubJobs, 
												 	  boolean includeStepMode, 
												 	  String caller,
			 										  String language,
			 										  IUFSServletContextProxy proxy) 
			throws SQLException, PersistenceException, WorkflowManagementException,
				   InvalidAssignmentException, InvalidStateTransitionException, SetupPropertiesException, 
				   ProcessAttributeException, ConcurrentUpdateException, ResourceManagementException, 
				   ProcessStructureException
	{
		List<JobDescriptorImpl> jobs = loadFilteredJobsFromDatabase(jobId, 
															    process, 
															    opener, 
															    owner, 
															    finished, 
															    creationDate1, creationDate2,
															    modifyDate1, modifyDate2,
															    processAttributes, 
															    ignoreSubJobs, 
															    includeStepMode, 
															    caller, 
															    proxy);
		addJobDescriptions(jobs, language, proxy);
		return jobs;
	}
	
	/**
	 * A null criterion adds no restriction; the same holds for ignoreSubJobs when false and
	 * includeStepMode when true. Process, job, opener, finished and attribute criteria are applied
	 * in SQL. Creation and modification ranges and owner are applied in Java, so every row that
	 * passes the SQL is read even if it is then discarded.
	 */
	public static List<JobDescriptorImpl> loadFilteredJobsFromDatabase(WorkflowManagement.JobDescriptor jobDescriptor, 
			  											 String process, 
			  											 String opener, 
			  											 String owner, 
			  											 Boolean finished,
			  											 Date creationDate1, Date creationDate2,
			  											 Date modifyDate1, Date modifyDate2,
			  											 Map processAttributes, 
			  											 boolean ignoreSubJobs, 
			  											 boolean includeStepMode, 
			  											 String caller, 
			  											 IUFSServletContextProxy proxy) 
		throws SQLException, PersistenceException, InvalidAssignmentException, 
			   InvalidStateTransitionException, SetupPropertiesException, 
			   ProcessAttributeException, ConcurrentUpdateException, ResourceManagementException, ProcessStructureException 
	{

		List<JobDescriptorImpl> result = new ArrayList<JobDescriptorImpl>();	
		
		// An empty attribute map is treated like null: no subqueries are added and none are bound.
		boolean attributesFilter = (processAttributes != null && !processAttributes.isEmpty());
		
		StringBuffer allJobsQuery = new StringBuffer();
		allJobsQuery.append("select ");
		allJobsQuery.append(JOB_COLUMNS);
		allJobsQuery.append(", ");
		allJobsQuery.append(PROCESS_VERSION_COLUMNS);
		allJobsQuery.append(" from ");
		allJobsQuery.append("workflow_job");
		allJobsQuery.append(' ');
		allJobsQuery.append(JOBS_ALIAS);
		allJobsQuery.append(", ");
		allJobsQuery.append("workflow_versioned_process");
		allJobsQuery.append(' ');
		allJobsQuery.append(PROCESS_VERSION_ALIAS);
		allJobsQuery.append(' ');
		allJobsQuery.append(" where ");
		allJobsQuery.append(JOBS_PREFIX + "process_id");
		allJobsQuery.append(" is not null ");
		allJobsQuery.append(" and ");
		allJobsQuery.append(JOBS_PROCESS_JOIN_CONDITION);

		// Step-mode jobs are excluded unless includeStepMode is true.
		if (!includeStepMode) {
			allJobsQuery.append(" and ");
			allJobsQuery.append(JOBS_PREFIX + "step_mode");
			allJobsQuery.append(" = 'N'");
		}

		// A sub-job is recognised by having a parent process name.
		if (ignoreSubJobs) {
			allJobsQuery.append(" and ");
			allJobsQuery.append(JOBS_PREFIX + "parent_process_name");
			allJobsQuery.append(" is null ");
		}

		// Process id is restricted when either a process name or a job descriptor is given;
		// binding prefers the descriptor's process name.
		if((process != null) || (jobDescriptor != null)) {
			allJobsQuery.append(" and ");
			allJobsQuery.append(JOBS_PREFIX + "process_id");
			allJobsQuery.append(" = ? ");
		}
		
		if(jobDescriptor != null) {
			allJobsQuery.append(" and ");
			allJobsQuery.append(JOBS_PREFIX + "version");
			allJobsQuery.append(" = ? ");
			allJobsQuery.append(" and ");
			allJobsQuery.append(JOBS_PREFIX + "job_sequence");
			allJobsQuery.append(" = ? ");
		}
		
		if (opener != null) {
			allJobsQuery.append(" and ");
			allJobsQuery.append(JOBS_PREFIX + "opener");
			allJobsQuery.append(" = ? ");
		}

		if (finished != null) {
			allJobsQuery.append(" and ");
			allJobsQuery.append(JOBS_PREFIX + "finished");
			allJobsQuery.append(" = ? ");
		}

		// Add the predicates for matching attributes
		if (attributesFilter)
		{
			// Each attribute with a non-empty name and value adds its own exists subquery on the
			// same job's process id, version and job sequence, so every such attribute must match.
			// Entries with a null or empty name or value are skipped here and in the binding loop.
			// Both loops walk the same unchanged map, so they visit entries in the same order and
			// placeholder positions stay aligned.
			Iterator<String> attrs = processAttributes.keySet().iterator();
			while (attrs.hasNext()) {
				String name = attrs.next();
				String value = (String) processAttributes.get(name);
				if (!StringUtil.isStringNullOrEmpty(name) && !StringUtil.isStringNullOrEmpty(value))
				{
					allJobsQuery.append(" and ");
					
					allJobsQuery.append(" exists ");
					allJobsQuery.append('(');
					allJobsQuery.append("select * from ");
					allJobsQuery.append("workflow_attribute_values");
					allJobsQuery.append(' ');
					allJobsQuery.append(PROCESS_ATTRIBUTES_ALIAS);
					allJobsQuery.append(" where ");
					
					allJobsQuery.append(JOBS_PREFIX + "process_id");
					allJobsQuery.append(" = ");
					allJobsQuery.append(PROCESS_ATTRIBUTES_PREFIX + "process_id");
					
					allJobsQuery.append(" and ");
					allJobsQuery.append(JOBS_PREFIX + "version");
					allJobsQuery.append(" = ");
					allJobsQuery.append(PROCESS_ATTRIBUTES_PREFIX + "version");
					
					allJobsQuery.append(" and ");
					allJobsQuery.append(JOBS_PREFIX + "job_sequence");
					allJobsQuery.append(" = ");
					allJobsQuery.append(PROCESS_ATTRIBUTES_PREFIX + "job_sequence");
					
					allJobsQuery.append(" and ");
					allJobsQuery.append(PROCESS_ATTRIBUTES_PREFIX + "field_name");
					allJobsQuery.append(" = ? ");
					
					allJobsQuery.append(" and ");					
					allJobsQuery.append(PROCESS_ATTRIBUTES_PREFIX + "field_value");
					// The value is matched with like, so any % or _ in it acts as a wildcard; a
					// value without them must match in full.
					allJobsQuery.append(" like ? ");
					allJobsQuery.append(')');
				}
			}				
		}
		
		Connection con = null;
		PreparedStatement finder = null;
		ResultSet rs = null;
		
		try {
			
			con = PersistenceHelper.Instance().getConnection(proxy);
			
			finder = con.prepareStatement(allJobsQuery.toString());
			// Binding order mirrors the append order above: process id, version, job sequence,
			// opener, finished, then one name and value pair per qualifying attribute.
			int pos = 1;
			
			// load up appropriate positions in statement
			if((process != null) || (jobDescriptor != null)) {
				String procName = (jobDescriptor != null ? jobDescriptor.getProcessName() : process);
				finder.setString(pos++, procName);
			}
			
			if(jobDescriptor != null) {
				finder.setInt(pos++, jobDescriptor.getProcessVersion());
				finder.setInt(pos++, jobDescriptor.getSequence());
			}

			if (opener != null) {
				finder.setString(pos++, opener);
			}

			if (finished != null) {
				Utility.setBooleanInSqlStmt(finder, pos++, finished);
			}
						
			if (attributesFilter) 
			{
				Iterator<String> attrs = processAttributes.keySet().iterator();
				while (attrs.hasNext()) 
				{
					String name = attrs.next();
					String value = (String) processAttributes.get(name);
					if (!StringUtil.isStringNullOrEmpty(name) && !StringUtil.isStringNullOrEmpty(value)) 
					{
						// add the name and a like value
						finder.setString(pos++, name);
						finder.setCharacterStream(pos++, 
							    new BufferedReader(new StringReader(value)),
							    value.length());
					}
				}
			}
			
			rs = finder.executeQuery();
			
			
			while (rs.next()) 
			{
				String processName = rs.getString("process_id");
				int processVersion = rs.getInt("version");
				int jobSequence = rs.getInt("job_sequence");
				String jobOpener = rs.getString("opener");
				boolean jobFinished = Utility.getBooleanFromSqlStmt( rs.getString("finished"));
				String parentProcessName = rs.getString("parent_process_name");
				
				// -1 marks a top-level job; parent version and sequence are read only when a
				// parent name exists.
				int parentProcessVersion = -1;
				int parentJobSequence = -1;
				if (parentProcessName != null)
				{
					parentProcessVersion = rs.getInt("parent_process_version");
					parentJobSequence = rs.getInt("parent_job_sequence");
				}
				Timestamp creationDate = rs.getTimestamp("created");
				Timestamp modifiedDate = rs.getTimestamp("modified");

				// Date ranges are checked first, so owner resolution, including any dynamic
				// evaluation, runs only for rows inside the ranges.
				if(checkDateCriteria(creationDate, modifiedDate, creationDate1, creationDate2, modifyDate1, modifyDate2))
				{
					String jobOwner = getJobOwner(result,rs, caller, proxy);
					
					// A null owner filter keeps every job, including those whose owner resolves to
					// null; a non-null filter never matches a null owner.
					if(owner == null || owner.equals(jobOwner))
					{			
						// Jobs are appended in the order the rows arrive, and the query has no
						// order by clause.
						JobDescriptorImpl impl = new JobDescriptorImpl(processName, processVersion,
							jobSequence, creationDate, modifiedDate, jobOwner, jobOpener,
							parentProcessName, parentProcessVersion, parentJobSequence, null, jobFinished);
						result.add(impl);
					}
				}
			}// end while
		} finally {			
			if(rs != null) {
				rs.close();				
			}			
			if(finder != null) {
				finder.close();
			}			
			if(con != null) {
				con.close();				
			}			
		}				
		return result;
	}

	/**
	 * Compares whole days, not instants. Each time is divided by 86,400,000 ms to give a count of
	 * days since the epoch in UTC, and both bounds are inclusive. Example: created at
	 * 1,000,000,000,000 ms is day 11574; a to-bound of 999,999,000,000 ms is also day 11574, so
	 * the row passes even though it was created after that bound. A range is applied only when
	 * both of its bounds are given, so a single bound is ignored.
	 */
	private static boolean checkDateCriteria(Timestamp creationDate, Timestamp modifiedDate, 
											Date creationDateFrom, Date creationDateTo,
											Date modifiedDateFrom, Date modifiedDateTo)
	{
		boolean creationResult = true;
		boolean modifiedResult = true;

		if(creationDateFrom !=null && creationDateTo !=null)	
		{		
			long c1days = creationDate.getTime() / (1000*60*60*24);	
			long c2days = creationDateFrom.getTime() / (1000*60*60*24);	
			long c3days = creationDateTo.getTime() / (1000*60*60*24);	
			creationResult = (c1days >= c2days && c1days <=c3days);
		}
		if(modifiedDateFrom !=null && modifiedDateTo !=null)	
		{		
			long c1days = modifiedDate.getTime() / (1000*60*60*24);	
			long c2days = modifiedDateFrom.getTime() / (1000*60*60*24);	
			long c3days = modifiedDateTo.getTime() / (1000*60*60*24);	
			modifiedResult = (c1days >= c2days && c1days <=c3days);
		}
		return creationResult && modifiedResult;
	}

	/**
	 * Get the job owner
	 * 
	 * The owner is found on looking through the following in order:
	 * 
	 * 1) instantiated owner attribute
	 * 2) dynamic owner assignment expression
	 * 
	 * A null value is returned if no owner is found
	 */
	private static String getJobOwner(List<JobDescriptorImpl> result, ResultSet rs, String caller,
			IUFSServletContextProxy proxy)
			throws SQLException, PersistenceException, InvalidAssignmentException, SetupPropertiesException,
				   InvalidStateTransitionException, ProcessAttributeException, ConcurrentUpdateException,
				   ResourceManagementException, ProcessStructureException {

		// A stored owner always wins; the assignment expression is used only when the owner column
		// is null.
		String jobOwner = rs.getString("owner");
		if (jobOwner != null) {
			return jobOwner;
		}

		// assignment_expression comes from the joined versioned process row, not from the job row.
		String jobOwnerAssignmentExpression = rs.getString("assignment_expression");
		boolean dynamicJobOwner = !StringUtil.isStringNullOrEmpty(jobOwnerAssignmentExpression);
		if (!dynamicJobOwner) {
			return null;
		}

		/*
		 * There is a dynamic expression for the owner
		 * We will need to load the corresponding result from the resource subsystem
		 */
		Job job = new Job(rs, proxy);
		// The Job is built from the row the cursor currently points at, so this must run before
		// the caller advances rs.
		return job.getDynamicallyEvaluatedOwner(caller, proxy);
	}

	/**
	 * Add a job description to each JobDescriptorImpl in the list
	 * @param jobs a list of JobDescriptorImpls.
	 */
	private static void addJobDescriptions(List<JobDescriptorImpl> jobs, String language, IUFSServletContextProxy proxy)
	throws PersistenceException, WorkflowManagementException {
		
		// Each job gets its own lookup with a new text provider, so the number of lookups grows
		// with the number of jobs returned.
		for(JobDescriptorImpl jobDescriptor : jobs) {
			
			// make a text item id for the job
			TextItemId textItemId = makeTextItemId(jobDescriptor);			
			// get the text for the item
			OptimisedWorkflowTextProvider textProvider = new OptimisedWorkflowTextProvider();
			String text = textProvider.getText(textItemId, jobDescriptor.getProcessName(),
							jobDescriptor.getProcessVersion(), jobDescriptor.getSequence(), proxy, language);
			jobDescriptor.setDescription(text);
		}
	}
	
	/**
	 * The text item is keyed by process name then version, for example Claims and 3, so jobs of
	 * the same process version share a key; the job sequence goes to getText separately.
	 */
	private static OrphanTextItemId makeTextItemId(JobDescriptorImpl jobDescriptor) {
		OrphanTextItemId textItemId = new OrphanTextItemId(TextItemId.CONTAINER_TYPE_WORKFLOW_PROCESS, TextItemId.OWNER_TYPE_WORKFLOW_PROCESS, TextItemId.TEXT_TYPE_DESCRIPTION);
		textItemId.addKey(jobDescriptor.getProcessName());
		textItemId.addKey("" + jobDescriptor.getProcessVersion());
		return textItemId;
	}	
}
