package com.evvalio.ws.core.xf;

import com.evvalio.ws.core.VariableResolver;
import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WebServiceClient;
import com.evvalio.ws.core.xf.client.WSXFireClientFactory;
import com.evvalio.ws.core.xf.client.XfireWSClient;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.xfire.service.Service;

/**
 * The xfire client. It's responsible for creating the client object based on
 * the specified WSService object and supply the parameters (security settings
 * etc.).
 */
public class XFireClient implements WebServiceClient
{
  public XFireClient()
  {
  }

  /**
   * Creates an web service client object based on the specified very generic
   * information about the WebService.
   *
   * @param serviceDef  The xfire service definition object
   * @param uri  The URI of the service
   * @param logger  The logger object
   * @param wsSecurity  Security settings for this client object
   * @param useSession  True if session objects are used
   * @param uriForTransport  The URI used for transport
   * @param wsAddressing  If WS-Addressing is to be used
   * @param encoding  The encoding used by the client
   * @param responseTimeout  Response timeout value
   * @param variableResolver  The variable resolver passed to the client
   * @return The client object
   */
  public WSClient makeClient(WSService serviceDef, String uri, Logger logger,
      WSSecurity wsSecurity, boolean useSession, String uriForTransport, 
      WSAddressing wsAddressing, String encoding, Integer responseTimeout,
      VariableResolver variableResolver) throws Exception
  {
    WSServiceFactory factory = new WSServiceFactory();
    XfireWSClient wsclient = null;
    
    // No service name is given; client=true adds a fault serializer instead of an invoker.
    Service service = factory.create(null, serviceDef, true);
    // uriForTransport, when set, is where the client connects; uri is still the one given to the
    // URI handler.
    wsclient = new WSXFireClientFactory().createClient(service, (uriForTransport == null) ? uri :
        uriForTransport, variableResolver);

    // add the encoding handler
    Handy.addEncodingHander(wsclient, encoding);
    // add the proxy settings
    Handy.setProxySettings(wsclient);
    
    // determine if logging or wssecurity is required.
    // If either one of them is true, in / outDom handlers will be added.
    boolean logging = logger != null && logger.isLoggable(Level.FINE);
    // All stay false when no security settings are supplied.
    boolean wsspp = false;
    boolean wsshp = false;
    boolean wsst = false;
    boolean httpSecurity= false;
    if(wsSecurity != null)
    {
      wsspp = wsSecurity.isPlainUserTokenEnabled();
      wsshp = wsSecurity.isHashedUserTokenEnabled();
      wsst = wsSecurity.isTimestampUserTokenEnabled();
      httpSecurity = wsSecurity.isHttpSecurityEnabled();
    }
    // HTTP security is left out, as it does not need the DOM handlers.
    boolean wss = (wsspp || wsshp || wsst);

    Handy.addURIHandler(wsclient, uri);
    Handy.addOutSOAPActionHander(wsclient);
    
    // DOM handlers are added once, even when logging and WS-Security both need them.
    if(logging || wss)
      Handy.addDOMHandlers(wsclient);
    
    if(logging)
      Handy.addLoggingHandlers(wsclient, logger);
    if(wss)
      Handy.addClientWSSecurityHandlers(wsclient, wsSecurity);
    if(httpSecurity)
      Handy.addClientHttpSecurityHandlers(wsclient, wsSecurity);
    if(useSession)
      Handy.addSessionHandlers(wsclient);
    
    // A null wsAddressing object means WS-Addressing is off.
    boolean useWSAddressing = (wsAddressing != null && wsAddressing.isWSAddressingEnabled());
    if(useWSAddressing)
      Handy.addWSAddressing(wsclient, wsAddressing);

    return wsclient;
  }
}
