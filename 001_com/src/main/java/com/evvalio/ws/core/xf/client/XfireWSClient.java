/*
 * Wraps an XFire Client bound to one endpoint and exposes operation calls that take and return
 * maps keyed by each part's value key. Construction uses the first transport registered for the
 * endpoint URI that supports one of the service's bindings, and builds the Client from that pair.
 * A map-based call puts the operation's indexed inputs into a positional argument array and
 * appends the whole map as a last argument. It then invokes the operation and collects the
 * response parts into a new map. SOAP faults from XFire are rethrown as the WSSoapFault they
 * carry.
 */
package com.evvalio.ws.core.xf.client;

import com.evvalio.ws.core.VariableResolver;
import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSSoapFault;
import com.evvalio.ws.core.xf.XFireFault2;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.service.Binding;
import org.codehaus.xfire.service.OperationInfo;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.transport.Transport;

public class XfireWSClient implements WSClient
{
	private Client xFireClient;
	private VariableResolver variableResolver;

    XfireWSClient(XFire xfire,
					   Service serviceDef,
					   String endpoint,
					   VariableResolver variableResolver) 
		throws MalformedURLException
	{
		// The client is built before the resolver is stored. If no transport or binding fits the
		// endpoint, the runtime exception aborts construction.
		create(xfire, serviceDef, endpoint);
		this.variableResolver = variableResolver;
	}
	

	/* (non-Javadoc)
	 * @see com.evvalio.ws.core.WSClient#getXFireClient()
	 */
	public Client getXFireClient()
	{
		return this.xFireClient;
	}


	/* (non-Javadoc)
	 * @see com.evvalio.ws.core.WSClient#getVariableResolver()
	 */
	public VariableResolver getVariableResolver()
	{
		return this.variableResolver;
	}


	private void create(XFire xfire, Service serviceDef, String endpoint)
			throws MalformedURLException
		{
		    Collection transports = xfire.getTransportManager().getTransportsForUri(endpoint);
	
		    if (transports.size() == 0)
		    {
		        /*
		         * If there's no Transport registered for the service's given endpoint, throw
		         * an exception since we don't have a way to send the message.
		         */
		        throw new XFireRuntimeException("No Transport is available for url " + endpoint);
		    }			
		    
		    /*
		     * Find the right Binding, based on the registered Transports. If we already have a
		     * Binding, then we'll use that one.
		     */
		    Binding binding = null;
		    Transport transport = null;
		    // The outer loop stops as soon as a binding is found, so transport keeps the one that
		    // supplied it. The inner break alone would only end the scan of that transport.
		    for (Iterator itr = transports.iterator(); itr.hasNext() && binding == null;)
		    {
		        transport = (Transport) itr.next();
		        for (int i = 0; i < transport.getSupportedBindings().length; i++)
		        {
		            binding = serviceDef.getBinding(transport.getSupportedBindings()[i]);
		            
		            if (binding != null)
		                break;
		        }
		    }
	
	    
		    if (binding == null)
		    {
		        throw new XFireRuntimeException("No Binding is available for url " + endpoint);
		    }
		    xFireClient = new Client(transport, binding, endpoint);
		}


	
	private Object invoke (String methodName, Object[] params) throws WSSoapFault
	{
    	OperationInfo op = xFireClient.getService().getServiceInfo().getOperation(methodName);
    	
        try
		{
            Object response[] = xFireClient.invoke(op, params);
            // Only the first returned value is used. A null or empty result gives null.
            if (response!=null && response.length>0)
            	return response[0];
            else
            	return null;
		} catch (XFireFault2 xfirefault)
		{
		    // Rethrows the SOAP fault carried by the XFire fault, so callers see a WSSoapFault
		    // rather than an XFire type.
		    throw xfirefault.getSoapFault();
		} catch (Exception e)
        {
            // Any other failure becomes an unchecked XFireRuntimeException that keeps the cause.
            throw new XFireRuntimeException("Could not invoke service.", e);
        }
	}

	public HashMap invoke (String methodName, HashMap params) throws WSSoapFault
	{
        OperationInfo opInfo = xFireClient.getService().getServiceInfo().getOperation(methodName);
		// The operation definition must be stored under the wsop property of the operation info.
		// Its parts list drives both argument building and result collection.
		WSOperationDef opdef = (WSOperationDef)opInfo.getProperty("wsop");
		ArrayList parts = opdef.getParts();

		// Tracks the highest parameter index over all parts, and stays -1 when there are no parts
		// or none are indexed. For example, indices 0, 2 and -1 give 2, so args has 4 slots: 0 to
		// 2 for parts and 3 for the map, with slot 1 left null.
		int lastIdx = -1;
		for (int i=0; i<parts.size(); i++)
		{
			WSOperationPart op = (WSOperationPart)parts.get(i);
			lastIdx = Math.max(lastIdx, op.getParamIndex());
		}
		// one slot per indexed part, plus a trailing slot holding the full parameter map
		Object[] args = new Object[lastIdx+2];
		
		for (int i=0; i<parts.size(); i++)
		{
			WSOperationPart op = (WSOperationPart)parts.get(i);
			Integer idx = new Integer(op.getParamIndex());
			// Negative indices mark parts with no positional argument, such as a return value.
			if (idx.intValue()>=0)
			{
				args[idx.intValue()] = params.get(op.getValueKey());
			}
		}
		args[lastIdx+1] = params;
		Object response = invoke(methodName, args);
		
		// handle the outputs
		HashMap ret = new HashMap ();
		for (int i=0; i<parts.size(); i++)
		{
			Object opValue = null;
			WSOperationPart op = (WSOperationPart)parts.get(i);
			Integer idx = new Integer(op.getParamIndex());
			if (op.isResponse())
			{
				// Index -1 takes the operation's return value. An indexed response part instead
				// reads its argument slot as it stands after the call.
				if (op.getParamIndex()==-1)
				{
					opValue = response;
				}
				else
				{
					opValue = args[idx.intValue()];
				}
				
				String key = op.getValueKey();
				// Parts that share a value key overwrite each other, and the later part in the
				// list wins.
				ret.put(key, opValue);
			}
		}
		
		return ret;
	}
    
}
