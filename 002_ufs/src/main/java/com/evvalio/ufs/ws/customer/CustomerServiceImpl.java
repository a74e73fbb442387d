/*
 * Keeps customers in memory in one static list shared by all instances, seeded with ten sample
 * customers when the class is initialised. Adding assigns a fresh id from Customer.getNewId.
 * Lookups scan the list in order and return the first match or null. Delete removes whatever the
 * id lookup found, and edit is a delete by id followed by an append, so an edited customer moves
 * to the end of the list.
 */
package com.evvalio.ufs.ws.customer;

import java.util.ArrayList;
import java.util.Iterator;

/** Impl for the customer service */
public class CustomerServiceImpl implements CustomerService {

    /** List of default customers to use */
    private static ArrayList CUSTOMERS = new ArrayList();

static {
    // Runs once when the class is initialised, so every instance starts from the same ten seeded
    // entries.
    addDefaultCustomers() ;
}

    /** Add a customer to the system */
    public int addCustomer(Customer customer) {
        // Any id already set on the passed customer is overwritten, and the caller gets the new
        // one back.
        int id = Customer.getNewId() ;
        customer.setCustomerId(id) ;
        CUSTOMERS.add(customer);

        return id;
    }

    /** Delete a customer */
    public boolean deleteCustomer(int custId) {
        Customer cust = findCustomer(custId) ;
        // An unknown id makes cust null; the list never holds null here, so remove then returns
        // false.
        return CUSTOMERS.remove(cust) ;
    }

    /** Find a customer based on the customer id */
    public Customer findCustomer(int custId) {
        Customer cust = null ;
        for (Iterator i = CUSTOMERS.iterator();i.hasNext();) {
            Customer currCust = (Customer) i.next();
            // If two entries share an id, the one added earlier wins.
            if (currCust.getCustomerId() == custId) {
                cust = currCust ;
                break ;
            }
        }
        return cust ;
    }
    
    public Customer findCustomer(String firstName, String lastName){
        Customer cust = null ;
        for (Iterator i = CUSTOMERS.iterator();i.hasNext();) {
            Customer currCust = (Customer) i.next();
            // Both names must match exactly and case-sensitively; a null name on either side never
            // matches.
            if (currCust.getFirstName()!=null && currCust.getFirstName().equals(firstName)&&
            		currCust.getLastName()!=null && currCust.getLastName().equals(lastName) ) {
                cust = currCust ;
                break ;
            }
        }
        return cust ;
    	
    }

    /** Get an array of all customers in the system */
    public Customer[] getCustomers() {
        // The array is a snapshot of the list, so reordering or replacing its slots leaves the
        // list unchanged, though the Customer objects are the same ones.
        return (Customer[]) CUSTOMERS.toArray(new Customer[CUSTOMERS.size()]) ;
    }

    /** Edit an existing customer to the system */
    public void editCustomer(Customer customer) {
        // If no entry has this id, nothing is removed and the customer is simply appended with its
        // existing id.
        deleteCustomer(customer.getCustomerId()) ;
        // Appending rather than inserting in place changes getCustomers order, so after editing
        // the first seeded customer it is listed last.
        CUSTOMERS.add(customer) ;
    }

    /** Adds a default list of customers for the service to use */
    private static void addDefaultCustomers() {
        // Seed data may leave fields null, for example no email for cust5 and no postcode for
        // cust9; lookups by name skip null names safely.
        Customer cust1 = new Customer("Bill","Gates","0101010101","10101010",
                "customer1@mail.example",
                new Address("Bill House","Gate Street",null,null,"WA","999988","USA"));
        Customer cust2 = new Customer("Bob","Jones","123456789","9876543",
                "customer2@mail.example",
                new Address("1 New Street","Cambridge",null,null,"Cambridgeshire","CB1 1AA","UK"));
        Customer cust3 = new Customer("Mary","Holmes","73636253",null,
                "customer3@mail.example",
                new Address("27 Garden Walk","Harlow",null,null,"Essex","CM23 2KI","UK"));
        Customer cust4 = new Customer("June","Buck","23456",null,
                "customer4@mail.example",
                new Address("23 High Street",null,null,null,"London","SW1 2AS","UK"));
        Customer cust5 = new Customer("Jon","Richard",null,null,null,
                new Address("98","Ramsey Road","London",null,"London","NH2 2PP","UK"));
        Customer cust6 = new Customer("Charlie","Dimmock","727271",null,
                "customer6@mail.example",
                new Address("87","Gardeners Street","Sawbridgeworth",null,"Hertfordshire","CM24 5TH","UK"));
        Customer cust7 = new Customer("Pierre","Smith","087-83838-222",null,
                "customer7@mail.example",
                new Address("1","France Road",null,null,"Paris","123456","France"));
        Customer cust8 = new Customer("Jack","Ferry","987654","2525288",
                "customer8@mail.example",
                new Address("19","The Mews","Little Hadham",null,"Cumberland","CU87 2OP","UK"));
        Customer cust9 = new Customer("Bob","Kerry",null,null,
                "customer9@mail.example",
                new Address("1","The Road",null,null,"Essex",null,"UK"));
        Customer cust10 = new Customer("Fred","Bassett",null,null,
                "customer10@mail.example",
                new Address("98","Hound Road",null,null,"Calais","818181","FR"));
        // Insertion order fixes the order getCustomers returns and which entry a lookup finds
        // first, for example between the two customers named Bob.
        CUSTOMERS.add(cust1) ;
        CUSTOMERS.add(cust2) ;
        CUSTOMERS.add(cust3) ;
        CUSTOMERS.add(cust4) ;
        CUSTOMERS.add(cust5) ;
        CUSTOMERS.add(cust6) ;
        CUSTOMERS.add(cust7) ;
        CUSTOMERS.add(cust8) ;
        CUSTOMERS.add(cust9) ;
        CUSTOMERS.add(cust10) ;
    }

}
