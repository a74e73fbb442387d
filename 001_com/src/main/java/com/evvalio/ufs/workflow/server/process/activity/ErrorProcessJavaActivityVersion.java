package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;

import java.sql.ResultSet;

/**
 * A customised JavaActivityVersion which, when run, obtains the following from the process attributes and
 * makes them available as system properties:
 * (a) the email address target
 * (b) the name of the originating process model
 * (c) the name of the originating task
 * (d) the description of the task failure
 *
 *
 */
public class ErrorProcessJavaActivityVersion extends JavaActivityVersion {


	public ErrorProcessJavaActivityVersion(String activityId, Activity activity) {
		super(activityId, activity);
	}


	public ErrorProcessJavaActivityVersion(String id, ResultSet rs, IUFSServletContextProxy servletContext) throws
																											 PersistenceException {
		super(id, rs, servletContext);
	}

	/**
	 * The normal Java activity runs first, then the properties are set; they are JVM-wide, so
	 * every thread and later job sees them until overwritten.
	 */
	public void go (Job process, NodeEnactment currentNodeInstance) {
		super.go(process, currentNodeInstance);

		// pass the process attributes on as system properties; a missing attribute leaves its property unset
		System.clearProperty("JavaActivity-recoveryEmailTarget");
		System.clearProperty("JavaActivity-failedProcessNameParameter");
		System.clearProperty("JavaActivity-failedTaskNameParameter");
		System.clearProperty("JavaActivity-failedTaskDescription");

		try {
			// A failed lookup skips the call, so the property stays cleared.
			System.setProperty("JavaActivity-recoveryEmailTarget", process.getProcessAttributeValue("TARGETEMAIL"));
		} catch (ProcessAttributeException pax) {
		}

		try {
			System.setProperty("JavaActivity-failedProcessNameParameter",
																		  process
																				  .getProcessAttributeValue(
																						  "FAILEDPROCESSNAME"));
		} catch (ProcessAttributeException pax) {
		}

		try {
			System.setProperty("JavaActivity-failedTaskNameParameter",
																	   process.getProcessAttributeValue("FAILEDTASKNAME"));
		} catch (ProcessAttributeException pax) {
		}

		try {
			System.setProperty("JavaActivity-failedTaskDescription", process
																					  .getProcessAttributeValue(
																							  "FAILUREREASON"));
		} catch (ProcessAttributeException pax) {
		}
	}
}
