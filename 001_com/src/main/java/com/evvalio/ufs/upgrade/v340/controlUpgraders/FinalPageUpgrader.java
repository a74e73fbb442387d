/*
 * Builds the final-page and shared block styles from the default template sheet and points the new
 * template's form defaults at them. appendStyleSheet registers global styles (null sheet id) for
 * the final page table, info, description and message text, final body, main block and form
 * header. upgrade stores those class names in the FormDefaults properties. Both methods act only
 * for the default sheet, so the names stored by upgrade match styles added by appendStyleSheet.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.upgrade.v340.Generator;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;
import com.evvalio.ufs.upgrade.v340.UpgradeStyleNames;

public class FinalPageUpgrader implements TemplatePartUpgrader
{

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader#appendStyleSheet(TemplateConverter, Template)
	 */
	public void appendStyleSheet(TemplateConverter templateConverter, Template template)
	{
		// these are global styles - only added for the default sheet

		if (!template.isDefaultSheet())
		{
			return;
		}

		Generator gen = new Generator();

		StringBuffer sb = new StringBuffer();

		// The table declaration starts with a newline before "width:96%;", a fixed width not read
		// from the sheet.
		sb.append("\n");

		sb.append("width:");
		sb.append("96%");
		sb.append(";");
		templateConverter.addStyle(UpgradeStyleNames.FINAL_PAGE_TABLE_CLASS, null, sb.toString());
		// Each text style is built by Generator.buildStandardSheet from one group of sheet
		// settings: face, size, colour, background, alignment and the three style flags. sb is
		// replaced by the returned buffer each time.
		sb = gen.buildStandardSheet(template.getFinalPageInfoTextFontFace(), template.getFinalPageInfoTextFontSize(),
				template.getFinalPageInfoTextFontColour(), template.getFinalPageInfoTextBgColour(), template
						.getFinalPageInfoTextAlign(), template.isFinalPageInfoTextBold(), template.isFinalPageInfoTextItalic(),
				template.isFinalPageInfoTextUnderline());
		templateConverter.addStyle(UpgradeStyleNames.FINAL_PAGE_INFO_CLASS, null, sb.toString());

		sb = gen.buildStandardSheet(template.getFinalPageDescTextFontFace(), template.getFinalPageDescTextFontSize(), template
				.getFinalPageDescTextFontColour(), template.getFinalPageDescTextBgColour(), template
				.getFinalPageDescTextAlign(), template.isFinalPageDescTextBold(), template.isFinalPageDescTextItalic(), template
				.isFinalPageDescTextUnderline());

		
		templateConverter.addStyle(UpgradeStyleNames.FINAL_PAGE_DESCRIPTION_CLASS, null, sb.toString());

		sb = gen.buildStandardSheet(template.getFinalMsgFontFace(), template.getFinalMsgFontSize(), template.getFinalMsgFontColour(),
				template.getFinalMsgBgColour(), template.getFinalMsgAlign(), template.isFinalMsgBold(), template.isFinalMsgItalic(),
				template.isFinalMsgUnderline());
		templateConverter.addStyle(UpgradeStyleNames.FINAL_PAGE_MESSAGE_CLASS, null, sb.toString());

		// generate style sheet for block classes
		
		StringBuilder styleSheetDecl = new StringBuilder();

		String color = template.getBodyBgColour();

		// Background is written only for a non-empty colour. For example, "#FFFFFF" gives
		// "background-color:#FFFFFF;font-size:100%;margin:0%;", while an empty colour leaves just
		// "font-size:100%;margin:0%;".
		if (!StringUtil.isStringNullOrEmpty(color))
		{
			styleSheetDecl.append("background-color:");
			styleSheetDecl.append(color);
			styleSheetDecl.append(';');

		}

		styleSheetDecl.append("font-size:100%;");

		styleSheetDecl.append("margin:0%;");

		templateConverter.addStyle(UpgradeStyleNames.FINAL_BODY_CLASS, null, styleSheetDecl.toString());
		
		boolean isPresentationBorderSurround = templateConverter.getProxy().getUfsProps().isPresentationBorderSurround();
		
		// With border surround off, the main block style is still added but with a null
		// declaration. The same flag controls the page control's contents border in
		// EbasePageControlUpgrader.
		String blockClass = isPresentationBorderSurround ? "border:inset 1px;" : null;
		
		templateConverter.addStyle(UpgradeStyleNames.BLOCK_MAIN_CLASS, null, blockClass);

		// The form header style uses the page heading settings, the same ones
		// EbasePageControlUpgrader writes onto the page control's header properties.
		sb = gen.buildStandardSheet(template.getPanePageHeadingFontFace(), template.getPanePageHeadingFontSize(), template
				.getPanePageHeadingFontColour(), template.getPanePageHeadingBgColour(), template.getPanePageHeadingAlign(),
				template.isPanePageHeadingBold(), template.isPanePageHeadingItalic(), template.isPanePageHeadingUnderline());
		templateConverter.addStyle(UpgradeStyleNames.FORM_HEADER_CLASS, null, sb.toString());
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader#upgrade(TemplateConverter, Template, com.evvalio.ufs.kernel.presentation.PresentationTemplate)
	 */
	public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate)
	{
		// Form defaults are set only for the default sheet, matching appendStyleSheet, which adds
		// these global styles only for that sheet.
		if ( templateSheet.isDefaultSheet())
		{
			FormDefaults defaults = newTemplate.getFormDefaults();
			
			defaults.parseLocalProperty(FormDefaults.Properties.finalPageClass, UpgradeStyleNames.FINAL_BODY_CLASS);
			defaults.parseLocalProperty(FormDefaults.Properties.finalPageContentsClass, UpgradeStyleNames.BLOCK_MAIN_CLASS);
			defaults.parseLocalProperty(FormDefaults.Properties.finalPageTableClass, UpgradeStyleNames.FINAL_PAGE_TABLE_CLASS);
			defaults.parseLocalProperty(FormDefaults.Properties.finalPageHeaderClass, UpgradeStyleNames.FINAL_PAGE_DESCRIPTION_CLASS);
			defaults.parseLocalProperty(FormDefaults.Properties.finalPageInfoClass, UpgradeStyleNames.FINAL_PAGE_INFO_CLASS);
			defaults.parseLocalProperty(FormDefaults.Properties.finalPageMsgClass, UpgradeStyleNames.FINAL_PAGE_MESSAGE_CLASS);
			// The return button class is set to null; no style is generated for it here.
			defaults.parseLocalProperty(FormDefaults.Properties.finalPageReturnButtonClass, null);
			defaults.parseLocalProperty(FormDefaults.Properties.formHeaderClass, UpgradeStyleNames.FORM_HEADER_CLASS);
		}
		
	}
}
