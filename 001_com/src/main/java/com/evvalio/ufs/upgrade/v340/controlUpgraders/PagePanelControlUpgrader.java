/*
 * Converts a legacy sheet's page settings into a page panel property set, for default and
 * non-default sheets alike. appendStyleSheet registers two named styles holding this sheet's page
 * info and trailer background colours. upgrade then builds the panel with a vertical box layout,
 * spacing, margins and header, info and trailer text settings, and finally looks up the sheet
 * class for those two named styles and stores it as the info and trailer class.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.panels.GroupAndPagePanelProperties;
import com.evvalio.ufs.runtime.controls.panels.GroupAndPageTextProperties;
import com.evvalio.ufs.runtime.controls.panels.PagePanelControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

public class PagePanelControlUpgrader implements TemplatePartUpgrader {

    @Override
    public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet) {
        // Info and trailer backgrounds go into styles rather than region properties as the header
        // background does; with colour "#EEEEEE" the info style is "background-color:#EEEEEE",
        // with no trailing semicolon.
        String infoStyle = "background-color:" + templateSheet.getPageInfoTextBgColour();
        templateConverter.addStyle("ebPageInfo", templateSheet.getSheetId(), infoStyle);

        String trailerStyle = "background-color:" + templateSheet.getPageInfoBotTextBgColour();
        templateConverter.addStyle("ebPageTrailer", templateSheet.getSheetId(), trailerStyle);
    }

    @Override
    public void upgrade(TemplateConverter templateConverter, Template templateSheet, PresentationTemplate newTemplate) {
        PagePanelControl pagePanelControl = templateConverter.addPropertySet(templateSheet.getSheetId(), PagePanelControl.class, templateSheet.isDefaultSheet());
        GroupAndPagePanelProperties pagePanelControlProperties = pagePanelControl.getControlProperties();

        // setLayout returns the layout typed by the class passed in, so the spacer size can be set
        // on it directly.
        VerticalBoxLayout layout = templateConverter.setLayout(pagePanelControl, VerticalBoxLayout.class, templateSheet);
        FieldLayoutUpgrader.addAllDefaultLayoutProperties(pagePanelControl, templateSheet);

        // The 1em spacer between children is the same size as the top and bottom content padding
        // set next.
        EBValueUtil.setToLocalValue(layout.getSpacerSize(), "1em");
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getContentPadding().getTopPadding(), "1em");
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getContentPadding().getBottomPadding(), "1em");

        // Width is 98% rather than the 100% the group and button panels use, with auto left and
        // right margins and zero top and bottom margins.
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getWidth(), "98%");
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getTopMargin(), "0px");
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getBottomMargin(), "0px");
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getLeftMargin(), "auto");
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getRightMargin(), "auto");


        GroupAndPageTextProperties headerProps = pagePanelControlProperties.getHeaderProperties();
        TemplateConverter.writeTextProperties(headerProps, templateSheet.getPageTitleFontFace(), templateSheet.getPageTitleFontSize(),
                templateSheet.getPageTitleFontColour(), templateSheet.isPageTitleBold(), templateSheet.isPageTitleItalic(),
                templateSheet.isPageTitleUnderline());
        EBValueUtil.setToLocalValue(headerProps.getHAlign(), TemplateConverter.newHAlignValue(templateSheet.getPageTitleAlign()));
        // Only the header receives a background here; the info and trailer backgrounds come from
        // the styles added in appendStyleSheet.
        TemplateConverter.writeBackgroundProperties(headerProps, templateSheet.getPageTitleBgColour());

        TemplateConverter.writeTextProperties(pagePanelControlProperties.getInfoProperties(), templateSheet.getPageInfoTextFontFace(),
                templateSheet.getPageInfoTextFontSize(), templateSheet.getPageInfoTextFontColour(), templateSheet.isPageInfoTextBold(),
                templateSheet.isPageInfoTextItalic(), templateSheet.isPageInfoTextUnderline());
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getInfoProperties().getHAlign(),
                TemplateConverter.newHAlignValue(templateSheet.getPageInfoTextAlign()));

        TemplateConverter.writeTextProperties(pagePanelControlProperties.getTrailerProperties(), templateSheet.getPageInfoBotTextFontFace(),
                templateSheet.getPageInfoBotTextFontSize(), templateSheet.getPageInfoBotTextFontColour(), templateSheet.isPageInfoBotTextBold(),
                templateSheet.isPageInfoBotTextItalic(), templateSheet.isPageInfoBotTextUnderline());

        EBValueUtil.setToLocalValue(pagePanelControlProperties.getTrailerProperties().getHAlign(),
                TemplateConverter.newHAlignValue(templateSheet.getPageInfoBotTextAlign()));

        // The names "ebPageInfo" and "ebPageTrailer" and the sheet id must match those used in
        // appendStyleSheet, since the class is looked up by that pair.
        String cl = templateConverter.getRealSheetClass("ebPageInfo", templateSheet.getSheetId());
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getInfoClass(), cl);
        cl = templateConverter.getRealSheetClass("ebPageTrailer", templateSheet.getSheetId());
        EBValueUtil.setToLocalValue(pagePanelControlProperties.getTrailerClass(), cl);

    }

}
