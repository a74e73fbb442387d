/*
 * Reads, inserts and deletes the designer note for a DesignerNoteOwner in the designer_notes
 * table, keyed by the owner's note type and note id. Unlike DatabaseRepository, every method here
 * takes a connection from the caller, who stays responsible for closing it. Saving only inserts,
 * so replacing an existing note means calling deleteNoteFromRepository first.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

public class DesignerNoteRepository {

	private static final String FETCH_NOTE_SQL = "select * from designer_notes where note_type = ? and note_id = ?";
	
	private static final String INSERT_NOTE_SQL = "insert into designer_notes (note_type, note_id, note_text, last_update_user, last_update_date, last_update_time) values ( ?, ?, ?, ?, ?, ? )";
	
	private static final String DELETE_NOTE_SQL = "delete from designer_notes where note_type = ? and note_id = ? ";
	
	/**
	 * Always returns a note: when no row matches, it is the freshly constructed DesignerNote. When
	 * several rows match, each overwrites the fields, so the last row read wins.
	 */
	public static DesignerNote loadNoteFromRepository(
			Connection connection, DesignerNoteOwner owner) throws PersistenceException {
		DesignerNote note = new DesignerNote();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(FETCH_NOTE_SQL);
			stmt.setString(1, owner.getNoteType());
			stmt.setString(2, owner.getNoteId());
			rs = stmt.executeQuery();
			while(rs.next()) {
				note.setNoteText(rs.getString("note_text"));
				note.setLastUpdateUser(rs.getString("last_update_user"));
				note.setLastUpdatedDate(rs.getString("last_update_date"));
				note.setLastUpdatedTime(rs.getString("last_update_time"));
			}
		} catch (SQLException se) {
			String msg = "SQL error on statement " + FETCH_NOTE_SQL + " - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		} finally {
			// rs or stmt may still be null after a failed prepare or query; the catch-all swallows
			// that.
			try { rs.close(); } catch(Exception e) { }
			try { stmt.close(); } catch(Exception e) { }
		}
		return note;
	}

	public static void saveNoteToRepository(Connection con, DesignerNoteOwner owner) throws PersistenceException {
		DesignerNote note = owner.getDesignerNote();
		// For an empty note nothing is written and no exception is raised, so any row already
		// stored for this owner is left unchanged.
		if (!note.isEmpty()) {
			// Empty notes are not saved
			PreparedStatement stmt = null;
			try {
				stmt = con.prepareStatement(INSERT_NOTE_SQL);
				// Parameter order must match INSERT_NOTE_SQL. Text, user, date and time are all
				// bound as strings, and each null field becomes a SQL NULL of type VARCHAR.
				stmt.setString(1, owner.getNoteType());
				stmt.setString(2, owner.getNoteId());
				if (note.getNoteText() != null)
					stmt.setString(3, note.getNoteText());
				else
					stmt.setNull(3, Types.VARCHAR);
				if (note.getLastUpdateUser() != null)
					stmt.setString(4, note.getLastUpdateUser());
				else
					stmt.setNull(4, Types.VARCHAR);
				if (note.getLastUpdateDate() != null)
					stmt.setString(5, note.getLastUpdateDate());
				else
					stmt.setNull(5, Types.VARCHAR);
				if (note.getLastUpdateTime() != null)
					stmt.setString(6, note.getLastUpdateTime());
				else
					stmt.setNull(6, Types.VARCHAR);
				stmt.executeUpdate();
			} catch (SQLException se) {
				String msg = "SQL error on statement " + INSERT_NOTE_SQL + " - " + se.getMessage();
				ELogger.log(Level.ERROR, msg, false);
				throw new FormConstructionException(msg);
			} finally {
				try { stmt.close(); } catch(Exception e) { }
			}
		}
	}

	/**
	 * Deletes all rows for the owner's note type and id; when none exist, zero rows are affected
	 * and no error is raised.
	 */
	public static void deleteNoteFromRepository(Connection con, DesignerNoteOwner owner) throws PersistenceException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_NOTE_SQL);
			stmt.setString(1, owner.getNoteType());
			stmt.setString(2, owner.getNoteId());
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg = "SQL error on statement " + DELETE_NOTE_SQL  + " - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		} finally {
			try { stmt.close(); } catch(Exception e) { }
		}
	}

}
