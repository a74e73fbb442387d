/*
 * Serves a single import-and-deploy service named invoke through XFire, creating and registering
 * it on first use. Requests for any other name are rejected with ServletException. The service is
 * built by ImportAndDeployServiceFactory from the designer parameters. It is registered with
 * WS-Security settings made from the configured credentials. The request and response stay
 * registered with HttpRegister for the whole call and are removed in a finally block.
 */
package com.evvalio.ws.core.xf.controller;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.importDeploy.ImportAndDeployServiceFactory;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.wss.WSSecurity;
import com.evvalio.xml.GenericXMLLogger;

import welteren.HttpRegister;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.transport.http.XFireServletController;

public class WebServiceController extends XFireServletController {

    private IUFSServletContextProxy proxy;
    private DesignerParameters parms;
    private boolean debug;
    private String username;
    private String password;

    public WebServiceController(XFire xFire, IUFSServletContextProxy proxy, DesignerParameters parms, boolean debug,
                                String username, String password) {
		super(xFire);
        this.proxy = proxy;
        this.parms = parms;
        this.debug = debug;
        this.username = username;
        this.password = password;
	}

    @Override
    public void doService(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
        try {
            // Registered before any check, so the finally block clears them even for rejected
            // requests.
            HttpRegister.setValues(request, response);
            String serviceName = getService(request);
            GenericXMLLogger importLogger = new GenericXMLLogger();
            importLogger.setDebug(debug);

            Logger logger = importLogger.getLogger();

            XMLLogHelper.debug(logger, "Incoming Import request from: " + request.getRemoteAddr());

            if(! StringUtil.areStringsEqual(serviceName, "invoke"))
                throw new ServletException("Service: " + serviceName + " is unavailable");

            if(! hasService(serviceName)) {
                // Locks on the service registry and checks again, so concurrent first requests
                // register the service only once.
                synchronized (this.getServiceRegistry()) {
                    if(! hasService(serviceName)) {
                        WSService serviceDef = ImportAndDeployServiceFactory.createWebService(proxy, parms);
                        WSSecurity wss = getWSSecurity();
                        WebServiceUtil.registerWSService("invoke", serviceDef, wss, logger, 0, proxy, false);
                    }
                }
            }

            super.doService(request, response);
        } finally {
            HttpRegister.remove();
        }
    }

    private WSSecurity getWSSecurity() {
        WSSecurity wss = new WSSecurity(new HashMap());
        // Enables hashed user tokens at index 0 with this controller's username and password. A
        // new security object is built for each registration.
        wss.setHashedUsertokenEnabled(true);
        wss.setHPTokenIndex(0);
        wss.setWSSHPUsername(this.username);
        wss.setWSSHPPassword(this.password);
        return wss;
    }

    protected boolean hasService(final String serviceName) {
        return this.getServiceRegistry().hasService(serviceName);
    }

}
