package com.evvalio.ufs.designer.client.pages;

import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.util.Iterator;

/**
 * Contains a method to check the page names of a StandaloneComponent being
 * inserted. These names need to be equally valid as the auto-generated and
 * user entered ones, otherwise there will be problems saving.
 * 
 *  
 */

public class PageNameUtility {

	  /**
	   * Assuming a new component is being inserted with the prefix given, check
	   * that its pages will have names which are not too long.
	   * 
	   * @param componentToInsert
	   * @param namePrefix
	   *          The prefix used to derive the names of all pages in the
	   *          component to insert
	   * @return true if all page names fit within the maximum length
	   */
	  public static boolean validateComponentPageNameLengths(StandaloneUFSComponent componentToInsert, String namePrefix) {
	    // The budget is 255 less the prefix and the two-underscore separator; a prefix of "Main"
	    // leaves 249 characters, so a 250-character page name fails. A component with no pages
	    // always passes.
	    int maxLength = 255 - (namePrefix + "__").length();
	    Iterator iter = componentToInsert.getPages().values().iterator();
	    while (iter.hasNext()) {
	      Page page = (Page)iter.next();
	      if (page.getPageName().length() > maxLength)
	        return false;
	    }
	    return true;
	  }


}
