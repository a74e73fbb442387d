/*
 * Calls ListToTable's READ with a proxy request that answers getFieldValue from a map and returns
 * null for any other method. It checks the count string that READ returns.
 */
package com.evvalio.ufs.customresources;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.mapping.ResourceRequestInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The list resource's READ command, with its LIST_NAME and DELIMETER fields as a form hands them over.
 */
public class ListToTableTest
{
	@Test
	public void aPipeSeparatesTheElements() throws Exception
	{
		final Map<String, String> fields = new HashMap<String, String>();
		fields.put("LIST_NAME", "red|green|blue");
		// Read as a regular expression, a pipe matches the empty string, so the expected 3 holds
		// only when the delimiter is taken as a plain character.
		fields.put("DELIMETER", "|");
		Object request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ResourceRequestInterface.class },
		        new InvocationHandler()
		        {
			        public Object invoke(Object proxy, Method m, Object[] args)
			        {
				        return m.getName().equals("getFieldValue") ? fields.get(args[0]) : null;
			        }
		        });
		assertEquals("3", new ListToTable().execute((ResourceRequestInterface) request, "READ"));
	}
}
