package com.evvalio.ufs.ws.flights;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * A flight and its passenger list. The list starts empty and is never null, so passenger methods
 * work on a flight made with either constructor.
 */
public class Flight implements Serializable {

    private String flightNo;

    private Date departure;

    private String location;

    /**
     * Raw list holding only Passenger objects, since findPassenger casts every element to
     * Passenger.
     */
    private ArrayList passengers = new ArrayList();

    /**
     * Constructs an empty flight
     */
    public Flight() {
    }

    /**
     * Constructs a flight
     *
     * @param flightNo   String
     * @param departure  Date
     * @param location
     */
    public Flight(String flightNo, Date departure, String location) {
        this();
        this.flightNo = flightNo;
        this.departure = departure;
        this.location = location;
    }

    public Date getDeparture() {
        return departure;
    }

    public void setDeparture(Date departure) {
        this.departure = departure;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Adds a passenger to the list
     *
     * @param passenger
     */
    public void addPassenger(Passenger passenger) {
        passengers.add(passenger);
    }

    /**
     * Removes a passenger from a flight
     *
     * @param passengerId int
     * @throws PassengerNotFoundException
     */
    public void removePassenger(int passengerId)
            throws PassengerNotFoundException {
        // findPassenger throws when no id matches, so removing an unknown id fails with
        // PassengerNotFoundException and leaves the list unchanged.
        Passenger passenger = findPassenger(passengerId);
        passengers.remove(passenger);
    }

    /**
     * Finds a passenger and returns him.
     *
     * @param passengerId int
     * @return Passenger
     * @throws PassengerNotFoundException
     */
    public Passenger findPassenger(int passengerId)
            throws PassengerNotFoundException {
        // Linear scan; if two passengers share an id, the first one added wins.
        for (Iterator i = passengers.iterator(); i.hasNext();) {
            Passenger p = (Passenger) i.next();
            if (p.getPassengerId() == passengerId) {
                return p;
            }
        }

        throw new PassengerNotFoundException("No Passenger found with id - " +
                passengerId);
    }

    /**
     * Returns all passengers
     *
     * @return Passenger[]
     */
    public Passenger[] getPassengers() {
        // Returns a new array each call, but the Passenger objects in it are the same ones this
        // flight holds.
        return (Passenger[]) passengers.toArray(
                new Passenger[passengers.size()]);

    }

    /**
     * removes all passengers from a flight.
     */
    public void removeAllPassengers() {
        passengers.clear();
    }
}
