package com.evvalio.ufs.ws.po;

/**
 * PurchaseOrderNotFoundException
 *
 * Thrown when we fail to find a purchase order.
 */
public class PurchaseOrderNotFoundException extends Exception {

    /**
     * Thrown by getPurchaseOrder when no order has the id.
     */
    public PurchaseOrderNotFoundException(String message) {
        super(message);
    }
}
