/*
 * Reads the server version, the build and an encoded first-use value from the server_data table
 * when constructed. The stored first-use text passes through flipChars on both read and write. If
 * the decoded value equals a fixed literal, the constructor calls touch, which replaces it with
 * the current time in milliseconds.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Level;

/**
 * Server Data
 *
 */
public class ServerData implements Serializable
{
    private String version;
    private String build;
    private String firstUse;

    private static final String FETCH_SERVER_DATA_SQL = "select * from server_data";
    private static final String TOUCH_SQL = "update server_data set server_vs = ?";

    public ServerData(IUFSServletContextProxy proxy)
            throws FormException {
        super();
        loadServerDataFromRepository(proxy);
        // touch runs only on this exact match. Any other value, including "unknown", is kept as
        // read.
        if (firstUse.equals("118727346471")) {
            touch(proxy);
        }
    }

    /**
     * Loads the server data from the repository database
     */
    public void loadServerDataFromRepository(IUFSServletContextProxy proxy) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;

        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_SERVER_DATA_SQL);
            rs = stmt.executeQuery();
            // These defaults stay when the table has no rows. With several rows, the last one read
            // wins.
            version = "unknown";
            build = "unknown";
            firstUse = "unknown";

            while (rs.next()) {
                version = rs.getString("server_version");
                build = rs.getString("server_build");
                firstUse = flipChars(rs.getString("server_vs"));
            }
        }
        catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SERVER_DATA_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException(
                    "SQL error reading server data from repository database, " + se.getMessage());
        }
        finally {
            try {
                // Each close is guarded separately, and closing a null left by an early failure
                // throws an exception that is ignored.
                rs.close();
            }
            catch (Exception e) {
            }
            try {
                stmt.close();
            }
            catch (Exception e) {
            }
            try {
                con.close();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Records the current time as the time of first use
     *
     * @throws FormException
     */
    public void touch(IUFSServletContextProxy proxy) throws FormException {
        PreparedStatement stmt = null;
        Connection con = null;

        try {
            // The field is updated before the write, so getFirstUse reports the new time even if
            // the update fails.
            firstUse = Long.toString((new Date()).getTime());
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(TOUCH_SQL);
            stmt.setString(1, flipChars(firstUse));
            // With no WHERE clause, every row of server_data gets the value. SQL errors are
            // dropped and the caller carries on.
            stmt.executeUpdate();
        }
        catch (SQLException se) {
            //keep going
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
            }
            try {
                con.close();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Maps each char c to 'i' minus c in 16-bit char arithmetic. Applying it twice returns the
     * original, since 'i' - ('i' - c) = c, so the same function encodes on write and decodes on
     * read. A null argument throws NullPointerException.
     */
    private String flipChars(String s) {
        char[] o = s.toCharArray();
        char[] cs = new char[s.length()];
        for (int i = 0; i < o.length; i++)
            cs[i] = (char) ('i' - o[i]);
        return new String(cs);
    }

    /**
     * Returns the build value
     */
    public String getBuild() {
        return (build);
    }

    /**
     * Sets the build value
     * @param build server build
     */
    public void setBuild(String build) {
        this.build = build;
    }

    /**
     * Getter for version
     * @return the server version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setter for version
     * @param version the server version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Getter for timestamp when product was first used
     * @return the timestamp
     */
    public String getFirstUse() {
        return firstUse;
    }
}
