/*
 * Adapts the project's XPath variable resolver to Jaxen's VariableContext. It turns Jaxen's
 * three-part variable name into a QName, and turns the project's unresolvable-variable exception
 * into Jaxen's.
 */
package com.evvalio.xml.Jaxen;

import com.evvalio.xml.XPathVariableResolver;
import com.evvalio.xml.XPathVariableUnresolvable;

import javax.xml.namespace.QName;

import org.jaxen.UnresolvableException;
import org.jaxen.VariableContext;

public class JaxenVariableResolver implements VariableContext {
    private XPathVariableResolver resolver;

    public JaxenVariableResolver(XPathVariableResolver resolver) {
        this.resolver = resolver;
    }

    public Object getVariableValue(String namespaceURI,
                                    String prefix,
                                    String localName) throws UnresolvableException {
        try {
            // QName takes namespace, local name and prefix in that order, which differs from this
            // method's parameter order.
            QName qname = new QName(namespaceURI, localName, prefix);
            return resolver.resolveVariable(qname);
        } catch (XPathVariableUnresolvable e) {
            throw new UnresolvableException(e.getMessage());
        }
    }


}
