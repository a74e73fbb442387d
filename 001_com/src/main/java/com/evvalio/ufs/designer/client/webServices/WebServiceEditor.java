/*
 * Edits the list of web services that expose integration forms, inside a designer function frame.
 * initialise must run first: it asks the server for candidate form ids and builds the working list
 * from the frame's services. The table model and view created by makeContentPanel read and change
 * that same list, and addWebService and removeWebService change it and flag the editor as
 * modified. verifyAll checks each service locally and on the server, and getWebServicesForSave
 * packs the list into a WebServices object without any unnamed entries. redeployWebServices hands
 * the working list to a deploy dialog.
 */
package com.evvalio.ufs.designer.client.webServices;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.WebServiceFunctionFrame;
import com.evvalio.ufs.designer.client.webServices.actions.WebServicesActions;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.designer.server.WebServiceCommand;
import com.evvalio.ufs.integration.DeployWebServiceDialog;
import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.integration.WebServices;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ws.Constants;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;

public class WebServiceEditor extends AbstractEditor
{
    /**
     * Form ids returned by the server; getCandidateForms copes with this being null.
     */
    private List<String> candidateForms;
    /**
     * Working list shared by reference with the table model and the deploy dialog, so it is edited
     * in place.
     */
    private ArrayList<IntegrationService> webServices;
    private WebServicesView view;

    public WebServiceEditor(WebServiceFunctionFrame frame)
    {
        super(frame);
    }

    protected EntityObject getEntityObject()
    {
        return null;
    }

    public String getFieldTerminology()
    {
        return null;
    }

    public String getFunctionNameSingular()
    {
        return "web services";
    }

    public DefaultEditorActions initActions()
    {
        return new WebServicesActions(this);
    }

    /**
     * The cast assumes the frame passed in is a WebServiceFunctionFrame.
     */
    public void initialise(DesignerFunctionFrame functionFrame)
    {
        candidateForms = getCandidateWebServiceFormsFromServer();
        webServices = CollectionUtil.makeArraylistFromArray(((WebServiceFunctionFrame) functionFrame).getWebServices().getServices());
    }

    /**
     * Assigns view, which setValues and stopEdits use, so those must not run before this. Keyboard
     * bindings are registered on the panel in order: the editor's own, then save, then the view's.
     */
    public JPanel makeContentPanel()
    {
        WebServicesToolBar toolBar = new WebServicesToolBar(this);
        view = new WebServicesView(this);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(toolBar, BorderLayout.NORTH);
        panel.add(view, BorderLayout.CENTER);

        registerKeyboardActions(panel);
        registerKeyboardAction(panel, actions.saveAction);
        view.registerKeyboardActions(panel);
        return panel;
    }

    public void setValues()
    {
        view.setActionStates();
    }

    /**
     * Copies the working list and leaves out services whose name is null or empty; for example,
     * three rows named orders, empty and null save as a single service. Entries are gathered first
     * and removed afterwards, so the loop never modifies the list it iterates. The working list
     * itself keeps the unnamed rows.
     */
    public WebServices getWebServicesForSave()
    {
        ArrayList<IntegrationService> newServices = new ArrayList<IntegrationService>(webServices);
        ArrayList<IntegrationService> remove = new ArrayList<IntegrationService>();
        for (IntegrationService ws : newServices)
        {
            if (StringUtil.isStringNullOrEmpty(ws.getWebServiceId()))
                remove.add(ws);
        }
        newServices.removeAll(remove);
        return new WebServices(newServices.toArray(new IntegrationService[newServices.size()]));
    }

    public void stopEdits() {
        view.stopEdits();
    }

    public WebServiceFunctionFrame getFunctionFrame()
    {
        return (WebServiceFunctionFrame)frame;
    }

    public boolean validate()
    {
        return true;
    }

    public Vector<String> getCandidateForms()
    {
        // Returns a new Vector on each call, so callers can change it without touching
        // candidateForms.
        return candidateForms != null ? new Vector<String>(candidateForms) : new Vector<String>();
    }

    public ArrayList<IntegrationService> getWebServices()
    {
        return webServices;
    }

    /**
     * New rows start enabled, with Constants.WSDL_SOAP12_URI as SOAP version and no name or form.
     * Until a name is entered, they fail verify and are dropped from the save.
     */
    public void addWebService()
    {
        IntegrationService ws = new IntegrationService(null);
        ws.setEnabled(true);
        ws.setSoapVersion(Constants.WSDL_SOAP12_URI);
        webServices.add(ws);
        setModified(true);
    }

    public void removeWebService(IntegrationService service)
    {
        webServices.remove(service);
        setModified(true);
    }

    /**
     * Sends GET_CANDIDATE_FORMS with an empty value; the reply is cast unchecked to a list of form
     * ids.
     */
    private List<String> getCandidateWebServiceFormsFromServer()
    {
        WebServiceCommand clientCommand = new WebServiceCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_CANDIDATE_FORMS", "");

        return (List<String>) ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Shows the server error itself and returns null, so callers only need to stop on null.
     */
    public Form getFormFromServer(String componentId)
    {
        try
        {
            return (Form)ServerCall.retrieveEntity_readOnly(StandaloneUFSComponent.makeIntegrationServiceEntity(componentId));
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return null;
        }
    }

    /**
     * Stops at the first service that fails verify, which has already shown its own message. Only
     * when every service passes are their form ids sent for the server-side operation name check,
     * even when the list is empty.
     */
    public boolean verifyAll()
    {
        ArrayList<String> serviceIds = new ArrayList<String>();
        for (IntegrationService ws : webServices)
        {
            if (!verify(ws))
                return false;
            serviceIds.add(ws.getFormId());
        }

        return verifyOperationNames(serviceIds);
    }

    /**
     * The server replies with the string OK on success; any other reply is shown to the user as
     * the error text. A request failure is also shown, and both cases return false.
     */
    private boolean verifyOperationNames(ArrayList<String> formIds)
    {
        WebServiceCommand command = new WebServiceCommand(ServerCommander.Instance().getSessionId());
        command.addParameter("VERIFY_OPERATION_NAMES", formIds);

        try
        {
            String ok = (String)ServerCommander.Instance().callServer2(command);
            if (StringUtil.areStringsEqual("OK", ok))
                return true;
            else
                DesignerHelper.displayErrorMessage(null, ok);
        }
        catch (ServerRequestException sre)
        {
            DesignerHelper.displayErrorMessage(null, sre.getMessage());
        }

        return false;
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own message. A name must
     * be present and at most 200 characters, and a form id must be set and appear among the known
     * integration service names. The form must then load from the server and be an integration
     * form, and its business view must offer at least one integration resource.
     */
    public boolean verify(IntegrationService ws)
    {
        String wsId = ws.getWebServiceId();
        String formId = ws.getFormId();

        if (StringUtil.isStringNullOrEmpty(wsId))
        {
            DesignerHelper.displayErrorMessage(null, "Web Service Name must be specified");
            return false;
        }

        // A false result from checkLength ends verification here with no further message from this
        // method.
        if (!DesignerFunctionFrame.checkLength("Web Service Name", wsId, 200))
            return false;

        if (formId == null)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Web Service $ must be associated with an integration form", wsId);
            return false;
        }

        if (!doesFormExist(formId))
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Web Service $ is invalid - service $ does not exist", wsId, formId);
            return false;
        }

        Form form = getFormFromServer(formId);
        if (form == null)
            return false;

        if (!form.isIntegrationForm())
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Web Service $ is invalid - service $ is not an integration form", wsId, formId);
            return false;
        }

        Vector<String> resources = getCandiateIntegrationResourcesFromServer(form.getBusinessViewId());
        if (resources == null || resources.size() == 0)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Web Service $ is invalid - service $ does not specify an integration resource", wsId, formId);
            return false;
        }
        return true;
    }

    /**
     * Looks the id up in the integration service names held by DesignerState; a null id is never
     * found.
     */
    boolean doesFormExist(String formId)
    {
        if (formId != null)
        {
            String[] serviceNames = DesignerState.inst().entityTypes().getIntegrationServiceEntityType().getIntegrationServiceNames();            
            return StringArrayUtil.findString(serviceNames, formId, true) != -1;
        }
        return false;
    }

    /**
     * A null business view id returns null without a server call; verify treats null and an empty
     * vector alike as having no resource.
     */
    public Vector<String> getCandiateIntegrationResourcesFromServer(String bvId)
    {
        if (bvId == null)
            return null;

        BusinessViewCommand cmd = new BusinessViewCommand(ServerCommander.Instance().getSessionId());
        cmd.addParameter("GET_INTEGRATION_RESOURCES", bvId);

        return (Vector<String>)ServerCommander.Instance().callServer(cmd);
    }


    protected void addAdditionalMenuItems()
    {
        // The cast holds because initActions creates a WebServicesActions for this editor.
        WebServicesActions wsActions = (WebServicesActions)actions;
        JMenu functionMenu = getFunctionFrame().getFunctionMenu();

        addMenuItem(functionMenu, wsActions.verifyAction);
        addMenuItem(functionMenu, wsActions.deployAction);
    }

    /**
     * The dialog receives the working list, including unsaved and unnamed rows, not the filtered
     * save result.
     */
    public void redeployWebServices()
    {
        DeployWebServiceDialog dialog = new DeployWebServiceDialog(webServices);
        dialog.setVisible(true);
    }
}
