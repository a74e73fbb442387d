/*
 * Binds a single value or node at a fixed XPath, always starting from the bean returned by
 * getXMLBean. getValue and setValue hand that bean to the inherited helpers, while getNode and
 * getNodes expose the matched node or list of nodes.
 */
package com.evvalio.ufs.xmlresource.core.server.binding;

import com.evvalio.ufs.bindings.DocumentHolder;
import com.evvalio.ufs.bindings.FieldBinding;
import com.evvalio.ufs.bindings.ValueException;

import java.util.List;

import org.apache.xmlbeans.XmlObject;

//========================================================================
public class XMLBeansFieldBinding extends XMLBeansBinding implements FieldBinding
{
	public XMLBeansFieldBinding( XMLBeansBindingContext ctx, DocumentHolder docHolder,
			String xpath, int writeable )
	{
		super( ctx, docHolder, xpath, writeable );
	}


	// FieldBinding
	//========================================================================
	@Override
	public Object getValue() throws ValueException
	{
		return getValue( getXMLBean() );
	}


	@Override
	public void setValue(Object value) throws ValueException
	{
		setValue( getXMLBean(), value );
	}


	@Override
	public XmlObject getNode(boolean create) throws ValueException
	{
		// Any exception from the query, checked or runtime, is rethrown as a ValueException that
		// carries only its message.
		try{
			return super.queryNode( getXMLBean(), create );
		} catch( Exception e )
		{
			throw new ValueException( e.getMessage() );
		}
	}
	
	
	@Override
	public List getNodes() throws ValueException
	{
		try{
			// Same wrapping as getNode, so callers see only ValueException.
			return super.getXMLObjectList( getXMLBean() );
		}
		catch( Exception e )
		{
			throw new ValueException( e.getMessage() );
		}
	}
}
