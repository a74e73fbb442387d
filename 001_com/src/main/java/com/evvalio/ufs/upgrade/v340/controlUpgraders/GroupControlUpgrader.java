/*
 * Builds the group panel property set for a legacy sheet, mapping its field group settings onto
 * the panel and its header, info, trailer and content regions. It runs for every sheet, passing
 * whether the sheet is the default through to addPropertySet. Static TemplateConverter helpers
 * write the text, background, border and padding values, while the converter instance supplies the
 * property set and the layout.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.panels.GroupAndPagePanelProperties;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

public class GroupControlUpgrader implements TemplatePartUpgrader {

    @Override
    public void appendStyleSheet(TemplateConverter templateConverter, Template template) {

    }

    @Override
    public void upgrade(TemplateConverter templateConverter, Template template, PresentationTemplate newTemplate) {
        String sheetId = template.getSheetId();

        GroupPanelControl control = templateConverter.addPropertySet(sheetId, GroupPanelControl.class, template.isDefaultSheet());
        GroupAndPagePanelProperties controlProps = control.getControlProperties();

        // Group panels use a field layout, then receive that layout's default properties from
        // FieldLayoutUpgrader.
        templateConverter.setLayout(control, FieldLayout.class, template);
        FieldLayoutUpgrader.addAllDefaultLayoutProperties(control, template);
        TemplateConverter.addMessageStyle(template, control.getControlProperties());


        // A border is written only when the flag is exactly "Y"; "N", "y" or an empty string leave
        // the border unset. The width is fixed at 1px and only the colour comes from the sheet.
        if (template.getFieldGroupBorder().equals("Y"))
            TemplateConverter.writeBorderProperties(controlProps, template.getFieldGroupBorderColour(), "1px");

        EBValueUtil.setToLocalValue(controlProps.getWidth(), "100%");
        // The panel body takes the field group text background, while the header gets its own
        // field group background below.
        TemplateConverter.writeBackgroundProperties(controlProps, template.getFieldGroupTextBgColour());

        /**
         * Header (title) stuff
         */
        TemplateConverter.writeTextProperties(controlProps.getHeaderProperties(), template.getFieldGroupFontFace(),
                template.getFieldGroupFontSize(), template.getFieldGroupFontColour(),
                template.isFieldGroupBold(), template.isFieldGroupItalic(), template.isFieldGroupUnderline());
        // Header and info both align by getFieldGroupAlign; only the trailer has an alignment
        // setting of its own.
        EBValueUtil.setToLocalValue(controlProps.getHeaderProperties().getHAlign(), TemplateConverter.newHAlignValue(template.getFieldGroupAlign()));
        // Header padding is 0.3em, whereas info and trailer use 3px.
        TemplateConverter.writePaddingProperties(controlProps.getHeaderProperties(), "0.3em");
        TemplateConverter.writeBackgroundProperties(controlProps.getHeaderProperties(), template.getFieldGroupBgColour());


        /**
         * Info stuff
         */
        TemplateConverter.writeTextProperties(controlProps.getInfoProperties(), template.getFieldGroupTextFontFace(), template.getFieldGroupTextFontSize(),
                template.getFieldGroupTextFontColour(), template.isFieldGroupTextBold(), template.isFieldGroupTextItalic(), template.isFieldGroupTextUnderline());
        EBValueUtil.setToLocalValue(controlProps.getInfoProperties().getHAlign(), TemplateConverter.newHAlignValue(template.getFieldGroupAlign()));
        TemplateConverter.writePaddingProperties(controlProps.getInfoProperties(), "3px");


        /**
         * Trailer stuff
         */
        TemplateConverter.writeTextProperties(controlProps.getTrailerProperties(), template.getFieldGroupBotTextFontFace(),
                template.getFieldGroupBotTextFontSize(), template.getFieldGroupBotTextFontColour(), template.isFieldGroupBotTextBold(),
                template.isFieldGroupBotTextItalic(), template.isFieldGroupBotTextUnderline());
        EBValueUtil.setToLocalValue(controlProps.getTrailerProperties().getHAlign(), TemplateConverter.newHAlignValue(template.getFieldGroupBotTextAlign()));
        TemplateConverter.writeBackgroundProperties(controlProps.getTrailerProperties(), template.getFieldGroupBotTextBgColour());
        TemplateConverter.writePaddingProperties(controlProps.getTrailerProperties(), "3px");

        /**
         * Content
         */
        TemplateConverter.writePaddingProperties(controlProps.getContentPadding(), "0.1em", "0.5em", "0.1em", "0.5em");
    }
}
