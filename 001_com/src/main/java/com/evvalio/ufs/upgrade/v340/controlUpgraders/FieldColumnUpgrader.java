/*
 * Adds a field column control property set for a template sheet, applies the sheet's message
 * style, and gives hyperlinks the table row font face and size.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

public class FieldColumnUpgrader implements TemplatePartUpgrader
{

	/**
	 * Contributes no styles; everything for this control is written as properties in upgrade.
	 */
	public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet)
	{

	}

	public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate)
	{
		// add the FieldColumnControl property set

		FieldColumnControl control = templateConverter.addPropertySet(templateSheet.getSheetId(), FieldColumnControl.class,
				templateSheet.isDefaultSheet());

		TemplateConverter.addMessageStyle(templateSheet, control.getControlProperties());
		
		// Colour is left null and bold, italic and underline are all off, so only face and size
		// carry over from the sheet.
		TemplateConverter.writeTextProperties(
				control.getControlProperties().getHyperlinkProperties(),
				templateSheet.getTableRowElementFontFace(), templateSheet
						.getTableRowElementFontSize(), null,false,false,false);
	}

}
