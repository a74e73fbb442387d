package com.evvalio.ufs.ws.po;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * A purchase order with its items. The full constructor issues the next order id, so seeded
 * orders can be found by id; the no-arg constructor (used by the binding) leaves it at 0.
 */
public class PurchaseOrder {

    private static int nextId = 0;

    private int id;
    private String note;
    private Date purchaseOrderDate;
    private AddressDetail shipTo;
    private AddressDetail billTo;
    private ArrayList items = new ArrayList();

    public PurchaseOrder() {
    }

    public PurchaseOrder(String note, AddressDetail shipTo, AddressDetail billTo) {
        this.id = getNextId();
        this.note = note;
        this.shipTo = shipTo;
        this.billTo = billTo;
    }

    public static synchronized int getNextId() {
        return ++nextId;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public Date getPurchaseOrderDate() { return purchaseOrderDate; }
    public void setPurchaseOrderDate(Date purchaseOrderDate) { this.purchaseOrderDate = purchaseOrderDate; }
    public AddressDetail getShipTo() { return shipTo; }
    public void setShipTo(AddressDetail shipTo) { this.shipTo = shipTo; }
    public AddressDetail getBillTo() { return billTo; }
    public void setBillTo(AddressDetail billTo) { this.billTo = billTo; }

    public void addItem(Item item) {
        items.add(item);
    }

    /** Removes the item with the given id; throws when the order has none. */
    public boolean removeItem(int itemId) throws ItemNotFoundException {
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            if (((Item) i.next()).getId() == itemId) {
                i.remove();
                return true;
            }
        }
        throw new ItemNotFoundException("Item Not Found - " + itemId);
    }

    public Item[] getItems() {
        return (Item[]) items.toArray(new Item[items.size()]);
    }

    public void setItems(Item[] items) {
        this.items = new ArrayList();
        for (int i = 0; items != null && i < items.length; i++) {
            this.items.add(items[i]);
        }
    }
}
