/*
 * Fills a container control's default layout properties from a legacy template sheet.
 * addAllDefaultLayoutProperties fetches the vertical box, horizontal box and field layouts by key.
 * It writes fixed alignments to the two boxes and copies the sheet's cell spacing, padding, column
 * widths, border, backgrounds and alignments to the field layout. Each layout is looked up by key
 * and cast, so the container must already hold a layout of the matching class under
 * "VERTICAL_BOX", "HORIZONTAL_BOX" and "FIELD".
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;
import com.evvalio.ufs.runtime.layouts.horizontalBox.HorizontalBoxLayout;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;

public class FieldLayoutUpgrader
{

	public static void addAllDefaultLayoutProperties(ContainerControl container, Template template)
	{
		addVerticalBoxLayoutProperties(container);
		addHorizontalBoxLayoutProperties(container);
		addFieldLayoutProperties(container, template);
	}

	public static void addVerticalBoxLayoutProperties(ContainerControl container)
	{
		VerticalBoxLayout verticalBox = (VerticalBoxLayout) container.getControlProperties().getLayoutProperties().getLayout(
				"VERTICAL_BOX");

		// Cells align left while the box itself fills the available width.
		EBValueUtil.setToLocalValue(verticalBox.getCellHAlign(), "Left");
		EBValueUtil.setToLocalValue(verticalBox.getHAlign(), "Fill");

	}

	public static void addHorizontalBoxLayoutProperties(ContainerControl container)
	{
		HorizontalBoxLayout hozBox = (HorizontalBoxLayout) container.getControlProperties().getLayoutProperties().getLayout(
				"HORIZONTAL_BOX");

		// Cells align to the top while the box itself fills the available height.
		EBValueUtil.setToLocalValue(hozBox.getCellVAlign(), "Top");
		EBValueUtil.setToLocalValue(hozBox.getVAlign(), "Fill");

	}

	public static void addFieldLayoutProperties(ContainerControl container, Template template)
	{

		FieldLayout fieldLayout = (FieldLayout) container.getControlProperties().getLayoutProperties().getLayout(
				"FIELD");

		String spacing = template.getFormTableCellspacing();
		// A null sheet value falls back to "2px"; any other value goes through
		// getDimensionInPixels. Padding below follows the same rule.
		spacing = spacing == null ? "2px" : TemplateConverter.getDimensionInPixels(spacing);
		EBValueUtil.setToLocalValue(fieldLayout.getCellSpacing(), spacing);

		String padding = template.getFormTableCellpadding();
		padding = padding == null ? "2px" : TemplateConverter.getDimensionInPixels(padding);
		EBValueUtil.setToLocalValue(fieldLayout.getCellPadding(), padding);

		// The three widths are copied unchanged, without the pixel conversion used for spacing and
		// padding.
		EBValueUtil.setToLocalValue(fieldLayout.getLabelWidth(), template.getFieldLabelWidth());
		EBValueUtil.setToLocalValue(fieldLayout.getEditorWidth(), template.getFieldElementWidth());
		EBValueUtil.setToLocalValue(fieldLayout.getInfoWidth(), template.getHelpWidth());

		// Unlike spacing and padding, the border width gets no "2px" fallback when the sheet value
		// is null.
		TemplateConverter.writeBorderProperties(fieldLayout, template.getFormTableBorderColour(), TemplateConverter
				.getDimensionInPixels(template.getFormTableBorder()));

		TemplateConverter.writeBackgroundProperties(fieldLayout, template.getFormTableBgColour());

		// Label, editor and info columns each get the sheet's background, a fixed top vertical
		// alignment, and the sheet's horizontal alignment converted by newHAlignValue.
		TemplateConverter.writeBackgroundProperties(fieldLayout.getLabelBackground(), template.getFieldLabelBgColour());
		EBValueUtil.setToLocalValue(fieldLayout.getLabelVAlign(), "Top");
		EBValueUtil.setToLocalValue(fieldLayout.getLabelHAlign(), TemplateConverter.newHAlignValue(template
				.getFieldLabelAlign()));

		TemplateConverter
				.writeBackgroundProperties(fieldLayout.getEditorBackground(), template.getFieldElementBgColour());
		EBValueUtil.setToLocalValue(fieldLayout.getEditorVAlign(), "Top");
		EBValueUtil.setToLocalValue(fieldLayout.getEditorHAlign(), TemplateConverter.newHAlignValue(template
				.getFieldElementAlign()));

		TemplateConverter.writeBackgroundProperties(fieldLayout.getInfoBackground(), template.getHelpBgColour());
		EBValueUtil.setToLocalValue(fieldLayout.getInfoVAlign(), "Top");
		EBValueUtil.setToLocalValue(fieldLayout.getInfoHAlign(), TemplateConverter.newHAlignValue(template.getHelpAlign()));
	}
}
