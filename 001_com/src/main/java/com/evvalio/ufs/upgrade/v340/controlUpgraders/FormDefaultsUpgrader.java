/*
 * For the default sheet only, copies the legacy sheet's navigation images, JSP region widths and
 * values, and focus colours into the new template's form defaults. The same width and JSP region
 * values are also gathered into a TemplateFormDefaults record and handed to the converter under
 * the template id, so later conversion steps can read them there. Non-default sheets pass through
 * unchanged.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplateFormDefaults;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

public class FormDefaultsUpgrader implements TemplatePartUpgrader {

    /**
     * Adds no styles; all form-default work is done in upgrade.
     */
    @Override
    public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet) {

    }

    @Override
    public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate) {
        // Form defaults belong to the whole new template, so only the default sheet supplies them;
        // any other sheet leaves newTemplate untouched.
        if (templateSheet.isDefaultSheet()) {
            FormDefaults defaults = newTemplate.getFormDefaults();
            // Header and top navigation buttons are switched on as fixed strings, not read from
            // the legacy sheet.
            defaults.parseLocalProperty(FormDefaults.Properties.useFormHeader, "true");
            defaults.parseLocalProperty(FormDefaults.Properties.showTopNavButtons, "true");
            defaults.parseLocalProperty(FormDefaults.Properties.nextPageImage, templateSheet.getImageButtonNextPage());
            defaults.parseLocalProperty(FormDefaults.Properties.prevPageImage, templateSheet.getImageButtonPrevPage());
            defaults.parseLocalProperty(FormDefaults.Properties.finishImage, templateSheet.getImageButtonCommit());
            defaults.parseLocalProperty(FormDefaults.Properties.jspLeftWidth, templateSheet.getJspLeftWidth());
            defaults.parseLocalProperty(FormDefaults.Properties.jspRightWidth, templateSheet.getJspRightWidth());
            defaults.parseLocalProperty(FormDefaults.Properties.formPanelWidth, templateSheet.getFormWidth());
            defaults.parseLocalProperty(FormDefaults.Properties.jspLeft, templateSheet.getJspLeft());
            defaults.parseLocalProperty(FormDefaults.Properties.jspRight, templateSheet.getJspRight());
            defaults.parseLocalProperty(FormDefaults.Properties.jspTop, templateSheet.getJspTop());
            defaults.parseLocalProperty(FormDefaults.Properties.jspBottom, templateSheet.getJspBottom());

            // This second copy is keyed by getTemplateId rather than the sheet id the other
            // upgraders use, and repeats the seven width and region values parsed just above, so
            // the two blocks must change together.
            TemplateFormDefaults templateFormDefaults = new TemplateFormDefaults();
            templateFormDefaults.jspLeftWidth = templateSheet.getJspLeftWidth();
            templateFormDefaults.jspRightWidth = templateSheet.getJspRightWidth();
            templateFormDefaults.formPanelWidth = templateSheet.getFormWidth();
            templateFormDefaults.jspLeft = templateSheet.getJspLeft();
            templateFormDefaults.jspRight = templateSheet.getJspRight();
            templateFormDefaults.jspTop = templateSheet.getJspTop();
            templateFormDefaults.jspBottom = templateSheet.getJspBottom();
            templateConverter.addTemplateJSPMap(templateSheet.getTemplateId(), templateFormDefaults);

            // The style is built only when its option is on; with colour "red" and background
            // "yellow" the string becomes "color:red; background-color:yellow;". When the option
            // is off the property is not set at all.
            if (templateSheet.isStandardFocusOption()) {
                String color = templateSheet.getStandardFocusColour();
                String bgColor = templateSheet.getStandardFocusBgColour();
                String style = "color:" + color + "; background-color:" + bgColor + ";";
                defaults.parseLocalProperty(FormDefaults.Properties.standardFocusStyle, style);
            }

            // Same construction as the standard focus style, for the error focus colours.
            if (templateSheet.isErrorFocusOption()) {
                String color = templateSheet.getErrorFocusColour();
                String bgColor = templateSheet.getErrorFocusBgColour();
                String style = "color:" + color + "; background-color:" + bgColor + ";";
                defaults.parseLocalProperty(FormDefaults.Properties.errorFocusStyle, style);
            }
        }
    }

}
