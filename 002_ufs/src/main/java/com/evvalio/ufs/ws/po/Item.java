/*
 * Purchase-order line holding a caller-chosen id, a name, a float unit price, an integer quantity
 * and a description; PurchaseOrder.removeItem finds lines by this id and removes only the first
 * match.
 */
package com.evvalio.ufs.ws.po;

/**
 * A line of a purchase order.
 */
public class Item {

    private int id;
    private String name;
    private float price;
    private int quantity;
    private String description;

    public Item() {
    }

    /**
     * Nothing here issues or checks the id, so two lines of one order may share an id.
     */
    public Item(int id, String name, float price, int quantity, String description) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.description = description;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
