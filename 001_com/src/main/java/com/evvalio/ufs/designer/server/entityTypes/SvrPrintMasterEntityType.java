/*
 * Manages print master pages, which are renamed by rewriting rather than in place: changeEntity
 * reads the page, sets its name to the new identity, deletes the original through the base class
 * and saves the page under the new entity. readForDesigner adds library styles on top of the base
 * read. Usages are forms that use the page as their default master or on any individual print
 * page.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.printing.model.MasterPage;

import java.util.HashSet;

public class SvrPrintMasterEntityType extends SvrEntityType {
	
	public SvrPrintMasterEntityType() {
		super("ET_PRINT_MASTER_PAGE", "Print Master Page", "Print Master Pages", "DESIGNER_MASTER_PAGE");
	}

	// Renames the master page by deleting the original and saving it under the new name
	public void changeEntity(final Entity originalEntity, final Entity newEntity, final IUFSServletContextProxy context) throws FormException {
		
		// Read the object from the repository
		UFSObject object = read(originalEntity, context);
		((MasterPage)object).setName(newEntity.getIdentity());
		
		// Then delete original
		super.delete(originalEntity, context);
		// And save new one
		super.save(newEntity, object, 0, context);
	}

	public UFSObject readForDesigner(Entity entity, IUFSServletContextProxy context) throws FormException {
		// Also load the styles from libraries
		MasterPage masterPage = (MasterPage)super.readForDesigner(entity, context);
		// Library styles are loaded only on this designer read path; loadFromRepository alone
		// builds the page without them.
		masterPage.loadLibraryStylesFromRepository(context);

		return masterPage;
	}
	
	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		// Loading is delegated entirely to the MasterPage constructor, which receives both the
		// identity and the context.
		return new MasterPage(entity.getIdentity(), context);
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		MasterPage masterPage = (MasterPage)object;
		// The page saves itself; during a rename its name is set to the entity identity, and the
		// usage queries below match that same identity against master page name columns.
		masterPage.saveMasterPage(context);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		MasterPage.deleteMasterPage(entity.getIdentity(), context);
	}

	public Entity[] findUsages(Entity entity, IUFSServletContextProxy context) throws FormException {
	
		UsageBasicQuery usageQuery = new UsageBasicQuery(new HashSet<>(), context);	
		String sql = "select form_id from print_forms where default_master_page_name = ?";
		// First query: forms that use this page as the default master for the whole print form.
		usageQuery.addUsages(sql, entity, "form_id", "ET_FORM");

		sql = "select form_id from print_pages where master_page_name = ?";
		// Second query: forms naming the page on an individual print page; both queries add to the
		// same usage query, so the result combines forms found either way.
		usageQuery.addUsages(sql, entity, "form_id", "ET_FORM");
		
		return usageQuery.getUsagesAsArray(true);
	}
    
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		String sql = "select count(master_page_id) as count from print_master_pages where master_page_id = ?";
		// Existence is counted on master_page_id with the entity identity bound to the
		// placeholder.
		return doEntityCountQuery(sql, entity, context);
	}
}
