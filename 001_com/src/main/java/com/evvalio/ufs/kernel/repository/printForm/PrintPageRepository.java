/*
 * Writes and reads single rows of print_pages and hands each page's model to PrintPageModel for
 * its own persistence. Saving binds the owning form's id and name, the sequence number, the page
 * id, names and margins into one insert, then saves the page model on the same connection. Loading
 * copies a positioned result-set row into the page, then builds and loads a fresh model. SQL
 * errors are logged and become FormConstructionException.
 */
package com.evvalio.ufs.kernel.repository.printForm;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

public class PrintPageRepository {

    /**
     * Eight placeholders bound in order by savePage; form_id and print_form_name come from the
     * owning print form, the same keys PrintFormRepository queries with.
     */
    private static final String INSERT_PRINT_PAGE_SQL = "insert into print_pages (form_id, print_form_name, sequence_no, page_id, " +
            "master_page_name, page_size_name, top_margin, bottom_margin ) " +
            "values ( ?, ?, ?, ?, ?, ?, ?, ? )";

    /**
     * sequenceNumber is the page's position as given by the caller; the page must be attached to a
     * print form whose getForm() is set.
     */
    public static void savePage(Connection con, PrintPage page, int sequenceNumber) throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_PRINT_PAGE_SQL);
            int pos = 1;
            stmt.setString(pos++, page.getPrintForm().getForm().getId());
            stmt.setString(pos++, page.getPrintForm().getName());
            stmt.setInt(pos++, sequenceNumber);
            stmt.setInt(pos++, page.getId());

            if (page.getMasterPageName() != null) {
                stmt.setString(pos++, page.getMasterPageName());
            } else {
                stmt.setNull(pos++, Types.VARCHAR);
            }

            if (page.getPageSizeNameForExport() != null) {
                stmt.setString(pos++, page.getPageSizeNameForExport());
            } else {
                stmt.setNull(pos++, Types.VARCHAR);
            }

            stmt.setInt(pos++, page.getMarginTop());
            stmt.setInt(pos++, page.getMarginBottom());

            stmt.executeUpdate();

            // The model is saved only after the page row insert succeeds, and its own exceptions
            // propagate unchanged.
            page.getPrintPageModel().saveToRepository(con);

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting print page record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error saving print page, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * rs must be positioned on a print_pages row; advancing and closing it stay with the caller.
     */
    public static void loadPrintPageFromRepository(ResultSet rs, Connection connection, PrintPage page) throws PersistenceException,
            FormException {
        try {
            page.setId(rs.getInt("page_id"));

            String masterPageName = rs.getString("master_page_name");
            // A null or empty name leaves the page's current value untouched instead of
            // overwriting it.
            if (!StringUtil.isStringNullOrEmpty(masterPageName)) {
                page.setMasterPageName(masterPageName);
            }

            String printPageSizeName = rs.getString("page_size_name");
            if (!StringUtil.isStringNullOrEmpty(printPageSizeName)) page.setPrintPageSizeName(printPageSizeName);


            // SQL NULL margins read as 0.
            page.setMarginTop(rs.getInt("top_margin"));
            page.setMarginBottom(rs.getInt("bottom_margin"));


            // This is done last, so the model is built from a page whose fields are already set.
            setupPrintPageModel(connection, page);

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error loading PrintForm from repository", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error reading print form data from repository database. " + se.getMessage());
        }
    }

    private static void setupPrintPageModel(Connection connection, PrintPage page) throws FormException {
        // A new model is always created and loaded before being attached, replacing any model the
        // page held.
        PrintPageModel printPageModel = new PrintPageModel(page);
        printPageModel.loadFromRepository(connection);
        page.setPrintPageModel(printPageModel);

    }


}
