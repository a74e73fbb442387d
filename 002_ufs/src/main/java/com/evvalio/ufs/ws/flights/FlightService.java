package com.evvalio.ufs.ws.flights;

import java.util.Date;

/**
 * FlightService Api
 * <p>
 * This describes a standard java interface for a flight service.
 * Note that we have not added any SOAP annotations.
 */
public interface FlightService {

    /**
     * Returns all flights
     *
     * @return Flight[]
     */
    public Flight[] getFlights();


    /**
     * Cancels a flight
     *
     * @param flightNo
     * @throws FlightNotFoundException
     */
    public void cancelFlight(String flightNo)
            throws FlightNotFoundException;


    /**
     * Creates a flight
     *
     * @param flightNo
     * @param departure
     * @param location
     * @throws FlightCreationException
     */
    public void createFlight(String flightNo,
                             Date departure,
                             String location)
            throws FlightCreationException;


    /**
     * Returns a flight
     *
     * @param flightNo String - The flight number.
     * @return Flight
     * @throws FlightNotFoundException - thrown if flight is not found.
     */
    public Flight getFlight(String flightNo)
            throws FlightNotFoundException;

    /**
     * Adds a passenger to a flight
     *
     * @param flightNo   String
     * @param passenger
     * @return int
     * @throws FlightNotFoundException
     */
    public int addPassengerToFlight(String flightNo,
                                    Passenger passenger)
                                        throws FlightNotFoundException;

    /**
     * Removes a passenger for a given flight no.
     *
     * @param flightNo
     * @param passengerId
     * @throws FlightNotFoundException
     * @throws PassengerNotFoundException
     */
    public void removePassengerFromFlight(String flightNo,
                                            int passengerId)
                throws FlightNotFoundException, PassengerNotFoundException;

    /**
     * Returns all passengers for a a given flight
     *
     * @param flightNo String
     * @return Passengers[]
     * @throws FlightNotFoundException
     */
    public Passenger[] getPassengerForFlight(String flightNo)
            throws FlightNotFoundException;

    /**
     * Updates a passenger
     *
     * @param flightNo
     * @param passenger
     * @throws FlightNotFoundException
     * @throws PassengerNotFoundException
     */
    public void updatePassenger(String flightNo,
                                Passenger passenger)
                                    throws FlightNotFoundException,
                                        PassengerNotFoundException;

    /**
     * Update all passengers for a given flight.
     *
     *
     * @param flightNo
     * @param passengers
     * @throws FlightNotFoundException
     * @throws PassengerNotFoundException
     */
    public void updateAllPassengers(String flightNo,
                                    Passenger[] passengers)
                            throws FlightNotFoundException,
                            PassengerNotFoundException;

}
