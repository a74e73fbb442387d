/*
 * Declares lookups over a loaded schema: a filtered listing of types, search for fields and types
 * by XsTypeIdentifier, and its namespaces.
 */
package com.evvalio.xml;

public interface XsSchema
{
	public XsSchemaType[] getTypes(boolean getSimple, boolean getComplex, boolean includeAnonymous, boolean includeGlobals, boolean includeBuiltIn);

	public XsSchemaField findField(XsTypeIdentifier identifier);

	public XsSchemaType findType(XsTypeIdentifier identifier);

	public String[] getNamespaces();
}
