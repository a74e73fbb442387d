/*
 * Holds the definition of one web service: its operations, the binding style, which transports are
 * enabled, and the WSStreamer that converts parts to and from XML. The streamer is created here
 * from the requested kind, so building a WSService triggers WebServiceUtil's static setup.
 */
package com.evvalio.ws.core;

public class WSService {
    private WSOperationDef[] operations;
    private WSStreamer streamer;
    private boolean soap11Transport;
    private boolean soap12Transport;
    private boolean localTransport;
    private String style;




    /**
     * Style values compared with getStyle; the constructor accepts any string and does not check
     * it.
     */
    public static String STYLE_RPC = "rpc";
    public static String STYLE_DOC = "document";


    public WSService(final WSOperationDef[] operations,
                     final WSStreamerFactory.STREAMER streamer,
                     final String style,
                     final boolean soap11Transport,
                     final boolean soap12Transport,
                     final boolean localTransport) {
        this.operations = operations;
        // Goes through the factory selected by the "ebase.ws.streamer" system property; if that
        // factory cannot be created, WebServiceUtil's class initialisation fails and so does this
        // constructor.
        this.streamer = WebServiceUtil.createStreamer(streamer);
        this.style = style;
        this.soap11Transport = soap11Transport;
        this.soap12Transport = soap12Transport;
        this.localTransport = localTransport;
    }

    public String getStyle() {
        return style;
    }

    public WSOperationDef[] getOperations() {
        return operations;
    }

    public WSStreamer getStreamer() {
        return streamer;
    }

    public boolean isSoap11Transport() {
        return soap11Transport;
    }

    public boolean isSoap12Transport() {
        return soap12Transport;
    }

    public boolean isLocalTransport() {
        return localTransport;
    }
}
