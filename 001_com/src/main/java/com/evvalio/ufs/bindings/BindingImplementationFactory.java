/*
 * Creates resource binding implementations by type name, where "XB" is the only recognised type.
 * The implementation class is loaded by name on first use and cached in a static field, and each
 * successful call returns a new instance.
 */
package com.evvalio.ufs.bindings;

import java.text.MessageFormat;

public class BindingImplementationFactory
{
	private static String xbName = "XB";
	private static Class xbClass = null;

	private static void initialise() throws BindingException
	{
		// The class is looked up only once; later calls reuse the cached Class.
		if(xbClass == null)
		{
			/* load the binding implementation class by name */
			try
			{
				String xbClassName = "com.evvalio.ufs.xmlresource.core.server.binding.XMLBeansBindingImplementation";
				xbClass = Class.forName(xbClassName);
			}
			catch(Exception e)
			{
				throw new BindingException("XMLBeans Binding Context not found");
			}
		}
	}

	public static BindingImplementation makeImplementation(String bindingType) throws BindingException
	{
		// Loading runs before the type check, so if the class cannot be found even an unknown type
		// fails with the not found message.
		initialise();
		try
		{
			// A null bindingType throws NullPointerException here, which the catch below wraps as
			// a failed instantiation.
			if(bindingType.equals(xbName))
			{
				return (BindingImplementation)xbClass.newInstance();
			}
		}
		catch(Exception e)
		{
			String msg = MessageFormat.format("Failed to instantiate binding context \"{0}\"", bindingType);
			throw new BindingException(msg, e);
		}

		// Reached for any type other than "XB", for example "XML".
		String msg = MessageFormat.format("Failed to instantiate binding context \"{0}\".  Unknown type", bindingType);
		throw new BindingException(msg);
	}
}
