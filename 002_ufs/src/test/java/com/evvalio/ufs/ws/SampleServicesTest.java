/*
 * Registers the customer, purchase-order, flight and types services on one in-process XFire
 * instance once per class, then calls each through a client proxy on the xfire.local transport and
 * checks what comes back. Every test shares that instance, its service state and the static id
 * counters. For that reason the assertions use returned ids or the last passenger rather than
 * fixed counts, apart from one lookup of customer 3.
 */
package com.evvalio.ufs.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.transport.http.XFireServletController;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evvalio.ufs.ws.customer.Address;
import com.evvalio.ufs.ws.customer.Customer;
import com.evvalio.ufs.ws.customer.CustomerService;
import com.evvalio.ufs.ws.flights.FlightCreationException;
import com.evvalio.ufs.ws.flights.FlightService;
import com.evvalio.ufs.ws.flights.Passenger;
import com.evvalio.ufs.ws.po.AddressDetail;
import com.evvalio.ufs.ws.po.Item;
import com.evvalio.ufs.ws.po.PurchaseOrder;
import com.evvalio.ufs.ws.po.PurchaseOrderService;
import com.evvalio.ufs.ws.types.TypeService;
import com.evvalio.ufs.ws.types.Types;

/** Each service registered through WebServiceRegister, called in-process over XFire's local transport. */
public class SampleServicesTest {

    /**
     * Shared by every test; set once in register and used both to create proxies and to generate
     * the types WSDL.
     */
    private static XFire xfire;
    private static ObjectServiceFactory osf;

    @BeforeClass
    public static void register() throws Exception {
        xfire = XFireFactory.newInstance().getXFire();
        osf = new ObjectServiceFactory(xfire.getTransportManager(), null);
        XFireServletController controller = new XFireServletController(xfire);
        WebServiceRegister.registerCustomerService(osf, controller);
        WebServiceRegister.registerPurchaseOrderService(osf, controller);
        WebServiceRegister.registerFlightService(osf, controller);
        WebServiceRegister.registerTypesService(osf, controller);
    }

    private static Object client(Class type, String name) throws Exception {
        return new XFireProxyFactory(xfire).create(osf.create(type, name, null, null), "xfire.local://" + name);
    }

    @Test
    public void customerAddedIsFoundById() throws Exception {
        CustomerService s = (CustomerService) client(CustomerService.class, "customer");
        int id = s.addCustomer(new Customer("Ada", "Byron", "1", null, "ada@mail.example",
                new Address("1 Lane", null, null, null, "Kent", "K1", "UK")));
        Customer c = s.findCustomer(id);
        assertEquals("Byron", c.getLastName());
        assertEquals("Kent", c.getAddress().getCounty());
        // Assumes the service already holds a customer with id 3 whose first name is Mary.
        assertEquals("Mary", s.findCustomer(3).getFirstName());
    }

    @Test
    public void purchaseOrderWithTwoItemsReadsBack() throws Exception {
        PurchaseOrderService s = (PurchaseOrderService) client(PurchaseOrderService.class, "po");
        AddressDetail a = new AddressDetail("Jo", "Lee", "2 Road", null, null, null, "Essex", "E1", "UK");
        // One AddressDetail serves as both ship-to and bill-to; the test relies on the id that
        // addPurchaseOrder returns, not the one this constructor drew.
        PurchaseOrder po = new PurchaseOrder("ring twice", a, a);
        po.addItem(new Item(1, "Pen", 1.5F, 2, "blue"));
        po.addItem(new Item(2, "Ink", 3.0F, 1, "black"));
        int id = s.addPurchaseOrder(po);
        Item[] items = s.getItems(id);
        assertEquals(2, items.length);
        assertEquals("Ink", items[1].getName());
        // Deletes the item whose id is 1, the Pen, not the item at index 1; one item, the Ink,
        // should remain.
        assertTrue(s.deleteItem(id, 1));
        assertEquals(1, s.getPurchaseOrder(id).getItems().length);
    }

    @Test
    public void passengerBookedIsListedOnFlight() throws Exception {
        FlightService s = (FlightService) client(FlightService.class, "flights");
        int id = s.addPassengerToFlight("FR987", new Passenger("Tom", "Ray", "P1", "Aisle"));
        Passenger[] ps = s.getPassengerForFlight("FR987");
        // Reads the last element because the flight may already list other passengers; this
        // assumes the booking is appended at the end.
        assertEquals(id, ps[ps.length - 1].getPassengerId());
        assertEquals("Ray", ps[ps.length - 1].getLastName());
    }

    @Test
    public void flightWithNoNumberIsRefusedAndFlightsCreatedLaterAreFound() throws Exception {
        FlightService s = (FlightService) client(FlightService.class, "flights");
        try {
            s.createFlight(null, new Date(), "Rome");
            // Reached only if createFlight returned normally for a null flight number.
            fail();
        } catch (FlightCreationException e) {
        }
        s.createFlight("RM101", new Date(), "Rome");
        // A new flight must come back with an empty array rather than null, since length is read
        // directly.
        assertEquals(0, s.getPassengerForFlight("RM101").length);
    }

    @Test
    public void typesValueRoundTrips() throws Exception {
        TypeService s = (TypeService) client(TypeService.class, "types");
        Types t = new Types();
        t.setIntVal(42);
        t.setBooleanVal(true);
        t.setStringVal("x");
        // 86400000 ms is 24 hours after the epoch; Date.equals compares milliseconds, so the value
        // must survive exactly.
        t.setDateVal(new Date(86400000L));
        s.setType(t);
        s.setDouble(2.5);
        s.setByte((byte) -7);
        assertEquals(42, s.getInt());
        assertEquals(-7, s.getByte());
        assertTrue(s.getType().isBooleanVal());
        // doubleVal was never set on t, so this passes only if setDouble updates the stored Types.
        assertEquals(2.5, s.getType().getDoubleVal(), 0);
        assertEquals(new Date(86400000L), s.getDate());
    }

    @Test
    public void typesWsdlDeclaresBytesAsXsdByte() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xfire.generateWSDL("types", out);
        String wsdl = out.toString("UTF-8");
        // The WSDL text is the failure message; the check needs at least one element typed
        // xsd:byte and no occurrence of DefaultNamespace.
        assertTrue(wsdl, wsdl.contains("type=\"xsd:byte\"") && !wsdl.contains("DefaultNamespace"));
    }
}
