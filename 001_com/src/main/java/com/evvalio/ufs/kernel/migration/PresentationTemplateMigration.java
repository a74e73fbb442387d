/*
 * Exports and imports a presentation template's content: its style sheets, page client scripts,
 * serialized form defaults, control property sets and entity stats, with each list wrapped in its
 * own element. Import restores the form defaults first, then the lists, then the stats. It finally
 * runs postPresentationTemplateImport, which builds default control property sets from the
 * defaultProperties and defaultLayouts values of releases before 4.1. The style sheet element must
 * be present on import, while the client script and property set lists may be absent.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.PageContentParser;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.upgrade.v400.TemplateConversion;
import com.evvalio.xml.XMLException;

import java.util.ArrayList;
import java.util.Collection;

public class PresentationTemplateMigration implements MigrationInterface {
	
	public static final String ELEMENT_FORM_DEFAULTS="formDefaults";

	
	private static final String ELEMENT_STYLESHEETS="styleSheets";
	private static final String ELEMENT_PAGE_CLIENT_SCRIPTS = "page_client_scripts";
	private static final String ELEMENT_CONTROL_PROPERTY_SET_LIST = "controlPropertySetList";
	

	/**
	 * The cast means src must be a PresentationTemplate; any other UFSObject throws
	 * ClassCastException.
	 */
	public void exportItem(TransportProcessor tp, UFSObject src)throws FormException {
		PresentationTemplate template=(PresentationTemplate)src;
		
		exportStyleSheets(tp, template);
		exportPageClientScripts(tp, template);

		tp.addNewElement(ELEMENT_FORM_DEFAULTS, template.serializeFormDefaults());
	
		exportControlPropertySets(tp, template);

		EntityStatsMigration.exportItem(tp, template);	
	}

	
	private static void exportStyleSheets(TransportProcessor tp,
			PresentationTemplate template) throws FormException {
		
		ArrayList<PresentationTemplateStyleSheet> styleSheets=template.getStyleSheets();
		// Each wrapper opened with addNewElementAndRename is closed with moveUpOneLevel under the
		// same name, so the next sibling is written at the template level.
		tp.addNewElementAndRename(ELEMENT_STYLESHEETS, true);
		for (PresentationTemplateStyleSheet styleSheet:styleSheets) {
			styleSheet.exportItem(tp);
		}
		tp.moveUpOneLevel(ELEMENT_STYLESHEETS);
		
	}

	private static void exportPageClientScripts(TransportProcessor tp,
			PresentationTemplate template) throws FormException {
		
		tp.addNewElementAndRename(ELEMENT_PAGE_CLIENT_SCRIPTS, true);
		for (ClientScript pcs:template.getClientScripts()) {
			PageClientScriptMigration.exportItem(tp, pcs);
		}
		tp.moveUpOneLevel(ELEMENT_PAGE_CLIENT_SCRIPTS);
	}


	private static void exportControlPropertySets(TransportProcessor tp,
			PresentationTemplate template) throws FormException {
		Collection<ControlPropertySets> controlPropertySets = template.getControlPropertySets();

		tp.addNewElementAndRename(ELEMENT_CONTROL_PROPERTY_SET_LIST, true);
		for (ControlPropertySets sets:controlPropertySets) {
			sets.exportItem(tp);
		}
		tp.moveUpOneLevel(ELEMENT_CONTROL_PROPERTY_SET_LIST);
	}
	
	
	public void importItem(TransportProcessor tp,
			TransportSelectionItem tsItem, UFSObject src,
			IUFSServletContextProxy proxy) throws FormException {
		
		PresentationTemplate template=(PresentationTemplate)src;

		template.deserializeFormDefaults(tp.getValueOfElement(ELEMENT_FORM_DEFAULTS));
		
		importStyleSheets(tp, template);
		importPageClientScripts(tp, template);
		importControlPropertySets(tp, template);
		EntityStatsMigration.importItem(tp, tsItem, template);
		
		postPresentationTemplateImport(tp, template);
	}

	

	private static void importStyleSheets(TransportProcessor tp,
			PresentationTemplate template) throws FormException {
		
		// moveToChild is used here, not moveToOptionalChild, so the styleSheets element is
		// required. Each of its children is read as a styleSheet, and the cursor steps back up
		// after each one and once more at the end.
		tp.moveToChild(ELEMENT_STYLESHEETS);
		int styleSheetCount=tp.getChildrenCount();
		for (int i=0;i<styleSheetCount;i++) {
			tp.moveToChildAndRename("styleSheet");
			PresentationTemplateStyleSheet styleSheet=new PresentationTemplateStyleSheet();
			styleSheet.importItem(tp);
			template.addStyleSheet(styleSheet);
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();
		
	}	
	
	private static void importPageClientScripts(TransportProcessor tp,
			PresentationTemplate template) throws FormException {
		
		
		ArrayList<ClientScript> clientScripts = new ArrayList<ClientScript>();
		// The template gets a fresh empty list before the optional element is looked for, so a
		// transport without page_client_scripts leaves the template with no scripts.
		template.setClientScripts(clientScripts);

		if (tp.moveToOptionalChild(ELEMENT_PAGE_CLIENT_SCRIPTS)) {
			int scritpCount=tp.getChildrenCount();
			for (int i=0; i<scritpCount; i++) {
				tp.moveToChildAndRename("page_client_script");
				ClientScript pss = PageClientScriptMigration.importItem(tp);
				tp.moveUpOneLevel();
				clientScripts.add(pss);
			}
			tp.moveUpOneLevel();
		}
	}

	private static void importControlPropertySets(TransportProcessor tp,
			PresentationTemplate template) throws FormException {
		
		if (tp.moveToOptionalChild(ELEMENT_CONTROL_PROPERTY_SET_LIST)) {
			int controlPropertySetCount=tp.getChildrenCount();
			// The loop does not move the cursor itself; it calls ControlPropertySets.importItem
			// once per child of the list element and adds each result to the template.
			for (int i=0;i<controlPropertySetCount;i++) {
		        ControlPropertySets cps=new ControlPropertySets();
		        cps.importItem(tp, template);
				template.addControlPropertySets(cps);
			}
			
			tp.moveUpOneLevel();
		}
	}
	
	public static void postPresentationTemplateImport(TransportProcessor tp, PresentationTemplate pres) throws FormException {
	
		//manually migrate old default control properties to the new structure
		String sourceVersion = tp.getUFSRelease();
		if (!StringUtil.isStringNullOrEmpty(sourceVersion)) {
				// The version check is a string comparison. "3.9" sorts before "4.1" and is
				// migrated, but "10.0" also sorts before "4.1" because '1' comes before '4', so
				// the regex skips any release that starts with two or more digits. A null or empty
				// release skips the migration entirely.
				if (sourceVersion.compareTo("4.1") < 0 && !sourceVersion.matches("\\d{2,}.*")) {
					String controlProps = tp.getValueOfElement("defaultProperties");
					String layoutProps = tp.getValueOfElement("defaultLayouts");
					
					try {
						// Each PropSetInfo carries a name and page contents. The contents are
						// parsed into a Control against this template, wrapped in a
						// ControlPropertySet flagged as default, and added with the second
						// argument true.
						ArrayList<TemplateConversion.PropSetInfo> propSets = TemplateConversion.makePropertySets(controlProps, layoutProps);
						for (TemplateConversion.PropSetInfo propSet : propSets) {
							PageContentParser parser = new PageContentParser();
							Control control = parser.parsePageContents(propSet.pageContents, pres);
							ControlPropertySet newPropSet = new ControlPropertySet(pres, propSet.name, control);
							newPropSet.setDefaultPropertySet(true);
							pres.addControlPropertySet(newPropSet, true);
						}
					} catch (XMLException e) {
						throw new FormException(e);
					}
				}				
		}
	
	}
}
