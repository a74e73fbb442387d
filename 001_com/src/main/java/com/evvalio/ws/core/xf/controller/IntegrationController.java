/*
 * Serves integration web service requests through XFire and deploys each configured service lazily
 * on its first request. Each request is licence-checked first. Its service is then deployed if the
 * XFire service registry lacks it. XFire handles the request while the request and response are
 * registered with HttpRegister, and a finally block clears them again. Deployment is serialised on
 * one lock shared by all instances, and configuration errors surface as ServletException. System
 * services are deployed from SystemServices, either all at once or one at a time when republished
 * by form name.
 */
package com.evvalio.ws.core.xf.controller;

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
import com.evvalio.wss.WSSecurity;

import welteren.HttpRegister;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.transport.http.XFireServletController;

/**
 * UFS extension of XFire XFireServletController for integration purposes
 */
public class IntegrationController extends XFireServletController {
	private IUFSServletContextProxy proxy;
    /**
     * Static, so deployments from every controller instance are serialised against each other.
     */
    private static final Object LOCK = new Object();
	public IntegrationController(XFire xFire, IUFSServletContextProxy proxy) {
		super(xFire);
        this.proxy = proxy;
	}

    @Override
    public void doService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String serviceName = getService(request);

        // The licence check comes before the service is looked up or deployed.
        WebServiceUtil.performLicenceCheck(serviceName, proxy);

        try {
            checkAndRegisterService(serviceName);
        } catch (FormException fe) {
            throw new ServletException(fe);
        }
        try {
            HttpRegister.setValues(request, response);
    		super.doService(request, response);
        } catch (Exception e)
        {
            // Any failure, including a ServletException or IOException from XFire, is wrapped in a
            // new ServletException.
            throw new ServletException(e);
        } finally {
            HttpRegister.remove();
        }
    }

    private void checkAndRegisterService(String serviceName) throws FormException {
        // This check runs without the lock, so requests for an already registered service never
        // wait on it.
        if(! hasService(serviceName)) {
            createService(serviceName);
        }
    }

    private void createService(String serviceName) throws FormException {
        synchronized (LOCK) {
            // Checked again under the lock, because another thread may have deployed the service
            // between the first check and taking the lock.
            if(! hasService(serviceName)) {
                IntegrationService ws = getWebService(serviceName);
                if(ws == null) {
                    // The service must be both configured and enabled. If either check fails, a
                    // FormException is thrown, and doService turns it into a ServletException.
                    throw new FormException("Web Service is not configured - " + serviceName);
                }
                if(! ws.isEnabled()) {
                    throw new FormException("Web Service " + ws.getWebServiceId() + " is not enabled");
                }
                try {
                    ws.deployWebService(proxy);
                } catch (Exception e) {
                    // Only the message of the deployment failure is carried into the
                    // FormException.
                    throw new FormException(e.getMessage());
                }
            }
        }

    }

    protected boolean hasService(final String serviceName) {
        return this.getServiceRegistry().hasService(serviceName);
    }

    private IntegrationService getWebService(final String serviceName) throws FormException {
        return proxy.getElementFactory().getWebServices().findWebService(serviceName);
    }

    @Override
	protected void generateWSDL(HttpServletResponse response, String service) throws ServletException, IOException {
		super.generateWSDL(response, service);
	}
		
public void registerSystemServices(){
		
		// Each system service is deployed as enabled, with the shared system security settings and
		// the SOAP 1.1 WSDL URI. If one fails, it is logged and the rest still deploy.
		for(SystemService service: SystemServices.getSystemServices()){
			String wsid = service.getWSId();
			String formId = service.getFormName();
			boolean isLocalService = service.isLocalService();
			WSSecurity wssec = SystemServiceHelper.getSystemServiceSecurity();
			IntegrationService ws = new IntegrationService(wsid, formId, true, wssec, isLocalService, Constants.WSDL_SOAP11_URI);
			try {
                ws.deployWebService(proxy);
            } catch (Exception e) {
                String m = "Error starting system service " + wsid + " - " + e.getMessage();
                ELogger.log(NoLevel.NO_LEVEL, m, false);
            }
		}
		
	}

public static void  republishSystemService(String serviceId,IUFSServletContextProxy proxy){

    for(SystemService service: SystemServices.getSystemServices()){
        String wsid = service.getWSId();
        String formId = service.getFormName();
        boolean isLocalService = service.isLocalService();
        // Matches on the form name, not the service id. The first match is redeployed by id,
        // deployed anew, and then the method returns, so a name with no match does nothing.
        if(formId.equals(serviceId)){
        WSSecurity wssec = SystemServiceHelper.getSystemServiceSecurity();
        IntegrationService ws = new IntegrationService(wsid, formId, true, wssec, isLocalService, Constants.WSDL_SOAP11_URI);
        try {
            IntegrationService.redeployWebService(wsid);
            ws.deployWebService(proxy);
        } catch (Exception e) {
            String m = "Error starting system service " + wsid + " - " + e.getMessage();
            ELogger.log(NoLevel.NO_LEVEL, m, false);
        }
        return;
        }
    }

}
}
