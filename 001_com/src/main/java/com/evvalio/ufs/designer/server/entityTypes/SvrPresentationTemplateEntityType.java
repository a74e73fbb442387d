/*
 * Connects presentation template entities to PresentationTemplateRepository for loading, saving
 * and deleting by template id. A rename is prepared by copying the target identity into the
 * template's own id, usages are the forms whose presentation_template column names this template,
 * and existence is a count query on presentation_templates.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.repository.PresentationTemplateRepository;

import java.util.HashSet;

public class SvrPresentationTemplateEntityType extends SvrEntityType {
	
	public SvrPresentationTemplateEntityType() {
		super("ET_PRESENTATION_TEMPLATE", "Presentation Template", "Presentation Templates", "DESIGNER_TEMPLATE");
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		String identity = entity.getIdentity();
		PresentationTemplate template = PresentationTemplateRepository.loadPresentationTemplate(identity, context);

		return template;
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		PresentationTemplate template = (PresentationTemplate)object;
		PresentationTemplateRepository.savePresentationTemplate(template, context);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		PresentationTemplateRepository.deletePresentationTemplate(entity.getIdentity(), context);
	}
	
	public void prepareForChangeEntity(Entity from, Entity to, UFSObject object, IUFSServletContextProxy context) throws FormException {
		PresentationTemplate template = (PresentationTemplate) object;
		// savePresentationTemplate receives only the object, so the id set here is the only
		// identity the save of a renamed template can use.
		template.setTemplateId(to.getIdentity());
	}

    public Entity[] findUsages(Entity entity, IUFSServletContextProxy context) throws FormException
    {
        // Each returned form_id becomes an ET_FORM entity, so the result names the forms that
        // reference this template.
        UsageBasicQuery usageQuery = new UsageBasicQuery(new HashSet<>(), context);
        String sql = "select form_id FROM forms where presentation_template = ?";
        usageQuery.addUsages(sql, entity, "form_id", "ET_FORM");

        return usageQuery.getUsagesAsArray(true);
    }
    
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		// The entity identity is bound to the single placeholder; a template with no row counts as
		// absent.
		String sql = "select count(template_id) as count from presentation_templates where template_id = ?";
		return doEntityCountQuery(sql, entity, context);
	}
}
