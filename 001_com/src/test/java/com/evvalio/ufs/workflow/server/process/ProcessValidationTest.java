/*
 * Each test builds a process version in memory with newNode and newLink, calls validate on one
 * node with a null proxy, and then looks for part of a message with hasError. The first test
 * instead fills a ValidationResult directly, to check that an error still fails a result that
 * already holds many warnings.
 */
package com.evvalio.ufs.workflow.server.process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

/**
 * Validation of a process drawn in memory, as the designer asks for it before a save: no
 * repository is needed, since a null proxy skips the activity and sub-process look-ups.
 */
public class ProcessValidationTest
{
	/**
	 * Matches any message containing the text, so the tests depend on a part of each message, not
	 * on its full wording.
	 */
	private static boolean hasError(ValidationResult result, String text)
	{
		for (Iterator it = result.getMessages(); it.hasNext();)
			if (((String) it.next()).indexOf(text) >= 0)
				return true;
		return false;
	}

	private static Task task(ProcessVersion process, String name)
	{
		// newNode creates a node of the given class inside the process; the result is cast back to
		// Task.
		Task task = (Task) process.newNode(Task.class);
		task.setName(name);
		return task;
	}

	@Test
	public void errorAfterManyWarningsFailsValidation()
	{
		ValidationResult result = new ValidationResult();
		// A hundred warnings come before the single error; isSuccess must still be false.
		for (int i = 0; i < 100; i++)
			result.addWarning("warning " + i);
		result.addError("error");
		assertFalse(result.isSuccess());
	}

	@Test
	public void reusingAssignmentOfCancellablePublicTaskIsAnError()
	{
		ProcessVersion process = (ProcessVersion) new WorkflowProcess("ORDERS").getLatest();
		Task first = task(process, "FIRST"), second = task(process, "SECOND");
		process.newLink(process.getStart(), first);
		process.newLink(first, second);
		process.newLink(second, process.getEnd());
		// FIRST in mode 6 and cancellable, and SECOND in mode 2 naming FIRST as its expression, is
		// the combination whose message the test expects.
		first.setAssignmentMode(6);
		first.setCancellable(true);
		second.setAssignmentMode(2);
		second.setAssignmentExpression("FIRST");

		ValidationResult result = new ValidationResult();
		second.validate(result, null);
		assertTrue(hasError(result, "non authenticated assignment mode"));
	}

	@Test
	public void joinWithMoreLinksInThanOutOfItsSplitIsAnError()
	{
		ProcessVersion process = (ProcessVersion) new WorkflowProcess("ORDERS").getLatest();
		Split split = (Split) process.newNode(Split.class);
		Join join = (Join) process.newNode(Join.class);
		split.setJoin(join);
		join.setSplit(split);
		Task a = task(process, "A"), b = task(process, "B");
		process.newLink(split, a);
		process.newLink(split, b);
		process.newLink(a, join);
		process.newLink(b, join);
		// A second link from b to join gives the join three links in while the split has two out.
		process.newLink(b, join);
		process.newLink(join, process.getEnd());

		ValidationResult result = new ValidationResult();
		join.validate(result, null);
		assertTrue(hasError(result, "is inconsistent with link count out of corresponding split"));
	}

	@Test
	public void escalatorWithoutEscalatedNodeIsReportedNotThrown()
	{
		ProcessVersion process = (ProcessVersion) new WorkflowProcess("ORDERS").getLatest();
		Escalator escalator = (Escalator) process.newNode(Escalator.class);
		escalator.setName("REMIND");
		// Inheriting assignment is set with no escalated node, and validate must report this as a
		// message instead of throwing.
		escalator.setInheritAssignment(true);

		ValidationResult result = new ValidationResult();
		escalator.validate(result, null);
		assertTrue(hasError(result, "The escalator REMIND is trying to inherit its assignment"));
	}
}
