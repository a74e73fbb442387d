/*
 * Keeps links between a user id and that user's headless keys in save_restore_user_headless, one
 * row per pair. save inserts one pair, load returns every key stored for a user, and delete
 * removes all pairs for the user. Each call opens a connection from the repository connection
 * factory, closes it in finally, and turns failures into a logged PersistenceException.
 */
package com.evvalio.ufs.kernel.repository.saveRestore;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Level;

public class SaveRestoreUserHeadlessRepository {
    /**
     * A user can hold several rows, one per headless key.
     */
    private static final String INSERT_SQL =
            "insert into save_restore_user_headless (user_id, headless_id) values (?, ?)";
    private static final String SELECT_SQL =
            "select headless_id from save_restore_user_headless where user_id=?";
    private static final String DELETE_SQL =
            "delete from save_restore_user_headless where user_id=?";

    /**
     * id is the user id and key the headless id. Saving the same pair twice inserts a second row
     * unless the table rejects it.
     */
    public static void save(String id, String key) throws PersistenceException {
        Connection con = RequestRegister.getRequest().getFormEngine().getProxy().getRepositoryDatabaseConnectionFactory().getConnection();

        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_SQL);
            stmt.setString(1, id);
            stmt.setString(2, key);
            stmt.executeUpdate();
        } catch (SQLException se) {
            String msg = "Error writing users' runtime form to the database - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new PersistenceException(msg);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needs a current request to reach the proxy; the two-argument overload takes the proxy
     * directly.
     */
    public static ArrayList<String> load(String id) throws PersistenceException {
        return load( id, RequestRegister.getRequest().getFormEngine().getProxy() );
    }

    /**
     * Returns an empty list, not null, when the user has no rows. Order is whatever the database
     * returns, since the query has no order by.
     */
    public static ArrayList<String> load(String id, IUFSServletContextProxy proxy) throws PersistenceException {
        Connection con =
                proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(SELECT_SQL);
            stmt.setString(1, id);

            rs = stmt.executeQuery();
            // The list is created inside the try, so a failure mid-read throws instead of
            // returning a partial list.
            ArrayList<String> keys = new ArrayList<String>();

            while (rs.next()) {
                keys.add( rs.getString( "headless_id" ) );
            }

            // The finally block still runs after this return, closing the result set, statement
            // and connection.
            return keys;

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + SELECT_SQL + " " + se.getMessage(), true);
            throw new PersistenceException("SQL error reading saved form data from repository database. " + se.getMessage());
        } catch (Exception ce) {
            String message = "Error de-serialising runtime form for " + id + ce.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new PersistenceException(message);
        } finally {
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
     * Removes every key linked to the user in one statement; the saved headless rows themselves
     * are not touched.
     */
    public static void delete(String id) throws PersistenceException {
        Connection con = RequestRegister.getRequest().getFormEngine().getProxy().getRepositoryDatabaseConnectionFactory().getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(DELETE_SQL);
            stmt.setString(1, id);

            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + DELETE_SQL + " " + se.getMessage(), true);
            throw new PersistenceException("SQL error delete saved runtime form from repository database. " + se.getMessage());
        } catch (Exception ce) {
            String message = "Failed to delete " + id + ce.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new PersistenceException(message);
        } finally {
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

}
