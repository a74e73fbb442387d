/*
 * Reads, writes, checks and deletes rows in the action_scripts table of the repository database,
 * keyed by script id and project id, and keeps each script's designer note alongside through
 * DesignerNoteRepository. Small static helpers build the SQL so that fetch, existence check and
 * delete all share one where clause and one parameter order. saveActionScript replaces a script
 * inside one transaction by deleting, then inserting, both the script row and its note.
 * generateScriptName derives the next three-digit suffix from the highest stored id. The public
 * methods take a connection from the proxy and close it themselves, while the private helpers use
 * the caller's connection and close only their own statements.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.validation.ActionScript;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

/**
 * Class with static methods to allow loading ActionScripts from and saving them to the repository database.
 *
 */
public class ActionScriptRepository {

	/**
	 * These column names match the ones read back by name in loadActionScriptFromRepository.
	 */
	private static final String FETCH_ATTRIBUTES = "action_script_text, preferred_form";
	/**
	 * The aggregate is aliased back to action_script_id so that generateScriptName can read it
	 * under that column name.
	 */
	private static final String GET_HIGHUSED_NAME_SELECT = "select max(action_script_id) action_script_id";
	
	public static String getFetchActionScriptSql() {
		// Bind the id as parameter 1 and the project id as parameter 2, as populateWhereCondition
		// does.
		return "select " + FETCH_ATTRIBUTES + " from " + getDbTableName() + " where " + getActionScriptWhereCondition();
	}
	
	/**
	 * Finding any row counts as existence; existsActionScript never reads the columns.
	 */
	public static String getExistenceCheckSql(){
		return "select * from "+ getDbTableName()+ " where "+ getActionScriptWhereCondition();
	}
	public static String getDeleteActionScriptSql() {
		return "delete from " + getDbTableName() + " where " + getActionScriptWhereCondition();
	}
	public static String getInsertActionScriptSql() {
		// The four placeholders are filled by populateInsertStatement in the order id, text,
		// project id, preferred form.
		return "insert into " + getDbTableName() + " " + getInsertAttributes();
	}

	// the script id is matched with a prefix pattern
	public static String getHighUsedNameSql(){
		// Parameter 1 is a LIKE pattern (prefix plus three '_'), parameter 2 is the project id.
		return GET_HIGHUSED_NAME_SELECT + " from " + getDbTableName() + " where action_script_id like ? and project_id = ?";
	}
	/**
	 * This where clause is shared by the fetch, existence check and delete statements, so the
	 * parameter order is fixed for all three.
	 */
	public static String getActionScriptWhereCondition() {
		return "action_script_id = ? and project_id = ?";
	}
	
	private static String getDbTableName() {
		return "action_scripts";
	}

	private static String getInsertAttributes() {
		return "( action_script_id, action_script_text, project_id, preferred_form) values ( ?, ?, ?, ? )";
	}

	
	public static void saveActionScript(IUFSServletContextProxy proxy, ActionScript actionScript) throws FormException {
		// The connection is taken before the try, so an exception while getting it skips the
		// cleanup in the finally block.
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		// Set only after commit succeeds. In every other case the finally block rolls back,
		// including a FormConstructionException thrown by a helper, which this catch does not
		// handle.
		boolean committed = false;
		try {
			// With auto-commit off, the two deletes and two inserts commit together. A failure in
			// any of them rolls back, which leaves the previously stored script and note in place.
			con.setAutoCommit(false);
			// Deleting first turns the save into a replace: an existing row with the same id and
			// project is removed before the insert.
			deleteActionScriptFromRepository(con, actionScript);
			DesignerNoteRepository.deleteNoteFromRepository(con, actionScript);

			insertActionScriptToRepository(con, actionScript);
			saveDesignerNote(con, actionScript);
			con.commit();
			committed = true;
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error saving script record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving script, " + se.getMessage());
		} finally {
			if (con != null && !committed) {
				try {
					con.rollback();
				} catch (Exception e) {
					ELogger.log(Level.ERROR, e.getMessage(), false);
				}
			}
			try {
				// Auto-commit is restored before close. Each cleanup step has its own try, so a
				// failure in one does not skip the next.
				if (con != null) {con.setAutoCommit(true);}
			} catch (Exception e) {
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
			try {
				if (con != null) {con.close();}
			} catch (Exception e) {
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
		}
		con = null;
	}
	
	private static void saveDesignerNote(Connection con, ActionScript actionScript) throws FormException {
		// With no note, the note deleted earlier in saveActionScript stays deleted.
		if (actionScript.getDesignerNote() != null) {
			DesignerNoteRepository.saveNoteToRepository(con, actionScript);
		}		
	}

	private static void deleteActionScriptFromRepository(Connection con, ActionScript script) throws FormException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(getDeleteActionScriptSql());
			// fill in parameters for where clause
			populateWhereCondition(stmt, script);
			// Deleting zero rows is not an error, so saving a brand-new script goes through this
			// step unchanged.
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error deleting script record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting script, " + se.getMessage());
		} finally {
			try {
				if (stmt != null) {stmt.close();}
			} catch (Exception e) {}
		}
	}
	
	private static void populateWhereCondition(PreparedStatement stmt, ActionScript script) throws SQLException {
		stmt.setString(1, script.getId());
		stmt.setString(2, script.getProjectId());
	}

	private static void populateInsertStatement(PreparedStatement stmt, ActionScript script) throws SQLException {
		stmt.setString(1, script.getId());
		if(script.getScriptText() != null){
			// The text is sent as a character stream with its length; null text is stored as SQL
			// NULL in the else branch.
			stmt.setCharacterStream(2, new BufferedReader(new StringReader(script.getScriptText())), script.getScriptText().length());
		} else {
			stmt.setNull(2, Types.VARCHAR);
		} 
		if(script.getProjectId() != null){
			stmt.setString(3, script.getProjectId());
		} else {
			stmt.setNull(3, Types.VARCHAR);
		}
		if (script.getPreferredForm() != null) {
			stmt.setString(4, script.getPreferredForm());
		} else {
			stmt.setNull(4, Types.VARCHAR);
		}
	}
	
	public static String generateScriptName(IUFSServletContextProxy proxy, String modelName, String projectId) throws FormException {
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// This is the fallback name when no id matches or the suffix is not numeric; for example,
		// "ABC" gives "ABC001".
		String defaultNewName = modelName + "001";
		String highUsedId = null;
		
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(getHighUsedNameSql());
			
			// The three '_' match the model name followed by exactly three characters.
			stmt.setString(1,modelName + "___");
			stmt.setString(2, projectId);
			
			rs = stmt.executeQuery();
			
			// MAX returns a single row, whose value is NULL when nothing matches, so the null
			// check below is what catches the empty case.
			int count = 0;
			while (rs.next()) {
				count++;
				highUsedId = rs.getString("action_script_id");
			}
			if ((count == 0) || highUsedId == null || highUsedId.length() == 0) {
				return defaultNewName;
			} else {
				int highNum;
				try {
					// The suffix after the model name is parsed. For "ABC" with a highest id of
					// "ABC041", this gives 41, which becomes "ABC042". Because every match has
					// exactly three suffix characters, string MAX orders zero-padded numbers
					// correctly.
					highNum = new Integer(highUsedId.substring(modelName.length()));
				} catch (NumberFormatException nfe) {
					return defaultNewName;
				}
				highNum++;
				// "ABC999" leads to 1000, which is refused because it would no longer fit three
				// digits.
				if (highNum > 999) {
					throw new FormConstructionException("No free script number left for model " + modelName);
				}
				String highNumString = String.valueOf(highNum);
				// Pads to three digits. For "ABC009": 10 gives "0010", then "010", so the result
				// is "ABC010". Numbers past 999 are refused above.
				highNumString = "00" + highNumString;
				highNumString = highNumString.substring(highNumString.length()-3);
				return(modelName + highNumString);
			}
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error reading scripts from database", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL reading scripts from database, " + se.getMessage());
		} finally {
			try {
				if (rs != null) {rs.close();}
			} catch (Exception e) {}
			try {
				if (stmt != null) {stmt.close();}
			} catch (Exception e) {}
			try {
				if (con != null) {con.close();}
			} catch (SQLException  se) {}
		}
	}

	private static boolean loadActionScriptFromRepository(Connection con, ActionScript script) throws FormException {
		boolean scriptFound = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(getFetchActionScriptSql());
			populateWhereCondition(stmt, script);
			rs = stmt.executeQuery();
			// Each returned row overwrites the script's fields, so if several rows come back, the
			// last one wins.
			while (rs.next()) {
				scriptFound = true;
				Reader r = rs.getCharacterStream("action_script_text");
				// A null reader means the stored text is SQL NULL.
				if (r == null) {
					script.setScriptText(null);
				} else {
					BufferedReader rdr = new BufferedReader(r);
					StringBuffer buf = new StringBuffer();
					char[] c = new char[4096];
					int len = 0;
					try {
						// Reads in 4096-char chunks. An IOException fails the load.
						while ((len = rdr.read(c)) != -1) {
							buf.append(c, 0, len);
						}
						
					} catch (IOException ioe) {
						ELogger.log(Level.ERROR, ioe.getMessage(), false);
						throw new FormConstructionException("Error reading text of script " + script.getId() + ". " + ioe.getMessage());
					}
					script.setScriptText(buf.toString());
				}
				script.setPreferredForm(rs.getString("preferred_form"));
			}
			// With no rows, EntityNotFoundException is thrown, so whenever the method returns
			// normally, the return value is true.
			if (!scriptFound) {
				throw new EntityNotFoundException("Script " + script.getId() + " not found");
			}
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error on statement " + getFetchActionScriptSql(), false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading action script information from repository database for script " + script.getId() + ". " + se.getMessage());
		} finally {
			try {
				if (rs != null) {rs.close();}
			} catch (Exception e) {}
			try {
				if (stmt != null) {stmt.close();}
			} catch (Exception e) {}
		}
		return scriptFound;
	}

	public static boolean existsActionScript(IUFSServletContextProxy proxy, String scriptId, String projectId) throws FormException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false; 
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(getExistenceCheckSql());
			stmt.setString(1,scriptId);
			stmt.setString(2, projectId);
			rs = stmt.executeQuery();
			// The first row is enough; the remaining rows are never read.
			if ( rs.next()){
				result = true;
			}
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error on statement " + getExistenceCheckSql(), false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading action script information from repository database for script " + scriptId + ". " + se.getMessage());
		} finally {
			try {
				if (rs != null) {rs.close();}
			} catch (Exception e) {}
			try {
				if (stmt != null) {stmt.close();}
			} catch (Exception e) {}
			try {
				if (con != null) {con.close();}
			} catch (Exception e) {}
		}
		return result;
	}
	
	private static void insertActionScriptToRepository(Connection con, ActionScript script) throws FormException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(getInsertActionScriptSql());
			populateInsertStatement(stmt, script);
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error inserting script record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving script, " + se.getMessage());
		} finally {
			try {
				if (stmt != null) {stmt.close();}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Loads the action script from the repository.
	 * @param proxy
	 * @param actionScript
	 * @throws FormException
	 */
	public static void loadFromRepository(IUFSServletContextProxy proxy, ActionScript actionScript) throws FormException {
		Connection con = null;
		try {
			// If getting the connection fails, con stays null; the exception from con.close() in
			// the finally block is then swallowed by its catch.
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			loadActionScriptFromRepository(con, actionScript);
			// The note is loaded on the same connection after the script. If the script is not
			// found, the exception skips the note load.
			actionScript.setDesignerNote(DesignerNoteRepository.loadNoteFromRepository(con, actionScript));
		} finally {
			try {
				con.close();
			} catch (Exception e) {}
		}
	}
	
	public static void deleteActionScript(IUFSServletContextProxy proxy,
			ActionScript actionScript) throws FormException {
		// Unlike saveActionScript, this method does not change auto-commit or roll back, so it
		// does not group the two deletes into one transaction.
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
			deleteActionScriptFromRepository(con, actionScript);
			DesignerNoteRepository.deleteNoteFromRepository(con, actionScript);
		} finally {
			try {
				if (con != null) {con.close();}
			} catch (Exception e) {
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
		}
		
	}

}
