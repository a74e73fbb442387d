/*
 * Adapts the project's XPath namespace resolver to Jaxen's NamespaceContext, so Jaxen can map
 * prefixes in compiled expressions to URIs.
 */
package com.evvalio.xml.Jaxen;

import com.evvalio.xml.XPathNamespaceResolver;

import org.jaxen.NamespaceContext;

public class JaxenNSResolver implements NamespaceContext {

    private XPathNamespaceResolver resolver;

    public JaxenNSResolver(XPathNamespaceResolver resolver)
    {
        this.resolver = resolver;
    }



    public String translateNamespacePrefixToUri(String prefix)
    {
        return resolver.getNamespaceURI(prefix);
    }

}
