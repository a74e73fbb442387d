/*
 * Serves integration services, deploying each configured service on its first request. Each
 * request has its service name passed to a licence check. If no destination exists for that name,
 * the service is registered under a class-wide lock. With the request held in HttpRegister, a WSDL
 * query is answered directly; otherwise the call goes to the CXF servlet controller.
 * registerSystemServices deploys the built-in system services separately.
 */
package com.evvalio.ws.core.cxf.controller;

import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.integration.SystemServiceHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.xi.SystemService;
import com.evvalio.ufs.xi.SystemServices;
import com.evvalio.ws.Constants;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.ws.core.cxf.wsdl.CXFWSDLHandler;
import com.evvalio.wss.WSSecurity;

import welteren.EbaseContextListener;
import welteren.HttpRegister;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.service.model.EndpointInfo;
import org.apache.cxf.transport.servlet.ServletDestination;
import org.apache.cxf.transport.servlet.ServletTransportFactory;

/**
 * <p/>
 * Provides controller logic for Integration Service client requests
 */
public class CXFIntegerationController extends CXFServletController {

    private static final Object LOCK = new Object();

    public CXFIntegerationController(ServletTransportFactory df,
                                     ServletConfig config,
                                     ServletContext context,
                                     Bus b,
                                     IUFSServletContextProxy proxy) {
        super(df, config, context, b, proxy);

    }

    @Override
    public void invoke(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        String serviceName = WebServiceUtil.getService(request);
        WebServiceUtil.performLicenceCheck(serviceName,proxy);
        // The existence check runs under the lock on every request, so a second thread cannot
        // deploy the same service while the first is still deploying it. A registration failure is
        // logged and rethrown before HttpRegister is touched.
        synchronized (LOCK) {
            // see if this is an integration service we need to register
            if (!hasService(serviceName)) {
                ELogger.log(NoLevel.INFO, "Registering Integration Service: " + serviceName, false);
                try {
                    registerService(serviceName);
                }
                catch (FormException fe) {
                    ELogger.log(NoLevel.ERROR, "Error registering Integration Service: " + serviceName + " :- " + fe.getMessage(), false);
                    throw new ServletException(fe);
                }
            }
        }
        try {
            HttpRegister.setValues(request, response);
            // True means the WSDL has already been written, so SOAP handling is skipped.
            if (!isWSDLRequest(request, response, serviceName)) {
                super.invoke(request, response);
            }
        }
        catch (Exception e) {
            ELogger.log(NoLevel.ERROR, "Error invoking Integration Service: " + serviceName + " :- " + e.getMessage(), false);
            throw new ServletException(e);
        }
        finally {
            HttpRegister.remove();
        }
    }

    /**
     * Writes the WSDL response when the request carries a recognized WSDL query.
     *
     * @return true if the WSDL response was written, false otherwise
     */
    private boolean isWSDLRequest(HttpServletRequest request, HttpServletResponse response, String serviceName) throws ServletException, IOException {

        // Only a non-empty query string can make a WSDL request; baseUri keeps the query so the
        // handler can recognize it.
        if (null != request.getQueryString() && request.getQueryString().length() > 0) {
            String ctxUri = request.getPathInfo();
            String baseUri = request.getRequestURL().toString() + "?" + request.getQueryString();
            updateDests(request);

            EndpointInfo ei = new EndpointInfo();
            String address = request.getPathInfo() == null ? "" : request.getPathInfo();

            ei.setAddress(address);
            ServletDestination d = getDestination(ei.getAddress());
            // With no destination at this path, the request falls back to normal SOAP handling.
            if (d == null) {
                return false;
            }
            // The registered destination's endpoint info replaces the temporary one, which only
            // carried the address.
            ei = d.getEndpointInfo();

            CXFWSDLHandler handler = new CXFWSDLHandler(proxy, bus, serviceName);

            if (handler.isRecognizedQuery(baseUri, ctxUri, ei)) {
                response.setContentType(handler.getResponseContentType(baseUri, ctxUri));
                OutputStream out = response.getOutputStream();
                try {
                    handler.writeResponse(baseUri, ctxUri, ei, out);
                } catch(Exception e){
                    throw new ServletException(e);
                }
                out.flush();
                return true;
            }
        }
        return false;

    }


    /**
     * An unknown name or a disabled service raises a FormException. A deployment failure becomes a
     * FormException carrying only the original message.
     */
    private void registerService(String serviceName) throws FormException {
        IntegrationService ws = getWebService(serviceName);
        if (ws != null) {
            if (!ws.isEnabled()) {
                throw new FormException("Web Service " + ws.getWebServiceId() + " is not enabled");
            }
            try {
                ws.deployWebService(proxy);
            }
            catch (Exception e) {
                throw new FormException(e.getMessage());
            }
        } else {
            throw new FormException("Web Service is not configured - " + serviceName);
        }
    }

    private IntegrationService getWebService(String serviceName) throws FormException {
        return proxy.getElementFactory().getWebServices().findWebService(serviceName);
    }

    public void registerSystemServices() {

        // Nothing is deployed when context initialisation or an upgrade has failed.
        if (!EbaseContextListener.ebaseContextInitialisationFailure && !EbaseContextListener.upgradeFailure) {
            for (SystemService service : SystemServices.getSystemServices()) {
                String wsid = service.getWSId();
                String formId = service.getFormName();
                boolean isLocalService = service.isLocalService();
                WSSecurity wssec = SystemServiceHelper.getSystemServiceSecurity();
                // Each system service is deployed as enabled, with the system service security and
                // the SOAP 1.1 WSDL URI.
                IntegrationService ws = new IntegrationService(wsid, formId, true, wssec, isLocalService, Constants.WSDL_SOAP11_URI);
                try {
                    ws.deployWebService(proxy);
                } catch (Exception e) {
                    String m = "Error starting system service " + wsid + " - " + e.getMessage();
                    ELogger.log(NoLevel.NO_LEVEL, m, false);
                }
            }
        }
    }

}
