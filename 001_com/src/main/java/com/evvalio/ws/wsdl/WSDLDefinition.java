/*
 * Holds the parsed contents of a WSDL document: its schema set, its services in the order added,
 * and a namespace map. getReverseResolver builds a new resolver from the map on every call.
 * getServices returns a new array each time, so changing that array leaves the internal list as it
 * was.
 */
package com.evvalio.ws.wsdl;

import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLReverseNamespaceResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WSDLDefinition
{
    private SchemaTextSet schemas;
    private ArrayList services = new ArrayList();
    private HashMap namespaces = new HashMap();

    public WSDLDefinition ()
    {
    }

    /**
     * Merged with HashMap.putAll, so an entry whose key is already present replaces the earlier
     * value.
     */
    public void addAllNamespaces(Map namepsaces)
    {
        this.namespaces.putAll(namepsaces);    
    }

    public void setSchemas(SchemaTextSet schemas)
    {
        this.schemas = schemas;        
    }

    public SchemaTextSet getSchemas()
    {
        return this.schemas;
    }

    public void addService (WSDLService service)
    {
        services.add(service);    
    }
    
    public XMLReverseNamespaceResolver getReverseResolver()
    {
        XMLReverseNamespaceResolver resolver = new XMLReverseNamespaceResolver();
        resolver.combine(this.namespaces);
        return resolver;
    }
    
    public WSDLService[] getServices ()
    {
        return (WSDLService[]) services.toArray(new WSDLService[ services.size() ]);    
    }
    
}
