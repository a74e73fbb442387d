/*
 * Holds the entries of a static selection list as SelectValue items and moves them between the
 * static_lists table and a transport document. Constructing with a proxy loads every row for the
 * list id and fails if none exist. saveStaticList replaces the stored rows by deleting all rows
 * for the id and then inserting each entry on one connection. exportItem sorts the entries and
 * writes one item element per entry; importItem appends the entries it reads and then saves the
 * entity through the element factory. The allDisplayValues vector is the state every path reads or
 * fills.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.migration.EntityStatsMigration;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;

public class StaticList extends FieldList implements TransportInterface, Serializable, Cloneable {
    /**
     * Entries for every language of this list. Loading and importing append to this vector without
     * clearing it, so calling either on a list that already has entries keeps the old ones.
     */
    private Vector<SelectValue> allDisplayValues = new Vector<SelectValue>();

    /**
     * Selects every column; the loader reads display_value, returned_value, language_id and
     * sequence by name.
     */
    private final static String FETCH_LIST_SQL = "select * from static_lists where list_id = ?";

    /**
     * The column order matches the parameter indexes set in saveStaticListToRepository: id,
     * language, display value, returned value, sequence.
     */
    private final static String INSERT_STATIC_LIST_SQL =
            "insert into " +
                    "static_lists (list_id, language_id, display_value, returned_value, sequence) " +
                    "values ( ?, ?, ?, ?, ? )";

    /**
     * Removes the rows for the list id in every language, so a save always rewrites the whole
     * list.
     */
    private final static String DELETE_STATIC_LIST_SQL = "delete from static_lists where list_id = ?";

    public static final int LENGTH_DISPLAY_VALUE = 500;
    public static final int LENGTH_RETURNED_VALUE = 100;
    public static final int LENGTH_SEQUENCE = 10;

    /**
     * Tag name for all items.
     */
    private static final String ELEMENT_ITEMS = "items";

    /**
     * Tag name for an item.
     */
    private static final String ELEMENT_ITEM = "item";

    /**
     * Tag name for the language.
     */
    private static final String ELEMENT_LANGUAGE = "language";

    /**
     * Tag name for the sequence.
     */
    private static final String ELEMENT_SEQUENCE = "sequence";

    /**
     * Tag name for the displayValue.
     */
    private static final String ELEMENT_DISPLAYVALUE = "displayValue";

    /**
     * Tag name for the returnedValue.
     */
    private static final String ELEMENT_RETURNEDVALUE = "returnedValue";

    /**
     * Creates an empty list without touching the database; entries come later from importItem or
     * through the vector returned by getAllDisplayValues.
     */
    public StaticList(String listId) {
        super(listId);
    }

    /**
     * Loads the list from the repository and fails with EntityNotFoundException when no row
     * matches the id.
     */
    public StaticList(String listId, IUFSServletContextProxy proxy) throws FormException {
        super(listId);

        Connection con = null;

        // The connection is obtained outside the try, so if getConnection throws there is nothing
        // to close.
        con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            loadAllStaticListFromRepository(con);
        } finally {
            if (con != null)
                try {
                    // A failure to close is ignored, so it does not replace any exception thrown
                    // by the load.
                    con.close();
                } catch (SQLException sqle) {
                }
        }

        con = null;
    }

    @Override
    public Object clone() {
        try {
            // Gives the copy its own allDisplayValues vector; the SelectValue entries are shared.
            StaticList copy = (StaticList) super.clone();
            copy.allDisplayValues = new Vector<SelectValue>(allDisplayValues);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Reached only if a superclass refuses cloning; the failure is logged and null is
            // returned, so callers must handle a null copy.
            String msg = "Error cloning static list " + id + " " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);

            return null;
        }
    }

    /**
     * Opens its own connection, deletes every row for this id and closes the connection; close
     * errors are logged, not thrown.
     */
    public void deleteStaticList(IUFSServletContextProxy proxy) throws FormException {
        Connection conn = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            deleteStaticListFromRepository(conn);
        } finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                ELogger.log(Level.ERROR, e.getMessage(), false);
            }
        }
    }

    /**
     * Uses the caller's connection and leaves it open. An SQL error is logged and rethrown as
     * FormConstructionException; an id with no rows deletes nothing and is not an error.
     */
    public void deleteStaticListFromRepository(Connection con) throws FormException {
        PreparedStatement stmt = null;

        try {
            stmt = con.prepareStatement(DELETE_STATIC_LIST_SQL);
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting static list records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw (new FormConstructionException("SQL error deleting static list records, " + se.getMessage()));
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Exports an object to a given Transport Processor. This method does not call startDocument or endDocument.
     *
     * @param tp The transport process to which I export myself
     */
    public void exportItem(TransportProcessor tp) {
        // Elemente anlegen und auf den groupsTag positionieren

        tp.addNewElement(ELEMENT_ITEMS, true);

        // Sorts the shared vector in place using SelectValue's natural order, so this object keeps
        // that order after the export.
        Collections.sort(allDisplayValues);

        // Alle Kindknoten anlegen
        SelectValue sv;

        // Each entry becomes one item element: its language is the renamed attribute that
        // importItem reads back, and sequence, display value and returned value are its children.
        for (Enumeration<SelectValue> e = allDisplayValues.elements(); e.hasMoreElements(); ) {
            sv = e.nextElement();

            tp.addNewElementAndRename(ELEMENT_ITEM, ELEMENT_LANGUAGE, sv.getLanguage(), true);

            // The sequence is written as decimal text; importItem parses it back with
            // Integer.parseInt.
            tp.addNewElement(ELEMENT_SEQUENCE, Integer.toString(sv.getSequence()));
            tp.addNewElement(ELEMENT_DISPLAYVALUE, sv.getDisplayValue());
            tp.addNewElement(ELEMENT_RETURNEDVALUE, sv.getReturnedValue());

            // Returns to the items element before the next entry is written.
            tp.moveUpOneLevel(ELEMENT_ITEM);
        }

        // Moves back up out of the items element before the entity statistics are exported.
        tp.moveUpOneLevel();

        // Statistikinformationen des Elements exportieren
        EntityStatsMigration.exportItem(tp, this);
    }

    /**
     * Returns the live vector, not a copy; changes made through it are what saveStaticList and
     * exportItem write.
     */
    public Vector<SelectValue> getAllDisplayValues() {
        return allDisplayValues;
    }

    /**
     * Liest ein Element in das Item ein.
     *
     * @param tp
     * @param proxy
     * @param tsItem
     * @throws FormException
     */
    public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem)
            throws FormException {
        // Expects one items element whose children are item elements; the child count is read once
        // before the loop.
        tp.moveToChild(ELEMENT_ITEMS);

        int svCount = tp.getChildrenCount();

        for (int i = 0; i < svCount; i++) {
            tp.moveToChildAndRename(ELEMENT_ITEM);

            // A sequence that is not an integer makes Integer.parseInt throw
            // NumberFormatException, which is not converted into a FormException.
            allDisplayValues.addElement(new SelectValue(tp.getValueOfElement(ELEMENT_DISPLAYVALUE),
                    tp.getValueOfElement(ELEMENT_RETURNEDVALUE), tp.getValueOfAttribute(ELEMENT_LANGUAGE),
                    Integer.parseInt(tp.getValueOfElement(ELEMENT_SEQUENCE))));

            tp.moveUpOneLevel();
        }

        tp.moveUpOneLevel();

        EntityStatsMigration.importItem(tp, tsItem, this);

        // Passes this object, with its imported entries, to the element factory under the
        // ET_STATIC_LIST entity type that makeEntity also builds.
        proxy.getElementFactory().saveEntity(new Entity(this.id, "ET_STATIC_LIST"), this);
    }

    /**
     * Fills the vector from every row for this id in the order the result set returns them; the
     * query has no ORDER BY, so the rows are not sorted by sequence.
     */
    private void loadAllStaticListFromRepository(Connection con) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            boolean found = false;
            stmt = con.prepareStatement(FETCH_LIST_SQL);
            stmt.setString(1, id);

            rs = stmt.executeQuery();

            while (rs.next()) {
                found = true;
                allDisplayValues.addElement(new SelectValue(rs.getString("display_value"),
                        rs.getString("returned_value"), rs.getString("language_id"), rs.getInt("sequence")));
            }

            // A list with no rows counts as missing, so an empty list cannot be loaded this way.
            if (!found)
                throw (new EntityNotFoundException("Static list", id));
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_LIST_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw (new FormConstructionException("SQL error reading static list " + id + " " + se.getMessage()));
        } finally {
            try {
                // rs or stmt is still null if preparing or executing failed; the resulting
                // exception is caught and ignored like any close error.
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
     * Replaces the stored list: the delete and every insert run on one connection, and an SQL
     * error on any insert ends the loop and propagates as FormConstructionException.
     */
    public void saveStaticList(IUFSServletContextProxy proxy) throws FormException {
        Connection con = null;

        con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

        try {
            // clear out any existing lists

            deleteStaticListFromRepository(con);

            // loop through new list and add each item

            Enumeration<SelectValue> e = allDisplayValues.elements();

            SelectValue sv = null;

            while (e.hasMoreElements()) {
                sv = e.nextElement();
                saveStaticListToRepository(con, sv);
            }
        } finally {
            try {
                if (con != null)
                    con.close();
            } catch (Exception e) {
                ELogger.log(Level.ERROR, e.getMessage(), false);
            }
        }
    }

    /**
     * Prepares a new statement for each entry. The language is stored upper-cased, so an entry
     * with language de is saved as DE, and a null language throws NullPointerException.
     */
    private void saveStaticListToRepository(Connection con, SelectValue sv) throws FormException {
        PreparedStatement stmt = null;

        try {
            stmt = con.prepareStatement(INSERT_STATIC_LIST_SQL);
            stmt.setString(1, id);
            stmt.setString(2, sv.getLanguage().toUpperCase());
            stmt.setString(3, sv.getDisplayValue());
            stmt.setString(4, sv.getReturnedValue());
            stmt.setInt(5, sv.getSequence());

            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting static list record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw (new FormConstructionException("SQL error saving static list, " + se.getMessage()));
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Builds the ET_STATIC_LIST entity key for any list id without needing an instance; the
     * instance overload passes this object's id.
     */
    public static Entity makeEntity(String id) {
        return new Entity(id, "ET_STATIC_LIST");
    }

    @Override
    public Entity makeEntity() {
        return makeEntity(this.id);
    }

}
