package com.evvalio.ufs.ws.flights;

/**
 * FlightCreationException
 *
 * Thrown when we fail to create a flight
 */
public class FlightCreationException extends Exception {

    /**
     * Thrown by createFlight when the flight number is missing or already taken.
     */
    public FlightCreationException(String message) {
        super(message);
    }
}
