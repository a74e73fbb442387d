/*
 * Accepts names ending in "xml" so ProcessACXML lists only such files.
 */
package com.evvalio.ufs.external;

import java.io.File;
import java.io.FilenameFilter;

public class XMLFilenameFilter implements FilenameFilter 
{
 
    public boolean accept(File dir,
                          String name) 
    {
  // Case-sensitive, no dot required: "a.XML" fails, "axml" passes.
  return(name.endsWith("xml"));
 
    } 

  public boolean accept() {
   return(false);  
  }
}
