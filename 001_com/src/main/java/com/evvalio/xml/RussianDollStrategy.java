package com.evvalio.xml;

import java.math.BigInteger;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.impl.inst2xsd.util.Attribute;
import org.apache.xmlbeans.impl.inst2xsd.util.Element;
import org.apache.xmlbeans.impl.inst2xsd.util.Type;
import org.apache.xmlbeans.impl.inst2xsd.util.TypeSystemHolder;

/**
 * Writes each root as a global element whose content is nested inside it as anonymous types (the
 * "Russian doll" design). A node that names a type refers to it; a node with one or more
 * attributes and a simple type gets simple content. A child in another namespace than its parent
 * becomes a global element of its own namespace and is referred to.
 */
public class RussianDollStrategy implements XsTextGeneratorStrategy
{
	private static final QName XS_STRING = new QName(Constants.URI_2001_SCHEMA_XSD, "string");

	public void processDoc(XsSchemaNode[] roots, TypeSystemHolder holder)
	{
		for (int i = 0; i < roots.length; i++)
		{
			Element element = makeElement(roots[i], holder);
			element.setGlobal(true);
			element.setMinOccurs(1);
			element.setMaxOccurs(1);
			holder.addGlobalElement(element);
		}
	}

	private Element makeElement(XsSchemaNode node, TypeSystemHolder holder)
	{
		Element element = new Element();
		element.setName(node.getQName());
		element.setNillable(node.isNillable());
		element.setMinOccurs(node.getMinOccurs() == null ? 1 : node.getMinOccurs().intValue());
		BigInteger max = node.getMaxOccurs();
		element.setMaxOccurs(max == null ? Element.UNBOUNDED : max.intValue());
		element.setType(makeType(node, holder));
		return element;
	}

	private Type makeType(XsSchemaNode node, TypeSystemHolder holder)
	{
		XsSchemaNode[] children = node.getChildren();
		QName typeName = getTypeName(node);
		boolean hasElements = false;
		boolean hasAttributes = false;
		for (int i = 0; i < children.length; i++)
		{
			hasElements |= children[i].isElement();
			hasAttributes |= children[i].isAttribute();
		}
		if (typeName != null && (!hasAttributes || hasElements))
			return namedType(typeName);

		Type type = Type.createUnnamedType(typeName != null ? Type.COMPLEX_TYPE_SIMPLE_CONTENT : Type.COMPLEX_TYPE_COMPLEX_CONTENT);
		if (typeName != null)
			type.setExtensionType(namedType(typeName));
		type.setTopParticleForComplexOrMixedContent(Type.PARTICLE_SEQUENCE);
		for (int i = 0; i < children.length; i++)
		{
			XsSchemaNode child = children[i];
			if (child.isAttribute())
			{
				Attribute attribute = new Attribute();
				attribute.setName(child.getQName());
				QName attributeType = getTypeName(child);
				attribute.setType(namedType(attributeType == null ? XS_STRING : attributeType));
				attribute.setOptional(!child.isMandatory());
				type.addAttribute(attribute);
			}
			else if (typeName == null)
			{
				Element element = makeElement(child, holder);
				if (!child.getQName().getNamespaceURI().equals(node.getQName().getNamespaceURI()))
				{
					Element global = new Element();
					global.setName(element.getName());
					global.setType(element.getType());
					global.setGlobal(true);
					holder.addGlobalElement(global);
					element.setRef(global);
				}
				type.addElement(element);
			}
		}
		return type;
	}

	/**
	 * @return the node's type when it names one type (not a nested anonymous type), else null
	 */
	private static QName getTypeName(XsSchemaNode node)
	{
		XsTypeIdentifier id = node.getTypeIdentifier();
		if (id == null)
			return null;
		if (id.size() != 1 || id.getStartType() != XsTypeIdentifier.COMPLEX_TYPE || id.getQName(0) == null)
			return XS_STRING;
		return id.getQName(0);
	}

	private static Type namedType(QName name)
	{
		Type type = Type.createNamedType(name, Type.SIMPLE_TYPE_SIMPLE_CONTENT);
		type.setGlobal(true);
		return type;
	}
}
