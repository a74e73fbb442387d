/*
 * Builds an import wizard for creating or replacing XML resources from an XSD URL or file path.
 * The constructor passes its fixed page titles and help texts to the base wizard, and the chooser
 * method registers one document-type chooser page for each name it is given.
 */
package com.evvalio.xmlgui.importing;

public abstract class ImportXSDWizard extends ImportWizard {
	
	private static final String DOCTYPE_PAGE_ID_PREFIX="DOC_CHOOSE";

	private static final String DOC_PAGE_TITLE="Import From XSD";
	private static final String DOC_PAGE_INFO="This wizard allows you to create or replace <b>XML Resources</b> from an XSD URL or file.";
	private static final String URL_TITLE="Enter URL";
	private static final String URL_INFO="Enter a URL e.g http://www.vendor.example/myxsd.xsd or<br>"+
	                                   "enter the path to the filename  e.g c:/myxsd.xsd";
	
	public ImportXSDWizard(String baseName) {
		super(DOC_PAGE_TITLE, DOC_PAGE_INFO, URL_TITLE, URL_INFO, baseName);		
	}
    
	protected void addDocumentTypeChooserPages(String[] names, boolean addNoneItem, boolean showDocName) {
		for(int i=0;i<names.length;i++)
		{
			String name=names[i];
			// The user data is fetched again on each pass, and its base name is put in front of
			// each chooser's name.
			ImportXSDUserData userData=ImportWizard.getXSDUserData(this);
			DocTypeChooserPage chooser=new DocTypeChooserPage(i,userData.getBaseName()+name,addNoneItem,showDocName);	
			// A page id is the prefix plus the loop index, so names at positions 0 and 1 get
			// DOC_CHOOSE0 and DOC_CHOOSE1; the same index is also passed to the page itself.
			String panelID=DOCTYPE_PAGE_ID_PREFIX+""+i;
		    chooser.setPanelDescriptorIdentifier(panelID);
			registerWizardPanel(panelID, chooser);
		}				
	}
	
	
}
