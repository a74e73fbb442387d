/*
 * Runs WriteToCSV directly on a stack that holds its five arguments. It then checks the status
 * string left on the stack and the file written into a temporary folder.
 */
package com.evvalio.ufs.customfunctions;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Stack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * writetocsv with its five parameters: directory, file name, field names, values and delimiter.
 */
public class WriteToCSVTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theFileIsWrittenIntoTheNamedDirectory() throws Exception
	{
		File out = folder.newFolder("out");
		Stack<Object> stack = new Stack<Object>();
		stack.addAll(Arrays.asList(out.getPath(), "orders.csv", "NAME,QTY", "Ann,3", ";"));
		new WriteToCSV(null).run(stack);
		assertEquals("OK", stack.pop());
		// The commas in the field and value lists become the given ; delimiter in the file, which
		// gives a header line and one data line.
		assertEquals(Arrays.asList("NAME;QTY", "Ann;3"), Files.readAllLines(new File(out, "orders.csv").toPath()));
	}
}
