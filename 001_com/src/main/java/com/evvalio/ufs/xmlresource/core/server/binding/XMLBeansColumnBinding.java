/*
 * Binds a column of a table: each call receives a row element, such as one from a table binding's
 * rows or addRow, and reads or writes the value at this binding's XPath by passing it to the
 * inherited XmlObject-based getValue and setValue.
 */
package com.evvalio.ufs.xmlresource.core.server.binding;

import com.evvalio.ufs.bindings.ColumnBinding;
import com.evvalio.ufs.bindings.DocumentHolder;
import com.evvalio.ufs.bindings.ValueException;

import org.apache.xmlbeans.XmlObject;

//========================================================================
public class XMLBeansColumnBinding extends XMLBeansBinding implements ColumnBinding
{
	public XMLBeansColumnBinding( XMLBeansBindingContext ctx, DocumentHolder docHolder,
			String xpath, int writeable )
	{
		super( ctx, docHolder, xpath, writeable );
	}

	@Override
	public Object getValue(Object rowPointer) throws ValueException
	{
		// rowPointer must be an XmlObject; anything else throws ClassCastException, not
		// ValueException.
		return getValue( (XmlObject)rowPointer );
	}
	@Override
	public void setValue(Object rowPointer, Object value) throws ValueException
	{
		setValue( (XmlObject)rowPointer, value );
	}
}
