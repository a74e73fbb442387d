package com.evvalio.ufs.xmlresource.core.server.binding;

import com.evvalio.ufs.bindings.Binding;
import com.evvalio.ufs.bindings.DocumentHolder;
import com.evvalio.ufs.bindings.ValueException;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XPathExpression;
import com.evvalio.xml.XPathUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the XML resource bindings: binds a form field, table or column to the node(s) an XPath
 * selects in a document of the resource. The XPath may hold field substitutions and $variables
 * (form field values) and uses the resource's namespace prefixes. Nodes missing on write are
 * created along a simple path of element/attribute steps.
 */
public abstract class XMLBeansBinding implements Binding
{
	protected XMLBeansBindingContext ctx;
	protected DocumentHolder docHolder;
	protected String xpath;
	protected int writeable;

	public XMLBeansBinding( XMLBeansBindingContext ctx, DocumentHolder docHolder, String xpath, int writeable )
	{
		this.ctx = ctx;
		this.docHolder = docHolder;
		this.xpath = xpath;
		this.writeable = writeable;
	}

	/** the document this binding works on */
	protected XmlObject getXMLBean()
	{
		return (XmlObject)docHolder.getDocument();
	}

	protected String getXPath_substituted( HeadlessUserState state ) throws InvalidSubstitutionException
	{
		return ctx.replaceFieldValues( state, xpath );
	}

	/** the text of the bound node below context, null when there is none */
	protected Object getValue( XmlObject context ) throws ValueException
	{
		try
		{
			XmlObject node = queryNode( context, false );
			if( node == null )
				return null;
			XmlCursor cursor = node.newCursor();
			try { return cursor.getTextValue(); } finally { cursor.dispose(); }
		}
		catch( ValueException e ) { throw e; }
		catch( Exception e ) { throw new ValueException( e.getMessage() ); }
	}

	/**
	 * Writes the value to the bound node below context, creating it when needed. An empty value
	 * removes the node, writes it empty or marks it nil, as the field's write option says.
	 */
	protected void setValue( XmlObject context, Object value ) throws ValueException
	{
		try
		{
			String text = value == null ? null : value.toString();
			boolean empty = text == null || text.length() == 0;
			if( empty && writeable == XMLResourceField.DELETE )
			{
				XmlObject node = queryNode( context, false );
				if( node != null )
				{
					Node dom = node.getDomNode();
					if( dom instanceof Attr )
						((Attr)dom).getOwnerElement().removeAttributeNode( (Attr)dom );
					else
						dom.getParentNode().removeChild( dom );
				}
				return;
			}
			XmlObject node = queryNode( context, true );
			XmlCursor cursor = node.newCursor();
			try { cursor.setTextValue( empty ? "" : text ); } finally { cursor.dispose(); }
			if( empty && writeable == XMLResourceField.NILLABLE && node.getDomNode() instanceof Element )
				((Element)node.getDomNode()).setAttributeNS( XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi:nil", "true" );
		}
		catch( ValueException e ) { throw e; }
		catch( Exception e ) { throw new ValueException( e.getMessage() ); }
	}

	protected XmlObject queryNode( XmlObject context, boolean create ) throws Exception
	{
		return queryNode( context, getXPath_substituted( ctx.getHeadlessUserState() ), create );
	}

	/**
	 * The first node the path selects below context; with create, the missing steps of the path are
	 * added (only for plain steps: prefix:name or @name).
	 */
	protected XmlObject queryNode( XmlObject context, String path, boolean create ) throws Exception
	{
		List nodes = evaluate( context.getDomNode(), path );
		if( !nodes.isEmpty() )
			return toXmlObject( (Node)nodes.get( 0 ) );
		if( !create )
			return null;
		Node node = context.getDomNode();
		String[] steps = path.split( "/" );
		for( int i = 0; i < steps.length; i++ )
		{
			String step = steps[i];
			if( step.length() == 0 )
				continue;
			List found = evaluate( node, step );
			if( !found.isEmpty() )
			{
				node = (Node)found.get( 0 );
				continue;
			}
			throwIfNotValidNodeName( step.startsWith( "@" ) ? step.substring( 1 ) : step, path );
			if( step.startsWith( "@" ) )
			{
				String name = step.substring( 1 );
				((Element)node).setAttributeNS( namespaceOf( name ), name, "" );
				node = ((Element)node).getAttributeNodeNS( namespaceOf( name ), localName( name ) );
			}
			else
				node = appendElement( node, step );
		}
		return toXmlObject( node );
	}

	/** the nodes the binding's path selects below context */
	protected List getXMLObjectList( XmlObject context ) throws ValueException
	{
		try
		{
			List nodes = evaluate( context.getDomNode(), getXPath_substituted( ctx.getHeadlessUserState() ) );
			List result = new ArrayList();
			for( int i = 0; i < nodes.size(); i++ )
				result.add( toXmlObject( (Node)nodes.get( i ) ) );
			return result;
		}
		catch( Exception e )
		{
			throw new ValueException( e.getMessage() );
		}
	}

	/** adds a new element named name as the last child of parent */
	protected XmlObject addNode( XmlObject parent, String name ) throws XMLException
	{
		throwIfNotValidNodeName( name, name );
		return toXmlObject( appendElement( parent.getDomNode(), name ) );
	}

	/**
	 * A row or new node must be a plain (optionally prefixed) element name, not an expression.
	 */
	protected void throwIfNotValidNodeName( String name, String path ) throws XMLException
	{
		if( !name.matches( "([\\p{L}_][\\w.\\-]*:)?[\\p{L}_][\\w.\\-]*" ) )
			throw new XMLException( "Invalid element name " + name + " in XPath " + path );
	}

	// The field and row bindings override these; columns and tables have no single node.
	public XmlObject getNode( boolean create ) throws ValueException
	{
		throw new ValueException( "binding " + xpath + " has no single node" );
	}

	public List getNodes() throws ValueException
	{
		throw new ValueException( "binding " + xpath + " has no node list" );
	}

	private List evaluate( Node node, String path ) throws XMLException
	{
		XPathExpression expr = XPathUtil.getXPath().makeXPathExpression( path, ctx.getNamespaceResolver(), ctx.getVariableResolver() );
		return expr.evaluateNodeList( node );
	}

	private Node appendElement( Node parent, String name )
	{
		Document doc = parent.getNodeType() == Node.DOCUMENT_NODE ? (Document)parent : parent.getOwnerDocument();
		Element e = doc.createElementNS( namespaceOf( name ), name );
		parent.appendChild( e );
		return e;
	}

	private String namespaceOf( String name )
	{
		int colon = name.indexOf( ':' );
		return colon < 0 ? null : ctx.getNamespaceResolver().getNamespaceURI( name.substring( 0, colon ) );
	}

	private static String localName( String name )
	{
		return name.substring( name.indexOf( ':' ) + 1 );
	}

	private static XmlObject toXmlObject( Node node )
	{
		XmlCursor cursor = XmlBeans.nodeToCursor( node );
		try { return cursor.getObject(); } finally { cursor.dispose(); }
	}
}
