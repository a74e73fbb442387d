/*
 * Describes one service operation: its name, SOAP action, implementing WSOperation, an opaque user
 * object, and the ordered list of its WSOperationParts. Parts are added one at a time with addPart
 * and later selected by direction and placement through the filtered getParts.
 */
package com.evvalio.ws.core;

import java.util.ArrayList;

public class WSOperationDef {
    protected String soapAction;
    protected String operationName;
    // WSOperationPart entries
    private ArrayList parts = new ArrayList();
    private WSOperation impl;
    private Object userObject;

    public WSOperationDef(final String operationName, final String soapAction,
                          final WSOperation impl,
                          final Object userObject) {
        this.operationName = operationName;
        this.soapAction = soapAction;
        this.impl = impl;
        this.userObject = userObject;
    }

    public WSOperation getImpl() {
        return impl;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void addPart(final WSOperationPart part) {
        parts.add(part);
    }

    /**
     * A part is kept when it matches either the request or the response flag, and either the
     * header or the body flag. For example, getParts(true, false, true, false) keeps a request
     * body part (isRequest equals true and isHeader equals false) and drops a response header part
     * (neither isRequest nor isResponse matches, so the first test fails). Order follows the order
     * in which parts were added.
     */
    public WSOperationPart[] getParts(final boolean request,
                                      final boolean response,
                                      final boolean body,
                                      final boolean header) {
        ArrayList retparts = new ArrayList();
        for (int i = 0; i < parts.size(); i++) {
            WSOperationPart wsOperationPart = (WSOperationPart) parts.get(i);
            if ((wsOperationPart.isRequest() == request ||
                    wsOperationPart.isResponse() == response) &&
                    (wsOperationPart.isHeader() == header ||
                            wsOperationPart.isBody() == body)) {
                retparts.add(wsOperationPart);
            }
        }
        return (WSOperationPart[]) retparts.toArray(new WSOperationPart[retparts.size()]);
    }


    /**
     * Returns the backing list itself, so anything added or removed through it also changes what
     * the filtered getParts returns.
     */
    public ArrayList getParts() {
        return parts;
    }
}
