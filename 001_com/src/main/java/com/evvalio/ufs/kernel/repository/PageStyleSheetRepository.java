/*
 * Writes one stylesheet link of a form page as a single row in page_style_sheets, on a connection
 * supplied by the caller. The selected and default flags are stored as Y/N strings. Any SQL
 * failure is logged and rethrown as a PersistenceException.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Persists PageStyleSheet Objects to a repository.
 */
public class PageStyleSheetRepository
{
	private static final String INSERT_PAGE_STYLESHEET_SQL = "insert into page_style_sheets (form_id, page_id, stylesheet_id, stylesheet_sequence, stylesheet_selected, default_stylesheet, relationship, title, media) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Binds the nine columns in the insert's column order by advancing pos after each set, so a
	 * column added to the SQL must be bound at the matching point here. The connection is neither
	 * committed nor closed in this method.
	 */
	public static void savePageStylesheetToRepository ( Connection con, String formId, int  pageId, StyleSheet  pss )	
			throws PersistenceException {	
		
		PreparedStatement stmt = null;		
		try {
			int pos = 1;
			stmt = con.prepareStatement ( INSERT_PAGE_STYLESHEET_SQL );
			stmt.setString ( pos++, formId );
			stmt.setInt ( pos++, pageId );
			stmt.setString ( pos++, pss.getStyleSheetId() );
			stmt.setInt ( pos++, pss.getSequence() );
			if (pss.isSelected())
				stmt.setString ( pos++, "Y" );
			else	stmt.setString ( pos++, "N" );
			
			if (pss.isDefaultStyle())
				stmt.setString ( pos++, "Y" );
			else	stmt.setString ( pos++, "N" );
			stmt.setString ( pos++, pss.getRelation() );
			stmt.setString ( pos++, pss.getTitle() );
			stmt.setString ( pos++, pss.getMedia() );
			stmt.executeUpdate();
		} catch ( SQLException se ) {  
			String m = "Error inserting page stylesheet record - " + se.getMessage();
			ELogger.log(Level.ERROR, m, false );
			throw new PersistenceException ( m );
		} finally {
			// Close errors are swallowed, including the one raised when prepareStatement failed
			// and stmt is still null, so they never replace the PersistenceException thrown above.
			try { stmt.close(); } catch ( Exception e ) {}
		}		
	}
}
