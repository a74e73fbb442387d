/*
 * Runs a test call of a system service from the designer: it shows a generated target URL, builds
 * a sample request document from a schema field, and sends that request through the designer
 * server instead of calling the service directly. The constructor passes the service's WS id,
 * local-service flag and security settings to the inherited test dialog, with the SOAP 1.1 URI
 * fixed. invokeWebService packs the URL field and the request text into one server command and
 * returns the server's reply.
 */
package com.evvalio.ufs.designer.client.componentDesign.systemservice;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.integration.IntegrationServiceTestDialog;
import com.evvalio.ufs.designer.server.SystemServiceCommand;
import com.evvalio.ufs.integration.SystemServiceHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.xi.SystemService;
import com.evvalio.ws.Constants;
import com.evvalio.wss.WSSecurity;
import com.evvalio.xml.XMLUtil;
import com.evvalio.xml.XsSchemaField;

import org.w3c.dom.Document;

public class SystemServiceTestDialog extends IntegrationServiceTestDialog {
    private final static String TITLE = "System Service Test - ";

    /**
	 * @param formIn
	 * @throws FormException
     */
    public SystemServiceTestDialog(StandaloneUFSComponent formIn, SystemService systemService, WSSecurity wss) throws FormException {
        // The SOAP 1.1 URI is hard-wired here, so every system service test goes through the
        // parent dialog's SOAP 1.1 path.
        super(formIn, systemService.getWSId(), systemService.isLocalService(), wss, Constants.WSDL_SOAP11_URI);
    }

    /**
     * Returns the correct dialog title for System Services.
     */
    protected String getDialoglTitle() {
    	// The title is the fixed prefix followed by the integration form's id, for example "System
    	// Service Test - " plus that id.
    	return TITLE + integrationForm.getId();
    }

    @Override
    protected void setURLString() {
        // The URL is derived from the WS id and local-service flag that the parent dialog holds,
        // not typed in from scratch.
        url.setText(SystemServiceHelper.generateIntegrationURL(webService, locaService));
    }

    @Override
    protected Object invokeWebService() {
        // The command carries a flag parameter with an empty value, the URL as it now stands in
        // the field (so user edits count), and the raw request text.
        SystemServiceCommand command = new SystemServiceCommand(ServerCommander.Instance().getUserId());
        command.addParameter("TEST_SYSTEM_SERVICE", "");
        command.addParameter("TARGET_URL", url.getText());
        command.addParameter("DOCUMENT", requestDocument.getText());
        // The server's reply object is returned unchanged; the caller decides how to show it.
        return ServerCommander.Instance().callServer(command);
    }

    protected String generateRequestXML(XsSchemaField xmlField, XsSchemaField[] headers) {
        StringBuffer soapCall = new StringBuffer();
        soapCall.append(xmlField.getSampleXML(true));

        // Return a String representation of the contents of the specified
        // XML data structure.
        try{
            // Parsing and then rewriting turns the sample into a serialised document string; if
            // the sample does not parse, an error box shows the exception message and null is
            // returned, so callers must handle a null request.
            Document request = XMLUtil.readFromString(soapCall.toString());
            return XMLUtil.writeToString(request, false);
        }catch(Exception e){
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return null;
        }
    }    

}
