/*
 * Base for the controllers: holds the servlet context proxy and CXF bus for subclasses and tells
 * whether a CXF destination exists at an address.
 */
package com.evvalio.ws.core.cxf.controller;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.cxf.Bus;
import org.apache.cxf.transport.servlet.ServletController;
import org.apache.cxf.transport.servlet.ServletTransportFactory;

/**
 * <p/>
 * Base controller holding the servlet context proxy and the CXF bus
 */
public class CXFServletController extends ServletController {



    protected IUFSServletContextProxy proxy;
    protected Bus bus;

    public CXFServletController(
            ServletTransportFactory transportFactory,
            ServletConfig config,
            ServletContext context,
            Bus bus, IUFSServletContextProxy proxy) {
        super(transportFactory, config, context, bus);
        this.proxy = proxy;
        this.bus = bus;
    }



    /**
     * Subclasses pass a service name as the address, so a service counts as registered once a
     * destination exists for that name.
     */
    protected boolean hasService(String address) {
        return (getDestination(address) != null);
    }

}
