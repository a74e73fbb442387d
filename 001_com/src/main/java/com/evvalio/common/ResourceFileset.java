package com.evvalio.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class contains a multilevel properties file and the path of its resources.
 */
public class ResourceFileset  extends MultiLevelProperties
{
	private Class resourceBase;
	private String basePath;
	/**
	 * Shared by every instance, so changing it changes the key suffix for all filesets.
	 */
	public static String resSuffix = "res";
	
	/**
	 * The constructor of the fileset.
	 * @param resourceBase the class used to load the resources.
	 * @param basePath the base path of its resources.
	 */
	public ResourceFileset(Class resourceBase, String basePath)
	{
		this.resourceBase = resourceBase;
		this.basePath = basePath;
	}
	
	/**
	 * Get an input stream of the given resource.
	 * @param name the name of the resource.
	 * @return the correspondent input stream.
	 */
	public InputStream getResourceInputStream(String name)
	{
		// The resource name is stored under the two-level key of name and resSuffix; a missing key
		// gives null.
		String resname = getPropertyValue(new String[] {name,resSuffix});
        if(resname==null)
        {
        	return null;
        }
        
        String file = basePath == null ? resname : basePath+ "/" + resname;
        // Class.getResourceAsStream resolves a relative path against that class's package, while a
        // leading "/" makes it absolute; a missing resource gives null.
        return resourceBase.getResourceAsStream(file);
	}
	
	/**
	 * Read a text file.
	 * @param name the file name.
	 * @return the text string of the read file.
	 * @throws IOException if an I/O error happens.
	 */
	public String getResourceText(String name) throws IOException
	{
		InputStream stream = getResourceInputStream(name);
		if(stream==null)
			return null;
		
		String s = StringUtil.fromInputStream(stream);
		stream.close();
		
		return s;
	}
}
