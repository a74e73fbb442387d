/*
 * Server-side CXF invoker that dispatches a request to the WSOperation implementation of its
 * operation. It reads the WSOperationDef stored under the "wsop" property of the operation info
 * and maps the incoming parameters, by each request part's index, into a map keyed by part value
 * keys. It calls the implementation, then writes the response part values back into the same
 * parameter array and returns that array as the result.
 */
package com.evvalio.ws.core.cxf;

import com.evvalio.ws.core.WSOperation;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSOperationSoapFault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.apache.cxf.common.i18n.Message;
import org.apache.cxf.common.logging.LogUtils;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.service.invoker.Invoker;
import org.apache.cxf.service.model.OperationInfo;

public class CXFInvoker implements Invoker {

	private static final Logger LOG = LogUtils.getL7dLogger(CXFInvoker.class);

	public CXFInvoker() {
		super();
	}

	public Object invoke(Exchange exchange, Object body) {

		OperationInfo info = exchange.getBindingOperationInfo().getOperationInfo();
		WSOperationDef opdef = (WSOperationDef)info.getProperty("wsop");

		// A List body is used as is, a single object becomes a one-element list, and a null body
		// gives an empty parameter array.
		Object contents = null;
		if (body instanceof List) {
			contents = CastUtils.cast((List<?>)body);
		} else if (body != null) {
			contents = new MessageContentsList(new Object[]{body});
		}

		Object[] paramArray = new Object[0];
		if (contents != null) {
			paramArray = ((List<?>)contents).toArray();
		}

		Object retValue;
		WSOperation impl = opdef.getImpl();
		HashMap reqValues = new HashMap();
		ArrayList parts = opdef.getParts();
		for (int i = 0; i < parts.size(); i++) {
			WSOperationPart part = (WSOperationPart)parts.get(i);
			int index = part.getPartIndex();
			// Request parts with a negative index are not read from the parameters.
			if (part.isRequest() && index >= 0) {
				reqValues.put(part.getValueKey(), paramArray[index]);
			}
		}

		HashMap response = null;
		try {
			response = impl.invoke(reqValues);
			retValue = null;
		} catch (WSOperationSoapFault wsOperationSoapFault) {
			throw new Fault(new Message(wsOperationSoapFault.getMessage(), LOG, (Object[])(new String[]{"No binding operation info", "unknown method", "unknown"})));
		}

		// Response values overwrite the request array in place. Example: a request part at index 0
		// and a response part at index -1 both use slot 0, so the response replaces the request
		// value.
		for (int i = 0; i < parts.size(); i++) {
			WSOperationPart part = (WSOperationPart)parts.get(i);
			int index = part.getPartIndex();
			if (part.isResponse()) {
				Object val = response.get(part.getValueKey());
				// A response part with index -1 goes into slot 0; an empty paramArray is given one
				// slot to hold it.
				if (index == -1) {
					if (paramArray.length == 0) {
						paramArray = new Object[1];
					}
					paramArray[0] = val;
				} else {
					paramArray[index] = val;
				}
			}
		}

		return paramArray;

	}


}
