/*
 * Runs one web service call by executing a designed form in the form engine instead of a real HTTP
 * request. The invoke method swaps in a dummy request in HttpRegister and opens a form engine
 * session. It then loads the form's entity, user state and custom resource, and copies the header
 * and request documents named by the adapter's properties from the incoming params into the
 * resource documents. The form runs inside a transaction between FETCH and UPDATE commands, and
 * the response header and response documents are read back out. Failures roll back and become SOAP
 * faults, and the finally block restores the caller's HttpRegister values and ends the session.
 */
package com.evvalio.ufs.integration;

import com.evvalio.ufs.bindings.BindingResource;
import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.IntegrationUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.utility.DummyHttpServletRequest;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ws.core.WSOperation;
import com.evvalio.ws.core.WSOperationSoapFault;

import welteren.HttpRegister;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * <p>Title: Operation class </p>
 * <p>Description: The operation class executes the required event and returns
 * the response form xml to the web service client</p>
 */

public class Operation implements WSOperation
{
    /**
     * Id of the form whose entity is executed; set once in the constructor.
     */
    private String formId;

    /**
     * Supplies the form engine session and is the argument for opening the transaction.
     */
    private IUFSServletContextProxy proxy;
    /**
     * Key used to look up the adapter's properties in the resource props; those properties name
     * the request, response and header documents.
     */
    private String adapterName;
    /**
     * Name passed to RuntimeSource to obtain the custom source for this service.
     */
    private String resourceName;

    /**
   * Creates the Operation object using the given form id
   *
   * @param formId the form id of the web service to execute
   */
    public Operation(String formId, IUFSServletContextProxy proxy, String resourceName, String adapterName)
    {
        this.resourceName = resourceName;
        this.adapterName = adapterName;
        this.formId = formId;
        this.proxy = proxy;
    }

    /**
   * Invokes the web service by executing the event on the form
   * @param params the input values of the web service
   * @return the output values of the web service
   * @throws WSOperationSoapFault if any error occurs processing the request
   *
   */
    public HashMap<String, XmlObject> invoke(HashMap params) throws WSOperationSoapFault
    {
        // Captured before the dummy request replaces them, so the finally block can put the
        // caller's values back.
        HttpServletRequest callerRequest = HttpRegister.getHttpServletRequest();
        HttpServletResponse callerResponse = HttpRegister.getHttpServletResponse();

        try
        {
            DummyHttpServletRequest dummyRequest = new DummyHttpServletRequest();
            // Form processing reads the registered request, so a dummy request with no response is
            // registered for the duration of the call.
            HttpRegister.setValues(dummyRequest, null);

            // Paired with endFormEngineSession in the finally block, so the session is closed on
            // both success and failure.
            proxy.getFormEngine().startFormEngineSession(null, true); //Set up form engine session
            Entity entity = IntegrationFormsProcessor.getServiceEntity(formId);
            IntegrationUserState userState = IntegrationFormsProcessor.createUserState(entity);
            RuntimeCustomSource runtimeCustomSource = (RuntimeCustomSource) RuntimeSource.getRuntimeSource(userState, resourceName, null);
            BindingResource resource = IntegrationFormsProcessor.initialiseIntegrationResource(runtimeCustomSource, userState);
            Documents documents = resource.getDocuments();

            XMLResourceProp prop = (XMLResourceProp) resource.getResourceProps();
            AdapterInfo adapterInfo = prop.getAdapter(adapterName);

            IntegrationAdapterProp intAdapterProp = new IntegrationAdapterProp(adapterInfo.getProperties());
            String reqName = intAdapterProp.getRequestDocument();
            String resName = intAdapterProp.getResponseDocument();

            String operation =  intAdapterProp.getOperationName();
            String[] reqHeaders = intAdapterProp.getRequestHeaders();
            String[] respHeaders = intAdapterProp.getResponseHeaders();

            // The params map is keyed by document name, so the request body is the entry under the
            // adapter's request document name.
            XmlObject request = (XmlObject) params.get(reqName);

            XmlOptions options = new XmlOptions();
            options.setSavePrettyPrint();
            options.setSavePrettyPrintIndent(4);

            // Only headers actually present in params are copied; an absent header is skipped
            // rather than stored as null.
            for(String header : reqHeaders)
            {
                XmlObject requestHeader = (XmlObject) params.get(header);

                if(requestHeader != null)
                {
                    if(intAdapterProp.getDebug()) ELogger.log(Level.DEBUG, "Incoming Request Header Document - \n" + requestHeader.xmlText(options), true);
                    documents.setDocument(header, requestHeader);
                }
            }

            if(intAdapterProp.getDebug()) ELogger.log(Level.DEBUG, "Incoming Request Document - \n" + request.xmlText(options), true);

            // Exposes the configured operation name to form scripts through the
            // $WEB_SERVICE_OPERATION system variable before the form runs.
            userState.getRuntimeWrapper().setScriptFieldValueFromScript(SystemVariableType.$WEB_SERVICE_OPERATION, operation);
            documents.setDocument(reqName, request);
            // FETCH runs before the transaction is created, and UPDATE runs after the commit, so
            // only runForm executes inside the transaction.
            runtimeCustomSource.executeCommand(userState, "FETCH");
            TransactionManager.createNewTransaction(proxy);
            IntegrationFormsProcessor.runForm(userState, "Web");
            TransactionManager.commitTransaction();
            runtimeCustomSource.executeCommand(userState, "UPDATE");

            //return the response parameters to the web service
            HashMap<String, XmlObject> responseParams = new HashMap<String, XmlObject>();
            // Response headers the form left unset come back null and are left out of the result
            // map.
            for(String header : respHeaders)
            {
                XmlObject responseHeader = (XmlObject) documents.getDocument(header);

                if(responseHeader != null)
                {
                    if(intAdapterProp.getDebug()) ELogger.log(Level.DEBUG, "Outgoing Response Header Document - \n" + responseHeader.xmlText(options), true);
                    responseParams.put(header, responseHeader);
                }
            }

            // The response body goes in the same map as the headers, under the adapter's response
            // document name.
            XmlObject response = (XmlObject) documents.getDocument(resName);

            if(intAdapterProp.getDebug()) ELogger.log(Level.DEBUG, "Outgoing Response Document - \n" + response.xmlText(options), true);
            responseParams.put(resName, response);

            return responseParams;
        }
        catch (FormException e)
        {
            // Errors during rollback are ignored so that the original FormException is what
            // reaches the client in the fault.
            TransactionManager.rollbackTransactionIgnoreErrors();

            //Report the error to the web service client as a SOAP fault
            throw new WSOperationSoapFault(e);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            TransactionManager.rollbackTransactionIgnoreErrors();
            // Any other Throwable is logged as a stack trace and reported with only its message,
            // wrapped in a new Exception.
            throw new WSOperationSoapFault(new Exception("Unexpected error processing Integration Event - " + ex.getMessage()));
        }
        finally
        {
            restoreCallerEnvironment(callerRequest, callerResponse);
            proxy.getFormEngine().endFormEngineSession();
        }
    }
    /**
     * If the caller had neither a request nor a response registered, the entry is removed instead
     * of being set to two nulls.
     */
    private void restoreCallerEnvironment(HttpServletRequest callerRequest, HttpServletResponse callerResponse)
    {
        if (callerRequest == null && callerResponse == null)
        {
            HttpRegister.remove();
        }
        else
        {
            HttpRegister.setValues(callerRequest, callerResponse);
        }
    }

}
