/*
 * Sets up the legacy button panel and the five standalone button controls (save, restore, next
 * page, previous page and finish) for every sheet, default or not. The panel gets full width, auto
 * side margins and its own copy of each button's image settings; then each standalone button
 * property set receives the same pair of values. Every button is set to show as text, yet its
 * image URL is still carried across from the sheet's matching image, so the URL is in place if
 * image display is switched on.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.FinishButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.buttons.NextPageButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.PrevPageButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.RestoreButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.SaveButtonControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

public class LegacyButtonControlUpgrader implements TemplatePartUpgrader {

    /**
     * Adds no styles; buttons are configured only through property sets.
     */
    @Override
    public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet) {

    }

    @Override
    public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate) {
        LegacyButtonControl control = templateConverter.addPropertySet(templateSheet.getSheetId(), LegacyButtonControl.class, templateSheet.isDefaultSheet());
        LegacyButtonPanelProperties controlProperties = control.getControlProperties();

        EBValueUtil.setToLocalValue(controlProperties.getWidth(), "100%");
        EBValueUtil.setToLocalValue(controlProperties.getLeftMargin(), "auto");
        EBValueUtil.setToLocalValue(controlProperties.getRightMargin(), "auto");
        // The vertical margins differ, 1em above the buttons against 4em below.
        EBValueUtil.setToLocalValue(controlProperties.getTopMargin(), "1em");
        EBValueUtil.setToLocalValue(controlProperties.getBottomMargin(), "4em");


        // Image sources are the bottom-of-page variants (NextPageBottom, PrevPageBottom,
        // CommitBottom), not the ImageButton values FormDefaultsUpgrader puts into the form
        // defaults; save and restore each have a single image.
        EBValueUtil.setToLocalValue(controlProperties.getSaveDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(controlProperties.getSaveImageUrl(), templateSheet.getImageSave());
        EBValueUtil.setToLocalValue(controlProperties.getRestoreDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(controlProperties.getRestoreImageUrl(), templateSheet.getImageRestore());
        EBValueUtil.setToLocalValue(controlProperties.getNextDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(controlProperties.getNextImageUrl(), templateSheet.getImageNextPageBottom());
        EBValueUtil.setToLocalValue(controlProperties.getPrevDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(controlProperties.getPrevImageUrl(), templateSheet.getImagePrevPageBottom());
        EBValueUtil.setToLocalValue(controlProperties.getFinishDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(controlProperties.getFinishImageUrl(), templateSheet.getImageCommitBottom());


        // The five display-as-image and URL pairs set on the panel are repeated on each standalone
        // button, so changing one button's image source means editing both places to keep panel
        // and button in step.
        EbaseButtonControl buttonControl = templateConverter.addPropertySet(templateSheet.getSheetId(), SaveButtonControl.class, templateSheet.isDefaultSheet());
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getImageUrl(), templateSheet.getImageSave());

        // The variable is reused: each result is held as EbaseButtonControl, whose properties
        // expose the display-as-image and URL settings shared by all five button types.
        buttonControl = templateConverter.addPropertySet(templateSheet.getSheetId(), RestoreButtonControl.class, templateSheet.isDefaultSheet());
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getImageUrl(), templateSheet.getImageRestore());

        buttonControl = templateConverter.addPropertySet(templateSheet.getSheetId(), NextPageButtonControl.class, templateSheet.isDefaultSheet());
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getImageUrl(), templateSheet.getImageNextPageBottom());

        buttonControl = templateConverter.addPropertySet(templateSheet.getSheetId(), PrevPageButtonControl.class, templateSheet.isDefaultSheet());
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getImageUrl(), templateSheet.getImagePrevPageBottom());

        // Finish maps to the commit image, matching the panel's finish setting above.
        buttonControl = templateConverter.addPropertySet(templateSheet.getSheetId(), FinishButtonControl.class, templateSheet.isDefaultSheet());
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getDisplayAsImage(), false);
        EBValueUtil.setToLocalValue(buttonControl.getControlProperties().getImageUrl(), templateSheet.getImageCommitBottom());

    }
}
