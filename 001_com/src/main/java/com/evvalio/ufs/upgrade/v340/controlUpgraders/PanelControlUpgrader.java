/*
 * Builds the plain panel property set for every sheet, giving it the message style, a field layout
 * with default layout properties, fill width, inner padding and the field group text background
 * colour.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.panel.PanelControl;
import com.evvalio.ufs.runtime.controls.panel.PanelProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

public class PanelControlUpgrader implements TemplatePartUpgrader {
    @Override
    public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet) {
    }

    @Override
    public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate) {
        PanelControl control = templateConverter.addPropertySet(templateSheet.getSheetId(), PanelControl.class, templateSheet.isDefaultSheet());
        // The message style is added before the layout here, the reverse of GroupControlUpgrader's
        // order.
        TemplateConverter.addMessageStyle(templateSheet, control.getControlProperties());

        templateConverter.setLayout(control, FieldLayout.class, templateSheet);
        FieldLayoutUpgrader.addAllDefaultLayoutProperties(control, templateSheet);

        PanelProperties panelControlProps = control.getControlProperties();

        // Width uses "Fill" rather than the percentage widths set on the other panels.
        EBValueUtil.setToLocalValue(panelControlProps.getWidth(), "Fill");
        // Padding is written on the panel properties themselves, whereas group panels put the same
        // values on a separate content padding object.
        TemplateConverter.writePaddingProperties(panelControlProps, "0.1em", "0.5em", "0.1em", "0.5em");
        EBValueUtil.setToLocalValue(panelControlProps.getBackgroundColor(), templateSheet.getFieldGroupTextBgColour());

    }
}
