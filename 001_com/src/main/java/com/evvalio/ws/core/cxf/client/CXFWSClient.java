/*
 * Calls operations of a CXF service through a generic map-based interface. The constructor wraps
 * the endpoint in a CXF client and keeps the first ServiceInfo and the binding name. The public
 * invoke lays map values into a positional argument array and calls the private invoke. It then
 * reads results from the return value or from that array, which the private invoke refreshes with
 * out values from the response.
 */
package com.evvalio.ws.core.cxf.client;

import com.evvalio.ws.core.VariableResolver;
import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSSoapFault;
import com.evvalio.ws.core.cxf.CXFRuntimeException;
import com.evvalio.ws.core.cxf.interceptors.fault.CXFSoapFault;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.ClientImpl;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.OperationInfo;
import org.apache.cxf.service.model.ServiceInfo;

/**
 * <p>Simple implementation of WSClient for enabling the invocation of web services using the Apache CXF library</p>
 */

public class CXFWSClient  implements WSClient{

    private Client cxfClient;
    private ServiceInfo serviceInfo;
    private VariableResolver variableResolver;

    /**
     * Local name of the SOAP binding, looked up in the service namespace; every operation lookup
     * goes through this binding.
     */
    private static String EBASE_OPERATION_LOOKUP = "WSOperationSoapBinding";
    /**
     * Held per instance. The constructor sets it to the binding name built
     * from this instance's service namespace.
     */
    private QName soapName;

    /**
     * soapName is built after serviceInfo is set because it needs that service's namespace.
     */
    public CXFWSClient(String url, Endpoint endpoint, VariableResolver variableResolver,Bus bus, Service service) throws Exception {
        create(url,endpoint,bus);
        serviceInfo = service.getServiceInfos().get(0);
        this.variableResolver = variableResolver;
        soapName = generateLookupQName(EBASE_OPERATION_LOOKUP,serviceInfo);
    }

    public Client getCFXClient(){
        return cxfClient;
    }

    public VariableResolver getVariableResolver() {
        return variableResolver;
    }

    private void create(String url,Endpoint endpoint,Bus bus) throws Exception{
       cxfClient = new ClientImpl(bus,endpoint);
    }


    /**
     * The first response element is the return value; the rest are copied back into args. A null
     * or empty response gives null and leaves args unchanged. CXFSoapFault is caught first and
     * unwrapped to its WSSoapFault; any other failure, lookups included, becomes a
     * CXFRuntimeException.
     */
    private Object invoke(String opName, Object[] args) throws WSSoapFault{
        try {
            QName opQName = generateLookupQName(opName,serviceInfo);
            BindingOperationInfo bindingInfo = serviceInfo.getBinding(soapName).getOperation(opQName);
            Object[] response = cxfClient.invoke(bindingInfo,args);
            if (response != null && response.length > 0){
                populateArgs(args, response);
                return response[0];
            }
            return null;
        }
        catch (CXFSoapFault soapFault){
            throw soapFault.getWSSoapFault();
        }
        catch (Exception e){
            throw new CXFRuntimeException("Could not invoke service.",e);
        }
    }

    private void populateArgs(Object[] args, Object[] response) {
        // Starts at 1 because response[0] is the return value. Slots marked as removed keep the
        // caller's value.
        for (int i=1;i<response.length;i++){
            Object res = response[i];
            if ( res != MessageContentsList.REMOVED_MARKER){
                args[i] = res;
            }
        }
    }


    private QName generateLookupQName(String name,ServiceInfo info){
        return new QName(info.getName().getNamespaceURI(),name );
    }

    public HashMap invoke(String opName, HashMap params) throws WSSoapFault {
        QName opQName = generateLookupQName(opName,serviceInfo);
        OperationInfo opInfo = serviceInfo.getBinding(soapName).getOperation(opQName).getOperationInfo();
        WSOperationDef opdef = (WSOperationDef)opInfo.getProperty("wsop");
        ArrayList parts = opdef.getParts();
        int maxIndex = -1;
        for (int i=0;i<parts.size();i++){
            WSOperationPart part = (WSOperationPart) parts.get(i);
            maxIndex = Math.max(maxIndex,part.getParamIndex());
        }
        // One slot for each index up to the largest paramIndex, plus a last slot for the whole
        // map. Parts with paramIndex 0 and 2 give length 4, with params in args[3]. With no parts,
        // maxIndex stays -1 and args holds only the map.
        Object[] args = new Object[maxIndex+2];
        for (int i=0; i<parts.size();i++){
            WSOperationPart part = (WSOperationPart) parts.get(i);
            int partIndex = part.getPartIndex();
            // Parts with a negative partIndex send nothing, and unfilled slots stay null.
            if ( partIndex >= 0){
                args[partIndex] = params.get(part.getValueKey());
            }
        }
        args[maxIndex+1] = params;
        Object response = invoke(opName,args);
        HashMap responseParams = new HashMap();
        for (int i=0; i<parts.size();i++){
            WSOperationPart part = (WSOperationPart) parts.get(i);
            int index = part.getPartIndex();
            if (part.isResponse()){
                Object value = null;
                // A partIndex of -1 means the return value. Other indexes read args, which may now
                // hold an out value. A repeated valueKey keeps the later part's value.
                if (index == -1 ){
                    value = response;
                }
                else {
                    value = args[index];
                }
                String key = part.getValueKey();
                responseParams.put(key,value);
            }
        }

        return responseParams;
    }
}
