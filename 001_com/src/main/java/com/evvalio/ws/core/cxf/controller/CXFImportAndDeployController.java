/*
 * Serves import-and-deploy requests through a single service named "invoke". That service is
 * created and registered on first use, and each request is then passed to the CXF servlet
 * controller. The request and response are kept in HttpRegister for the call and cleared in the
 * finally block. Registration is guarded by a class-wide lock, so concurrent first requests
 * register the service once.
 */
package com.evvalio.ws.core.cxf.controller;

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

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.transport.servlet.ServletTransportFactory;

/**
 * <p/>
 * Controller to support Import and Deploy imports
 */
public class CXFImportAndDeployController extends CXFServletController {

    private static final Object LOCK = new Object();

    private DesignerParameters parms;
    private boolean debug;
    private String username;
    private String password;


    public CXFImportAndDeployController(ServletTransportFactory df,
                                        ServletConfig config,
                                        ServletContext context,
                                        Bus b,
                                        IUFSServletContextProxy proxy,
                                        DesignerParameters parms,
                                        boolean debug,
                                        String username,
                                        String password) {
        super(df, config, context, b, proxy);
        this.parms = parms;
        this.debug = debug;
        this.username = username;
        this.password = password;
    }

    /**
     * Builds a fresh WSSecurity on each call, with hashed username tokens at token index 0 and the
     * username and password given to the constructor.
     */
    private WSSecurity getWSSecurity(){
        WSSecurity wss = new WSSecurity(new HashMap());
        wss.setHashedUsertokenEnabled(true);
        wss.setHPTokenIndex(0);
        wss.setWSSHPUsername(username);
        wss.setWSSHPPassword(password);
        return wss;
    }

    @Override
    public void invoke(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {

        try {
            HttpRegister.setValues(request, response);
            String serviceName = WebServiceUtil.getService(request);
            GenericXMLLogger importLogger = new GenericXMLLogger();
            importLogger.setDebug(debug);
            Logger logger = importLogger.getLogger();
            XMLLogHelper.debug(logger, "Incoming Import request from: " + request.getRemoteAddr());
            // Any other name is refused; this throw is inside the try, so HttpRegister is still
            // cleared.
            if (!StringUtil.areStringsEqual(serviceName, "invoke")) {
                throw new ServletException("Service: "+serviceName+" is unavailable");
            }
            // The unlocked check skips locking once the service exists. The check under the lock
            // stops a thread that waited from registering it a second time.
            if (!hasService(serviceName)) {
                synchronized (LOCK) {
                    if (!hasService(serviceName)) {
                        WSService serviceDef = ImportAndDeployServiceFactory.createWebService(proxy,parms);
                        WSSecurity wss = getWSSecurity();
                        // Registered under "invoke", the only name that passed the check above, so
                        // later hasService lookups find it.
                        WebServiceUtil.registerWSService("invoke", serviceDef, wss, logger, 0, proxy, false);
                    }
                }
            }
            super.invoke(request, response);
        }
        finally {
            HttpRegister.remove();
        }
    }
}
