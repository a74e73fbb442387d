/*
 * Declares the type view: child fields, an integer type code, the underlying simple type, the type
 * name and path, and getters for XML Schema facet values.
 */
package com.evvalio.xml;

import javax.xml.namespace.QName;

public interface XsSchemaType
{
	public XsSchemaField[] getFields();
	/**
	 * XsSchemaNodeWrapper treats code 0 as a type whose fields replace a node's own children.
	 */
	public int getTypeCode();
	public XsSchemaType getSimpleXsType();
	public QName getTypeName();
	public XsTypeIdentifier getTypePath();
	
	public Integer getFacetLength();
	public Integer getFacetMinLength();
	public Integer getFacetMaxLength();
	public String getFacetMinExclusive();
	public String getFacetMinInclusive(); 
	public String getFacetMaxInclusive();
	public String getFacetMaxExclusive();
	public Integer getFacetTotalDigits();
	public Integer getFacetFractionDigits();
	public String[] getFacetPatterns();
}
