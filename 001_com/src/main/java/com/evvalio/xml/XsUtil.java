package com.evvalio.xml;

import com.evvalio.common.StringUtil;
import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.xml.XmlBeans.XbNavigator;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import org.w3c.dom.Node;

/**
 * Static helpers over the schema model: reading and compiling schemas (with XmlBeans), finding
 * types and elements, and describing fields.
 */
public class XsUtil
{
	private static final XsNavigator navigator = new XbNavigator();

	//----------------------------------------------------------------------
	// Reading schemas
	//----------------------------------------------------------------------

	/**
	 * Reads the schema held in a DOM node (e.g. in a WSDL), and what it imports and includes.
	 */
	public static SchemaTextSet getSchemaTextSet(Node node, String baseUri, boolean makeURIsAbsolute, boolean doIncludes)
			throws IOException, URISyntaxException, XMLException
	{
		return navigator.getSchemaTextSet(node, baseUri, makeURIsAbsolute, doIncludes);
	}

	/**
	 * Reads the schema at the location, and what it imports and includes.
	 */
	public static SchemaTextSet getSchemaTextSet(URL xsdLocation, boolean makeURIsAbsolute, boolean doIncludes)
			throws IOException, URISyntaxException, XMLException
	{
		return navigator.getSchemaTextSet(xsdLocation, makeURIsAbsolute, doIncludes);
	}

	public static XsSchema loadSchema(SchemaTextSet textSet) throws XMLException
	{
		return navigator.loadSchema(textSet);
	}

	//----------------------------------------------------------------------
	// Finding types and elements
	//----------------------------------------------------------------------

	/**
	 * @return the global element with the name, or null
	 */
	public static XsSchemaField findDocumentElement(XsSchema schema, QName name)
	{
		return schema.findField(XsTypeIdentifier.makeTypePath(name, XsTypeIdentifier.GLOBAL_ELEMENT));
	}

	/**
	 * @return the named type (of the schema or built in), or null
	 */
	public static XsSchemaType findType(XsSchema schema, QName typeName)
	{
		return schema.findType(XsTypeIdentifier.makeTypePath(typeName, XsTypeIdentifier.COMPLEX_TYPE));
	}

	public static int getTypeCount(XsSchema schema, boolean xsdTypes, boolean documentTypes, boolean attributeTypes,
			boolean globalTypes, boolean anonymousTypes)
	{
		return schema.getTypes(xsdTypes, documentTypes, attributeTypes, globalTypes, anonymousTypes).length;
	}

	/**
	 * @return the types that derive from a built-in simple type, so can hold a value
	 */
	public static XsSchemaType[] getTypesThatHoldValues(XsSchemaType[] types)
	{
		ArrayList<XsSchemaType> result = new ArrayList<XsSchemaType>();
		for (XsSchemaType type : types)
		{
			if (type.getSimpleXsType() != null)
				result.add(type);
		}
		return result.toArray(new XsSchemaType[result.size()]);
	}

	public static XsTypeIdentifier[] makeTypeQNamePaths(XsSchemaType[] types)
	{
		XsTypeIdentifier[] paths = new XsTypeIdentifier[types.length];
		for (int i = 0; i < types.length; i++)
			paths[i] = types[i].getTypePath();
		return paths;
	}

	//----------------------------------------------------------------------
	// Type facts
	//----------------------------------------------------------------------

	/**
	 * @return the XsTypes code of the built-in simple type the type derives from, or 0 when there
	 *         is none (a complex type)
	 */
	public static int getSimpleXsTypeCode(XsSchemaType type)
	{
		XsSchemaType simple = type.getSimpleXsType();
		return simple == null ? 0 : simple.getTypeCode();
	}

	/**
	 * @return the length facet if set, else the maxLength facet, else null
	 */
	public static Integer getMaxLengthForEbase(XsSchemaType type)
	{
		Integer length = type.getFacetLength();
		return length != null ? length : type.getFacetMaxLength();
	}

	/**
	 * @return the length facet if set, else the minLength facet, else null
	 */
	public static Integer getMinLengthForEbase(XsSchemaType type)
	{
		Integer length = type.getFacetLength();
		return length != null ? length : type.getFacetMinLength();
	}

	//----------------------------------------------------------------------
	// Fields
	//----------------------------------------------------------------------

	/**
	 * A field repeats when its maxOccurs is unbounded (null) or more than one.
	 */
	public static boolean isFieldRepeating(XsSchemaField field)
	{
		BigInteger maxOccurs = field.getMaxOccurs();
		return maxOccurs == null || maxOccurs.compareTo(BigInteger.ONE) > 0;
	}

	/**
	 * @return the field's name as shown in a tree: prefixed when the resolver knows its namespace,
	 *         and with a leading '@' for an attribute
	 */
	public static String xsSchemaFieldToString(XsSchemaField field, XMLReverseNamespaceResolver resolver)
	{
		QName qname = field.getQName();
		String prefix = null;
		if (resolver != null && !StringUtil.isStringNullOrEmpty(qname.getNamespaceURI()))
			prefix = resolver.reverseNamespaceLookup(qname.getNamespaceURI());
		return (field.isAttribute() ? "@" : "") + (StringUtil.isStringNullOrEmpty(prefix) ? "" : prefix + ":")
				+ qname.getLocalPart();
	}

	public static boolean validateField(XsSchemaField field)
	{
		return validateField_error(field).length == 0;
	}

	/**
	 * Checks a field of a user-built document: its name must be a valid XML name, and an attribute
	 * can hold no other fields and cannot repeat.
	 *
	 * @return the faults found; none for a valid field
	 */
	public static String[] validateField_error(XsSchemaField field)
	{
		ArrayList<String> errors = new ArrayList<String>();
		String name = field.getQName().getLocalPart();
		if (name == null || !name.matches("[\\p{L}_][\\p{L}\\p{N}_.\\-]*"))
			errors.add("'" + name + "' is not a valid XML name");
		if (field.isAttribute())
		{
			if (field.getType().getFields().length > 0)
				errors.add("An attribute cannot contain other fields");
			if (isFieldRepeating(field))
				errors.add("An attribute cannot repeat");
		}
		return errors.toArray(new String[errors.size()]);
	}

	/**
	 * @return a tree whose root holds the field, below it its child fields, and so on; a type is
	 *         not expanded again inside itself
	 */
	public static Tree makeTree(XsSchemaField field)
	{
		Tree tree = new Tree();
		addFieldNode(tree.getRoot(), field, new HashSet<QName>());
		return tree;
	}

	private static void addFieldNode(TreeNode parent, XsSchemaField field, Set<QName> typesOnPath)
	{
		TreeNode node = parent.addChild(field);
		XsSchemaType type = field.getType();
		QName typeName = type.getTypeName();
		if (typeName == null || typesOnPath.add(typeName))
		{
			XsSchemaField[] children = type.getFields();
			for (XsSchemaField child : children)
				addFieldNode(node, child, typesOnPath);
			if (typeName != null)
				typesOnPath.remove(typeName);
		}
	}
}
