package com.evvalio.ufs.workflow.server.enactment;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.workflow.server.enactment.state.State;

import org.junit.Test;

/**
 * The descriptors of a split and of its join carry the description they are given, as the task
 * list's optimised descriptors are built.
 */
public class SplitEnactmentDescriptorImplTest
{
	@Test
	public void splitDescriptorKeepsItsDescription()
	{
		SplitEnactmentDescriptorImpl split = new SplitEnactmentDescriptorImpl("ORDERS", 1, 7, 3, "FORK", "Check in parallel", null, 0, 0, State.Active);
		assertEquals("Check in parallel", split.getDescription());
	}

	@Test
	public void joinDescriptorKeepsItsDescription()
	{
		JoinEnactmentDescriptorImpl join = new JoinEnactmentDescriptorImpl("ORDERS", 1, 7, 6, "MERGE", "FORK", "Both checks done", null, 0, 0, State.Active);
		assertEquals("Both checks done", join.getDescription());
	}
}
