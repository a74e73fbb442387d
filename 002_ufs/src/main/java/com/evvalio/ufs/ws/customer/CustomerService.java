package com.evvalio.ufs.ws.customer;

/** Interface to describe a customer service */
public interface CustomerService {

    /** Add a customer to the system */
    public int addCustomer(Customer customer) ;

    /** Edit an existing customer to the system */
    public void editCustomer(Customer customer) ;

    /** Get an array of all customers in the system */
    public Customer[] getCustomers() ;

    /** Find a customer based on the customer id */
    public Customer findCustomer(int customerId);
    
    /** Find a customer based on the first and last name */
    public Customer findCustomer(String firstName, String lastName) ;

    /** Delete a customer */
    public boolean deleteCustomer(int customerId) ;

}
