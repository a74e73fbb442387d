package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a concrete implementation of the TextsLoader class.  It loads and saves the texts
 * in a component.
 */
public class ComponentTextsLoader extends TextsLoader {

	/**
	 * This supplies the component whose id scopes every query, insert and delete in this class.
	 */
	private ComponentTextsManager componentTextsManager;

	/** This is the ComponentTextsLoader constructor. */
	public ComponentTextsLoader(ComponentTextsManager componentTextsManager) {
	    // store the TextsManager reference
		this.componentTextsManager = componentTextsManager;
	}
	
	/**
	 * Populates the Text object from the ResultSet.
	 * 
	 * @param rs Resultset.
	 * @return the Text object that was created.
	 * @throws SQLException
	 */
	protected Text populateText(ResultSet rs) throws SQLException {
		// These column names must match the columns written by insertComponentTextsToRepository.
		String textId = rs.getString("text_id");
		int holderId = rs.getInt("holder_id");
		String componentSourceId = rs.getString("source_component_id");
		String li = rs.getString("language_independent");
		// Only the exact value "Y" marks the text as language independent.
		// insertComponentTextsToRepository writes either "Y" or "N".
		boolean languageIndependant = StringUtil.areStringsEqual(li, "Y");
		
		ComponentText text = new ComponentText(textId,
											   holderId,
											   componentSourceId,
											   languageIndependant);

		text.setFormat(rs.getString("formatted"));
	
		return text;
	}
	
	/**
	 * Returns the components unique id.
	 * 
	 * @return the components unique id.
	 */
	protected String getComponentId() {
		return componentTextsManager.getComponent().getId();
	}

	/**
	 * Returns the namespace associated with the Local texts.
	 * 
	 * @return the namespace - "Local".
	 */
	protected String getNamespace() {
		// Every statement in this class filters or inserts on this namespace together with the
		// component id. Rows of the texts table under other namespaces are not touched here.
		return "Local";
	}
	
	/**
	 * Load all of the Texts for the component associated with this instance.
	 * @param con DB repository connection.
	 * @return HashMap.
	 * @throws FormException
	 */
	public HashMap loadAllTextsForComponent (Connection con) throws FormException {
        // load all of the component texts for the component associated with this insance.
	    HashMap texts = loadAllTextsForComponentFromRepository(con);
	    // load all of the language texts.
	    HashMap languageTexts = loadAllLanguageTextsForComponentFromRepository(con);
	    // merge the language text objects into the text objects obtained above.
		mergeLanguageTexts(texts, languageTexts);
        // return the results of the operation
		return texts;
	}
		
	
	/**
	 * Save all of the specified ComponentText objects into the database.
	 * @param texts HashMap.
	 * @param con Connection.
	 * @throws PersistenceException
	 */
	protected void insertComponentTextsToRepository(HashMap texts, Connection con)
		 throws PersistenceException {

		Iterator iter = texts.values().iterator();
		while (iter.hasNext()) {
			ComponentText text = (ComponentText) iter.next();
			// Texts flagged by bypassSave are skipped entirely, and no row is written for them.
			if (!text.bypassSave()) {
				PreparedStatement stmt = null;
	
				try {
					// A statement is prepared and closed for each text. The first SQL failure
					// throws and stops the loop, and texts already inserted stay in place.
					stmt = con.prepareStatement(
						"insert into texts ( namespace,component_id,holder_id,text_id,source_component_id,language_independent,formatted)" +
						" values ( ?, ?, ?, ?, ?, ?, ? )"
					);
					stmt.setString(1, getNamespace());
					stmt.setString(2, getComponentId());
					// holder_id is written from the containing component holder id, and
					// populateText reads it back as the text's holder id.
					stmt.setInt(3, text.getContainingComponentHolderId());
					stmt.setString(4, text.getTextId());
					stmt.setString(5, text.getComponentSourceId());
					stmt.setString(6, text.isLanguageIndependent()?"Y":"N");
					stmt.setString(7, text.getFormat());
					stmt.executeUpdate();
				} catch (SQLException se) {
					String msg = "Error inserting component text record - " + se.getMessage();
					ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
					throw new PersistenceException(msg);
				} finally {
					try {
						if (stmt != null) {
							stmt.close();
						}
					} catch (Exception e) {}
				}
			}
		}
	}
		
	
	/**
	 * Loads all component texts for this instance of this component.
	 * 
	 * @param con Connection.
	 * @return HashMap of text objects.
	 * @throws PersistenceException
	 */
	protected HashMap loadAllTextsForComponentFromRepository(Connection con) throws PersistenceException {

		HashMap texts = new HashMap();
		PreparedStatement stmt = null;	
		ResultSet rs = null;
	
		try {
			stmt = con.prepareStatement("select * from texts where namespace = ? " +  " and component_id = ? ");
			stmt.setString(1, getNamespace());
			stmt.setString(2, getComponentId()); 
			rs = stmt.executeQuery();
	
			while (rs.next()) {
				Text text = populateText(rs);
				// The map is keyed by text id, so a later row with the same text id replaces an
				// earlier one.
				texts.put(text.getTextId(), text);
			}

			return texts;

		} catch (SQLException se) {
			String msg = "SQL error on statement select * from texts where namespace = ? " + " and component_id = ?  - " + se.getMessage();
			ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
			throw new PersistenceException(msg);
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
	}

	/**
	 * Deletes the given Texts for the particular component Id instance.
	 * @param con Database connection.
	 * @throws PersistenceException
	 */
	private void deleteComponentTextsFromRepository(Connection con) throws PersistenceException {

		PreparedStatement stmt = null;
		
		try {
			// This removes only the component texts; deleteTexts also removes the language texts.
			stmt = con.prepareStatement("delete from texts where namespace = ? " + " and component_id = ? ");
			stmt.setString(1, getNamespace());
			stmt.setString(2, getComponentId());
			stmt.executeUpdate();
		} catch (SQLException se) {
			String msg = "Error deleting component text records for " + getComponentId() + " - " + se.getMessage();
			ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		} finally {
			try {	
				if (stmt != null) {
					stmt.close();
			    }
		 	} catch (Exception e) {}
		}
	}

	/**
	 * Save the Texts in the HashMap.
	 * @param con Database connection.
	 * @param texts Hashmap.
	 * @throws PersistenceException
	 */
	public void saveTexts(Connection con, HashMap texts)
			throws PersistenceException {
		
		// save the component texts.
		insertComponentTextsToRepository(texts, con);
		// save the language texts
		insertLanguageTextsToRepository(texts, con);
	}

	/**
	 * Delete all of the component & language texts for this instance from the db.
	 * @param con Database connection.
	 * @throws PersistenceException
	 */
	public void deleteTexts(Connection con) throws PersistenceException {
		// delete the components texts
		deleteComponentTextsFromRepository(con);
		// delete the language texts
		deleteComponentLanguageTextsFromRepository(con);
	}
}
