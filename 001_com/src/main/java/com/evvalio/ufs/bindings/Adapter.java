/*
 * Defines an adapter that is initialised with a response map, a transaction resource and a binding
 * resource, and then executes against documents, returning a string.
 */
package com.evvalio.ufs.bindings;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.ResourceRequestInterface;

import java.util.HashMap;

public interface Adapter
{
  public void initialise(HashMap responseHashTable,
	  					 ResourceRequestInterface transactionResource,
						 BindingResource resource) throws FormException;
  public String execute(String word, Documents docs) throws FormException;
}
