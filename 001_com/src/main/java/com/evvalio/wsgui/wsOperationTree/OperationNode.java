/*
 * Wraps a WSDL operation as a Swing tree node labelled with the operation name; ordering by name
 * lets the panel sort a port's operations before attaching them.
 */
package com.evvalio.wsgui.wsOperationTree;

import com.evvalio.ws.wsdl.WSDLOperation;

import javax.swing.tree.DefaultMutableTreeNode;

public class OperationNode extends DefaultMutableTreeNode implements Comparable
{
    public OperationNode(WSDLOperation operation)
    {
        super(operation);
    }

    public WSDLOperation getOperation()
    {
        return ((WSDLOperation)userObject);
    }

    public String toString()
    {
        WSDLOperation op = getOperation();

        return op.getName();
    }

    public int compareTo(Object o)
    {
        OperationNode node = (OperationNode)o;
        WSDLOperation op1 = node.getOperation();
        WSDLOperation op2 = this.getOperation();

        String compareTo = op1.getName();
        String compareWith = op2.getName();

        // Compares this node's name against the other node's with case-sensitive String order. The
        // result is ascending: "Add" comes before "delete", which comes before "getQuote". The
        // argument must be another OperationNode, or the cast throws.
        return compareWith.compareTo(compareTo);
    }
}
