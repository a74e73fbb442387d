/*
 * Tests the dynamic assignment handler on a task whose expression SD/GROUP/MEMBER is resolved
 * through the job's process attributes. Setup reuses the shared ORDERS process and a job opened on
 * it, inserts group SALES with ann as MANAGER straight into the security tables, and reloads the
 * security manager. Anonymous subclasses of Job and InteractiveTaskEnactment fix the attributes,
 * the expression and the custom mode, so the handler reads them without the engine running the
 * task.
 */
package com.evvalio.ufs.workflow.resource.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.workflow.WorkflowEngineTest;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

import java.sql.Connection;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A dynamic single assignment "SD/GROUP/MEMBER" names process attributes; the job's attributes
 * GROUP and MEMBER hold group SALES and membership MANAGER, whose only member is ann.
 */
public class EbaseDynamicAssignmentHandlerTest
{
	/**
	 * Built once in openJob and shared by both tests.
	 */
	private static InteractiveTaskEnactment task;

	@BeforeClass
	public static void openJob() throws Exception
	{
		WorkflowEngineTest.storeProcess();
		WorkflowManagement.JobDescriptor d = WorkflowEngineTest.openJob();
		Connection con = WorkflowEngineTest.proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		con.createStatement().execute("insert into sec_groups values ('SALES')");
		con.createStatement().execute("insert into sec_user_group_memberships values ('ann', 'SALES', 'MANAGER')");
		con.close();
		// Reinitialised after the inserts so the security manager sees the new group and
		// membership.
		SecurityManager.Instance().initialise(WorkflowEngineTest.proxy);
		final Job job = new Job(d.getProcessName(), d.getProcessVersion(), d.getSequence(), WorkflowEngineTest.proxy)
		{
			// GROUP answers SALES and any other name MANAGER, so MEMBER resolves to MANAGER.
			public String getProcessAttributeValue(String name) { return name.equals("GROUP") ? "SALES" : "MANAGER"; }
		};
		task = new InteractiveTaskEnactment(d.getProcessName(), d.getProcessVersion(), d.getSequence(), 1, null, null)
		{
			// Returning the overridden job is what routes attribute look-ups to the fixed values
			// above.
			public Job getJob() { return job; }
			public String getAssignmentExpression() { return "SD/GROUP/MEMBER"; }
			public int getAssignmentMode() { return AssignmentMode.CUSTOM_ID; }
		};
	}

	@Test
	public void memberNamedByAttributesIsAssignable() throws Exception
	{
		assertTrue(new EbaseDynamicAssignmentHandler().isAssignableToActor(task, "ann", false));
	}

	@Test
	public void candidatesAreMembersNamedByAttributes() throws Exception
	{
		assertEquals(Collections.singleton("ann"), new EbaseDynamicAssignmentHandler().getCandidateActors(task));
	}
}
