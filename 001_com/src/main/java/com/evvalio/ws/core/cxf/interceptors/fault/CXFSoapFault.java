/*
 * A CXF Fault that carries the WSSoapFault built by ProcessFaultInIntecerptor, so code handling
 * the exception can get the parsed fault back through getWSSoapFault.
 */
package com.evvalio.ws.core.cxf.interceptors.fault;

import com.evvalio.ws.core.WSSoapFault;

import java.util.ResourceBundle;

import org.apache.cxf.common.i18n.Message;
import org.apache.cxf.interceptor.Fault;

@SuppressWarnings("serial")
public class CXFSoapFault extends Fault
{
	private WSSoapFault soapFault;
	public CXFSoapFault(WSSoapFault soapFault,String message) 
	{
		super(new Message(message, (ResourceBundle)null));
		this.soapFault=soapFault;
	}
	
	public WSSoapFault getWSSoapFault(){return soapFault;}

}
