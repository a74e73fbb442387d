/*
 * Converts a form component's old numbered text items into ComponentText entries and points its
 * pages, fields, tables, groups and buttons at them through "Local" text references. convertTexts
 * loads the old TextItems unless the caller supplied them, then walks every page and every
 * non-table field. Each old text id becomes one ComponentText, collected in newComponentTexts and
 * added to the component's texts manager only at the end. For linked components outside an import,
 * JDBC queries on the repository find the source component, so the new id is the holder's name
 * prefix plus the source's own text id. A zero old text id aborts the run with
 * SkipUpgradeException, and lookups that find nothing fall back to the old id.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.AbstractUFSComponent;
import com.evvalio.ufs.kernel.ButtonFOPConfig;
import com.evvalio.ufs.kernel.FieldGroup;
import com.evvalio.ufs.kernel.FieldOnPage;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableFOP;
import com.evvalio.ufs.kernel.TableFOPColumn;
import com.evvalio.ufs.kernel.TextItem;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.TextNotFoundException;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.upgrade.Logger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ComponentTextConverter {

	/**
	 * Used to reach the repository database and to load old TextItems.
	 */
	protected IUFSServletContextProxy proxy;
	/**
	 * Set by convertTexts(StandaloneUFSComponent) and read by every conversion step, so that
	 * public entry point must run before the protected one.
	 */
	protected StandaloneUFSComponent component;
	/**
	 * When not null, its keys are the component ids in the current conversion batch;
	 * isMissingComponent tests membership here instead of querying ufs_components.
	 */
	private HashMap componentsMap;
	/**
	 * Old text id to TextItem; either passed in by the caller or filled by loadOldTexts on the
	 * first convertTexts call.
	 */
	protected Hashtable<Integer,TextItem> oldComponentTexts;
	/**
	 * Accumulates every ComponentText built by getNewComponentText until convertTexts hands them
	 * all to the texts manager.
	 */
	private List newComponentTexts = new ArrayList();
	private boolean debug;
	/**
	 * When true, linked components keep their old text ids and no repository lookup of the source
	 * component is made.
	 */
	protected boolean calledByImport;
	private Logger logger;
	/**
	 * Holder ids already reported as missing, so the warning in getSourceComponentDetails is
	 * logged once per holder id.
	 */
	private HashMap<Integer,Integer> missingComponentMessages = new HashMap<Integer,Integer>();

	/**
	 * Text type codes passed to getNewComponentText; the prepareTextIdStatement methods map them
	 * to repository column names.
	 */
	protected static final int TEXTTYPE_PAGE_HEADER = 0;
	protected static final int TEXTTYPE_PAGE_INFO = 1;
	protected static final int TEXTTYPE_PAGE_TRAILER = 2;
	protected static final int TEXTTYPE_PAGE_NEXTPAGE = 3;
	protected static final int TEXTTYPE_PAGE_PREVPAGE = 4;
	protected static final int TEXTTYPE_FIELD_LABEL = 5;
	protected static final int TEXTTYPE_FIELD_INFO = 6;
	protected static final int TEXTTYPE_TABLE_HEADER = 7;
	protected static final int TEXTTYPE_TABLE_INFO = 8;
	protected static final int TEXTTYPE_TABLE_TRAILER = 9;
	protected static final int TEXTTYPE_GROUP_HEADER = 10;
	protected static final int TEXTTYPE_GROUP_INFO = 11;
	protected static final int TEXTTYPE_GROUP_TRAILER = 12;
	protected static final int TEXTTYPE_FORM_HTML = 13;
	protected static final int TEXTTYPE_FORM_HEADER = 14;
	protected static final int TEXTTYPE_FORM_FINISH_BUTTON = 15;
	protected static final int TEXTTYPE_FORM_SAVE_BUTTON = 16;
	protected static final int TEXTTYPE_FORM_RESTORE_BUTTON = 17;
	protected static final int TEXTTYPE_FORM_SAVE_INFO = 18;
	protected static final int TEXTTYPE_FORM_RESTORE_INFO = 19;
	protected static final int TEXTTYPE_FORM_FINAL_PAGE_HEADER = 20;
	protected static final int TEXTTYPE_FORM_FINAL_PAGE_INFO = 21;
	protected static final int TEXTTYPE_FORM_FINAL_PAGE_RETURN_URL = 22;
	protected static final int TEXTTYPE_BUTTON = 23;
	
	/**
	 * The second parameter is a LIKE pattern with '|' as escape character, so underscores in the
	 * component id match literally.
	 */
	private static final String GET_SOURCE_COMPONENT_ID_SQL =
		"select source_component_id, name_prefix from component_holders " +
		"where (containing_component_id = ? or containing_component_id like ? escape '|') and " +
		"holder_id = ?";

	public ComponentTextConverter(
		IUFSServletContextProxy proxy,
		HashMap componentsMap,
		boolean debug,
		Logger logger, 
		boolean calledByImport, 
		Hashtable<Integer,TextItem> oldComponentTexts) {
	
		this.proxy = proxy;
		this.componentsMap = componentsMap;
		this.debug = debug;
		this.calledByImport = calledByImport;
		this.logger = logger;
		this.oldComponentTexts = oldComponentTexts;
	}
	
	/**
	 * Entry point: remembers the component, loads old texts only when none were given to the
	 * constructor, then converts.
	 */
	public StandaloneUFSComponent convertTexts(StandaloneUFSComponent component) 
			throws FormException, SkipUpgradeException {
		
		this.component = component;
		
		// get old texts
		if (oldComponentTexts == null) {
			loadOldTexts(component);
		}
		
		return convertTexts();
	}
	
	/**
	 * Pages are converted before fields, and ComponentTexts reach the manager only after both
	 * succeed, so an exception leaves the manager untouched although references already set on
	 * elements remain.
	 */
	protected StandaloneUFSComponent convertTexts() 
		throws FormException, SkipUpgradeException {
		
		// convert all the texts
		convertAllPageTexts();
		convertAllFieldTexts();

		// now add all the new ComponentText items to the ComponentTextManager
		Iterator iter = newComponentTexts.iterator();
		while (iter.hasNext()) {
			ComponentText t = (ComponentText) iter.next();
			component.getComponentTextsManager().addComponentText(t);
		}
		
		return component;
	}
	

	/**
	 * Asks the component for the ids of all its old texts and wraps each in a TextItem.
	 */
	protected void loadOldTexts(StandaloneUFSComponent component) throws FormException {
		
		Vector<Integer> txtIds = new Vector<Integer>();
		component.buildOldTextIdList(txtIds);
		oldComponentTexts = getTexts(txtIds, proxy);
	}
	
	/**
	 * Builds one TextItem per id through the proxy, keyed by the same Integer; duplicate ids
	 * collapse into one entry.
	 */
	private static Hashtable getTexts(Vector textIdList, IUFSServletContextProxy proxy) throws FormException {
  	
      Hashtable returnTextIdList = new Hashtable(textIdList.size());
      Enumeration e = textIdList.elements();
      while(e.hasMoreElements()) {
          Integer tiNum = (Integer) e.nextElement();
          TextItem ti = new TextItem(tiNum.intValue(), proxy);
          returnTextIdList.put(tiNum,ti);
      }
      return returnTextIdList;
	}
	
	
	/**
	 * A null pages table means there is nothing to convert; otherwise each page's texts, including
	 * its tables, groups and buttons, are handled by convertPageTexts.
	 */
	private void convertAllPageTexts() 
	throws FormException, SkipUpgradeException {
		
		Hashtable pages = component.getPages();
		if (pages != null) {
			Iterator it1 = pages.values().iterator();
			while (it1.hasNext()) {
			
				Page page = (Page) it1.next();
				convertPageTexts(page);
			}
		}
	}
	
	/**
	 * Unlike pages, getFields() is used without a null check.
	 */
	private void convertAllFieldTexts() 
		throws FormException, SkipUpgradeException {
		
		Iterator iter = component.getFields().values().iterator();
		while (iter.hasNext()) {
			FormField f = (FormField) iter.next();
			// Table fields get no label or info text here; tables receive header, info and trailer
			// texts through their TableFOP on each page.
			if (!f.isTableField()) {
				convertFieldText(f);
			}
		}
	}	

	/**
	 * For each table field on the page, converts header, info and trailer texts in that order,
	 * then the button label of every original column that has a button config.
	 */
	private void convertTableFOPTexts(Page page) 
		throws FormException, SkipUpgradeException {

		HashMap<Integer, FieldOnPage> fops = page.getFieldsOnPage();
		if (fops != null) {
			
			Iterator initer = fops.values().iterator();
			while(initer.hasNext()) {
				
			FieldOnPage fop = (FieldOnPage)initer.next();

				if(fop.isTable()) {
				
					TableFOP tFop = (TableFOP)fop;
					
					// table header text
					ComponentText newText = this.getNewComponentText(tFop, tFop.titleTextId, TEXTTYPE_TABLE_HEADER);
					// Header, info and trailer texts are marked Html; button labels are left
					// without a format.
					newText.setFormat("Html");
					TextReference textref = new TextReference(newText.getTextId(), "Local");
					tFop.setTableHeaderTextReference(textref);
					
					// table info text
					newText = this.getNewComponentText(tFop, tFop.infoTextId, TEXTTYPE_TABLE_INFO);
					newText.setFormat("Html");
					textref = new TextReference(newText.getTextId(), "Local");
					tFop.setTableInfoTextReference(textref);
					
					// table trailer text
					newText = this.getNewComponentText(tFop, tFop.trailerTextId, TEXTTYPE_TABLE_TRAILER);
					newText.setFormat("Html");
					textref = new TextReference(newText.getTextId(), "Local");
					tFop.setTableTrailerTextReference(textref);
					
					// get text items from columns - we'll process the buttons
					Iterator tfops = tFop.getAllOriginalColumns().iterator();
					if (tfops != null) {
						while (tfops.hasNext()) {
							
							TableFOPColumn tcfop = (TableFOPColumn)tfops.next();
							ButtonFOPConfig buttonConfig = tcfop.getButtonConfig();
							if (buttonConfig != null) {
								
								// button label text
								newText = this.getNewComponentText(tcfop, buttonConfig.getTextId(), TEXTTYPE_BUTTON);
								textref = new TextReference(newText.getTextId(), "Local");
								buttonConfig.setButtonTextReference(textref);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Converts button labels of fields on the page, including button columns of tables.
	 */
	private void convertButtonTexts(Page page) 
		throws FormException, SkipUpgradeException {

		HashMap<Integer, FieldOnPage> fops = page.getFieldsOnPage();
		if (fops != null) {
			
			Iterator initer = fops.values().iterator();
			while(initer.hasNext()) {
				
			FieldOnPage fop = (FieldOnPage)initer.next();
			
				ButtonFOPConfig buttonConfig = fop.getButtonConfig();
				if (buttonConfig != null) {

					// button label text
					ComponentText newText = this.getNewComponentText(fop, buttonConfig.getTextId(), TEXTTYPE_BUTTON);
					TextReference textref = new TextReference(newText.getTextId(), "Local");
					buttonConfig.setButtonTextReference(textref);
				}

				// convertTableFOPTexts, called just before, also visits these column buttons, so
				// each gets a second ComponentText here and its button reference is replaced by
				// the new one.
				if(fop.isTable()) {
					
					TableFOP tFop = (TableFOP)fop;
					
					// get text items from columns - we'll process the buttons
					Iterator tfops = tFop.getAllOriginalColumns().iterator();
					if (tfops != null) {
						while (tfops.hasNext()) {
							
							TableFOPColumn tcfop = (TableFOPColumn)tfops.next();
							buttonConfig = tcfop.getButtonConfig();
							if (buttonConfig != null) {

								// button label text
								ComponentText newText = this.getNewComponentText(tcfop, buttonConfig.getTextId(), TEXTTYPE_BUTTON);
								TextReference textref = new TextReference(newText.getTextId(), "Local");
								buttonConfig.setButtonTextReference(textref);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each group yields three texts, taken from its description, text and bottom text ids.
	 */
	private void convertGroupTexts(Page page) throws FormException, SkipUpgradeException {

		Iterator groups = page.getFieldGroups().values().iterator();
		while (groups.hasNext()) {

			FieldGroup group = (FieldGroup) groups.next();

			// group heading
			ComponentText newText = this.getNewComponentText(group, group.getFieldGroupDescriptionTextId(), TEXTTYPE_GROUP_HEADER);
			newText.setFormat("Html");
			TextReference textref = new TextReference(newText.getTextId(), "Local");
			group.setGroupHeaderTextReference(textref);

			// group info
			newText = this.getNewComponentText(group, group.getFieldGroupTextId(), TEXTTYPE_GROUP_INFO);
			newText.setFormat("Html");
			textref = new TextReference(newText.getTextId(), "Local");
			group.setGroupInfoTextReference(textref);
			
			// group trailer
			newText = this.getNewComponentText(group, group.getFieldGroupBottomTextId(), TEXTTYPE_GROUP_TRAILER);
			newText.setFormat("Html");
			textref = new TextReference(newText.getTextId(), "Local");
			group.setGroupTrailerTextReference(textref);
		}
	}

	/**
	 * Label and info references are built with the field itself as third argument, like page
	 * references and unlike table, group and button references.
	 */
	private void convertFieldText(FormField f) 
		throws FormException, SkipUpgradeException {
		
		// field label
		ComponentText newText = this.getNewComponentText(f, f.displayTextTextId, TEXTTYPE_FIELD_LABEL);
		newText.setFormat("Html");
		TextReference textref = new TextReference(newText.getTextId(), "Local", f);
		f.setFieldLabelTextReference(textref);

		// field info
		newText = this.getNewComponentText(f, f.fieldDescriptionTextId, TEXTTYPE_FIELD_INFO);
		newText.setFormat("Html");
		textref = new TextReference(newText.getTextId(), "Local", f);
		f.setFieldInfoTextReference(textref);
	}
	
	/**
	 * Sets the five page-level references first; the three calls at the end then handle tables,
	 * groups and buttons on the page.
	 */
	private void convertPageTexts(Page page) 
	throws FormException, SkipUpgradeException {


		// page heading
		ComponentText newText = this.getNewComponentText(page, page.pageDescriptionTextId, TEXTTYPE_PAGE_HEADER);
		newText.setFormat("Html");
		TextReference textref = new TextReference(newText.getTextId(), "Local", page);
		page.setPageHeaderTextReference(textref);

		// page info
		newText = this.getNewComponentText(page, page.informationTextId, TEXTTYPE_PAGE_INFO);
		newText.setFormat("Html");
		textref = new TextReference(newText.getTextId(), "Local", page);
		page.setPageInfoTextReference(textref);
		
		// page trailer
		newText = this.getNewComponentText(page, page.bottomInfoTextId, TEXTTYPE_PAGE_TRAILER);
		newText.setFormat("Html");
		textref = new TextReference(newText.getTextId(), "Local", page);
		page.setPageTrailerTextReference(textref);

		// next page
		newText = this.getNewComponentText(page, page.nextPageTextId, TEXTTYPE_PAGE_NEXTPAGE);
		textref = new TextReference(newText.getTextId(), "Local", page);
		page.setNextPageTextReference(textref);
		
		// prev page
		newText = this.getNewComponentText(page, page.prevPageTextId, TEXTTYPE_PAGE_PREVPAGE);
		textref = new TextReference(newText.getTextId(), "Local", page);
		page.setPrevPageTextReference(textref);
		
		// table field on pages
		this.convertTableFOPTexts(page);
		
		// group field on pages
		this.convertGroupTexts(page);

		// button field on pages
		this.convertButtonTexts(page);
	}

	 
	/**
	 * Central step for every text: rejects id 0, fetches the old TextItem, builds its replacement,
	 * optionally logs the mapping and records it for later addition to the manager.
	 */
	protected ComponentText getNewComponentText(AbstractUFSComponent ufsComp, int oldTextItemId, int textType) 
	throws FormException, SkipUpgradeException {

		// Zero means the element has no old text, which stops conversion of the whole component.
		if (oldTextItemId == 0) {
			throw new SkipUpgradeException();
		}

		TextItem oldText = this.getOldTextItem(oldTextItemId);
		
		ComponentText newText = this.buildNewTextFromOld(ufsComp, oldText, textType);
		
		// The type label here is only for the debug line; TableFOP is tested before FieldOnPage so
		// tables read "table" rather than "button".
		if (debug == true) {
			String t;
			if (ufsComp instanceof FormField) t = "field";
			else if (ufsComp instanceof Page) t = "page";
			else if (ufsComp instanceof TableFOP) t = "table";
			else if (ufsComp instanceof FieldOnPage) t = "button";
			else if (ufsComp instanceof FieldGroup) t = "group";
			else t = "??";
			
			log("Debug :  " + t + " " + ufsComp.getName() +
				", type: " + textType +  
				", old: " + oldText.getTextItemId() +
				", new: " + newText.getTextId()
				);
		}
		
		if (newText != null) {
			this.newComponentTexts.add(newText);
		}
		return newText;
	}


	/**
	 * Chooses the new text id by case: a plain component keeps the old id; a linked one keeps it
	 * during import, when no holder row is found, when the source is absent, or when the source
	 * has no matching text; otherwise it becomes prefix plus source text id.
	 */
	private ComponentText buildNewTextFromOld(AbstractUFSComponent ufsComp, TextItem ti, int textType) throws FormException {
		
		ComponentText newText;

		if (ufsComp.isLinkedComponent()) {

			if (calledByImport) {

				// when called from import, just convert the text
				newText = new ComponentText(String.valueOf(ti.getTextItemId()), ufsComp.getContainingComponentHolderId(), null, false);
			}
			else {

				SourceComponentHolder sourceComponentHolder = this.getSourceComponentDetails(ufsComp);
				if (sourceComponentHolder != null) {
					
					/*
					 * If the source of this component cannot be found in the list of components
					 * to be converted, just convert it - it is an orphan
					 */
					if (isMissingComponent(sourceComponentHolder.getSourceComponentId())) {
						newText = new ComponentText(String.valueOf(ti.getTextItemId()), ufsComp.getContainingComponentHolderId(), null, false);
					}
					else {
						
						// Only a source whose ebase_version is 4.0 or above can supply text ids;
						// otherwise this conversion fails with FormException.
						if (!isComponentConverted(sourceComponentHolder.getSourceComponentId())) {
							String msg = "Unable to convert " + 
							this.component.getId() + " to Version 4 format - component " +
							sourceComponentHolder.getSourceComponentId() + 
							" must be converted or imported first";
							log(msg);
							throw new FormException(msg);
						}
						
						String componentPrefix = sourceComponentHolder.getComponentPrefix();
						try {
							String textIdInSourceComponent = this.getTextIdInSourceComponent(sourceComponentHolder, ufsComp, textType);
							// For example, prefix "HDR__" and source text id "123" give
							// "HDR__123", and "123" is also stored as the source text id.
							String newTextId = componentPrefix + textIdInSourceComponent;
							newText = new ComponentText(newTextId, ufsComp.getContainingComponentHolderId(), textIdInSourceComponent, false);
						}
						catch (TextNotFoundException e) {
							// No text row or an empty text id in the source: the old id is used
							// with no source link.
							newText = new ComponentText(String.valueOf(ti.getTextItemId()), ufsComp.getContainingComponentHolderId(), null, false);
						}
					}
				}
				else {
						newText = new ComponentText(String.valueOf(ti.getTextItemId()), ufsComp.getContainingComponentHolderId(), null, false);
				}	
			}
		}
		else {
			// Non-linked elements get a ComponentText holding only the old id.
			newText = new ComponentText(String.valueOf(ti.getTextItemId()));
		}
		
		// get the texts from the old text item
		Iterator iter2 = ti.getLanguageTexts().keySet().iterator();
		
		while (iter2.hasNext()) {
			String lang = (String) iter2.next();
			String text = ti.getTextForLanguage(lang);
			
			// don't add empty texts to content
			if (!StringUtil.isStringNullOrEmpty(text)) {
				LanguageText lt = new LanguageText(lang, text);
				newText.addLanguageText(lt);
			}
		}
		return newText;
	}		
		
	/**
	 * True when the source component is absent: checked against componentsMap if a batch was
	 * given, otherwise by counting rows in ufs_components.
	 */
	private boolean isMissingComponent(String sourceComponentId) throws FormException {
		
		/*
		 * Check the list of components to be processed if there is one, otherwise
		 * check the repository.
		 */ 
		if (componentsMap != null) {
			return componentsMap.containsKey(sourceComponentId) ? false: true;
		}
		else {
			return componentExistsInRepository(sourceComponentId) ? false: true;
		}
	}
	

		/**
		 * Short element kind used only in error messages; TableFOP is tested before FieldOnPage so
		 * tables are reported as "table".
		 */
		private String getElementType(AbstractUFSComponent ufsComp) {
			if (ufsComp instanceof Form) {
				return "form";
			}
			else if (ufsComp instanceof FormField) {
				return "field";				
			}
			else if (ufsComp instanceof Page) {
				return "page";				
			}
			else if (ufsComp instanceof FieldGroup) {
				return "group";				
			}
			else if (ufsComp instanceof TableFOP) {
				return "table";				
			}
			else if (ufsComp instanceof FieldOnPage) {
				return "button";				
			}
			else {
				return "???";
			}
		}

		
	/*
	 * Get the source component id and name prefix for the component, from the
	 * component_holders table.
	 */
	private SourceComponentHolder getSourceComponentDetails(AbstractUFSComponent ufsComp) {
		
		// The holder object's id, when present, overrides the stored holder id.
		int holderId = ufsComp.getContainingComponentHolderId();
		if (ufsComp.getContainingComponentHolder() != null) {
			holderId = ufsComp.getContainingComponentHolder().getId();
		}

		SourceComponentHolder sourceComponentHolder = null;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = GET_SOURCE_COMPONENT_ID_SQL;
		try {
			con = this.proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(sql);
			stmt.setString(1, component.getId() );
			// For example, component id "my_form" gives "my|_form-%", matching both "my_form"
			// itself via the first parameter and ids like "my_form-2" literally.
			stmt.setString(2, StringUtil.replaceAll(component.getId(),"_","|_") + "-%" );
			stmt.setInt(3, holderId);
			rs = stmt.executeQuery(); 
			int count = 0;
			// If several rows match, the last one read wins and a warning with the count is
			// logged.
			while (rs.next()) {
				count++;
				String sourceComponentId = rs.getString("source_component_id");
				String componentPrefix = rs.getString("name_prefix");
				sourceComponentHolder = new SourceComponentHolder(componentPrefix, sourceComponentId);
			}
			// No row: warn once per holder id and return null, which the caller treats as having
			// no source and keeps the old id.
			if (count == 0) {
				if (!this.missingComponentMessages.containsKey(holderId)) {
					this.missingComponentMessages.put(holderId, holderId);
					log("Warning :  Missing component in " + component.getId() + ", with holder id " + holderId);
				}
				return null;
			}
			else {
				if (count > 1) {
					log("Warning :  found " + count + " source components for target component " + component.getId() + ", and holder id " + holderId);
				}
				return sourceComponentHolder;
			}
		}
		catch (SQLException se) {
			String msg = "Error :  Error finding source component for target component " + component.getId() + ", and holder id " + holderId + " - " + se.getMessage();
			this.log(msg);
			return null;
		}
		catch (PersistenceException pe) {
			String msg = "Error :  Error finding source component for target component " + component.getId() + ", and holder id " + holderId + " - " + pe.getMessage();
			this.log(msg);
			return null;
		}
		finally {
			// Each close is wrapped separately so a failing or null resource does not stop the
			// others from closing.
			try { rs.close(); } catch (Exception e) {};
			try { stmt.close(); } catch (Exception e) {};
			try { con.close(); } catch (Exception e) {};		
		}
	}

	/*
	 * For tables and groups, return the page name if it contains '-';
	 * otherwise return the component id.
	 */
	private String getContainingComponentId(AbstractUFSComponent ufsComp) {

		if (ufsComp instanceof FieldGroup || ufsComp instanceof TableFOP) {
			Page page = null;
			if (ufsComp instanceof FieldGroup) page = ((FieldGroup)ufsComp).getPage();
			if (ufsComp instanceof TableFOP) page = ((TableFOP)ufsComp).getPage();

			if (page != null) {
				if (page.getPageName().indexOf('-') >= 0) {
					return page.getPageName();
				}
			}
		}
		return this.component.getId();
	}

	
	/**
	 * Builds the query that fits the element's kind, runs it and returns the first column of the
	 * last row.
	 */
	private String getTextIdInSourceComponent(SourceComponentHolder sourceComponentHolder, AbstractUFSComponent element, int textType) 
	throws TextNotFoundException, FormException {
		
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			con = this.proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			// TableFOP is tested before FieldOnPage, so tables use the table query and other
			// fields on pages the button query.
			if (element instanceof Page) {
				stmt = prepareTextIdStatementForPage(con, (Page)element, sourceComponentHolder, textType);
			}
			
			else if (element instanceof FormField) {
				stmt = prepareTextIdStatementForField(con, (FormField)element, sourceComponentHolder, textType);
			}

			else if (element instanceof TableFOP) {
				stmt = prepareTextIdStatementForTable(con, (TableFOP)element, sourceComponentHolder, textType);
			}
			else if (element instanceof FieldOnPage) {
				stmt = prepareTextIdStatementForButton(con, (FieldOnPage)element, sourceComponentHolder, textType);
			}
			else if (element instanceof FieldGroup) {
				stmt = prepareTextIdStatementForGroup(con, (FieldGroup)element, sourceComponentHolder, textType);
			}

			rs = stmt.executeQuery(); 
			int count = 0;
			String result = null;
			while (rs.next()) {
				count++;
				result = rs.getString(1);
			}
			// No row, or a null or empty id, throws TextNotFoundException, which
			// buildNewTextFromOld turns into use of the old id.
			if (count == 0) {
				throw new TextNotFoundException();
			}
			// Several rows are only logged; the last row's value is still returned.
			if (count > 1) {
				String msg = "Info :  Error - " + count + " records returned while searching for source component text id, component " + 
					sourceComponentHolder.getSourceComponentId() +
					", text type" + textType;
				this.log(msg);
			}
			if (StringUtil.isStringNullOrEmpty(result)) {
				// old text id was null
				throw new TextNotFoundException();
			}
			else {
				// return the text id
				return result;
			}
		}
		catch (SQLException se) {
			String msg = "Error :  Error finding component source object " + this.getElementType(element) + " " + element.getId() + " in component " + sourceComponentHolder.getSourceComponentId() + " - " + se.getMessage();
			this.log(msg);
			throw new FormException(msg);
		}
		catch (PersistenceException pe) {
			String msg = "Error :  Error finding component source object " + this.getElementType(element) + " " + element.getId() + " in component " + sourceComponentHolder.getSourceComponentId() + " - " + pe.getMessage();
			this.log(msg);
			throw new FormException(msg);
		}
		finally {
			try { rs.close(); } catch (Exception e) {};
			try { stmt.close(); } catch (Exception e) {};
			try { con.close(); } catch (Exception e) {};		
		}
	}

	/**
	 * Reads one of five page text columns chosen by textType, matched by source component id and
	 * the page's source page id.
	 */
	private PreparedStatement prepareTextIdStatementForPage(Connection con, Page page, 
			SourceComponentHolder sourceComponentHolder, int textType) throws SQLException {
	
		// A text type outside the five page types leaves col empty, giving "select  from pages",
		// which fails when prepared.
		String col = "";
		switch (textType) {
		
		case TEXTTYPE_PAGE_HEADER:
			col = "textid_pageheader";
			break;
		case TEXTTYPE_PAGE_INFO:
			col = "textid_pageinfo";
			break;
		case TEXTTYPE_PAGE_TRAILER:
			col = "textid_pagetrailer";
			break;
		case TEXTTYPE_PAGE_NEXTPAGE:
			col = "textid_nextpage";
			break;
		case TEXTTYPE_PAGE_PREVPAGE:
			col = "textid_prevpage";
			break;
		}
		// The column name is concatenated rather than bound because SQL parameters cannot name
		// columns; it only ever comes from the fixed case labels.
		String sql = "select " + col + " from pages where form_id = ? and page_id = ?";
		PreparedStatement stmt = con.prepareStatement(sql);
		stmt.setString( 1, sourceComponentHolder.getSourceComponentId());
		stmt.setInt( 2, page.getSourcePageId() );
		return stmt;
	}

	/**
	 * Same pattern as pages, with label and info columns of form_fields keyed by the field's
	 * source field id.
	 */
	private PreparedStatement prepareTextIdStatementForField(Connection con, FormField field, 
			SourceComponentHolder sourceComponentHolder, int textType) throws SQLException {
	
		String col = "";
		switch (textType) {
		
		case TEXTTYPE_FIELD_LABEL:
			col = "textid_fieldlabel";
			break;
		case TEXTTYPE_FIELD_INFO:
			col = "textid_fieldinfo";
			break;
		}
		String sql = "select " + col + " from form_fields where form_id = ? and field_id = ?";
		PreparedStatement stmt = con.prepareStatement(sql);
		stmt.setString( 1, sourceComponentHolder.getSourceComponentId());
		stmt.setInt( 2, field.getSourceFieldId() );
		return stmt;
	}

	
	/**
	 * Finds the table by name rather than id: the table field's name is stripped of the holder
	 * prefix, then matched on ff.field_name within the source component.
	 */
	private PreparedStatement prepareTextIdStatementForTable(Connection con, TableFOP tfop, 
			SourceComponentHolder sourceComponentHolder, int textType) throws SQLException {
		
		String col = "";
		switch (textType) {
		
		case TEXTTYPE_TABLE_HEADER:
			col = "textid_tableheader";
			break;
		case TEXTTYPE_TABLE_INFO:
			col = "textid_tableinfo";
			break;
		case TEXTTYPE_TABLE_TRAILER:
			col = "textid_tabletrailer";
			break;
		}
		
		String tableName = this.getElementNameInSourceComponent(tfop.getTableField().getFieldName(), sourceComponentHolder);
		// The joins tie each field on page to its table row and its form field through the shared
		// form, page and field ids.
		String sql = new StringBuilder().
			append( "select " + col + " from " ).
			append( "field_on_pages fop, " ).
			append( "table_field_on_pages tfop, " ).
			append( "form_fields ff " ).
			append( "where fop.field_on_page_id = tfop.field_on_page_id " ).
			append( "and fop.form_id = tfop.form_id " ).
			append( "and fop.page_id = tfop.page_id " ).
			append( "and fop.form_id = ff.form_id " ).
			append( "and fop.field_id = ff.field_id " ).
			append( "and fop.form_id = ? " ).
			append( "and ff.field_name = ?" ).toString();
		PreparedStatement stmt = con.prepareStatement(sql);
		stmt.setString( 1, sourceComponentHolder.getSourceComponentId());
		stmt.setString( 2, tableName);
		return stmt;
	}

	/**
	 * Buttons ignore textType and always read buttons.text_id.
	 */
	private PreparedStatement prepareTextIdStatementForButton(Connection con, FieldOnPage fop, 
			SourceComponentHolder sourceComponentHolder, int textType) throws SQLException {

		int pageId = 0;
		
		// Pages whose name starts with the holder prefix use their source page id; any other page
		// uses page id 10.
		if (fop.getPage().getPageName().startsWith(sourceComponentHolder.getComponentPrefix())) {
			pageId = fop.getPage().getSourcePageId();
		}
		else {
			pageId = 10; // fall back to page id 10
		}
		
		String sql = "select text_id from buttons where form_id = ? and page_id = ? and field_on_page_id = ? ";
		PreparedStatement stmt = con.prepareStatement(sql);
		stmt.setString( 1, sourceComponentHolder.getSourceComponentId());
		stmt.setInt( 2, pageId);
		stmt.setInt( 3, fop.getSourceFieldOnPageId());
		return stmt;
	}

	/**
	 * Group text column comes from textType; the page id follows the same prefix rule as buttons.
	 */
	private PreparedStatement prepareTextIdStatementForGroup(Connection con, FieldGroup group, 
			SourceComponentHolder sourceComponentHolder, int textType) throws SQLException {

		String col = "";
		switch (textType) {
		
		case TEXTTYPE_GROUP_HEADER:
			col = "textid_groupheader";
			break;
		case TEXTTYPE_GROUP_INFO:
			col = "textid_groupinfo";
			break;
		case TEXTTYPE_GROUP_TRAILER:
			col = "textid_grouptrailer";
			break;
		}

		int pageId = 0;
		
		if (group.getPage().getPageName().startsWith(sourceComponentHolder.getComponentPrefix())) {
			pageId = group.getPage().getSourcePageId();
		}
		else {
			pageId = 10; // fall back to page id 10
		}

		// The group id is stripped of the holder prefix before being bound as field_group_id.
		String groupName = this.getElementNameInSourceComponent(group.getFieldGroupId(), sourceComponentHolder);
		String sql = new StringBuilder().
			append( "select " + col + " from " ).
			append( "page_field_groups " ).
			append( "where form_id = ? " ).
			append( "and page_id = ? " ).
			append( "and field_group_id = ? " ).toString();
		PreparedStatement stmt = con.prepareStatement(sql);
		stmt.setString( 1, sourceComponentHolder.getSourceComponentId());
		stmt.setInt( 2, pageId);
		stmt.setString( 3, groupName);
		return stmt;
	}
	
	/**
	 * For example, prefix "abc__" turns "abc__TABLE1" into "TABLE1"; a name without that prefix is
	 * returned unchanged.
	 */
	private String getElementNameInSourceComponent(String name, SourceComponentHolder sourceComponentHolder) {

		String componentPrefix = sourceComponentHolder.getComponentPrefix();
		
		if (name.startsWith(componentPrefix)) {
			return name.substring(componentPrefix.length());
		}
		else {
			return name;
		}
	}

	/**
	 * Returns everything up to and including the last "__", e.g. "abc__def__x" gives "abc__def__";
	 * null, empty or no "__" gives "".
	 */
	private String getComponentPrefixFromName(String name) {

		if (StringUtil.isStringNullOrEmpty(name)) {return "";}
		int i = name.lastIndexOf("__");
		if (i == -1) return "";
		return name.substring(0, i + "__".length());
	}
	
	/**
	 * Returns null when the id is not in oldComponentTexts.
	 */
	private TextItem getOldTextItem(int textId) {

		Integer tNum = new Integer(textId);
		return oldComponentTexts.get(tNum);
	}
	

	/**
	 * Log a message - use the logger passed in the constructor if there is one,
	 * otherwise write the message to standard output.
	 * 
	 * @param message the message to log.
	 */
	private void log(String message) {
			
		if (this.logger != null) {
			logger.log(message);
		}
		
		else {	    
			Date date = new Date();
			// The first 19 characters of Date.toString() cover weekday, month, day and time; the
			// message follows with no separator.
			String ts = date.toString().substring(0, 19);
			System.out.println(ts + message);
		}
	}
	
	/**
	 * Pairs the name prefix and source component id read from one component_holders row.
	 */
	private class SourceComponentHolder {
		
		private String componentPrefix;
		private String sourceComponentId;
		
		public SourceComponentHolder(String componentPrefix,
				String sourceComponentId) {
			super();
			this.componentPrefix = componentPrefix;
			this.sourceComponentId = sourceComponentId;
		}

		public String getComponentPrefix() {
			return componentPrefix;
		}

		public void setComponentPrefix(String componentPrefix) {
			this.componentPrefix = componentPrefix;
		}

		public String getSourceComponentId() {
			return sourceComponentId;
		}

		public void setSourceComponentId(String sourceComponentId) {
			this.sourceComponentId = sourceComponentId;
		}		
	}

	
	/**
	 * count(*) returns one row, so count ends as that row's value and any value above zero means
	 * the component exists.
	 */
	private boolean componentExistsInRepository(String componentId) throws FormException {

		
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = "select count(*) counter from ufs_components where component_id = ?";
		try {
			con = this.proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(sql);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery(); 
			int count = 0;
			while (rs.next()) {
				count = rs.getInt("counter");
			}
			return count > 0;
		}
		catch (SQLException se) {
			String msg = "Error :  Error finding component " + componentId + " - " + se.getMessage();
			this.log(msg);
			throw new FormException(msg);
		}
		catch (PersistenceException pe) {
			String msg = "Error :  Error finding component " + componentId + " - " + pe.getMessage();
			this.log(msg);
			throw new FormException(msg);
		}
		finally {
			try { rs.close(); } catch (Exception e) {};
			try { stmt.close(); } catch (Exception e) {};
			try { con.close(); } catch (Exception e) {};		
		}
	}

	/**
	 * Unlike getSourceComponentDetails, database failures here become FormException and stop
	 * conversion.
	 */
	private boolean isComponentConverted(String componentId) throws FormException {
		
		/*
		 * A component is marked as converted if the ebase_version column is set to 4.0 or
		 * greater.
		 * Return false in all other cases - missing component id, null or empty version etc..
		 */
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String sql = "select ebase_version from ufs_components where component_id = ?";
		try {
			con = this.proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(sql);
			stmt.setString(1, componentId);
			rs = stmt.executeQuery(); 
			String version = null;
			// Several rows would leave the last version read; no row leaves null and so returns
			// false.
			while (rs.next()) {
				version = rs.getString("ebase_version");
			}
			if (StringUtil.isStringNullOrEmpty(version)) {
				return false;
			}
			// A plain string comparison: "3.4.0" gives false, "4.0" and "4.0.2" give true.
			return version.compareTo("4.0") >= 0;
		}
		catch (SQLException se) {
			String msg = "Error :  Error finding component " + componentId + " - " + se.getMessage();
			this.log(msg);
			throw new FormException(msg);
		}
		catch (PersistenceException pe) {
			String msg = "Error :  Error finding component " + componentId + " - " + pe.getMessage();
			this.log(msg);
			throw new FormException(msg);
		}
		finally {
			try { rs.close(); } catch (Exception e) {};
			try { stmt.close(); } catch (Exception e) {};
			try { con.close(); } catch (Exception e) {};		
		}
	}
}
