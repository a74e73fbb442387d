package com.evvalio.ufs.designer.client.componentDesign.systemservice;

import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.integration.IntegrationGeneralPanel;
import com.evvalio.ufs.designer.server.BusinessViewCommand;

import java.util.Vector;

import javax.swing.JDialog;

/**
 * This class is the general panel for system services
 * 
 */
public class SystemServicesGeneralPanel  extends IntegrationGeneralPanel {
	private static final String SERVICE_NAME = "System Service Name:";
	private static final String WEB_SERVICE  = "System Service Resource:";

	/**
	 * System Service constructor.
	 *
	 * @param editor
	 * @param linkDialog
	 */
	public SystemServicesGeneralPanel(ComponentEditor editor, JDialog linkDialog) {
		super(editor, linkDialog);
	}

    /**
	 * Gets the service name label.
     */
    protected String getComponentName() {
		return SERVICE_NAME;
	}

    /**
	 * Gets the service resource label.
     */
    protected String getWebServicesName() {
 		return WEB_SERVICE;
 	}

	/**
	 * Get the candidate system service resources from the server for the specified
	 * business view.
	 *
	 * @param businessViewId
	 *            Current business view
	 * @return Vector of resources for the current business view
	 */
	public Vector<String> getCandidateIntegrationResourcesFromServer(String businessViewId)
	{
		// This command is built with the session id.
		BusinessViewCommand clientCommand = new BusinessViewCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("GET_INTEGRATION_RESOURCES", businessViewId);
		// Form type 2 denotes a system service
		clientCommand.addParameter("FORM_TYPE", 2);

		// Unchecked cast: the server reply for GET_INTEGRATION_RESOURCES is taken as a Vector of
		// resource names for the given business view.
		return (Vector<String>) ServerCommander.Instance().callServer(clientCommand);
    }
}
