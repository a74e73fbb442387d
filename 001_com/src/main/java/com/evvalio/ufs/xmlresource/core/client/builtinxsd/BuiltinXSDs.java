/*
 * Lazily created, single shared set of bundled XSD files for standard namespaces. It is loaded
 * from builtinxsd.properties beside this class and looked up by the RES_ names. getInstance is
 * synchronized, so concurrent first calls create one instance; a load failure throws IOException
 * and leaves the singleton unset.
 */
package com.evvalio.ufs.xmlresource.core.client.builtinxsd;

import com.evvalio.common.ResourceFileset;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contains standard XSD files for other namespaces
 */
public class BuiltinXSDs extends ResourceFileset
{
	public static String RES_SOAP11_ENV = "soapenv11";
	public static String RES_SOAP12_ENV = "soapenv12";
	public static String RES_NAMESPACE = "namespace";
	public static String RES_SOAPENC = "soapenc";
		
	private static BuiltinXSDs singleton = null;
	
	public synchronized static BuiltinXSDs getInstance() throws IOException
	{
		if (singleton == null)
		{
			singleton = new BuiltinXSDs();
		}
		
		return singleton;
	}
	
	private BuiltinXSDs() throws IOException
	{
		super(BuiltinXSDs.class, null);
		InputStream stream = getClass().getResourceAsStream("builtinxsd.properties");		
		load(stream);
	}
	
	public String getXSDURI(String name)
	{
		// The URI is stored under the two-part key of the resource name followed by "uri".
		return super.getPropertyValue(new String[] {name, "uri"});
	}
}
