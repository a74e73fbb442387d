/*
 * Builds an XFire Service from a WSService definition, for either client or server use. The
 * definition's style and SOAP 1.1/1.2 flags become factory properties and transports. The
 * superclass then creates a service from WSOperation that holds a default "invoke" operation, and
 * each defined operation is added as a copy of that operation's method, with request, response and
 * per-binding header parts. The default operation is dropped afterwards unless a definition reuses
 * its name.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.core.WSOperation;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.xf.binding.WSProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.codehaus.xfire.exchange.MessageSerializer;
import org.codehaus.xfire.service.Binding;
import org.codehaus.xfire.service.MessageInfo;
import org.codehaus.xfire.service.MessagePartContainer;
import org.codehaus.xfire.service.MessagePartInfo;
import org.codehaus.xfire.service.OperationInfo;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.ServiceInfo;
import org.codehaus.xfire.service.binding.MessageBinding;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.soap.AbstractSoapBinding;
import org.codehaus.xfire.soap.handler.SoapActionInHandler;

/**
 * This factory is responsible for creating the xfire Service object for 
 * WSService.
 */
public class WSServiceFactory extends ObjectServiceFactory
{
  /**
   * Creates an xfire Service object based on the specified WSService object.
   * @param name  The name of the WSService object
   * @param serviceDef  The WSService object
   * @param client  True if the Service object is created for client request
   * @return  The xfire Service object
   */
  public Service create(String name, WSService serviceDef, boolean client)
  {
    WSOperationDef[] operationDefs = serviceDef.getOperations();

    String namespace= null;
    
    String style = serviceDef.getStyle();
    HashMap properties = new HashMap();
    // Any style other than the document or RPC constants falls back to the message style.
    if(StringUtil.areStringsEqual(style, WSService.STYLE_DOC))
      properties.put("objectServiceFactory.style", "document");
    else if(StringUtil.areStringsEqual(style, WSService.STYLE_RPC))
      properties.put("objectServiceFactory.style", "rpc");
    else
      properties.put("objectServiceFactory.style", "message");
    properties.put("objectServiceFactory.scope", "application");
    
    // Clearing the factory's transport lists first means only the transports added below apply to
    // this service, even when the factory is reused.
    getSoap11Transports().clear();
    getSoap12Transports().clear();
    
    // add the transports on a per service basis.
    
    boolean sLocal = false;
    boolean s11 = serviceDef.isSoap11Transport();
    if(s11)
    {
      addSoap11Transport("http://schemas.xmlsoap.org/soap/http");
      // The local transport is added only alongside an enabled SOAP version, once for each version
      // that is enabled; with neither version enabled no transport is added.
      sLocal = serviceDef.isLocalTransport();
      if(sLocal)
        addSoap11Transport("urn:xfire:transport:local");
    }
      
    boolean s12 = serviceDef.isSoap12Transport();
    if(s12)
    {
      addSoap12Transport("http://www.w3.org/2003/05/soap/bindings/HTTP/");
      sLocal = serviceDef.isLocalTransport();
      if(sLocal)
        addSoap12Transport("urn:xfire:transport:local");
    }

    // The binding provider is set before super.create so the service it builds uses this
    // definition's provider.
    setBindingProvider(new WSProvider(serviceDef));
    Service service = super.create(WSOperation.class, name, namespace, properties);
    service.addInHandler(new SoapActionInHandler());
    ServiceInfo info = service.getServiceInfo();

    // The default "invoke" operation is removed unless one of the defined
    // operations is itself named "invoke".
    
    boolean removeDefaultOp = true;
    
    // Each addOperation call copies the method of the "invoke" operation, so the removal below has
    // to wait until every operation is added.
    for(int i=0; i<operationDefs.length; i++)
    {
      WSOperationDef opDef = operationDefs[i];
      if(isInvokeOperation(opDef))
        removeDefaultOp = false;
      addOperation(service, opDef);
    }

    if(removeDefaultOp)
      info.removeOperation("invoke");
    
    // Client services get a fault serializer built from the definition; server services get a
    // WSInvoker to run calls.
    if(client)
      service.setFaultSerializer(new FaultMessageSerializer(serviceDef));
    else
      service.setInvoker(new WSInvoker());
    return service;
  }

  @Override()
  protected MessageSerializer getSerializer(AbstractSoapBinding binding)
  {
    return new MessageBinding();
  }

  private boolean isInvokeOperation(WSOperationDef opDef)
  {
    return StringUtil.areStringsEqual(opDef.getOperationName(), "invoke");
  }

  private void addOperation(Service service, WSOperationDef operationDef)
  {
    ServiceInfo serviceInfo = service.getServiceInfo();
    // The default operation from super.create must still exist here; its method is reused, so
    // every defined operation maps to the same Java method.
    OperationInfo baseOperation = serviceInfo.getOperation("invoke");
    OperationInfo xfireOpInfo = serviceInfo.addOperation(operationDef.getOperationName(),
        baseOperation.getMethod());
    xfireOpInfo.setProperty("wsop", operationDef);
    xfireOpInfo.setAsync(false);
    xfireOpInfo.setMEP("urn:xfire:mep:in-out");

    // Request body parts are numbered from 0, so three parts get indexes 0, 1 and 2.
    MessageInfo ininfo = createMessageInfo(xfireOpInfo.getName() + "Request",
        xfireOpInfo, operationDef.getParts(true, false, true, false), 0);
    xfireOpInfo.setInputMessage(ininfo);

    // Response body parts start at -1: a single part gets -1, and two parts get -1 and 0.
    MessageInfo outinfo = createMessageInfo(xfireOpInfo.getName() + "Response",
        xfireOpInfo, operationDef.getParts(false, true, true, false), -1);
    xfireOpInfo.setOutputMessage(outinfo);

    Collection bindings = service.getBindings();
    for(Iterator iterator = bindings.iterator(); iterator.hasNext(); )
    {
      Binding binding = (Binding)iterator.next();
      if(binding instanceof AbstractSoapBinding)
        ((AbstractSoapBinding) binding).setSoapAction(xfireOpInfo, operationDef.getSoapAction());

      // Header indexes restart at 1 for each binding, and output headers continue after input
      // headers: two input headers take 1 and 2, so output headers start at 3.
      int partIndex = 1;
      partIndex = createHeaderParts(binding.getHeaders(xfireOpInfo.getInputMessage()), operationDef.getParts(true, false, false, true), partIndex);
      createHeaderParts(binding.getHeaders(xfireOpInfo.getOutputMessage()), operationDef.getParts(false, true, false, true), partIndex);
    }
  }

  private static MessageInfo createMessageInfo(String name, OperationInfo xfireOpInfo,
      WSOperationPart[] wsOpParts, int partIndex)
  {
    // Each part is typed as Object with a schema type wrapping its WSOperationPart, and the same
    // index is written to both parts so they line up.
    MessageInfo msgInfo= xfireOpInfo.createMessage(new QName(name));
    for(int i= 0; i < wsOpParts.length; i++)
    {
      WSOperationPart wsOpPart= wsOpParts[i];
      MessagePartInfo newPartInfo= msgInfo.addMessagePart(getPartName(wsOpPart), Object.class);
      wsOpPart.setParamIndex(partIndex);
      newPartInfo.setIndex(partIndex++);
      
      newPartInfo.setSchemaType(new WSSchemaWrap(wsOpPart));
    }
    
    return msgInfo;
  }
  
  private static int createHeaderParts(MessagePartContainer part, WSOperationPart[] wsOpParts, int partIndex)
  {
    for(int i= 0; i < wsOpParts.length; i++)
    {
      WSOperationPart wsOpPart= wsOpParts[i];
      MessagePartInfo newPartInfo= part.addMessagePart(getPartName(wsOpPart), Object.class);

      newPartInfo.setSchemaType(new WSSchemaWrap(wsOpPart));
      wsOpPart.setParamIndex(partIndex);
      newPartInfo.setIndex(partIndex++);
    }
    
    return partIndex;
  }

  private static QName getPartName(WSOperationPart wsOpPart)
  {
    QName name= wsOpPart.getName();
    // Parts without a name are added under the local name "unknown".
    if(name == null)
      name= new QName("unknown");
    return name;
  }
}
