/*
 * Exports one global transport selection item to a file under a target directory, creating each
 * directory on the item's slash-separated path along the way. Each of those directories also gets
 * a properties record saved through saveEbaseFile. The list passed to the constructor is shared
 * state that records which directory paths already have a record, so processors sharing one list
 * save each directory once. The export runs inside the constructor, right after the superclass is
 * set up.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.transport.EbaseProperties;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GlobalTransportProcessor extends TransportProcessor
{
    private ArrayList list;
    
    public GlobalTransportProcessor (IUFSServletContextProxy proxyIn, String user, GlobalTransportSelectionItem item, String directory, ArrayList list) throws UFSXMLException, FormException
    {
        super (proxyIn,user,item);
        this.list=list;
        exportItem (item,directory);
    }
    
    private void exportItem (GlobalTransportSelectionItem item, String directory) throws UFSXMLException, FormException
    {
        String filename = directory + "/" + item.getFilePath();
        String[] split = item.getFilePath().split("/");
        StringBuffer path = new StringBuffer();
        path.append(directory);
        // Every segment except the last is a directory. For example, directory "/out" with file
        // path "a/b/c.xml" creates "/out/a" and then "/out/b", and then writes "/out/a/b/c.xml".
        for (int i=0;i<split.length-1;i++)
        {
            path.append("/").append(split[i]);
            File dirPath = new File(path.toString());
            if (!dirPath.exists())
            {
                 // mkdir makes only one level, which is enough because earlier iterations have
                 // already created the parent.
                 if (!dirPath.mkdir()) throw new FormException ("Error creating directory : " + path.toString());
            }
            // This is called whether or not the directory was just created, so an existing
            // directory still gets a record unless the shared list already holds its path.
            saveEbaseFile(path.toString());
        }
        exportToFile (filename, true);
        
    }
    
    private void saveEbaseFile(String path) throws FormException
    {
        if (!list.contains(path))
        {
        	// The last path segment is used as the version, so "/out/a/b" gives "b".
        	String version = path.substring(path.lastIndexOf("/")+1,path.length());
        	EbaseProperties ebase = new EbaseProperties (path,version,false,getUser());
        	try
        	{
        		ebase.save();
        	}
        	catch (IOException io)
        	{
        		throw new FormException (io.getMessage());
        	}
            // The path is recorded only after a successful save, so a failed save is tried again
            // for a later item.
            list.add(path.toString());
        }
    }
    
}
