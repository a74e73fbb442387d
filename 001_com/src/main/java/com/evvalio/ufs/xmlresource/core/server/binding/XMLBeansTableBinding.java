/*
 * Binds a repeating group of elements as a table. The constructor splits the XPath into a parent
 * path and a last step, the row element name. getRows lists the nodes the full path matches,
 * addRow finds or creates the parent and appends a row element, and deleteRow detaches a row's DOM
 * node from its parent. Rows are XmlObjects, the objects column bindings take as row pointers.
 */
package com.evvalio.ufs.xmlresource.core.server.binding;

import com.evvalio.ufs.bindings.DocumentHolder;
import com.evvalio.ufs.bindings.TableBinding;
import com.evvalio.ufs.bindings.ValueException;
import com.evvalio.xml.XMLException;

import java.util.List;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlObjectBase;
import org.apache.xmlbeans.impl.values.XmlValueDisconnectedException;
import org.w3c.dom.Node;

//========================================================================
public class XMLBeansTableBinding extends XMLBeansBinding implements TableBinding
{
	String tablePath;
	String rowType;
	/**
	 * Set once in the constructor; false when the row name is not a valid node name as written, so
	 * addRow checks it again before adding.
	 */
	boolean rowTypeValid = false;

	public XMLBeansTableBinding( XMLBeansBindingContext ctx, DocumentHolder docHolder,
			String xpath, int writeable )
	{
		super( ctx, docHolder, xpath, writeable );

		// split the XPath into tablePath & rowType
		// path = "/a/b/gr1/gr2/row" -> tablePath="/a/b/gr1/gr2", rowType="row"
		int lastSlash = xpath.lastIndexOf( "/" );
		tablePath = xpath.substring( 0, lastSlash );
		rowType = xpath.substring( lastSlash + 1 );
		try
		{
			throwIfNotValidNodeName( rowType, xpath );
			rowTypeValid = true;
		}
		catch( XMLException e )
		{
			rowTypeValid = false;	// rowType could include substitution
		}
	}

	@Override
	public List getRows() throws ValueException
	{
		return getXMLObjectList( getXMLBean() );
	}
	

	@Override
	public Object addRow() throws ValueException
	{
		try
		{
			if( !rowTypeValid )
				throwIfNotValidNodeName(
						rowType,
						getXPath_substituted( ctx.getHeadlessUserState() ) );

			// The table path is substituted on its own, then queried with the create flag set to
			// true so that the parent exists before the row is added under it.
			String repTablePath = ctx.replaceFieldValues( ctx.getHeadlessUserState(), tablePath );
			XmlObject tableRoot = queryNode( getXMLBean(), repTablePath, true );
			return addNode( tableRoot, rowType );
		}
		catch( Exception e )
		{
			throw new ValueException( e.getMessage() );
		}
	}


	@Override
	public void deleteRow( Object rowPointer ) throws ValueException
	{
		// A pointer that is not an XmlObject is ignored without error.
		if( rowPointer instanceof XmlObject )
		{
			try
			{
				Node node = ((XmlObjectBase)rowPointer).getDomNode();
				Node parent = node.getParentNode();
				parent.removeChild( node );
			}
			catch( XmlValueDisconnectedException e )
			{
				throw new ValueException( "Element has already been deleted" );
			}
		}
	}
}
