/*
 * Serves web-service requests from the designer. execute checks which action key is present in the
 * inherited parameters map and runs one action: listing candidate integration forms, redeploying
 * named services, returning the default target namespace, sending a test SOAP request, making an
 * operation name unique, or checking operation names for duplicates. The two operation-name
 * actions share getOperationNames, which reads names from the repository database through a fresh
 * connection on each call. The test path prepares the document in testWebService and hands it to
 * WebServiceCall. Callers must put the action key and its companion keys (URL, document, form id
 * and so on) in the map before calling execute.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ws.Constants;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;
import com.evvalio.wss.WSSecurityHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

public class WebServiceCommand extends ClientCommand {

    public final static String COMMAND_GET_CANDIDATE_FORMS = "GET_CANDIDATE_FORMS";
    public final static String REDEPLOY_WEB_SERVICE = "REDEPLOY_WEB_SERVICE";
    public static final String GET_DEFAULT_TNS = "GET_DEFAULT_TNS";
    public static final String TEST_WEBSERVICE = "TEST_WEB_SERVICE";
    public static final String TEST_WEBSERVICE_URL = "TARGET_URL";
    public static final String TEST_WEBSERVICE_SOAPACTION = "SOAP_ACTION";
    public static final String TEST_WEBSERVICE_DOCUMENT = "DOCUMENT";
    public static final String TEST_WEBSERVICE_WSS = "WSS";
    public static final String GET_UNIQUE_INTEGRATION_OPERATION_NAME = "GET_UNIQUE_INTEGRATION_OPERATION_NAME";
    public static final String OPERATION_NAME = "OPERATION_NAME";
    public static final String FORM_ID = "FORM_ID";
    
    /**
     * Content-Type values chosen in testWebService: the SOAP 1.2 type for the 1.2 envelope
     * namespace, text/xml for anything else.
     */
    private static final String SOAP_1_1_CONTENT_TYPE = "text/xml";
    private static final String SOAP_1_2_CONTENT_TYPE = "application/soap+xml";
    public static final String VERIFY_OPERATION_NAMES = "VERIFY_OPERATION_NAMES";
    public static final String TEST_WS_DESIGNER_USER = "WS_DESIGNER_USER";
    public static final String TEST_WEBSERVICE_SOAP_VERSION = "SOAP_VERSION";
	public static final String TEST_WEBSERVICE_WS_ADDRESSING = "WS_ADDRESSING";

    public WebServiceCommand(String user) {
        super(user);
    }

    /**
     * Security type string this command gives its base class.
     */
    @Override
    String getSecurityType() {
        return "WEB_SERVICE";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object execute() throws FormException {
        // Keys are tested in this fixed order and only the first one present runs, so a map
        // holding several action keys performs just one action; with none present the result is
        // null.
        if (parameters.containsKey(COMMAND_GET_CANDIDATE_FORMS)) {
            return getCandidateWebServiceIntegrationForms();
        } else if (parameters.containsKey(REDEPLOY_WEB_SERVICE)) {
            // The value must be a String array of service names; each is redeployed and logged in
            // turn, and OK is returned once the loop finishes.
            String[] deploy = (String[]) parameters.get(REDEPLOY_WEB_SERVICE);
            for (int i = 0; i < deploy.length; i++) {
                String ws = deploy[i];
                IntegrationService.redeployWebService(ws);
                ELogger.log(Level.INFO, "Redeployed Web Service: " + ws, false);
            }
            return "OK";
        } else if (parameters.containsKey(GET_DEFAULT_TNS)){
            return parms.getProxy().getUfsProps().getDefaultTNS();
        } else if (parameters.containsKey(TEST_WEBSERVICE)){
            String url = (String) parameters.get(TEST_WEBSERVICE_URL);
            String soapAction = (String) parameters.get(TEST_WEBSERVICE_SOAPACTION);
            String soapDocument = (String) parameters.get(TEST_WEBSERVICE_DOCUMENT);
            String soapVersion = (String)parameters.get(TEST_WEBSERVICE_SOAP_VERSION);
            WSAddressing wsAddressing = (WSAddressing)parameters.get(TEST_WEBSERVICE_WS_ADDRESSING);
            WSSecurity wss = (WSSecurity)parameters.get(TEST_WEBSERVICE_WSS);
            String user = (String) parameters.get(TEST_WS_DESIGNER_USER);
            try {
                // Any exception from preparing or sending the request is wrapped in a
                // FormException, so callers see a single exception type.
                return testWebService(url, soapAction, soapDocument, wss, user, wsAddressing, soapVersion);
            } catch (Exception e) {
                throw new FormException(e);
            }
        } else if (parameters.containsKey(GET_UNIQUE_INTEGRATION_OPERATION_NAME)){
            // Reads the proposed name and the form whose existing integration operation names it
            // must not clash with.
            String operationName = (String) parameters.get(OPERATION_NAME);
            String formId = (String) parameters.get(FORM_ID);
            return getUniqueOperationName(operationName, formId);
        } else if (parameters.containsKey(VERIFY_OPERATION_NAMES)){
        	// Unchecked cast: the value must be an ArrayList of form ids.
        	ArrayList<String> verify = (ArrayList<String>) parameters.get(VERIFY_OPERATION_NAMES);
            return verifyAllOperationNames(verify);
        }
        return null;
    }

    /**
     * Checks each form's operation names for duplicates by counting every name against its own
     * list, which is quadratic in the number of names per form. It stops at the first form with a
     * repeated name and returns a message naming that form id. OK means no form had a duplicate,
     * which includes an empty list of forms.
     */
    private String verifyAllOperationNames(ArrayList<String> formIds) throws FormException {
		for (String formId : formIds){
	        ArrayList<String> operationNames = getOperationNames(formId);
	        for (String operationName: operationNames){
			    int count = countOperationName(operationNames, operationName);
			    
			    if (count > 1){
			    	return "Check all the operation names for Integration Service ID: "+ formId + " are unique";
			    }
	        }
		}
		return "OK";
	}

    /**
     * Counts the entries equal to the given name by StringUtil comparison; a name present once
     * counts 1, so a result above 1 marks a duplicate.
     */
    private int countOperationName(ArrayList<String> operationNames,
			String tOperationName) {
		int count = 0;
		for (String operationName: operationNames){
			if (StringUtil.areStringsEqual(operationName, tOperationName)) count++;
		}
		
		return count;
	}

	/**
	 * Appends an underscore and a running counter until the name is absent from the form's
	 * operation names. The suffix accumulates rather than replacing the previous one: with
	 * existing names op and op_1, the loop yields op_1 and then op_1_2. A name that is not already
	 * used comes back unchanged.
	 */
	private String getUniqueOperationName(String operation, String formId) throws FormException {
        ArrayList<String> operations = getOperationNames(formId);
        int counter = 1;
        String operationName = operation;
        while (operations.contains(operationName)){
            operationName = operationName + "_" + counter++;
        }
        return operationName;
    }

    /**
     * Runs GET_OPERATION_NAMES_FOR_SERVICE with formId bound to its single parameter and collects
     * param_value from each row in result order; a form with no matching rows gives an empty list.
     * SQL errors are logged and rethrown as FormException carrying the driver message.
     */
    private ArrayList<String> getOperationNames(String formId) throws FormException {
        ArrayList<String> operationNames = new ArrayList<String>();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(GET_OPERATION_NAMES_FOR_SERVICE);
            stmt.setString(1, formId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String operation = rs.getString("param_value");
                operationNames.add(operation);
            }
        } catch (SQLException sqle) {
            String msg = "SQL error reading operation names for integration service - " + sqle.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new FormException(msg);
        } finally {
            // Each close sits in its own try, so that a failure, or a reference left null because
            // an earlier step threw, does not stop the remaining resources from being closed.
            try {
                rs.close();
            } catch (Exception e) {
                // Cannot help this
            }
            try {
                stmt.close();
            } catch (Exception e) {
                // Cannot help this
            }
            try {
                con.close();
            } catch (Exception e) {
                // Cannot help this
            }
        }
        return operationNames;
    }

    /**
     * Returns the form ids from GET_CANDIDATE_WEB_SERVICES_INTEGRATION_FORMS as a raw list of
     * Strings; SQL errors are logged and rethrown as FormException, and resources are closed the
     * same way as in getOperationNames.
     */
    private List getCandidateWebServiceIntegrationForms() throws FormException {
        ArrayList forms = new ArrayList();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(GET_CANDIDATE_WEB_SERVICES_INTEGRATION_FORMS);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String formId = rs.getString("form_id");
                forms.add(formId);
            }
        } catch (SQLException sqle) {
            String msg = "SQL error reading candidate web services forms - " + sqle.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new FormException(msg);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
                // Cannot help this
            }
            try {
                stmt.close();
            } catch (Exception e) {
                // Cannot help this
            }
            try {
                con.close();
            } catch (Exception e) {
                // Cannot help this
            }

        }
        return forms;
    }

    /**
     * Selects forms of form_type 1 whose business view draws on at least one custom source with
     * resource_type INTEGRATION; the group by collapses a form with several such sources into one
     * row.
     */
    private static final String GET_CANDIDATE_WEB_SERVICES_INTEGRATION_FORMS = "select  f.form_id form_id from forms f, " +
            "custom_sources cs, business_view_sources bvs where f.form_type = 1 and bvs.business_view_id = f.business_view_id " +
            "and bvs.source_id = cs.source_id " +
            "and cs.resource_type = 'INTEGRATION' group by form_id";
    
    /**
     * For one form id, selects the values of custom source parameters whose name ends in
     * |OPERATION, taken from the INTEGRATION sources of that form's business view.
     */
    private static final String GET_OPERATION_NAMES_FOR_SERVICE = "select param_value from custom_source_params, " +
    		"custom_sources, business_view_sources, forms where forms.form_id = ? and business_view_sources.business_view_id = forms.business_view_id " +
    		"and business_view_sources.source_id = custom_sources.source_id and custom_source_params.source_id = custom_sources.source_id " +
    		"and custom_sources.resource_type = 'INTEGRATION' and custom_source_params.param_name LIKE '%|OPERATION'";

    /**
     * Applies WS-Security to the document first when settings are given, then adds WS-Addressing
     * headers when addressing is enabled, then picks the content type and sends the request. The
     * request and the response are both logged at INFO.
     */
    private String testWebService(String url, String soapAction,
			String soapDocument, WSSecurity wss, String user, WSAddressing wsAddressing, String soapVersion) throws Exception {
		if (wss != null){
            soapDocument = WSSecurityHelper.prepareTestDocument(soapDocument, wss);
		}
		
		if(wsAddressing != null && wsAddressing.isWSAddressingEnabled()) {
			// Addressing needs an envelope version, so a null or empty version falls back to the
			// SOAP 1.1 namespace; this default also makes the content type below text/xml.
			if(StringUtil.isStringNullOrEmpty(soapVersion)) {
				soapVersion = Constants.SOAP11_ENV_URI;
			}
			soapDocument = WebServiceUtil.prepareWSAddressing(soapDocument, wsAddressing, soapVersion);
		}
		
        // Only an exact match with the SOAP 1.2 envelope URI selects application/soap+xml; null,
        // empty or any other value gives text/xml.
        String contentType = StringUtil.areStringsEqual(Constants.SOAP12_ENV_URI, soapVersion) ? SOAP_1_2_CONTENT_TYPE : SOAP_1_1_CONTENT_TYPE;
		
		ELogger.log(Level.INFO, "Calling Web Service: ", false);
		ELogger.log(Level.INFO, "Target URL: " + url, false);
		ELogger.log(Level.INFO, "SOAP Action: " + soapAction, false);
		ELogger.log(Level.INFO, "Content Type: \n" + contentType, false);
		ELogger.log(Level.INFO, "Request Document: \n" + soapDocument, false);
		
		String response = callWebService(url, soapAction, soapDocument, wss, user, contentType);
		ELogger.log(Level.INFO, "Response Document: \n" + response, false);
		
		return response;
	}

	/**
	 * Delegates to WebServiceCall.callWebService, whose String result testWebService logs and
	 * returns as the response.
	 */
	private String callWebService(String url, String soapAction,
			String soapDocument, WSSecurity wss, String user, String contentType) throws Exception {
		return WebServiceCall.callWebService(url, soapAction, soapDocument, wss, user, contentType);
	}

}
