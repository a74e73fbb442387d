package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ws.core.WebServiceUtil;

import javax.security.auth.Subject;

/**
 *	This class deals with Server-Side <code>SystemService</code> related operations.
 */
public class SvrSystemServiceEntityType extends SvrBaseFormEntityType {

	/**
	 * Constructor
	 */
	public SvrSystemServiceEntityType() {
		// Only three names are passed; SvrBaseFormEntityType supplies the rest.
		super("ET_SYSTEM_SERVICE", "System Service", "System Services");
	}

	/**
	 * Authorisation
	 *
	 * @param proxy
	 * @param subject
	 * @param entity
	 * @param context
	 * @param function
	 * @throws FormSecurityException
	 * @throws PersistenceException
	 * @see com.evvalio.ufs.designer.server.SvrEntityType#authorise(UFSServletContextProxy, Subject, Entity, Entity, String)
	 */
	public void authorise(UFSServletContextProxy proxy, Subject subject, Entity entity, Entity context, String function)
		throws FormSecurityException, PersistenceException {
		// System Services are always checked against the "System Services"
		// project; creating one is checked as a Write.
		if (StringUtil.areStringsEqual(function, "Create")) {
			function = "Write";
		}
		// The entity is not read: every system service is checked against the fixed "System
		// Services" project.
		proxy.isAuthorised(subject, "DESIGNER_PROJECT", "System Services",
				function, true);
	}

	/**
	 * Finds the entity usages
	 *
	 * @param entity
	 * @param proxy
	 * @return Entity[]
	 * @throws FormException
	 * @see com.evvalio.ufs.designer.server.SvrEntityType#findUsages(Entity, IUFSServletContextProxy)
	 */
	public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Always returns an empty array, so no system service is ever reported as in use.
		return new Entity[0];
	}

	/**
	 * Save the SystemService to the repository and republishes it.
	 *
	 * @param entity
	 * @param object
	 * @param version
	 * @param proxy
	 * @throws FormException
	 */
	@Override
	protected void save(Entity entity, UFSObject object, int version, IUFSServletContextProxy proxy) throws FormException {
		// Republishing runs only after the save returns; if super.save throws, the service is not
		// republished.
		super.save(entity, object, version, proxy);
		WebServiceUtil.republishSystemService(entity.getIdentity(), proxy);
	}

}
