/*
 * Writes one print page's id, optional master page and page size names, margins and page model
 * into a transport document, and restores them onto a page. Export opens the printPage element and
 * closes it again, while import reads inside the element the caller has already entered.
 */
package com.evvalio.ufs.kernel.migration.printForm;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageModel;

/**
 * This is the MigrationObject for PrintPage.  It contains/moves the tag level for an individual PrintPage.
 */
public class PrintPageMigration
{
    public static final String ELEMENT_PRINT_PAGE = "printPage";
    public static final String ELEMENT_PAGE_ID = "pageId";
    public static final String ELEMENT_PAGE_SIZE_NAME = "pageSizeName";
    public static final String ELEMENT_MASTER_PAGE_NAME = "masterPageName";
    public static final String ELEMENT_MARGIN_TOP = "marginTop";
    public static final String ELEMENT_MARGIN_BOTTOM = "marginBottom";

    public void exportItem(TransportProcessor tp, PrintPage page)
    {
        // The id is written under the pageId name, which PrintFormMigration reads as an attribute
        // to construct the page on import.
        tp.addNewElementAndRename(ELEMENT_PRINT_PAGE, ELEMENT_PAGE_ID, String.valueOf(page.getId()), true);
        if (!StringUtil.isStringNullOrEmpty(page.getMasterPageName()))
            tp.addNewElement(ELEMENT_MASTER_PAGE_NAME, page.getMasterPageName());
        if (!StringUtil.isStringNullOrEmpty(page.getPageSizeNameForExport()))
            tp.addNewElement(ELEMENT_PAGE_SIZE_NAME, page.getPageSizeNameForExport());
        // Margins are always written, even when zero, unlike the form-level margins.
        tp.addNewElement(ELEMENT_MARGIN_TOP, String.valueOf(page.getMarginTop()));
        tp.addNewElement(ELEMENT_MARGIN_BOTTOM, String.valueOf(page.getMarginBottom()));

        PrintPageModel printPageModel = page.getPrintPageModel();

        printPageModel.exportItem(tp);

        tp.moveUpOneLevel(ELEMENT_PRINT_PAGE);
    }

    public void importItem(TransportProcessor tp, PrintPage page) throws FormException
    {
        page.setMasterPageName(tp.getValueOfOptionalElement(ELEMENT_MASTER_PAGE_NAME));
        page.setPrintPageSizeName(tp.getValueOfOptionalElement(ELEMENT_PAGE_SIZE_NAME));
        String marginTopStr = tp.getValueOfOptionalElement(ELEMENT_MARGIN_TOP);
        // A missing margin becomes 0, and a non-numeric one makes parseInt throw.
        page.setMarginTop(marginTopStr != null ? Integer.parseInt(marginTopStr) : 0);
        String marginBottomStr = tp.getValueOfOptionalElement(ELEMENT_MARGIN_BOTTOM);
        page.setMarginBottom(marginBottomStr != null ? Integer.parseInt(marginBottomStr) : 0);

        // The model is attached to the page before it reads its data. This method moves no level
        // itself, so returning to the parent element is left to the caller.
        PrintPageModel printPageModel = new PrintPageModel(page);
        page.setPrintPageModel(printPageModel);
        printPageModel.importItem(tp);
    }
}
