package com.evvalio.xml;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Helper for going between the low-level XsModel structure and an XsSchemaNode structure.
 *
 */
public class XsModelConverter
{
	/**
	 * Converts the supplied root node, resolved against the schema, into a fully
	 * expanded XsSchemaNode structure.
	 * @param rootnode the schema node to start from.
	 * @param schema the previously imported Xml schema model.
	 * @return the expanded XsSchemaNode structure, or null if a referenced field
	 * cannot be found in the schema.
	 */
	public static XsSchemaNode convertToXsSchemaNodeStructure(XsSchemaNode rootnode,XsSchema schema)
	{
		XsSchemaField field = makeXsField(rootnode,schema);
		return field == null ? null : makeXsSchemaNode(field,true);
	}
	
	/**
	 * Provides an XsSchemaField for the supplied XsSchemaNode: reference nodes are
	 * looked up in the schema, all others are wrapped in an XsSchemaNodeWrapper.
	 */
	public static XsSchemaField makeXsField(XsSchemaNode xsNode,XsSchema schema)
	{
		QName name = xsNode.getQName();
		// A reference node with a null schema cannot be looked up, so it is wrapped like any other
		// node.
		if ( xsNode.isRef() && schema != null)
		{
			return schema.findField(XsTypeIdentifier.makeTypePath(name,1));
		}
		else
		{
			return new XsSchemaNodeWrapper(xsNode,schema);
		}
	}
	
	public static XsSchemaNode makeXsSchemaNode(XsSchemaField field,boolean expand)
	{
		// Without expand the sets stay null. This is only possible because _makeXsSchemaNode
		// touches them only when expand is true.
		Set seenTypes = expand ? new HashSet() : null;
		Set seenFields = expand ? new HashSet() : null;
		return _makeXsSchemaNode(field,expand,seenTypes,seenFields);
	}
	
	private static XsSchemaNode _makeXsSchemaNode(XsSchemaField xsSchemaField,boolean expand,Set seenTypes,Set seenFields)
	{
		XsSchemaNode node = new XsSchemaNode(xsSchemaField.getQName());
		node.setMaxOccurs(xsSchemaField.getMaxOccurs());
		node.setMinOccurs(xsSchemaField.getMinOccurs());
		node.setNillable(xsSchemaField.isNillable());
		if (xsSchemaField.isAttribute())
		{
			node.setNodeType(XsSchemaNode.ATTRIBUTE);
		}
		// If a field reports both attribute and element, element wins because it is set last.
		if (xsSchemaField.isElement())
		{
			node.setNodeType(XsSchemaNode.ELEMENT);
		}
		XsSchemaType xsType = xsSchemaField.getType();
		XsSchemaType xsBaseType = xsType.getSimpleXsType();
		// The identifier stored is the field type's own path, set only when that type has a simple
		// base type.
		if ( xsBaseType != null )
		{
			node.setTypeIdentifier(xsType.getTypePath());
		}
		if (expand)
		{
			QName typeName = xsType.getTypeName();
			// Only reference elements are tracked by name. Other fields are checked through their
			// type, and a type without a name is never blocked.
			QName fieldName = xsSchemaField.isReferenceElement() ? xsSchemaField.getQName() : null;
			// the seen sets stop endless expansion of recursive types and reference elements
			boolean fieldAdded = fieldName == null || seenFields.add(fieldName);
			if ( fieldAdded && (typeName == null || seenTypes.add(typeName) ) )
			{
				XsSchemaField[] children = xsType.getFields();
				for (int i = 0; i < children.length; i++)
				{
					XsSchemaField xsChildField = children[i];
					XsSchemaNode newNode = _makeXsSchemaNode(xsChildField, expand, seenTypes, seenFields);
					node.addChild(newNode);
				}
				// Removing the entries after the children are built means only ancestors block
				// expansion. The same type can still be expanded in sibling branches.
				seenFields.remove(fieldName);
				seenTypes.remove(typeName);
			}
			else if (fieldAdded)
			{
				seenFields.remove(fieldName);
			}
		}
		return node;
	}
}
