/*
 * Checks that a clone of an attribute value whose local value is the Double 1.5 still returns 1.5
 * from getValue.
 */
package com.evvalio.ufs.runtime.controls.value;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A cloned attribute keeps its value.
 */
public class AttributeValueTest
{
	@Test
	public void cloneKeepsADoubleValue()
	{
		AttributeValue value = new AttributeValue("1.5");
		value.setLocalValue(Double.valueOf(1.5));
		assertEquals(Double.valueOf(1.5), ((AttributeValue) value.clone()).getValue());
	}
}
