package com.evvalio.ws.core.cxf.interceptors.soapAction;

import com.evvalio.ws.core.cxf.CXFHandy;
import com.evvalio.ws.core.cxf.client.CXFWSClient;

import org.apache.cxf.binding.soap.SoapBindingConstants;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.model.BindingOperationInfo;

/**
 * Sets the SOAP action of the operation being called (its "action" property), with variables
 * resolved from the call's parameters. Nothing is set when the operation has no action.
 */
public class SOAPActionInterceptor extends AbstractSoapInterceptor
{
	private CXFWSClient wsclient;

	public SOAPActionInterceptor(CXFWSClient wsclient)
	{
		super(Phase.PRE_LOGICAL);
		this.wsclient = wsclient;
	}

	public void handleMessage(SoapMessage message) throws Fault
	{
		BindingOperationInfo bop = message.getExchange().get(BindingOperationInfo.class);
		String action = bop == null ? null : (String)bop.getOperationInfo().getProperty("action");
		if (action == null)
			return;
		try
		{
			message.put(SoapBindingConstants.SOAP_ACTION, CXFHandy.resolveVariables(wsclient, message, action));
		}
		catch (Exception e)
		{
			throw new Fault(e);
		}
	}
}
