/*
 * Wizard page where the user sets the integration adapter's name, target namespace and
 * unique-namespace option, which it turns into the operation details of the current ExportAdapter.
 * createAdapterPanel builds the namespace field, and aboutToDisplayPanel fills it from the current
 * adapter or from the default namespace. aboutToHidePanel validates the namespace, gets a unique
 * operation name from the server and writes the name, namespace and flag back to the adapter.
 * getTargetNamespace and isCreateUniqueNamespace read tnsPanel, so they work only after
 * createAdapterPanel has built it.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.xml.exporting.ExportAdapter;
import com.evvalio.ufs.designer.client.xml.exporting.ExportAdapterPanel;
import com.evvalio.ufs.designer.client.xml.exporting.ExportResourceWizard;
import com.evvalio.ufs.designer.client.xml.exporting.TargetNamespacePanel;
import com.evvalio.ufs.designer.server.WebServiceCommand;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.event.DocumentListener;

public class ExportOperationsPanel extends ExportAdapterPanel
{
	private static final String ADAPTER_DESCRIPTION = "Each Integration Resource has at least one adapter " +
        "which defines the operation details for the web service call.";

    /**
     * Created in createAdapterPanel, not in the constructor, so it is null until then; every
     * method that reads or shows namespace settings depends on it.
     */
    private TargetNamespacePanel tnsPanel;

    //-----------------------------------------------------------------------------------------------

    public ExportOperationsPanel(AdapterConfig[] adapters, ResourceConfig resConfig, String tns)
    {
        super(adapters, resConfig, tns);
    }

    //-----------------------------------------------------------------------------------------------

    /**
     * Builds the panel holding the adapter name and target namespace components.
     * @return the adapter panel component
     * @see #createAdapterNamePanel
     */
    protected Component createAdapterPanel()
    {
        // text field to present target namespace
        tnsPanel = new TargetNamespacePanel();
        // The cast requires this page's wizard to be an ExportResourceWizard, which is then
        // notified of edits to the namespace field.
        tnsPanel.registerDocumentListener((ExportResourceWizard) getWizard());

        // One column that grows with the width, and three rows: the adapter name panel, a 5dlu
        // gap, then the namespace panel.
        FormLayout layout = new FormLayout("pref:grow", // columns
            "pref, 5dlu, pref"); // rows

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // add adapter name panel
        pb.add(createAdapterNamePanel(), cc.xy(1, 1));

        // add target namespace panel
        pb.add(tnsPanel, cc.xy(1, 3));

        return pb.getPanel();
    }

    //-----------------------------------------------------------------------------------------------

    /**
     * Creates the descripton text that will be displayed
     * @return the description text
     * @see com.evvalio.ufs.designer.client.xml.exporting.ExportAdapterPanel#createDescriptionText()
     */
    protected String createDescriptionText()
    {
        return ADAPTER_DESCRIPTION;
    }

    //-----------------------------------------------------------------------------------------------

    public void registerTextListener(DocumentListener listener)
    {
        super.registerTextListener(listener);
    }

    //-----------------------------------------------------------------------------------------------

    public void aboutToDisplayPanel()
    {
        super.aboutToDisplayPanel();
        
        ExportIntegrationFormUserData form = ExportIntegrationWizard.getExportIntegrationUserData(getWizard());
        ExportAdapter ea = form.getCurrentAdapter();
        // With no current adapter, the field falls back to the namespace given to the constructor
        // and the unique flag is cleared. Otherwise the adapter's earlier choices are shown again.
        if (ea != null)
        {
            tnsPanel.setTargetNamespace(ea.getTargetNamespace());
            tnsPanel.setUniqueNamespace(ea.createUniqueNamespaces());
        }
        else
        {
        	tnsPanel.setTargetNamespace(tns);
        	tnsPanel.setUniqueNamespace(false);
        }
    }

    //-----------------------------------------------------------------------------------------------

    public boolean aboutToHidePanel()
    {
    	int returnCode = getWizard().getReturnCode();
        
        ExportIntegrationFormUserData form = ExportIntegrationWizard.getExportIntegrationUserData(getWizard());
        
    	// Return codes 1 and 2, and the Back button, let the page close without validation and
    	// leave the adapter unchanged.
    	if (returnCode == 1 || returnCode == 2 || getWizard().backButtonPressed())
    	{
            return true;
    	}
    	
        // A null or empty namespace keeps the page open after the error is shown.
        if (StringUtil.isStringNullOrEmpty(getTargetNamespace()))
        {
            DesignerHelper.displayErrorMessage(null, "Target namespace is required");
            return false;
        }

        // Runs the inherited hide handling before the adapter fields are updated; its return value
        // does not affect this method's result.
        super.aboutToHidePanel();

        ExportAdapter ea = form.getCurrentAdapter();
        // ea must be non-null here, or a NullPointerException follows. The form id serves both as
        // the fallback name and as the id sent with the server request.
        String operationName = createUniqueOperationName(ea,form.getForm().getId());
        ea.setOperationName(operationName);
        ea.setTargetNamespace(getTargetNamespace());
        ea.setCreateUniqueNamespaces(isCreateUniqueNamespace());
        return true;
    }

    //----------------------------------------------------------------------------------------

    /**
     * Creates a unique operation name
     * @param ea the current adapter
     * @param formId
     * @return String
     */
    private String createUniqueOperationName(ExportAdapter ea, String formId)
    {
        // get adapter name for operation suggestion
        String operationName = ea.getAdapterName();
        // For example, an empty adapter name on form id "OrderForm" sends the suggestion
        // "orderform" to the server.
        if (StringUtil.isStringNullOrEmpty(operationName))
        {
            operationName = formId.toLowerCase();
        }
        
        // get a unique operation name from the server
        operationName = getUniqueOperationName(operationName, formId);

        ExportResourceWizard wiz = (ExportResourceWizard) getWizard();
        BusinessView bv = wiz.getBusinessView();

        // collect the source ids of all INTEGRATION business view sources
        java.util.Vector<BusinessViewSource> integrationResources = bv.getBusinessViewSources();
        ArrayList<String> operationNames = new ArrayList<String>();
        for (BusinessViewSource bvs : integrationResources)
        {
            if (StringUtil.areStringsEqual("INTEGRATION", bvs.resourceType))
            {
                operationNames.add(bvs.sourceId);
            }
        }

        return operationName;
    }

    //----------------------------------------------------------------------------------------

    /**
     * Asks the server for a unique operation name
     * @param operationName the suggested operation name
     * @param formId
     * @return the unique name, or the suggested name if the server request fails
     */
    private String getUniqueOperationName(String operationName, String formId)
    {
        // The command is tied to the current session. The first parameter is sent with an empty
        // value; the other two carry the suggested name and the form id.
        WebServiceCommand cmd = new WebServiceCommand(ServerCommander.Instance().getSessionId());
        cmd.addParameter("GET_UNIQUE_INTEGRATION_OPERATION_NAME", "");
        cmd.addParameter("OPERATION_NAME", operationName);
        cmd.addParameter("FORM_ID", formId);
        try
        {
            // The server's reply is cast to String and replaces the suggestion; a reply of any
            // other type throws ClassCastException.
            operationName = (String) ServerCommander.Instance().callServer2(cmd);
        }
        catch (ServerRequestException sre)
        {

        }
        return operationName;
    }
    //-----------------------------------------------------------------------------------------------

    public String getTargetNamespace()
    {
        // Reads the live field value, so it shows what the user has typed even before
        // aboutToHidePanel copies it into the adapter.
        return tnsPanel.getTargetNamespace();
    }

    //-----------------------------------------------------------------------------------------------

    public boolean isCreateUniqueNamespace()
    {
        return tnsPanel.isUniqueNamespace();
    }


}
