/*
 * Import wizard that reads a WSDL from a URL, hands its embedded schemas to the shared XSD import
 * pages, and adds bundled SOAP schemas before the results are written to the resource. getSchemas
 * adds the SOAP encoding schema to the set passed to the WSDL reader and stores the parsed
 * definition in the wizard's user data for later pages. finishWizard picks envelope schemas from
 * the selected port's SOAP version, skips any namespace the imported schema already declares, and
 * then delegates to ImportHelper.
 */
package com.evvalio.ufs.xmlresource.core.client.importing;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.URLUtil;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.xmlresource.core.client.builtinxsd.BuiltinID;
import com.evvalio.ufs.xmlresource.core.client.builtinxsd.BuiltinXSDs;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ws.Constants;
import com.evvalio.ws.WSDLReader;
import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.ws.wsdl.WSDLPort;
import com.evvalio.wsgui.importing.ImportWSDLUserData;
import com.evvalio.wsgui.importing.ImportWSDLWizard;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XsSchema;

import java.io.IOException;
import java.net.URL;

/**
 * Performs the importation of a WSDL file for a XML resource
 * Inherited from {@link ImportWSDLWizard}
 */
public class XMLResourceWSDLImporter extends ImportWSDLWizard
{
	/**
	 * Title of the wizard
	 */
	private static final String WIZARD_TITLE = "Import WSDL";

	/**
	 * Property to use with MRU controller
	 */
	private static final String DOC_MRU_PROP = "com.evvalio.ufs.xmlresource.core.client.importSchema.ImportWSDLWizard";
		
	/**
	 * Title of the import all page
	 */
	private static final String IMPORT_ALL_TITLE = "Import Fields";
		
	/**
	 * Title of the import all panel
	 */
	private static final String IMPORT_ALL_PANEL_TITLE = "Import All";
		
	/**
	 * Information text for the import all panel
	 */
	private static final String IMPORT_ALL_PANEL_INFO = "Select the <b>Import All Fields</b> checkbox to import all the fields from the WSDL to the resource";
		
	/**
	 * Resource to import the schema element
	 */
	private XMLResourceProp source;
		
	public XMLResourceWSDLImporter(AdapterConfig adapterConfig, XMLResourceProp source, String adapterName)
	{
		super(adapterName);
		this.source = source;
		getDialog().setTitle(WIZARD_TITLE);
	}

	/**
	 * Get the document and return it as a list of Schema Text Set
	 */
	protected SchemaTextSet getSchemas(String url) throws Exception
	{
		URL urlDoc = URLUtil.makeURL(url, true);
		ImportWSDLUserData ud = ImportWSDLWizard.getWSDLUserData(this);
		SchemaTextSet sts = new SchemaTextSet();
		// The SOAP encoding schema is added here without checking whether its namespace is already
		// present, before the WSDL is read.
		addBuiltinSchema(BuiltinXSDs.getInstance(), BuiltinXSDs.RES_SOAPENC, Constants.SOAP_ENC, sts);
		WSDLDefinition definition = WSDLReader.createAndReadWSDLDefinition(urlDoc.toString(), false, true, sts);
		// The definition is kept in the user data so later pages and finishWizard can read the
		// selected port from it.
		ud.setWSDLDefinition(definition);
		return definition.getSchemas();
	}
		
	/**
	 * Initialise the wizard pages (import page + operation panel + import all page).
	 */
	protected void initialiseWizard() 
	{
		addImportDocumentPage(DOC_MRU_PROP, DesignerFunctionFrame.applet.getDesignerPreferences());
		addOperationsPanel(0, 1, 2);
		addImportAllPage(IMPORT_ALL_TITLE, IMPORT_ALL_PANEL_TITLE, IMPORT_ALL_PANEL_INFO);
		sequencePanelsInRegisteredOrder();
		setCurrentPanel("Import Schema");
	}
		
	protected boolean finishWizard()
	{
		ImportWSDLUserData userData = ImportWSDLWizard.getWSDLUserData(this);
		SchemaTextSet sets = userData.getSchemaTexts();
		XsSchema schema = userData.getSchema();
		// Namespaces already declared by the imported schema, used to avoid adding a bundled
		// schema for the same namespace again.
		String[] alreadyUsed = schema.getNamespaces();
			
		try
		{
			BuiltinXSDs builtins = BuiltinXSDs.getInstance();
			WSDLPort port = userData.getPort();
			String	version = port.getSOAPVersion();		
			
			// SOAP 1.1 needs only its envelope schema; SOAP 1.2 also needs the namespace schema,
			// which is added first. Any other version adds nothing.
			if (version.equals(Constants.WSDL_SOAP11_URI))
			{
				addBuiltinSchema(builtins, BuiltinXSDs.RES_SOAP11_ENV, Constants.SOAP11_ENV_URI, sets, alreadyUsed);
			}
			else if (version.equals(Constants.WSDL_SOAP12_URI))
			{
				addBuiltinSchema(builtins, BuiltinXSDs.RES_NAMESPACE, Constants.NSP, sets, alreadyUsed);
				addBuiltinSchema(builtins, BuiltinXSDs.RES_SOAP12_ENV, Constants.SOAP12_ENV_URI, sets, alreadyUsed);
			}			
		}
		catch (Exception e)
		{
			// A failure here only loses the SOAP types; the import below still runs and the wizard
			// still finishes.
			DesignerHelper.displayErrorMessage(null,"Failed to load built in schema. SOAP types cannot be added.'");
		}
						
		ImportHelper.finishWizard(this, source);
		return true;
	}
		
	private void addBuiltinSchema(BuiltinXSDs builtins, String builtinname, String namespace, SchemaTextSet texts, String[] alreadyUsed) throws IOException
	{
		// The bundled schema is added only when its namespace is not among those already used.
		if (!StringArrayUtil.stringArrayContains(alreadyUsed, namespace, false))
		{
			addBuiltinSchema(builtins, builtinname, namespace, texts);
		}
	}
		
	private void addBuiltinSchema(BuiltinXSDs builtins, String builtinname, String namespace, SchemaTextSet texts) throws IOException
	{
		// Reads the bundled XSD text by resource name and registers it under an id built from that
		// name and its namespace.
		String xstext = builtins.getResourceText(builtinname);
		String builtinName = new BuiltinID(builtinname, namespace).toString();
		SchemaText st = new SchemaText(builtinName, xstext, true);
		texts.setSchemaText(st, true);
	}
}
