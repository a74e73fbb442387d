/*
 * Describes one WSDL port. The name, service location, SOAP version and fault type are fixed at
 * construction, and operations are appended in order through addOperation.
 */
package com.evvalio.ws.wsdl;

import java.util.ArrayList;

import javax.xml.namespace.QName;

public class WSDLPort
{
    private String name;
    private String serviceLocation;
    private String soapVersion;
    private QName  faultType;
    private ArrayList operations = new ArrayList();

    public WSDLPort (String name, String serviceLocation, String soapVersion, QName faultType)
    {
        this.name                  = name;
        this.serviceLocation       = serviceLocation;
        this.soapVersion           = soapVersion;
        this.faultType             = faultType;
    }

    public String getName()
    {
        return name  ;
    }

    public String getServiceLocation()
    {
        return serviceLocation;
    }

    public String getSOAPVersion()
    {
        return soapVersion;
    }

    public QName getFaultType()
    {
        return faultType;
    }

    public void addOperation (WSDLOperation operation)
    {
        operations.add(operation);    
    }

    /**
     * Builds a new array in insertion order on each call, so operations added later do not appear
     * in an array already handed out.
     */
    public WSDLOperation[] getOperations()
    {
        return (WSDLOperation[]) operations.toArray (new WSDLOperation [ operations.size() ]);
    }
}
