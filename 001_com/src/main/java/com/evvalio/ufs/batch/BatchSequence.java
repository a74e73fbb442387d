/*
 * Hands out batch ids from the batch_sequence table. Each call locks the row, reads the stored
 * value, writes that value plus one and commits, then returns the value it read. All steps run on
 * one connection with autocommit off. Afterwards the connection's original autocommit setting is
 * restored and the connection is closed, whatever happened. SQL errors are logged and rethrown as
 * FormConstructionException.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

public class BatchSequence {
    IUFSServletContextProxy proxy;

    public BatchSequence(IUFSServletContextProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * synchronized only serialises callers of this object. The read and the update run in one
     * transaction that first locks the sequence row.
     */
    synchronized int incrementSequence() throws FormException {
        // If the table holds no row, this stays 0 and the update matches no row, so 0 is returned
        // each time.
        int thisBatchId = 0;
        int nextBatchId = 0;
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean wasAutoCommit = true;
        // Reads the current id from its own connection, then stores the next one
        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            try {
                wasAutoCommit = con.getAutoCommit();
                con.setAutoCommit(false);
                // Taking the lock before the select means two transactions cannot both read the
                // same value before either writes.
                stmt = con.prepareStatement(LOCK_SEQUENCE_SQL);
                stmt.executeUpdate();
                stmt.close();
                stmt = con.prepareStatement(FETCH_SEQUENCE_SQL);
                rs = stmt.executeQuery();
                // If there is more than one row, the last one read wins.
                while (rs.next()) {
                    thisBatchId = rs.getInt("next_batch_id");
                }
            } catch (SQLException se) {
                ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SEQUENCE_SQL, false);
                ELogger.log(Level.ERROR, se.getMessage(), false);
                throw new FormConstructionException("SQL error reading batch sequence " + se.getMessage());
            } finally {
                try {
                    rs.close();
                } catch (Exception e) {
                }
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            // For example, a stored 41 is returned as this call's id, and 42 is written for the
            // next caller.
            nextBatchId = thisBatchId + 1;
            try {
                stmt = con.prepareStatement(UPDATE_SEQUENCE_SQL);
                stmt.setInt(1, nextBatchId);
                stmt.executeUpdate();
                con.commit();
            } catch (SQLException se) {
                ELogger.log(Level.ERROR, "SQL error on statement " + UPDATE_SEQUENCE_SQL, false);
                ELogger.log(Level.ERROR, se.getMessage(), false);
                throw new FormConstructionException("SQL updating batch sequence - " + se.getMessage());
            } finally {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        } finally {
            // After a successful commit this rollback has nothing to undo; after a failure it
            // discards the lock update and releases the row. Exceptions here are swallowed,
            // including the one raised when getConnection failed and con is null, so the original
            // exception propagates.
            try {
                con.rollback();
            } catch (Exception e) {
            }
            try {
                con.setAutoCommit(wasAutoCommit);
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (Exception e) {
            }
        }
        return thisBatchId;
    }

    private static final String FETCH_SEQUENCE_SQL = "select next_batch_id from batch_sequence";

    private static final String UPDATE_SEQUENCE_SQL = "update batch_sequence set next_batch_id = ?";

    private static final String LOCK_SEQUENCE_SQL = "update batch_sequence set next_batch_id = next_batch_id";

}
