package com.evvalio.ufs.ws.flights;

/**
 * PassengerNotFoundException
 *
 * Thrown when we fail to find a given Passenger
 */
public class PassengerNotFoundException extends Exception {

    /**
     * Thrown by Flight.findPassenger when no passenger has the id.
     */
    public PassengerNotFoundException(String message) {
        super(message);
    }
}
