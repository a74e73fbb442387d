/*
 * Declares a pluggable step that fills an XMLBeans TypeSystemHolder from XsSchemaNode roots.
 */
package com.evvalio.xml;

import org.apache.xmlbeans.impl.inst2xsd.util.TypeSystemHolder;

public interface XsTextGeneratorStrategy
{
	public void processDoc(XsSchemaNode[] roots, TypeSystemHolder holder);
}
