/*
 * Returns a new streamer for the requested kind: an XMLBeansStreamer for XMLBEANS, otherwise a
 * JDOMStreamer.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ws.core.WSStreamer;
import com.evvalio.ws.core.WSStreamerFactory;

public class XFireWSStreamerFactory implements WSStreamerFactory
{

  public WSStreamer createStreamer(STREAMER streamer)
  {
    switch(streamer)
    {
    case JDOM:
      return new JDOMStreamer();
    case XMLBEANS:
      return new XMLBeansStreamer();
    }
    return new JDOMStreamer();
  }

}
