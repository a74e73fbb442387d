/*
 * Worker thread that issues the next number of one sequence. Inside its own TransactionManager
 * transaction it reads the row, adds the increment, checks the high range and writes the new
 * next_document back. It then stores the new value, or SEQUENCE_ERROR with a message, on the
 * waiting Sequence and commits or rolls back. Finally it notifies that Sequence under its monitor,
 * which Sequence.incrementSequence is waiting on.
 */
package com.evvalio.ufs.kernel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * This is a worker thread for incrementing a sequence. 
 * 
 * The increment is read, updated and committed in its own transaction, separate from any
 * transaction running in the calling thread. When finished, the thread notifies the sequence.
 * 
 */
public class SequenceIncrementor extends Thread {
    private Sequence sequence;
    private IUFSServletContextProxy proxy;
    /**
     * These hold -1, -1 and 0 until readSequence fills them from the row.
     */
    private int nextDocumentNo = -1;
    private int incrementNo = -1;
    private int highRange = 0;
    private String sequenceId;
    private TransactionManager transactionManager;
    private static final String FETCH_SEQUENCE_SQL = "select * from sequences where sequence_id = ?";
    private static final String UPDATE_SEQUENCE_SQL =
            "update sequences set next_document = ? where sequence_id = ?";
    /**
     * Marker stored on the Sequence when any step fails.
     */
    public static final int SEQUENCE_ERROR = -1;

    public SequenceIncrementor(
            IUFSServletContextProxy proxy,
            Sequence sequence,
            String sequenceId) {
        super("Sequence incremeneter");
        this.proxy = proxy;
        this.sequence = sequence;
        this.sequenceId = sequenceId;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used
     * to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see java.lang.Thread#run()
     */
    public void run() {
        Connection con = null;

        try {
            startTransaction();
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            readSequence(con);
            incrementSequence();
            updateSequence(con);
            // The result is published before the commit. If the commit fails, the catch below
            // overwrites it with SEQUENCE_ERROR.
            sequence.setNextSequenceNo(nextDocumentNo);
            commitTransaction();
        }
        catch (FormException fe) {
            sequence.setNextSequenceNo(SEQUENCE_ERROR);
            sequence.setIncrementErrorMessage(fe.getMessage());
            rollbackTransaction();
        }
        catch (Exception fe) {
            // Any other exception is handled the same way, so the waiting thread always gets
            // either a number or an error message.
            sequence.setNextSequenceNo(SEQUENCE_ERROR);
            sequence.setIncrementErrorMessage(fe.getMessage());
            rollbackTransaction();
        }
        finally {
            try {
                // If no connection was obtained, con is null and the exception from closing it is
                // swallowed here.
                con.close();
            }
            catch (Exception e) {
            }
        }
        // This runs after both success and failure. notify needs the monitor on sequence, which
        // the caller gives up only by waiting.
        synchronized (sequence) {
            sequence.notify();
        }
    }

    private void incrementSequence() throws FormException {
        //Increment the next document no.

        nextDocumentNo = nextDocumentNo + incrementNo;
        // Example: next 98, increment 1, high 99 gives 99 and succeeds. Next 99 gives 100, which
        // exceeds the range and fails before anything is written.
        if (nextDocumentNo > highRange) {
            String message = "Unable to update sequence "
                    + sequenceId
                    + " high range value "
                    + highRange
                    + " has been reached. You need to update the sequence";
            throw new FormException(message);
        }
    }

    /**
     * Reads sequence values
     */
    private void readSequence(Connection con) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.prepareStatement(FETCH_SEQUENCE_SQL);
            stmt.setString(1, sequenceId);
            rs = stmt.executeQuery();
            int count = 0;
            // If several rows share the ID, the values of the last one win; no rows at all is
            // reported as not found.
            while (rs.next()) {
                count++;
                nextDocumentNo = rs.getInt("next_document");
                incrementNo = rs.getInt("increment_no");
                highRange = rs.getInt("high_range");
            }
            if (count == 0) {
                String message = "Sequence " + sequenceId + " not found";
                throw new FormException(message);
            }
        }
        catch (SQLException se) {
            String msg =
                    "SQL error on statement " + FETCH_SEQUENCE_SQL + " - " + se.getMessage();
            throw new FormException(msg);
        }
        finally {
            try {
                // rs or stmt may be null if an earlier step failed; the exception from closing a
                // null is ignored.
                rs.close();
            }
            catch (Exception e) {
            }
            try {
                stmt.close();
            }
            catch (Exception e) {
            }
        }
    }

    private void updateSequence(Connection con) throws FormException {
        PreparedStatement stmt = null;

        try {
            stmt = con.prepareStatement(UPDATE_SEQUENCE_SQL);
            stmt.setInt(1, nextDocumentNo);
            stmt.setString(2, sequenceId);
            // The row is matched by ID only, and the update count is not checked.
            stmt.executeUpdate();
        }
        catch (SQLException se) {
            String msg =
                    "SQL error on statement "
                            + UPDATE_SEQUENCE_SQL
                            + " - "
                            + se.getMessage();
            throw new FormException(msg);
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception e) {
            }
        }
    }

    private void startTransaction() throws FormTransactionException {
        // A new TransactionManager for each run keeps every increment in its own transaction.
        transactionManager = new TransactionManager(proxy, false);
        transactionManager.startTransaction();
    }

    private void commitTransaction() throws FormException {
        try {
            transactionManager.commit();
        }
        catch (FormTransactionException fe) {
            // Rolls back before rethrowing. run then calls rollback again, and rollbackTransaction
            // ignores any error from that second call.
            rollbackTransaction();
            throw new FormException(fe.getMessage());
        }
    }

    private void rollbackTransaction() {
        try {
            transactionManager.rollback();
        }
        catch (Exception e) {
        }
    }
}
