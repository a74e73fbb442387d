/*
 * Publishes WSService definitions as XFire services and removes them again, using the XFire
 * instance obtained from XFireFactory. Registration builds a server-side service with a WSDL
 * builder chosen by type. It adds DOM, WS-Security and logging handlers as the security settings
 * and logger require, and registers the service under its name. Unregistering looks that name up
 * in the same registry. System service republishing is delegated to IntegrationController, and the
 * local transport URI is a fixed prefix.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WebServiceServer;
import com.evvalio.ws.core.xf.controller.IntegrationController;
import com.evvalio.ws.core.xf.wsdl.XFireWSDLBuilderFactory;
import com.evvalio.wss.WSSecurity;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.wsdl11.builder.WSDLBuilderFactory;

/**
 * Registers WebServices with xfire. Responsible for simple registration /
 * unregistration and rebuilding system webservices.
 */
public class XFireServer implements WebServiceServer
{
  private static final String X_FIRE_INTERNAL_URL_PREFIX= "xfire.local://";
  
  /**
   * Constructor
   */
  public XFireServer()
  {
  }
  
  /**
   * @see com.evvalio.ws.core.WebServiceServer#registerWSService(java.lang.String, com.evvalio.ws.core.WSService, com.evvalio.wss.WSSecurity, java.util.logging.Logger, int, com.evvalio.ufs.kernel.IUFSServletContextProxy, boolean)
   */
  public void registerWSService(String wsName, WSService serviceDef, WSSecurity wsSecurity,
      Logger logger, int wsdlBuilderType, IUFSServletContextProxy proxy, boolean isLocalService)
  {
    WSServiceFactory factory = new WSServiceFactory();
    // The WSDL builder factory is set before create so the service is built with it.
    WSDLBuilderFactory wsdlFactory= XFireWSDLBuilderFactory.createFactory(wsdlBuilderType, proxy);
    factory.setWsdlBuilderFactory(wsdlFactory);
    Service service = factory.create(wsName, serviceDef, false);
    
    // add system handlers
    
    boolean wsspp = false;
    boolean wsshp = false;
    boolean wsst = false;
    // Logging handlers are added only when a logger is given and it accepts FINE messages.
    boolean logging = logger != null && logger.isLoggable(Level.FINE);
    if(wsSecurity != null)
    {
      wsspp = wsSecurity.isPlainUserTokenEnabled();
      wsshp = wsSecurity.isHashedUserTokenEnabled();
      wsst = wsSecurity.isTimestampUserTokenEnabled();
    }
    
    // Any one of the three token types turns on WS-Security; the DOM handlers are added once if
    // security or logging needs them, ahead of those handlers.
    boolean wss = (wsspp || wsshp || wsst);
    if(wss || logging)
      Handy.addServerDOMHandlers(service);
      
    if(wss)
      Handy.addServerWSSecurityHandlers(service, wsSecurity);
    if(logging)
      Handy.addServerLoggingHandlers(service, logger);
    
    // now register
    XFire xfire = XFireFactory.newInstance().getXFire();
    xfire.getServiceRegistry().register(service);
  }
  
  /**
   * @see com.evvalio.ws.core.WebServiceServer#unRegisterWSService(java.lang.String)
   */
  public void unRegisterWSService(String wsName)
  {
    XFire xfire = XFireFactory.newInstance().getXFire();
    Service service = xfire.getServiceRegistry().getService(wsName);
    // An unknown name is ignored rather than treated as an error.
    if(service != null)
      xfire.getServiceRegistry().unregister(service);
  }
  
  /**
   * @see com.evvalio.ws.core.WebServiceServer#republishSystemService(java.lang.String, com.evvalio.ufs.kernel.IUFSServletContextProxy)
   */
  public void republishSystemService(String serviceId, IUFSServletContextProxy proxy)
  {
    IntegrationController.republishSystemService(serviceId, proxy);
  }
  
  /**
   * @see com.evvalio.ws.core.WebServiceServer#getLocalTransportUri()
   */
  public String getLocalTransportUri()
  {
    return(X_FIRE_INTERNAL_URL_PREFIX);
  }
}
