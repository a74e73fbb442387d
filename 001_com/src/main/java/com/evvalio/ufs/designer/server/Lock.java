/*
 * Serializable record of one element lock, holding its type, name, owner and the time the
 * constructor ran. Sorting by compareTo groups locks by owner, then by element type, then by
 * element name. The time stamp plays no part in the ordering.
 */
package com.evvalio.ufs.designer.server;

public class Lock implements java.io.Serializable, java.lang.Comparable {
    private String elementName;
    private String elementType;
    private String owner;
    private java.util.Date timeStamp;

    public Lock(String elementType,String elementName, String owner) {
        this.elementName = elementName;
        this.elementType = elementType;
        this.owner = owner;
        this.timeStamp = new java.util.Date();
    }

    /**
     * Example: locks (U1, FORM, b) and (U1, FORM, a) differ only by name, so the second sorts
     * first. With owners U2 and U1, the owner decides whatever the types are. Comparing with an
     * object that is not a Lock throws ClassCastException.
     */
    public int compareTo(Object lockIn) {
        Lock lock = (Lock)lockIn;

        if (lock.getOwner().equals(this.owner)) {
            if (!lock.getElementType().equals(this.elementType)) {
                return this.elementType.compareTo(lock.getElementType());
            }
            return this.elementName.compareTo(lock.getElementName());
        }
        return this.owner.compareTo(lock.getOwner());
    }

    public String getElementName() {
        return this.elementName;
    }
    public String getElementType() {
        return this.elementType;
    }
    public String getOwner() {
        return this.owner;
    }
    public java.util.Date getTimeStamp() {
        return this.timeStamp;
    }
    public void setElementName(String newElementName) {
        this.elementName = newElementName;
    }
    public void setElementType(String newElementType) {
        this.elementType = newElementType;
    }
    public void setOwner(String newOwner) {
        this.owner = newOwner;
    }
    public void setTimeStamp(java.util.Date newTimeStamp) {
        this.timeStamp = newTimeStamp;
    }
}
