/*
 * Sets the address each outgoing SOAP request is sent to. It resolves the configured URI against
 * the client and the current message through CXFHandy.resolveVariables.
 */
package com.evvalio.ws.core.cxf.interceptors;

import com.evvalio.ws.core.cxf.CXFHandy;
import com.evvalio.ws.core.cxf.client.CXFWSClient;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.MessageSenderInterceptor;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

public class URIInterceptor extends AbstractSoapInterceptor {

    private CXFWSClient wsclient;
    private String uri;
    
    
    public URIInterceptor(CXFWSClient wsclient, String uri) {
    	
    	super(Phase.PREPARE_SEND);
		// Running before MessageSenderInterceptor puts ENDPOINT_ADDRESS on the message before the
		// send begins; the proxy and credential interceptors are ordered after this one.
		addBefore(MessageSenderInterceptor.class.getName());

		this.wsclient=wsclient;
		this.uri=uri;  
    }

    public void handleMessage(SoapMessage message) throws Fault {
        try 
        {
        	String theURI = CXFHandy.resolveVariables(wsclient, message, uri);
            message.put(Message.ENDPOINT_ADDRESS, theURI);  
        } catch (Exception e) {
            throw new Fault(e);
        }
    }
}
