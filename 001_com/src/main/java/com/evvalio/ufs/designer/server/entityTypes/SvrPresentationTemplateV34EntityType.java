/*
 * Handles templates stored as a set of Template sheets: loading reads the sheets for the identity
 * into a Hashtable and wraps them in Templates, saving writes the sheets table back, and deleting
 * removes the template by id. Renaming rewrites the id on every sheet, usages come from the
 * template_id column of forms, and existence counts rows in presentation_templates_v34.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.Templates;
import com.evvalio.ufs.kernel.UFSObject;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class SvrPresentationTemplateV34EntityType extends SvrEntityType {
	
	public SvrPresentationTemplateV34EntityType() {
		super("ET_PRESENTATION_TEMPLATE_V34", "Presentation Template V34", "Presentation Templates V34", "DESIGNER_TEMPLATE");
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		String identity = entity.getIdentity();
		// The Hashtable is raw, so its values are only treated as Template by the cast in
		// prepareForChangeEntity.
		Hashtable sheets = Template.loadTemplateSheets(identity, context);
		return new Templates(identity, sheets);
	}

	@SuppressWarnings("unchecked")
	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		// Only the sheets are handed to saveTemplateSheets, with no entity identity, so the ids
		// carried by the sheets are all the save has to go on.
		Hashtable sheets = ((Templates)object).getTemplateSheets();
		Template.saveTemplateSheets(sheets, context);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		Template.deleteTemplate(entity.getIdentity(), context);
	}

	public void prepareForChangeEntity(Entity from, Entity to, UFSObject object, IUFSServletContextProxy context) throws FormException {
		Hashtable sheets = ((Templates)object).getTemplateSheets();
		// Every sheet is re-keyed because saving relies on the ids inside the sheets; with an
		// empty table the loop does nothing.
		for (Enumeration e = sheets.elements(); e.hasMoreElements();) {
			Template t = (Template)e.nextElement();
			t.setTemplateId(to.getIdentity());
		}
	}
	
    public Entity[] findUsages(Entity entity, IUFSServletContextProxy context) throws FormException {
        UsageBasicQuery usageQuery = new UsageBasicQuery(new HashSet<>(), context);
        // Forms reference these templates through the template_id column, whereas the newer
        // template type is matched through presentation_template.
        String sql = "select form_id FROM forms where template_id = ?";
        usageQuery.addUsages(sql, entity, "form_id", "ET_FORM");

        return usageQuery.getUsagesAsArray(true);
    }

	public boolean existsInRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		String sql = "select count(template_id) as count from presentation_templates_v34 where template_id = ?";
		return doEntityCountQuery(sql, entity, context);
	}
}
