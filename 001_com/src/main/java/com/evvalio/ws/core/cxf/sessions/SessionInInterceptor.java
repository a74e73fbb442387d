/*
 * Copies the HTTP client state found on an incoming SOAP message into the current form session
 * under the shared key. SessionOutInterceptor reads that attribute back, so state received here
 * can be attached to a later outgoing call in the same form session.
 */
package com.evvalio.ws.core.cxf.sessions;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormSession;

import org.apache.commons.httpclient.HttpState;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;

public class SessionInInterceptor extends AbstractSoapInterceptor {

	public SessionInInterceptor() {
		super(Phase.UNMARSHAL);

	}

	public void handleMessage(SoapMessage message) throws Fault {
		// If the message carries no state under this key, the cast yields null and null is handed
		// to setAttribute.
		HttpState state = (HttpState) message.get(SessionConstants.HTTP_STATE);
		FormSession formSession = EbaseFormSession.getFormSession();
		formSession.setAttribute(SessionConstants.HTTP_STATE,state);
	}

}
