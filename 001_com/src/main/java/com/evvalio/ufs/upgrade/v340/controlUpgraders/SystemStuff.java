/*
 * For the default sheet only, turns each entry in the legacy sheet's style map into stylesheet
 * text and registers it with the converter under that style's id; upgrade has nothing to do.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.TemplateStyle;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.upgrade.v340.Generator;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

import java.util.Iterator;

/**
 * Handle various system components for the new template
 */
public class SystemStuff implements TemplatePartUpgrader {
    @Override
    public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet) {
        // Handle all styles for default sheet only
        // See Generator function 'buildStandardSheet'
        if (templateSheet.isDefaultSheet()) {
            Iterator<TemplateStyle> iter = templateSheet.getStyles().values().iterator();
            while (iter.hasNext()) {
                TemplateStyle ts = iter.next();

                // A new Generator is created for each style, and the font, colour, alignment and
                // bold, italic and underline flags are passed through unchanged.
                StringBuffer sheet = new Generator().buildStandardSheet(ts.getFontFace(), ts.getFontSize(), ts.getFontColour(),
                        ts.getBgColour(), ts.getAlign(), ts.isBold(), ts.isItalic(), ts.isUnderline());

                // The sheet id argument is null here, where PagePanelControlUpgrader passes the
                // sheet id.
                templateConverter.addStyle(ts.getStyleId(), null, sheet.toString());
            }
        }
    }

    @Override
    public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate) {
    }
}
