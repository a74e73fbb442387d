/*
 * Reads the first value of the ebase_designer_user protocol header on an inbound message during
 * unmarshalling and passes it to DesignerSessionIdRegister.setDesignerSessionId.
 */
package com.evvalio.ws.core.cxf.interceptors.designerUser;

import welteren.DesignerSessionIdRegister;

import java.util.List;
import java.util.Map;

import org.apache.cxf.interceptor.AbstractInDatabindingInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

public class DesignerUserInInterceptor extends AbstractInDatabindingInterceptor 
{
	public DesignerUserInInterceptor() { super(Phase.UNMARSHAL); }
   
	@SuppressWarnings("unchecked")
	public void handleMessage(Message message) throws Fault 
	{
		Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
		if(headers!=null)
		{
			List<String> designerUser = headers.get("ebase_designer_user");
			// Nothing is registered when there are no headers or when this header is missing or
			// has no values; any values after the first are ignored.
			if(designerUser!=null && designerUser.size()>0)
				DesignerSessionIdRegister.setDesignerSessionId(designerUser.get(0));				
		}
	}
}
