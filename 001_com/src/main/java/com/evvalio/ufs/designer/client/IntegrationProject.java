/*
 * Project named "Integration Services" whose form list the parent builds into a vector named
 * "Services".
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Project;

public class IntegrationProject extends Project
{
	public IntegrationProject(IUFSServletContextProxy servletProxyArg)
		 throws FormException
	{
		super("Integration Services", servletProxyArg, true);
	}
	protected NamedVector getListOfForms(IUFSServletContextProxy servletProxy)
		 throws FormException
	{
	   NamedVector compVector = new NamedVector("Services");
	   return(super.getListOfForms(servletProxy, compVector));
	}
}
