/*
 * Handles forms in the designer, checking DESIGNER_PROJECT permission against the form's own
 * project.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.StandaloneUFSComponentRepository;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.PersistenceException;

import javax.security.auth.Subject;

public class SvrFormEntityType extends SvrBaseFormEntityType
{

  public SvrFormEntityType()
  {
    super("ET_FORM", "Form","Forms");
  }

  @Override public void authorise(UFSServletContextProxy proxy, Subject subject, Entity entity, Entity parent, String function) throws FormSecurityException, PersistenceException
  {
    // The project id comes from the parent entity when one is given; otherwise it is looked up in
    // the repository for this entity. "Create" is checked as "Write", the same as for components.
    String projectId;
    if(parent != null) projectId = parent.getIdentity();
    else projectId = StandaloneUFSComponentRepository.getProjectIdFromRepository(entity,proxy);
    if (StringUtil.areStringsEqual(function, "Create")) function = "Write";
    proxy.isAuthorised(subject, "DESIGNER_PROJECT", projectId, function, true);
  }

}
