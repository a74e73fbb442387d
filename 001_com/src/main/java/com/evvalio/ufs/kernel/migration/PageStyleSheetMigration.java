/*
 * Writes one page style sheet to a transport as a page_style_sheet element and rebuilds a
 * StyleSheet from such an element. exportItem opens the element with the id, adds one child per
 * property and steps back out. importItem reads only from the element the processor is already on,
 * so the caller must move onto it first and back up afterwards. Boolean flags travel as the text
 * "Y" or "N".
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.migration.TransportProcessor;

public class PageStyleSheetMigration {

    protected static final String ELEMENT_PAGE_STYLE_SHEET = "page_style_sheet";
    private static final String ELEMENT_STYLE_SHEET_ID = "style_sheet_id";
    private static final String ELEMENT_STYLE_SHEET_SEQUENCE = "style_sheet_sequence";
    private static final String ELEMENT_STYLE_SHEET_RELATION = "style_sheet_relation";
    private static final String ELEMENT_STYLE_SHEET_TITLE = "style_sheet_title";
    private static final String ELEMENT_STYLE_SHEET_SELECTED = "page_style_selected";
    private static final String ELEMENT_STYLE_SHEET_DEFAULT = "page_style_default";
    private static final String ELEMENT_STYLE_SHEET_MEDIA = "page_style_media";

    public static void exportItem(TransportProcessor tp, StyleSheet pss) throws FormException {
        // The id is written when the element is opened, which is why import reads it with
        // getValueOfAttribute rather than as a child element.
        tp.addNewElementAndRename(ELEMENT_PAGE_STYLE_SHEET, ELEMENT_STYLE_SHEET_ID, pss.getStyleSheetId(), true);
        tp.addNewElement(ELEMENT_STYLE_SHEET_SEQUENCE, String.valueOf(pss.getSequence()));
        tp.addNewElement(ELEMENT_STYLE_SHEET_RELATION, pss.getRelation());
        tp.addNewElement(ELEMENT_STYLE_SHEET_TITLE, pss.getTitle());
        tp.addNewElement(ELEMENT_STYLE_SHEET_SELECTED, pss.isSelected() ? "Y" : "N");
        tp.addNewElement(ELEMENT_STYLE_SHEET_DEFAULT, pss.isDefaultStyle() ? "Y" : "N");
        tp.addNewElement(ELEMENT_STYLE_SHEET_MEDIA, pss.getMedia());
        tp.moveUpOneLevel(ELEMENT_PAGE_STYLE_SHEET);
    }

    public static StyleSheet importItem(TransportProcessor tp) throws FormException {

        StyleSheet pss = new StyleSheet(tp.getValueOfAttribute(ELEMENT_STYLE_SHEET_ID));

        // Integer.valueOf throws NumberFormatException if the sequence text is missing or is not a
        // whole number, so a damaged element stops the import here.
        pss.setSequence(Integer.valueOf(tp.getValueOfElement(ELEMENT_STYLE_SHEET_SEQUENCE)).intValue());
        pss.setRelation(tp.getValueOfElement(ELEMENT_STYLE_SHEET_RELATION));
        pss.setTitle(tp.getValueOfElement(ELEMENT_STYLE_SHEET_TITLE));
        String selected = tp.getValueOfElement(ELEMENT_STYLE_SHEET_SELECTED);
        // Only the exact text "Y" gives true; "N" or any other text gives false.
        pss.setSelected(StringUtil.areStringsEqual("Y", selected));
        String defaultStyle = tp.getValueOfElement(ELEMENT_STYLE_SHEET_DEFAULT);
        pss.setDefaultStyle(StringUtil.areStringsEqual("Y", defaultStyle));
        pss.setMedia(tp.getValueOfElement(ELEMENT_STYLE_SHEET_MEDIA));
        return pss;
    }
}
