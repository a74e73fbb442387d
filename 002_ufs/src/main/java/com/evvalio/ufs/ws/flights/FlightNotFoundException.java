package com.evvalio.ufs.ws.flights;

/**
 * FlightNotFoundException
 *
 * Thrown when we fail to find a flight.
 */
public class FlightNotFoundException extends Exception {

    /**
     * Thrown by getFlight when no stored flight has the number.
     */
    public FlightNotFoundException(String message) {
        super(message);
    }
}
