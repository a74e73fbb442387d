/*
 * Chooses, from system properties, which web service stack supplies the client, the server and the
 * streamer factory, and creates each by reflection. The Service enum maps a stack id to the names
 * of its three classes and its URL mapping, with CXF used whenever the id is missing or unknown.
 * Each create method reads its own property, so client, server and streamer can come from
 * different stacks.
 */
package com.evvalio.ws.core;

import com.evvalio.common.StringUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class WebServiceFactory {

    public static final String CXF_ID = "CXF";
    public static final String XFIRE_ID = "XFIRE";
    /**
     * Fallback stack id used by Service.get for empty or unknown ids.
     */
    private static final String DEFAULT = CXF_ID;

    /**
     * System property names read on each create call; a missing property selects the default
     * stack.
     */
    private static final String clientProperty = "ebase.ws.client";
    private static final String serverProperty = "ebase.ws.server";
    private static final String streamerProperty = "ebase.ws.streamer";

    public enum Service {
        XFIRE(XFIRE_ID,
                "com.evvalio.ws.core.xf.XFireClient",
                "com.evvalio.ws.core.xf.XFireServer",
                "com.evvalio.ws.core.xf.XFireWSStreamerFactory",
                "/xfire/"),
        CXF(CXF_ID,
                "com.evvalio.ws.core.cxf.CXFClient",
                "com.evvalio.ws.core.cxf.CXFServer",
                "com.evvalio.ws.core.cxf.streamers.CXFWSStreamerFactory",
                "/cxf/");

        /**
         * Filled once in the static block below from every enum constant, keyed by its id.
         */
        private static final Map<String, Service> lookup = new HashMap<String, Service>();

        static {
            for (Service s : EnumSet.allOf(Service.class))
                lookup.put(s.getId(), s);
        }

        private String id, clientClass, serverClass, streamerClass, urlMapping;

        Service(final String id,
                final String clientClass,
                final String serverClass,
                final String streamerClass,
                final String urlMapping) {
            this.id = id;
            this.clientClass = clientClass;
            this.serverClass = serverClass;
            this.streamerClass = streamerClass;
            this.urlMapping = urlMapping;
        }

        public String getId() {
            return id;
        }

        public String getClientClass() {
            return clientClass;
        }

        public String getServerClass() {
            return serverClass;
        }

        public String getStreamerClass() {
            return streamerClass;
        }

        public String getUrlMapping() {
            return urlMapping;
        }

        /**
         * Null or empty ids become DEFAULT, and an id with no entry also falls back to it, so the
         * result is never null. The HashMap lookup is case sensitive: get("XFIRE") returns XFIRE,
         * but get("xfire") finds nothing and returns CXF.
         */
        public static Service get(String id) {
            final String lookupId = StringUtil.isStringNullOrEmpty(id) ? DEFAULT : id;
            Service service = lookup.get(lookupId);
            return (service == null) ? lookup.get(DEFAULT) : service;

        }
    }

    /**
     * Loads the client class named by the chosen stack and creates it through its no-argument
     * constructor; any loading or construction exception is rethrown wrapped in a
     * RuntimeException.
     */
    public static WebServiceClient createWebServiceClient() {
        try {
            final String clsName = Service.get(System.getProperty(clientProperty)).getClientClass();
            final Class cls = Class.forName(clsName);
            if (WebServiceClient.class.isAssignableFrom(cls)) {
                return (WebServiceClient) cls.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reached when the loaded class does not implement WebServiceClient.
        throw new RuntimeException("Cannot instantiate Web Service Client");
    }

    /**
     * Same steps as createWebServiceClient, using the server property and class name.
     */
    public static WebServiceServer createWebServiceServer() {
        try {
            final String clsName = Service.get(System.getProperty(serverProperty)).getServerClass();
            final Class cls = Class.forName(clsName);
            if (WebServiceServer.class.isAssignableFrom(cls)) {
                return (WebServiceServer) cls.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new RuntimeException("Cannot instantiate Web Service Server");
    }

    /**
     * Same steps as createWebServiceClient, using the streamer property and streamer factory class
     * name.
     */
    public static WSStreamerFactory createWebServiceStreamer() {
        try {
            final String clsName = Service.get(System.getProperty(streamerProperty)).getStreamerClass();
            final Class cls = Class.forName(clsName);
            if (WSStreamerFactory.class.isAssignableFrom(cls)) {
                return (WSStreamerFactory) cls.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new RuntimeException("Cannot instantiate Web Service Data Streamer");
    }

    /**
     * Uses the server property, so it reports the same stack that createWebServiceServer builds.
     */
    public static Service getIntegrationService() {
        return Service.get(System.getProperty(serverProperty));
    }
}
