/*
 * Adapts an XsSchemaNode so that it can be handed out both as a field and as its own type. On
 * every call it resolves the node's type QName against the optional XsSchema, and no result is
 * cached. When the resolved type reports type code 0, that type supplies the fields; otherwise
 * each child node is converted through XsModelConverter.makeXsField. Sample XML is built from
 * those fields, and the facet getters, getDefaultValue and getQNamePath throw
 * UnsupportedOperationException.
 */
package com.evvalio.xml;

import java.math.BigInteger;

import javax.xml.namespace.QName;

public class XsSchemaNodeWrapper implements XsSchemaField, XsSchemaType
{
	/**
	 * Supplies the name, occurrence bounds, nillability, children and type QName for both the
	 * field view and the type view.
	 */
	private XsSchemaNode xsNode;
	/**
	 * May be null; in that case getXSType finds no type, so getTypeCode gives 0 and getFields uses
	 * the node's own children.
	 */
	private XsSchema schema;
		
	public XsSchemaNodeWrapper(XsSchemaNode xsNode, XsSchema schema)
	{
		this.xsNode = xsNode;
		this.schema = schema;
	}
	
	public XsSchemaNode getDocumentNode() { return xsNode; }
	
	public boolean isAttribute() { return xsNode.isAttribute(); }
	public boolean isElement() { return xsNode.isElement(); }
	public boolean isGlobal() { return false; }
	public boolean isReferenceElement() { return false; }
	public QName getQName() { return xsNode.getQName(); }
	
	public BigInteger getMinOccurs() { return xsNode.getMinOccurs(); }
	public BigInteger getMaxOccurs() { return xsNode.getMaxOccurs(); }
	/**
	 * Returns the wrapper itself, so the field's type shares the same node, children and type
	 * lookup.
	 */
	public XsSchemaType getType() { return this; }

	public boolean isNillable()
	{
		return xsNode.isNillable();
	}
	
	/** See usesChildFields */
	public XsSchemaField[] getFields() {
		// A resolved type whose code is 0 takes over the field list, so the node's own children
		// are ignored in that case.
		XsSchemaType type = getXSType();
		// A referenced type with type code 0 supplies the fields itself
		if (type != null && type.getTypeCode() == 0)
			return type.getFields();
		// Children are converted in their stored order, so field order follows the order in which
		// addChild was called.
		XsSchemaNode[] children = xsNode.getChildren();
		XsSchemaField[] childFields = new XsSchemaField[children.length];
		for (int i = 0; i < children.length; i++)
		{
			childFields[i] = XsModelConverter.makeXsField(children[i], schema);
		}

		return childFields;
	}

	/** if code is "0", this means inner children come from somewhere else... */
	public boolean usesChildFields() {
		XsSchemaType type = getXSType();
		// Gives the inverse of the branch in getFields: it is true exactly when getFields builds
		// its result from the node's children.
		return type == null || type.getTypeCode() != 0;
	}

	private XsSchemaType getXSType() {
		QName typeqname = xsNode.getTypeQName();
		// Needs both a type QName and a schema, and always looks the name up as a complex-type
		// path; getTypeQName throws a RuntimeException when the node's identifier has more than
		// one QName, and that exception propagates from here.
		return (typeqname != null && schema != null ? schema.findType(XsTypeIdentifier.makeTypePath(typeqname, XsTypeIdentifier.COMPLEX_TYPE)) : null);
	}
	
	public QName getTypeName() { return xsNode.getTypeQName(); }
	public XsTypeIdentifier getTypePath() { return XsTypeIdentifier.makeTypePath(getTypeName(), XsTypeIdentifier.COMPLEX_TYPE); }
	
	public XsSchemaType getSimpleXsType()
	{
		XsSchemaType type = getXSType();
		if (type == null)
		{
			return null;
		}
		return type.getSimpleXsType();
	}
	
	public int getTypeCode()
	{
		XsSchemaType type = getXSType();
		// Returns 0 when no type resolves, so callers cannot tell an unresolved node from a
		// resolved type with code 0; only getFields and usesChildFields make that distinction.
		return (type == null ? 0 : type.getTypeCode());
	}

	public String getSampleXML(boolean descriptions)
	{
		StringBuffer buffer = new StringBuffer();
		getSampleXML(buffer, descriptions);
		return buffer.toString();
	}
	
	public void getSampleXML(StringBuffer buffer, boolean descriptions)
	{
		String nodeText = xsNode.getQName().getLocalPart();
		XsSchemaField[] childFields = getFields();
		buffer.append('<');
		buffer.append(nodeText);
		// Set by any child that is not an attribute during the first pass; the second pass writes
		// only the children whose isElement is true.
		boolean childElementsExist = false;
		for (int i = 0; i < childFields.length; i++)
		{
			XsSchemaField childField = childFields[i];
			if (childField.isAttribute())
			{
				buffer.append(" @");
				buffer.append(childField.getQName().getLocalPart());
				buffer.append("=\"#?\"");				
			}
			else
				childElementsExist = true;
		}
		if (childElementsExist)
		{
			buffer.append('>');
			buffer.append('\n');
			for (int i = 0; i < childFields.length; i++)
			{
				XsSchemaField childField = childFields[i];
				if (childField.isElement())
				{
					buffer.append(childField.getSampleXML(descriptions));
					// A child's text may or may not end with a newline, so one is added when
					// missing to keep each child on its own line.
					if (buffer.charAt(buffer.length() - 1) != '\n')
						buffer.append('\n');
				}
			}
			buffer.append("</");
			buffer.append(nodeText);
			buffer.append('>');			
		}
		else
		{
			// Reached when the node has no children or only attributes, so the attributes stay
			// inside a self-closing tag.
			buffer.append("/>");
		}
	}

	//XsSchemaField methods
	public String getDefaultValue() { throw new UnsupportedOperationException("getDefaultValue not implemented"); }
	public XsTypeIdentifier getQNamePath() { throw new UnsupportedOperationException("getQNamePath not implemented"); }
		
	public Integer getFacetLength() { throw new UnsupportedOperationException("getFacetLength not implemented"); }
	public Integer getFacetMinLength() { throw new UnsupportedOperationException("getFacetMinLength not implemented"); }
	public Integer getFacetMaxLength() { throw new UnsupportedOperationException("getFacetMaxLength not implemented"); }
	public String getFacetMinExclusive() { throw new UnsupportedOperationException("getFacetMinExclusive not implemented"); }
	public String getFacetMinInclusive() { throw new  UnsupportedOperationException("getFacetMinInclusive not implemented"); }
	public String getFacetMaxInclusive() { throw new  UnsupportedOperationException("getFacetMaxInclusive not implemented"); }
	public String getFacetMaxExclusive() { throw new  UnsupportedOperationException("getFacetMaxExclusive not implemented"); }
	public Integer getFacetTotalDigits() { throw new UnsupportedOperationException("getFacetTotalDigits not implemented"); }
	public String[] getFacetPatterns() { throw new UnsupportedOperationException("getFacetPatterns not implemented"); }
	public Integer getFacetFractionDigits() { throw new UnsupportedOperationException("getFacetFractionDigits not implemented"); }
}
