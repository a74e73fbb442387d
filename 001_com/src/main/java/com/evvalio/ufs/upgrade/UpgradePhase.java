/*
 * Base for one named, restartable step of an upgrade to a given version. doUpgrade looks up the
 * (version, phase) row in upgrade_data. Only when no row holds a true value does it run the
 * subclass's upgrade() and then record the phase as done. Because the record is written after
 * upgrade() returns, a phase that aborts stays unrecorded and runs again on the next attempt,
 * while completed phases are skipped. Each lookup and write uses its own transaction and the
 * proxy's repository connection, and a missing upgrade_data table makes the lookup abort.
 */
package com.evvalio.ufs.upgrade;

import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class UpgradePhase implements Logger {

    /**
     * Name of this phase; together with version it forms the key of its upgrade_data row.
     */
    protected String phase;
    protected String version;
    protected IUFSServletContextProxy proxy;
    protected boolean debug;

    private static final String UPGRADE_TABLE_NAME = "upgrade_data";
    private static final String READ_UPGRADE_DATA = "select upgrade_value from upgrade_data where upgrade_version = ? and upgrade_key = ?";
    private static final String DELETE_UPGRADE_DATA = "delete from upgrade_data where upgrade_version = ? and upgrade_key = ?";
    private static final String INSERT_UPGRADE_DATA = "insert into upgrade_data (upgrade_version, upgrade_key, upgrade_value) values(?, ?, ?)";

    public UpgradePhase(String version, String phase, IUFSServletContextProxy proxy, boolean debug) {
        this.version = version;
        this.phase = phase;
        this.proxy = proxy;
        this.debug = debug;
    }

    /**
     * The completion check and the record use the phase field, while the skip message uses
     * getPhase(). A subclass overriding getPhase therefore changes only the message.
     */
    public void doUpgrade() throws AbortConversionException {

        String phase = getPhase();

        if (!isPhaseAlreadyExecuted()) {

            // If upgrade() throws, setPhaseCompleted is not reached, so the phase stays unrecorded
            // and is retried on the next run.
            upgrade();

            // set phase completed
            setPhaseCompleted();
        }
        else {

            log("Info :  Skipping phase " + phase + " - executed previously");
        }
    }

    protected String getPhase() {
        return phase;
    }

    /**
     * Subclass work for this phase; throwing AbortConversionException leaves the phase unrecorded
     * and stops the run.
     */
    public abstract void upgrade() throws AbortConversionException;

    /**
     * Reads the first matching row and passes its value to Boolean.parseBoolean. So "true" in any
     * letter case counts as done, and any other value, a null value or no row counts as not done.
     * The transaction is committed in finally even after an error, and commit errors are ignored.
     */
    private boolean isPhaseAlreadyExecuted() throws AbortConversionException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            TransactionUtility.createNewTransaction(proxy);

            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

            stmt = con.prepareStatement(READ_UPGRADE_DATA);
            stmt.setString(1, version);
            stmt.setString(2, phase);
            rs = stmt.executeQuery();

            if (rs.next()) {
                String upgrade = rs.getString("upgrade_value");
                return Boolean.parseBoolean(upgrade);
            }

            return false;
        }
        catch (FormTransactionException te)
        {
            String msg = new StringBuilder().append("Error reading ").append(UPGRADE_TABLE_NAME)
                    .append(" - ").append(te.getMessage()).toString();
            log(msg);
            throw new AbortConversionException(msg);
        }
        catch (PersistenceException pe)
        {
            String message = new StringBuilder().append("Error reading ").append(UPGRADE_TABLE_NAME)
                    .append(" - ").append(pe.getMessage()).toString();
            log(message);
            throw new AbortConversionException(message);
        }
        catch (SQLException pe)
        {
            String message = new StringBuilder().append("Error reading ").append(UPGRADE_TABLE_NAME)
                    .append(" - ").append(pe.getMessage()).toString();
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
                TransactionUtility.commitTransaction();
            }
            catch (FormTransactionException ignore)
            {
            }
        }
    }

    /**
     * Deletes any existing row for the key, then inserts one with value "true", both in one
     * transaction, so after success exactly one row exists for this version and phase. A failure
     * rolls back both statements, is logged and aborts the run.
     */
    private void setPhaseCompleted() throws AbortConversionException
    {
        Connection con = null;
        PreparedStatement stmt = null;

        try
        {
            TransactionUtility.createNewTransaction(proxy);
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

            stmt = con.prepareStatement(DELETE_UPGRADE_DATA);
            stmt.setString(1, version);
            stmt.setString(2, phase);
            stmt.executeUpdate();
            // Closed here because stmt is reassigned next; the finally block closes only the
            // insert statement.
            stmt.close();

            stmt = con.prepareStatement(INSERT_UPGRADE_DATA);
            stmt.setString(1, version);
            stmt.setString(2, phase);
            stmt.setString(3, "true");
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

    /* (non-Javadoc)
     * @see com.evvalio.ufs.upgrade.Logger#log(java.lang.String)
     */
    @Override
    public void log(String message) {
        String m = getTimestamp() + " " + message;
        System.out.println(m);
    }

    /**
     * Protected, so subclasses can reuse the same first-19-characters timestamp in their own
     * output.
     */
    protected String getTimestamp() {
        Date date = new Date();
        return date.toString().substring(0, 19);
    }
}
