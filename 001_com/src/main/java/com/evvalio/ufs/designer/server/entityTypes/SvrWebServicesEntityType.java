/*
 * Exposes the web-services configuration as one designer entity. Loading builds a WebServices from
 * the proxy alone and ignores the entity, and saving calls saveWebServices. Every designer update
 * first asks the element factory to redeploy all web services.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.integration.WebServices;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;

public class SvrWebServicesEntityType extends SvrEntityType {

	/**
	 * Constructor for SvrWebServicesEntityType.
	 */
	public SvrWebServicesEntityType() {
		super("ET_INTEGRATION_WEB_SERVICES","Web Services","Web Services","DESIGNER_INTEGRATION_WEB_SERVICE");
	}
	
	public void updateFromDesigner(Entity entity, UFSObject webServices, Object[] moreStuff, IUFSServletContextProxy proxy) throws FormException {
		// The redeploy runs before the superclass update, so it has already happened even if that
		// update throws.
		unregisterAllServices(proxy);
		super.updateFromDesigner(entity, webServices, moreStuff, proxy);
	}
	
	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		return new WebServices(proxy);
	}
	
	public void saveToRepository(UFSObject theObject, IUFSServletContextProxy proxy) throws FormException {
		((WebServices)theObject).saveWebServices(proxy);
	}
	
	private void unregisterAllServices(IUFSServletContextProxy proxy) throws FormException {
		proxy.getElementFactory().getWebServices().redeployAllWebService();
	}
		
	/**
	 * Existence is always reported as true, with no repository query.
	 */
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException { return true; }
}
