package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageList;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.LanguageUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;

/**
 * This class manages the persistence of Language objects in the
 * repository. Connections are obtained from the repository database
 * connection factory of the supplied servlet context proxy.
 * 
 * @see com.evvalio.ufs.kernel.repository
 */
public class LanguageRepository implements Serializable
{
	//**************************************************************************
	// PRIVATE SQL STATEMENTS
	//**************************************************************************   
	private static final String FETCH_LANGUAGES_SQL = 
		"select * from languages";

	private static final String INSERT_LANGUAGE_SQL = 
		"insert into languages " +
		"(language_id, language_text, supported, format_language, char_enc) " +
		"values (?, ?, ?, ?, ?)";

	private static final String DELETE_ALL_LANGUAGES_SQL = 
		"delete from languages";

	private static final String DELETE_LANGUAGE = 
		"delete from languages where language_id=?";

	private static final String FETCH_LANGUAGE_SQL = 
			"select * from languages where language_id=?";

	
		
	/**
	 * MessageFormat in deleteTextItems fills the {0} placeholder with one "?" per language code.
	 * MessageFormat parses these templates, so they must not contain single quotes or any other
	 * braces.
	 */
	private static final String DELETE_RELATIVETEXTITEMS_SQL =
		"delete from relative_text_items where language_id IN ({" + 0 + "})";  
	
	private static final String DELETE_MESSAGES_SQL = 
		"delete from messages where language_id IN ({" + 0 + "})";

	private static final String DELETE_STATICLISTS_SQL = 
		"delete from static_lists where language_id IN ({" + 0 + "})";

   /** 
    * Retrieves a sorted list of all Language objects in the Repository.
    * If the repository holds no languages, a list containing only English
    * is returned.
    * 
    * @param servletContext the servlet context proxy
    * @return a <code>LanguageList</code> of Language objects
    * @exception FormException if an error occurs
    */
	public static LanguageList getLanguages(
	  IUFSServletContextProxy servletContext) throws FormException
	{
		LanguageList languages = 
			LanguageRepository.loadLanguagesFromRepository(servletContext);
		
		// An empty table yields a single enabled English language, so callers always get at least
		// one entry. Its formatting language is its own id ("en") and its encoding is null.
		if(languages.size() == 0)
		{
			String id = Locale.ENGLISH.getLanguage();
			String languageText = LanguageUtil.getLanguageDescription(id);
			Language l = new Language(id, true, languageText, true, id, null);
			languages = new LanguageList();
			languages.add(l);
		}
		// The default English list is sorted as well.
		Collections.sort(languages, new Language.SortByTextComparator());
		return languages;
	}

   /** 
    * Retrieves the Language with the given id from the Repository.
    * 
    * @param servletContext the servlet context proxy
    * @param languageId the id of the language
    * @return the Language, or null if it is not found
    * @exception FormException if an error occurs
    */
	public static Language getLanguage(
	  IUFSServletContextProxy servletContext, String languageId) throws FormException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Language lang = null;

		try
		{
			con = servletContext.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(LanguageRepository.FETCH_LANGUAGE_SQL);
			stmt.setString(1, languageId.toUpperCase());
			rs = stmt.executeQuery();

			// If several rows share the id, the last one read is returned, and if there are none,
			// null is returned. The id is bound in upper case, as saved ids are.
			while(rs.next())
			{
			    lang = loadLanguage(rs);
			}
		}
		catch(SQLException sqle)
		{
			throw new FormException(sqle.getMessage());
		}
		finally
		{
			// If the connection or statement was never obtained, rs, stmt or con is still null.
			// The resulting NullPointerException is swallowed by this catch along with any real
			// close error.
			try
			{
				rs.close();
			}
			catch(Exception e)
			{
				// empty by design
			}
			try
			{
				stmt.close();            
			}
			catch(Exception _e)
			{
				// empty by design
			}
	        try
	        {
	            con.close();
	        }
	        catch(Exception _e)
	        {
				// empty by design
	        }
		}
		return lang;
	}

   /** 
    * Replaces all languages in the repository with the given list and
    * deletes the text items of the given language codes.
    * 
    * @param servletContext the servlet context proxy
    * @param languages the Language objects to save
    * @param codesOfLanguagesToDelete the codes of the languages whose text items are deleted
    * @exception FormException if an error occurs
    */
	public static void modifyLanguages(IUFSServletContextProxy servletContext, 
	  List languages, String[] codesOfLanguagesToDelete) 
	  throws FormException
	{
		Connection con = servletContext.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			// The order is fixed: text items of the removed languages go first, then every
			// language row, then the whole list is inserted again. All steps share one connection
			// and nothing here commits or rolls back, so what a failure midway leaves behind
			// depends on the connection's auto-commit setting.
			LanguageRepository.deleteTextItems(con, codesOfLanguagesToDelete);
			LanguageRepository.deleteAllLanguagesFromRepository(con);
			LanguageRepository.saveAllLanguagesToRepository(con, languages);
		}
		finally
		{
			try
			{
				con.close();
			}
			catch(Exception _ex)
			{
				ELogger.log(Level.ERROR,_ex.getMessage(),false);
			}			
		}
	}

	 /** 
	* Replaces a single language in the repository.
	* 
	* @param servletContext the servlet context proxy
	* @param language the language to save
	* @exception FormException if an error occurs
	*/
	public static void modifyLanguage(IUFSServletContextProxy servletContext, Language language) 
	  throws FormException
	{
		Connection con = servletContext.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			// Replacing a language is a delete followed by an insert on the same connection. The
			// insert upper-cases the id.
			LanguageRepository.deleteLanguage(con, language.getLanguageId().toUpperCase());
			LanguageRepository.saveLanguageToRepository(con, language);
		}
		finally
		{
			try
			{
				con.close();
			}
			catch(Exception _ex)
			{
				ELogger.log(Level.ERROR,_ex.getMessage(),false);
			}			
		}
	}

//**************************************************************************
// PRIVATE METHODS
//**************************************************************************

  /** 
   * This helper method deletes a single language from the repository 
   * 
   * @param con @see java.sql.Connection
   * @param id the code of the language to be deleted.
   * @exception FormException  if an error occurs
   */
	private static void deleteLanguage(Connection con, String id) 
	  throws FormException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(LanguageRepository.DELETE_LANGUAGE);
			stmt.setString(1, id);
			stmt.executeUpdate();
		}
		catch(SQLException sqle)
		{
			throw new FormException(sqle.getMessage());
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(Exception _e)
			{
				// empty by design
			}
		}
	}
   /** 
    * This helper method deletes the content of the following tables
    * for the given languages:
    * relative_text_items 
    * messages 
    * static_lists 
    * 
    * @param con @see java.sql.Connection
    * @param languageCodes the codes of the languages whose text items are deleted.
    * @exception FormConstructionException  if an error occurs
    */
	private static void deleteTextItems(Connection con, String[] languageCodes) 
	  throws FormConstructionException
	{
		// Null or empty input deletes nothing. The early return also prevents an empty IN list,
		// which would be invalid SQL.
		if (languageCodes==null || languageCodes.length<1)
		{
			return;
		}			
		
		// one bind parameter per language code
		StringBuilder inParam = new StringBuilder();
		// For example, three codes give "?,?,?", so the statement becomes "delete from messages
		// where language_id IN (?,?,?)".
		for (int i = 0; i < languageCodes.length; i++)
		{
			inParam.append(i == 0 ? "?" : ",?");
		}
		Object[] args = { inParam.toString() };			

		try
		{
			LanguageRepository.executeDelete(con, MessageFormat.format(LanguageRepository.DELETE_RELATIVETEXTITEMS_SQL, args), languageCodes);
			LanguageRepository.executeDelete(con, MessageFormat.format(LanguageRepository.DELETE_MESSAGES_SQL, args), languageCodes);
			LanguageRepository.executeDelete(con, MessageFormat.format(LanguageRepository.DELETE_STATICLISTS_SQL, args), languageCodes);
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"Error deleting languages", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting languages, " + se.getMessage());				
		}
	}

  /** 
   * Executes a delete statement, binding the language codes to its parameters.
   * 
   * @param con @see java.sql.Connection
   * @param sql the delete statement
   * @param languageCodes the values for the bind parameters
   * @exception SQLException if an error occurs
   */
	private static void executeDelete(Connection con, String sql, String[] languageCodes) 
	  throws SQLException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(sql);
			// Parameters are 1-based, and the number of placeholders built in deleteTextItems must
			// equal languageCodes.length.
			for (int i = 0; i < languageCodes.length; i++)
			{
				stmt.setString(i + 1, languageCodes[i]);
			}
			stmt.executeUpdate();
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(Exception _ex)
			{
				// Intentionally empty.
			}			
		}
	}
	
   /** 
    * This helper method deletes all languages from the repository.
    * @param con @see java.sql.Connection
    * @exception FormException  if an error occurs
    */
	private static void deleteAllLanguagesFromRepository(Connection con) 
	  throws FormException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(LanguageRepository.DELETE_ALL_LANGUAGES_SQL);
			stmt.executeUpdate();
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"Error deleting languages", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting languages, " + se.getMessage());				
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(Exception _ex)
			{
				// Intentionally empty.
			}			
		}
	}
			
   /** 
    * This helper method saves a list of languages to the repository.
    * @param con @see java.sql.Connection
    * @param languages a <code>List</code> of languages.
    * @exception FormException  if an error occurs
    */
	private static void saveAllLanguagesToRepository(Connection con, List languages) 
	  throws FormException
	{
		// Each language is inserted by its own statement. A failure stops the loop, and the
		// languages already inserted stay unless the connection rolls back.
		for(int i=0;i<languages.size();i++)
		{
			Language language = (Language)languages.get(i);
			LanguageRepository.saveLanguageToRepository(con, language);
		}
	}
	
  /** 
   * This helper method saves a language to the repository. 
   * @param con @see java.sql.Connection
   * @param language the language to be saved.
   * @exception FormException if an error occurs
   */
	private static void saveLanguageToRepository(Connection con, Language language) 
	  throws FormException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(LanguageRepository.INSERT_LANGUAGE_SQL);				
			// Language ids are stored in upper case.
			String languageId = language.getLanguageId().toUpperCase();
			
			stmt.setString(1, languageId);
			
			// A null language_text means the standard description is used. loadLanguage turns null
			// or empty text back into that description.
			if(language.useStandardLanguageText())
			{
				stmt.setString(2, null);
			}
			else
			{
				stmt.setString(2, language.getLanguageText());
			}
			
			// Stored as "Y" or "N", and loadLanguage treats only "Y" as enabled.
			stmt.setString(3, language.isEnabled() ? "Y" : "N");
			
			// Null means the language has no separate formatting language.
			if(language.useFormattingLanguage())
			{
				stmt.setString(4, language.getFormattingLanguage());
			}
			else
			{
				stmt.setString(4, null);
			}
			stmt.setString(5, language.getCharacterEncoding());
	
			stmt.executeUpdate();		
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"Error inserting language", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);			
			throw new FormConstructionException("SQL error saving language, " + se.getMessage());				
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(Exception _e)
			{
				// empty by design
			}
		}
	}
	
  /** 
   * This helper method fetches all language objects from the repository database tables.
   * @param servletContext the servlet context proxy
   * @return list of language objects, empty if there is no data.
   * @throws FormException if an error occurs
   */       
	private static LanguageList loadLanguagesFromRepository(
	  IUFSServletContextProxy servletContext) throws FormException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		LanguageList list = new LanguageList();
		
		try
		{
			con = servletContext.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(LanguageRepository.FETCH_LANGUAGES_SQL);
			rs = stmt.executeQuery();
			
			while(rs.next())
			{
			    Language lang = loadLanguage(rs);
				list.add(lang);
			}
		}
	    
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"SQL error on statement " + LanguageRepository.FETCH_LANGUAGES_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading languages " + se.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(Exception e)
			{
				// empty by design
			}
			try
			{
				stmt.close();            
			}
			catch(Exception _e)
			{
				// empty by design
			}
	        try
	        {
	            con.close();
	        }
	        catch(Exception _e)
	        {
				// empty by design
	        }
		}
		return list;
	}

	private static Language loadLanguage(ResultSet rs) 
	  throws SQLException
	{
		// Ids are lower-cased on load, which reverses the upper-casing applied when saving.
		String languageID = 
			rs.getString("language_id").toLowerCase();

		//we need to load language and use static language definitoin if that's necessary.
		String languageText = 
			rs.getString("language_text");

		String formattingLanguage = rs.getString("format_language");
		
		String languageEncoding = rs.getString("char_enc");
		
		// Null and empty text both select the standard description, so custom text can never be
		// blank.
		boolean useStandardLanguage = StringUtil.isStringNullOrEmpty(languageText);
		
		if(useStandardLanguage)
		{
			languageText = 
				LanguageUtil.getLanguageDescription(languageID);
		}
		
		String enabledString = 
			rs.getString("supported");
		
		// Any value other than exactly "Y", including "y", loads as disabled.
		boolean enabled = enabledString.equals("Y");
		
		return new Language(
		  languageID, 
		  useStandardLanguage, 
		  languageText, 
		  enabled, 
		  formattingLanguage, 
		  languageEncoding);
		
	}
}
