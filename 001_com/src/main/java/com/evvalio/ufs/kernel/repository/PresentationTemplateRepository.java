/*
 * Loads, saves and deletes presentation templates, spreading each template over a header row in
 * presentation_templates plus child rows for style sheets, client scripts and control property
 * sets. The public load, save and delete methods each take a connection from the proxy's factory,
 * hand it to the private helpers and close it in a finally block. Saving replaces a template
 * wholesale: all stored rows for the id are deleted first, then the header, sheets, scripts and
 * property sets are inserted in that order. The helpers log SQL errors and rethrow them as
 * FormConstructionException.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.log4j.Level;

public class PresentationTemplateRepository {

	private static final String LOOKUP_PRESENTATION_TEMPLATE = "select control_default_values_xml, layout_default_values, form_defaults, last_modified from presentation_templates where template_id=?";
	private static final String INSERT_PRESENTATION_TEMPLATE = "insert into presentation_templates (template_id, control_default_values_xml, form_defaults, last_modified) values(?,?,?,?)";
	private static final String DELETE_PRESENTATION_TEMPLATE = "delete from presentation_templates where template_id = ?";
	
	private static final String LOOKUP_PRESENTAION_TEMPLATE_SHEETS = "select style_sheet_id, style_sheet_sequence, rel, media, title from pt_style_sheets where template_id = ?";
	private static final String INSERT_PRESENTAION_TEMPLATE_SHEET = "insert into pt_style_sheets (template_id, style_sheet_id, style_sheet_sequence, rel, media, title) values (?,?,?,?,?,?)";
	private static final String DELETE_PRESENTAION_TEMPLATE_SHEETS = "delete from pt_style_sheets where template_id = ?";
	
	private static final String FETCH_PAGE_SCRIPTS = "select * from template_client_scripts where template_id = ? order by order_id";
	private static final String INSERT_PAGE_SCRIPT = "insert into template_client_scripts (template_id, order_id, type_id, name, path, contentType, charset) values (?,?,?,?,?,?,?)";
	private static final String DELETE_PAGE_CLIENT_SHEETS = "delete from template_client_scripts where template_id = ?";
	
	/**
	 * Builds the template in three passes on one connection: the header row, which also pulls in
	 * the control property sets, then style sheets, then client scripts. A missing header row
	 * aborts the load before the child tables are read.
	 */
	public static PresentationTemplate loadPresentationTemplate(String templateId, IUFSServletContextProxy proxy) throws FormException {
		Connection con = null;
		
		try {
			PresentationTemplate template = new PresentationTemplate(templateId);
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			
			loadPresentationTemplateFromRepository(con, template);
			loadStyleSheetsFromRepository(con, template);
			loadPageClientScripts(con, template);					
			return template;
		}finally {
			try {if (con != null) con.close();} catch (Exception ignore) {}
		}
	}	

	private static void loadPresentationTemplateFromRepository(Connection con, PresentationTemplate template) throws FormException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			stmt = con.prepareStatement (LOOKUP_PRESENTATION_TEMPLATE);
			stmt.setString(1, template.getTemplateId());
			rs = stmt.executeQuery();
			
			// An unknown id fails here, before any field of the template has been set.
			if (!rs.next()) throw new EntityNotFoundException("Presentation Template ", template.getTemplateId());
			
			// A NULL form_defaults column comes back from loadClobValue as null and is handed to
			// deserializeFormDefaults unchanged.
			String formDefaults = loadClobValue(rs, "form_defaults");
			
			template.setLastModified(rs.getLong( "last_modified" ));
			template.deserializeFormDefaults(formDefaults);
			// Property sets are loaded on the same connection while this result set is still open.
			loadControlPropertySets(con, template);
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + LOOKUP_PRESENTATION_TEMPLATE, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error reading from presentation template from repository database. " + sqle.getMessage());
		}finally {
			try {if (rs != null) rs.close();}catch(Exception e) {}
			try {if (stmt != null) stmt.close();} catch (Exception e ) {}
		}
	}
	
	/**
	 * Drains the column's character stream in 4096-char chunks into one string; a 10000-char
	 * value, for example, is read as 4096 + 4096 + 1808. Returns null for a NULL column, and
	 * rewraps a read failure as SQLException so callers deal with it alongside their other SQL
	 * errors.
	 */
	private static String loadClobValue(ResultSet rs, String columnName) throws SQLException {
		Reader r = rs.getCharacterStream(columnName);
		if (r != null) {
			BufferedReader rdr = new BufferedReader(r);			 
			StringBuffer buf = new StringBuffer();
			
			    char[] c = new char[4096];				
				int len;
				try {
					while ((len = rdr.read(c)) != -1) {						
						buf.append(c, 0, len);				
					}
					
				}catch(IOException e) {
					throw new SQLException("Error reading column " + columnName + ": " + e.getMessage());
				}
				return buf.toString();
				
		}			
		
		return null;
	}
	
	/**
	 * Asks the system configuration for every known control type and loads this template's
	 * property sets for each one, adding one ControlPropertySets to the template per configured
	 * control type.
	 */
	private static void loadControlPropertySets(Connection con, PresentationTemplate template) throws FormException {
		SystemConfig sysConfig = SystemConfigInstance.getInstance();
		ControlConfig[] configs = sysConfig.getControlConfig().getAllControlConfigs();
		
		for (ControlConfig ctrlConfig : configs) {
			String id = ctrlConfig.getId();
			ControlPropertySets set = ControlPropertySetRepository.loadControlPropertySet(template, id, con);
			template.addControlPropertySets(set);
		}
	}
	
	private static void loadStyleSheetsFromRepository(Connection con, PresentationTemplate template) throws FormException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
		
			ps = con.prepareStatement(LOOKUP_PRESENTAION_TEMPLATE_SHEETS);
			ps.setString(1, template.getTemplateId());
			
			rs = ps.executeQuery();
			
			// The query has no ORDER BY; each row becomes a PresentationTemplateStyleSheet
			// appended to the template's list and is put in order by the sort below.
			while (rs.next()) {
				String styleSheetId = rs.getString("style_sheet_id");
				int sequence = rs.getInt("style_sheet_sequence");
				String rel = rs.getString("rel");
				String media = rs.getString("media");
				String title = rs.getString("title");
				
				PresentationTemplateStyleSheet holder = new 
					PresentationTemplateStyleSheet(styleSheetId, sequence, rel, media, title);
				
				template.addStyleSheet(holder);
			}
			
			
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + LOOKUP_PRESENTAION_TEMPLATE_SHEETS, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error reading from presentation template style sheets from repository database. " + sqle.getMessage());
		}finally {
			
			// Sorting sits in finally, so the list is ordered even when reading stops part-way;
			// Collections.sort uses the natural ordering of PresentationTemplateStyleSheet.
			Collections.sort(template.getStyleSheets());
			
			try {if (rs != null) rs.close();}catch(Exception e) {}
			try {if (ps != null) ps.close();} catch (Exception e ) {}
		}		
	}
	
	/**
	 * Deletion runs first, so re-saving an existing template does not leave its old rows beside
	 * the new ones.
	 */
	private static void savePresentationTemplate(PresentationTemplate template, Connection con) throws FormException {
		deletePresentationTemplate(template.getTemplateId(), con);
		insertPresentationTemplateIntoRepository(template, con);
		insertStyleSheetsIntoRepository(template.getTemplateId(), template.getStyleSheets(), con);
		insertPageClientScripts(template.getTemplateId(), template.getClientScripts(), con);
		// Property sets go last; saveControlPropertySet also clears each control type's rows
		// before saving them.
		insertControlPropertySets(template, con);
	}
	
	private static void insertControlPropertySets (PresentationTemplate template, Connection con) throws FormException{
		Iterator<ControlPropertySets> controlPropertySets = template.getControlPropertySetIter();
		while (controlPropertySets.hasNext()) {
			ControlPropertySets set = controlPropertySets.next();
			saveControlPropertySet(template.getTemplateId(), con, set);
		}
	}
	
	/**
	 * Removes the header row, the property sets, the style sheets and the client scripts for the
	 * id; an id with nothing stored is not an error, since each DELETE simply affects zero rows.
	 */
	private static void deletePresentationTemplate(String templateId, Connection con) throws FormException {
		deletePresentationTemplateFromRepository(templateId, con);
		ControlPropertySetRepository.deleteAllPropertySetByTemplateId(templateId, con);
		deletePresentationTemplateSheetsFromRepository(templateId, con);	
		deletePageClientScripts(templateId, con);
	}
	
	/**
	 * Writes the header row and stamps the template with the current time before binding it, so
	 * the in-memory template and the stored last_modified hold the same value.
	 */
	private static void insertPresentationTemplateIntoRepository(PresentationTemplate template, Connection con) throws FormException {
		PreparedStatement ps = null;
		
		try {
			ps = con.prepareStatement(INSERT_PRESENTATION_TEMPLATE);
			ps.setString(1, template.getTemplateId());
				
			String formDefaults = template.serializeFormDefaults();
			
			//saving form_defaults	
			ps.setNull(2, Types.VARCHAR);
			// control_default_values_xml is bound to NULL just above. Null or empty form defaults
			// are stored as NULL; any other value is streamed with its char length, so a 250-char
			// string is passed with length 250.
			if (!StringUtil. isStringNullOrEmpty(formDefaults)) {
				ps.setCharacterStream(3, new BufferedReader(new StringReader(formDefaults)), formDefaults.length());
			} else {
				ps.setNull(3, Types.VARCHAR);
			}
			
			// Set last-modified time
			template.setLastModified( new java.util.Date().getTime() );
			ps.setLong( 4, template.getLastModified() );
			
			ps.executeUpdate();
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + INSERT_PRESENTATION_TEMPLATE, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error reading from presentation template from repository database. " + sqle.getMessage());
		}finally {
			
			try {if (ps != null) ps.close();} catch (Exception e ) {}
		}
	}	
	
	private static void insertStyleSheetsIntoRepository(String templateId, ArrayList<PresentationTemplateStyleSheet>styleSheets, 
			Connection con) throws FormException {
		PreparedStatement ps = null;
		
		try {
			
			ps = con.prepareStatement(INSERT_PRESENTAION_TEMPLATE_SHEET);
			
			// One prepared statement is reused for every style sheet, with all six parameters
			// rebound for each row; an empty list inserts nothing.
			for (PresentationTemplateStyleSheet styleSheet : styleSheets) {
				ps.setString(1, templateId);	
				ps.setString(2,styleSheet.getStyleSheetId());
				ps.setInt(3, styleSheet.getStyleSheetSequence());
				ps.setString(4, styleSheet.getRelation());
				ps.setString(5, styleSheet.getMedia());
				ps.setString(6, styleSheet.getTitle());
				
				ps.executeUpdate();
			}
						
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + INSERT_PRESENTAION_TEMPLATE_SHEET, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error inserting presentation template style sheet into repository database. " + sqle.getMessage());
		}finally {
			try {if (ps != null) ps.close();}catch(Exception e) {}
		}
			
	}
	
	private static void deletePresentationTemplateFromRepository(String templateId, Connection con) throws FormException {
		PreparedStatement ps = null;
		
		try {
			ps = con.prepareStatement(DELETE_PRESENTATION_TEMPLATE);
			ps.setString(1, templateId);				
			ps.executeUpdate();
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + DELETE_PRESENTATION_TEMPLATE, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error deleting presentation template from repository database. " + sqle.getMessage());
		}finally {
			try {if (ps != null) ps.close();} catch (Exception e ) {}
		}
	}
	
	private static void deletePresentationTemplateSheetsFromRepository(String templateId, Connection con) throws FormException {
		PreparedStatement ps = null;
		
		try {
			ps = con.prepareStatement(DELETE_PRESENTAION_TEMPLATE_SHEETS);
			ps.setString(1, templateId);
			ps.executeUpdate();
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + DELETE_PRESENTAION_TEMPLATE_SHEETS, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error deleting presentation template sheets from repository database. " + sqle.getMessage());
		}finally {
			try {if (ps != null) ps.close();}catch(Exception e) {}
		}
	}
	
	private static void deletePageClientScripts(String templateId, Connection con) throws FormException {
		PreparedStatement ps = null;
		
		try {			
			ps = con.prepareStatement(DELETE_PAGE_CLIENT_SHEETS);
			ps.setString(1, templateId);
			ps.executeUpdate();
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + DELETE_PAGE_CLIENT_SHEETS, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error deleting presentation template page client scripts from repository database. " + sqle.getMessage());
		}finally {
			try {if (ps != null) ps.close();} catch (Exception e ) {}
		}
	}
	
	private static void loadPageClientScripts(Connection con, PresentationTemplate template) throws FormException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			
			ps = con.prepareStatement(FETCH_PAGE_SCRIPTS);
			ps.setString(1, template.getTemplateId());
			rs = ps.executeQuery();
			
			// Rows arrive ordered by order_id, so scripts are appended to the template's existing
			// list in the order they were saved.
			while(rs.next()) {				
				String strType = rs.getString("type_id");
				// type_id holds an enum constant name; a value matching no TYPE constant makes
				// valueOf throw IllegalArgumentException, which the SQLException handler below
				// does not catch.
				ClientScript.TYPE type = ClientScript.TYPE.valueOf(strType);
				
				ClientScript script = new ClientScript(type);
				script.setScriptName(rs.getString("name"));
				script.setScriptPath(rs.getString("path"));

				script.setContentType(rs.getString("contentType"));
				script.setCharset(rs.getString("charset"));			
				template.getClientScripts().add(script);
			}		
			
		}catch(SQLException sqle) {
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PAGE_SCRIPTS, false);
			ELogger.log(Level.ERROR, sqle.getMessage(), false);
			throw new FormConstructionException("SQL error reading presentation template page client scripts from repository database. " + sqle.getMessage());
		}finally {
			try {if (rs != null) rs.close();} catch (Exception ignore) {}
			try {if (ps != null) ps.close();} catch (Exception ignore) {}
		}
	}
	
	private static void insertPageClientScripts(String templateId, ArrayList<ClientScript> scripts, Connection con) throws FormException {
		PreparedStatement stmt = null;
		
		// An empty list skips preparing a statement altogether.
		if (scripts.size() > 0) {
		
			try {
				stmt = con.prepareStatement ( INSERT_PAGE_SCRIPT );
				
				// order_id is the script's position in the list, starting at 0; three scripts are
				// stored as 0, 1 and 2, and FETCH_PAGE_SCRIPTS reads them back in that order.
				int order = 0;
				for (ClientScript script : scripts) {
					stmt.setString ( 1, templateId );
					stmt.setInt ( 2, order ++ );
					// Stored as the enum constant name so that loadPageClientScripts can rebuild
					// the type with TYPE.valueOf.
					stmt.setString(3, script.getType().name());
					stmt.setString ( 4, script.getScriptName() );
					stmt.setString ( 5, script.getScriptPath() );
					// Content type and charset are stored as NULL for scripts flagged by
					// isEbaseClientScript and for null or empty values; otherwise they are kept as
					// given.
					if (script.isEbaseClientScript() || StringUtil.isStringNullOrEmpty(script.getContentType()))
						stmt.setNull(6, Types.VARCHAR);
					else stmt.setString(6, script.getContentType());
					
					if (script.isEbaseClientScript() || StringUtil.isStringNullOrEmpty(script.getCharset()))
						stmt.setNull(7, Types.VARCHAR);
					else stmt.setString(7, script.getCharset());
					
					stmt.executeUpdate();
					stmt.clearParameters();
				}
			} catch ( SQLException se ) {
				ELogger.log(Level.ERROR, "Error inserting page client script record", false );
				ELogger.log(Level.ERROR, se.getMessage(), false );
				throw new FormConstructionException ( "SQL error saving page, " + se.getMessage() );
			} finally {
				// If prepareStatement failed, stmt is null and the resulting exception is
				// swallowed like any close error.
				try { stmt.close(); } catch ( Exception e ) {}
			}
		}
	}	
	
	/**
	 * Runs the whole delete-then-insert save on its own connection, which is closed in finally
	 * whether or not the save succeeds.
	 */
	public static void savePresentationTemplate(PresentationTemplate template, IUFSServletContextProxy proxy) 
		throws FormException {
		Connection con = null; 
		
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			savePresentationTemplate(template, con);		
		}finally {
			try {if (con != null) con.close();} catch (Exception ignore) {}
		}

	}
	
	/**
	 * Deletes every stored part of the template on its own connection, which is closed in finally.
	 */
	public static void deletePresentationTemplate(String templateId, IUFSServletContextProxy proxy) 
		throws FormException {
		Connection con = null;
		
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			deletePresentationTemplate(templateId, con);
		}finally { 
			try { if (con != null) con.close(); } catch (Exception ignore) {} 
		}
	}

	/**
	 * Can be called on its own: it first deletes this template's stored sets for the given control
	 * type, then saves each ControlPropertySet in the collection through
	 * ControlPropertySetRepository.
	 */
	public static void saveControlPropertySet(String presentationTemplateId, Connection con, ControlPropertySets controlPropertySets) throws FormException {
		ControlPropertySetRepository.deleteAllPropertySetByControlType(presentationTemplateId, controlPropertySets.getControlType(), con);
		for (ControlPropertySet controlPropertySet :controlPropertySets.getControlPropertySets()) {
			ControlPropertySetRepository.saveToRepository(con, controlPropertySet);
		}		
	}
}
