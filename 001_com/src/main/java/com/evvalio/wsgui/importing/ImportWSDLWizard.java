/*
 * Base for WSDL import wizards: it reuses the generic import wizard with fixed WSDL titles and
 * texts. Subclasses add the operation-selection page through addOperationsPanel, passing the
 * document indexes for request, response and fault. The wizard's user data is created here as
 * ImportWSDLUserData.
 */
package com.evvalio.wsgui.importing;

import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDUserData;

/**
 * Base class for the Import Wizard
 */
public abstract class ImportWSDLWizard extends ImportWizard {

    public static final String OPERATIONS_PAGE_IDENTIFIER = "OPERATION";

    //Title, description and panel info for the wizard's pages
    private static final String DOC_PAGE_TITLE = "Import From WSDL";
    private static final String DOC_PAGE_INFO =
    "This wizard allows you to create or replace <b>Web Service Resources</b> from a WSDL URL or file.";
    private static final String URL_TITLE = "Enter URL";
    private static final String URL_INFO =
    "Enter a URL e.g http://wsdl-host.example/service.wsdl or<br>enter the path to the filename  e.g c:/mywsdl.wsdl";

    public ImportWSDLWizard(String baseName) {
        super(DOC_PAGE_TITLE, DOC_PAGE_INFO, URL_TITLE, URL_INFO, baseName);
    }

    protected void addOperationsPanel(int inputDoc, int outputDoc, int faultDoc) {
        OperationsPage op = new OperationsPage(inputDoc, outputDoc, faultDoc);
        // The page's descriptor identifier is the same key it is registered under.
        op.setPanelDescriptorIdentifier(OPERATIONS_PAGE_IDENTIFIER);
        registerWizardPanel(OPERATIONS_PAGE_IDENTIFIER, op);
    }

    @Override
    protected ImportXSDUserData makeUserData() {
        return new ImportWSDLUserData(baseName);
    }

    /** Returns a type safe instance of the wizard internal info object */
    public static ImportWSDLUserData getWSDLUserData(Wizard wizard) {
        // The cast holds when the wizard's data was created by makeUserData above.
        return (ImportWSDLUserData) getXSDUserData(wizard);
    }
}
