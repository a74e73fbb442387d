/*
 * Drives the page writer's element writers into a StringWriter and compares the markup with its
 * line breaks stripped, once for a single-cell table around escaped text and once for how HTML 4
 * and XHTML differ on empty elements and scripts.
 */
package com.evvalio.html.pagewriter;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The page writer's text output, as the runtime sends a form page to the browser.
 */
public class HtmlPageWriterTest
{
	/** Form's output document type codes, as FormClient passes them to the page writer. */
	private static final int HTML4_TRANSITIONAL = 0, XHTML1_TRANSITIONAL = 2, XHTML1_STRICT = 3;

	/**
	 * Shared by every writer a test makes; a test that switches document type clears it by hand.
	 */
	private StringWriter out = new StringWriter();

	private HtmlPageWriter writer(int docType)
	{
		HtmlPageWriter pageWriter = new HtmlPageWriter();
		pageWriter.setPrintWriterDriver(new PrintWriter(out), docType);
		return pageWriter;
	}

	/** The output with the line breaks and indentation taken out. */
	private String output()
	{
		// For example "<tr>\n  <td>" becomes "<tr><td>"; spaces that do not follow a line break
		// stay.
		return out.toString().replaceAll("\r?\n *", "");
	}

	@Test
	public void aSingleCellTableWrapsEscapedText()
	{
		HtmlPageWriter pageWriter = writer(XHTML1_TRANSITIONAL);
		pageWriter.writeSingleCellTableBefore("box", "color:red");
		pageWriter.htmlTextWriter().setText("a<b & \"c\"").write();
		pageWriter.writeSingleCellTableAfter();

		assertEquals("<table class=\"box\" style=\"color:red\" summary=\"\"><tr><td width=\"100%\">"
				+ "a&lt;b &amp; &quot;c&quot;</td></tr></table>", output());
	}

	@Test
	public void emptyElementsAndScriptFollowTheDocumentType()
	{
		HtmlPageWriter html = writer(HTML4_TRANSITIONAL);
		html.setPreventJavascript(true);
		html.htmlInputWriter().setType(com.evvalio.html.pagewriter.html.InputWriter.TYPE_HIDDEN).setName("n").setOnClick("go()").write();
		html.htmlDivWriter().setCSS("c", null).write();
		html.htmlDivWriter().writeAfter();
		// With Javascript prevented under HTML 4, the onclick attribute is left out and the input
		// is not closed with a slash.
		assertEquals("<input type=\"hidden\" name=\"n\"><div class=\"c\"></div>", output());

		// Empties the shared buffer so the XHTML output is compared on its own.
		out.getBuffer().setLength(0);
		HtmlPageWriter xhtml = writer(XHTML1_STRICT);
		xhtml.htmlInputWriter().setType(com.evvalio.html.pagewriter.html.InputWriter.TYPE_HIDDEN).setName("n").setOnClick("go()").write();
		xhtml.htmlBrWriter().write();
		assertEquals("<input onclick=\"go()\" type=\"hidden\" name=\"n\" /><br />", output());
	}
}
