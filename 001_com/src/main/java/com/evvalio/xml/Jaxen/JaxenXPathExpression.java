/*
 * Wraps a compiled Jaxen DOM expression and evaluates it against a DOM node in three forms: the
 * raw result, the first selected node, or the list of selected nodes. Jaxen failures are rethrown
 * as XMLException.
 */
package com.evvalio.xml.Jaxen;

import com.evvalio.xml.XMLException;
import com.evvalio.xml.XPathExpression;

import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Node;

public class JaxenXPathExpression implements XPathExpression {
    private DOMXPath jaxenXPath;

    public JaxenXPathExpression(DOMXPath jaxenXPath)
    {
        this.jaxenXPath = jaxenXPath;
    }

    public Object evaluate(Node node) throws XMLException
    {
        try {
            return jaxenXPath.evaluate(node);
        }
        catch (JaxenException e)
        {
            throw new XMLException(e);
        }
    }

    public Node evaluateNode(Node node) throws XMLException
    {
        try {
            Object o = jaxenXPath.selectSingleNode(node);
            // No match yields null rather than an exception.
            if(o == null)
            {
                return null;
            }
            // A result that is not a DOM node, such as a string or number, is rejected instead of
            // being cast.
            if(!(o instanceof Node))
            {
                throw new XMLException("not a node");
            }
            return (Node) o;
        }
        catch (JaxenException e)
        {
            throw new XMLException(e);
        }
    }

    public List evaluateNodeList(Node node) throws XMLException
    {
        try {
            return jaxenXPath.selectNodes(node);
        }
        catch (JaxenException e)
        {
            throw new XMLException(e);
        }
    }
}
