/*
 * Maps a requested streamer kind to a new streamer instance, falling back to JDOM for any other
 * kind.
 */
package com.evvalio.ws.core.cxf.streamers;

import com.evvalio.ws.core.WSStreamer;
import com.evvalio.ws.core.WSStreamerFactory;

public class CXFWSStreamerFactory implements WSStreamerFactory {

	public WSStreamer createStreamer(STREAMER type) {
		// A null type makes the enum switch throw NullPointerException rather than reach the
		// default branch.
		switch (type) {
		case JDOM:
			return new JDOMStreamer();
		case XMLBEANS:
			return new XMLBeansStreamer();
		default:
			return new JDOMStreamer();
		}
	}

}
