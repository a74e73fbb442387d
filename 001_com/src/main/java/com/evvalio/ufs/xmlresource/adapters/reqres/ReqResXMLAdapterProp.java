/*
 * Typed access to the adapter property map for the target URL, stored under the key URL, plus the
 * inherited request and response document IDs.
 */
package com.evvalio.ufs.xmlresource.adapters.reqres;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.FieldResolver;

import java.util.HashMap;

public class ReqResXMLAdapterProp extends RequestResponseProp
{
	public static final String URL = "URL";

   public ReqResXMLAdapterProp(HashMap properties)
   {
      super(properties);
   }

   public void setURL(String url)
   {
      setProperty(URL, url);
   }

   public String getURL()
   {
      return getProperty(URL);
   }

   /**
    * ReqResXMLAdapter.execute reads the URL through this substituted form before posting.
    */
   public String getURL(HeadlessUserState state, FieldResolver fr)
		throws InvalidSubstitutionException
   {
      return getSubstitutedProperty(state, URL, fr);
   }
}
