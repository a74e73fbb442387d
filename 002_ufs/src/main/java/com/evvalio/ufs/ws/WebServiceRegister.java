/*
 * Registers four XFire web services with a servlet controller's service registry: customer, po,
 * flights and types. Each method builds a service from an interface class with
 * ObjectServiceFactory under a short name, then sets xfire.serviceImplClass to the matching
 * implementation class before registering. The Class objects are loaded by name on first use and
 * cached in static fields, so they stay null until the first call of their register method.
 */
package com.evvalio.ufs.ws;

import javax.servlet.ServletException;

import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.transport.http.XFireServletController;

public class WebServiceRegister {
	/**
	 * Null until registerCustomerService first runs, then holds the loaded interface class.
	 */
	static Class customerServiceClass;
	static Class customerServiceImplClass;
	static Class purchaseOrderServiceClass;
	static Class purchaseOrderServiceImplClass;
	static Class flightServiceClass;
	static Class flightServiceImplClass;
	static Class typeServiceClass;
	static Class typeServiceImplClass;
	
    public static void registerCustomerService(ObjectServiceFactory osf, XFireServletController controller) throws ServletException {
        // The service is created from the interface, so the interface's methods define the
        // operations published under the name "customer".
        Service service = osf.create(customerServiceClass==null ? (customerServiceClass=classForName("com.evvalio.ufs.ws.customer.CustomerService")) : customerServiceClass, "customer", null, null);
        // The property names the class that does the work behind the service, looked up lazily
        // just like the interface.
        service.setProperty("xfire.serviceImplClass", customerServiceImplClass==null ? (customerServiceImplClass=classForName("com.evvalio.ufs.ws.customer.CustomerServiceImpl")) : customerServiceImplClass);
        // Registration has to follow setProperty, so the registry never holds a service without
        // its implementation class.
        controller.getServiceRegistry().register(service);
    }
 
    public static void registerPurchaseOrderService(ObjectServiceFactory osf, XFireServletController controller) throws ServletException {
        Service service = osf.create(purchaseOrderServiceClass==null ? (purchaseOrderServiceClass=classForName("com.evvalio.ufs.ws.po.PurchaseOrderService")) : purchaseOrderServiceClass, "po", null, null);
        service.setProperty("xfire.serviceImplClass", purchaseOrderServiceImplClass==null ? (purchaseOrderServiceImplClass=classForName("com.evvalio.ufs.ws.po.PurchaseOrderServiceImpl")) : purchaseOrderServiceImplClass);
        controller.getServiceRegistry().register(service);
    }
    
    public static void registerFlightService(ObjectServiceFactory osf, XFireServletController controller) throws ServletException {
        Service service = osf.create(flightServiceClass==null ? (flightServiceClass=classForName("com.evvalio.ufs.ws.flights.FlightService")) : flightServiceClass, "flights", null, null);
        service.setProperty("xfire.serviceImplClass", flightServiceImplClass==null ? (flightServiceImplClass=classForName("com.evvalio.ufs.ws.flights.FlightServiceImpl")) : flightServiceImplClass);
        controller.getServiceRegistry().register(service);
    }
    
    public static void registerTypesService(ObjectServiceFactory osf, XFireServletController controller) throws ServletException {
        Service service = osf.create(typeServiceClass==null ? (typeServiceClass=classForName("com.evvalio.ufs.ws.types.TypeService")) : typeServiceClass, "types", null, null);
        service.setProperty("xfire.serviceImplClass", typeServiceImplClass==null ? (typeServiceImplClass=classForName("com.evvalio.ufs.ws.types.TypeServiceImpl")) : typeServiceImplClass);
        controller.getServiceRegistry().register(service);
    }    

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
	 * original exception as its cause. The register methods therefore need no throws clause for
	 * it, and a missing class aborts the register call and leaves its cache field null.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// initCause returns Throwable, hence the cast back to NoClassDefFoundError.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
