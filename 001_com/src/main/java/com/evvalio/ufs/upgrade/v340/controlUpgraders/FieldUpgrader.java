/*
 * Converts a legacy template sheet's field settings into a field control property set.
 * appendStyleSheet registers a per-sheet pattern style. upgrade writes text properties for the
 * label, editor, info and value pattern, and resolves that sheet's real pattern class name. It
 * then configures the help popup window and button image, and sets the image-based simulation
 * flag, hyperlink text and display flags.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.fields.InfoPopupProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;
import com.evvalio.ufs.upgrade.v340.UpgradeStyleNames;

public class FieldUpgrader implements TemplatePartUpgrader
{

	public FieldUpgrader()
	{
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader#appendStyleSheet(TemplateConverter, Template)
	 */
	public void appendStyleSheet(TemplateConverter templateConverter, Template template)
	{
		// Registered under this sheet's id rather than globally, so each sheet gets its own
		// pattern style and upgrade has to look up the real class name.
		templateConverter.addStyle(UpgradeStyleNames.FIELD_PATTERN_CLASS, template.getSheetId(),
				"padding-left:4px");
	}

	public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate)
	{
		// add the FieldControl property set

		FieldControl control = templateConverter.addPropertySet(templateSheet.getSheetId(), FieldControl.class,
				templateSheet.isDefaultSheet());

		FieldProperties fieldProperties = control.getControlProperties();

		TemplateConverter.addMessageStyle(templateSheet, fieldProperties);

		// Label, editor and info text each take face, size, colour and the three style flags from
		// their matching sheet settings.
		TemplateConverter.writeTextProperties(fieldProperties.getLabelProperties(), templateSheet
				.getFieldLabelFontFace(), templateSheet.getFieldLabelFontSize(), templateSheet.getFieldLabelFontColour(),
				templateSheet.isFieldLabelBold(), templateSheet.isFieldLabelItalic(), templateSheet.isFieldLabelUnderline());

		TemplateConverter.writeTextProperties(fieldProperties.getEditorInputProperties(), templateSheet
				.getFieldElementFontFace(), templateSheet.getFieldElementFontSize(), templateSheet
				.getFieldElementFontColour(), templateSheet.isFieldElementBold(), templateSheet.isFieldElementItalic(),
				templateSheet.isFieldElementUnderline());

		TemplateConverter.writeTextProperties(fieldProperties.getInfoProperties(), templateSheet.getHelpFontFace(),
				templateSheet.getHelpFontSize(), templateSheet.getHelpFontColour(), templateSheet.isHelpBold(), templateSheet
						.isHelpItalic(), templateSheet.isHelpUnderline());

		// do the class for the pattern
		TemplateConverter.writeTextProperties(fieldProperties.getValuePatternProperties(), templateSheet
				.getFieldElementFontFace(), "10px", templateSheet.getFieldElementFontColour(), templateSheet.isFieldElementBold(), 
				templateSheet.isFieldElementItalic(),
				templateSheet.isFieldElementUnderline());
		// The value pattern text above reuses the editor's font face, colour and style flags, but
		// with a fixed 10px size.
		String sheetId = templateSheet.getSheetId();
		// Resolves the class name registered for this sheet in appendStyleSheet; the bare constant
		// would not match a per-sheet style.
		String patternClass = templateConverter.getRealSheetClass(UpgradeStyleNames.FIELD_PATTERN_CLASS, sheetId);
		
		EBValueUtil.setToLocalValue(fieldProperties.getPatternTextClass(), patternClass);
		

		// the template's help option determines how help is displayed
		control.parseLocalProperty(BaseFieldControl.Properties.helpPos, templateSheet.getHelpOption());

		InfoPopupProperties popupProps = fieldProperties.getInfoProperties().getPopupWindowProperties();

		// The popup gets scroll bars and resizing, has no menu, status, tool or location bars, and
		// opens at a fixed 200px left and top.
		EBValueUtil.setToLocalValue(popupProps.getScrollBar(), true);
		EBValueUtil.setToLocalValue(popupProps.getMenuBar(), false);
		EBValueUtil.setToLocalValue(popupProps.getLeftPosition(), "200px");
		EBValueUtil.setToLocalValue(popupProps.getTopPosition(), "200px");
		EBValueUtil.setToLocalValue(popupProps.getStatusBar(), false);
		EBValueUtil.setToLocalValue(popupProps.getToolBar(), false);
		EBValueUtil.setToLocalValue(popupProps.getLocation(), false);
		EBValueUtil.setToLocalValue(popupProps.getResizable(), true);
		// Width and height are the sheet's numbers with "px" appended; for example, a width of 400
		// becomes "400px".
		EBValueUtil.setToLocalValue(popupProps.getWidth(), templateSheet.getHelpWindowWidth() + "px");
		EBValueUtil.setToLocalValue(popupProps.getHeight(), templateSheet.getHelpWindowHeight() + "px");

		control.parseLocalProperty(BaseFieldControl.Properties.helpButImage, templateSheet.getImageHelp());

		// Stored as a CSS declaration string: "text-align:" followed by the converted help window
		// alignment.
		control.parseLocalProperty(BaseFieldControl.Properties.popupHelpStyle, "text-align:"
				+ TemplateConverter.newHAlignValue(templateSheet.getHelpWindowAlign()));

		// Popup text and background come from the help window settings, separate from the inline
		// help text set earlier.
		TemplateConverter.writeTextProperties(fieldProperties.getInfoProperties().getPopupTextProperties(), templateSheet
				.getHelpWindowFontFace(), templateSheet.getHelpWindowFontSize(), templateSheet.getHelpWindowFontColour(),
				templateSheet.isHelpWindowBold(), templateSheet.isHelpWindowItalic(), templateSheet.isHelpWindowUnderline());

		TemplateConverter.writeBackgroundProperties(fieldProperties.getInfoProperties().getPopupBackgroundProperties(),
				templateSheet.getHelpWindowBgColour());

		Boolean ivAsImage = templateSheet.isIvSimulationAsImage();
		// The flag is stored in its string form, "true" or "false".
		control.parseLocalProperty(BaseFieldControl.Properties.displayIvAsImage, ivAsImage.toString());

		// set the url for the image
		control.parseLocalProperty(BaseFieldControl.Properties.ivImageURL, "images/tick.gif");

		// Hyperlinks take the editor's face, size, bold and italic, but no colour and never
		// underline.
		TemplateConverter.writeTextProperties(fieldProperties.getHyperlinkProperties(), templateSheet
				.getFieldElementFontFace(), templateSheet.getFieldElementFontSize(), null, templateSheet
				.isFieldElementBold(), templateSheet.isFieldElementItalic(), false);

		// Label, editor and info text are all switched on whatever the sheet says.
		EBValueUtil.setToLocalValue(fieldProperties.getDisplayLabelText(), true);
		EBValueUtil.setToLocalValue(fieldProperties.getDisplayEditor(), true);
		EBValueUtil.setToLocalValue(fieldProperties.getDisplayInfoText(), true);
		
	}

}
