/*
 * Builds a workflow process ORDERS of two manual tasks in a fresh repository, releases it, and
 * drives the engine through it. openJob opens a job and drains the work queue on the calling
 * thread; the tests then read tasks, complete one, read audit records, cancel a missing job and
 * set job owners. The static proxy and storeProcess are shared with other test classes, which call
 * storeProcess first. It builds the repository only when proxy is still null, and re-initialises
 * the security manager, workflow manager and cache maps on every call.
 */
package com.evvalio.ufs.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisation;
import com.evvalio.ufs.security.authorisation.SecurityRole;
import com.evvalio.ufs.utility.DummyHttpServletRequest;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.designer.model.drawingElement.EndNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.StartNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.WorkQueue;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;
import com.evvalio.ufs.workflow.server.optimisations.WorkflowCache;
import com.evvalio.ufs.workflow.server.process.activity.Activity;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.ManualTaskActivityType;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import welteren.HttpRegister;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A process of two manual tasks, drawn and released as the designer does it, run by the workflow
 * engine: a job is opened, its first task completed, and the job's tasks and history read back.
 * The licensed queue thread does not run here; the test drains the work queue itself as clients do.
 */
public class WorkflowEngineTest
{
	/**
	 * Null until store runs; other test classes read it to reach the same repository.
	 */
	public static IUFSServletContextProxy proxy;

	@BeforeClass
	public static void storeProcess() throws Exception
	{
		// Because of this check, several test classes can call storeProcess without saving ORDERS
		// twice in one JVM.
		if (proxy == null)
			store();
		SecurityManager.Instance().initialise(proxy); // again, as other tests may have pointed these elsewhere
		WorkflowManager.Initialise(proxy);
		// Workflow is licensed feature 4: unlicensed, the cache keeps no maps. The test starts
		// behind that check with the maps the licensed cache builds.
		for (String map : new String[] { "securityExpressionMap", "processVersionAttributes" })
		{
			// getDeclaredField throws if a name does not exist, so a renamed field makes setup
			// fail instead of passing silently.
			Field field = WorkflowCache.class.getDeclaredField(map);
			field.setAccessible(true);
			// Each of the two fields gets its own new empty HashMap on the cache singleton.
			field.set(WorkflowCache.Instance(), new HashMap());
		}
		HttpRegister.setValues(new DummyHttpServletRequest(), null); // as the queue's work thread does
	}

	private static void store() throws Exception
	{
		proxy = RepositoryFixture.create();
		EbaseCache.create(); // as server start does
		EbaseCache.initCache(null);
		SvrEntityTypes.loadEntityTypes(SystemConfigInstance.init());
		// One activity serves both tasks: its latest version becomes a manual task whose only
		// completion is DONE, the value the test later passes to complete.
		Activity review = new Activity("REVIEW", InteractiveActivityVersion.class.getName());
		InteractiveActivityVersion version = (InteractiveActivityVersion) review.getLatest();
		version.setActivityType(new ManualTaskActivityType());
		version.addCompletion("DONE");
		proxy.getElementFactory().saveEntity(review.getEntity(), review);

		DesignerWorkflowProcess process = new DesignerWorkflowProcess("ORDERS");
		WFProcessModel model = (WFProcessModel) process.getLatest();
		WFNodePrimitive start = null, end = null;
		// The loop picks the start and end nodes out of the new model by type, so the links below
		// can attach to them.
		for (DrawingElement e : model.getElements())
		{
			if (e instanceof StartNodePrimitive)
				start = (WFNodePrimitive) e;
			if (e instanceof EndNodePrimitive)
				end = (WFNodePrimitive) e;
		}
		// Both tasks sit at x 100, CHECK at y 150 and APPROVE at y 250; link takes its endpoints
		// from these boxes.
		WFNodePrimitive check = task(model, "CHECK", 150), approve = task(model, "APPROVE", 250);
		// The three links make the single path start, CHECK, APPROVE, end.
		link(model, start, check);
		link(model, check, approve);
		link(model, approve, end);
		proxy.getElementFactory().saveDesignerWorkflowProcess(process);
		process.release("designer", proxy);
		SecurityManager.Instance().initialise(proxy);
		SecurityRole role = new SecurityRole("CLERKS");
		// One authorisation with * in all three name positions and true as its flag; clerk, the
		// user every call here names, gets this role.
		role.getAuthorisations().add(new SecurityAuthorisation("*", "*", "*", true));
		role.saveRole(proxy);
		User clerk = new User("clerk");
		clerk.setRoleNames(new ArrayList<String>(Arrays.asList("CLERKS")));
		clerk.saveUser(proxy);
	}

	private static WFNodePrimitive task(WFProcessModel model, String name, int y)
	{
		TaskNodePrimitive task = new TaskNodePrimitive(model, true);
		// The same corner is given twice, so the task has a position but no extent.
		task.initBounds(100, y, 100, y);
		// A new id is taken from the model before the element is added to it.
		task.updateWithNewIdForAdd(model);
		model.addElement(task);
		task.setName(name);
		task.setActivityId("REVIEW");
		return task;
	}

	private static void link(WFProcessModel model, WFNodePrimitive from, WFNodePrimitive to)
	{
		WFLinkPrimitive link = new WFLinkPrimitive(model);
		// The link runs from the top-left corner of one node's box to that of the other and keeps
		// both nodes as its ends.
		link.initBounds(from.getBoundingBox().x, from.getBoundingBox().y, to.getBoundingBox().x, to.getBoundingBox().y, from, to);
		link.updateWithNewIdForAdd(model);
		model.addElement(link);
	}

	/** Opens a job and drains the work queue, which puts the job on its first task. */
	public static WorkflowManagement.JobDescriptor openJob() throws Exception
	{
		WorkflowManagement wm = WorkflowManager.Instance();
		// Opener and the other user arguments are all clerk, the user saved with role CLERKS.
		WorkflowManagement.JobDescriptor job = wm.open("ORDERS", "clerk", "clerk", "new order", "clerk");
		WorkQueue.Instance().loop("test", "clerk", proxy);
		return job;
	}

	private static String describe(Object task)
	{
		// Gives a line such as "CHECK Completed", so a task's node and state are compared as one
		// string.
		WorkflowManagement.InteractiveTaskEnactmentDescriptor t = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) task;
		return t.getNodeName() + " " + t.getState();
	}

	@Test
	public void jobRunsFromFirstToSecondTask() throws Exception
	{
		WorkflowManager wm = (WorkflowManager) WorkflowManager.Instance();
		WorkflowManagement.JobDescriptor job = openJob();
		List tasks = wm.getTasks(job, "en", "clerk");
		assertEquals(1, tasks.size());
		WorkflowManagement.InteractiveTaskEnactmentDescriptor first = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) tasks.get(0);
		assertEquals("CHECK", first.getNodeName());

		// The task is opened before it is completed with DONE and the reason checked; draining the
		// queue again moves the job on.
		wm.openTask(first, "en", "checking", "clerk");
		wm.complete(first, "DONE", "checked", "clerk");
		WorkQueue.Instance().loop("test", "clerk", proxy);

		tasks = wm.getTasks(job, "en", "clerk");
		assertEquals(2, tasks.size());
		// The assertions expect the finished CHECK task first and the new APPROVE task second,
		// with the job not yet complete.
		assertEquals("CHECK Completed", describe(tasks.get(0)));
		assertEquals("APPROVE Waiting", describe(tasks.get(1)));
		assertFalse(job.isCompleted());
		List history = wm.getFilteredAuditRecords("ORDERS", job.getIdentifier(), null, null, null, null, null, null, null, 100, "en", "clerk");
		StringBuilder reasons = new StringBuilder();
		// Each audit record becomes a reason;message line, and the whole text is the assertion
		// message, so a failure shows everything recorded.
		for (Object audit : history)
			reasons.append(((Audit) audit).getReason()).append(';').append(((Audit) audit).getMessage()).append('\n');
		assertTrue(reasons.toString(), reasons.indexOf("checked;Interactive enactment completed with completion state DONE") >= 0);
	}

	@Test
	public void emptyJobListGivesEmptyAuditTrail() throws Exception
	{
		assertTrue(Audit.GetUserVisibleAuditTrail(new ArrayList(), proxy).isEmpty());
	}

	@Test
	public void failedCallLeavesNoTransactionOpen() throws Exception
	{
		try
		{
			// Sequence 999999 names a job that was never opened, so cancelJob must throw
			// PersistenceException; the check after the catch makes sure the failed call left no
			// transaction open.
			WorkflowManager.Instance().cancelJob(new JobDescriptorImpl("ORDERS", 1, 999999), "no such job", "clerk");
			fail("a job that does not exist was cancelled");
		}
		catch (PersistenceException e)
		{
		}
		assertFalse(TransactionManager.IsTransactionActive());
	}

	@Test
	public void jobOwnerCanBeSetTwice() throws Exception
	{
		WorkflowManagement.JobDescriptor descriptor = openJob();
		// The job is rebuilt from the descriptor's process name, version and sequence; setting the
		// owner a second time must not throw.
		Job job = new Job(descriptor.getProcessName(), descriptor.getProcessVersion(), descriptor.getSequence(), proxy);
		job.setJobOwner("clerk", "first", "clerk", proxy);
		job.setJobOwner("clerk", "again", "clerk", proxy);
	}

	@Test
	public void jobOwnerIsNotSetByACallerWithoutRights() throws Exception
	{
		WorkflowManagement.JobDescriptor job = openJob();
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		// A security expression on every process version makes the rights check refuse stranger,
		// who was never saved as a user; the finally block clears it so later tests see the
		// process unrestricted.
		con.createStatement().executeUpdate("update workflow_versioned_process set security_expression = 'ORDERS'");
		try
		{
			WorkflowManager.Instance().setJobOwner(job, "clerk", "taken", "stranger");
			fail("a caller without rights set the job owner");
		}
		catch (WorkflowSecurityException e)
		{
		}
		finally
		{
			con.createStatement().executeUpdate("update workflow_versioned_process set security_expression = null");
			con.close();
		}
	}
}
