/*
 * Typed access to the adapter property map for the HTTP parameter name, stored under the key PARAM
 * beside the inherited URL and request/response document keys.
 */
package com.evvalio.ufs.xmlresource.adapters.param;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.adapters.reqres.ReqResXMLAdapterProp;

import java.util.HashMap;

public class ParamXMLAdapterProp extends ReqResXMLAdapterProp
{
	public static final String PARAM = "PARAM";

   public ParamXMLAdapterProp(HashMap properties)
   {
      super(properties);
   }

   public void setParameterName(String param)
   {
      setProperty(PARAM, param);
   }

   public String getParameterName()
   {
      return getProperty(PARAM);
   }

   /**
    * Resolves the name through getSubstitutedProperty with the user state and field resolver;
    * ParamXMLAdapter uses this form at call time, while the panel uses the raw getter.
    */
   public String getParameterName(HeadlessUserState state, FieldResolver fr)
		throws InvalidSubstitutionException
   {
      return getSubstitutedProperty(state, PARAM, fr);
   }
}
