package com.evvalio.ufs.ws.po;

/**
 * ItemNotFoundException
 *
 * Thrown when we fail to find a purchase order item.
 */
public class ItemNotFoundException extends Exception {

    /**
     * Declared by deleteItem in the purchase order service.
     */
    public ItemNotFoundException(String message) {
        super(message);
    }
}
