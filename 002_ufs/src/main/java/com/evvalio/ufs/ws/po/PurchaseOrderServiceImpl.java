/*
 * An in-memory purchase order store, kept in one static list shared by every instance and filled
 * with four sample orders when the class loads. Each per-order operation first calls
 * getPurchaseOrder, which scans the list by id and throws PurchaseOrderNotFoundException on a
 * miss. The operation then reads or changes the stored order in place. Because it is in place, a
 * change through one instance is seen by all others.
 */
package com.evvalio.ufs.ws.po;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class PurchaseOrderServiceImpl implements PurchaseOrderService {

    /**
     * Package-private and static, so any instance and any class in this package reads and writes
     * the same list.
     */
    static ArrayList PURCHASE_ORDERS = new ArrayList();

    static {
        // Runs once at class load, so the sample orders are present before the first service call.
        addDefaultPurchaseOrders();
    }

    /**
     * The item goes to the order as given; no check here for an item id already used on that
     * order.
     */
    public void addItem(int poId, Item item)
        throws PurchaseOrderNotFoundException {
        PurchaseOrder po = getPurchaseOrder(poId);
        po.addItem(item);
    }

    /**
     * The id from PurchaseOrder.getNextId and the current date overwrite whatever the caller set
     * on po, and that id is returned so the caller can look the order up later.
     */
    public int addPurchaseOrder(PurchaseOrder po) {
        int id = PurchaseOrder.getNextId();
        po.setId(id);
        po.setPurchaseOrderDate(new Date());
        PURCHASE_ORDERS.add(po);
        return id;
    }

    public boolean deleteItem(int poId, int itemId)
            throws PurchaseOrderNotFoundException, ItemNotFoundException {
        PurchaseOrder po = getPurchaseOrder(poId);
        // An unknown poId throws before any removal is tried; the boolean is whatever the order's
        // removeItem reports.
        return po.removeItem(itemId);
    }

    public PurchaseOrder[] getAllPurchaseOrder() {
        // The returned array is new, but it holds the stored order objects themselves, so editing
        // an element changes the store.
        return (PurchaseOrder[]) PURCHASE_ORDERS.toArray(
                new PurchaseOrder[PURCHASE_ORDERS.size()]);
    }

    public AddressDetail getBillToAddress(int poId)
            throws PurchaseOrderNotFoundException {
        PurchaseOrder order = getPurchaseOrder(poId);
        return order.getBillTo();
    }

    public Item[] getItems(int poId)
            throws PurchaseOrderNotFoundException {
        PurchaseOrder order = getPurchaseOrder(poId);
        return order.getItems();
    }

    public PurchaseOrder getPurchaseOrder(int poId)
            throws PurchaseOrderNotFoundException {
        // Linear scan where the first match wins; if two orders shared an id, only the earlier one
        // could be reached.
        for (Iterator i = PURCHASE_ORDERS.iterator(); i.hasNext(); ) {
            PurchaseOrder po = (PurchaseOrder) i.next();
            if (po.getId() == poId) {
                return po;
            }
        }

        // For example, poId 99 with no match ends here with the message "Purchase Order Not Found
        // - 99".
        throw new PurchaseOrderNotFoundException("Purchase Order Not Found - " + poId);
    }

    public AddressDetail getShipToAddress(int poId)
            throws PurchaseOrderNotFoundException {
        PurchaseOrder order = getPurchaseOrder(poId);
        return order.getShipTo();
    }

    public void setBillToAddress(int poId, AddressDetail address)
            throws PurchaseOrderNotFoundException {

        // Replaces the address on the stored order; a null address is passed straight through.
        PurchaseOrder order = getPurchaseOrder(poId);
        order.setBillTo(address);
    }

    public void setShipToAddress(int poId, AddressDetail address)
            throws PurchaseOrderNotFoundException {
        PurchaseOrder order = getPurchaseOrder(poId);
        order.setShipTo(address);
    }

    /**
     * Removes a Purchase Order
     *
     * @param purchaseOrderId
     * @return true on success
     * @throws PurchaseOrderNotFoundException
     */
    public boolean deletePurchaseOrder(int purchaseOrderId)
            throws PurchaseOrderNotFoundException {
        PurchaseOrder po = getPurchaseOrder(purchaseOrderId);
        // po was just taken from this list, so removal succeeds and returns true; an unknown id
        // throws rather than returning false.
        return PURCHASE_ORDERS.remove(po);
    }

    /**
     * Item ids 1 to 9 are passed explicitly, unlike order ids, which addPurchaseOrder assigns.
     */
    final private static void addDefaultPurchaseOrders() {
        PurchaseOrder po1 = new PurchaseOrder("Leave around back of house",
                new AddressDetail("Jon", "Prichard", "1 New House", "George Street", null, null, "Somerset", "SO8 A98", "UK"),
                new AddressDetail("Jon", "Prichard", "1 New House", "George Street", null, null, "Somerset", "SO8 A98", "UK"));

        Item i1 = new Item(1, "Screwdriver set", 9.99F, 1, "Phillips Screwdrivers");
        Item i2 = new Item(2, "Spanner set", 8.99F, 1, "Metric Spanners");
        Item i3 = new Item(3, "Garden Hose", 15.89F, 1, "Garden Hose Reel");

        po1.addItem(i1);
        po1.addItem(i2);
        po1.addItem(i3);

        PurchaseOrder po2 = new PurchaseOrder("Happy Birthay Fred, Love Kate",
                new AddressDetail("Fred", "Jones", "25", "High Road", "Harlow", null, "Essex", "CM23 2EP", "UK"),
                new AddressDetail("Kate", "Winslett", "25 St Georges Avenue", "Cambridge", null, null, "Cambridgeshire", "CB2 3EP", "UK"));

        Item i4 = new Item(4, "Sony Television", 999.99F, 1, "Sony 32 inch widescreen television");
        po2.addItem(i4);

        PurchaseOrder po3 = new PurchaseOrder(null,
                new AddressDetail("Bob", "Manning", "84", "Fairy Lane", "Cottenham", null, "Cambirdgeshire", "CB22 A96", "UK"),
                new AddressDetail("Bob", "Manning", "84", "Fairy Lane", "Cottenham", null, "Cambirdgeshire", "CB22 A96", "UK"));

        Item i5 = new Item(5, "DAB Digital Radio", 198.0F, 3, "Digitron DAB Digital Radio");
        po3.addItem(i5);

        PurchaseOrder po4 = new PurchaseOrder("Please leave with neighbour",
                new AddressDetail("Tony", "Walls", "My House", "Patterson way", "New Town", null, "Cumbria", "CU1 K88", "UK"),
                new AddressDetail("Tony", "Walls", "My House", "Patterson way", "New Town", null, "Cumbria", "CU1 K88", "UK"));

        Item i6 = new Item(6, "Jamie Oliver Cookbook", 1.99F, 1, "Jamie Olivers latest cook book");
        Item i7 = new Item(7, "Money Matters", 2.99F, 1, "Everything you need to know about how to manage your money");
        Item i8 = new Item(8, "XP for Dummys", 9.99F, 1, "XP for Dummys Edition 5");
        Item i9 = new Item(9, "OO Design", 32.99F, 1, "UML book");

        po4.addItem(i6);
        po4.addItem(i7);
        po4.addItem(i8);
        po4.addItem(i9);

        PURCHASE_ORDERS.add(po1);
        PURCHASE_ORDERS.add(po2);
        PURCHASE_ORDERS.add(po3);
        PURCHASE_ORDERS.add(po4);
    }

}
