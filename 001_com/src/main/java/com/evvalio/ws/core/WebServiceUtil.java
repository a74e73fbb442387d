/*
 * Static entry point for web service work. It holds one client, one server and one streamer
 * factory, each made by WebServiceFactory when the class is loaded, and forwards client creation,
 * service registration, republishing, streamer creation and local URI lookup to them. It also
 * checks the licence for integration services, tells whether an id matches the configured server
 * stack, and takes a service name from a request path.
 */
package com.evvalio.ws.core;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.xi.SystemService;
import com.evvalio.ufs.xi.SystemServices;
import com.evvalio.ws.core.xf.wsaddressing.WSAddressingHelper;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;

import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class WebServiceUtil {

    /**
     * Values for the wsdlBuilderType argument passed through to the server.
     */
    public static final int DEFAULT_WSDL_BUILDER_FACTORY = 0;
    public static final int WSDL_BUILDER_FACTORY = 1;

    /**
     * Created in this order at class load; a RuntimeException from any create call stops class
     * initialisation, so no method here can be used afterwards.
     */
    private static WebServiceClient client = WebServiceFactory.createWebServiceClient();
    private static WebServiceServer server = WebServiceFactory.createWebServiceServer();
    private static WSStreamerFactory streamerFactory = WebServiceFactory.createWebServiceStreamer();

    public static WSClient makeClient(final WSService serviceDef,
                                      String uri, Logger logger, WSSecurity wsSecurity,
                                      final boolean useSession, String uriForTransport,
                                      WSAddressing wsAddressing,
                                      final String httpType,
                                      final Integer defaultTimeOut,
                                      VariableResolver ufsClientRuntimeProcedure) throws Exception {
        return client.makeClient(serviceDef, uri, logger, wsSecurity, useSession, uriForTransport, wsAddressing, httpType, defaultTimeOut, ufsClientRuntimeProcedure);
    }

    public static void registerWSService(String wsName,
                                         WSService serviceDef,
                                         WSSecurity wsSecurity,
                                         Logger logger,
                                         int wsdlBuilderType,
                                         IUFSServletContextProxy proxy,
                                         final boolean isLocalService
                                         ) {
        server.registerWSService(wsName, serviceDef, wsSecurity, logger, wsdlBuilderType, proxy, isLocalService);

    }

    public static void unRegisterWSService(final String wsName) {
        server.unRegisterWSService(wsName);
    }

    /**
     * Handled by the addressing helper directly, not by the configured client or server.
     */
    public static String prepareWSAddressing(final String soapDocument,
                                             final WSAddressing wsAddressing,
                                             final String soapVersion) throws Exception {
        return WSAddressingHelper.prepareTestDocument(soapDocument, wsAddressing, soapVersion);
    }

    public static void republishSystemService(final String serviceId, IUFSServletContextProxy proxy) {
        server.republishSystemService(serviceId, proxy);
    }

    public static WSStreamer createStreamer(WSStreamerFactory.STREAMER streamer) {
        return streamerFactory.createStreamer(streamer);
    }

    public static String getLocalTransportUri() {
        return server.getLocalTransportUri();
    }

    /**
     * A name matching any system service's WS id is let through without a licence check; every
     * other name needs the product feature, otherwise the rejection is logged and a
     * ServletException is thrown.
     */
    public static void performLicenceCheck(final String serviceName, final IUFSServletContextProxy proxy)
            throws ServletException {
        boolean isSystemService = false;
        // Stops at the first matching id, so duplicates make no difference.
        for (SystemService service : SystemServices.getSystemServices()) {
            String svId = service.getWSId();
            if (svId.equals(serviceName)) {
                isSystemService = true;
                break;
            }
        }

        // 6 is the Integration Server product feature
        if (!isSystemService && !proxy.getLicenceManager().isProductFeatureLicensed(6)) {
            ELogger.log(NoLevel.NO_LEVEL, "Request to use integration service " + serviceName + " rejected - Integration Server feature not licensed", false);
            throw new ServletException("Not licensed");
        }
    }

    /**
     * True only when the id equals the id of the stack chosen by the server property; with no
     * property set that is "CXF".
     */
    public static boolean loadSystemServices(final String id) {
        WebServiceFactory.Service service = WebServiceFactory.getIntegrationService();
        return StringUtil.areStringsEqual(id, service.getId());
    }

    /**
     * Takes the service name from the servlet path info, dropping one leading slash: "/Orders"
     * gives "Orders" and "//Orders" gives "/Orders". A request with no path info gives null.
     */
    public static String getService(final HttpServletRequest request) {
        String pathInfo = request.getPathInfo();
        if (pathInfo == null) {
            return null;
        }
        String serviceName;
        if (pathInfo.startsWith("/")) {
            serviceName = pathInfo.substring(1);
        } else {
            serviceName = pathInfo;
        }
        return serviceName;
    }
}
