/*
 * Takes the HTTP client state stored in the current form session and attaches it to each outgoing
 * SOAP message. This is the counterpart of SessionInInterceptor. It also marks the message so the
 * HTTP transport keeps the session between calls. Registering it at the post-logical phase puts
 * these properties on the message before the message is sent.
 */
package com.evvalio.ws.core.cxf.sessions;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormSession;

import org.apache.commons.httpclient.HttpState;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

public class SessionOutInterceptor extends AbstractSoapInterceptor {

	public SessionOutInterceptor() {
		super(Phase.POST_LOGICAL);

	}

	public void handleMessage(SoapMessage message) throws Fault {
		FormSession formSession = EbaseFormSession.getFormSession();
		HttpState state = (HttpState) formSession
				.getAttribute(SessionConstants.HTTP_STATE);
		message.put(SessionConstants.HTTP_STATE, state);
		// MAINTAIN_SESSION tells the CXF HTTP transport to reuse session data, such as cookies,
		// across requests.
		message.put(Message.MAINTAIN_SESSION, Boolean.TRUE);
	}

}
