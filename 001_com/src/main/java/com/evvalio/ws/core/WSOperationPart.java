/*
 * Describes one message part of an operation: the key under which its value sits in the request or
 * response map, its XML qualified name, whether it travels in the header or the body, whether it
 * belongs to the request or the response, and an opaque user object. Header and response flags are
 * fixed at construction. Two mutable indexes are kept for the caller to set.
 */
package com.evvalio.ws.core;

import javax.xml.namespace.QName;

public class WSOperationPart {
    private String valueKey;
    private QName name;
    private boolean isHeader;
    private boolean isResponse;
    private Object userObject;
    /**
     * Both indexes stay 0 until their setters are called.
     */
    private int paramIndex;
    private int partIndex;

    public WSOperationPart(final String valueKey, final QName name,
                           final boolean isHeader, final boolean isResponse,
                           final Object userObject) {
        this.valueKey = valueKey;
        this.name = name;
        this.isHeader = isHeader;
        this.isResponse = isResponse;
        this.userObject = userObject;
    }

    public String getValueKey() {
        return valueKey;
    }

    public QName getName() {
        return name;
    }

    /**
     * Derived from the header flag, so every part is exactly one of header or body.
     */
    public boolean isBody() {
        return !isHeader;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isResponse() {
        return isResponse;
    }

    /**
     * Derived from the response flag, so every part is exactly one of request or response.
     */
    public boolean isRequest() {
        return !isResponse;
    }

    public Object getUserObject() {
        return userObject;
    }

    public int getParamIndex() {
        return paramIndex;
    }

    public void setParamIndex(final int paramIndex) {
        this.paramIndex = paramIndex;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(final int partIndex) {
        this.partIndex = partIndex;
    }


}
