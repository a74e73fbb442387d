/*
 * Converts a legacy template sheet's page-level settings into a page control property set that
 * uses a vertical box layout. appendStyleSheet registers the global body style. upgrade then
 * writes the body and main block class names, the page background and an optional contents border.
 * It also sets the form header's colours, fonts and alignment from the sheet's page heading
 * settings.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.page.FormHeaderProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;
import com.evvalio.ufs.upgrade.v340.UpgradeStyleNames;

public class EbasePageControlUpgrader implements TemplatePartUpgrader
{

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader#appendStyleSheet(TemplateConverter, Template)
	 */
	public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet)
	{
		//
		// top level gets this:
		//
		templateConverter.addStyle(UpgradeStyleNames.BODY_CLASS, null, "font-size:100%;margin:0%;");

	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader#upgrade(TemplateConverter, Template, com.evvalio.ufs.kernel.presentation.PresentationTemplate)
	 * 
	 */
	public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate)
	{
		// add the PageControl property set

		EbasePageControl ebasePageControl = templateConverter.addPropertySet(templateSheet.getSheetId(),
				EbasePageControl.class, templateSheet.isDefaultSheet());

		EbasePageControlProperties pageControlProperties = ebasePageControl.getControlProperties();

		TemplateConverter.addMessageStyle(templateSheet, ebasePageControl.getControlProperties());

		VerticalBoxLayout layout = templateConverter.setLayout(ebasePageControl, VerticalBoxLayout.class, templateSheet);

		// Writes defaults for the vertical box, horizontal box and field layouts alike, not only
		// the vertical box chosen just above.
		FieldLayoutUpgrader.addAllDefaultLayoutProperties(ebasePageControl, templateSheet);

		EBValueUtil.setToLocalValue(pageControlProperties.getCssClass(), UpgradeStyleNames.BODY_CLASS);

		// The main block style itself is added by FinalPageUpgrader for the default sheet, with an
		// inset border only when border surround is on.
		EBValueUtil.setToLocalValue(pageControlProperties.getContentClass(), UpgradeStyleNames.BLOCK_MAIN_CLASS);
		
		TemplateConverter.writeBackgroundProperties(ebasePageControl.getControlProperties(), templateSheet.getBodyBgColour());
		
		boolean isPresentationBorderSurround = templateConverter.getProxy().getUfsProps().isPresentationBorderSurround();
		
		// The contents border is written only when the UFS presentation border surround flag is
		// set: no colour, 1px wide, inset style.
		if (isPresentationBorderSurround)
		{
			TemplateConverter.writeBorderProperties(ebasePageControl.getControlProperties().getContentsBorderProperties(), null, 
					"1px", "Inset");
		}

		FormHeaderProperties headerProperties = ebasePageControl.getControlProperties().getFormHeaderProperties();

		// These page heading settings also feed the global form header style in FinalPageUpgrader,
		// so the page header and that class get the same look.
		TemplateConverter.writeBackgroundProperties(headerProperties, templateSheet.getPanePageHeadingBgColour());

		TemplateConverter.writeTextProperties(headerProperties, templateSheet.getPanePageHeadingFontFace(), templateSheet
				.getPanePageHeadingFontSize(), templateSheet.getPanePageHeadingFontColour(), templateSheet.isPanePageHeadingBold(),
				templateSheet.isPanePageHeadingItalic(), templateSheet.isPanePageHeadingUnderline());

		EBValueUtil.setToLocalValue(headerProperties.getHAlign(), TemplateConverter.newHAlignValue(templateSheet
				.getPanePageHeadingAlign()));
		
		// Fixed gap between the header and the page contents, not taken from the sheet.
		EBValueUtil.setToLocalValue(headerProperties.getPageContentsGap(), "1.0em");
	}

}
