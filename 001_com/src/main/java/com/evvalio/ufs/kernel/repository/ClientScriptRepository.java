/*
 * Reads and writes client script rows in the client_scripts table over JDBC, keyed by
 * client_script_id. Each public method that touches the database takes a connection from the
 * proxy's repository connection factory and closes it in a finally block. The private helpers run
 * their statements on that shared connection, with SQL text assembled by small builder methods.
 * Saving is a delete followed by an insert, and the designer note is removed and re-saved through
 * DesignerNoteRepository on the same connection. Loading fills the passed ClientScript in place,
 * and generateScriptName derives the next numbered name from the highest stored id that shares a
 * prefix.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.validation.ClientScript;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class ClientScriptRepository {

	/**
	 * Column list for the fetch query; loadFromRepository reads each of these columns back by
	 * name.
	 */
	private static final String FETCH_ATTRIBUTES = "client_script, content_type, charset, last_modified";
	/**
	 * The aggregate is aliased to client_script_id so that generateScriptName can read the result
	 * by that column name.
	 */
	private static final String GET_HIGHUSED_NAME_SELECT =
		"select max(client_script_id) client_script_id";


	//SQL Statement Constructors
	
	
	public static String getFetchSql() {
		// Binds one parameter, the script id, through the shared where condition; the fetch,
		// existence check and delete all use that same condition.
		return "select " + FETCH_ATTRIBUTES +
			" from " + getDbTableName() +
			" where " + getWhereCondition();
	}


	private static String getExistenceCheckSql() {
		return "select * from " + getDbTableName() + 
                " where " + getWhereCondition();
	}

	
	private static String getDeleteSql() {
		return "delete from " + getDbTableName() + 
				" where " + getWhereCondition();
	}
	

	private static String getInsertSql() {
		return "insert into " + getDbTableName() + " " +
				getInsertAttributes();
	}
	
	
	private static String getHighUsedNameSql() {
		// the parameter is a name prefix pattern, so it needs a "like" match
		return 
			GET_HIGHUSED_NAME_SELECT +
			" from " + getDbTableName() +
			" where client_script_id like ?";
	}

	
	//Database Parameters
		
	private static String getWhereCondition() {
		return "client_script_id = ?";
	}


	private static String getDbTableName() {
		return "client_scripts";
	}
		

	/**
	 * The five placeholders follow this column order, and populateInsertStatement fills indexes 1
	 * to 5 to match it.
	 */
	private static String getInsertAttributes() {
		return 
			"( client_script_id, client_script, " +
			"content_type, charset, last_modified) values ( ?, ?, ?, ?, ? )";
	}


	//Repository Methods
	
	
	public static void save(IUFSServletContextProxy proxy, ClientScript clientScript) 
			throws FormException { 

		// The connection is obtained outside the try block, so if getConnection throws, there is
		// nothing to close.
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
			// Deleting first lets a save of an existing id replace its row rather than add a
			// second one; any step that throws skips the steps after it.
			ClientScriptRepository.deleteFromRepository(con, clientScript);
			DesignerNoteRepository.deleteNoteFromRepository(con, clientScript);
			ClientScriptRepository.insertIntoRepository(con, clientScript);
			ClientScriptRepository.saveDesignerNote(con, clientScript);
			
		} finally {
			try {
			   	if (con != null) {
		    		con.close();
		    	} 
		    } catch (Exception e) {
				// A failure while closing is logged and not rethrown, so it cannot hide an
				// exception from the try block.
				ELogger.log(org.apache.log4j.Level.ERROR, e.getMessage(), false);
		    } 
		}
	}

	
	/**
	 * Saves the designer note for the given client script
	 */
	private static void saveDesignerNote(Connection con, ClientScript clientScript) 
            throws FormException {

		//  Check if there is a designer note saved inside the ClientScript object.
		//  If the designer note is null, then there is none to save.
		if (clientScript.getDesignerNote() != null) {
			// The old note was already deleted in save, so a script whose note is null ends up
			// with no stored note.
			DesignerNoteRepository.saveNoteToRepository(con, clientScript);
		}
	}
	
	
	/**
	 * Deletes the given client script from the database
	 */
	private static void deleteFromRepository(Connection con, ClientScript clientScript) 
			throws FormException {
		PreparedStatement stmt = null;
		
		try {
			// Deleting an id that has no row affects zero rows and raises no error.
			stmt = con.prepareStatement(getDeleteSql());
			ClientScriptRepository.populateWhereCondition(stmt, clientScript);
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(org.apache.log4j.Level.ERROR, "Error deleting client script record", false);
			ELogger.log(org.apache.log4j.Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting client script, " + se.getMessage());
		} finally {
			try {	
				if (stmt != null) {
					stmt.close();
			    }
		 	} catch (Exception e) {}
		}
	}
	
	
	/**
	 * Sets the fields of the given statement based on the given client script
	 */
	private static void populateWhereCondition(PreparedStatement stmt, ClientScript clientScript) 
			throws SQLException {
		stmt.setString(1, clientScript.getId());
	}
	

	/**
	 * Sets the input parameters to the "insert" statement based on the given client script
	 */
	private static void populateInsertStatement(PreparedStatement stmt, ClientScript script) 
            throws SQLException {
		
		stmt.setString(1, script.getId());
		
		if (script.getScriptText() != null) { 
			// The text is passed as a character stream with its char count as the length, so long
			// script bodies can go into the client_script column.
			stmt.setCharacterStream(
				2,
				new BufferedReader(new StringReader(script.getScriptText())),
				script.getScriptText().length());
		} else {
			// A null script text is stored as SQL NULL, and loadFromRepository maps a null stream
			// back to null text.
			stmt.setNull(2, Types.VARCHAR);
		} 
		
		if (script.getContentType() != null) {
			stmt.setString(3, script.getContentType());
		} else {
			stmt.setNull(3, Types.VARCHAR);
		}

		if (script.getCharset() != null) {
			stmt.setString(4, script.getCharset());
		} else {
			stmt.setNull(4, Types.VARCHAR);
		}
		
		// last_modified always gets the current time at insert; it is never taken from the script
		// object.
		stmt.setTimestamp(5, new Timestamp((new Date()).getTime()));
	}
	

	/**
	 * Generates a non-existant client script name based on the given model name.
	 */
	public static String generateScriptName(IUFSServletContextProxy proxy, String modelName) 
		throws FormException {	
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Fallback name returned when no usable numbered id exists; for example, the model name
		// "Order" gives "Order001".
		String defaultNewName = modelName + "001";
		String highUsedId = null;
		String highNumString = null;
		int highNum = 0;
		int count = 0;
		
		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(getHighUsedNameSql());
			// The pattern is the model name followed by %, so it matches every id that starts with
			// the model name.
			stmt.setString(1, modelName + '%');
			rs = stmt.executeQuery();

			// The max query yields a single row, whose value is null when no id matches; the null
			// check below covers that case.
			while (rs.next()) {
				count ++;
				highUsedId = rs.getString("client_script_id");
			}	
	
			if (count == 0 || highUsedId == null || highUsedId.length() == 0) {
				return defaultNewName;
			}
			
			try {
				// Parses the text after the prefix; "Order007" gives "007", which parses to 7. An
				// id equal to the prefix leaves an empty suffix, and a suffix such as "X" is not a
				// number; both throw NumberFormatException and fall back to the default name.
				highNum = new Integer(highUsedId.substring((modelName.length()))).intValue();		
			} catch (NumberFormatException nfe) {
				return defaultNewName;
			}
			
			highNum++;
			highNumString = String.valueOf(highNum);
			// Pads to at least three digits and keeps the last three. For example, 8 becomes "008"
			// and 42 becomes "0042", then "042". Values above 999 keep only their last three
			// digits.
			highNumString = "00" + highNumString;
			highNumString = highNumString.substring(highNumString.length()-3);
			
			return modelName + highNumString;
	
		} catch (SQLException se) {
			ELogger.log(org.apache.log4j.Level.ERROR, "Error reading client scripts from database", false);
			ELogger.log(org.apache.log4j.Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL reading client scripts from database, " + se.getMessage());
		} finally {
			try {	
				if (rs != null) {
					rs.close();
				}
		 	} catch (Exception e) {}
			try {	
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {}

			try {	
				if (con != null) {
					con.close();
				}
			} catch (SQLException se) {
			}
		}
	}
	

	/**
	 * Loads the given client script from the database
	 */
	private static boolean loadFromRepository(Connection con, ClientScript script) 
			throws FormException {

		boolean scriptFound = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = con.prepareStatement(getFetchSql());
			populateWhereCondition(stmt, script);
			rs = stmt.executeQuery();
			// If more than one row came back, each row overwrites the fields, so the script ends
			// up holding the values of the last row read.
			while (rs.next()) {
				scriptFound = true;
				Reader r = rs.getCharacterStream("client_script");
				if (r == null) {
					script.setScriptText(null);
				} else {
					BufferedReader rdr = new BufferedReader(r);
					StringBuffer buf = new StringBuffer();
					// The text is read in 4096-char chunks until read returns -1; an IOException
					// is reported as FormConstructionException with the script id.
					char[] c = new char[4096];
					int len = 0;
					try {
						while ((len = rdr.read(c)) != -1) {
							buf.append(c, 0, len);
						}
					} catch (IOException ioe) {
						ELogger.log(org.apache.log4j.Level.ERROR, ioe.getMessage(), false);
						throw new FormConstructionException("Error reading client script text from repository database for script " + script.getId() + ". " + ioe.getMessage());
					}
					script.setScriptText(buf.toString());
				}
				script.setContentType(rs.getString("content_type") );
				script.setCharset(rs.getString("charset"));
				script.setLastModifiedTime(rs.getTimestamp("last_modified"));
			}

			// With no matching row, EntityNotFoundException is thrown instead of leaving the
			// script unchanged.
			if (!scriptFound) {
				throw new EntityNotFoundException("Client Script " + script.getId() + " not found");
			}
		} catch (SQLException se) {
			ELogger.log(org.apache.log4j.Level.ERROR, "SQL error on statement " + getFetchSql(), false);
			ELogger.log(org.apache.log4j.Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading client script information from repository database for script " + script.getId() + ". " + se.getMessage());
		} finally {
			try {	
				if (rs != null) {
					rs.close();
				}
		 	} catch (Exception e) {}
			try {	
				if (stmt != null) {
					stmt.close();
				}
		 	} catch (Exception e) {}
		}
		// A normal return only happens after a row was found, so this value is true whenever the
		// method returns.
		return scriptFound;
	}
		
	/**
	 * Returns true if a client script with the given id exists in the database.
	 * The type argument is not used in the check.
	 */
	public static boolean exists(IUFSServletContextProxy proxy, String scriptId, String type) 
		throws FormException {
		
		Connection con = null;
	
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			
			stmt = con.prepareStatement(getExistenceCheckSql());
			stmt.setString(1, scriptId);
			rs = stmt.executeQuery();
			
			// Any matching row counts as existing; no column values are read.
			if (rs.next()) {
				result = true;
			}
			return result;
		} catch (SQLException se) {
			ELogger.log(org.apache.log4j.Level.ERROR, "SQL error on statement " + getExistenceCheckSql(), false);
			ELogger.log(org.apache.log4j.Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading client script information from repository database for script " + scriptId + ". " + se.getMessage());
		} finally {
			try {	
				if (rs != null) {
					rs.close();
				}
		 	} catch (Exception e) {}
			try {	
				if (stmt != null) {
					stmt.close();
				}
		 	} catch (Exception e) {}
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {}
		}
	}
	

	/**
	 * Inserts the given client script into the database.
	 */
	private static void insertIntoRepository(Connection con, ClientScript script) 
            throws FormException {
		
		PreparedStatement stmt = null;
		
		try {
			stmt = con.prepareStatement(getInsertSql());
			populateInsertStatement(stmt, script);
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(org.apache.log4j.Level.ERROR, "Error inserting client script record", false);
			ELogger.log(org.apache.log4j.Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving client script, " + se.getMessage());
		} finally {
			try {	
				if (stmt != null) {
					stmt.close();
				}
		 	} catch (Exception e) {}
		}
	}
	
	
	/**
	 * Loads the given client script and its designer note from the database.
	 */
	public static void load(IUFSServletContextProxy proxy, ClientScript clientScript) 
		throws FormException {
		Connection con = null;
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			// A missing script throws here, so the designer note lookup below is never attempted
			// for it.
			loadFromRepository(con, clientScript);
			// The designer note is replaced with whatever DesignerNoteRepository returns for this
			// script.
			clientScript.setDesignerNote(DesignerNoteRepository.loadNoteFromRepository(con, clientScript));
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch(Exception e) {}
		}
	}
	
	
	/**
	 * Deletes the given ClientScript object from the data repository database.
	 */
	public static void delete(IUFSServletContextProxy proxy, ClientScript clientScript) throws FormException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		
		try {
			
			// Removes the script row first, then its designer note, on the same connection; if the
			// first delete throws, the note is not deleted.
			deleteFromRepository(con, clientScript);
			DesignerNoteRepository.deleteNoteFromRepository(con, clientScript);
			   
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch(Exception e) {
				ELogger.log(org.apache.log4j.Level.ERROR, e.getMessage(), false);
			}
		}
	}
}
