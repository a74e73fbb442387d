/*
 * Serializable passenger bean whose full constructor takes its id from a static counter, while the
 * no-arg constructor leaves it at 0; passportNo and specialRequest are free text with no checks.
 */
package com.evvalio.ufs.ws.flights;

import java.io.Serializable;

/**
 * A passenger on a flight. The full constructor issues the next passenger id, so seeded
 * passengers can be found by id; the no-arg constructor (used by the binding) leaves it at 0.
 */
public class Passenger implements Serializable {

    /**
     * Last id issued; being static it is not part of the serialized form, and it restarts at 0 in
     * each class loader.
     */
    private static int nextId = 0;

    private int passengerId;

    private String firstName;

    private String lastName;

    private String passportNo;

    private String specialRequest;

    public Passenger() {
    }

    public Passenger(String firstName, String lastName, String passportNo, String specialRequest) {
        // Uses up one counter value per full construction, whether or not the passenger is later
        // stored.
        this.passengerId = getNextId();
        this.firstName = firstName;
        this.lastName = lastName;
        this.passportNo = passportNo;
        this.specialRequest = specialRequest;
    }

    /**
     * Synchronized on the class, so two threads cannot both get the same increment; it returns the
     * new value, so it never returns 0.
     */
    public static synchronized int getNextId() {
        return ++nextId;
    }

    public int getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(int passengerId) {
        this.passengerId = passengerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }
}
