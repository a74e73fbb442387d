/*
 * Converts a Page to and from the XML tree held by a TransportProcessor, and uses that round trip
 * to copy a page. exportItem writes one page element holding scalar values, a controls child
 * parsed from the serialized page contents, five text-reference wrappers, local component holders,
 * style sheets and client scripts, moving the processor's cursor down into and back out of each
 * nested element. importItem reads the same layout back and also accepts older layouts: a fieldId
 * attribute in place of a fieldOnPageId, field groups stored per page, and events kept in separate
 * elements that are handed to the root component's event supporter. Fields on page, buttons and
 * holders are resolved through the page's root component, and holders are version-checked against
 * components fetched through the servlet context proxy unless the selection item turns the check
 * off. shallowCloneForCopy exports a page into a scratch processor and imports it into a new Page.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.AnnotatedEventsSupporter;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentVersionException;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FieldGroup;
import com.evvalio.ufs.kernel.FieldOnPage;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.MissingComponentException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StyleSheet;
import com.evvalio.ufs.kernel.TableFOP;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.Version;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.upgrade.v400.PageContentsConversion;
import com.evvalio.xml.XMLException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Encapsulates methods for exporting and importing page data
 * in XML format through a TransportProcessor.
 */
public class PageMigration
{    
    protected static final Logger log = 
        Logger.getLogger(PageMigration.class);
    /**
     * Element names must match between the export and import paths; firstFieldId, the three event
     * elements without the Id suffix, fieldGroups and buttons are only ever read here, never
     * written.
     */
    public static final String ELEMENT_PAGE = "page";
    private static final String ELEMENT_PAGEID = "pageId";
    private static final String ELEMENT_PAGENAME = "pageName";
    private static final String ELEMENT_PAGEDESCRIPTIONTEXTID = "pageDescriptionTextId";
    private static final String ELEMENT_INFORMATIONTEXTID = "informationTextId";
    private static final String ELEMENT_BOTTOMINFOTEXTID = "bottomInfoTextId";
    private static final String ELEMENT_NEXTPAGEID = "nextPageId";
    private static final String ELEMENT_FIRSTFIELDID = "firstFieldId";
    private static final String ELEMENT_FIRSTFIELDONPAGEID = "firstFieldOnPageId";
    private static final String ELEMENT_BEFOREPAGEEVENT = "beforePageEvent";
    private static final String ELEMENT_BEFOREPAGEEVENTID = "beforePageEventId";
    private static final String ELEMENT_AFTERPAGEEVENT = "afterPageEvent";
    private static final String ELEMENT_AFTERPAGEEVENTID = "afterPageEventId";
    private static final String ELEMENT_PREVIOUSPAGEEVENT = "previousPageEvent";
    private static final String ELEMENT_PREVIOUSPAGEEVENTID = "previousPageEventId";
    private static final String ELEMENT_NEXTPAGEASIMAGE = "nextPageAsImage";
    private static final String ELEMENT_PREVPAGEASIMAGE = "prevPageAsImage";
    private static final String ELEMENT_NEXTPAGETEXTID = "nextPageTextId";
    private static final String ELEMENT_PREVPAGETEXTID = "prevPageTextId";
    private static final String ELEMENT_FIELDSONPAGE = "fieldsOnPage";
    private static final String ELEMENT_BUTTONS = "buttons";
    private static final String ELEMENT_TEMPLATESHEETID = "templateSheetId";
    private static final String ELEMENT_FIELDGROUPS = "fieldGroups";
    private static final String ELEMENT_HOLDERS = "holders";
    private static final String ELEMENT_FIELD_LABEL_WIDTH = "fieldLabelWidth";
    private static final String ELEMENT_FIELD_ELEMENT_WIDTH = "fieldElementWidth";
    private static final String ELEMENT_HELP_WIDTH = "helpWidth";
	private static final String ELEMENT_OVERRIDE_TEMPLATE_WIDTHS =
		"overrideTemplateWidths";
	private static final String ELEMENT_WIDTH_TYPE = "widthType";
	private static final String ELEMENT_SOURCEPAGEID = "sourcePageId";
	private static final String ELEMENT_TEXTREF_PAGEHEADER = "pageHeaderTextReference";
	private static final String ELEMENT_TEXTREF_PAGEINFO = "pageInfoTextReference";
	private static final String ELEMENT_TEXTREF_PAGETRAILER = "pageTrailerTextReference";
	private static final String ELEMENT_TEXTREF_NEXTPAGE = "nextPageTextReference";
	private static final String ELEMENT_TEXTREF_PREVPAGE = "previousPageTextReference";
	private static final String ELEMENT_CONTROLS = "controls";
	private static final String ELEMENT_PAGE_STYLE_SHEETS = "page_style_sheets";
	private static final String ELEMENT_PAGE_CLIENT_SCRIPTS = "page_client_scripts";

    // Exports this object
    public static void exportItem(Page page, TransportProcessor tp)
        throws FormException
    {
    	// Attributes
        tp.addNewElementAndRename(ELEMENT_PAGE, ELEMENT_PAGEID, Integer.toString(page.getPageId()), true);
        // The page id was just written as an attribute of the new page element, and the
        // component-level data goes inside that same element before any page-specific children.
        ComponentMigration.exportComponent(page, tp);

        // page elements
        tp.addNewElement(ELEMENT_PAGENAME, page.getPageName());
        // Text ids are written as decimal strings; on import each one is parsed back only when the
        // element is present and non-empty, so a missing one keeps the page's current value.
        tp.addNewElement(ELEMENT_PAGEDESCRIPTIONTEXTID, 
            Integer.toString(page.pageDescriptionTextId));
		tp.addNewElement(ELEMENT_INFORMATIONTEXTID, 
			Integer.toString(page.informationTextId));
		tp.addNewElement(ELEMENT_BOTTOMINFOTEXTID, 
			Integer.toString(page.bottomInfoTextId));
        tp.addNewElement(ELEMENT_NEXTPAGEID, Integer.toString(page.getNextPageId()));
        tp.addNewElement(ELEMENT_FIRSTFIELDONPAGEID, 
            Integer.toString(page.firstFieldOnPageId));
        // The before and after event ids are read back as required elements, but the previous-page
        // event id is read as optional.
        tp.addNewElement(ELEMENT_BEFOREPAGEEVENTID, page.getBeforePageEventId());
        tp.addNewElement(ELEMENT_AFTERPAGEEVENTID, page.getAfterPageEventId());
        tp.addNewElement(ELEMENT_PREVIOUSPAGEEVENTID, page.getPreviousPageEventId());
        // Booleans are stored as Y or N; on import any value other than exactly Y becomes false.
        tp.addNewElement(ELEMENT_NEXTPAGEASIMAGE, 
        	page.isNextPageAsImage() ? "Y" : "N");
        tp.addNewElement(ELEMENT_PREVPAGEASIMAGE, 
        	page.isPrevPageAsImage() ? "Y" : "N");
        tp.addNewElement(ELEMENT_NEXTPAGETEXTID, 
            Integer.toString(page.nextPageTextId));
        tp.addNewElement(ELEMENT_PREVPAGETEXTID, 
            Integer.toString(page.prevPageTextId));
        tp.addNewElement(ELEMENT_OVERRIDE_TEMPLATE_WIDTHS,
            page.isOverrideTemplateWidths()? "Y" : "N");
        // The four width values are written only when the override flag is set; import reads each
        // one as optional and passes null to the setter when it is absent.
        if(page.overrideTemplateWidths)
        {
	        tp.addNewElement(ELEMENT_FIELD_LABEL_WIDTH, page.labelWidth);
	        tp.addNewElement(ELEMENT_FIELD_ELEMENT_WIDTH, page.fieldWidth);
			tp.addNewElement(ELEMENT_HELP_WIDTH, page.helpWidth);
	        tp.addNewElement(ELEMENT_WIDTH_TYPE, page.widthType);
        }
		
        // Nothing is added inside fieldsOnPage before the cursor moves back up, yet import
        // requires this element and builds one field on page per child it finds.
        tp.addNewElement(ELEMENT_FIELDSONPAGE, true);
        
        tp.moveUpOneLevel();

        // Controls
        tp.addNewElement(ELEMENT_CONTROLS, true);
        // When the page has no root control, the controls element is left empty, and import then
        // skips it because it has no children.
        exportControls(page, tp);
        tp.moveUpOneLevel();
        
		// Each text reference writes its content inside its own wrapper element, and the cursor
		// returns to the page element before the next wrapper is added; import treats each wrapper
		// as optional.
		tp.addNewElementAndRename(ELEMENT_TEXTREF_PAGEHEADER, true);
		page.getPageHeaderTextReference().exportItem(tp);
		tp.moveUpOneLevel(ELEMENT_TEXTREF_PAGEHEADER);
		
		tp.addNewElementAndRename(ELEMENT_TEXTREF_PAGEINFO, true);
		page.getPageInfoTextReference().exportItem(tp);
		tp.moveUpOneLevel(ELEMENT_TEXTREF_PAGEINFO);
		
		tp.addNewElementAndRename(ELEMENT_TEXTREF_PAGETRAILER, true);
		page.getPageTrailerTextReference().exportItem(tp);
		tp.moveUpOneLevel(ELEMENT_TEXTREF_PAGETRAILER);
		
		tp.addNewElementAndRename(ELEMENT_TEXTREF_NEXTPAGE, true);
		page.getNextPageTextReference().exportItem(tp);
		tp.moveUpOneLevel(ELEMENT_TEXTREF_NEXTPAGE);
		
		tp.addNewElementAndRename(ELEMENT_TEXTREF_PREVPAGE, true);
		page.getPrevPageTextReference().exportItem(tp);
		tp.moveUpOneLevel(ELEMENT_TEXTREF_PREVPAGE);
		
		// Both values are read back as optional and applied only when present, so pages exported
		// without them keep their defaults.
		tp.addNewElement(ELEMENT_SOURCEPAGEID, Integer.toString(page.getSourcePageId()));
		
		tp.addNewElement(ELEMENT_TEMPLATESHEETID, page.templateSheetId);
		
        // Only the page's local holders are written; import rebuilds them only when the page has a
        // root component.
        tp.addNewElement(ELEMENT_HOLDERS, true);
        for (ComponentHolder holder : page.getLocalComponentHolders().values())
            holder.exportItem(tp);
		tp.moveUpOneLevel();
		
		// Page Style sheets
		tp.addNewElement(ELEMENT_PAGE_STYLE_SHEETS, true);
		// Each sheet is written by PageStyleSheetMigration, and import reads the children back as
		// page_style_sheet elements.
		for (StyleSheet style : page.getStyleSheets())
		{
			PageStyleSheetMigration.exportItem(tp, style);
		}
		tp.moveUpOneLevel();
		
		// Client Scripts
		tp.addNewElement(ELEMENT_PAGE_CLIENT_SCRIPTS, true);
		// Each script is written by PageClientScriptMigration, and import reads the children back
		// as page_client_script elements.
		for (ClientScript clientScript : page.getClientScripts())
		{
			PageClientScriptMigration.exportItem(tp, clientScript);
		}
		tp.moveUpOneLevel();

        // Closes the page element opened at the start of this method, leaving the cursor where the
        // caller had it.
        tp.moveUpOneLevel(ELEMENT_PAGE);        
    }
    
    /**
     * Serializes the page contents to XML text, parses that text with JDOM, and detaches the root,
     * because a JDOM element can belong to only one document; the root then becomes the child of
     * the controls element. importControls reverses this by turning the first child back into a
     * string.
     */
    private static void exportControls(Page page, TransportProcessor tp)
		throws FormException
	{
		if (page.getRootControl() == null)
			return;

		try 
		{
			String pageContent = page.serializePageContents();
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(new StringReader(pageContent));
			Element root = doc.detachRootElement();
			tp.addNewElement(root);
		} 
		catch (JDOMException e) 
		{
			// Parse and read failures are both logged with the page name and the cause, then
			// rethrown as FormException, so the whole export stops.
			String m = "Error exporting controls for page " 
						+ page.getPageName()
						+ " - " 
						+ e.getMessage();
			ELogger.log(Level.ERROR, m, false);
			e.printStackTrace();

			throw new FormException(m);
		} 
		catch (IOException e) 
		{
			String m = "Error exporting controls for page " 
						+ page.getPageName()
						+ " - " 
						+ e.getMessage();
			ELogger.log(Level.ERROR, m, false);
			e.printStackTrace();

			throw new FormException(m);
		}
	}

    
    // Imports this object from the transport processor
    public static void importItem(Page page, TransportProcessor tp, 
	    IUFSServletContextProxy proxy, TransportSelectionItem tsItem)
        throws FormException
    {
        // The page id attribute, page name and next page id are required; a missing element raises
        // FormException from the processor, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        page.setPageId(Integer.parseInt(tp.getValueOfAttribute(ELEMENT_PAGEID)));
        page.setPageName(tp.getValueOfElement(ELEMENT_PAGENAME));
        page.setNextPageId(Integer.parseInt(tp.getValueOfElement(ELEMENT_NEXTPAGEID)));
        // The newer firstFieldOnPageId element is preferred and firstFieldId is the fallback; when
        // neither is present the page keeps its current value.
        String val = tp.getValueOfOptionalElement(ELEMENT_FIRSTFIELDONPAGEID);
        if (val == null)
            val = tp.getValueOfOptionalElement(ELEMENT_FIRSTFIELDID);
        if (val != null)
            page.firstFieldOnPageId = Integer.parseInt(val);
         
        // The root component has to be known before the events are read, since the old-style event
        // elements are imported only when it exists. In that case the page's event supporter is
        // cast to AnnotatedEventsSupporter.
        StandaloneUFSComponent rootComponent = null;
		AnnotatedEventsSupporter annotatedEventsSupporter = null;
        // The following sections are for upgrading pre v4 forms
        // get the root component from the page
        rootComponent = page.getRootComponent();
        if (rootComponent != null)
        	annotatedEventsSupporter = 
        		(AnnotatedEventsSupporter)page.getEventSupporter();

		page.setBeforePageEventId(tp.getValueOfElement(ELEMENT_BEFOREPAGEEVENTID));
		// if the rootComponent is null leave the events in the 
		// <beforePageEvent> elements
		if (rootComponent != null)
			StandaloneUFSComponentMigration.importPreV4Event(tp, ELEMENT_BEFOREPAGEEVENT, 
				'B', annotatedEventsSupporter);

        page.setAfterPageEventId(tp.getValueOfElement(ELEMENT_AFTERPAGEEVENTID));
		// if the rootComponent is null leave the events in the 
		// <afterPageEvent> elements
		if (rootComponent != null)
			StandaloneUFSComponentMigration.importPreV4Event(tp, ELEMENT_AFTERPAGEEVENT, 
				'A', annotatedEventsSupporter);

        // Each event kind passes its own one-letter code to importPreV4Event together with the
        // element name that holds it.
        page.setPreviousPageEventId(
			tp.getValueOfOptionalElement(ELEMENT_PREVIOUSPAGEEVENTID));
		// if the rootComponent is null leave the events in the 
		// <previousPageEvent> elements
		if (rootComponent != null)
			StandaloneUFSComponentMigration.importPreV4Event(tp, ELEMENT_PREVIOUSPAGEEVENT, 
				'V', annotatedEventsSupporter);

        page.setNextPageAsImage(
        	tp.getValueOfElement(ELEMENT_NEXTPAGEASIMAGE).equals("Y"));

        page.setPrevPageAsImage(
        	tp.getValueOfElement(ELEMENT_PREVPAGEASIMAGE).equals("Y"));

		// The override is true only for the exact value Y, so a missing element counts as N.
		String override = 
			tp.getValueOfOptionalElement(ELEMENT_OVERRIDE_TEMPLATE_WIDTHS);		
        page.setOverrideTemplateWidths(override != null
                && override.equals("Y"));
        page.setLabelWidth(
			tp.getValueOfOptionalElement(ELEMENT_FIELD_LABEL_WIDTH));
        page.setFieldWidth(
			tp.getValueOfOptionalElement(ELEMENT_FIELD_ELEMENT_WIDTH));
		page.setHelpWidth(
			tp.getValueOfOptionalElement(ELEMENT_HELP_WIDTH));
        page.setWidthType(
            tp.getValueOfOptionalElement(ELEMENT_WIDTH_TYPE));

        // Example: an export that has pageDescriptionTextId 17 but no bottomInfoTextId sets the
        // description id to 17 and leaves the bottom info id as it was.
        String optVal = tp.getValueOfOptionalElement(ELEMENT_PAGEDESCRIPTIONTEXTID);
        if (!StringUtil.isStringNullOrEmpty(optVal))
            page.pageDescriptionTextId = Integer.parseInt(optVal);
		optVal = tp.getValueOfOptionalElement(ELEMENT_INFORMATIONTEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal))
			page.informationTextId = Integer.parseInt(optVal);

		optVal = tp.getValueOfOptionalElement(ELEMENT_BOTTOMINFOTEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal))
			page.bottomInfoTextId = Integer.parseInt(optVal);

		optVal = tp.getValueOfOptionalElement(ELEMENT_NEXTPAGETEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal))
			page.nextPageTextId = Integer.parseInt(optVal);
		optVal = tp.getValueOfOptionalElement(ELEMENT_PREVPAGETEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal))
			page.prevPageTextId = Integer.parseInt(optVal);

		// Each text reference present in the export replaces the page's reference with a new
		// TextReference owned by this page, and that reference then reads its own content.
		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_PAGEHEADER))
		{
			page.setPageHeaderTextReference(new TextReference(page));
			page.getPageHeaderTextReference().importItem(tp);
			tp.moveUpOneLevel();
		}
		
		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_PAGEINFO))
		{
			page.setPageInfoTextReference(new TextReference(page));
			page.getPageInfoTextReference().importItem(tp);
			tp.moveUpOneLevel();
		}
		
		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_PAGETRAILER))
		{
			page.setPageTrailerTextReference(new TextReference(page));
			page.getPageTrailerTextReference().importItem(tp);
			tp.moveUpOneLevel();
		}

		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_NEXTPAGE))
		{
			page.setNextPageTextReference(new TextReference(page));
			page.getNextPageTextReference().importItem(tp);
			tp.moveUpOneLevel();
		}
		
		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_PREVPAGE))
		{
			page.setPrevPageTextReference(new TextReference(page));
			page.getPrevPageTextReference().importItem(tp);
			tp.moveUpOneLevel();
		}

        // if not at form level, then this is a pre v4 form, so get
        // fieldgroups before the fops
        if (!tp.isFieldGroupsAtFormLevel())
            importPageFieldGroups(page, tp, tsItem);

        // fieldsOnPage is required here, and the loop runs once per child. Each pass must end with
        // moveUpOneLevel so the next child is entered from fieldsOnPage.
        tp.moveToChild(ELEMENT_FIELDSONPAGE);
        
        int fopCount = tp.getChildrenCount();
        // Get any FieldGroupIds
        Vector fldGrpIds = new Vector(20);
        for (int i = 0; i < fopCount; i++)
        {
            tp.moveToChildAndRename(FieldOnPage.ELEMENT_FIELDONPAGE);
			// get fieldonpageId and fieldId and get field object
            // (older exports have fieldId as the attribute)
            int fieldOnPageId = -1;
			int fieldId = -1;
            // The current layout has a fieldOnPageId attribute and a fieldId element. If either
            // lookup throws, the older layout is assumed, and its fieldId attribute serves as both
            // ids; for example, fieldId="12" gives field id 12 and field on page id 12.
            try
			{
				fieldOnPageId = 
					Integer.parseInt(tp.getValueOfAttribute(FieldOnPage.ELEMENT_FIELDONPAGEID));
				fieldId = Integer.parseInt(tp.getValueOfElement(FieldOnPage.ELEMENT_FIELDID));
			}
			catch (FormException fe)
			{
                fieldId = Integer.parseInt
                    (tp.getValueOfAttribute(FieldOnPage.ELEMENT_FIELDID));
				// fieldOnPageId is set to fieldId
                fieldOnPageId = fieldId;
			}
        
			// Create FieldOnPage instance
			FieldOnPage fop;
			// A display type of TABLE builds a TableFOP with the field cast to TableField; every
			// other display type builds a plain FieldOnPage.
			String displayType = rootComponent.getField(fieldId).getDisplayType();
			if (displayType.equals("TABLE"))
			{
				fop = new TableFOP(fieldOnPageId, 
									(TableField)rootComponent.getField(fieldId), 
									page);
			}
			else
				fop = new FieldOnPage(fieldOnPageId, 
									  page, 
									  rootComponent.getField(fieldId));
			// do import
			fop.importItem(tp, null, tsItem);
            // add it to collections
            page.addFieldOnPageToLists(fop);
            // if field groups are at form level, collect the field group ids
            // used on this page
            if (tp.isFieldGroupsAtFormLevel())
            {   
                // Null group ids and ids already collected are skipped, so each group is attached
                // to the page only once.
                String flgGrpId = fop.getFieldGroupId();
                if (flgGrpId != null && !fldGrpIds.contains(flgGrpId))
                   fldGrpIds.add(flgGrpId);
            }

            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();
        
        // if at form level this is a v4 form
        if (tp.isFieldGroupsAtFormLevel())
        {
            // Each collected id is resolved through the processor, re-parented to this page and
            // stored in its field groups, so only groups used by at least one field on this page
            // get attached.
            Enumeration e = fldGrpIds.elements();
            while (e.hasMoreElements())
            {            
                String fieldGroupId = (String)e.nextElement();
                FieldGroup fg = tp.getFieldGroup(fieldGroupId);
                fg.setPage(page); 

                page.getFieldGroups().put(fieldGroupId, fg);
            }
        }
        fldGrpIds = null;

		// Buttons are optional and use the same id fallback as fields on page, but they always
		// become plain FieldOnPage instances.
		if (tp.childExists(ELEMENT_BUTTONS))
		{
			tp.moveToChild(ELEMENT_BUTTONS);
			fopCount = tp.getChildrenCount();
			for (int i = 0; i < fopCount; i++)
			{
				tp.moveToChildAndRename(FieldOnPage.ELEMENT_BUTTON);
				// Create FieldOnPage instance (older exports have fieldId
				// as the attribute)
				int fieldOnPageId = -1;
				int fieldId = -1;
				try
				{
					fieldOnPageId = Integer.parseInt(tp.getValueOfAttribute(FieldOnPage.ELEMENT_FIELDONPAGEID));
					fieldId = Integer.parseInt(tp.getValueOfElement(FieldOnPage.ELEMENT_FIELDID));
				}
				catch (FormException fe)
				{
					fieldId = Integer.parseInt(tp.getValueOfAttribute(FieldOnPage.ELEMENT_FIELDID));
					fieldOnPageId = fieldId;
				}
				FieldOnPage btn = new FieldOnPage(fieldOnPageId, 
										  page, 
										  rootComponent.getField(fieldId));
				btn.importItem(tp, null, tsItem);
				page.addFieldOnPageToLists(btn);
		
				tp.moveUpOneLevel();
			}
			tp.moveUpOneLevel();
		}
        
        // The component-level data is read after the fields and buttons, mirroring its place in
        // the export.
        ComponentMigration.importComponent(page, tp);

		// Load the holders for this page
        if (tp.moveToOptionalChild(ELEMENT_HOLDERS))
        {
			if (rootComponent != null)
			{
				// The child count is read again on each pass, while the cursor is back on holders;
				// when there is no root component the holders are skipped but the cursor still
				// leaves the element.
				for (int i = 0; i < tp.getChildrenCount(); i++)
				{
					tp.moveToChildAndRename("holder");
					ComponentHolder holder = new ComponentHolder(page);
					holder.importItem(tp);
					// The insert point id is turned into an Integer key into the fields-on-page
					// map, which only works because fields and buttons were imported above.
					if (page.getFieldsOnPage() != null
						&& !StringUtil.isStringNullOrEmpty(holder.getInsertPointId()))
					{
						FieldOnPage fop = page.getFieldsOnPage().get(StringUtil.asInteger(holder.getInsertPointId()));
						holder.setInsertPoint(fop);
					}
					// Check the version of the component unless the
					// version check has been disabled for this import
					if (!tsItem.isIgnoreComponentVersions())
						validateHolder(page, holder, proxy, tp);
					else
					{
						tp.log("Warning: component version check has been disabled for the import of form/component " + rootComponent.getId());
					}
					// Holders are stored under their own id, boxed as an Integer.
					page.getLocalComponentHolders().put(
						new Integer(holder.getId()), holder);
							
					tp.moveUpOneLevel();
				}
			}
			tp.moveUpOneLevel();
		}

		optVal = tp.getValueOfOptionalElement(ELEMENT_TEMPLATESHEETID);
		if (optVal != null)
			page.setTemplateSheetId(optVal);
			
		optVal = tp.getValueOfOptionalElement(ELEMENT_SOURCEPAGEID);
		if (optVal != null)
			page.setSourcePageId(Integer.parseInt(optVal));
		
		// Controls, style sheets and client scripts come last. The two list imports always give
		// the page a new list, which stays empty when the export has no such element.
		importControls(page, tp);

		// Page Style sheet
		importPageStyleSheets(page, tp);
		
		// Page Client Scripts
		importClientScripts(page, tp);

    }
    
	// Import the page style sheets
	private static void importPageStyleSheets(Page page, TransportProcessor tp)
		throws FormException
	{
		// The page receives a new empty list before the optional element is checked, so a missing
		// element leaves it with no style sheets.
		ArrayList<StyleSheet> styleSheets = new ArrayList<StyleSheet>();
		page.setStyleSheets(styleSheets);
		
		if (tp.moveToOptionalChild(ELEMENT_PAGE_STYLE_SHEETS))
		{
			int styleSheetCount = tp.getChildrenCount();
			for (int i = 0; i < styleSheetCount; i++)
			{
				tp.moveToChildAndRename("page_style_sheet");
				StyleSheet pss = PageStyleSheetMigration.importItem(tp);
				tp.moveUpOneLevel();
				styleSheets.add(pss);
			}
			tp.moveUpOneLevel();
		}
	}
	
	// Import the page client scripts
	private static void importClientScripts(Page page, TransportProcessor tp)
		throws FormException
	{
		// As with style sheets, the page always receives a new list, which stays empty when the
		// export has no client script element.
		ArrayList<ClientScript> clientScripts = new ArrayList<ClientScript>();
		page.setClientScripts(clientScripts);
		
		if (tp.moveToOptionalChild(ELEMENT_PAGE_CLIENT_SCRIPTS))
		{
			int scritpCount = tp.getChildrenCount();
			for (int i = 0; i < scritpCount; i++)
			{
				tp.moveToChildAndRename("page_client_script");
				ClientScript pss = PageClientScriptMigration.importItem(tp);
				tp.moveUpOneLevel();
				clientScripts.add(pss);
			}
			tp.moveUpOneLevel();
		}
	}

	/**
	 * Only the first child of controls is used. It is written back to a string, passed through any
	 * release-specific conversion, and stored as the page contents; an empty controls element
	 * leaves the contents unchanged.
	 */
	private static void importControls(Page page, TransportProcessor tp)
		throws FormException
	{
		if (tp.moveToOptionalChild(ELEMENT_CONTROLS))
		{
			Element controlElement = tp.getCurrentElement();
			List children = controlElement.getChildren();
			if (children != null && children.size() > 0)
			{
				Element controlRootElement = (Element)children.get(0);
				XMLOutputter outputter = new XMLOutputter();
				String controlContent = outputter.outputString(controlRootElement);
				
				controlContent = performPostImportConversions(tp, controlContent);
				page.setPageContents(controlContent);
			}
			tp.moveUpOneLevel();
		}
	}

	/**
	 * Release strings are compared as text, not as numbers. For example, "4.0.2" sorts after "4.0"
	 * and before "4.1", so it is converted, while "4.0" (equal) and "4.1" are not. When no release
	 * is recorded, no conversion happens.
	 */
	private static String performPostImportConversions(
		TransportProcessor tp, String controlContent)
	{
		// Perform any conversions necessary on page contents for exports
		// from releases after 4.0 and before 4.1
		if (!StringUtil.isStringNullOrEmpty(tp.getUFSRelease())
			&& tp.getUFSRelease().compareTo("4.0") > 0
			&& tp.getUFSRelease().compareTo("4.1") < 0)
		{
			try
			{
				return PageContentsConversion.convertPageContents(controlContent);
			}
			catch(XMLException xmle)
			{
				// A failed conversion is logged and the unconverted content is returned, so the
				// import carries on.
				tp.log("Error converting page contents: " + xmle.getMessage());
				return controlContent;
			}
		}
		else
			return controlContent;
	}

	// Checks that the holder's source component exists and is not older
	// than the component version the holder requires
	private static void validateHolder(Page page, ComponentHolder holder,
		IUFSServletContextProxy proxy, TransportProcessor tp)
		throws FormException
	{
		// An unknown source id is logged and raised as MissingComponentException naming the root
		// component. A null lookup result skips the version check entirely.
		String sourceComponentId = holder.getSourceComponentId();
		StandaloneUFSComponent component ;
		try 
		{
			component = proxy.getElementFactory().getComponent(sourceComponentId);
		} 
		catch (EntityNotFoundException nfe) 
		{
			tp.log("Warning: source component " + sourceComponentId + " required by form/component  " + page.getRootComponent().getId() + " is missing");
			
			throw new MissingComponentException(sourceComponentId, page.getRootComponent().getId());
		}
		
		if (component != null)
		{
			Version sourceVersion = component.getVersion();

			// If the existing source component is older than the version the holder needs, a
			// ComponentVersionException is logged and thrown, which stops the rest of this page
			// import.
			if (sourceVersion.isOlderThan(holder.getComponentVersion()))
			{
				String containingComponentId = holder.getContainerComponentId();
				int index = containingComponentId.indexOf('-');
				if (index > -1)
					containingComponentId = containingComponentId.substring(0, index);

				ComponentVersionException ex = new ComponentVersionException(ComponentVersionException.IMPORT_OF_TARGET_COMPONENT, 
                                                    holder.getSourceComponentId(), page.getRootComponent().getId());
				tp.log("Warning: " + ex.getComponentVersionErrorMessage());
				throw ex;
			}
		}
	}
    // Gets the pre v4 fieldgroups from the page elements and adds them to the page's field groups
    private static void importPageFieldGroups(Page page, 
        TransportProcessor tp, TransportSelectionItem tsItem)
        throws FormException
    {
        // Used only for the older layout where field groups sit under each page. Each fieldGroup
        // child is created for this page under its fieldGroupId attribute, imported, and stored
        // under that id.
        boolean fieldGroupsCheck = tp.moveToOptionalChild(ELEMENT_FIELDGROUPS);
        if (fieldGroupsCheck)
		{
			int fgCount = tp.getChildrenCount();
			for (int i = 0; i < fgCount; i++)
			{
				tp.moveToChildAndRename("fieldGroup");
				String fieldGroupId = tp.getValueOfAttribute(
					"fieldGroupId");
				FieldGroup fg = new FieldGroup(page, fieldGroupId);
				fg.importItem(tp, null, tsItem);
				page.getFieldGroups().put(fieldGroupId, fg);

				tp.moveUpOneLevel();
			}
			tp.moveUpOneLevel();
		}
    }
    
	/**
	 * Copies a page by exporting it into a scratch processor rooted at a Copy element and
	 * importing the result into a new Page that takes the same page id. A FormException is logged
	 * rather than thrown: a failure during export returns null, and a failure after the clone is
	 * created returns the partly imported clone.
	 */
	public static Page shallowCloneForCopy(Page page)
	{
		Page pClone = null;
		try
		{
			TransportProcessor tp = new TransportProcessor(null);
			tp.setCurrentElement(new Element("Copy"));
			page.exportItem(tp);
			// Create a new page clone
			pClone = new Page();
            
            // The export leaves the page element as a child of the Copy root, so the cursor moves
            // into it before the id attribute is read.
            tp.moveToChild(ELEMENT_PAGE);
            int pageId = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_PAGEID));
            // the clone takes the page id of the exported page
            pClone.setPageId(pageId);
			pClone.importItem(tp, null, null);
			
			tp.moveUpOneLevel();
		}
		catch(FormException fe)
		{
			log.error("Exception during shallow clone of page");
			fe.printStackTrace();
		}
		
		return pClone;
	}
}
