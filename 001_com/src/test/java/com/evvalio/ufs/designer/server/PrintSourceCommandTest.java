/*
 * Checks that a print source import given a file: URL to a PDF on the server does not read it, so
 * the command returns an ExceptionWrapper instead.
 */
package com.evvalio.ufs.designer.server;

import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrintSourceCommandTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A server file is imported by name inside the file access root, not through a file: URL. */
	@Test
	public void urlImportReadsNoServerFile() throws Exception
	{
		// A real one-paragraph PDF is written, so the refusal cannot come from a missing or
		// unreadable file.
		File pdf = tmp.newFile("form.pdf");
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(pdf));
		document.open();
		document.add(new Paragraph("form"));
		document.close();
		PrintSourceCommand command = new PrintSourceCommand(null);
		// The IMPORT flag is 'U' and the source is the file: URL of that PDF.
		command.addParameter("IMPORT", new Character('U'));
		command.addParameter("IMPORT_SOURCE", pdf.toURI().toURL().toString());
		assertTrue(command.execute() instanceof ExceptionWrapper);
	}
}
