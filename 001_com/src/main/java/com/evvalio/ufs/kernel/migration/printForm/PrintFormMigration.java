/*
 * Exports a print form to a transport document and imports it back. Export writes the form's name,
 * optional default master page and page size names, positive margins, and then each print page
 * inside a printPages element. Import reads the same optional values and rebuilds the page list
 * from the printPages children. Each page's content is handled by that page's own exportItem and
 * importItem.
 */
package com.evvalio.ufs.kernel.migration.printForm;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.util.ArrayList;
import java.util.Iterator;

public class PrintFormMigration
{
    public static final String ELEMENT_PRINT_FORM = "printForm";
    public static final String ELEMENT_PRINT_FORM_NAME = "printFormName";
    public static final String ELEMENT_DEFAULT_PAGE_SIZE_NAME = "defaultPageSizeName";
    public static final String ELEMENT_DEFAULT_MASTER_PAGE_NAME = "defaultMasterPageName";
    public static final String ELEMENT_PRINT_PAGES = "printPages";
    public static final String ELEMENT_MARGIN_TOP = "marginTop";
    public static final String ELEMENT_MARGIN_BOTTOM = "marginBottom";

    public void exportItem(TransportProcessor tp, PrintForm form)
    {

        tp.addNewElementAndRename(ELEMENT_PRINT_FORM, ELEMENT_PRINT_FORM_NAME, form.getName(), true);
        // Null or empty names are left out of the document.
        if (!StringUtil.isStringNullOrEmpty(form.getDefaultMasterPageNameForExport()))
            tp.addNewElement(ELEMENT_DEFAULT_MASTER_PAGE_NAME, form.getDefaultMasterPageNameForExport());
        if (!StringUtil.isStringNullOrEmpty(form.getDefaultPageSizeNameForExport()))
            tp.addNewElement(ELEMENT_DEFAULT_PAGE_SIZE_NAME, form.getDefaultPageSizeNameForExport());
        // Margins of zero or below are not written, and on import a missing margin leaves the
        // form's current margin unchanged.
        if (form.getMarginTop() > 0)
        {
            tp.addNewElement(ELEMENT_MARGIN_TOP, String.valueOf(form.getMarginTop()));
        }
        if (form.getMarginBottom() > 0)
        {
            tp.addNewElement(ELEMENT_MARGIN_BOTTOM, String.valueOf(form.getMarginBottom()));
        }

        tp.addNewElement(ELEMENT_PRINT_PAGES, true);
        Iterator<PrintPage> pi = form.getPrintPages().iterator();
        while (pi.hasNext())
        {
            PrintPage page = pi.next();
            page.exportItem(tp);
        }
        // The first move closes printPages and the second closes the printForm element opened
        // above.
        tp.moveUpOneLevel();
        tp.moveUpOneLevel(ELEMENT_PRINT_FORM);
    }

    /**
     * Reads relative to the current element, so the caller must already be inside the printForm
     * element; the method leaves the processor there again.
     */
    public void importItem(TransportProcessor tp, PrintForm form) throws FormException
    {
        form.setDefaultMasterPageNameForImport(tp.getValueOfOptionalElement(ELEMENT_DEFAULT_MASTER_PAGE_NAME));
        form.setDefaultPageSizeName(tp.getValueOfOptionalElement(ELEMENT_DEFAULT_PAGE_SIZE_NAME));
        String mt = tp.getValueOfOptionalElement(ELEMENT_MARGIN_TOP);
        String mb = tp.getValueOfOptionalElement(ELEMENT_MARGIN_BOTTOM);
        if (!StringUtil.isStringNullOrEmpty(mt))
            form.setMarginTop(Integer.valueOf(mt));
        if (!StringUtil.isStringNullOrEmpty(mb))
            form.setMarginBottom(Integer.valueOf(mb));

        tp.moveToChild(ELEMENT_PRINT_PAGES);


        int printPageCount = tp.getChildrenCount();
        ArrayList<PrintPage> printPages = new ArrayList<PrintPage>(printPageCount);
        for (int i = 0; i < printPageCount; i++)
        {
            tp.moveToChildAndRename(PrintPageMigration.ELEMENT_PRINT_PAGE);
            int printPageId = Integer.parseInt(tp.getValueOfAttribute(PrintPageMigration.ELEMENT_PAGE_ID));
            // Each page is created with the form and the id from its pageId attribute before its
            // content is read.
            PrintPage printPage = new PrintPage(form, printPageId);

            printPage.importItem(tp);

            printPages.add(printPage);

            tp.moveUpOneLevel();
        }

        // The imported list replaces the form's pages as a whole; with no children the form ends
        // with an empty list.
        form.setPrintPages(printPages);

        tp.moveUpOneLevel();

    }


}
