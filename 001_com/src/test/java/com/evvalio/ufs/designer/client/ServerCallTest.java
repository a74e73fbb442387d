/*
 * Checks the fallback answers ServerCall gives when a call fails: the project counts as read-only,
 * no process or activity counts as deleted, and a component's holder count is zero.
 */
package com.evvalio.ufs.designer.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerCallTest
{
    @Test
    public void failedServerCallsGiveDefaultAnswers()
    {
        // No server is reachable, so every call answers null.
        assertTrue(ServerCall.isProjectReadOnly("P1"));
        assertFalse(ServerCall.isWFProcessDeleted("PROCESS1"));
        assertFalse(ServerCall.isWFInteractiveActivityDeleted("ACTIVITY1"));
        assertFalse(ServerCall.isWFSystemActivityDeleted("ACTIVITY1"));
        assertEquals(0, ServerCall.getRemoteComponentHolderCount("COMPONENT1"));
    }
}
