package com.evvalio.xmlgui.importing;

import com.evvalio.common.PropertyStore;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.xml.SchemaTextSet;

/**
 * Base class for Import wizards.
 * This class should not be instantiated directly.
 * This wizard is used to import schema data and manage which 
 * data elements will be used to create a new document type.
 */

public abstract class ImportWizard extends Wizard{

	// keys to access user data
	protected static String XSD_USER_DATA = "xsd_user_data"; 	
	
	// page IDs for the standard pages.
	protected static final String IMPORT_ALL_IDENTIFIER 	= "Import All";
	/**
	 * This value is both the panel's identifier and its registration key, so it must not collide
	 * with any other page.
	 */
	protected static final String DOC_PAGE_IDENTIFIER		= "Import Schema";
	protected static final String DOC_PAGE_COMMAND			= "DOC_PAGE_COMMAND";

	// title and info text properties for doc page.
	private String docPageTitleText;
	private String docPageInfoText;
	private String docUrlTitle;
	private String docUrlInfo;
	
	// a base name passed on to the user data.
	protected String baseName;
	
	// concrete subclasses implement this to return 
	// a set of schemas from some schema location
	protected abstract SchemaTextSet getSchemas(String url) throws Exception;
	
	// concrete subclasses implement this to initialise wizard
	// for example to set a predefined schema. 
	// this method is called on doWizard(), just before the 
	// dialog displays.
	protected abstract void initialiseWizard();
	
	// concrete subclasses implement this to finally do final processing.
	// this includes analysing user data, processing and creating XML Doc templates
	protected abstract boolean finishWizard();
	
	/**
	 * These texts are only held here until addImportDocumentPage passes them to the doc page it
	 * creates.
	 */
	protected ImportWizard(String docPageTitleText, String docPageInfoText, String docUrlTitle, String docUrlInfo, String baseName){
		this.docPageTitleText = docPageTitleText;
		this.docPageInfoText = docPageInfoText;
		this.docUrlTitle = docUrlTitle;
		this.docUrlInfo = docUrlInfo;
		this.baseName = baseName;	
	}
	
	// run the wizard
	public int doWizard(){
		// add user data to the model.
		getModel().storeObject(XSD_USER_DATA, makeUserData());
		
		// allow subclasses to init the wizard.
		// this is a chance to add an initial import url(for example),
		// and call readSchemas() before dialog is shown.
		initialiseWizard();
		
		// force pack, as components may have changed. 
		SwingUtil.packAndSetMinimumSize(getDialog());
		// The dialog is positioned after the pack so that centring uses the final size, which
		// includes components added in initialiseWizard.
		getDialog().setLocationRelativeTo(getOwner());

		// show dialog
		return showModalDialog();
	}
	
	// on Cancellation, just return true.
	// if closing because of finish button, then let the
	// subclass finish the wizard.
	protected boolean aboutToClose(int code){
		// Any non-zero code closes without finishing. Only code 0 runs finishWizard, and its
		// result is returned.
		if (code != 0) return true;

		return finishWizard();
	}
	
	
	// these methods are used by descendents to add some of the standard pages, 
	// such as doc page and import all page.
	// Because we know the identifier is unique, we can retrieve pages directly
	// by identifier when required.
	protected void addImportDocumentPage(String mruProp, PropertyStore store){
		ImportDocPage docPage = new ImportDocPage(mruProp, store, this, docPageTitleText, docPageInfoText, docUrlTitle, docUrlInfo);
		// The panel identifier is set to the same key it is registered under, so it can be looked
		// up directly.
		docPage.setPanelDescriptorIdentifier(DOC_PAGE_IDENTIFIER);
		registerWizardPanel(DOC_PAGE_IDENTIFIER, docPage);		
	}

	protected void addImportAllPage(String label1, String label2, String separatorText){
		ImportAllPage ia = new ImportAllPage(label1, label2, separatorText);
        ia.setPanelDescriptorIdentifier(IMPORT_ALL_IDENTIFIER);
		registerWizardPanel(IMPORT_ALL_IDENTIFIER, ia);		
	}

	
	// read schema source from the given url.
	// this is called from the doc page when checking the url.
	// subclasses implement the actual details of obtaining the schema
	// this method just calls that and handles the exceptional or failure cases.
	public boolean readSchemas(String url){
		try {
			// Any exception, from fetching or from parsing in setSchemas, is shown as an error
			// message and reported as false. Nothing is rethrown.
			SchemaTextSet schemas = getSchemas(url);
			ImportXSDUserData ud = ImportXSDWizard.getXSDUserData(this);
			ud.setSchemas(schemas);
			return true;
		}
		catch (Exception ex){
			DesignerHelper.displayErrorMessage(null, ex.getMessage());
			return false;
		}
	}
	
	public static ImportXSDUserData getXSDUserData(Wizard wizard){
		// This returns null until doWizard has stored the user data, and the cast fails if another
		// object is stored under the key.
		return (ImportXSDUserData)wizard.getModel().getStoredObject(XSD_USER_DATA);
	}
	
	// create user data.
	// subclasses may override this to supply a descendent of ImportXSDUserData.
	protected ImportXSDUserData makeUserData(){
		 // The user data is created once per doWizard call and seeded with the baseName given to
		 // the constructor.
		 return new ImportXSDUserData(baseName);		
	}

}
