/*
 * Reads one form page from the repository database into a Page object and writes it back again,
 * using plain JDBC against the pages, page_client_scripts, page_field_groups, field_on_pages,
 * page_style_sheets and component_holders tables. loadPage takes a result set row already fetched
 * by the caller, copies its columns onto the page, and then runs one query per child table, keyed
 * by the root component id and the page id, to fill scripts, field groups, fields on the page,
 * stylesheets and local holders. savePage runs the reverse path: it inserts the page row, then the
 * client scripts, then hands each local holder and each stylesheet to their own save code. All
 * methods are static and keep no state of their own; every query opens and closes its own
 * statement on the connection it is given, and SQL failures are logged and rethrown as form
 * exceptions.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.FieldGroup;
import com.evvalio.ufs.kernel.FieldOnPage;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.kernel.TableFOP;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Level;

public class PageRepository {
    
    
    /**
     * Fills the page in a fixed order: basic properties first, because the child queries use
     * page.getPageId() and page.getRootComponent(), and loadFieldOnPages looks fields up through
     * that root component. The caller must pass a result set already positioned on the page row
     * and an open connection; the connection is neither committed nor closed here.
     */
    public static void loadPage(Page page, ResultSet rs, Connection connection) throws FormException {
		//load the basic page properties from the repository
		loadPageFromRepository(page, rs);
	
		//load the page client scripts (javascripts and stylesheets)
		loadPageClientScript(page, connection);

		//load the field groups defined for the page
		setFieldGroups(page, connection);
	
		//load the field on pages
		loadFieldOnPages(page, connection);

		//load the stylesheets registered to the page
		loadPageStyleSheetsFromRepository(page, connection);

		//load the page-local component holders
		setLocalHolders(page, connection);
    }
    
    
    //---------------------------------------------------------------------------------------------
	//
	//                   LOAD BASIC PAGE PROPERTIES FROM REPOSITORY
	//
	//---------------------------------------------------------------------------------------------
	private static void loadPageFromRepository(Page page, ResultSet rs) throws FormException {
		//set the page properties
		try {
			// Reads the current row only; nothing here calls rs.next(), so the caller has to
			// position the cursor first. For numeric columns that are NULL, JDBC getInt returns 0,
			// which is how a missing id reaches the page and why the save side turns any value of
			// 0 or less back into NULL.
			page.setContainingComponentHolderId(rs.getInt("holder_id"));
	
			page.pageDescriptionTextId = rs.getInt("page_description_text_id");
			// Page names are kept in upper case, so a stored name of "intro" becomes "INTRO"; a
			// NULL page_name would throw here.
			page.setPageName(rs.getString("page_name").toUpperCase());
			page.setSourcePageId(rs.getInt("source_page_id"));
			page.setNextPageId(rs.getInt("next_page_id"));
			//set the pages first field
			page.firstFieldOnPageId = rs.getInt("first_field_on_page_id");
			page.setAfterPageEventId(rs.getString("after_page_event_id"));
			page.setBeforePageEventId(rs.getString("before_page_event_id"));
			page.setPreviousPageEventId(rs.getString("previous_page_event_id"));
			
			page.informationTextId = rs.getInt("information_text_id");
			page.bottomInfoTextId = rs.getInt("bottom_info_text_id");
			String nextPageAsImageString = rs.getString("nextpage_as_image");
			// A NULL column means "show as image"; only the exact string "Y" also gives true, so
			// "N", "" or a lower-case "y" all give false. On save, true is written back as "Y" and
			// false as "N", so a stored "y" comes back as "N" after one load and save.
			if (nextPageAsImageString == null) {
			    page.setNextPageAsImage(true);//DEFAULT TO IMAGE
			} else if (nextPageAsImageString.equals("Y")) {
			    page.setNextPageAsImage(true);
			} else {
			    page.setNextPageAsImage(false);
			}
			
			String prevPageAsImageString = rs.getString("prevpage_as_image");
			if (prevPageAsImageString == null) {
			    page.setPrevPageAsImage(true);  //DEFAULT TO IMAGE
			} else if (prevPageAsImageString.equals("Y")) {
			    page.setPrevPageAsImage(true);
			} else {
			    page.setPrevPageAsImage(false);
			}
	
			page.nextPageTextId = rs.getInt("nextpage_text_id");
			page.prevPageTextId = rs.getInt("prevpage_text_id");
	
			page.setTemplateSheetId(rs.getString("template_sheet_id"));
	
			String overrideTemplateWidthsString = rs.getString("override_template_widths");
			// Unlike the image flags, a NULL here means false; only an exact "Y" turns the
			// override on.
			page.setOverrideTemplateWidths(overrideTemplateWidthsString != null && overrideTemplateWidthsString.equals("Y") ? true : false);
	
			page.setLabelWidth(rs.getString("field_label_width"));
			page.setFieldWidth(rs.getString("field_element_width"));
			page.setHelpWidth(rs.getString("help_width"));
	
			page.setWidthType(rs.getString("width_type"));
	
			// Each of the five text references is built from an id column and a namespace column
			// of the same suffix, and savePageToRepository writes them back to the same column
			// pairs at parameters 24 to 33.
			page.setPageHeaderTextReference(TextReference.makeTextReference(rs.getString("textid_pageheader"), rs.getString("textns_pageheader"), page));
			page.setPageInfoTextReference(TextReference.makeTextReference(rs.getString("textid_pageinfo"), rs.getString("textns_pageinfo"), page));
			page.setPageTrailerTextReference(TextReference.makeTextReference(rs.getString("textid_pagetrailer"), rs.getString("textns_pagetrailer"), page));
			page.setNextPageTextReference(TextReference.makeTextReference(rs.getString("textid_nextpage"), rs.getString("textns_nextpage"), page));
			page.setPrevPageTextReference(TextReference.makeTextReference(rs.getString("textid_prevpage"), rs.getString("textns_prevpage"), page));
	
			// import page contents
			String pageContent = Utility.getCharacterStreamFromResultSet_ignoreIOException(rs, "pageContent");
			// Bad page contents do not abort the load: the PageContentsException is logged and the
			// rest of the page, including all child tables, is still read.
			try {
				page.setPageContents(pageContent);
			} catch (PageContentsException e) {
				//log it and continue
				ELogger.log(Level.ERROR, e.getMessage(), false);
			}
		} catch (SQLException se) {
			// FETCH_PAGE_SQL appears only in this log text; the row itself was fetched by whoever
			// passed rs in.
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PAGE_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading form page data from repository database. " + se.getMessage());
		}
    }
    
    /**
     * Adds one ClientScript per row of page_client_scripts to the list returned by
     * page.getClientScripts(), in order_id order, so the order given by savePageClientScripts
     * survives a save and reload.
     */
    private static void loadPageClientScript(Page page, Connection connection) throws FormException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
	
		// get the root component
		StandaloneUFSComponent rootComponent = page.getRootComponent();
	
		try {
		    stmt = connection.prepareStatement(FETCH_PAGE_SCRIPT);
		    stmt.setString(1, rootComponent.getId());
		    stmt.setInt(2, page.getPageId());
	
		    rs = stmt.executeQuery();
	
		    while (rs.next()) {
			String strType = rs.getString("type_id");
			// Enum.valueOf needs type_id to match a constant name exactly; an unknown name throws
			// IllegalArgumentException and a NULL throws NullPointerException, and neither is
			// caught by the SQLException handler below.
			ClientScript.TYPE type = ClientScript.TYPE.valueOf(strType);
			ClientScript script = new ClientScript(type);
			script.setScriptName(rs.getString("name"));
			script.setScriptPath(rs.getString("path"));
			script.setContentType(rs.getString("contentType"));
			script.setCharset(rs.getString("charset"));
			//add the client script
			page.getClientScripts().add(script);
		    }
		} catch (SQLException se) {
		    ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PAGE_SCRIPT, false);
		    ELogger.log(Level.ERROR, se.getMessage(), false);
		    throw new FormConstructionException("Error reading page client scripts from repository database, " + se.getMessage());
		} finally {
		    try {
			rs.close();
		    } catch (Exception ignore) {}
	
		    try {
			stmt.close();
		    } catch (Exception ignore) {}
		}
	}

	//---------------------------------------------------------------------------------------------
	//
	//                            LOAD FIELD GROUP DEFINITIONS FOR PAGE
	//
	//---------------------------------------------------------------------------------------------
	private static void setFieldGroups(Page page, Connection connection) throws FormException {
		//create field group collection
		page.fieldGroups = new Hashtable<>();
	
		//get the statements
		PreparedStatement stmt = null;
		ResultSet rs = null;
	
		//get the root component
		StandaloneUFSComponent rootComponent = page.getRootComponent();
		
		try {
			stmt = connection.prepareStatement(FETCH_PAGE_FIELD_GROUPS_SQL);
		    stmt.setString(1, rootComponent.getId());
		    stmt.setInt(2, page.getPageId());
	
		    rs = stmt.executeQuery();
	
		    while (rs.next()) {
				String id = rs.getString("field_group_id");
				// The table is replaced with a new Hashtable above, so any earlier groups are
				// dropped. A repeated field_group_id keeps the last row read, and a NULL id would
				// make Hashtable.put throw. FieldGroup reads its remaining columns from the same
				// row.
				page.fieldGroups.put(id, new FieldGroup(id, page, rs));
		    }
		} catch (SQLException se) {
		    ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PAGE_FIELD_GROUPS_SQL, false);
		    ELogger.log(Level.ERROR, se.getMessage(), false);
		    throw new FormConstructionException("Error reading field group definitions from repository database, " + se.getMessage());
		} finally {
		    try {
			if (rs != null) rs.close();
		    } catch (Exception e) {}
	
		    try {
			if (stmt != null) stmt.close();
		    } catch (Exception e) {}
		}
	}
	
	/**
	 * Walks field_on_pages in field_on_page_id order and adds one FieldOnPage or TableFOP per
	 * field or table row to the page's lists. Each such row must refer to a field the root
	 * component already knows, otherwise the form is reported as corrupted and loading stops with
	 * a FormException.
	 */
	private static void loadFieldOnPages(Page page, Connection connection) throws FormException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		//get the root component
		StandaloneUFSComponent rootComponent = page.getRootComponent();
		
		try {
		    stmt = connection.prepareStatement(FETCH_PAGE_FIELDS_SQL);
		    stmt.setString(1, rootComponent.getId());
		    stmt.setInt(2, page.getPageId());
		    
		    rs = stmt.executeQuery();
	
		    while (rs.next()) {
		    	String fopType = rs.getString("fop_type");
		    	// A missing fop_type stops the whole load, because no row type can be chosen for
		    	// it.
		    	if(fopType==null) {
		    		String msg = "fopType is null";
		    		ELogger.log(Level.ERROR, msg, false);
		    		throw new FormException("fopType is null");
		    	}
		    	
		    	int fieldOnPageId = rs.getInt("field_on_page_id");
				int fieldId = rs.getInt("field_id");
				
		    	// Three fop types are recognised. Field and table rows build an entry here; column
		    	// rows are passed over without creating anything; any other value throws.
		    	if(fopType.equals(FieldOnPage.FOP_TYPE_FIELD) || fopType.equals(FieldOnPage.FOP_TYPE_TABLE)) {
					//check that field type is known
					FormField field = rootComponent.getField(fieldId);
		
					if (field == null) {
					    String msg = "Form " + rootComponent.getId() + " is corrupted in the repository database. "
						    + "Page " + page.getPageName() + " refers " + "to field " + fieldId + " which does not exist";
		
					    ELogger.log(Level.ERROR, msg, true);
					    throw new FormException(msg);
					}
					
					// The class is chosen by the field's display type rather than by fop_type.
					// Only an exact "TABLE" gives a TableFOP, so a table-type row whose field has
					// another display type still becomes a plain FieldOnPage. Both constructors
					// receive the same row and the open connection.
					String displayType = rootComponent.getField(fieldId).getDisplayType();
		
	    			FieldOnPage fop = null;
					if (displayType.equals("TABLE")) {
						fop = new TableFOP(fieldOnPageId, page, rs, connection);
					} else {
						fop = new FieldOnPage(fieldOnPageId, page, rs, connection);
					}
					page.addFieldOnPageToLists(fop);
		    	} else if(fopType.equals(FieldOnPage.FOP_TYPE_COLUMN)) {
		    	    // column entries are skipped here
		    	} else {
					String msg = "fopType: " + fopType + " is unknown";
					ELogger.log(Level.ERROR, msg, false);
					throw new FormException(msg);
		    	}
			}
		} catch (SQLException se) {
		    ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PAGE_FIELDS_SQL, false);
		    ELogger.log(Level.ERROR, se.getMessage(), false);
		    throw new FormConstructionException("SQL error reading form field on page data from repository database. " + se.getMessage());
		} finally {
		    try {
			rs.close();
		    } catch (Exception e) {}
	
		    try {
			stmt.close();
		    } catch (Exception e) {}
		}
    }

	//---------------------------------------------------------------------------------------------
	//
	//                     LOAD THE STYLESHEETS DEFINED FOR THE PAGE
	//
	//---------------------------------------------------------------------------------------------
	private static void loadPageStyleSheetsFromRepository(Page page, Connection connection) throws FormException {
		// A new list is created and passed to the page before the query, so any stylesheets set
		// earlier are replaced. The rows are then added to this list in stylesheet_sequence order.
		ArrayList<StyleSheet> styleSheets = new ArrayList<StyleSheet>();
	
		page.setStyleSheets(styleSheets);
	
		//get the root component
		StandaloneUFSComponent rootComponent = page.getRootComponent();
	
		PreparedStatement stmt = null;
		ResultSet rs = null;
	
		try {
		    stmt = connection.prepareStatement(FETCH_PAGE_STYLE_SHEETS_SQL);
		    stmt.setString(1, rootComponent.getId());
		    stmt.setInt(2, page.getPageId());
	
		    rs = stmt.executeQuery();
	
		    while (rs.next()) {
				String ssid = rs.getString("stylesheet_id");
				int sequence = rs.getInt("stylesheet_sequence");
				String relationship = rs.getString("relationship");
				String title = rs.getString("title");
				String defaultStylesheet = rs.getString("default_stylesheet");
				String stylesheetSelected = rs.getString("stylesheet_selected");
				String media = rs.getString("media");
		
				StyleSheet pss = new StyleSheet(ssid);
				pss.setSequence(sequence);
				pss.setRelation(relationship);
				pss.setTitle(title);
				pss.setMedia(media);
				
				// Both flags are set only on an exact "Y"; for NULL or any other value the setters
				// are not called and the StyleSheet keeps whatever its constructor gave it.
				if(defaultStylesheet != null && defaultStylesheet.equals("Y")) {
					pss.setDefaultStyle(true);
				}
		
				if(stylesheetSelected != null && stylesheetSelected.equals("Y")) {
					pss.setSelected(true);
				}
		
				styleSheets.add(pss);
		    }
		} catch (SQLException se) {
		    String m = "SQL error on statement " + FETCH_PAGE_STYLE_SHEETS_SQL + " - " + se.getMessage();
		    ELogger.log(Level.ERROR, m, false);
		    throw new FormException(m);
		} finally {
		    try {
			rs.close();
		    } catch (Exception e) {}
	
		    try {
			stmt.close();
		    } catch (Exception e) {}
		}
    }
    
    
    //---------------------------------------------------------------------------------------------
	//
	//                               LOAD LOCAL HOLDER DEFINITIONS
	//
	//---------------------------------------------------------------------------------------------
    private static void setLocalHolders(Page page, Connection connection) throws FormException {
		//localHolders table
		HashMap<Integer, ComponentHolder> _localComponentHolders = page.getLocalComponentHolders();
	
		PreparedStatement stmt = null;
		ResultSet rs = null;
	
		// Holders are looked up by page.getUniqueId() against containing_component_id, not by form
		// and page id. Each row is put into the page's own map under its holder_id, so a repeated
		// id keeps the last row read. Existing entries with other ids are left in place.
		try {
		    //prepare and set the page id
		    stmt = connection.prepareStatement(FETCH_LOCAL_HOLDERS_SQL);
		    stmt.setString(1, page.getUniqueId());
	
		    //execute the statement
		    rs = stmt.executeQuery();
	
		    //iterate through the results
		    while (rs.next()) {
				//get holder reference
				int id = rs.getInt("holder_id");
				//set into page field holders
				_localComponentHolders.put(id, new ComponentHolder(page, id, rs));
		    }
		} catch (SQLException se) {
		    ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_LOCAL_HOLDERS_SQL, false);
		    ELogger.log(Level.ERROR, se.getMessage(), false);
		    throw new FormConstructionException("Error reading page definitions from repository database, " + se.getMessage());
		} finally {
		    try {
			rs.close();
		    } catch (Exception e) {}
	
		    try {
			stmt.close();
		    } catch (Exception e) {}
		}
    }
    
    
    //---------------------------------------------------------------------------------------------
   	//
   	//                                          SAVE PAGE
   	//
   	//---------------------------------------------------------------------------------------------
   	public static void savePage(Page page, Connection con) throws PersistenceException {
   		//save page basics and attributes to repository
   		savePageToRepository(page, con);
   	
   		// save client script table
   		savePageClientScripts(page, con);
   	
   		//save local component holders
   		saveLocalComponentHolders(page, con);
   	
   		//save page stylesheets
   		savePageStylesheets(page, con);
   	}
   	
   	
   	//---------------------------------------------------------------------------------------------
   	//
   	//                                     SAVE PAGE TO REPOSITORY
   	//
   	//---------------------------------------------------------------------------------------------
   	private static void savePageToRepository(Page page, Connection con) throws PersistenceException {
   		//get the statement
   		PreparedStatement stmt = null;
   	
   		//execute the insert statement...
   		try {
   		    // Inserts exactly one row, so saving a page whose row already exists depends on the
   		    // table's constraints. Parameter indexes 1 to 34 must follow the column order in
   		    // INSERT_PAGE_SQL. The holder id at parameter 17 is written as it stands, so 0 is
   		    // stored as 0, while most other ids are NULLed when not positive.
   		    stmt = con.prepareStatement(INSERT_PAGE_SQL);
   	
   		    //set the page id
   		    stmt.setInt(1, page.getPageId());
   	
   		    //set the form id
   		    stmt.setString(2, page.getRootComponent().getId());
	
		    // The text ids use 0 or less to mean "none". For example, a pageDescriptionTextId of
		    // 0, which is what loading a NULL column gives, is written back as NULL.
		    if(page.pageDescriptionTextId > 0) {
		    	stmt.setInt(3, page.pageDescriptionTextId);
		    } else {
		    	stmt.setNull(3, java.sql.Types.BIGINT);
		    }
   	
   		    //set the page's name
   		    if (page.getPageName() != null) {
   			stmt.setString(4, page.getPageName());
   		    } else {
   			stmt.setNull(4, java.sql.Types.VARCHAR);
   		    }
   	
   		    //set the next page id
   		    if (page.getNextPageId() > 0) {
   			stmt.setInt(5, page.getNextPageId());
   		    } else {
   			stmt.setNull(5, java.sql.Types.BIGINT);
   		    }
   	
   		    //first field on page id is always stored as null
   		    stmt.setNull(6, java.sql.Types.BIGINT);
   	
   		    //set the after page event id
   		    if (page.getAfterPageEventId() != null) {
   			stmt.setString(7, page.getAfterPageEventId());
   		    } else {
   			stmt.setNull(7, java.sql.Types.VARCHAR);
   		    }
   	
   		    //set the before page event id
   		    if (page.getBeforePageEventId() != null) {
   			stmt.setString(8, page.getBeforePageEventId());
   		    } else {
   			stmt.setNull(8, java.sql.Types.VARCHAR);
   		    }
   	
   		    //information text id
   		    if(page.informationTextId > 0) {
   		    	stmt.setInt(9, page.informationTextId);
		    } else {
		    	stmt.setNull(9, java.sql.Types.BIGINT);
		    }
   	
   		    if(page.bottomInfoTextId > 0) {
   		    	stmt.setInt(10, page.bottomInfoTextId);
		    } else {
		    	stmt.setNull(10, java.sql.Types.BIGINT);
		    }

   		    //set next page image
		    if(page.isNextPageAsImage()) {
		    	stmt.setString(11, "Y");
		    } else {
		    	stmt.setString(11, "N");
		    }
   	
		    //set prev page image
		    if(page.isPrevPageAsImage()) {
		    	stmt.setString(12, "Y");
		    } else {
		    	stmt.setString(12, "N");
		    }
   	
		    //next page text id
   		    if(page.nextPageTextId > 0) {
   		    	stmt.setInt(13, page.nextPageTextId);
		    } else {
		    	stmt.setNull(13, java.sql.Types.BIGINT);
		    }

		    //prev page text id
   		    if(page.prevPageTextId > 0) {
   		    	stmt.setInt(14, page.prevPageTextId);
		    } else {
		    	stmt.setNull(14, java.sql.Types.BIGINT);
		    }
   	
			//set template sheet id
			if (page.templateSheetId != null) {
			    stmt.setString(15, page.templateSheetId);
			} else {
			    stmt.setNull(15, java.sql.Types.VARCHAR);
			}
	
		    //set the source page id
		    if (page.getSourcePageId() > 0) {
				stmt.setInt(16, page.getSourcePageId());
		    } else {
				stmt.setNull(16, java.sql.Types.INTEGER);
		    }
		    
		    //set the holder id
		    stmt.setInt(17, page.getContainingComponentHolderId());
	
		    //set the label width
		    if(page.labelWidth != null) {
		    	stmt.setString(18, page.labelWidth);
		    } else {
		    	stmt.setNull(18, java.sql.Types.VARCHAR);	
		    }
	
		    //set the field width
		    if(page.fieldWidth != null) {
		    	stmt.setString(19, page.fieldWidth);
		    } else {
		    	stmt.setNull(19, java.sql.Types.VARCHAR);	
		    }
	
		    //set the help width
		    if(page.helpWidth != null) {
		    	stmt.setString(20, page.helpWidth);
		    } else {
		    	stmt.setNull(20, java.sql.Types.VARCHAR);	
		    }

	    	// Always writes "Y" or "N", never NULL, which the load side reads back as true and
	    	// false.
	    	stmt.setString(21, page.overrideTemplateWidths ? "Y" : "N");
   	
		    //set the width type
		    if(page.getWidthType() != null) {
		    	stmt.setString(22, page.getWidthType());
		    } else {
		    	stmt.setNull(22, java.sql.Types.VARCHAR);
		    }
	
		    if(page.getPreviousPageEventId() != null) {
		    	stmt.setString(23, page.getPreviousPageEventId());
		    } else {
		    	stmt.setNull(23, java.sql.Types.VARCHAR);
		    }
	
		    // Each text reference writes its id and namespace as a pair. When the reference object
		    // is null both columns are NULL; when it exists, both getters are written as returned,
		    // even if they are null.
		    if (page.getPageHeaderTextReference() != null) {
				stmt.setString(24, page.getPageHeaderTextReference().getTextId());
				stmt.setString(25, page.getPageHeaderTextReference().getNamespace());
		    } else {
				stmt.setNull(24, java.sql.Types.VARCHAR);
				stmt.setNull(25, java.sql.Types.VARCHAR);
		    }
	
	   		if (page.getPageInfoTextReference() != null) {
				stmt.setString(26, page.getPageInfoTextReference().getTextId());
				stmt.setString(27, page.getPageInfoTextReference().getNamespace());
		    } else {
				stmt.setNull(26, java.sql.Types.VARCHAR);
				stmt.setNull(27, java.sql.Types.VARCHAR);
		    }
	
		    if (page.getPageTrailerTextReference() != null) {
				stmt.setString(28, page.getPageTrailerTextReference().getTextId());
				stmt.setString(29, page.getPageTrailerTextReference().getNamespace());
		    } else {
				stmt.setNull(28, java.sql.Types.VARCHAR);
				stmt.setNull(29, java.sql.Types.VARCHAR);
		    }
	
		    if (page.getNextPageTextReference() != null) {
				stmt.setString(30, page.getNextPageTextReference().getTextId());
				stmt.setString(31, page.getNextPageTextReference().getNamespace());
		    } else {
				stmt.setNull(30, java.sql.Types.VARCHAR);
				stmt.setNull(31, java.sql.Types.VARCHAR);
		    }
	
		    if (page.getPrevPageTextReference() != null) {
				stmt.setString(32, page.getPrevPageTextReference().getTextId());
				stmt.setString(33, page.getPrevPageTextReference().getNamespace());
		    } else {
				stmt.setNull(32, java.sql.Types.VARCHAR);
				stmt.setNull(33, java.sql.Types.VARCHAR);
		    }
	
		    // The contents are serialised only at save time. A null result stores NULL, and any
		    // other string, including an empty one, is streamed into parameter 34 as characters.
		    String pageContent = page.serializePageContents();
	
		    if (pageContent == null) {
		    	stmt.setNull(34, java.sql.Types.VARCHAR);
		    } else {
		    	Utility.setStatementCharacterStream(stmt, pageContent, 34);
		    }
	
		    // Any SQLException from the insert is rethrown as FormConstructionException, which
		    // savePage lets propagate. The steps after it (scripts, holders and stylesheets) then
		    // do not run.
		    stmt.executeUpdate();
		} catch (SQLException se) {
		    ELogger.log(Level.ERROR, "Error inserting page record", false);
		    ELogger.log(Level.ERROR, se.getMessage(), false);
		    throw new FormConstructionException("SQL error saving page, " + se.getMessage());
		} finally {
		    try {
		    	stmt.close();
		    } catch (Exception e) {}
		}
    }
        
    
    //---------------------------------------------------------------------------------------------
	//
	//                                   SAVE CLIENT SCRIPTS
	//
	//---------------------------------------------------------------------------------------------
	private static void savePageClientScripts(Page page, Connection con) throws PersistenceException {
		ArrayList<ClientScript> scripts = page.getClientScripts();
		PreparedStatement stmt = null;
		
		// An empty list opens no statement. Otherwise one prepared statement is reused for every
		// script, with one insert per script.
		if (scripts.size() > 0) {
		    try {
				stmt = con.prepareStatement(INSERT_PAGE_SCRIPT);
		
				// Order ids start at 0 and go up by one per script in list order, so three scripts
				// are stored as 0, 1 and 2. FETCH_PAGE_SCRIPT sorts by order_id, which rebuilds
				// the same order on load.
				int order = 0;
				for (ClientScript script : scripts) {
				    stmt.setString(1, page.getRootComponentId());
				    stmt.setInt(2, page.getPageId());
				    stmt.setInt(3, order++);
					stmt.setString(4,script.getType().name());
				    stmt.setString(5, script.getScriptName());
				    stmt.setString(6, script.getScriptPath());
				    
				    // contentType, and charset below, are stored as NULL when
				    // isEbaseClientScript() is true or the value is null or empty. Otherwise the
				    // value is stored as given.
				    if (script.isEbaseClientScript() || StringUtil.isStringNullOrEmpty(script.getContentType())) {
						stmt.setNull(7, java.sql.Types.VARCHAR);
				    } else {
						stmt.setString(7, script.getContentType());
				    }
				    
				    if (script.isEbaseClientScript() || StringUtil.isStringNullOrEmpty(script.getCharset())) {
						stmt.setNull(8, java.sql.Types.VARCHAR);
				    } else {
						stmt.setString(8, script.getCharset());
				    }
		
				    stmt.executeUpdate();
				    // Clears the bound values before the next script, so nothing set for one
				    // script carries over to the next row.
				    stmt.clearParameters();
				}
		    } catch (SQLException se) {
				ELogger.log(Level.ERROR, "Error inserting page client script record", false);
				ELogger.log(Level.ERROR, se.getMessage(), false);
				throw new FormConstructionException("SQL error saving page, " + se.getMessage());
		    } finally {
				try {
					stmt.close();
				} catch (Exception e) {}
		    }
		}
    }

   	//---------------------------------------------------------------------------------------------
   	//
   	//                                      SAVE HOLDERS
   	//
   	//---------------------------------------------------------------------------------------------
   	private static void saveLocalComponentHolders(Page page, Connection con) throws PersistenceException {
   		// Each holder writes itself through the same connection, in the HashMap's iteration order,
   		// which has no fixed ordering.
   		for (ComponentHolder holder : page.getLocalComponentHolders().values()) {
   			holder.saveToRepository(con);
   		}
   	}
	    
   	//---------------------------------------------------------------------------------------------
   	//
   	//                               SAVE PAGE STYLESHEETS
   	//
   	//---------------------------------------------------------------------------------------------
   	private static void savePageStylesheets(Page page, Connection con) throws PersistenceException {
   		// A page whose stylesheet list was never set skips this step. Each sheet is then written
   		// through PageStyleSheetRepository, one call per sheet, with the root component id and
   		// page id as its key.
   		if(page.getStyleSheets() == null) {
   			return;
   		}
   	
   		for (StyleSheet pss : page.getStyleSheets()) {
   			PageStyleSheetRepository.savePageStylesheetToRepository(con, page.getRootComponentId(), page.getPageId(), pss);
   		}
    
    }

    //---------------------------------------------------------------------------------------------
	//
	//                                       SQL STATEMENTS
	//
	//---------------------------------------------------------------------------------------------
	private static final String FETCH_PAGE_SQL           = "select * from pages" +
															" where form_id = ?" +
															" and page_id = ?";
	
	/**
	 * The parameters are form_id, then page_id; every fetch below binds rootComponent.getId() to 1
	 * and page.getPageId() to 2. The order by field_on_page_id fixes the order in which fields are
	 * added to the page.
	 */
	private static final String FETCH_PAGE_FIELDS_SQL    = "select * from field_on_pages" +
															" where form_id = ?" +
															" and page_id = ?" +
															" order by field_on_page_id";
	
	private static final String FETCH_PAGE_STYLE_SHEETS_SQL = "select * from page_style_sheets" +
														" where form_id = ?" +
														" and page_id = ?" +
														" order by stylesheet_sequence";
	
	/**
	 * Lists 34 columns with 34 placeholders, 31 on the first values line and 3 on the second.
	 * Adding or moving a column means shifting every matching parameter index in
	 * savePageToRepository.
	 */
	private static final String INSERT_PAGE_SQL = "insert into pages (page_id, form_id, page_description_text_id, page_name, next_page_id,"
											    + "first_field_on_page_id, after_page_event_id, before_page_event_id, information_text_id, bottom_info_text_id, "
											    + "nextpage_as_image, prevpage_as_image, nextpage_text_id, prevpage_text_id, template_sheet_id, source_page_id, "
											    + "holder_id, field_label_width, field_element_width, help_width, override_template_widths, width_type, "
											    + "previous_page_event_id, textid_pageheader, textns_pageheader, textid_pageinfo, textns_pageinfo, "
											    + "textid_pagetrailer, textns_pagetrailer, textid_nextpage, textns_nextpage, textid_prevpage, textns_prevpage, "
											    + "pageContent)" +
											    " values (" +
												" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"+
												" ?, ?, ?)";
	
	/**
	 * Sorting by order_id rebuilds the list order written by savePageClientScripts.
	 */
	private static final String FETCH_PAGE_SCRIPT = "select * from page_client_scripts" + 
													" where form_id = ?" +
												    " and page_id = ?" +
												    " order by order_id";
	
	private static final String INSERT_PAGE_SCRIPT = "insert into page_client_scripts (" +
														"form_id, " +
														"page_id, " +
														"order_id, " +
														"type_id, " + 
														"name, " +
														"path, "+
														"contentType, "+
														"charset) values " +
														"(?,?,?,?,?,?,?,?)";
	
	/**
	 * No order by is given, which does not matter here because the groups go into a Hashtable
	 * keyed by field_group_id.
	 */
	private static final String FETCH_PAGE_FIELD_GROUPS_SQL = "select * from page_field_groups" +
																" where form_id = ?" +
																" and page_id = ?";	
	
	/**
	 * The single parameter is the page's unique id, as bound in setLocalHolders. Unlike the other
	 * statements this one is protected, so code in the same package or in subclasses can also use
	 * it.
	 */
	protected static final String FETCH_LOCAL_HOLDERS_SQL = "select * from component_holders" +
						   " where containing_component_id = ?";
   	
}
