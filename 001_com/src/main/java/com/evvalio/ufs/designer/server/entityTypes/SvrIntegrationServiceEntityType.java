/*
 * Defines the integration service entity, a form-based type whose authorisation is checked against
 * the project-level Integration Services area and whose usages are looked up in the web services
 * table. Create requests are checked as Write, and every matching web service row yields the same
 * generic usage entry.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.ResultSet;
import java.util.HashSet;

import javax.security.auth.Subject;

public class SvrIntegrationServiceEntityType extends SvrBaseFormEntityType {

	public SvrIntegrationServiceEntityType() {
		super("ET_INTEGRATION_SERVICE", "Integration Service", "Integration Services");
	}

	public void authorise(UFSServletContextProxy ufsContextProxy, Subject user, Entity entity, Entity parentEntity, String operation) throws FormSecurityException, PersistenceException {
		// Create is checked as Write, so a user who may write integration services may also create
		// them; other operation names pass through unchanged.
		if (StringUtil.areStringsEqual(operation, "Create"))
			operation = "Write";
		
		ufsContextProxy.isAuthorised(user, "DESIGNER_PROJECT",	"Integration Services", operation, true);
	}
	
	public Entity[] findUsages(Entity entity, IUFSServletContextProxy context) throws FormException {
		UsageBasicQuery usageQuery = new UsageBasicQuery(new HashSet<>(), context) {
			public void processResultRow(ResultSet resultSet, IUFSServletContextProxy context) {
				// The row's web_service_id is never read; every matching row adds an entity with a
				// null identity of type ET_INTEGRATION_WEB_SERVICES.
				usages.add(new Entity(null, "ET_INTEGRATION_WEB_SERVICES"));
			}
		};
		
		String sql = "select web_service_id from web_services where form_id = ?";
		// The null column and type arguments are paired with the overridden processResultRow
		// above, which supplies the usage entity itself.
		usageQuery.addUsages(sql, entity, null, null);
		
		return usageQuery.getUsagesAsArray(true);
	}

}
