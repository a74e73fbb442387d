/*
 * Reads and writes a print form and its pages through JDBC. Loading takes a caller-supplied
 * print_forms row for the form's own settings, then queries print_pages by form id and print form
 * name in sequence order. Each page is built through PrintPageRepository, and the highest page id
 * seen is tracked. Saving inserts the print_forms row, then each page with its list index as its
 * sequence number, then the form's relative texts. SQL failures are logged and rethrown as
 * FormConstructionException, and statements and result sets opened here are closed in finally
 * blocks with close errors ignored.
 */
package com.evvalio.ufs.kernel.repository.printForm;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.repository.RelativeTextsRepository;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Level;

public  class PrintFormRepository {
    /**
     * Six placeholders, filled in column order by saveForm with a running position counter; adding
     * a column needs a placeholder and a setter in the same order.
     */
    private static final String INSERT_PRINT_FORM_SQL =
            "insert into print_forms (form_id, name, default_page_size_name, default_master_page_name, top_margin, bottom_margin) "
            + "values ( ?, ?, ?, ?, ?, ? )";

    /**
     * Ordering by sequence_no rebuilds the page list in the order savePages wrote it, since each
     * page's list index is stored as its sequence number.
     */
    private static final String FETCH_PRINT_PAGES_SQL =
            "select * from print_pages where form_id = ? and print_form_name = ? order by sequence_no";


    /**
     * rs must already be on the print_forms row for this form; it is read but neither advanced nor
     * closed here. form.getForm() and form.getName() must be set beforehand, because the page
     * query uses them as keys.
     */
    public static void loadFromRepository(ResultSet rs, Connection connection, PrintForm form) throws FormException {
        loadPrintFormFromRepository(rs, form);
        loadPrintPages(connection, form);
    }

    private static void loadPrintFormFromRepository(ResultSet rs, PrintForm form) throws FormException {
        try {

            String defaultPageSizeName = rs.getString("default_page_size_name");
            // An empty page size name is stored as null so it reads the same as a missing value; a
            // null from the column stays null.
            if (defaultPageSizeName != null && defaultPageSizeName.equals("")) defaultPageSizeName = null;
            form.setDefaultPageSizeName(defaultPageSizeName);

            String defaultMasterPageName = rs.getString("default_master_page_name");
            if (defaultMasterPageName != null && defaultMasterPageName.equals("")) defaultMasterPageName = "<none>";
            form.setDefaultMasterPageName(defaultMasterPageName);

            // getInt returns 0 for SQL NULL, so a missing margin loads as 0.
            form.setMarginTop(rs.getInt("top_margin"));
            form.setMarginBottom(rs.getInt("bottom_margin"));

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error loading PrintForm from repositpry", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error reading print form data from repository database. " + se.getMessage());
        }

    }

    private static void loadPrintPages(Connection connection, PrintForm form) throws FormException {
        // Raw list; each element added below is a PrintPage.
        ArrayList printPages = new ArrayList();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(FETCH_PRINT_PAGES_SQL);
            stmt.setString(1, form.getForm().getId());
            stmt.setString(2, form.getName());
            rs = stmt.executeQuery();
            // Each row fills a new PrintPage bound to this form. The page loader also loads the
            // page model through the same connection while this result set is still open.
            while (rs.next()) {
                int pageId = rs.getInt("page_id");
                PrintPage printPage = new PrintPage(form);
                PrintPageRepository.loadPrintPageFromRepository(rs, connection, printPage);
                printPages.add(printPage);
                // The check only raises maxPageId. Example: page ids 3, 7, 5 leave it at 7, unless
                // the form already held a larger value.
                if (pageId > form.getMaxPageId()) {
                    form.setMaxPageId(pageId);
                }
            }

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PRINT_PAGES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("Error reading field group definitions from repository database, " + se.getMessage());
        } finally {
            // This runs even when the query fails, so the form receives whatever pages were read
            // before the error, possibly none, before the exception propagates.
            form.setPrintPages(printPages);
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

/**
 * Save the form, its pages and its relative texts.
 */
    public static void saveToRepository(Connection con, PrintForm form) throws PersistenceException {
        // The steps run in order: form row, page rows, then texts. A failure in any step throws
        // and skips the later ones, and rows already inserted are not removed here.
        saveForm(con, form);
        savePages(con, form);
        saveTexts(con, form);
    }

    private static void saveForm(Connection con, PrintForm form) throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_PRINT_FORM_SQL);
            // pos advances after each bind, so the setter order must match the column list in
            // INSERT_PRINT_FORM_SQL.
            int pos = 1;
            stmt.setString(pos++, form.getForm().getId());
            stmt.setString(pos++, form.getName());


            // Null names are bound as typed VARCHAR nulls. The export getters are used here, not
            // the plain setters' counterparts filled during load.
            if (form.getDefaultPageSizeNameForExport() != null) {
                stmt.setString(pos++, form.getDefaultPageSizeNameForExport());
            } else {
                stmt.setNull(pos++, Types.VARCHAR);
            }

            if (form.getDefaultMasterPageNameForExport() != null) {
                stmt.setString(pos++, form.getDefaultMasterPageNameForExport());
            } else {
                stmt.setNull(pos++, Types.VARCHAR);
            }

            stmt.setInt(pos++, form.getMarginTop());
            stmt.setInt(pos++, form.getMarginBottom());

            stmt.executeUpdate();

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting print form record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            // On SQL failure the connection passed in is closed here before rethrowing, and an
            // error from that close is ignored.
            try {
                con.close();
            } catch (SQLException se2) {
            }
            throw new FormConstructionException("SQL error saving print form, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    private static void savePages(Connection con, PrintForm form) throws PersistenceException {
        ArrayList printPages = form.getPrintPages();
        // The loop index becomes the stored sequence number, starting at 0; an empty page list
        // inserts no page rows.
        for (int sequenceNumber=0; sequenceNumber<printPages.size(); sequenceNumber++) {
            PrintPage printPage = (PrintPage) printPages.get(sequenceNumber);
            PrintPageRepository.savePage(con, printPage, sequenceNumber);
        }
    }

/**
 * Get all the RelativeTextItems for the print form and save the collection.
 */
    private static void saveTexts(Connection con, PrintForm form) throws PersistenceException {
        // A null collection skips the text save, while an empty one is still passed on.
        Collection textItems = form.getAllRelativeTextItems();
        if (textItems != null) {
            RelativeTextsRepository.saveRelativeTexts(con, textItems);
        }
    }

}
