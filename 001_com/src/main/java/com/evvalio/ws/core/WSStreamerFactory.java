/*
 * Creates a WSStreamer for the chosen streamer kind, either JDOM or XMLBEANS.
 */
package com.evvalio.ws.core;

public interface WSStreamerFactory {

    enum STREAMER { JDOM, XMLBEANS}

    WSStreamer createStreamer(STREAMER streamer);

}
