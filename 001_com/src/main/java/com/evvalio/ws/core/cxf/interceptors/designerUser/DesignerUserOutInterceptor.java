/*
 * Runs in CXF's SETUP phase on outgoing messages. When the calling thread has a designer session
 * id, it is put in the message's protocol headers under "ebase_designer_user", and the header map
 * is created if the message has none yet. Without a session id the message is left untouched.
 */
package com.evvalio.ws.core.cxf.interceptors.designerUser;

import welteren.DesignerSessionIdRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Passes the designer session of the calling thread on as the HTTP header that
 * DesignerUserInInterceptor reads on the called server.
 */
public class DesignerUserOutInterceptor extends AbstractPhaseInterceptor<Message>
{
	public DesignerUserOutInterceptor() { super(Phase.SETUP); }

	@SuppressWarnings("unchecked")
	public void handleMessage(Message message) throws Fault
	{
		String designerUser = DesignerSessionIdRegister.getDesignerSessionId();
		if(designerUser==null)
			return;
		Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
		if(headers==null)
		{
			headers = new HashMap<String, List<String>>();
			// Stored back in the message so the map created here is the one later sent.
			message.put(Message.PROTOCOL_HEADERS, headers);
		}
		List<String> value = new ArrayList<String>();
		value.add(designerUser);
		// Replaces any value already present under this name.
		headers.put("ebase_designer_user", value);
	}
}
