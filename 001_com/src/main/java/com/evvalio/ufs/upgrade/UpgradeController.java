/*
 * Runs the repository upgrade at startup. It clears caches, raises the transaction timeout, reads
 * the stored server version, rejects versions below 3.4.0 and makes sure the upgrade_data table
 * exists. It then runs database upgrades taken from the two static upgrader maps, followed by
 * software upgrades in a loop that writes each reached version back to server_data. Upgraders are
 * chosen by plain string comparison of version strings, in the maps' insertion order. Most
 * database steps open and commit their own transaction through TransactionUtility. Any
 * AbortConversionException stops the run, flags the failure on EbaseContextListener and still
 * restores the original timeout.
 */
package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;
import com.evvalio.ufs.upgrade.v340.UpgradeFromV340;
import com.evvalio.ufs.upgrade.v400.UpgradeFromV400;
import com.evvalio.ufs.upgrade.v410.UpgradeFromV410;
import com.evvalio.ufs.upgrade.v430.UpgradeToV430;
import com.evvalio.ufs.utility.PersistenceException;

import welteren.EbaseContextListener;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Instances hold no state of their own; the upgrader registry is static and shared by every
 * instance.
 */
public class UpgradeController {

    private static final String UPGRADE_TABLE_NAME = "upgrade_data";
    /**
     * Reads server_version from every row of server_data; getCurrentVersion keeps the value from
     * the last row returned, or null when the table has no rows.
     */
    private static final String READ_SERVER_DATA = "select server_version from server_data";
    /**
     * The MySQL, Derby and SQL Server scripts are the same text; only the Oracle script differs.
     * In each, upgrade_version and upgrade_key are required and upgrade_value may be null.
     */
    private static final String CREATE_TABLE_MYSQL =
            new StringBuilder().append("create table ").append(UPGRADE_TABLE_NAME).append(" (")
                               .append(" upgrade_version varchar(255) NOT NULL,")
                               .append(" upgrade_key varchar(255) NOT NULL,")
                               .append(" upgrade_value varchar(255) )")
                               .toString();
    private static final String CREATE_TABLE_APACHE_DERBY =
            new StringBuilder().append("create table ").append(UPGRADE_TABLE_NAME).append(" (")
                               .append(" upgrade_version varchar(255) NOT NULL,")
                               .append(" upgrade_key varchar(255) NOT NULL,")
                               .append(" upgrade_value varchar(255) )")
                               .toString();
    private static final String CREATE_TABLE_SQL_SERVER =
            new StringBuilder().append("create table ").append(UPGRADE_TABLE_NAME).append(" (")
                               .append(" upgrade_version varchar(255) NOT NULL,")
                               .append(" upgrade_key varchar(255) NOT NULL,")
                               .append(" upgrade_value varchar(255) )")
                               .toString();
    /**
     * Same columns as the other scripts, but declared with Oracle's varchar2 type.
     */
    private static final String CREATE_TABLE_ORACLE =
        new StringBuilder().append("create table ").append(UPGRADE_TABLE_NAME).append(" (")
                           .append(" upgrade_version varchar2(255) NOT NULL,")
                           .append(" upgrade_key varchar2(255) NOT NULL,")
                           .append(" upgrade_value varchar2(255) )")
                           .toString();
    /**
     * Has no where clause, so every row of server_data receives the new version and build.
     */
    private static final String UPDATE_SYSTEM_VERSION = "update server_data set SERVER_VERSION = ?, SERVER_BUILD = ?";
    /**
     * These must equal the strings DatabaseScriptUpdater.getDbType returns for the comparisons in
     * createUpgradeTable and getCreateTableSql to match.
     */
    private static final String DB_TYPE_MYSQL = "MySQL";
    private static final String DB_TYPE_ORACLE = "Oracle";
    private static final String DB_TYPE_SQLSERVER = "SQL Server";
    private static final String DB_TYPE_APACHE_DERBY = "Apache Derby";

    /**
     * Keyed by the version an upgrader starts from; shouldUpgradeFrom selects an entry when its
     * key is equal to or later than the current version. The order of puts in the static block is
     * the order upgrades are tried, which LinkedHashMap preserves.
     */
    private static LinkedHashMap<String, Upgrader> upgradersFrom = new LinkedHashMap<String, Upgrader>();
    /**
     * Keyed by the version an upgrader reaches; shouldUpgradeTo selects an entry only when its key
     * is strictly later than the current version, so a database already at 4.3.0 skips it.
     */
    private static LinkedHashMap<String, Upgrader> upgradersTo = new LinkedHashMap<String, Upgrader>();

    /**
     * The oldest version the registry can start from; it is also the first key in upgradersFrom.
     */
    private static final String MINIMUM_START_VERSION = "3.4.0";
    /**
     * 1800, thirty minutes counted in seconds. It stays in force for the whole of upgrade_ and is
     * then replaced by the saved value.
     */
    private static final int THIRTY_MINUTES = 30 * 60;

    static {
        // Put order matters: doDatabaseUpgrades and findEarliestUpgrader walk these keys in this
        // order and take the first match.
        upgradersFrom.put("3.4.0", new UpgradeFromV340());
        upgradersFrom.put("4.0.0", new UpgradeFromV400());
        upgradersFrom.put("4.1.0", new UpgradeFromV410());

        upgradersTo.put("4.3.0", new UpgradeToV430());
    }

    public UpgradeController() {
    }

    /**
     * Public entry point. The success flag from upgrade_ is dropped, so callers learn of an
     * aborted run only through EbaseContextListener.upgradeFailure and the log.
     */
    public void upgrade(IUFSServletContextProxy proxy) {

        upgrade_(proxy);
    }

    /**
     * Returns true when both upgrade passes finish and false on AbortConversionException. Other
     * runtime exceptions propagate after the finally block has restored the timeout.
     */
    private boolean upgrade_(IUFSServletContextProxy proxy)
    {
        // Starts at 0 so the finally block has a value to restore even if reading the configured
        // timeout throws.
        int initialTimeout = 0;

        try
        {
            // Emptied before any step, so cached entity, runtime headless and mapping entries are
            // not reused across the upgrade.
            clearCaches();

            // set transaction timeout to 30 minutes
            initialTimeout = proxy.getUfsProps().getTransactionTimeout();
            proxy.getUfsProps().setTransactionTimeout(THIRTY_MINUTES);

            // Must run before the minimum check. A null result from an empty server_data makes the
            // compareTo in checkForMinimumStartingVersion throw a NullPointerException.
            String currentVersion = getCurrentVersion(proxy);

            checkForMinimumStartingVersion(currentVersion);

            // Runs on every start. When the table already exists, the create statement's
            // SQLException is swallowed, so an existing table does not abort the run.
            createUpgradeTable(proxy);

            // Receives the version read from the database. The version this method advances is its
            // own local copy, so doSoftwareUpgrader below starts again from the same original
            // version.
            doDatabaseUpgrades(proxy, currentVersion);

            doSoftwareUpgrader(proxy, currentVersion);

            return true;
        }
        catch (AbortConversionException e)
        {
            // Records the abort in a static flag on EbaseContextListener.
            EbaseContextListener.upgradeFailure = true;

            // Print ending message to log
            log("*** UPGRADE ABORTED ***");
            log("*** UPGRADE ABORTED ***");
            log("*** UPGRADE ABORTED ***");

            return false;
        }
        finally
        {
            // Runs on success, abort and unexpected exceptions alike. It puts back the timeout
            // saved at the start, or 0 if reading it failed.
            proxy.getUfsProps().setTransactionTimeout(initialTimeout);
        }
    }

    /**
     * First pass: for each registered key, in insertion order, runs that upgrader's database
     * upgrade when the key matches, then treats its target version as current for the keys that
     * follow. Example with current version "4.0.0": key "3.4.0" is skipped because "3.4.0" <
     * "4.0.0", and key "4.0.0" matches through >=. Whether "4.1.0" then runs depends on the target
     * that upgrader reports. The upgradersTo pass then compares against the advanced value using a
     * strict greater-than.
     */
    private void doDatabaseUpgrades(IUFSServletContextProxy proxy, String currentVersion) throws AbortConversionException {

        for (String version : upgradersFrom.keySet()) {

            if (shouldUpgradeFrom(version, currentVersion)) {

                Upgrader dbUpgrader = upgradersFrom.get(version);

                log("*** UPGRADE DATABASE TO EBASE VERSION " + dbUpgrader.getUpgradeToVersion() + " STARTED ***");

                // Receives the map key, which here is the version being upgraded from, not the
                // advanced current version.
                dbUpgrader.doDatabaseUpgrade(version, proxy);

                // Advances only the local copy; this pass never updates server_data.
                currentVersion = dbUpgrader.getUpgradeToVersion();

                // Print ending message to log
                log("*** UPGRADE DATABASE TO EBASE VERSION " + dbUpgrader.getUpgradeToVersion() + " COMPLETED ***");
            }
        }

        for (String version : upgradersTo.keySet()) {

            if (shouldUpgradeTo(version, currentVersion)) {

                Upgrader dbUpgrader = upgradersTo.get(version);

                log("*** UPGRADE DATABASE TO EBASE VERSION " + dbUpgrader.getUpgradeToVersion() + " STARTED ***");

                // Here the key passed is the version being upgraded to, unlike in the first loop.
                dbUpgrader.doDatabaseUpgrade(version, proxy);

                currentVersion = dbUpgrader.getUpgradeToVersion();

                // Print ending message to log
                log("*** UPGRADE DATABASE TO EBASE VERSION " + dbUpgrader.getUpgradeToVersion() + " COMPLETED ***");
            }
        }
    }

    /**
     * Second pass: repeatedly asks findEarliestUpgrader for the next upgrader, runs it, persists
     * its target version and continues from that target. The loop ends only when
     * findEarliestUpgrader returns null, so every upgrader's target must move the version past the
     * key that selected it. A from-keyed upgrader whose target equalled its key would be selected
     * again on every turn.
     */
    private void doSoftwareUpgrader(IUFSServletContextProxy proxy, String currentVersion) throws AbortConversionException {

        Upgrader upgrader = findEarliestUpgrader(currentVersion);
        while (upgrader != null) {

            log("*** UPGRADE TO EBASE VERSION " + upgrader.getUpgradeToVersion() + " STARTED ***");

            // doUpgrade receives the version reached so far, not the map key.
            upgrader.doUpgrade(currentVersion, proxy);

            // Written straight after each step, so a later abort leaves server_data at the last
            // completed version, and the next start reads and resumes from there.
            updateSystemVersion(upgrader.getUpgradeToVersion(), proxy);

            currentVersion = upgrader.getUpgradeToVersion();

            // Print ending message to log
            log("*** UPGRADE TO EBASE VERSION " + upgrader.getUpgradeToVersion() + " COMPLETED ***");

            upgrader = findEarliestUpgrader(currentVersion);
        }
    }

    /**
     * Returns the first matching from-upgrader, else the first matching to-upgrader, else a
     * DummyServicePackUpgrader when isServicePackUpgrade holds, else null. The from map is checked
     * with >= and the to map with strict >. For example, at "4.1.0" the from key "4.1.0" is
     * returned before "4.3.0" is looked at.
     */
    private Upgrader findEarliestUpgrader(String currentVersion) {

        for (String upgradeFrom : upgradersFrom.keySet()) {

            if (shouldUpgradeFrom(upgradeFrom, currentVersion)) {

                return upgradersFrom.get(upgradeFrom);
            }
        }

        for (String upgradeTo : upgradersTo.keySet()) {

            if (shouldUpgradeTo(upgradeTo, currentVersion)) {

                return upgradersTo.get(upgradeTo);
            }
        }

        if (isServicePackUpgrade(currentVersion)) {

            return new DummyServicePackUpgrader();
        }

        return null;
    }

    /**
     * Splits at the last dot and, only for a "4.3" prefix, compares the numeric last part with the
     * fixed value 2. For "4.3.1" the prefix is "4.3" and the database number is 1, so 2 > 1 gives
     * true. "4.3.2" gives false, and "4.2.0" gives false without parsing. A version with no dot
     * makes substring(0, -1) throw StringIndexOutOfBoundsException, and a non-numeric last part
     * throws NumberFormatException.
     */
    private boolean isServicePackUpgrade(String currentVersion) {

        int i = currentVersion.lastIndexOf('.');

        String majorVersion = currentVersion.substring(0, i);

        if ("4.3".equals(majorVersion)) {

            String sp = currentVersion.substring(i + 1);
            int databaseSpNum = Integer.valueOf(sp);
            int softwareSpNum = Integer.valueOf("2");

            return softwareSpNum > databaseSpNum;
        }
        else {

            return false;
        }
    }

    /**
     * Empties the three EbaseCache caches; it is called once, at the start of upgrade_.
     */
    private void clearCaches() {

        EbaseCache.getEntityCache().removeAll();
        EbaseCache.getRuntimeHeadlessCache().removeAll();
        EbaseCache.getMappingCache().removeAll();
    }

    /**
     * Updates version and build in server_data inside a fresh transaction and commits. Any
     * transaction, persistence or SQL failure is rolled back and logged, then becomes an
     * AbortConversionException that ends the whole run.
     */
    private void updateSystemVersion(String version, IUFSServletContextProxy proxy) throws AbortConversionException {

        Connection con = null;
        PreparedStatement stmt = null;

        try
        {
            TransactionUtility.createNewTransaction(proxy);
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

            stmt = con.prepareStatement(UPDATE_SYSTEM_VERSION);
            stmt.setString(1, version);
            // The build column receives this fixed string on every version step.
            stmt.setString(2, "20120203");
            stmt.executeUpdate();

            TransactionUtility.commitTransaction();
        }
        catch (FormTransactionException te)
        {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = new StringBuilder().append("Error updating ").append(UPGRADE_TABLE_NAME)
                    .append(" - ").append(te.getMessage()).toString();
            log(msg);
            throw new AbortConversionException(msg);
        }
        catch (PersistenceException pe)
        {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String message = new StringBuilder().append("Error updating ").append(UPGRADE_TABLE_NAME)
                    .append(" - ").append(pe.getMessage()).toString();
            log(message);
            throw new AbortConversionException(message);
        }
        catch (SQLException pe)
        {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String message = new StringBuilder().append("Error updating ").append(UPGRADE_TABLE_NAME)
                    .append(" - ").append(pe.getMessage()).toString();
            log(message);
            throw new AbortConversionException(message);
        }
        finally
        {
            // The statement or connection is still null when an earlier step failed; the resulting
            // exception is swallowed together with any close error.
            try
            {
                stmt.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                con.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Aborts when the stored version sorts before "3.4.0" as a string. For example, "3.3.0"
     * aborts, while "3.4.0" and "4.1.0" pass.
     */
    private void checkForMinimumStartingVersion(String currentVersion) throws AbortConversionException {

        if (MINIMUM_START_VERSION.compareTo(currentVersion) > 0) {
            log("***************************************");
            log("*** Error - cannot upgrade from V" + currentVersion);
            log("*** Must first upgrade to V3.4.0");

            // Thrown without a message; the reason is already in the log lines above.
            throw new AbortConversionException();
        }
    }

    /**
     * Creates the table only when the metadata lookup in upgradeTableExists does not find it. By
     * contrast, createUpgradeTable on its own attempts the create and swallows its failure.
     */
    private void checkIfUpgradeTableExists(IUFSServletContextProxy proxy) throws AbortConversionException {

        if (!upgradeTableExists(proxy)) {
            createUpgradeTable(proxy);
        }
    }

    /**
     * Strict lexicographic test: "4.3.0" against "4.1.0" is true, and against "4.3.0" it is false.
     */
    private boolean shouldUpgradeTo(String version, String currentVersion) {
        return version.compareTo(currentVersion) > 0;
    }

    /**
     * Inclusive test, so an upgrader keyed by the current version runs: "4.0.0" against "4.0.0" is
     * true, and "3.4.0" against "4.0.0" is false.
     */
    private boolean shouldUpgradeFrom(String version, String currentVersion) {
        return version.compareTo(currentVersion) >= 0;
    }

    /**
     * Reads server_version inside its own transaction, keeping the last row's value, and returns
     * null if there are no rows. Failures are logged and rethrown as AbortConversionException. The
     * finally block closes whatever was opened and commits, ignoring commit errors.
     */
    private String getCurrentVersion(IUFSServletContextProxy proxy) throws AbortConversionException {

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        String currentVersion = null;

        try
        {
            TransactionUtility.createNewTransaction(proxy);

            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

            stmt = con.prepareStatement(READ_SERVER_DATA);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                currentVersion = rs.getString("server_version");
            }
        }
        catch (FormTransactionException te)
        {
            String msg = new StringBuilder().append("Error reading server_data - ")
                    .append(te.getMessage()).toString();
            log(msg);
            throw new AbortConversionException(msg);
        }
        catch (SQLException se)
        {
            String msg = new StringBuilder().append("Error reading server_data - ")
                    .append(se.getMessage()).toString();
            log(msg);
            throw new AbortConversionException(msg);
        }
        catch (PersistenceException pe)
        {
            String message = new StringBuilder().append("Error reading server_data - ")
                    .append(pe.getMessage()).toString();
            log(message);
            throw new AbortConversionException(message);
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                stmt.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                con.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                // Commits rather than rolling back, even after a failure; the only statement run
                // was a select.
                TransactionUtility.commitTransaction();
            }
            catch (FormTransactionException ignore)
            {
            }
        }
        return currentVersion;
    }

    /**
     * Attempts to create upgrade_data with the script for the detected database type. Except on
     * Oracle, the create runs in its own transaction, which the finally block commits; a commit
     * failure there aborts the run. An SQLException from the create itself, as when the table
     * already exists, is swallowed, while failing to obtain a connection aborts.
     */
    private void createUpgradeTable(IUFSServletContextProxy proxy) throws AbortConversionException {

        String dbType = DatabaseScriptUpdater.getDbType(proxy, false);

        if (!DB_TYPE_ORACLE.equals(dbType)) { // Oracle runs without a surrounding transaction

            try
            {
                TransactionUtility.createNewTransaction(proxy);
            }
            catch (FormTransactionException e)
            {
                String message = new StringBuilder().append("Error creating ").append(
                        UPGRADE_TABLE_NAME).append(" table - ").append(e.getMessage()).toString();
                log(message);
                throw new AbortConversionException(message);
            }
        }

        boolean queryError = false;

        Connection con = null;
        // getCreateTableSql chooses by dbType alone and never reads its Connection argument, so it
        // can be called here while con is still null.
        String sql = getCreateTableSql(con, dbType);
        Statement stmt = null;

        try {

            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.createStatement();
            stmt.execute(sql);
        }
        catch (SQLException pe)
        {
            // a failing create statement is ignored
            queryError = false;
        }
        catch (PersistenceException pe)
        {
            queryError = false;
            String message = new StringBuilder().append("Error creating ").append(
                    UPGRADE_TABLE_NAME)
                    .append(" table - ").append(pe.getMessage()).toString();
            log(message);
            throw new AbortConversionException(message);
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                con.close();
            }
            catch (Exception ignore)
            {
            }
            if (!DB_TYPE_ORACLE.equals(dbType)) {

                if (queryError)
                {
                    TransactionUtility.rollbackTransactionIgnoreErrors();
                }
                else
                {
                    try
                    {
                        TransactionUtility.commitTransaction();
                    }
                    catch (FormTransactionException e)
                    {
                        String message = new StringBuilder().append("Error creating ").append(
                                UPGRADE_TABLE_NAME).append(" table - ").append(e.getMessage()).toString();
                        log(message);
                        throw new AbortConversionException(message);
                    }
                }
            }
        }
    }

    /**
     * Any database type other than the four named ones, including null, falls back to the MySQL
     * script.
     */
    private String getCreateTableSql(Connection con, String dbType) {

        if (DB_TYPE_MYSQL.equals(dbType))
        {
            return CREATE_TABLE_MYSQL;
        }
        else if (DB_TYPE_APACHE_DERBY.equals(dbType))
        {
            return CREATE_TABLE_APACHE_DERBY;
        }
        else if (DB_TYPE_SQLSERVER.equals(dbType))
        {
            return CREATE_TABLE_SQL_SERVER;
        }
        else if (DB_TYPE_ORACLE.equals(dbType))
        {
            return CREATE_TABLE_ORACLE;
        }
        else
        {
            return CREATE_TABLE_MYSQL;
        }
    }

    /**
     * Lists tables of type TABLE in the schema named after the connection's user and looks for an
     * exact, case-sensitive match on upgrade_data. Failures become AbortConversionException. The
     * finally block commits, ignoring commit errors, then closes the result set and connection.
     */
    private boolean upgradeTableExists(IUFSServletContextProxy proxy) throws AbortConversionException {

        Connection con = null;
        ResultSet rs = null;
        try
        {
            TransactionUtility.createNewTransaction(proxy);

            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

            DatabaseMetaData dbmd = con.getMetaData();
            String user = dbmd.getUserName();

            String[] tableTypes =
            { "TABLE" };
            rs = dbmd.getTables(null, user, "%", tableTypes);

            while (rs.next())
            {
                String name = rs.getString("TABLE_NAME");
                if (UPGRADE_TABLE_NAME.equals(name))
                {
                    return true;
                }
            }
            return false;
        }
        catch (SQLException se)
        {
            String message = new StringBuilder().append("Error checking if upgrade table exists - ")
                    .append(se.getMessage()).toString();
            log(message);
            throw new AbortConversionException(message);
        }
        catch (FormTransactionException te)
        {
            String msg = new StringBuilder().append("Error checking if upgrade table exists - ")
                    .append(te.getMessage()).toString();
            log(msg);
            throw new AbortConversionException(msg);
        }
        catch (PersistenceException pe)
        {
            String message = new StringBuilder().append("Error checking if upgrade table exists - ")
                    .append(pe.getMessage()).toString();
            log(message);
            throw new AbortConversionException(message);
        }
        finally
        {
            try
            {
                TransactionUtility.commitTransaction();
            }
            catch (FormTransactionException ignore)
            {
            }
            try
            {
                rs.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                con.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    /**
     * Prefixes the message with a timestamp and prints it to standard output; UpgradePhase.log
     * uses the same format.
     */
    public void log(String message) {
        String m = getTimestamp() + " " + message;
        System.out.println(m);
    }

    /**
     * Keeps the first 19 characters of Date.toString(): the weekday, month, day and time, dropping
     * the zone and year.
     */
    private String getTimestamp() {
        Date date = new Date();
        return date.toString().substring(0, 19);
    }
}
