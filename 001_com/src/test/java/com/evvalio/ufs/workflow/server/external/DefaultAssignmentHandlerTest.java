/*
 * Checks that AssignmentHandlerImpl.assign gives a task in mode NON_AUTHENTICATED_ID to whoever
 * requests it. The local Task implements Assignable with empty methods except acceptActorId, which
 * stores the actor that getActorId returns. The assertion therefore sees only an actor that assign
 * passed to acceptActorId.
 */
package com.evvalio.ufs.workflow.server.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.example.AssignmentHandlerImpl;

import java.util.Collection;
import java.util.List;

import org.junit.Test;

/**
 * A task in Public assignment mode goes to the resource that asks for it.
 */
public class DefaultAssignmentHandlerTest
{
	/** A task of the given assignment mode that records the actor it accepts. */
	private static class Task implements Assignable
	{
		/**
		 * Null until acceptActorId runs; setActorId leaves it unchanged.
		 */
		String actorId;

		public void setDynamicProxy(IUFSServletContextProxy dynamicProxy) {}
		public void setActorId(String actorId, boolean mainFocus, String assignmentExpression, String requestor) {}
		public void acceptActorId(String actorId, String name, String requestor) { this.actorId = actorId; }
		public void unsetActorId(String requestorId, String activePrincipal, IUFSServletContextProxy requestorProxy) {}
		public String getActorId() { return actorId; }
		public boolean supportsActorPools() { return false; }
		public Collection getPooledActorIds() { return null; }
		public void setPooledActors(List pooledActors, String modelVersionId, String requestorId) {}
		public String getAssignmentExpression() { return null; }
		public String getAssignableName(IUFSServletContextProxy dynamicProxy) { return "CHECK"; }
		/**
		 * The mode under test, returned on every call so the handler always takes this path.
		 */
		public int getAssignmentMode() { return AssignmentMode.NON_AUTHENTICATED_ID; }
	}

	@Test
	public void publicTaskGoesToTheCaller() throws Exception
	{
		Task task = new Task();
		// No proxy is given, with the reason opened and the requestor visitor; assign must return
		// true and the task must then hold visitor.
		assertTrue(new AssignmentHandlerImpl().assign(task, null, "opened", "visitor"));
		assertEquals("visitor", task.getActorId());
	}
}
