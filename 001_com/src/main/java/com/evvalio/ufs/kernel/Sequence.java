/*
 * Models one named number sequence, made up of an ID, a low and high range, an increment and the
 * next document number, kept as one row of the sequences table. Instances are loaded, saved by
 * replacing their row, deleted, and exported or imported through a TransportProcessor, with an
 * entity-stats timestamp written after each batch. Issuing a number goes through
 * incrementSequence. It hands the read-and-update to a SequenceIncrementor thread and waits on
 * this object until that thread stores a result or an error message back through setNextSequenceNo
 * and setIncrementErrorMessage. Saves and deletes also commit the shared static incrementCon when
 * it is set.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.kernel.migration.EntityStatsMigration;
import com.evvalio.ufs.kernel.repository.EntityStatsRepository;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class represents a Sequence Number
 *
 */
public class Sequence extends UFSObject implements Serializable, Comparable<Sequence> {
    private String sequenceId;
    private int lowRange;
    private int highRange;
    private int incrementNo;
    /**
     * Mirrors the stored next_document column. The incrementor reads the database value itself, so
     * incrementSequence does not use this field when issuing numbers.
     */
    private int nextDocument;
    /**
     * Result handed back by the incrementor thread. SequenceIncrementor.SEQUENCE_ERROR (-1) means
     * the increment failed, and incrementErrorMessage then holds the reason.
     */
    private int nextSequenceNo;
    private String incrementErrorMessage;
    private boolean changed;
    /**
     * Static monitor taken by incrementSequence, so only one increment runs at a time across all
     * Sequence instances in this JVM.
     */
    private static final String lockObject = "LOCK";
    /**
     * One connection shared by all instances. refreshIncrementConn commits it after each save or
     * delete and drops it if that commit fails.
     */
    private static transient Connection incrementCon;
    private static final String FETCH_ALL_SEQUENCES_SQL = "select * from sequences";
    private static final String INSERT_SEQUENCE_SQL = "insert into sequences (sequence_id, low_range, high_range, increment_no, next_document) values ( ?, ?, ?, ?, ? )";
    private static final String DELETE_SEQUENCE_SQL = "delete from sequences where sequence_id = ?";
    public static final String ALL_ELEMENTS = "ALL";
    public static final int LENGTH_SEQUENCE_ID = 100;
    public static final int DEFAULT_LOW_RANGE = 1;
    public static final int DEFAULT_HIGH_RANGE = 999999999;
    public static final int DEFAULT_INCREMENT = 1;
    public static final int DEFAULT_NEXT_DOCUMENT = 1;
    public static final String UFS_SAVED_PDF_DOCUMENTS = "UFS_SAVED_PDF_DOCUMENTS";
    public static final String ELEMENT_SEQUENCES = "sequences";
    public static final String ELEMENT_SEQUENCE = "sequence";
    /**
     * Attribute and element names used in the transported form. importSequences looks them up by
     * literal strings with the same values.
     */
    public static final String ELEMENT_SEQUENCEID = "ID";
    public static final String ELEMENT_LOWRANGE = "lowRange";
    public static final String ELEMENT_HIGHRANGE = "highRange";
    public static final String ELEMENT_INCREMENTNO = "incrementNo";
    public static final String ELEMENT_NEXTDOCUMENT = "nextDocument";

    public Sequence() {
    }

    public Sequence(ComponentAccepter form)
            throws FormException {
        super();
        // Only the changed flag is set here, so the ID stays null and the ranges, increment and
        // next document stay zero.
        changed = false;
    }

    public Sequence(
            String sequenceId,
            int lowRange,
            int highRange,
            int incrementNo,
            int nextDocument) {
        super();
        this.sequenceId = sequenceId;
        this.lowRange = lowRange;
        this.highRange = highRange;
        this.incrementNo = incrementNo;
        this.nextDocument = nextDocument;
    }

    public Sequence(
            String sequenceId,
            IUFSServletContextProxy proxy)
            throws FormException {
        super();
        this.sequenceId = sequenceId;
        // Copies the values of the row whose ID matches; if several match, the last one wins. With
        // no match, or with a null ID, the ranges, increment and next document stay zero. The
        // whole table is read even though only one row is wanted.
        for (Sequence seq : loadAllSequencesFromRepository(proxy)) {
            if (sequenceId != null && sequenceId.equals(seq.getSequenceId())) {
                this.lowRange = seq.getLowRange();
                this.highRange = seq.getHighRange();
                this.incrementNo = seq.getIncrementNo();
                this.nextDocument = seq.getNextDocument();
            }
        }
    }

    public int compareTo(Sequence sequenceIn) {
        // Orders by sequence ID alone, in String natural order, so a sorted list is alphabetical
        // by ID.
        return (sequenceId.compareTo(sequenceIn.getSequenceId()));
    }

    public void deleteSequence(IUFSServletContextProxy proxy) throws FormException {
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            deleteSequenceFromRepository(con);
            // Reached only when the delete succeeded. A FormException from the delete skips this
            // and goes straight to closing the connection.
            refreshIncrementConn();
        }
        finally {
            try {
                // Close failures are swallowed so that an exception from this finally block cannot
                // replace a delete error.
                con.close();
            }
            catch (Exception e) {
            }
        }
    }

    private void deleteSequenceFromRepository(Connection con) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_SEQUENCE_SQL);
            stmt.setString(1, sequenceId);
            // The update count is ignored, so deleting an ID that has no row just affects zero
            // rows and is not an error.
            stmt.executeUpdate();
        }
        catch (SQLException se) {
            String message = "Error deleting sequence record " + sequenceId + " " + se.getMessage();
            ELogger.log(Level.ERROR, message, false);
            // The SQL error is logged here and wrapped, so callers only see a FormException.
            throw new FormException(message);
        }
        finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
            }
        }
    }

    public void exportItem(TransportProcessor tp) throws FormException {
        // Writes the four numeric fields as decimal strings beneath the current element. The
        // caller writes the ID as an attribute, so this must be called while positioned inside the
        // sequence element.
        tp.addNewElement(ELEMENT_LOWRANGE, Integer.toString(getLowRange()));
        tp.addNewElement(ELEMENT_HIGHRANGE, Integer.toString(getHighRange()));
        tp.addNewElement(ELEMENT_INCREMENTNO, Integer.toString(getIncrementNo()));
        tp.addNewElement(ELEMENT_NEXTDOCUMENT, Integer.toString(getNextDocument()));
    }

    public static void exportSequences(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {
        Vector<Sequence> sequences = loadAllSequencesFromRepository(proxy);

        Enumeration<Sequence> e = sequences.elements();
        while (e.hasMoreElements()) {
            Sequence seq = e.nextElement();
            // Opens a sequence element carrying the ID attribute and makes it current, so
            // exportItem writes its children inside it. moveUpOneLevel then returns to the parent
            // for the next sequence.
            tp.addNewElementAndRename("sequence", "ID", seq.getSequenceId(), true);
            seq.exportItem(tp);
            tp.moveUpOneLevel(Sequence.ELEMENT_SEQUENCE);
        }
        //timestamp information
        Sequences seqs = new Sequences(new Vector<Sequence>());
        // An empty Sequences wrapper serves only to supply the ET_SEQUENCES entity. Its stored
        // stats are loaded and exported after all sequence elements.
        EntityStats stats = EntityStatsRepository.loadEntityStatsFromRepository(proxy,seqs.makeEntity());
        seqs.setEntityStats(stats);
        EntityStatsMigration.exportItem(tp, seqs); 
    }

    /**
     * Returns the highRange value
     */
    public int getHighRange() {
        return (highRange);
    }

    /**
     * Returns the incrementNo value
     */
    public int getIncrementNo() {
        return (incrementNo);
    }

    /**
     * Returns the lowRange value
     */
    public int getLowRange() {
        return (lowRange);
    }

    /**
     * Returns the nextDocument value
     */
    public int getNextDocument() {
        return (nextDocument);
    }

    /**
     * Returns the sequenceId value
     */
    public String getSequenceId() {
        return (sequenceId);
    }

    public static void importSequences(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {
        // Each child of the current element is visited once. moveUpOneLevel runs on every pass,
        // including when no sequence child was found.
        int seqCount = tp.getChildrenCount();
        for (int i = 0; i < seqCount; i++) {
            if (tp.childExists("sequence")) {
                tp.moveToChildAndRename("sequence");
                String seqId = tp.getValueOfAttribute(ELEMENT_SEQUENCEID);
                // A non-numeric range or increment makes Integer.parseInt throw
                // NumberFormatException, which stops the import; sequences saved on earlier passes
                // stay saved.
                Sequence seq = new Sequence(seqId,
                        Integer.parseInt(tp.getValueOfElement("lowRange")),
                        Integer.parseInt(tp.getValueOfElement("highRange")),
                        Integer.parseInt(tp.getValueOfElement("incrementNo")),
                        Integer.parseInt(tp.getValueOfElement("nextDocument")));
                // saveSequence first deletes any row with this ID, so importing replaces an
                // existing sequence of the same ID instead of duplicating it.
                seq.saveSequence(proxy);
            }
            tp.moveUpOneLevel();
        }
        //timestamp information
        Sequences seqs = new Sequences(new Vector<Sequence>());
        // Reads the entity-stats timestamp into the empty wrapper and saves it, after all
        // sequences are written.
        EntityStatsMigration.importItem(tp, null, seqs);        
        EntityStatsRepository.saveEntityStatsToRepository(seqs, proxy);
    }

    public int incrementSequence(HeadlessUserState userState,
                                 String sequenceId,
                                 StandaloneUFSComponent form)
            throws FormException {
        // The static lock serializes all increments. The inner monitor on this is the one the
        // worker notifies.
        synchronized (lockObject) {
            synchronized (this) {
                //Starts and commits a database transaction in a worker thread, separate from any
                //transaction used by the calling thread
                SequenceIncrementor sequenceIncrementor = new SequenceIncrementor(
                        userState.getFormEngine().getProxy(),
                        this,
                        sequenceId);
                // The worker starts while this thread still holds the monitor on this. It cannot
                // enter its synchronized notify until wait below releases that monitor, so the
                // notification cannot be missed.
                sequenceIncrementor.start();
                try {
                    // wait releases the monitor on this but not lockObject. It returns after the
                    // worker's notify, by which time nextSequenceNo and incrementErrorMessage have
                    // been set.
                    wait();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    String msg = "System error incrementing sequence "
                            + sequenceId
                            + " - "
                            + e.getMessage();
                    // An interrupt is turned into a FormException. The worker thread is not
                    // stopped and carries on by itself.
                    throw new FormException(msg);
                }
            }
            // -1 is the error marker, so a result of -1 is always treated as failure. Example: a
            // stored next_document of 41 with increment 1 returns 42.
            if (nextSequenceNo == SequenceIncrementor.SEQUENCE_ERROR) {
                ELogger.log(Level.ERROR, incrementErrorMessage, true);
                throw new FormException(incrementErrorMessage);
            }
            else {
                return nextSequenceNo;
            }
        }
    }

    private void insertSequenceToRepository(Connection con) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_SEQUENCE_SQL);
            // Parameter order matches the column list of INSERT_SEQUENCE_SQL: ID, low, high,
            // increment, next document.
            stmt.setString(1, sequenceId);
            stmt.setInt(2, lowRange);
            stmt.setInt(3, highRange);
            stmt.setInt(4, incrementNo);
            stmt.setInt(5, nextDocument);
            stmt.executeUpdate();
        }
        catch (SQLException se) {
            String message = "Error inserting sequence record " + sequenceId + " " + se.getMessage();
            ELogger.log(Level.ERROR, message, false);
            throw new FormException(message);
        }
        finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
            }
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public static Vector<Sequence> loadAllSequencesFromRepository(IUFSServletContextProxy proxy) throws FormException {
        Vector<Sequence> sequences = new Vector<Sequence>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;

        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_ALL_SEQUENCES_SQL);
            rs = stmt.executeQuery();

            // Builds one Sequence per row in the order the database returns them. There is no
            // ORDER BY, so callers wanting a fixed order must sort, for example with compareTo.
            while (rs.next()) {
                sequences.add(new Sequence(rs.getString("sequence_id"),
                        rs.getInt("low_range"),
                        rs.getInt("high_range"),
                        rs.getInt("increment_no"),
                        rs.getInt("next_document")));
            }
            return sequences;
        }
        catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_ALL_SEQUENCES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            // The SQL error is logged and then rethrown with its message, and the finally block
            // still closes all three resources.
            throw new FormConstructionException("SQL error reading sequence records - " + se.getMessage());
        }
        finally {
            // Result set, statement and connection are closed in that order, each in its own try,
            // so one failure does not skip the others.
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (SQLException e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException e) {
            }
            try {
                if (con != null) {
                    con.close();
                }
            }
            catch (SQLException e) {
            }
        }
    }

    /**
     * Save sequence to database
     */
    public void saveSequence(IUFSServletContextProxy proxy) throws FormException {
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            // Delete then insert acts as an upsert keyed by sequence ID, with both on the same
            // connection. If the delete fails, the insert is skipped.
            deleteSequenceFromRepository(con);
            insertSequenceToRepository(con);
            refreshIncrementConn();
        }
        finally {
            try {
                if (con != null) {
                    con.close();
                }
            }
            catch (SQLException e) {
            }
        }
    }

    /**
     * Sets the new changed value
     */
    public void setChanged(boolean newChanged) {
        changed = newChanged;
    }

    /**
     * Sets the new highRange value
     */
    public void setHighRange(int newHighRange) {
        highRange = newHighRange;
    }

    /**
     * Sets the new incrementNo value
     */
    public void setIncrementNo(int newIncrementNo) {
        incrementNo = newIncrementNo;
    }

    /**
     * Sets the new lowRange value
     */
    public void setLowRange(int newLowRange) {
        lowRange = newLowRange;
    }

    /**
     * Sets the new nextDocument value
     */
    public void setNextDocument(int newNextDocument) {
        nextDocument = newNextDocument;
    }

    /**
     * Sets the new sequenceId value
     */
    public void setSequenceId(String newSequenceId) {
        sequenceId = newSequenceId;
    }

    private static void refreshIncrementConn() {
        // Does nothing when there is no shared connection. A failed commit closes the connection
        // and sets it to null, so later calls skip it. If closing also fails, the field stays set.
        if (incrementCon != null) {
            try {
                incrementCon.commit();
            }
            catch (SQLException e) {
                try {
                    incrementCon.close();
                    incrementCon = null;
                }
                catch (Exception ex) {
                }
            }
        }
    }

    public void setNextSequenceNo(int nextSequenceNo) {
        // Called by SequenceIncrementor from its own thread before it notifies this object.
        this.nextSequenceNo = nextSequenceNo;
    }

    public void setIncrementErrorMessage(String incrementErrorMessage) {
        this.incrementErrorMessage = incrementErrorMessage;
    }
}
