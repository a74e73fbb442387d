package com.evvalio.ufs.ws.flights;

import com.evvalio.ufs.ws.WebServiceRegister;

import javax.servlet.ServletException;

import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.codehaus.xfire.transport.http.XFireServletController;

/**
 * FlightServiceServlet
 * <p>
 * This Servlet is responsible for
 * 1) Exposing the flight, customer, po and types Services
 * 2) Receiving SOAP Messages
 */
public class FlightServiceServlet extends XFireServlet {

    /**
     * Builds an ObjectServiceFactory on this servlet's XFire transport manager, then hands it,
     * with this servlet's controller, to WebServiceRegister to expose the four sample services.
     */
    public void init() throws ServletException {

        // create an XFire ObjectServiceFactory
        // given the XFireTransport Manager
        ObjectServiceFactory factory = new ObjectServiceFactory(
                getXFire().getTransportManager(), null);

        XFireServletController controller = this.getController();

        // register the service
        WebServiceRegister.registerFlightService(factory, controller);
        WebServiceRegister.registerCustomerService(factory, controller);
        WebServiceRegister.registerPurchaseOrderService(factory, controller);
        WebServiceRegister.registerTypesService(factory, controller);

    }

}
