/*
 * Customer bean whose full constructor takes its id from a static counter shared by every Customer
 * in the class loader. The no-arg constructor leaves the id at 0, and setCustomerId overwrites it
 * without touching the counter.
 */
package com.evvalio.ufs.ws.customer;

/**
 * A customer. The full constructor issues the next customer id, so seeded customers can be
 * found by id; the no-arg constructor (used by the binding) leaves it at 0.
 */
public class Customer {

    /**
     * Last id issued; the first full construction gets 1, the next 2, and the count is never
     * reset.
     */
    private static int newId = 0 ;

    private int customerId ;
    private String firstName ;
    private String lastName ;
    private String phone ;
    private String mobile ;
    private String email ;
    private Address address ;

    public Customer() {
    }

    public Customer(String firstName, String lastName, String phone, String mobile,
            String email, Address address) {
        // Draws an id as a side effect, so every full construction uses one up even if the object
        // is then discarded.
        this.customerId = getNewId() ;
        this.firstName = firstName ;
        this.lastName = lastName ;
        this.phone = phone ;
        this.mobile = mobile ;
        this.email = email ;
        this.address = address ;
    }

    /**
     * Pre-increments under the class lock, so concurrent callers never get the same id; with newId
     * at 4 the call stores and returns 5.
     */
    public static synchronized int getNewId() {
        return ++newId ;
    }

    public int getCustomerId() { return customerId ; }
    /**
     * Sets the id directly and leaves the counter alone, so a value set here can equal an id the
     * counter issues later.
     */
    public void setCustomerId(int customerId) { this.customerId = customerId ; }
    public String getFirstName() { return firstName ; }
    public void setFirstName(String firstName) { this.firstName = firstName ; }
    public String getLastName() { return lastName ; }
    public void setLastName(String lastName) { this.lastName = lastName ; }
    public String getPhone() { return phone ; }
    public void setPhone(String phone) { this.phone = phone ; }
    public String getMobile() { return mobile ; }
    public void setMobile(String mobile) { this.mobile = mobile ; }
    public String getEmail() { return email ; }
    public void setEmail(String email) { this.email = email ; }
    public Address getAddress() { return address ; }
    public void setAddress(Address address) { this.address = address ; }
}
