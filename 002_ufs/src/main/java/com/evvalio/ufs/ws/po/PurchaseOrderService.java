package com.evvalio.ufs.ws.po;

/**
 * Operations on purchase orders keyed by int id. Each method taking a poId throws
 * PurchaseOrderNotFoundException when no order has that id. deleteItem can also throw
 * ItemNotFoundException. addPurchaseOrder returns the id the order is stored under, which is the
 * poId the other methods expect.
 */
public interface PurchaseOrderService {

    /**
     * Returns an array of purchase order objects
     * @return PurchaseOrder[]
     */
    public PurchaseOrder[] getAllPurchaseOrder();


    /**
     * Adds a purchase order
     *
     * @param po
     * @return int
     */
    public int addPurchaseOrder(PurchaseOrder po);

    /**
     * Deletes a purchase order
     *
     * @param purchaseOrderId
     * @return true on success
     * @throws PurchaseOrderNotFoundException
     */
    public boolean deletePurchaseOrder(int purchaseOrderId)
            throws PurchaseOrderNotFoundException;

    /**
     * Gets a purchase order
     *
     * @param poId
     * @return PurchaseOrder
     * @throws PurchaseOrderNotFoundException
     */
    public PurchaseOrder getPurchaseOrder(int poId)
            throws PurchaseOrderNotFoundException;


    /**
     * Returns the ship to address for a purchase order
     *
     * @param poId
     * @return AddressDetail
     * @throws PurchaseOrderNotFoundException
     */
    public AddressDetail getShipToAddress(int poId)
            throws PurchaseOrderNotFoundException;


    /**
     * Returns the bill to address for a purchase order
     *
     * @param poId
     * @return AddressDetail
     * @throws PurchaseOrderNotFoundException
     */
    public AddressDetail getBillToAddress(int poId)
            throws PurchaseOrderNotFoundException;

    /**
     * Sets the ship to address for purchase order.
     *
     * @param poId
     * @param address
     * @throws PurchaseOrderNotFoundException
     */
    public void setShipToAddress(int poId, AddressDetail address)
            throws PurchaseOrderNotFoundException;


    /**
     * Sets the bill to address for purchase order.
     *
     * @param poId
     * @param address
     * @throws PurchaseOrderNotFoundException
     */
    public void setBillToAddress(int poId, AddressDetail address)
            throws PurchaseOrderNotFoundException;

    /**
     * Get all items for a purchase order
     *
     * @param poId
     * @return Item[]
     * @throws PurchaseOrderNotFoundException
     */
    public Item[] getItems(int poId) throws PurchaseOrderNotFoundException;

    /**
     * Adds an Item to the PO
     *
     * @param poId
     * @param item
     * @throws PurchaseOrderNotFoundException
     */
    public void addItem(int poId, Item item)
        throws PurchaseOrderNotFoundException;


    /**
     * Deletes an item from a purchase order
     *
     * @param poId
     * @param itemId
     * @return true on success
     * @throws PurchaseOrderNotFoundException
     */
    public boolean deleteItem(int poId, int itemId)
            throws PurchaseOrderNotFoundException, ItemNotFoundException;

}
