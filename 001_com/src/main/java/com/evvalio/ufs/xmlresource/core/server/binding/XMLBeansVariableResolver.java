/*
 * Lets the XPath engine resolve variables by looking each one up as a field value through the
 * wrapped field resolver. Only the variable's local name is used, so its namespace is ignored.
 */
package com.evvalio.ufs.xmlresource.core.server.binding;

import com.evvalio.ufs.bindings.BindingResourceFieldResolver;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.xml.XPathVariableResolver;
import com.evvalio.xml.XPathVariableUnresolvable;

import javax.xml.namespace.QName;

//========================================================================
public class XMLBeansVariableResolver implements XPathVariableResolver
{
	private FieldResolver fieldResolver;

	public XMLBeansVariableResolver( FieldResolver fieldResolver )
	{
		this.fieldResolver = fieldResolver;
	}

	@Override
	public Object resolveVariable(QName qName) throws XPathVariableUnresolvable
	{
		try
		{
			// The resolver must be a BindingResourceFieldResolver, or the cast throws
			// ClassCastException; a failed substitution becomes XPathVariableUnresolvable.
			return ((BindingResourceFieldResolver)fieldResolver).resolveFieldValue( qName.getLocalPart(), true );
		}
		catch( InvalidSubstitutionException e )
		{
			throw new XPathVariableUnresolvable(e);
		}
	}
}
