/*
 * Adapts the export-resource wizard to integration resources by supplying its own user data, pages
 * and exporter. makeUserData creates an ExportIntegrationFormUserData, which
 * getExportIntegrationUserData later casts back for the panels and the exporter.
 * registerAdapterConfigPage adds the operations page, and registerResourceNamePanel adds the
 * resource page and makes it current. createExporter hands this wizard to an
 * ExportIntegrationService so that the exporter can read the same user data.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.client.xml.exporting.ExportFormUserData;
import com.evvalio.ufs.designer.client.xml.exporting.ExportResourceWizard;
import com.evvalio.ufs.designer.client.xml.exporting.ExportXMLResource;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDUserData;

import java.io.IOException;

public class ExportIntegrationWizard extends ExportResourceWizard
{
    /**
     * Key under which the operations page is registered, so that the page can be looked up by this
     * identifier.
     */
    public static final String OPERATION_NAME_PANEL = "OPERATION_NAME_PANEL";

    //---------------------------------------------------------------------

    public ExportIntegrationWizard(DesignerApplet applet,
								   ComponentEditor editor,
								   ResourceConfig resourceConfig)
    {
    	super(applet, editor, resourceConfig);
    }
    
    //---------------------------------------------------------------------
     
	/**
	 * Factory method to create user data.
	 * @return ImportXSDUserData
	 */
	protected ImportXSDUserData makeUserData()
	{
		// getExportIntegrationUserData relies on the wizard's user data being of this type.
		return new ExportIntegrationFormUserData();
	}
	
    //--------------------------------------------------------------------

    /**
     * Helper method to return the ExportIntegrationFormUserData currently stored
     * as a property in the wizard user data.
     *
     * @param wizard the wizard
     * @return ExportIntegrationFormUserData
     */
    public static ExportIntegrationFormUserData getExportIntegrationUserData(Wizard wizard)
    {
        // Throws ClassCastException if the wizard's user data is not an
        // ExportIntegrationFormUserData, which happens when a wizard's makeUserData creates a
        // different type.
        return (ExportIntegrationFormUserData) ImportWizard.getXSDUserData(wizard);
    }

    //--------------------------------------------------------------------
	
    /**
	 * Creates and registers the adapter config page.
	 */
	protected void registerAdapterConfigPage(String targetNamespace)
	{
		// register operation name page
		ExportOperationsPanel exportOp = new ExportOperationsPanel(resourceConfig.getAdapterConfigs(), resourceConfig, targetNamespace);
        // The wizard listens to the page's text fields. The identifier is set before registration
        // because registerWizardPanel uses the value read back from the page.
        exportOp.registerTextListener(this);
        exportOp.setPanelDescriptorIdentifier(OPERATION_NAME_PANEL);
		registerWizardPanel(exportOp.getPanelDescriptorIdentifier(), exportOp);
	}

	//--------------------------------------------------------------------

    protected void registerResourceNamePanel(String targetNamespace)
    {
    	IntegrationResourcePage doc = new IntegrationResourcePage(form.getBusinessViewId(), resourceConfig, applet, targetNamespace);
        doc.registerTextListener(this);
        doc.setPanelDescriptorIdentifier("RESOURCE_PAGE_NAME");
        registerWizardPanel(doc.getPanelDescriptorIdentifier(), doc);
        // Besides registering the resource page, this makes it the wizard's current panel; form is
        // a field inherited from the superclass.
        setCurrentPanel(doc.getPanelDescriptorIdentifier());
    }

	//--------------------------------------------------------------------

    protected void addAdditionalSchemasAndDocuments(ExportFormUserData data) throws IOException, XMLException
    {
    	// no additional schemas are needed
    	data.setSchemas(new SchemaTextSet());
    }

	//---------------------------------------------------------------------

	protected String getWizardTitle()
	{
		return "Integration Resource Wizard";
	}

	//---------------------------------------------------------------------
	
 	/**
	 * Factory method to create the integration resource exporter
	 */
    protected ExportXMLResource createExporter(String resourceName)
	{
		// Passing this wizard lets ExportIntegrationService.setAdapterProperties fetch the
		// integration user data through getExportIntegrationUserData.
		return new ExportIntegrationService(applet, resourceConfig, resourceName, this);
	}
}
