/*
 * Moves the system texts set through a transport under a SystemTextItems element. Export and
 * importSystemTexts hand each text to TextImportExportHelper. importSystemTextsV34 reads a
 * separate layout directly: textItem children carrying a textItemId attribute, each holding
 * languageTextItem children with languageId and text elements.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextImportExportHelper;

public class SystemTextsMigration
{
    static final String ELEMENT_SYSTEM_TEXTS="SystemTextItems";
	
	
	public static void exportAllSystemTexts(TransportProcessor tp, SystemTexts systemTexts) throws FormException{
		tp.addNewElement(ELEMENT_SYSTEM_TEXTS, true);
		for (SystemText text:systemTexts.getInnerMap().values()){
			TextImportExportHelper helper = new TextImportExportHelper(text);
			helper.exportItem(tp);
		}
	}
	
	public static void importSystemTexts(TransportProcessor tp, IUFSServletContextProxy proxy, 
		TransportSelectionItem tsItem, SystemTexts systemTexts) throws FormException
	{		
		tp.moveToChild(ELEMENT_SYSTEM_TEXTS);
		int count = tp.getChildrenCount();
		// The loop itself does not move the cursor between children; it calls the helper count
		// times and stores each resulting text with setSystemText.
		for (int i=0;i<count;i++){
			SystemText text = new SystemText();
			TextImportExportHelper helper = new TextImportExportHelper(text);
			helper.importItem(tp,proxy,tsItem);
			systemTexts.setSystemText(text);
		}
	}
	
	public static void importSystemTextsV34(TransportProcessor tp, IUFSServletContextProxy proxy, 
			TransportSelectionItem tsItem, SystemTexts systemTexts) throws FormException
		{		
			tp.moveToChild(ELEMENT_SYSTEM_TEXTS);
			int count = tp.getChildrenCount();
			for (int i=0;i<count;i++){
				tp.moveToChildAndRename("textItem");
				String textId = tp.getValueOfAttribute("textItemId");
				SystemText systemText = new SystemText(textId);
				loadLanguageTextsV34(systemText, tp);
			
				systemTexts.setSystemText(systemText);

				tp.moveUpOneLevel();
			}
		}
	private static void loadLanguageTextsV34(SystemText text,
				TransportProcessor tp) throws FormException
	{
			
		// Every child of the current textItem element is taken as a languageTextItem, and each one
		// becomes a LanguageText added to the system text.
		int langCount=tp.getChildrenCount();
		for (int i=0;i<langCount;i++){
			tp.moveToChildAndRename("languageTextItem");
			LanguageText langText = new LanguageText(tp.getValueOfElement("languageId"),tp.getValueOfElement("text"));
			text.addLanguageText(langText);
			tp.moveUpOneLevel();
		}
	}
}
