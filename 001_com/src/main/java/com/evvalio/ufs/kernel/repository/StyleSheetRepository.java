/*
 * Reads, replaces and deletes rows of the style_sheets table, one style sheet per style_sheet_id.
 * Each public static method borrows a connection from the proxy's repository connection factory
 * and closes it when done. The private helpers take a connection in, run one prepared statement,
 * and close only that statement and its result set. A save deletes and then inserts inside one
 * transaction, so it works the same for a new sheet and an existing one. SQL errors are logged and
 * rethrown as FormConstructionException with the driver message attached.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Level;

/**
 * The repository for I/O on style sheets.
 *
 */

public class StyleSheetRepository {

    //Add a new style sheet
    private static final String INSERT_STYLE_SHEET =
        "insert into style_sheets (style_sheet_id, style_sheet_text, " +
        "external_url, last_modified) values(?,?,?,?)";

    //Delete style sheet
    private static final String DELETE_STYLE_SHEETS =
        "delete from style_sheets where style_sheet_id=?";

    // fetch style sheet
    private static final String LOOKUP_STYLE_SHEETS =
        "select style_sheet_id, style_sheet_text, " +
        "external_url, last_modified from style_sheets " +
        "where style_sheet_id = ?";
    
    /** 
     * Load style sheet from database using provided connection object
     * 
     * @param con
     * @param styleSheet object to hold data read
     * 
     * @throws FormException
     */
    private static void loadStyleSheetFromRepository(Connection con, StyleSheet styleSheet) throws FormException {
        
        // Both start null so the finally block can try to close them even when preparing or
        // executing failed. Closing a null reference throws NullPointerException, which the empty
        // catches swallow.
        PreparedStatement stmt = null;
        ResultSet rs = null;
                
        try {
            stmt = con.prepareStatement(LOOKUP_STYLE_SHEETS);
            stmt.setString(1, styleSheet.getStyleSheetId() );

            rs = stmt.executeQuery();
            
            // The id is the key, so only the first row is read. No row means the sheet does not
            // exist.
            if (rs.next()) {
                String text = null;
                // The text column is read as a character stream rather than through getString. A
                // SQL NULL gives a null reader, and the sheet text stays null.
                Reader r = rs.getCharacterStream("style_sheet_text");

                if ( r != null ) {
                    BufferedReader rdr = new BufferedReader(r);
                    StringBuffer buf = new StringBuffer();

                    // Copies the stream in chunks of up to 4096 chars until read returns -1. For
                    // example, a 10000-char text typically arrives as 4096, 4096 and 1808 chars.
                    char[] c = new char[4096];
                    int len = 0;

                    try {
                        while ( (len = rdr.read(c)) != -1 ) {
                            buf.append(c, 0, len);
                        }
                    } catch (IOException ioe) {
                        ELogger.log(Level.ERROR, ioe.getMessage(), false);
                        throw new FormConstructionException("I/O error reading style sheet text from repository database. " + ioe.getMessage());
                    }

                    text = buf.toString();
                }

                // The text is set even when it is null, so a stored NULL overwrites any text the
                // passed-in object already held.
                styleSheet.setStyleSheetText(text);
                styleSheet.setExternalUrl(rs.getString("external_url"));
                styleSheet.setLastModifiedTime(rs.getTimestamp("last_modified"));
            } else {
                // This is raised inside the try but is not an SQLException, so it passes the catch
                // below unchanged. loadStyleSheet relies on that to turn it into an empty sheet.
                throw new EntityNotFoundException("Style sheet ", styleSheet.getStyleSheetId());
            }
        } catch (SQLException sqle) {
            ELogger.log(Level.ERROR, "SQL error on statement " + LOOKUP_STYLE_SHEETS, false);
            ELogger.log(Level.ERROR, sqle.getMessage(), false);
            throw new FormConstructionException("SQL error reading from style sheets from repository database. " + sqle.getMessage());
        } finally {
            try { rs.close(); } catch (Exception rsce) {}
            try { stmt.close(); } catch (Exception sce) {}
        }
    }
    
    /** Insert style sheet into the style sheet table.
     * 
     * @param styleSheet
     * @param con
     * 
     * @throws FormException 
     */
    private static void insertStyleSheetIntoRepository(StyleSheet styleSheet, Connection con)
                throws FormException {
        
            PreparedStatement ps=null;

            try  {
                ps=con.prepareStatement(INSERT_STYLE_SHEET);

                // Parameter order follows INSERT_STYLE_SHEET: id, text, external URL,
                // last-modified.
                ps.setString(1, styleSheet.getStyleSheetId() );
                
                String styleSheetText = styleSheet.getStyleSheetText();

                if ( styleSheetText != null )
                {
                    // The stream length is the String's char count, for example 3 for "abc", which
                    // matches what the StringReader will yield.
                    ps.setCharacterStream(2, new BufferedReader(new StringReader(styleSheetText)), styleSheetText.length());
                } 
                else 
                {
                    ps.setNull(2, java.sql.Types.VARCHAR);
                }
                
                String externalUrl = styleSheet.getExternalUrl();

                if ( externalUrl != null ) {
                    ps.setString(3, externalUrl);
                }
                else {
                    ps.setNull(3, java.sql.Types.VARCHAR);
                }

                // The stored last-modified time is always the current clock time; any time already
                // set on the StyleSheet is not written.
                ps.setTimestamp(4, new Timestamp(new java.util.Date().getTime()));
                
                ps.executeUpdate();

            } catch (SQLException sqle) {
                ELogger.log(Level.ERROR, "SQL error on statement " + INSERT_STYLE_SHEET, false);
                ELogger.log(Level.ERROR, sqle.getMessage(), false);
                throw new FormConstructionException("SQL error inserting style sheets to repository database. " + sqle.getMessage());

            } finally {
                try { ps.close(); } catch (Exception sce) {}
            }
    }

    /**
     * Delete stylesheet
     * 
     * @param styleSheetId
     * @param con
     * 
     * @throws FormException
     */
    private static void deleteStyleSheetFromRepository(String styleSheetId,
                                                       Connection con) 
        throws FormException {
        
        PreparedStatement ps=null;
            
        try {

            ps=con.prepareStatement(DELETE_STYLE_SHEETS);

            // Deleting an id with no row affects zero rows and raises no error, which is what lets
            // saveStyleSheet handle a first-time save.
            ps.setString(1, styleSheetId);

            ps.executeUpdate();

        } catch (SQLException sqle) {
            ELogger.log(Level.ERROR, 
                        "SQL error on statement " + DELETE_STYLE_SHEETS, 
                        false);
            ELogger.log(Level.ERROR, sqle.getMessage(), false);
            throw new FormConstructionException("SQL error deleting " + 
                                                "style sheets from repository " +
                                                "database. " + sqle.getMessage());

        } finally {
            try {
                ps.close();
            } catch (Exception sce) {
                //Ignore
            }
        }
    }
    
    /**
     * Get style sheet from database
     * 
     * @param styleSheetName
     * @param proxy
     * 
     * @return the style sheet, or an empty one if it is not found
     * 
     * @throws FormException
     */
    public static StyleSheet loadStyleSheet(String styleSheetName, 
                                            IUFSServletContextProxy proxy) 
        throws FormException {
            
        Connection con = null;

        try {
            // If getting the connection fails, con stays null; the close in finally then throws,
            // and that is swallowed.
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

            StyleSheet styleSheet = new StyleSheet(styleSheetName);
            loadStyleSheetFromRepository(con, styleSheet);
            
            return styleSheet;
        } catch (EntityNotFoundException enf) {
            ELogger.log(Level.ERROR,
                        "Could not find StyleSheet " + styleSheetName, false);
            return new StyleSheet(styleSheetName);
        } finally {
            try {
                con.close();

            } catch (Exception e) {
            }
        }
    }
        
    /**
     * Save style sheet to data base
     * 
     * @param styleSheet
     * @param proxy
     * 
     * @throws FormException
     */
    public static void saveStyleSheet(StyleSheet styleSheet,
                                      IUFSServletContextProxy proxy)
        throws FormException {
        
        Connection con = null;

        // The original auto-commit mode is captured before being switched off, so the finally
        // block can restore it before closing the connection.
        boolean autoCommit = true;
        boolean committed = false;

        //Delete style sheet in case this is being updated
        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            // Delete and insert run in one transaction. If the insert fails, the rollback in
            // finally restores the old row instead of leaving the id missing.
            deleteStyleSheetFromRepository(styleSheet.getStyleSheetId(), 
                                           con);
            insertStyleSheetIntoRepository(styleSheet, con);            
            con.commit();
            committed = true;
        } catch (SQLException sqle) {
            ELogger.log(Level.ERROR, sqle.getMessage(), false);
            throw new FormConstructionException("SQL error saving style sheets to repository database. " + sqle.getMessage());
        } finally {
            try {
                // Rollback runs on every path that did not reach commit, including helper
                // exceptions. Its errors are ignored so the connection still gets closed.
                if (!committed) {
                    con.rollback();
                }
            } catch (Exception e) {
                //Ignore
            }
            try {
                con.setAutoCommit(autoCommit);
            } catch (Exception e) {
                //Ignore
            }
            try{
                con.close();
            } catch(Exception e) {
                //Ignore
            }
        }
    }
    
    /**
     * Delete stylesheet with given name
     * 
     * @param styleSheetName
     * @param proxy
     * 
     * @throws FormException
     */
    public static void deleteStyleSheet(String styleSheetName,
                                        IUFSServletContextProxy proxy)
        throws FormException {
        
        Connection con = null;

        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            // Runs in the connection's existing commit mode; no commit is issued here.
            deleteStyleSheetFromRepository(styleSheetName, con);
        } finally {
            try{
                con.close();
            } catch(Exception e) {
                //Ignore
            }
        }
    }
}
