/*
 * Exercises the file, XSL, validate and log adapters on the fixture's order schema. Files go to a
 * TemporaryFolder that JUnit creates and removes around each test, and fileProps points a file
 * adapter at it for the ORDER document. Each test builds its own AdapterFixture, runs adapters
 * through it and checks the shared documents, the recorded system variables or the form log.
 */
package com.evvalio.ufs.xmlresource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.xmlresource.adapters.file.FileAdapter;
import com.evvalio.ufs.xmlresource.adapters.file.FileAdapterProp;
import com.evvalio.ufs.xmlresource.adapters.log.LogAdapter;
import com.evvalio.ufs.xmlresource.adapters.log.LogAdapterProp;
import com.evvalio.ufs.xmlresource.adapters.validate.ValidateAdapter;
import com.evvalio.ufs.xmlresource.adapters.validate.ValidateAdapterProp;
import com.evvalio.ufs.xmlresource.adapters.xsl.XSLAdapter;
import com.evvalio.ufs.xmlresource.adapters.xsl.XSLAdapterProp;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file, XSL, validate and log adapters of an XML resource, on files the test writes.
 */
public class FileXslValidateLogAdaptersTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final String ORDER = "<o:order xmlns:o='" + AdapterFixture.NS + "' id='7'><o:item>pen</o:item><o:item>ink</o:item></o:order>";

	/**
	 * Runs once per class and only when the variable is not yet defined, so the file adapter has a
	 * $FILE_NAME variable to set.
	 */
	static
	{
		// the server's system configuration defines the system variables
		if (SystemVariableType.$FILE_NAME == null)
			SystemVariableType.$FILE_NAME = new SystemVariableType("$FILE_NAME", 60);
	}

	/**
	 * Settings for a file adapter on document ORDER in the test's folder; name is passed unchanged
	 * as the file name.
	 */
	private FileAdapterProp fileProps(String name)
	{
		FileAdapterProp p = new FileAdapterProp(new HashMap());
		p.setDirectory(dir.getRoot().getPath());
		p.setFilename(name);
		p.setDocument("ORDER");
		return p;
	}

	@Test
	public void fileAdapterReadsATypedDocumentAndWritesItBack() throws Exception
	{
		FileWriter w = new FileWriter(new File(dir.getRoot(), "in.xml"));
		w.write(ORDER);
		w.close();
		AdapterFixture f = new AdapterFixture("ORDER", "order");

		// The file name is given as "in" with no extension; the test expects the adapter to read
		// in.xml, store a typed order document and set $FILE_NAME to that file's full path.
		assertEquals("OK", f.adapter(new FileAdapter(), fileProps("in")).execute("READ", f.documents));
		XmlObject order = (XmlObject) f.documents.getDocument("ORDER");
		assertEquals("order", order.schemaType().getDocumentElementName().getLocalPart());
		assertEquals(new File(dir.getRoot(), "in.xml").getPath(), f.systemVariables.get(SystemVariableType.$FILE_NAME));

		// Writing back to out.xml and parsing the file must find both items of the order read
		// above.
		assertEquals("OK", f.adapter(new FileAdapter(), fileProps("out.xml")).execute("WRITE", f.documents));
		XmlObject written = XmlObject.Factory.parse(new File(dir.getRoot(), "out.xml"));
		assertEquals(2, written.selectPath("declare namespace o='" + AdapterFixture.NS + "' .//o:item").length);
	}

	@Test
	public void fileAdapterReportsAMissingFile() throws Exception
	{
		AdapterFixture f = new AdapterFixture("ORDER", "order");
		try
		{
			// No file none.xml is created, so the read must throw a FormException rather than
			// return a status.
			f.adapter(new FileAdapter(), fileProps("none.xml")).execute("READ", f.documents);
			fail();
		}
		catch (FormException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
		}
	}

	@Test
	public void xslAdapterTransformsIntoTheDestinationDocument() throws Exception
	{
		AdapterFixture f = new AdapterFixture("ORDER", "order", "SUMMARY", "summary");
		f.documents.setDocument("ORDER", XmlObject.Factory.parse(ORDER));
		XSLAdapterProp p = new XSLAdapterProp(new HashMap());
		p.setSourceDocument("ORDER");
		p.setDestinationDocument("SUMMARY");
		// The stylesheet counts the order's items, so with pen and ink the summary text is "2
		// items".
		p.setXSL("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:o='" + AdapterFixture.NS + "'>"
			+ "<xsl:template match='/'><o:summary><xsl:value-of select='count(o:order/o:item)'/> items</o:summary></xsl:template></xsl:stylesheet>");

		assertEquals("OK", f.adapter(new XSLAdapter(), p).execute("CALL", f.documents));
		XmlObject summary = (XmlObject) f.documents.getDocument("SUMMARY");
		XmlCursor c = summary.newCursor();
		assertEquals("2 items", c.getTextValue());
		// The destination is typed as the summary element because SUMMARY was declared with that
		// root.
		assertEquals("summary", summary.schemaType().getDocumentElementName().getLocalPart());
	}

	@Test
	public void validateAdapterReturnsTheErrorsOrThrowsThem() throws Exception
	{
		AdapterFixture f = new AdapterFixture("ORDER", "order");
		ValidateAdapterProp p = new ValidateAdapterProp(new HashMap());
		p.setDocument("ORDER");
		// The document is parsed through the file adapter's document type so it is typed against
		// the order schema; only that type is used, reading from a StringReader, not the file "x".
		f.documents.setDocument("ORDER", f.adapter(new FileAdapter(), fileProps("x")).getDocumentType("ORDER").read(new java.io.StringReader(ORDER)));
		assertEquals("OK", f.adapter(new ValidateAdapter(), p).execute("CALL", f.documents));

		f.documents.setDocument("ORDER", f.adapter(new FileAdapter(), fileProps("x")).getDocumentType("ORDER")
			.read(new java.io.StringReader("<o:order xmlns:o='" + AdapterFixture.NS + "' id='x'/>")));
		// Without the SOAP fault setting, the errors come back in the status string instead of
		// being thrown.
		String status = f.adapter(new ValidateAdapter(), p).execute("CALL", f.documents);
		assertTrue(status, status.contains("Invalid decimal value") && status.contains("Expected element 'item"));

		// With generateSoapFault set, the same invalid document makes execute throw a
		// FormException.
		p.setGenerateSoapFault(true);
		try
		{
			f.adapter(new ValidateAdapter(), p).execute("CALL", f.documents);
			fail();
		}
		catch (FormException expected)
		{
		}
	}

	@Test
	public void logAdapterWritesTheDocumentToTheFormLog() throws Exception
	{
		AdapterFixture f = new AdapterFixture("ORDER", "order");
		f.documents.setDocument("ORDER", XmlObject.Factory.parse(ORDER));
		LogAdapterProp p = new LogAdapterProp(new HashMap());
		p.setDocument("ORDER");
		assertEquals("OK", f.adapter(new LogAdapter(), p).execute("CALL", f.documents));
		// The first log entry must hold the document's text, including the second item.
		assertTrue(f.log.toString(), f.log.get(0).contains("<o:item>ink</o:item>"));
	}
}
