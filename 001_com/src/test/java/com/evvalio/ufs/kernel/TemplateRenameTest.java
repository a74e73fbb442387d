package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrPresentationTemplateV34EntityType;

import org.junit.Test;

/**
 * A pre-4.0 presentation template renamed in the designer keeps the anchor styles of its sheets,
 * and a copied sheet's anchor styles are its own.
 */
public class TemplateRenameTest
{
	@Test
	public void renamedTemplateKeepsItsAnchorStyles() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Templates templates = Templates.makeBasicTemplates("OLDTEMPLATE");
		templates.getTemplate(Template.DEFAULT_SHEET_ID).getTemplateAnchors().setTableScrollPagesFontColor("#123456");
		SvrEntityType type = new SvrPresentationTemplateV34EntityType();
		type.saveToRepository(templates, proxy);

		// a rename as changeEntity runs it, with the element cache left out
		UFSObject read = type.loadFromRepository(Templates.makeEntity("OLDTEMPLATE"), proxy);
		type.prepareForChangeEntity(Templates.makeEntity("OLDTEMPLATE"), Templates.makeEntity("NEWTEMPLATE"), read, proxy);
		type.deleteFromRepository(Templates.makeEntity("OLDTEMPLATE"), proxy);
		type.saveToRepository(read, proxy);

		Templates renamed = (Templates) type.loadFromRepository(Templates.makeEntity("NEWTEMPLATE"), proxy);
		assertEquals("#123456", renamed.getTemplate(Template.DEFAULT_SHEET_ID).getTemplateAnchors().getTableScrollPagesFontColor());
	}

	@Test
	public void clonedSheetHasItsOwnAnchorStyles() throws Exception
	{
		Template sheet = new Template("TEMPLATE");
		Template copy = (Template) sheet.clone();
		copy.getTemplateAnchors().setTableScrollPagesFontColor("#123456");
		assertEquals(TemplateAnchors.DEFAULT_PAGE_ANCHOR_COLOR, sheet.getTemplateAnchors().getTableScrollPagesFontColor());
	}
}
