/*
 * Turns XML resource field descriptions into XMLBeans bindings and gives those bindings shared
 * services: the namespace resolver taken from the resource properties, an XPath variable resolver
 * and field-value substitution. Each binding gets this context in its constructor. makeBinding
 * chooses a field, table or column binding from the field's kind and passes on its XPath and
 * empty-element write setting. Substitution calls go to the wrapped field resolver; when none is
 * given they do nothing and there is no variable resolver.
 */
package com.evvalio.ufs.xmlresource.core.server.binding;

import com.evvalio.ufs.bindings.Binding;
import com.evvalio.ufs.bindings.BindingContext;
import com.evvalio.ufs.bindings.DocumentHolder;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.resources.ResourceRequestRegister;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.XMLNamespaceResolver;

//========================================================================
public class XMLBeansBindingContext implements BindingContext, FieldResolver
{
	private XMLNamespaceResolver namespaceResolver;
	private XMLBeansVariableResolver variableResolver;
	private FieldResolver fieldResolver;


	// === constructor and initialisation

	//========================================================================
	public XMLBeansBindingContext( BindingResourceProp resourceProps, FieldResolver fieldResolver )
	{
		// May be null, in which case replaceFieldValues and hasFields skip substitution.
		this.fieldResolver = fieldResolver;
		// The cast requires XML resource properties; any other BindingResourceProp throws
		// ClassCastException here.
		XMLResourceProp xmlresource = (XMLResourceProp)resourceProps;
		namespaceResolver = xmlresource.getNamespaceResolver();
		// Without a field resolver, variableResolver stays null, so callers of getVariableResolver
		// must handle null.
		if( fieldResolver != null )
		{
			variableResolver = new XMLBeansVariableResolver( fieldResolver );
		}
	}


	public  XMLNamespaceResolver getNamespaceResolver()
	{
		return namespaceResolver;
	}


	public XMLBeansVariableResolver getVariableResolver()
	{
		return variableResolver;
	}


	@Override
	public String replaceFieldValues(HeadlessUserState state, String xpathQuery) throws InvalidSubstitutionException
	{
		// With no resolver the query is returned exactly as given.
		if( fieldResolver == null )
			return xpathQuery;

		return fieldResolver.replaceFieldValues( state, xpathQuery );
	}


	@Override
	public boolean hasFields(String xpathQuery)
	{
		if( fieldResolver == null )
			return false;

		return fieldResolver.hasFields( xpathQuery );
	}


	@Override
	public Binding makeBinding(DocumentHolder docHolder, BindingResourceField field)
	{
		XMLResourceField xmlfield = (XMLResourceField)field;
		String path = xmlfield.getXPath();
		int writeable = xmlfield.getWriteEmptyElement();

		// Kinds are checked in the order field, table, column; a field that is none of these ends
		// in the RuntimeException.
		if( xmlfield.isField() )
			return new XMLBeansFieldBinding( this, docHolder, path, writeable );
		else if( xmlfield.isTable() )
			return new XMLBeansTableBinding( this, docHolder, path, writeable );
		else if( xmlfield.isColumn() )
			return new XMLBeansColumnBinding( this, docHolder, path, writeable );
		else
			throw new RuntimeException( "unexpected error making binding" );
	}


	public HeadlessUserState getHeadlessUserState()
	{
		// Looked up on each call instead of being kept in a field; table bindings call this when
		// adding rows.
		return ResourceRequestRegister.getHeadlessUserState();
	}
}
