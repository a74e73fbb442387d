package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.FormattedText;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * This class provides the methods for loading and updating
 * all the text form items from the repository for a given
 * namespace from the repository database.
 *
 * Text items can be defined as either localized or language
 * independent.
 *
 * Subclasses supply the namespace and the component ID if
 * applicable.  That is all the information required to load or
 * update the texts for the loader.
 */
public abstract class TextsLoader implements Serializable {

	/**
	 * The texts table holds one row per text ID, with its language-independent flag and format.
	 * The language_texts table holds one row per text ID and language.
	 */
	protected static final String TEXTS_TABLE = "texts";
	protected static final String LANGUAGE_TEXTS_TABLE = "language_texts";

	protected static final String NAMESPACE_COLUMN = "namespace";
	protected static final String COMPONENT_ID_COLUMN = "component_id";
	protected static final String TEXT_ID_COLUMN = "text_id";
	protected static final String COMPONENT_HOLDER_COLUMN = "holder_id";
	protected static final String COMPONENT_SOURCE_ID_COLUMN = "source_component_id";
	protected static final String LANGUAGE_INDEPENDENT = "language_independent";
	protected static final String FORMATTED = "formatted";
	protected static final String LANGUAGE_ID_COLUMN = "language_id";
	protected static final String TEXT_COLUMN = "text_content";


	/**
	 * Rows are read by column name, so select * is enough as long as these column names exist.
	 */
	private static final String FETCH_ALL_TEXTS_FOR_NAMESPACE_SQL =
	"select * from " + TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? ";

	private static final String FETCH_ALL_LANGUAGE_TEXTS_FOR_NAMESPACE_SQL =
	"select * from " + LANGUAGE_TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? ";

	private static final String FETCH_ALL_LANGUAGE_TEXTS_FOR_COMPONENT_SQL =
	"select * from " + LANGUAGE_TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? " +
	" and " + COMPONENT_ID_COLUMN  + " = ? ";

	private static final String DELETE_COMPONENT_LANGUAGE_TEXTS_SQL =
	"delete from " + LANGUAGE_TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? " +
	" and " + COMPONENT_ID_COLUMN  + " = ? ";

	private static final String DELETE_NAMESPACE_LANGUAGE_TEXTS_SQL =
	"delete from " + LANGUAGE_TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? ";

	private static final String DELETE_TEXT_ID_LANGUAGE_TEXTS_SQL =
	"delete from " + LANGUAGE_TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? " +
	" and " + COMPONENT_ID_COLUMN + " = ? " +
	" and " + TEXT_ID_COLUMN + " = ? ";

	private static final String DELETE_TEXT_ID_TEXTS_SQL =
	"delete from " + TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? " +
	" and " + COMPONENT_ID_COLUMN + " = ? " +
	" and " + TEXT_ID_COLUMN + " = ? ";

	private static final String DELETE_NAMESPACE_TEXTS_SQL =
	"delete from " + TEXTS_TABLE + " where " + NAMESPACE_COLUMN + " = ? ";

	/**
	 * The column order here must match the parameter indexes set in
	 * insertLanguageTextsToRepository.
	 */
	private static final String INSERT_LANGUAGE_TEXT_SQL =
	"insert into " + LANGUAGE_TEXTS_TABLE + " ( " +
		NAMESPACE_COLUMN + "," +
		COMPONENT_ID_COLUMN + "," +
		TEXT_ID_COLUMN + "," +
		LANGUAGE_ID_COLUMN + "," +
		TEXT_COLUMN + ") " +
	"values ( ?, ?, ?, ?, ? )";


	/**
	 * The column order here must match the parameter indexes set in insertTextsToRepository.
	 */
	private static final String INSERT_TEXT_SQL =
	"insert into " + TEXTS_TABLE + " ( " +
		NAMESPACE_COLUMN + "," +
		COMPONENT_ID_COLUMN + "," +
		TEXT_ID_COLUMN + "," +
		LANGUAGE_INDEPENDENT + "," +
		FORMATTED + ") " +
	"values ( ?, ?, ?, ?, ? )";

	/**
	 * Loads all the language texts for the component keyed by
	 * text ID.
	 *
	 * @param con Database connection.
	 *
	 * @return HashMap of Lists of LanguageText objects.  The key is the text ID.
	 *
	 * @throws PersistenceException
	 */
	public HashMap loadAllLanguageTextsForComponentFromRepository(Connection con) throws PersistenceException {

		// Texts hashmap keyed by text ID.
		HashMap languageTexts = new HashMap();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			// The connection belongs to the caller and is not closed here. Only the result set and
			// the statement are.
			stmt = con.prepareStatement(FETCH_ALL_LANGUAGE_TEXTS_FOR_COMPONENT_SQL);
			stmt.setString(1,getNamespace());
			stmt.setString(2,getComponentId());
			rs = stmt.executeQuery();

			while (rs.next()) {

				String textId = rs.getString(TEXT_ID_COLUMN);
				String languageId = rs.getString(LANGUAGE_ID_COLUMN);

				// Text content is read as a character stream in 4096-char chunks. A NULL column
				// stays null and is not turned into an empty string.
				Reader r = rs.getCharacterStream(TEXT_COLUMN);
				String textContent;

				if ( r == null ) {

					textContent = null;

				} else {

					BufferedReader rdr= new BufferedReader(r);
					StringBuffer buf = new StringBuffer();
					char [] c = new char[4096];
					int len = 0;

					try {

						while ( (len = rdr.read(c)) != -1 ) buf.append(c,0,len);

					} catch (IOException ioe) {
						String msg = "Error reading text content for text ID " + textId + " - " + ioe.getMessage();
						ELogger.log(Level.ERROR,msg,false);
						throw new PersistenceException(msg);
					}

					textContent = buf.toString();

				}

				LanguageText lt = new LanguageText(languageId,textContent);

				// Each row becomes one LanguageText under its text ID. Several languages for the
				// same ID accumulate in one list, and duplicate rows are kept.
				addLanguageTextToMap(textId,lt,languageTexts);

			}

			return languageTexts;

		} catch (SQLException se) {

			// The message carries the SQL text so the failing statement can be identified from the
			// log.
			String msg = "SQL error on statement " + FETCH_ALL_LANGUAGE_TEXTS_FOR_COMPONENT_SQL + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (rs != null) rs.close();
			} catch (Exception e) {
			}

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Loads all the language texts in the namespace keyed by
	 * text ID.
	 *
	 * @param proxy Servlet context proxy supplying the repository connection.
	 *
	 * @return HashMap of Lists of LanguageText objects.  The key is the text ID.
	 *
	 * @throws PersistenceException
	 */
	public HashMap loadAllLanguageTextsForNamespaceFromRepository(IUFSServletContextProxy proxy) throws PersistenceException {

		HashMap languageTexts = new HashMap();
		Connection con = null;

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			// This opens its own connection, separate from the one loadAllTextsForNamespace holds.
			// It is closed in the finally block below.
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			stmt = con.prepareStatement(FETCH_ALL_LANGUAGE_TEXTS_FOR_NAMESPACE_SQL);
			stmt.setString(1,getNamespace());
			rs = stmt.executeQuery();

			while (rs.next()) {

				String textId = rs.getString(TEXT_ID_COLUMN);
				String languageId = rs.getString(LANGUAGE_ID_COLUMN);

				Reader r = rs.getCharacterStream(TEXT_COLUMN);
				String textContent;

				if ( r == null ) {

					textContent = null;

				} else {

					BufferedReader rdr= new BufferedReader(r);
					StringBuffer buf = new StringBuffer();
					char [] c = new char[4096];
					int len = 0;

					try {

						while ( (len = rdr.read(c)) != -1 ) buf.append(c,0,len);

					} catch (IOException ioe) {
						String msg = "Error reading text content for text ID " + textId + " - " + ioe.getMessage();
						ELogger.log(Level.ERROR,msg,false);
						throw new PersistenceException(msg);
					}

					textContent = buf.toString();

				}

				LanguageText lt = new LanguageText(languageId,textContent);

				addLanguageTextToMap(textId,lt,languageTexts);

			}

			return languageTexts;

		} catch (SQLException se) {

			String msg = "SQL error on statement " + FETCH_ALL_LANGUAGE_TEXTS_FOR_NAMESPACE_SQL + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (rs != null) rs.close();
			} catch (Exception e) {
			}

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

			try { if (con != null) con.close(); } catch (Exception e) {}

		}

	}

	/**
	 * This method will load all the texts for the current namespace from
	 * the repository and return all items in a hashmap keyed by text
	 * ID.
	 *
	 * @param proxy Servlet context proxy supplying the repository connection.
	 *
	 * @return HashMap of Text items.  The key is the text ID.
	 *
	 * @throws FormException
	 */
	public HashMap loadAllTextsForNamespace(IUFSServletContextProxy proxy) throws FormException {

		Connection con = null;

		try {

			// This connection serves only the texts query. The language texts are fetched on a
			// second connection that the proxy supplies.
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			// Load the texts.
			HashMap texts = loadAllTextsForNamespaceFromRepository(con);

			// Load the language texts.
			HashMap languageTexts = loadAllLanguageTextsForNamespaceFromRepository(proxy);

			// Merge the language texts with the language independent texts.
			mergeLanguageTexts(texts,languageTexts);

			return texts;

		} finally {

			// Closes only the connection opened above. The language texts connection is closed
			// inside its own method.
			try { if (con != null) con.close(); } catch (SQLException e) {}

		}
	}

	/**
	 * This method will load all the texts for the current namespace from
	 * the repository and return all items in a hashmap keyed by text
	 * ID.
	 *
	 * @param con Database connection.
	 *
	 * @return HashMap of Text items.  The key is the text ID.
	 *
	 * @throws PersistenceException
	 */
	protected HashMap loadAllTextsForNamespaceFromRepository(Connection con) throws PersistenceException {

		HashMap texts = new HashMap();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			// The connection belongs to the caller. Only the result set and the statement are
			// closed here.
			stmt = con.prepareStatement(FETCH_ALL_TEXTS_FOR_NAMESPACE_SQL);
			stmt.setString(1,getNamespace());
			rs = stmt.executeQuery();

			while (rs.next()) {

				Text text = populateText(rs);

				// The namespace query spans all components, but the map is keyed only by text ID.
				// If two components share a text ID, the row read last replaces the earlier one.
				texts.put(text.getTextId(),text);

			}

			return texts;

		} catch (SQLException se) {

			String msg = "SQL error on statement " + FETCH_ALL_TEXTS_FOR_NAMESPACE_SQL + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (rs != null) rs.close();
			} catch (Exception e) {
			}

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Appends lt to the list stored under textId, creating the list on first use. Lists keep the
	 * order in which rows were read.
	 */
	private void addLanguageTextToMap(String textId,LanguageText lt,HashMap languageTexts) {

		List languageTextItems;

		if ( languageTexts.containsKey(textId) == false ){

			languageTextItems = new ArrayList();
			languageTexts.put(textId,languageTextItems);

		} else {

			languageTextItems = (List)languageTexts.get(textId);

		}

		languageTextItems.add(lt);

	}

	/**
	 * Inserts language texts into the repository.
	 *
	 * @param texts HashMap containing the individual text item objects
	 * keyed by text ID.
	 *
	 * @param con Database connection.
	 *
	 * @throws PersistenceException
	 */
	protected void insertLanguageTextsToRepository(HashMap texts,Connection con) throws PersistenceException {

		Iterator iter = texts.values().iterator();

		while (iter.hasNext()) {

			Text text = (Text)iter.next();

			// Texts without language texts produce no rows in the language texts table.
			if ( text.languageTextsExist() == false ) continue;

			Iterator iter2 = text.getLanguageTextsIterator();

			while (iter2.hasNext()) {

				LanguageText item = (LanguageText)iter2.next();

				// The default bypass skips null and empty text. The null branch below is only
				// reached when a subclass overrides bypassSaveOfLanguageText to keep null items.
				if ( bypassSaveOfLanguageText(item) ) continue;

				PreparedStatement stmt = null;

				try {

					// A statement is prepared and closed for each language text, so a failure
					// stops the loop and leaves the rows already inserted in place.
					stmt = con.prepareStatement(INSERT_LANGUAGE_TEXT_SQL);

					stmt.setString(1,getNamespace());
					stmt.setString(2,getComponentId());
					stmt.setString(3,text.getTextId());
					stmt.setString(4,item.getLanguageId());
					if ( item.getText() == null ) {
						// A null text is stored as an SQL NULL of CLOB type. It is not stored as
						// an empty string.
						stmt.setNull(5,Types.CLOB);
					} else {
						// The length passed is the character count of the text, which is what
						// setCharacterStream expects.
						stmt.setCharacterStream(5,new BufferedReader(new StringReader(item.getText())),item.getText().length());
					}

					stmt.executeUpdate();

				} catch (SQLException se) {

					String msg = "Error inserting component language text record - " +	se.getMessage();
					ELogger.log(Level.ERROR,msg,false);
					throw new PersistenceException(msg);

				} finally {

					try { if (stmt != null) stmt.close(); } catch (Exception ignore) {}

				}

			}

		}

	}

	/**
	 * Inserts  texts into the repository.
	 *
	 * @param texts HashMap of Text objects keyed by text ID.
	 * @param con Database connection.
	 *
	 * @throws PersistenceException
	 */
	protected void insertTextsToRepository(HashMap texts,Connection con) throws PersistenceException {

		Iterator iter = texts.values().iterator();

		while (iter.hasNext()) {

			Text text = (Text)iter.next();

			PreparedStatement stmt = null;

			try {

				// A statement is prepared and closed for each text, so a failure leaves the rows
				// already inserted in place.
				stmt = con.prepareStatement(INSERT_TEXT_SQL);

				stmt.setString(1,getNamespace());
				stmt.setString(2,getComponentId());
				stmt.setString(3,text.getTextId());
				// The language-independent flag is stored as "Y" or "N".
				stmt.setString(4,text.isLanguageIndependent() ? "Y" : "N" );

				String fmt = null;

				// Only FormattedText carries a format. Every other Text stores NULL in the
				// formatted column.
				if ( text instanceof FormattedText )
					fmt = ((FormattedText)text).getFormat();

				stmt.setString(5, fmt);

				stmt.executeUpdate();

			} catch (SQLException se) {

				String msg = "Error inserting text record - " +	se.getMessage();
				ELogger.log(Level.ERROR,msg,false);
				throw new PersistenceException(msg);

			} finally {

				try { if (stmt != null) stmt.close(); } catch (Exception ignore) {}

			}

		}

	}

	/**
	 * Deletes language texts in the repository for the component.
	 *
	 * @param con Database connection.
	 *
	 * @throws PersistenceException
	 */
	protected void deleteComponentLanguageTextsFromRepository(Connection con) throws PersistenceException {

		PreparedStatement stmt = null;

		try {

			stmt = con.prepareStatement(DELETE_COMPONENT_LANGUAGE_TEXTS_SQL);
			stmt.setString(1,getNamespace());
			stmt.setString(2,getComponentId());
			stmt.executeUpdate();

		} catch (SQLException se) {

			String msg = "Error deleting language text records  for component " +
				getComponentId() + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

		}


	}

	/**
	 * Deletes language texts in the repository for the namespace.
	 *
	 * @param con Database connection.
	 *
	 * @throws PersistenceException
	 */
	protected void deleteNamespaceLanguageTextsFromRepository(Connection con) throws PersistenceException {

		PreparedStatement stmt = null;

		try {

			stmt = con.prepareStatement(DELETE_NAMESPACE_LANGUAGE_TEXTS_SQL);
			stmt.setString(1,getNamespace());
			stmt.executeUpdate();

		} catch (SQLException se) {

			String msg = "Error deleting language text records for namespace " + getNamespace()+ " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Deletes texts in the repository for the namespace.
	 *
	 * @param con Database connection.
	 *
	 * @throws PersistenceException
	 */
	protected void deleteNamespaceTextsFromRepository(Connection con) throws PersistenceException {

		PreparedStatement stmt = null;

		try {

			stmt = con.prepareStatement(DELETE_NAMESPACE_TEXTS_SQL);
			stmt.setString(1,getNamespace());
			stmt.executeUpdate();

		} catch (SQLException se) {

			String msg = "Error deleting text records for namespace " + getNamespace() + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Deletes the language texts for the given text ID in the repository
	 * whose languages are held by the given text.
	 *
	 * @param text Text object whose language texts are removed.

	 * @param con Database connection.
	 *
	 * @throws PersistenceException
	 */
	protected void deleteLanguageTextsFromRepository(Connection con,Text text) throws PersistenceException {

		PreparedStatement stmt = null;

		try {

			// Builds "... and text_id = ? AND (language_id = ? OR language_id = ?)" with one OR
			// term per language text the Text holds, so only those languages are removed for this
			// text ID. For example, languages "en" and "fr" add two placeholders.
			StringBuffer sb = new StringBuffer(DELETE_TEXT_ID_LANGUAGE_TEXTS_SQL);
			sb.append(" AND (");

			boolean first = true;
			List languageIds = new ArrayList();

			Iterator iter = text.getLanguageTextsIterator();

			while (iter.hasNext()) {

				LanguageText lt = (LanguageText)iter.next();

				if ( !first ) sb.append(" OR ");

				sb.append(LANGUAGE_ID_COLUMN);
				sb.append(" = ?");
				languageIds.add(lt.getLanguageId());

				first = false;

			}

			// With no language texts held there is nothing to delete.
			if ( languageIds.isEmpty() ) return;

			sb.append(")");

			stmt = con.prepareStatement(sb.toString());
			stmt.setString(1,getNamespace());
			stmt.setString(2,getComponentId());
			stmt.setString(3,text.getTextId());
			// Language IDs are bound after the three fixed parameters.
			for (int i = 0; i < languageIds.size(); i++) {
				// The first language ID goes to parameter 4. With "en" and "fr", parameter 4 is
				// "en" and parameter 5 is "fr", in iterator order.
				stmt.setString(4 + i,(String)languageIds.get(i));
			}
			stmt.executeUpdate();

		} catch (SQLException se) {

			String msg = "Error deleting language text records for namespace " + getNamespace() + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Deletes the text record in the repository.
	 *
	 * @param text Text object to be removed.

	 * @param con Database connection.
	 *
	 * @throws PersistenceException
	 */
	protected void deleteNamespaceTextFromRepository(Connection con,Text text) throws PersistenceException {

		PreparedStatement stmt = null;

		try {

			// This removes only the texts row for this namespace, component and text ID. Its
			// language texts are left to deleteLanguageTextsFromRepository.
			stmt = con.prepareStatement(DELETE_TEXT_ID_TEXTS_SQL);
			stmt.setString(1,getNamespace());
			stmt.setString(2,getComponentId());
			stmt.setString(3,text.getTextId());
			stmt.executeUpdate();

		} catch (SQLException se) {

			String msg = "Error deleting text records for namespace " + getNamespace() + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * This method saves the updated texts to the repository.
	 * The process is that we delete all the current records for
	 * the namespace and then insert all the given records to the datbase.
	 *
	 * @param updatedTexts HashMap containing the text objects keyed by text ID.
	 *
	 * @throws PersistenceException
	 */
	public void updateTexts(HashMap updatedTexts,IUFSServletContextProxy proxy) throws PersistenceException {

		// The connection is taken before the try, so if getConnection fails there is nothing to
		// close.
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

		boolean autoCommit = true;
		boolean committed = false;

		try {

			autoCommit = con.getAutoCommit();
			con.setAutoCommit(false);

			// Delete texts and language texts.
			deleteNamespaceTextsFromRepository(con);
			deleteNamespaceLanguageTextsFromRepository(con);

			// Now insert the texts and language texts.
			insertTextsToRepository(updatedTexts,con);
			insertLanguageTextsToRepository(updatedTexts,con);

			con.commit();
			committed = true;

		} catch (SQLException se) {

			String msg = "Error updating texts for namespace " + getNamespace() + " - " + se.getMessage();
			ELogger.log(Level.ERROR,msg,false);
			throw new PersistenceException(msg);

		} finally {

			try { if (!committed) con.rollback(); } catch (Exception e) {}
			try { con.setAutoCommit(autoCommit); } catch (Exception e) {}

			try {
				if (con != null) con.close();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Merges the language texts with the language independent texts
	 * The merged text items are stored within the
	 * language independent Text object.
	 *
	 * @param texts HashMap containing the Text objects keyed by
	 * text ID.
	 * @param languageTexts HashMap containing the language texts as List objects.  The
	 * collection is keyed by text ID.
	 */
	protected void mergeLanguageTexts(HashMap texts, HashMap languageTexts) {


		Iterator iter = languageTexts.keySet().iterator();

		// Loop through all the language texts.
		while (iter.hasNext() ) {

			// Get the text ID.
			String textId = (String)iter.next();

			// Get the Text object for the this ID from the hash map.
			Text text = (Text)texts.get(textId);

			// Language texts whose text ID has no matching Text record are dropped from the
			// result.
			if (text != null) {

				// Get the list of LanguageText objects for
				// this text ID.
				List list = (List)languageTexts.get(textId);

				Iterator iter2 = list.iterator();

				while (iter2.hasNext()) {

					LanguageText lt = (LanguageText)iter2.next();

					text.addLanguageText(lt);

				}

			}

		}

	}

	/**
	 * This is a subclass hook that decides which language texts are not written. By default it
	 * skips items whose text is null or empty, so such items never reach the database.
	 */
	protected boolean bypassSaveOfLanguageText(LanguageText item) {
	return StringUtil.isStringNullOrEmpty(item.getText());
	}

	/**
	 * Bound as the first parameter of every query, insert and delete here.
	 */
	protected abstract String getNamespace();
	/**
	 * Bound as the component ID on component-scoped queries, on every insert and on per-text
	 * deletes. The namespace-wide queries ignore it.
	 */
	protected abstract String getComponentId();

	/**
	 * Builds one Text from the current row. It is called once per row inside the read loop, which
	 * advances the cursor itself.
	 */
	protected abstract Text populateText(ResultSet rs) throws SQLException;

}
