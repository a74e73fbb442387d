package com.evvalio.ufs.xmlresource.core.client.importing;

import com.evvalio.common.PropertyStore;
import com.evvalio.common.URLUtil;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XsTextGenerator;
import com.evvalio.xml.XsUtil;
import com.evvalio.xmlgui.importing.ImportXSDWizard;

import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Performs the importation of a XSD file for a XML resource
 * Inherited from {@link ImportXSDWizard}
 */
public class XMLResourceXSDImporter extends ImportXSDWizard
{
	/**
	 * Title of the wizard
	 */
	private static final String WIZARD_TITLE = "Import XSD";

	/**
	 * Property to use with MRU controller
	 */
	private static final String DOC_MRU_PROP = "com.evvalio.ufs.xmlresource.core.client.importSchema.ImportSchemaWizard";
		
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
	private static final String IMPORT_ALL_PANEL_INFO = "Select the <b>Import All Fields</b> checkbox to import all the fields from the XSD to the resource";

	/**
	 * Resource to import the schema element
	 */
	private XMLResourceProp source;
		
	/**
	 * The configuration of the adapter
	 */
	private AdapterConfig adapterConfig;
		
	public XMLResourceXSDImporter(AdapterConfig adapterConfig, XMLResourceProp source, String adapterName)
	{
		super(adapterName);
		this.adapterConfig = adapterConfig;
		this.source = source;
		getDialog().setTitle(WIZARD_TITLE);
	}

	/**
	 * Load a document and return it as a list of Schema Text Set
	 */
	protected SchemaTextSet getSchemas(String url) throws Exception
	{
		URL urlDoc = URLUtil.makeURL(url, true);
			
		try 
		{
			return XsUtil.getSchemaTextSet(urlDoc, true, true);
		}
		catch (Exception e)
		{
			// The XML fallback is offered only for URLs ending exactly in ".xml" and only if the
			// user agrees. In every other case the original exception is rethrown.
			if (urlDoc.toString().endsWith(".xml"))
			{
				int option = JOptionPane.showConfirmDialog(getDialog(), "This appears to be an XML document.  Would you like Ebase to attempt to detect its structure?", "XML to XSD Conversion", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
								
				if (option == JOptionPane.YES_OPTION)
				{
					// This flag makes ImportHelper convert each document's root node and leave the
					// user schemas empty.
					getXSDUserData(this).setConvertToXsSchemaNode(true);
					String xsdText = XsTextGenerator.generate(urlDoc, true);							
					SchemaTextSet set = new SchemaTextSet();
					// The generated XSD is stored under the XML document's own URL.
					set.setSchemaText(new SchemaText(urlDoc.toString(), xsdText, false), false);
					return set;
				}
			}
					
			throw e;
		}
	}

	/**
	 * Initialise the wizard pages (import page + document type chooser + import all page).
	 */
	protected void initialiseWizard()
	{
		PropertyStore propertyStore = DesignerFunctionFrame.applet.getDesignerPreferences();
		addImportDocumentPage(DOC_MRU_PROP, propertyStore);
		String[] docnames = adapterConfig.getDocNames();
		// The chooser pages receive the configured document names, plus whether there is more than
		// one of them.
		addDocumentTypeChooserPages(docnames, true, docnames.length > 1);
		addImportAllPage(IMPORT_ALL_TITLE, IMPORT_ALL_PANEL_TITLE, IMPORT_ALL_PANEL_INFO);
		sequencePanelsInRegisteredOrder();
		setCurrentPanel("Import Schema");
	}
		
	protected boolean finishWizard()
	{
		// ImportHelper reports its own errors, so this always returns true.
		ImportHelper.finishWizard(this, source);
		return true;
	}
}
