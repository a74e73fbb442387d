package com.evvalio.ufs.ws.flights;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * FlightServiceImpl
 *
 * An implementation of the flight Service
 */
public class FlightServiceImpl implements FlightService {

    /**
     * Static store shared by every instance of this class. Each stored flight number must be
     * non-null, because getFlight calls equals on it.
     */
    private static ArrayList FLIGHTS = new ArrayList();

    static {
        // Runs once at class load, so every run starts from the same sample flights.
        createDefaultFlightsAndPassengers();
    }

    /**
     * Returns all flights
     *
     * @return Flight[]
     */
    public Flight[] getFlights() {

        // Fresh array, but the Flight objects are the stored ones, so changing them changes the
        // store.
        return (Flight[]) FLIGHTS.toArray(
                new Flight[FLIGHTS.size()]);
    }

    /**
     * Cancels a flight
     *
     * @param flightNo
     * @throws FlightNotFoundException
     */
    public void cancelFlight(String flightNo)
            throws FlightNotFoundException {
        // Throws for an unknown number before anything is removed.
        Flight flight = getFlight(flightNo);

        FLIGHTS.remove(flight);
    }


    /**
     * Creates a flight
     *
     * @param flightNo
     * @param departure
     * @param location
     * @throws FlightCreationException
     */
    public void createFlight(String flightNo, Date departure, String location)
            throws FlightCreationException {

        // The not-found exception marks the number as free. If getFlight succeeds, the number is a
        // duplicate and creation fails. Only the catch branch adds the flight.
        if (flightNo == null) {
            throw new FlightCreationException("Flight number is required");
        }
        try {
            getFlight(flightNo);
            throw new FlightCreationException("Flight Already Exists - " + flightNo);
        }
        catch (FlightNotFoundException e) {
            Flight flight = new Flight();
            flight.setFlightNo(flightNo);
            flight.setDeparture(departure);
            flight.setLocation(location);
            FLIGHTS.add(flight);
        }
    }


    /**
     * Returns a given flight
     *
     * @param flightNo
     * @return Flight
     * @throws FlightNotFoundException
     */
    public Flight getFlight(String flightNo)
            throws FlightNotFoundException {
        for (Iterator i = FLIGHTS.iterator(); i.hasNext();) {
            Flight flight = (Flight) i.next();
            // A null argument matches nothing and ends in FlightNotFoundException.
            if (flight.getFlightNo().equals(flightNo)) {
                return flight;
            }
        }

        throw new FlightNotFoundException("Flight not found - " + flightNo);
    }


    /**
     * Adds a passenger to a flight
     *
     * @param flightNo
     * @param passenger
     * @return int
     * @throws FlightNotFoundException
     */
    public int addPassengerToFlight(String flightNo, Passenger passenger)
            throws FlightNotFoundException {

        Flight flight = getFlight(flightNo);
        // Any id the caller set on the passenger is overwritten with a newly issued one. Callers
        // must use the returned id for later remove and update calls.
        int id = Passenger.getNextId();
        passenger.setPassengerId(id);
        flight.addPassenger(passenger);

        return id;
    }


    /**
     * Removes a passenger from a flight
     *
     * @param flightNo
     * @param passengerId
     * @throws FlightNotFoundException
     * @throws PassengerNotFoundException
     */
    public void removePassengerFromFlight(String flightNo,
                                          int passengerId)
            throws FlightNotFoundException, PassengerNotFoundException {
        Flight flight = getFlight(flightNo);
        flight.removePassenger(passengerId);
    }

    /**
     * Returns all passengers for a given flight
     *
     * @param flightNo
     * @return Passengers[]
     * @throws FlightNotFoundException
     */
    public Passenger[] getPassengerForFlight(String flightNo)
            throws FlightNotFoundException {

        Flight flight = getFlight(flightNo);
        return flight.getPassengers();
    }

    /**
     * Updates a specific passenger
     *
     * @param flightNo
     * @param passenger
     * @throws FlightNotFoundException
     * @throws PassengerNotFoundException
     */
    public void updatePassenger(String flightNo,
                                Passenger passenger)
            throws FlightNotFoundException, PassengerNotFoundException {

        // Replace by id: the stored passenger is removed and the given object is added at the end
        // of the list. An unknown id throws before the add, so the flight is left unchanged.
        Flight flight = getFlight(flightNo);
        flight.removePassenger(passenger.getPassengerId());
        flight.addPassenger(passenger);
    }


    /**
     * Updates all passengers for a given Flight
     *
     * @param flightNo
     * @param passengers
     * @throws FlightNotFoundException
     * @throws PassengerNotFoundException
     */
    public void updateAllPassengers(String flightNo,
                                    Passenger[] passengers)
            throws FlightNotFoundException, PassengerNotFoundException {

        Flight flight = getFlight(flightNo);
        // Clears the list first, so a null or empty array leaves the flight with no passengers.
        // Incoming passengers keep their ids as given; no new ids are issued.
        flight.removeAllPassengers();

        if (passengers != null) {
            for (int i = 0; i < passengers.length; i++) {
                flight.addPassenger(passengers[i]);
            }
        }
    }


    /**
     * Creates some default flights and passengers
     */
    private static void createDefaultFlightsAndPassengers() {

        // add some default flights
        Flight f1 = new Flight("XA101", new Date(), "London - Heathrow");
        // Departure may be null, as for this flight. The other departures are the class-load time.
        Flight f2 = new Flight("CA881", null, "Cannes");
        Flight f3 = new Flight("FR987", new Date(), "Paris");
        Flight f4 = new Flight("NY654", new Date(), "New York");
        Flight f5 = new Flight("GT543", new Date(), "London - Stansted");
        Flight f6 = new Flight("KK987", new Date(), "Kirkland");
        Flight f7 = new Flight("BL777", new Date(), "Berlin");

        // add some default passengers.
        Passenger p1 = new Passenger("Bill", "Gates", "1234567890", "N/A");
        Passenger p2 = new Passenger("Bob", "Hope", "98723897230", "Veggie");
        Passenger p3 = new Passenger("Mary", "Poppins", "7843784", "No Coffee");
        Passenger p4 = new Passenger("June", "Wellington", "7843784387", "Window Seat");
        Passenger p5 = new Passenger("Mary", "Pierce", "8743873478", "N/A");
        Passenger p6 = new Passenger("Joshua", "Smith", "7843784378", "Isle Seat");
        Passenger p7 = new Passenger("Jack", "Benning", "423743743", "N/A");
        Passenger p8 = new Passenger("Sid", "Jones", "3434783478", "Window Seat");
        Passenger p9 = new Passenger("Charlie", "Mandrake", "843894398", "N/A");
        Passenger p10 = new Passenger("Stan", "Colly", "898923498", "Soft Drinks");
        Passenger p11 = new Passenger("Ulrika", "Erikson", "347437843", "N/A");
        Passenger p12 = new Passenger("Ian", "Barmford", "9843287437", "Non Smoking Seat");

        // add the passengers to the flights
        f1.addPassenger(p1);
        f1.addPassenger(p2);
        f1.addPassenger(p3);
        f1.addPassenger(p4);

        f2.addPassenger(p5);
        f2.addPassenger(p6);
        f2.addPassenger(p7);

        f3.addPassenger(p8);

        // p1, p6 and p8 are the same objects as on other flights, so editing one through either
        // flight changes it on both.
        f4.addPassenger(p1);
        f4.addPassenger(p6);
        f4.addPassenger(p8);

        f5.addPassenger(p9);
        f5.addPassenger(p10);

        f6.addPassenger(p11);

        f7.addPassenger(p12);

        // finally add the flights to our main store
        FLIGHTS.add(f1);
        FLIGHTS.add(f2);
        FLIGHTS.add(f3);
        FLIGHTS.add(f4);
        FLIGHTS.add(f5);
        FLIGHTS.add(f6);
        FLIGHTS.add(f7);
    }


}
