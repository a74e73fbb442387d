/*
 * Produces XML Schema text in two ways. From XsSchemaNode roots, it lets a RussianDollStrategy
 * fill an XMLBeans TypeSystemHolder and stores each resulting schema document in a SchemaTextSet.
 * From an XML instance at a URL, it infers a schema with XMLBeans Inst2Xsd and returns the text of
 * the first document. The formatted flag turns on pretty-printing with a four-space indent.
 */
package com.evvalio.xml;

import java.io.IOException;
import java.net.URL;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.inst2xsd.Inst2Xsd;
import org.apache.xmlbeans.impl.inst2xsd.Inst2XsdOptions;
import org.apache.xmlbeans.impl.inst2xsd.util.TypeSystemHolder;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

public class XsTextGenerator
{
	public static SchemaTextSet generate(XsSchemaNode[] newRoots, boolean formatted)
	{
		TypeSystemHolder typeSystemHolder = new TypeSystemHolder();
		XsTextGeneratorStrategy strat = new RussianDollStrategy();
		strat.processDoc(newRoots, typeSystemHolder);
		SchemaTextSet textSet = new SchemaTextSet();
		// Stays null when formatted is false, so xmlText uses its default save options.
		XmlOptions opts = null;
		if (formatted)
		{
			opts = new XmlOptions();
			opts.setSavePrettyPrint();
			opts.setSavePrettyPrintIndent(4);
		}		
		SchemaDocument[] docs = typeSystemHolder.getSchemaDocuments();
		for (int i = 0; i < docs.length; i++)
		{
			SchemaDocument doc = docs[i];
			String text = doc.xmlText(opts);
			SchemaText st = new SchemaText("autogen", text, false);		//Set tentatively to autogen
			textSet.setSchemaText(st, true);
		}
		return textSet;
	}
	
	public static String generate(URL source, boolean formatted) throws XMLException, IOException
	{
		try
		{
			XmlObject[] xmlobj = new XmlObject[1];
			xmlobj[0] = XmlObject.Factory.parse(source);
			Inst2XsdOptions options = new Inst2XsdOptions();
			// Enumerations are never inferred, so values repeated in the sample instance do not
			// become enumeration facets.
			options.setUseEnumerations(Inst2XsdOptions.ENUMERATION_NEVER);
			SchemaDocument[] schemas = Inst2Xsd.inst2xsd(xmlobj, options);
			XmlOptions opts = null;
			if (formatted)
			{
				opts = new XmlOptions();
				opts.setSavePrettyPrint();
				opts.setSavePrettyPrintIndent(4);
			}
			// Only schemas[0] is returned; any further documents that Inst2Xsd produces are not
			// included.
			return schemas[0].xmlText(opts);
		}
		catch (XmlException e)
		{
			// Parse and inference failures from XMLBeans are rewrapped as XMLException, while
			// IOException from reading the URL passes through unchanged.
			throw new XMLException(e);
		}
	}
}
