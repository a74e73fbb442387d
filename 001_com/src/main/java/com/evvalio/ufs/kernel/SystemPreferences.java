/*
 * Holds system preferences as an in-memory map from name to string value, and moves them between
 * that map, a repository database table and a transport document. Loading reads every table row
 * into the map. Storing replaces every row in one transaction with the map's contents. Importing
 * rebuilds the map from the transport element's children and then stores it, while exporting
 * writes one element per entry. Typed getters and setters keep booleans as the strings "true" or
 * "false".
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.jdom.Element;

/**
 * This class stores all the system preferences
 * used by the uformscorporate software.
 *
 */
public class SystemPreferences implements Serializable, TransportInterface {

    /**
     * Raw map from preference name to value, both String; the casts in the store, export and
     * getter methods rely on only strings being put here. A row whose name column is null gives a
     * null key.
     */
    private HashMap preferences;

    private static final String FETCH_PREFERENCES_SQL = "select * from system_preferences";
    /**
     * Has no where clause, so storing first removes every row in the table.
     */
    private static final String DELETE_PREFERENCE_SQL = "delete from system_preferences";
    private static final String INSERT_PREFERENCE_SQL = "insert into system_preferences ( preference_name, preference_value ) values( ?, ? )";


    public SystemPreferences() {
        preferences = new HashMap();
    }

    /**
     * Merges table rows into the map without clearing it first: entries already in memory stay,
     * and a row whose trimmed name matches an existing key overwrites it. Names and values are
     * trimmed, so a stored value of " 10 " reads back as "10".
     */
    public void loadSystemPreferencesFromRepository(IUFSServletContextProxy proxy) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(SystemPreferences.FETCH_PREFERENCES_SQL);
            rs = stmt.executeQuery();

            while (rs.next()) {
                String preferenceName = rs.getString("preference_name");
                String preferenceValue = rs.getString("preference_value");
                if (preferenceName != null) {
                    preferenceName = preferenceName.trim();
                }
                if (preferenceValue != null) {
                    preferenceValue = preferenceValue.trim();
                }
                preferences.put(preferenceName, preferenceValue);
            }
        } catch (SQLException se) {
            // A SQLException is logged with the statement text and message, then rethrown as
            // FormException; other exceptions pass through as they are.
            ELogger.log(Level.ERROR, "SQL error on statement " + SystemPreferences.FETCH_PREFERENCES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error reading system preferences from repository database, " + se.getMessage());

        } finally {
            // Each close has its own try so one failure doesn't skip the others; catching
            // Exception also absorbs the NullPointerException when an earlier step failed before
            // the resource was created.
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rewrites the table to match the map inside one transaction: autocommit off, delete every
     * row, insert each entry, commit. For a map {a=1, b=2} that is one delete, two inserts and a
     * commit; if inserting b fails, committed stays false and the finally block rolls back,
     * undoing the delete and the insert of a.
     */
    public void storeSystemPreferencesToRepository(IUFSServletContextProxy proxy) throws FormException {
        PreparedStatement stmt = null;
        Connection con = null;
        // Defaults to true, so autocommit is restored to true if reading the original setting
        // failed.
        boolean autoCommit = true;
        boolean committed = false;
        try {

            //
            // Delete the existing preferences
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            try {
                autoCommit = con.getAutoCommit();
                con.setAutoCommit(false);
            } catch (SQLException se) {
                ELogger.log(Level.ERROR, se.getMessage(), false);
                throw new FormException("SQL error updating system preferences in repository database, " + se.getMessage());
            }

            try {
                stmt = con.prepareStatement(SystemPreferences.DELETE_PREFERENCE_SQL);
                stmt.executeUpdate();
            } catch (SQLException se) {
                ELogger.log(Level.ERROR, "SQL error on statement " + SystemPreferences.DELETE_PREFERENCE_SQL, false);
                ELogger.log(Level.ERROR, se.getMessage(), false);
                throw new FormException("SQL error updating system preferences in repository database, " + se.getMessage());
            } finally {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }

            //
            // Now insert everything
            Iterator iter = preferences.keySet().iterator();
            while (iter.hasNext()) {
                String prefName = (String) iter.next();
                String prefValue = (String) preferences.get(prefName);
                insertPreference(con, prefName, prefValue);
            }
            try {
                con.commit();
                committed = true;
            } catch (SQLException se) {
                ELogger.log(Level.ERROR, se.getMessage(), false);
                throw new FormException("SQL error updating system preferences in repository database, " + se.getMessage());
            }
        } finally {
            // Runs on every failure path, including exceptions other than SQLException, so a
            // partial delete-and-insert is not left pending.
            if (!committed) {
                try {
                    con.rollback();
                } catch (Exception e) {
                }
            }
            try {
                con.setAutoCommit(autoCommit);
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts one row on the caller's connection and transaction; committing and closing the
     * connection are left to storeSystemPreferencesToRepository.
     */
    private void insertPreference(Connection con, String prefName, String prefValue) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SystemPreferences.INSERT_PREFERENCE_SQL);
            stmt.setString(1, prefName);
            stmt.setString(2, prefValue);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + SystemPreferences.INSERT_PREFERENCE_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error updating system preferences in repository database, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds one element per entry in the map's iteration order, which a HashMap does not fix.
     */
    public void exportItem(TransportProcessor tp) throws FormException {
        Iterator iter = preferences.keySet().iterator();
        while (iter.hasNext()) {
            String prefName = (String) iter.next();
            String prefValue = (String) preferences.get(prefName);
            tp.addNewElement(prefName, prefValue);
        }
    }


    /**
     * Replaces the in-memory preferences with the children of the transport element, each child's
     * name becoming the preference name and its value the preference value, then stores the whole
     * set. If storing fails, the map still holds the imported values although the table was rolled
     * back.
     */
    public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {

        preferences.clear();
        List elemnets = tp.getChildrenList();
        for (int i = 0; i < elemnets.size(); i++) {
            Element element = (Element) elemnets.get(i);
            String prefName = element.getName();
            String prefValue = element.getValue();
            preferences.put(prefName, prefValue);
        }
        // Once we have the preferences in memory, write them back down to the database
        storeSystemPreferencesToRepository(proxy);
    }

    public void setPreference(String prefName, String value) {
        preferences.put(prefName, value);
    }

    /**
     * Returns defaultValue both when the name is absent and when it maps to null.
     */
    public String getPreference(String prefName, String defaultValue) {
        String value = (String) preferences.get(prefName);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a stored "yes" or "1" reads
     * as false even when defaultValue is true; an absent name yields defaultValue through its
     * string form.
     */
    public boolean getBooleanPreference(String prefName, boolean defaultValue) {
        return (Boolean.valueOf(getPreference(prefName, Boolean.toString(defaultValue)))).booleanValue();
    }

    public void setBooleanPreference(String prefName, boolean value) {
        setPreference(prefName, Boolean.toString(value));
    }

}
