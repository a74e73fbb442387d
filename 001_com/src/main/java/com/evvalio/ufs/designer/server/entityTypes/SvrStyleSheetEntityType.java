/*
 * Server-side handling of style sheets, keyed by the entity identity and read, written and removed
 * through StyleSheetRepository. prepareForChangeEntity renames an in-memory sheet before it is
 * saved. findUsages gathers the presentation templates and forms that refer to a sheet, and
 * existsInRepository counts rows in style_sheets.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.kernel.repository.StyleSheetRepository;

import java.util.HashSet;

/**
 * SvrStyleSheetEntityType This class handles Server Side Style Sheets Repository Interaction
 */
public class SvrStyleSheetEntityType extends SvrEntityType {

	public SvrStyleSheetEntityType( ){
		super("ET_STYLE_SHEET", "Style Sheet", "Style Sheets", "DESIGNER_STYLE_SHEET");
	}

	/**
	 * <p>
	 * Read the given Style Sheet from the repository.
	 */
	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		String styleSheetName = entity.getIdentity();
		// The entity identity is used directly as the style sheet id for the lookup.
		StyleSheet styleSheet = StyleSheetRepository.loadStyleSheet(styleSheetName, proxy);
		return styleSheet;
	}

	/**
	 * <p>
	 * Saves the Style Sheet to the repository.
	 */
	public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException{
		StyleSheet styleSheet = (StyleSheet) object;
		StyleSheetRepository.saveStyleSheet(styleSheet, proxy);
	}

	/**
	 * <p>
	 *  Delete this Style Sheet from the repository.
	 */
	public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		// Deletion needs only the identity, so no StyleSheet object is built.
		StyleSheetRepository.deleteStyleSheet(entity.getIdentity(), proxy);
	}

	public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException{
		StyleSheet styleSheet = (StyleSheet) object;
		// Only the id changes, so the sheet's content is saved unchanged under the new identity.
		styleSheet.setStyleSheetId(newEntity.getIdentity());
	}

	public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		// Both queries below add their results to this one set, so an entity found by both is kept
		// once.
		UsageBasicQuery query = new UsageBasicQuery(new HashSet(), proxy);
		// Each template row links the sheet through pt_style_sheets and is mapped to an
		// ET_PRESENTATION_TEMPLATE entity.
		query.addUsages("select template_id from  pt_style_sheets where style_sheet_id = ?",
				entity, "template_id", "ET_PRESENTATION_TEMPLATE");

		// distinct keeps one row per form when several of its pages use the same sheet, and each
		// form is mapped to an ET_FORM entity.
		query.addUsages("select distinct f.form_id from forms f, page_style_sheets pss where pss.stylesheet_id = ? and f.form_id = pss.form_id",
				entity, "form_id", "ET_FORM");


		return query.getUsagesAsArray(true);
	}

	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		final String sql;
		sql = "select count(style_sheet_id) as count from style_sheets where style_sheet_id = ?";
		// Existence is decided by the shared count helper over rows matching this style sheet id.
		return doEntityCountQuery(sql, entity, proxy);
	}
}
