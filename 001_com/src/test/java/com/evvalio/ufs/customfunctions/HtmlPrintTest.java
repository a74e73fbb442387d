/*
 * Runs HtmlPrint's function directly on a stack that holds HTML text and then a printer name; an
 * unknown printer must raise ParseException.
 */
package com.evvalio.ufs.customfunctions;

import java.util.Stack;

import org.junit.Test;
import org.nfunk.jep.ParseException;

public class HtmlPrintTest
{
	@Test(expected = ParseException.class)
	public void anUnknownPrinterIsAnError() throws Exception
	{
		Stack<Object> stack = new Stack<Object>();
		stack.push("<b>Hello</b>");
		stack.push("No Such Printer");
		new HtmlPrint(null).run(stack);
	}
}
