/*
 * Names a WSDL service by qualified name and collects its ports. getPorts returns them in the
 * order added, as a new array on each call.
 */
package com.evvalio.ws.wsdl;

import java.util.ArrayList;

import javax.xml.namespace.QName;

public class WSDLService
{
    private QName name;
    private ArrayList ports = new ArrayList();

    public WSDLService (QName name)
    {
        this.name = name;    
    }

    public QName getQName()
    {
        return name;
    }

    public void addPort (WSDLPort port)
    {
        ports.add(port);    
    }

    public WSDLPort[] getPorts ()
    {
        return (WSDLPort[]) ports.toArray (new WSDLPort [ ports.size() ]);    
    }
}
