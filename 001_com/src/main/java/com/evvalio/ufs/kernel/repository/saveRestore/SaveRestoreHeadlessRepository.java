/*
 * Stores a RuntimeHeadless as a Java-serialised byte array in save_restore_runtime_headless under
 * a caller-supplied key, and restores or deletes it by that key. Each method opens its own
 * connection from the repository connection factory and closes it in a finally block. save, delete
 * and the one-argument load reach that factory through the proxy of the current request's form
 * engine. SQL, I/O and deserialisation failures are logged and rethrown as PersistenceException.
 */
package com.evvalio.ufs.kernel.repository.saveRestore;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Database writer of RuntimeHeadless.
 * <p/>
 * An id (key) is supplied with the form and identifies the database record.
 */
public class SaveRestoreHeadlessRepository {
    /**
     * save only inserts. Whether a second row with the same id is rejected depends on the table's
     * constraints, and load reads every matching row.
     */
    private static final String INSERT_HEADLESS_SQL =
            "insert into save_restore_runtime_headless (id, headless) values (?, ?)";
    private static final String SELECT_HEADLESS_SQL =
            "select headless from save_restore_runtime_headless where id=?";
    private static final String DELETE_HEADLESS_SQL =
            "delete from save_restore_runtime_headless where id=?";

    /**
     * Requires an active request in RequestRegister, because the connection comes from its form
     * engine's proxy.
     */
    public static void save(String key, RuntimeHeadless headless) throws PersistenceException {
        Connection con = RequestRegister.getRequest().getFormEngine().getProxy().getRepositoryDatabaseConnectionFactory().getConnection();

        PreparedStatement stmt = null;
        try {
            // The whole object graph is serialised in memory first. headless and everything it
            // references must be Serializable, otherwise writeObject throws an IOException,
            // handled below.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buf);
            out.writeObject(headless);
            // Closing flushes the object stream, so buf holds the complete bytes before they are
            // copied below.
            out.close();


            stmt = con.prepareStatement(INSERT_HEADLESS_SQL);
            stmt.setString(1, key);
            // The stream length is buf.size(), the exact number of serialised bytes.
            stmt.setBinaryStream(2, new ByteArrayInputStream(buf.toByteArray()), buf.size());
            stmt.executeUpdate();
        } catch (SQLException se) {
            String msg = "Error writing users' runtime form to the database - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, true);
            throw new PersistenceException(msg);
        } catch (IOException e) {
            String msg = "Error writing users' runtime form to the database - " + e.getMessage();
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
     * This overload needs a current request; the two-argument form takes a proxy directly.
     */
    public static RuntimeHeadless load(String key) throws PersistenceException {
        return load( key, RequestRegister.getRequest().getFormEngine().getProxy() );
    }

    /**
     * Returns null when no row matches the key.
     */
    public static RuntimeHeadless load(String key, IUFSServletContextProxy proxy) throws PersistenceException {
        Connection con =
                proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        RuntimeHeadless restoredForm = null;
        try {
            stmt = con.prepareStatement(SELECT_HEADLESS_SQL);
            stmt.setString(1, key);

            rs = stmt.executeQuery();

            // every matching row is read; the last one wins
            while (rs.next()) {
                // Each row's bytes are deserialised on their own. A corrupt blob throws an
                // IOException, and a class missing at read time reaches the general Exception
                // handler.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes("headless")));
                if (in == null) return null;
                restoredForm = (RuntimeHeadless) in.readObject();
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + SELECT_HEADLESS_SQL + " " + se.getMessage(), true);
            throw new PersistenceException("SQL error reading saved form data from repository database. " + se.getMessage());
        } catch (IOException ioe) {
            String message = "Error de-serialising runtime form for " + key + ioe.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new PersistenceException(message);
        } catch (Exception ce) {
            String message = "Error de-serialising runtime form for " + key + ce.getMessage();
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
        return restoredForm;
    }

    /**
     * Removes every row with the key. A key with no rows is not an error, since executeUpdate just
     * affects zero rows.
     */
    public static void delete(String key) throws PersistenceException {
        Connection con = RequestRegister.getRequest().getFormEngine().getProxy().getRepositoryDatabaseConnectionFactory().getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(DELETE_HEADLESS_SQL);
            stmt.setString(1, key);

            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + DELETE_HEADLESS_SQL + " " + se.getMessage(), true);
            throw new PersistenceException("SQL error delete saved runtime form from repository database. " + se.getMessage());
        } catch (Exception ce) {
            String message = "Failed to delete " + key + ce.getMessage();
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
