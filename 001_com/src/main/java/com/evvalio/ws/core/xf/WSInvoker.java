package com.evvalio.ws.core.xf;

import com.evvalio.ws.core.WSOperation;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSOperationSoapFault;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.fault.XFireFault;
import org.codehaus.xfire.service.OperationInfo;
import org.codehaus.xfire.service.invoker.Invoker;

/**
 * A centralized implementation of the Invoker interface for use with all
 * web services configured within a given service.
 */
public class WSInvoker implements Invoker
{
	/* (non-Javadoc)
	 * @see org.codehaus.xfire.service.invoker.Invoker#invoke(java.lang.reflect.Method, java.lang.Object[], org.codehaus.xfire.MessageContext)
	 */
	public Object invoke(Method m, Object[] params, MessageContext context) throws XFireFault
	{
		/*
		 * Get the WSOperationDef from the operation info
		 */
		OperationInfo info      = context.getExchange().getOperation();
		// The operation info must carry its WSOperationDef under "wsop".
		WSOperationDef opdef = (WSOperationDef)info.getProperty("wsop");

		/*
		 * Get the implementing operation.
		 */

		WSOperation impl = opdef.getImpl();

		HashMap<Object,Object> reqValues = new HashMap<Object,Object>();

		ArrayList<WSOperationPart> parts = opdef.getParts();

		/*
		 * Now put all of the request values in to a hashmap to pass
		 * to the implementing operation.
		 */
		for (int i = 0; i < parts.size(); i++)
		{
			WSOperationPart part = parts.get(i);
			int index = part.getParamIndex();

			// Only request parts with a parameter index of zero or more are passed, keyed by
			// getValueKey.
			if (part.isRequest() && index >= 0)
			{
				reqValues.put(part.getValueKey(), params[index]);
			}
		}

		/*
		 * Execute the operation and retrieve the response.
		 */
		Object returnValue  = null;
		HashMap<Object,Object> response = null;

		try
		{
			response = impl.invoke(reqValues);
		}
		catch (WSOperationSoapFault wsOperationSoapFault)
		{
			// SOAP faults from the operation become XFireFaults. Unchecked exceptions pass through
			// as thrown.
			throw new XFireFault(wsOperationSoapFault);
		}

		/*
		 * We need to iterate through the elements and set the values
		 */
		for (int i=0; i < parts.size(); i++)
		{
			WSOperationPart part = parts.get(i);
			int index = part.getParamIndex();

			if (part.isResponse())
			{
				// Response must be non-null whenever any part is a response part.
				Object val = response.get(part.getValueKey());

				// A parameter index of -1 marks the return value; if several parts have it, the
				// last one wins. Other indexes write back into params.
				if (index == -1)
				{
					returnValue = val;
				}
				else
				{
					params[index] = val;
				}
			}
		}

		return returnValue;
	}
}
