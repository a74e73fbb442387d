package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.DummyHttpServletRequest;

import java.sql.Connection;

import welteren.HttpRegister;

import org.junit.Test;

/**
 * Draining the work queue on the caller's thread.
 */
public class WorkQueueTest
{
	/** A queued item whose node enactment cannot be loaded ends the drain instead of heading it for ever. */
	@Test(timeout = 20000)
	public void loopEndsAtAnItemWithoutEnactment() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		con.createStatement().execute("insert into workflow_workitem values ('LOST', 1, 1, 1, current_timestamp, 'N', 'N', 'N', current_timestamp)");
		// The fixture's connections commit at once; undo the claim as the failed transaction's rollback does.
		con.createStatement().execute("create trigger unclaim after update of processing on workflow_workitem referencing new as n"
		        + " for each row when (n.processing = 'Y') update workflow_workitem set processing = 'N'");
		con.close();
		HttpRegister.setValues(new DummyHttpServletRequest(), null);
		WorkQueue.Instance().loop("test", "clerk", proxy);
	}
}
