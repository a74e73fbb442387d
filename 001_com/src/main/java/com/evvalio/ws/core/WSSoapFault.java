/*
 * SOAP fault raised by WSClient calls, carrying an optional fault object, a message, a fault code,
 * a role and a JDOM detail element. It extends Throwable directly, so it is checked and must be
 * declared or caught. Code, role, message and detail can be set after construction.
 */
package com.evvalio.ws.core;

import javax.xml.namespace.QName;

import org.jdom.Element;

public class WSSoapFault extends Throwable {
    private Object faultObject;
    private QName faultCode;
    private String message;
    private String role;
    private Element detail;

    public WSSoapFault() {
    }

    public WSSoapFault(Exception e) {
    }

    public WSSoapFault(final Object faultObject, String message) {
        this.faultObject = faultObject;
        this.message = message;
    }

    public Object getFaultObject() {
        return faultObject;
    }

    /**
     * Returns only the message field, which the no-argument and Exception constructors leave null;
     * setSOAPErrorMessage replaces it.
     */
    public String getMessage() {
        return message;
    }

    public void setSOAPErrorMessage(String message) {
        this.message = message;
    }

    public QName getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(QName faultCode) {
        this.faultCode = faultCode;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String actor) {
        this.role = actor;
    }

    /**
     * When no detail has been set, an empty "detail" element is created once and kept, so callers
     * can add children to the returned element and they stay attached to this fault.
     */
    public Element getDetail() {
        if (detail == null) {
            detail = new Element("detail");
        }
        return detail;
    }

    public void setDetail(Element details) {
        detail = details;
    }
}
