/*
 * Compiles an XPath string with Jaxen's DOM implementation and attaches the given namespace and
 * variable resolvers through the adapters. The result is returned wrapped as the project's
 * expression type, and Jaxen syntax errors surface as XMLException.
 */
package com.evvalio.xml.Jaxen;

import com.evvalio.xml.XMLException;
import com.evvalio.xml.XPath;
import com.evvalio.xml.XPathExpression;
import com.evvalio.xml.XPathNamespaceResolver;
import com.evvalio.xml.XPathVariableResolver;

import org.jaxen.JaxenException;
import org.jaxen.dom.DOMXPath;

public class JaxenXPath implements XPath {
    public XPathExpression makeXPathExpression(String xpath,
                                               XPathNamespaceResolver nsResolver,
                                               XPathVariableResolver varResolver)
            throws XMLException {
        try {
            // The expression is parsed in the constructor, so a malformed string throws
            // JaxenException here.
            DOMXPath jaxen = new DOMXPath(xpath);
            jaxen.setVariableContext(new JaxenVariableResolver(varResolver));
            jaxen.setNamespaceContext(new JaxenNSResolver(nsResolver));
            return new JaxenXPathExpression(jaxen);
        }
        catch (JaxenException e)
        {
            throw new XMLException(e);
        }

    }
}
