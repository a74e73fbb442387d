/*
 * Declares the view of one schema attribute or element: its kind, name, whether it is global or a
 * reference, occurrence bounds, type, default value, nillability and sample XML.
 */
package com.evvalio.xml;

import java.math.BigInteger;

import javax.xml.namespace.QName;

public interface XsSchemaField
{
	public boolean isAttribute();

	public boolean isElement();

	public boolean isGlobal();

	public QName getQName();

	public boolean isReferenceElement();

	public XsTypeIdentifier getQNamePath();

	public BigInteger getMinOccurs();

	public BigInteger getMaxOccurs();

	public XsSchemaType getType();

	public String getDefaultValue();

	public String getSampleXML(boolean nested);

	public boolean isNillable();
}
