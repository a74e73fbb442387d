/*
 * Models one page of a form or other standalone component: its identity, the link to the next
 * page, five page texts, three page events, style sheets and client scripts, and a tree of
 * controls under rootControl. Most shared data (texts manager, fields, business views, holder and
 * id allocation, connections) lives in rootComponent, so that field must be set before those
 * methods run. Other components are placed into the page by insertComponent, either linked, where
 * a ComponentHolder kept in _localComponentHolders tracks them, or embedded, where the inserted
 * objects come back as a list. Copying goes out through copyToFormFragment and returns through
 * attachToComponent, which renumbers the page and its controls.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.documentation.HelpDocumentation;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.migration.PageMigration;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.repository.PageRepository;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.PageContentParser;
import com.evvalio.ufs.runtime.PageContentSerializer;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.DefaultValues;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.validation.Event;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Page is the ControlContext for every control in its tree: id assistants, the texts manager and
 * default values are all looked up through the root component. It also accepts inserted
 * components, provides and contains texts, and names its help page.
 */
public class Page extends AbstractUFSComponent implements
												ComponentAccepter, TextProvider, TextContainer, ControlContext,
												HelpDocumentation {

	protected final static Logger log = Logger.getLogger(Page.class);

	/**
	 * Each annotation's property value matches one of the event id fields declared below, and the
	 * '#' values match the method names getEventContainerTxt and getNewEventId. getNewEventId puts
	 * the character constant into the id, so 'B' on page 12 gives "PAGE_B_12".
	 */
	@EventType(description = "Before Page", property = "beforePageEventId", pref = "true", 
			containerTxt="#getEventContainerTxt",newId = "#getNewEventId")
	public static final char EVENT_TYPE_BEFORE = 'B';
	@EventType(description = "After Page", property = "afterPageEventId", containerTxt="#getEventContainerTxt",
			newId = "#getNewEventId")
	public static final char EVENT_TYPE_AFTER = 'A';

	@EventType(description = "Previous Page Button", property = "previousPageEventId", containerTxt="#getEventContainerTxt",
			newId = "#getNewEventId")	
	public static final char EVENT_TYPE_PREVIOUS_PAGE = 'V';

	/**
	 * getTopic appends the page id to this prefix, so page 7 has the topic "PAGE:7".
	 */
	private static final String PAGE_TOPIC_PREFIX = "PAGE:";


	public static final int MAXIMUM_PAGE_NAME_LENGTH = 255;

	/**
	 * Selectors for getTextReference and changeTextReference: 1 to 5 pick header, info, trailer,
	 * next and previous texts; any other number returns null or changes nothing.
	 */
	public static final int TEXTIDREF_PAGE_HEADER = 1;
	public static final int TEXTIDREF_PAGE_INFO = 2;
	public static final int TEXTIDREF_PAGE_TRAILER = 3;
	public static final int TEXTIDREF_NEXT_PAGE = 4;
	public static final int TEXTIDREF_PREV_PAGE = 5;
	/**
	 * A page counts as a dummy only by carrying this exact name; setDummy writes it and isDummy
	 * compares against it.
	 */
	public static final String DUMMY_PAGE_NAME = "DUMMY_PAGE_03102003";

	/**
	 * Owning form or component. Text creation, holder lookup, field and business view
	 * registration, ids and connections all go through it; the no-argument constructor leaves it
	 * null, so those calls need setRootComponent first.
	 */
	private StandaloneUFSComponent rootComponent; //root form
	private int pageId;
	private int sourcePageId;
	/**
	 * Zero means no next page: setNextPage(null) stores 0.
	 */
	private int nextPageId;
	private String pageName;
	/**
	 * Root of the control tree, or null when the page has no contents; setPageContents with a null
	 * or empty string resets it to null. copyToFormFragment and attachToComponent use it without a
	 * null check, so they expect a page with content.
	 */
	private Control rootControl;

	/**
	 * The five page-level texts; getOwnedTextReferences always lists them in this order: header,
	 * info, trailer, next, previous.
	 */
	private TextReference pageHeaderTextReference;
	private TextReference pageInfoTextReference;
	private TextReference pageTrailerTextReference;
	private TextReference nextPageTextReference;
	private TextReference prevPageTextReference;

	/**
	 * Ids of the page's events; eventIdsChanged replaces each non-null one through a map.
	 */
	private String beforePageEventId;
	private String afterPageEventId;
	private String previousPageEventId;

	private boolean nextPageAsImage;
	private boolean prevPageAsImage;

	/**
	 * Page-level sheets only; form and template sheets are merged in by getDisplayableStyleSheets.
	 * The two shorter constructors create this list and fieldGroups, while the ResultSet
	 * constructor does not create them itself.
	 */
	private ArrayList<StyleSheet> styleSheets;
	/**
	 * Created at declaration, so every constructor starts with an empty, non-null list.
	 */
	private ArrayList<ClientScript> clientScripts = new ArrayList<ClientScript>();
	private String htmlPlusPlus;

	// Page holder support
	protected HashMap<Integer, ComponentHolder> _localComponentHolders = new HashMap<Integer, ComponentHolder>(); 

	/**
	 * Integer text ids of the older page format; buildOldTextIdList treats 0 as unset and skips
	 * it.
	 */
	public int informationTextId;
	public int pageDescriptionTextId;
	public int bottomInfoTextId;
	public int nextPageTextId;
	public int prevPageTextId;
	public int firstFieldOnPageId;
	// shortcut
	private HashMap<Integer, FieldOnPage> fieldsOnPage;
	
	// key=fieldGroupId, value=fieldGroup
	public Hashtable<String, FieldGroup> fieldGroups;

	public String templateSheetId = null;

	// overridden template widths
	public String labelWidth;
	public String fieldWidth;
	public String helpWidth;
	public boolean overrideTemplateWidths;
	public String widthType;

	/**
	 * Leaves rootComponent null and creates no texts; suitable only when the caller sets the root
	 * and texts afterwards.
	 */
	public Page() {
		fieldGroups = new Hashtable<String, FieldGroup>();
		this.styleSheets = new ArrayList<StyleSheet>();
	}

	public Page(StandaloneUFSComponent formIn, boolean initTexts) {
		rootComponent = formIn;
		// createNewTexts goes through formIn's text manager, so formIn must be non-null when
		// initTexts is true.
		if (initTexts) {
			createNewTexts();
		}
		fieldGroups = new Hashtable<String, FieldGroup>();
		styleSheets = new ArrayList<StyleSheet>();
	}

	// Construct from RS
	public Page(StandaloneUFSComponent formIn, int pageIn, ResultSet rs, Connection connection) throws FormException {
		rootComponent = formIn;
		pageId = pageIn;
		// PageRepository fills the fields, including rootControl, from the current row of rs.
		PageRepository.loadPage(this, rs, connection);
		if (rootControl != null) {
			// Every control in the loaded tree gets this page as its context, so id generation and
			// text lookups for those controls resolve through this page's root component.
			rootControl.deepSetControlContext(this);
		}
	}

	/**
	 * Returns the page name, which may be null before a name is set.
	 */
	public String toString() {
		return pageName;
	}

	/**
	 * Asks each field on the page to attach itself to its field group; does nothing while no
	 * fields have been added.
	 */
	public void setupFieldGroups() {
		FieldOnPage fop;
		if (fieldsOnPage != null) {
			for (Iterator<FieldOnPage> iter=fieldsOnPage.values().iterator(); iter.hasNext(); ) {
				fop = iter.next();
				fop.setFieldGroup();
			}
		}
	}
	public StandaloneUFSComponent getRootComponent() {
		return rootComponent;
	}

	/**
	 * Null when the root is a standalone component that is not a Form; the style sheet and client
	 * script methods then fall back to page-level data only.
	 */
	public Form getForm() {
		if (rootComponent instanceof Form) {
			return (Form)rootComponent;
		}
		return null;
	}
	public void setRootComponent(StandaloneUFSComponent form) {
		rootComponent = form;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageIdIn) {
		pageId = pageIdIn;
	}
	public int getSourcePageId() {
		return sourcePageId;
	}

	public void setSourcePageId(int sourceId) {
		sourcePageId = sourceId;
	}
	public int getNextPageId() {
		return nextPageId;
	}

	public void setNextPageId( int pageId) {
		nextPageId = pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String name) {
		pageName = name;
	}
	
	public Control getRootControl() {
		return rootControl;
	}

	public void setRootControl(Control newRootControl) {
		rootControl = newRootControl;
	}
	/**
	 * @return Returns the pageHeaderTextReference.
	 */
	public TextReference getPageHeaderTextReference() {
		return pageHeaderTextReference;
	}
	/**
	 * @param pageHeaderTextReference The pageHeaderTextReference to set.
	 */
	public void setPageHeaderTextReference(TextReference pageHeaderTextReference) {
		this.pageHeaderTextReference = pageHeaderTextReference;
	}
	/**
	 * @return Returns the pageInfoTextReference.
	 */
	public TextReference getPageInfoTextReference() {
		return pageInfoTextReference;
	}
	/**
	 * @param pageInfoTextReference The pageInfoTextReference to set.
	 */
	public void setPageInfoTextReference(TextReference pageInfoTextReference) {
		this.pageInfoTextReference = pageInfoTextReference;
	}
	/**
	 * @return Returns the pageTrailerTextReference.
	 */
	public TextReference getPageTrailerTextReference() {
		return pageTrailerTextReference;
	}
	/**
	 * @param pageTrailerTextReference The pageTrailerTextReference to set.
	 */
	public void setPageTrailerTextReference(TextReference pageTrailerTextReference) {
		this.pageTrailerTextReference = pageTrailerTextReference;
	}
	/**
	 * @return Returns the nextPageTextReference.
	 */
	public TextReference getNextPageTextReference() {
		return nextPageTextReference;
	}
	/**
	 * @param nextPageTextReference The nextPageTextReference to set.
	 */
	public void setNextPageTextReference(TextReference nextPageTextReference) {
		this.nextPageTextReference = nextPageTextReference;
	}
	/**
	 * @return Returns the prevPageTextReference.
	 */
	public TextReference getPrevPageTextReference() {
		return prevPageTextReference;
	}
	/**
	 * @param prevPageTextReference The prevPageTextReference to set.
	 */
	public void setPrevPageTextReference(TextReference prevPageTextReference) {
		this.prevPageTextReference = prevPageTextReference;
	}

	/**
	 * @return the beforePageEventId
	 */
	public String getBeforePageEventId() {
		return beforePageEventId;
	}

	public void setAfterPageEventId(String eventId) {
		afterPageEventId = eventId;
	}

	public String getAfterPageEventId() {
		return afterPageEventId;
	}

	/**
	 * @param eventId the eventId to set
	 */
	public void setBeforePageEventId(String eventId) {
		beforePageEventId = eventId;
	}

	public String getPreviousPageEventId() { 
		return previousPageEventId; 
	} 	
	public void setPreviousPageEventId(String previousPageEventId) { 
		this.previousPageEventId = previousPageEventId; 
	} 

	public boolean isNextPageAsImage() {
		return nextPageAsImage;
	}

	public void setNextPageAsImage(boolean newNextPageAsImage) {
		this.nextPageAsImage = newNextPageAsImage;
	}

	public boolean isPrevPageAsImage() {
		return prevPageAsImage;
	}

	public void setPrevPageAsImage(boolean newPrevPageAsImage) {
		this.prevPageAsImage = newPrevPageAsImage;
	}
	public ArrayList<StyleSheet> getStyleSheets() {
		return styleSheets;
	}
	public void setStyleSheets(ArrayList<StyleSheet> styleSheets) {
		this.styleSheets = styleSheets;
	}
	public ArrayList<ClientScript> getClientScripts() {
		return clientScripts;
	}
	public void setClientScripts(ArrayList<ClientScript> clientScript) {
		this.clientScripts = clientScript;
	}

	public ArrayList<StyleSheetSelectionDisplayable> getDisplayableStyleSheets() {
		// With a form, the form builds the combined list and receives this page as the page level;
		// without one, only the page sheets are combined, passing null for the other two levels.
		Form form = getForm();
		if (form != null) {
			return form.getDisplayableStyleSheets(this);
		}
		return StyleSheetSelectionDisplayable.combineStyleSheets(null, null, getStyleSheets());
	}

	/**
	 * Return list of style sheets in effect
	 * @param includeDisabled if true return sheets that are disabled
	 * @return list of style sheet IDS
	 */
	public ArrayList<String> getStyleSheetIds(boolean includeDisabled) {
		ArrayList<String> ids = new ArrayList<String>();
		// Ids follow the order of the displayable list; an unselected sheet is skipped unless
		// includeDisabled is true.
		for (StyleSheetSelectionDisplayable sssd : getDisplayableStyleSheets()) {
			if (!includeDisabled && !sssd.isSelected()) {
				continue;
			}
			ids.add(sssd.getSheetId());
		}
		return ids;
	}
	public ArrayList<StyleSheetSelectionDisplayable> getHigherLevelStyleSheets() {
		Form form = getForm();
		// Outside a form there are no higher levels, so an empty list is returned rather than
		// null.
		return form == null ? new ArrayList<StyleSheetSelectionDisplayable>() : form.getAllStyleSheets();
	}

	public ArrayList<ClientScriptResolved> getResolvedClientScripts(boolean includeDisabled) {
		// Three levels are collected (page, form, form template); the form and template levels are
		// null when there is no form or no presentation template, and the merging rule belongs to
		// ClientScriptResolved.
		ArrayList<ClientScript> scripts = getClientScripts();
		Form form = getForm();
		ArrayList<ClientScript> formScripts  = form == null ? null : form.getClientScripts();
		PresentationTemplate template = form == null ? null : form.getDefaultValues().getPresentationTemplate();
		ArrayList<ClientScript> templateScripts  = template == null ? null : template.getClientScripts();
		return ClientScriptResolved.combineClientScripts(includeDisabled, scripts, formScripts, templateScripts);
	}

	public EventSupporter getEventSupporter() {
		// A new supporter is built on every call, so nothing about the events is cached between
		// calls.
		return new AnnotatedEventsSupporter(this, getRootComponent());
	}

	public String getEventContainerTxt(char eventType) {
		// The event type is ignored; a page named Welcome gives "Page Welcome".
		return "Page " + getPageName();
	}

	public String getNewEventId(char eventType) {
		// Built from the event type and getId(): event 'A' on page 12 gives "PAGE_A_12".
		return "PAGE_"+eventType+"_"+getId();
	}

	/**
	 * Return list of all textIds used on this page
	 */
	public List<TextReference> buildUsedTextIdList() 
	{
		// Starts with the five owned references, which may include null entries for unset texts,
		// then appends each control's list in deep-iteration order; duplicates are kept.
		List<TextReference> list = getOwnedTextReferences();
		if (rootControl != null) {
			Iterator<Control> controls = rootControl.getDeepIterator();
			while (controls.hasNext()) {
				Control control = controls.next();
				list.addAll(control.buildUsedTextIdList());
			}
		}
		return list;
	}

	private List<TextReference> getOwnedTextReferences() {
		// A fresh list each call, so callers such as buildUsedTextIdList can append to it without
		// touching page state.
		ArrayList<TextReference> list = new ArrayList<TextReference>();
		list.add(pageHeaderTextReference);
		list.add(pageInfoTextReference);
		list.add(pageTrailerTextReference);
		list.add(nextPageTextReference);
		list.add(prevPageTextReference);
		return list;
	}

	//----------------------------------------------------------------------
	// Copying page
	//----------------------------------------------------------------------

	public Object clone(StandaloneUFSComponent newRootComponent) {
		Page clone = null;
		try {
			clone = (Page)super.clone();
			clone.setRootComponent(newRootComponent);
		} catch (CloneNotSupportedException e) {
			String msg = "Error cloning page "+e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			return null;
		}
		return clone(clone, null, null, null);
	}

	/**
	 * Besides the new root, the clone gets newPageId and, when holder is given, that holder's id
	 * as its containing holder. The field id map and name prefix are passed down so cloned
	 * controls refer to the new fields and names.
	 */
	public Object clone(StandaloneUFSComponent newRootComponent, int newPageId, HashMap<Integer, Integer> oldToNewFieldMap,
			String namePrefix, ComponentHolder holder) {
		Page clone = null;
		try {
			clone = (Page)super.clone();
			clone.setPageId(newPageId);
			clone.setRootComponent(newRootComponent);
			if (holder !=  null) {
				clone.setContainingComponentHolderId(holder.getId());
			}
		} catch (CloneNotSupportedException e) {
			String msg = "Error cloning page "+e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			return null;
		}
		return clone(clone, holder, oldToNewFieldMap, namePrefix);
	}

	@Override
	public Object clone() {
		// No shell and no prefix: the helper makes its own shell, and the copy keeps the
		// original's root component.
		return clone(null, null, null, null);
	}

	/**
	 * Copies the parts that need their own objects: events (only when a prefix is given), the five
	 * text references, the control tree and the local holders. Style sheets, client scripts, field
	 * groups and fields on page are not copied here, so the clone holds whatever super.clone()
	 * left in them.
	 */
	private Object clone(Page cloneShell, ComponentHolder holder, 
			HashMap<Integer, Integer> oldToNewFieldMap, String componentNamePrefix) {
		Page clonePage = cloneShell;
		if (cloneShell == null) {
			try {
				clonePage = (Page)super.clone();
			} catch (CloneNotSupportedException e) {
				String msg = "Error cloning page "+e.getMessage();
				ELogger.log(Level.ERROR, msg, false);
				return null;
			}
		}

		if (componentNamePrefix != null) {
			// Events are copied into the clone only when a prefix is present, that is, when the
			// page is being placed under new component names.
			AnnotatedEventsSupporter srcEvents = (AnnotatedEventsSupporter)getEventSupporter();
			srcEvents.cloneEventsIntoComponent((AnnotatedEventsSupporter)clonePage.getEventSupporter());
		}

		if (pageHeaderTextReference != null) {
			// Each text reference is cloned against the new page and prefix; a null reference
			// stays as the shell left it.
			clonePage.setPageHeaderTextReference((TextReference)pageHeaderTextReference.clone(
					clonePage, componentNamePrefix));
		}
		if (pageInfoTextReference != null) {
			clonePage.setPageInfoTextReference((TextReference)pageInfoTextReference.clone(
					clonePage, componentNamePrefix));
		}
		if (pageTrailerTextReference != null) {
			clonePage.setPageTrailerTextReference((TextReference)pageTrailerTextReference.clone(
					clonePage, componentNamePrefix));
		}
		if (nextPageTextReference != null) {
			clonePage.setNextPageTextReference((TextReference)nextPageTextReference.clone(
					clonePage, componentNamePrefix));
		}
		if (prevPageTextReference != null) {
			clonePage.setPrevPageTextReference((TextReference)prevPageTextReference.clone(
					clonePage, componentNamePrefix));

		}

		if (rootControl != null) {
			// The control tree is cloned with clonePage as its context; postClone runs afterwards
			// only when a prefix is given, using this page's root component.
			clonePage.setRootControl((Control)rootControl.clone(null, holder, 
					oldToNewFieldMap, componentNamePrefix, clonePage));
			if (componentNamePrefix != null) {
				clonePage.getRootControl().postClone(getRootComponent(), componentNamePrefix);
			}
		}

		// Clone component holders
		HashMap holders = new HashMap();
		ComponentHolder ch, chClone;
		Object key;
		Iterator iter = _localComponentHolders.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			ch = _localComponentHolders.get(key);
			chClone = (ComponentHolder)ch.clone(clonePage);
			holders.put(key, chClone); 
		}
		clonePage._localComponentHolders = holders;
		return clonePage;
	}

	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
		// Transport import and export are carried out entirely by PageMigration.
		PageMigration.importItem(this, tp, proxy, tsItem);
	}

	public void exportItem(TransportProcessor tp) throws FormException {
		PageMigration.exportItem(this, tp);
	}

	public Page getNextPage() {
		// Resolves nextPageId through the root component; what 0 returns depends on getPage there.
		return getRootComponent().getPage(getNextPageId());
	}

	public void setNextPage(Page page) {
		// Stores only the id. If the target page belongs to a linked component and this page is
		// outside that holder, this page becomes the holder's insert point. Example: this page
		// unlinked and the target in holder 4 makes holder 4 insert after this page; both pages in
		// holder 4 changes nothing.
		if (page == null) {
			nextPageId = 0;
		} else {
			nextPageId = page.getPageId();
		}

		if (page != null && page.isLinkedComponent()) {
			// If the page is in a different holder to this page, make this page the holder's insert point
			if (!isLinkedComponent()
					|| isLinkedComponent()
					&& getContainingComponentHolderId() != page.getContainingComponentHolderId()) {
				ComponentHolder holder = page.getContainingComponentHolder();
				if (holder != null) {
					holder.setInsertPoint(this);
				}
			}
		}
	}

	public String getTopic() {
		// Page 7 yields "PAGE:7".
		return Page.PAGE_TOPIC_PREFIX+pageId; 
	}

	public ComponentHolder getHolderWithInsertPointIn(
			Collection<UFSComponent> components) {
		ComponentHolder holder;
		String ipId;
		for (Iterator<ComponentHolder> iter=_localComponentHolders.values().iterator(); iter.hasNext(); ) {
			holder = iter.next();
			ipId = holder.getInsertPointId();
			for (Iterator<UFSComponent> iter1=components.iterator(); iter1.hasNext(); ) {	
				UFSComponent comp = iter1.next();
				if (comp instanceof FieldOnPage && ipId != null && ipId.equals(comp.getId())) {
					return holder;
				}
			}
		}
		return null;
	}

	public void setDummy() {
		pageName = DUMMY_PAGE_NAME;
	}
	/**
	 * pageName must be non-null here, because equals is called on it.
	 */
	public boolean isDummy() {
		return pageName.equals(DUMMY_PAGE_NAME);
	}
	public String getId() {
		// Decimal string of pageId, e.g. "12"; insert-point ids and event ids are compared against
		// or built from this form.
		return "" + pageId;
	}

	/**
	 * Add page local component holder
	 * @param holder
	 */
	public void addLocalComponentHolder(ComponentHolder holder) {
		// Keyed by the holder's id, so adding a second holder with the same id replaces the first.
		_localComponentHolders.put(new Integer(holder.getId()), holder);
	}

	/**
	 * Remove page local component holder
	 * @param holder
	 */
	public void removeLocalComponentHolder(ComponentHolder holder) {
		_localComponentHolders.remove(new Integer(holder.getId()));
	}
	/**
	 * Remove page local component holder
	 * @param holderId
	 */
	public void removeLocalComponentHolder(int holderId) {
		// Removing an id that is not present leaves the map unchanged.
		_localComponentHolders.remove(new Integer(holderId));
	}

	// UFSComponentAccepter interface

	public UFSComponent getInsertPoint(String insertPointId) {
		// Insert points are control ids within this page's tree; a null id, or a page without a
		// tree, gives null.
		if (insertPointId == null) {
			return null;
		}
		return getControlById(insertPointId); 
	}

	public ComponentHolder linkComponent(StandaloneUFSComponent componentToInsert,
			UFSComponent insertPoint, Control beforeControl, 
			String componentNamePrefix, ComponentDeployReusableIdState idState) {
		// Passes no holder, so insertComponent creates and registers a new one.
		return linkComponent(componentToInsert, insertPoint, beforeControl,
				componentNamePrefix, idState, 
				null);
	}

	public ComponentHolder linkComponent(StandaloneUFSComponent componentToInsert,
			UFSComponent insertPoint, Control beforeControl, 
			String componentNamePrefix, ComponentDeployReusableIdState idState,
			ComponentHolder holder) {
		// link is true and no list of inserted objects is kept; linked objects are tracked through
		// the holder instead.
		return insertComponent(componentToInsert, insertPoint, beforeControl,
				componentNamePrefix, idState, 
				true, null, holder);
	}

	/**
	 * Embeds rather than links: no holder is created, and the returned list holds every object
	 * recorded during insertion (business views, fields, controls and texts as reported by the
	 * callees). testMode is not read here.
	 */
	public List embedComponent(StandaloneUFSComponent componentToInsert,
			UFSComponent insertPoint, Control beforeControl, 
			String componentNamePrefix, boolean testMode) {
		ArrayList insertedObjectList = new ArrayList();
		insertComponent(componentToInsert, insertPoint, beforeControl,
				componentNamePrefix, null, 
				false, insertedObjectList, null);
		return insertedObjectList;
	}

	/**
	 * Steps run in a fixed order: holder, business views, fields, controls, texts. Fields must be
	 * inserted before the controls are cloned, because the cloned controls are rewritten through
	 * the old-to-new field id map. Returns the holder, which is null when embedding.
	 */
	public ComponentHolder insertComponent(StandaloneUFSComponent componentToInsert, 
			UFSComponent insertPoint, Control beforeControl, 
			String componentNamePrefix, ComponentDeployReusableIdState idState, 
			boolean link, ArrayList insertedObjectList, ComponentHolder holder) {

		Control insertPointControl = null;
		// insertPoint must be a Control; any other component fails here with ClassCastException.
		insertPointControl = (Control)insertPoint;

		// Only the first page of the inserted component is copied, and its root control must be
		// non-null for the clone below.
		Page componentPage = componentToInsert.getFirstPage();

		if (link) {
			// A new holder takes the next free holder id from the root component and records this
			// page, the component, the insert point and the prefix.
			if (holder == null) {
				holder = new ComponentHolder(getNextHolderId(null), this, componentToInsert,
						insertPointControl, componentNamePrefix);
			}
		}

		if (link) {
			addLocalComponentHolder(holder);
		}

		// Install composite business component
		if (componentToInsert.getBusinessViewId() != null) {
			ComponentBusinessView cbv = new ComponentBusinessView(rootComponent, componentNamePrefix, 
					componentToInsert.getBusinessViewId(), componentToInsert.getId());
			rootComponent.addComponentBusinessView(cbv);
			addInsertedObject(insertedObjectList, cbv);

			if (holder != null) {			
				cbv.setContainingComponentHolderId(holder.getId());
			}
		}

		//      install other pseudo composite business components
		ComponentBusinessView cbv, cbvClone;
		Iterator iter = componentToInsert.getComponentBusinessViews();
		while (iter.hasNext()) {
			cbv = (ComponentBusinessView)iter.next();
			cbvClone = (ComponentBusinessView)cbv.clone();
			cbvClone.setContainer(rootComponent);
			// The outer prefix is put in front of each view's own prefix: "A_" and "B_" become
			// "A_B_", so nested components keep distinct names.
			cbvClone.setComponentPrefix(componentNamePrefix + cbv.getComponentPrefix());
			rootComponent.addComponentBusinessView(cbvClone);

			addInsertedObject(insertedObjectList, cbvClone);

			if (holder != null) {			
				cbvClone.setContainingComponentHolderId(holder.getId());
			}
		}

		// Maps each source field id to the id of its newly inserted copy.
		HashMap<Integer, Integer> oldToNewFieldIdMap = rootComponent.insertFieldsFromComponent(componentToInsert, 
				componentNamePrefix, holder, idState, link, insertedObjectList);

		// get the root control of the component and clone it
		Control rootControl = componentPage.getRootControl();
		// The clone is made with this page as its context and the holder, so its controls belong
		// to this page and holder.
		Control rootControlClone = (Control)rootControl.clone(
				null, holder, oldToNewFieldIdMap, componentNamePrefix, this);
		rootControlClone.postClone(componentToInsert, componentNamePrefix);		

		if (rootControlClone instanceof ContainerControl) { // remove the layout manager from the inserted components root control
			((ContainerControl) rootControlClone).setLayoutType(null); 
		}

		// The whole cloned subtree is recorded before it is attached under the insert point.
		addClonedControlsToList(rootControlClone, holder, insertedObjectList, true);
		insertPointControl.insertChildControl(rootControlClone, beforeControl); 

		if (rootControlClone instanceof ComponentPageControl) {
			// Only embedding converts a component page control; when linking it stays linked to
			// its holder.
			if (!link) {
				// Convert the linked component control into an embedded one
				ControlUtil.convertLinkedControlToEmbedded((ComponentPageControl)rootControlClone);
			}
		}

		// Consolidate texts
		rootComponent.insertComponentTexts(componentToInsert, holder, 
				componentNamePrefix, insertedObjectList);

		return holder;
	}

	/**
	 * Pre-order walk that records each control once: the starting control is added only when
	 * addControl is true, each child is added in the loop, and the recursion passes false so the
	 * child is not added twice. Root R with child C and grandchild G records R, C, G.
	 */
	private void addClonedControlsToList(Control control, ComponentHolder holder,
			ArrayList insertedObjectList, boolean addControl) {
		if (addControl) {
			addInsertedObject(insertedObjectList, control);
		}
		Iterator<Control> iter = control.getChildControls();
		while (iter.hasNext()) {
			Control childControl = iter.next();
			addInsertedObject(insertedObjectList, childControl); 

			addClonedControlsToList(childControl, holder, insertedObjectList, false);
		}
	}

	/**
	 * The objects have already been added to the rootComponent, but not the various
	 * lists in the root component, except that text objects are in the right place
	 * @param components
	 */
	public void reInstallComponentObjects(Collection<UFSComponent> components) {
		for (Iterator<UFSComponent> iter = components.iterator(); iter.hasNext(); ) {
			UFSComponent comp = iter.next();
			if (comp instanceof ComponentBusinessView) {
				ComponentBusinessView cbv = (ComponentBusinessView)comp;
				rootComponent.addComponentBusinessView(cbv);
			} else if (comp instanceof FormField) {
				FormField field = (FormField)comp;
				rootComponent.addFieldToLists(field);
			} else if (comp instanceof ComponentText) {
				ComponentText text = (ComponentText)comp;
				rootComponent.getComponentTextsManager().addComponentText(text);
			}
		}
	}

	public String getUniqueId() {
		// Root id, a hyphen, then the page id: root "F1" and page 3 give "F1-3".
		return rootComponent.getId() + '-' + pageId;
	}

	public  Connection getConnection(IUFSServletContextProxy proxy) throws FormException {
		return rootComponent.getConnection(proxy);
	}

	/* Find a component holder by id, returns null if not found on this page
	 * or the root component.
	 * @param holderId
	 * @return
	 */
	public ComponentHolder getComponentHolder(int holderId) {
		// A holder local to this page wins over one with the same id in the root component.
		ComponentHolder holder = _localComponentHolders.get(new Integer(holderId));
		if (holder == null) {
			holder = rootComponent.getComponentHolder(holderId);
		}
		return holder;
	}

	/**
	 * Take ownership of holders (for new page copies and pastes)
	 */
	public void takeOwnershipOfComponentHolders() {
		// Only the holders in this page's own map are pointed at this page; holders kept by the
		// root component are untouched.
		ComponentHolder holder;
		Iterator iter = _localComponentHolders.values().iterator();
		while (iter.hasNext()) {
			holder = (ComponentHolder)iter.next();
			holder.setContainerComponent(this);
		}
	}
	public ArrayList getComponentsForHolder(ComponentHolder holder) {
		// Collects everything carrying the holder's id, in this order: fields on page, root
		// fields, business views, texts, then controls. Root fields must also start with the
		// upper-cased prefix: for prefix "ab_" a field must start with "AB_", so the holder's
		// prefix must be non-null.
		ArrayList components = new ArrayList();
		int holderId = holder.getId();
		FieldOnPage fop; 
		if (fieldsOnPage != null) {
			for (Iterator<FieldOnPage> iter=fieldsOnPage.values().iterator(); iter.hasNext(); ) {
				fop = iter.next();
				if (fop.getContainingComponentHolderId() == holderId) {
					components.add(fop);
				}
			}
		}

		FormField field;
		String fieldName;
		Iterator iter = rootComponent.getFields().values().iterator();
		while (iter.hasNext()) {
			field = (FormField)iter.next();
			fieldName = field.getFieldName();
			if (fieldName == null) {
				continue;
			}
			if (!fieldName.startsWith(holder.getNamePrefix().toUpperCase())) {
				continue;
			}
			if (field.getContainingComponentHolderId() == holderId) {
				components.add(field);
			}
		}

		if (rootComponent.getComponentBusinessViewCount() > 0) {
			ComponentBusinessView cbv;
			Iterator iter1 = rootComponent.getComponentBusinessViews();
			while (iter1.hasNext()) {
				cbv = (ComponentBusinessView)iter1.next();
				if (cbv.getContainingComponentHolderId() == holderId) {
					components.add(cbv);
				}
			}
		}

		components.addAll(rootComponent.getComponentTextsManager().getTextsForHolder(holder));

		Control rootControl = getRootControl();
		if (rootControl != null) {
			Control c;
			Iterator<Control> iter1  = rootControl.getDeepIterator();
			while (iter1.hasNext()) {
				c = iter1.next();
				if (c.getContainingComponentHolderId() == holderId) {
					components.add(c);
				}
			}
		}

		return components;
	}

	/**
	 * Get the holder containing this page from the root component.
	 * @return
	 */
	public ComponentHolder getContainingComponentHolder() {
		// Looks only in the root component, not in this page's local holders.
		return rootComponent.getComponentHolder(_containingComponentHolderId);
	}

	public int getNextHolderId(ArrayList<Integer> exclusions) {
		// Holder ids are allocated by the root component, skipping the ids in exclusions.
		return rootComponent.getNextHolderId(exclusions);
	}

	public String getRootComponentId() {
		return rootComponent.getId(); 
	}

	public void removeComponents(Collection<UFSComponent> components) {
		// Removes fields, business views and texts from the root component; controls and holders
		// in the collection are left alone.
		for (Iterator<UFSComponent> iter = components.iterator(); iter.hasNext(); ) {
			UFSComponent comp = iter.next();
			if (comp instanceof FormFieldI) {
				rootComponent.removeField((FormFieldI)comp, false);
			} else if (comp instanceof ComponentBusinessView) {
				rootComponent.removeComponentBusinessView((ComponentBusinessView)comp);
			} else if (comp instanceof ComponentText) {
				rootComponent.getComponentTextsManager().deleteText(((ComponentText)comp).getId());
			}
		}
	}

	/**
	 * This method checks whether there is already another page whose nextPage attr identifies
	 * this page as the next page. This is used to determine whether or not this page can be
	 * chosen as the next page for another page. If there is already another page that
	 * identifies this page as the next page, then this page is no longer available as
	 * the next page for another page. Available only when using linked or paste components.
	 * @return
	 */
	public boolean isAllowedAsNextPage() {
		if (!isLinkedComponent()) {
			return true; // this is non component page, so it is definitely allowed
		}

		ArrayList components = getContainingComponentHolder().getComponents();
		Page page;

		for (Iterator iter=components.iterator(); iter.hasNext(); ) {
			Object comp = iter.next();
			if (comp instanceof Page) {
				page = (Page)comp;
				if (page.getNextPageId() == getPageId()) {
					return false; // the page is not allowed because there is a page who says it is next
				}
			}
		}
		return true;
	}

	/**
	 * Access method only!
	 * @return
	 */
	public HashMap<Integer, ComponentHolder> getLocalComponentHolders() {
		// Returns the live map, so changes made by the caller affect this page.
		return _localComponentHolders;
	}
	/**
	 * Return list of all prefixes in play for this page
	 * @return
	 */
	public ArrayList<String> getAllComponentPrefixes() {
		// One prefix per local holder, in map order; duplicates are kept.
		ArrayList<String> prefixes = new ArrayList<String>();
		if (_localComponentHolders != null) {
			ComponentHolder holder;
			for (Iterator iter=_localComponentHolders.values().iterator(); iter.hasNext(); ) {
				holder = (ComponentHolder)iter.next();
				prefixes.add(holder.getNamePrefix());
			}
		}
		return prefixes;
	}
	public void removeAllComponentHolders() {
		// Only forgets the holders; the fields, controls and texts they tracked stay where they
		// are.
		_localComponentHolders.clear();		
	}

	public void notifyChangeOfContainingComponentId() {
		ComponentHolder holder;
		// Forwarded to each local holder so each can react to its container's id change.
		Iterator iter = _localComponentHolders.values().iterator();
		while (iter.hasNext()) {
			holder = (ComponentHolder)iter.next();
			holder.notifyChangeOfContainingComponentId();
		}
	}

	public String getName() {
		return pageName;
	}

	//---------------------------------------------------------------------
	// Texts handling related help methods
	//---------------------------------------------------------------------

	public void createNewTexts() {
		// Each of the five texts gets a new name from the root component's text assistant and an
		// empty local text in its manager, in header, info, trailer, next, previous order.
		IdManager manager = new IdManager(SystemConfigInstance.getInstance(), null);
		AssistantManager assisManager = manager.getComponentTextAssistant(rootComponent, null);
		pageHeaderTextReference = new TextReference(assisManager.generateNewName(),"Local");
		rootComponent.getComponentTextsManager().createEmptyLocalText(pageHeaderTextReference);

		pageInfoTextReference = new TextReference(assisManager.generateNewName(),"Local");
		rootComponent.getComponentTextsManager().createEmptyLocalText(pageInfoTextReference);

		pageTrailerTextReference = new TextReference(assisManager.generateNewName(),"Local");
		rootComponent.getComponentTextsManager().createEmptyLocalText(pageTrailerTextReference);

		nextPageTextReference = new TextReference(assisManager.generateNewName(),"Local");
		rootComponent.getComponentTextsManager().createEmptyLocalText(nextPageTextReference);

		prevPageTextReference = new TextReference(assisManager.generateNewName(),"Local");
		rootComponent.getComponentTextsManager().createEmptyLocalText(prevPageTextReference);
	}

	public void deleteOwnedElementTexts() {
		// Drops the five page text associations first, then lets each control in the tree drop its
		// own.
		rootComponent.getComponentTextsManager().removeTextAssociation(pageHeaderTextReference);
		rootComponent.getComponentTextsManager().removeTextAssociation(pageInfoTextReference);
		rootComponent.getComponentTextsManager().removeTextAssociation(pageTrailerTextReference);
		rootComponent.getComponentTextsManager().removeTextAssociation(nextPageTextReference);	
		rootComponent.getComponentTextsManager().removeTextAssociation(prevPageTextReference);	
		if (rootControl != null) {
			Iterator<Control> controls = rootControl.getDeepIterator();
			while (controls.hasNext()) {
				Control control = controls.next();
				control.deleteOwnedElementTexts();
			}
		}
	}

	public TextReference getTextReference(int textRefId) {
		// The inverse of changeTextReference; an unknown selector returns null.
		switch(textRefId) {
		case TEXTIDREF_PAGE_HEADER:
			return pageHeaderTextReference;
		case TEXTIDREF_PAGE_INFO:
			return pageInfoTextReference;
		case TEXTIDREF_PAGE_TRAILER:
			return pageTrailerTextReference;
		case TEXTIDREF_NEXT_PAGE:
			return nextPageTextReference;
		case TEXTIDREF_PREV_PAGE:
			return prevPageTextReference;
		default:
			return null;	
		}	
	}

	public void changeTextReference(TextReference textref, int textRefId) {
		// An unknown selector leaves all five references unchanged.
		switch (textRefId) {
		case TEXTIDREF_PAGE_HEADER:
			pageHeaderTextReference = textref;
			break;
		case TEXTIDREF_PAGE_INFO:
			pageInfoTextReference = textref;
			break;
		case TEXTIDREF_PAGE_TRAILER:
			pageTrailerTextReference = textref;
			break;
		case TEXTIDREF_NEXT_PAGE:
			nextPageTextReference = textref;
			break;
		case TEXTIDREF_PREV_PAGE:
			prevPageTextReference = textref;
			break;
		default:
			break;	
		}
	}

	public void setDefaultNavigationTexts(String language){
		// Does nothing for a null or empty language; otherwise writes " >> " into the next-page
		// text and " << " into the previous-page text for that language.
		if (!StringUtil.isStringNullOrEmpty(language)) {
			rootComponent.getComponentTextsManager().updateLocalText(nextPageTextReference, " >> ",language);
			rootComponent.getComponentTextsManager().updateLocalText(prevPageTextReference, " << ",language);
		}
	}

	// Implementation of TextContainer
	public String getTextContainerId() {
		// The page name doubles as the text container id, so renaming a page changes this id.
		return pageName;
	}

	public String getTextContainerTypeName() {
		return "Page";
	}

	//---------------------------------------------------------------------------------
	// Serialized page controls
	//---------------------------------------------------------------------------------

	public String serializePageContents() {
		// Null for a page without a tree; otherwise the whole tree is written to one string that
		// setPageContents can read back.
		if (rootControl == null) {
			return null;
		}
		StringWriter writer = new StringWriter();
		new PageContentSerializer().serializeControl(new PrintWriter(writer), rootControl, true);
		return writer.toString();
	}

	public void setPageContents(String pageContent) throws PageContentsException {
		parsePageContents(pageContent, this);
	}

	private void parsePageContents(String pageContent, Page page) throws PageContentsException {
		// A null or empty string clears the tree instead of parsing.
		if (StringUtil.isStringNullOrEmpty(pageContent)) {
			rootControl = null;
			return;
		}
		rootControl = new PageContentParser().parsePageContents(pageContent, page);
	}

	// ----------------------------------------------------
	// Control retrieval
	// Add other retrieval methods as needed
	// -----------------------------------------------------

	public Control getControlById(String ctrlId) {
		// Searches the descendants of the root control; a page without a tree gives null.
		if (rootControl != null) {
			return rootControl.findDescendantControl(ctrlId);
		}
		return null;
	}

	/**
	 * Same search, but by control uid instead of control id.
	 */
	public Control getControlByUId(String uid) {
		if (rootControl != null) {
			return rootControl.findDescendantControlByUid(uid);
		}
		return null;
	}

	//============================================================================
	// Part page suppport
	//============================================================================
	public PartPageInsertPoint getPartPageComponentInsertPoint(int componentHolderId) {
		// Finds, in deep-iteration order, the first ComponentPageControl belonging to the holder
		// and returns its parent and next sibling, so the part page can be put back at the same
		// position. Null when there is no match or no tree.
		Iterator<Control> iter;
		Control control;
		Control parent;
		Control nextSibling;
		PartPageInsertPoint insertPoint = null;
		if (rootControl != null) {
			iter = rootControl.getDeepIterator();
			while (iter.hasNext()) {
				control = iter.next();
				if (control.getContainingComponentHolderId() == componentHolderId 
						&& control instanceof ComponentPageControl) {
					parent = control.getParentControl();
					nextSibling = control.getNextSibling();
					insertPoint = new PartPageInsertPoint(parent, nextSibling);
					return insertPoint;
				}
			}
		}
		return insertPoint;
	}
	/**
	 * A plain pair with package-visible fields: the parent to insert under and the sibling to
	 * insert before.
	 */
	public class PartPageInsertPoint { 
		Control parent;
		Control nextSibling;
		public PartPageInsertPoint(Control parent, Control nextSibling) {
			this.parent = parent;
			this.nextSibling = nextSibling;
		}
	}

	//============================================================================
	// Event supporters
	//============================================================================
	public ArrayList<String> getAllConfiguredEvents() {
		// Lists the ids of events the page actually has, skipping supported types with no event,
		// then adds each control's configured events in deep-iteration order.
		ArrayList<String> events = new ArrayList<String>();

		EventSupporter eventSupporter = getEventSupporter();
		// Page events
		char[] supportedEvents = eventSupporter.getSupportedEventTypes();
		Event event;
		for (char eventType : supportedEvents) {
			event = eventSupporter.getEventForEventType(eventType);
			if (event != null) {
				events.add(event.getEventId());
			}
		}

		Control rootControl = getRootControl();
		if (rootControl != null) {
			Iterator<Control> controls = rootControl.getDeepIterator();
			while (controls.hasNext()) {
				Control control = controls.next();
				events.addAll(control.getAllConfiguredEvents());
			}
		}
		return events;
	}

	//============================================================================
	// Property management
	//============================================================================
	/**
	 * Find fist descendant control with specified property
	 * @param property
	 * @param value
	 * @return control or null if none
	 */	public Control findFirstControlByProperty(Enum property, Object value) {
		 AttributeValue compareAttr;
		 Object compare;
		 // Returns the first control in deep-iteration order whose property value equals value
		 // under ObjectUtil.areObjectsEqual, or null when nothing matches or there is no tree.
		 Control rootControl = getRootControl();
		 if (rootControl != null) {
			 Iterator<Control> controls = rootControl.getDeepIterator();
			 while (controls.hasNext()) {
				 Control control = controls.next();
				 compareAttr = control.getPropertyAsAttributeValue(property);
				 compare = compareAttr.getValue();
				 if (ObjectUtil.areObjectsEqual(value, compare)) {
					 return control;
				 }
			 }
		 }
		 return null;
	 }	

	//============================================================================
	// Control Context interface
	//============================================================================
	public boolean supportLocalControlPropertiesOnly() {
		// Controls on a page are not limited to local properties.
		return false;
	}

	/**
	 * The ControlContext lookups all go through the root component, so they need it set.
	 */
	public AssistantManager getControlUidAssistantManager() {
		return IdManager.getIdManager().getControlUIDAssistant(getRootComponent());
	}

	public AssistantManager getControlIdAssistantManager(Control control) {
		return IdManager.getIdManager().getControlAssistant(getRootComponent(), control.getClass());
	}

	public AssistantManager getComponentTextAssistant() {
		return IdManager.getIdManager().getComponentTextAssistant(getRootComponent(), null);
	}

	public ComponentTextsManager getComponentTextsManager() {
		return getRootComponent().getComponentTextsManager();
	}

	public DefaultValues getDefaultValues() {
		return getRootComponent().getDefaultValues();
	}

	//============================================================================
	// HelpDocumentation implementation
	//============================================================================
	public String getHelpDocPage() {
		// Help document file shown for page properties.
		return "Page_Properties.htm";
	}

	//===========================================================================
	// Copy To form fragment
	//===========================================================================

	public void copyToFormFragment(FormFragment formFragment, boolean includeControls, boolean includeFieldsAndTables,
			boolean events, boolean texts) {
		copyAssociationsToFragment(formFragment, includeControls, includeFieldsAndTables, events, texts);

		rootControl.copyPartPageComponentsToFragment(formFragment);

		//  .. then the base page
		Page p = PageMigration.shallowCloneForCopy(this);
		formFragment.addPage(p);
	}

	private void copyAssociationsToFragment(FormFragment fragment, boolean includeControls,
			boolean includeFieldsAndTables, boolean events, boolean texts) {
		// Each kind of association is copied only when its flag is true.
		if (includeControls) {
			copyControlsToFragment(fragment, includeControls, includeFieldsAndTables, events, texts);
		}
		if (texts) {
			getRootComponent().getComponentTextsManager().copyContainerTextsToFragment(this, fragment);
		}
		if (events) {
			copyEventsToFragment(fragment);
		}		
	}

	private void copyControlsToFragment(FormFragment fragment, boolean includeControls,
			boolean includeFieldsAndTables, boolean events, boolean texts) {
		rootControl.copyToFormFragment(fragment, includeControls, includeFieldsAndTables, events, texts);
	}

	protected void copyEventsToFragment(FormFragment fragment) {
		// Each configured page event is deep-copied, so events in the fragment do not share
		// objects with the page's events.
		EventSupporter eventSupporter = getEventSupporter();
		char[] supportedEvents = eventSupporter.getSupportedEventTypes();
		Event event;
		Event eventClone;
		for (char eventType : supportedEvents) {
			event = eventSupporter.getEventForEventType(eventType);
			if (event != null) {
				eventClone = (Event)ObjectCloner.deepCopy(event);
				fragment.addEvent(eventClone);
			}
		}
	}

	//============================================================================
	// Id change support
	//============================================================================
	public void textIdsChanged(HashMap<String, String> oldToNewTextReferences) {
		String oldId, newId;
		List<TextReference> textRefs = getOwnedTextReferences(); 
		for (TextReference textRef : textRefs) {
			if (textRef != null && textRef.isLocalText()) {
				oldId = textRef.getTextId();
				newId = oldToNewTextReferences.get(oldId);
				textRef.setTextId(newId);
			}
		}
	}

	/**
	 * Same rule as textIdsChanged: each non-null event id is replaced by its mapped value, so
	 * every id in use must appear in the map.
	 */
	public void eventIdsChanged(HashMap<String, String> oldToNewEventIds) {
		if (beforePageEventId != null) {
			beforePageEventId = oldToNewEventIds.get(beforePageEventId);
		}
		if (afterPageEventId != null) {
			afterPageEventId = oldToNewEventIds.get(afterPageEventId);
		}
		if (previousPageEventId != null) {
			previousPageEventId = oldToNewEventIds.get(previousPageEventId);
		}
	}

	//============================================================================
	// Paste from form fragment
	//============================================================================
	public int attachToComponent(StandaloneUFSComponent component,
			FormFragment fragment, FormFragmentPasteStatus status, Page insertionPoint) {
		String newPageName = ComponentHelper.adjustForNewPastedComponent(fragment, status, this, pageName);
		
		// Set page id to be consistent with the document root.
		int newPageId = component.getNewPageId();
		setPageId(newPageId);
		
		IdManager idManager = IdManager.getIdManager();
		String newName = idManager.getPageAssistant(component).makeUnique(newPageName);
		setPageName(newName);
		setRootComponent(component);
		component.insertPage(this, insertionPoint);
		attachControlsStructureToPage(component, fragment, status);
		status.addPastedObject(this);
		return newPageId;
	}

	// use the items' have been pasted information to update the relationship between the items and
	// the control structure of the newly pasted page
	private void attachControlsStructureToPage(StandaloneUFSComponent component, FormFragment fragment, FormFragmentPasteStatus status) {
		HashMap<String, String> oldToNewCtrlUids = new HashMap<String, String>();

		// Reassign ctrlUIds
		AssistantManager uidGenerator = IdManager.getIdManager().getControlUIDAssistant(component);
		AssistantManager idGenerator;
		Iterator<Control> controlIterator = rootControl.getDeepIterator();
		Control control;
		String newName;
		String oldUid, newUid;
		while (controlIterator.hasNext()) {
			control = controlIterator.next();
			String newControlId = ComponentHelper.adjustForNewPastedComponent(fragment, status, control, control.getId());
			oldUid = control.getUid();
			newUid = uidGenerator.generateNewName();
			control.setUid(newUid);
			oldToNewCtrlUids.put(oldUid, newUid);
			// .. and Reassign ctrlIds
			idGenerator = IdManager.getIdManager().getControlAssistant(component, control.getClass());
			newName = idGenerator.makeUnique(newControlId);
			control.setCtrl(newName);
			status.addPastedObject(control);
		}
		// The pairs are copied into status only after the loop, once the whole tree has been
		// renumbered.
		status.getOldToNewCtrlUids().putAll(oldToNewCtrlUids);
		status.getNewUIdsAdded().addAll(oldToNewCtrlUids.values());
	}

	/*******************************************************************
	 * Old form stuff ..
	 ******************************************************************/

	public void buildOldTextIdList(Vector<Integer> textListVector) throws FormException
	{
		// Page build routines
		if(pageDescriptionTextId != 0) 
			textListVector.add(Integer.valueOf(pageDescriptionTextId));

		// Zero marks an unused old text id, so only non-zero page text ids are collected, the
		// description id first.
		if(informationTextId != 0) 
			textListVector.add(Integer.valueOf(informationTextId));

		if(bottomInfoTextId != 0) 
			textListVector.add(Integer.valueOf(bottomInfoTextId));

		if(nextPageTextId != 0) 
			textListVector.add(Integer.valueOf(nextPageTextId));

		if(prevPageTextId != 0) 
			textListVector.add(Integer.valueOf(prevPageTextId));

		// Field Group build routines
		FieldGroup group;
		// Field groups add their own ids next, then buttons and tables among the fields on the
		// page.
		for (Enumeration e1 = getFieldGroups().elements(); e1.hasMoreElements();){
			group = (FieldGroup)e1.nextElement();
			group.buildOldTextIdList(textListVector);
		}

		FieldOnPage fop;
		if (fieldsOnPage != null) {
			for (Iterator<FieldOnPage> iter=fieldsOnPage.values().iterator(); iter.hasNext(); ) {
				fop = iter.next();
				// A field may be both a button and a table; both checks run independently. A table
				// is expected to be a TableFOP.
				if (fop.isButton()) {
					textListVector.add(Integer.valueOf(fop.getButtonConfig().getTextId()));
				}

				if (fop.isTable()) {
					((TableFOP)fop).buildOldTextIdList(textListVector);
				}
			}
		}

	}
	public FieldGroup getFieldGroup(String fieldGroupId) 
	{
		// Null when the id is unknown; Hashtable throws NullPointerException for a null key.
		return fieldGroups.get(fieldGroupId);
	}

	public Hashtable getFieldGroups() 
	{
		return this.fieldGroups;
	}

	public int getFirstFieldOnPageId() {
		return firstFieldOnPageId;
	}

	//---------------------------------------------------------------------------
	// Support for fields on page
	//---------------------------------------------------------------------------
	public void addFieldOnPageToLists(FieldOnPage fop) {
		// Created on first use; a field whose id is already present is ignored, so the first
		// object stored under an id is kept.
		if (fieldsOnPage == null) {
			fieldsOnPage = new HashMap<Integer, FieldOnPage>();  
		}
		// Ensure existing objects not inserted into lists
		if (fieldsOnPage.containsKey(fop.getFieldOnPageId())) {
			return;
		}
		fieldsOnPage.put(fop.getFieldOnPageId(), fop);
	}
	public HashMap<Integer, FieldOnPage> getFieldsOnPage() {
		// Returns the live map, or null before any field has been added.
		return fieldsOnPage;
	}
	public String getTemplateSheetId() {
		return templateSheetId;
	}

	public void setTemplateSheetId(String newTemplateSheetId) {
		this.templateSheetId = newTemplateSheetId;
	}

	public void clearFieldGroups() {
		fieldGroups.clear();
	}

	public String getFieldWidth(Template template) {
		// With the override on, the page's own width is returned even if null; otherwise the
		// template's value, or null without a template. Override off and template field width
		// "200" gives "200".
		if (isOverrideTemplateWidths()) return fieldWidth;
		return template == null ? null : template.getFieldElementWidth();
	}

	public void setFieldWidth(String fieldWidth) {
		this.fieldWidth = fieldWidth;
	}

	public String getHelpWidth(Template template) {
		if (isOverrideTemplateWidths()) return helpWidth;
		return template == null ? null : template.getHelpWidth();
	}

	public void setHelpWidth(String helpWidth) {
		this.helpWidth = helpWidth;
	}

	public String getLabelWidth(Template template) {
		if (isOverrideTemplateWidths()) return labelWidth;
		return template == null ? null : template.getFieldLabelWidth();
	}

	public void setLabelWidth(String labelWidth) {
		this.labelWidth = labelWidth;
	}

	public boolean isOverrideTemplateWidths() {
		return overrideTemplateWidths;
	}

	public void setOverrideTemplateWidths(boolean overrideTemplateWidths) {
		this.overrideTemplateWidths = overrideTemplateWidths;
	}

	public String getWidthType() {
		return widthType;
	}

	public void setWidthType(String widthType) {
		this.widthType = widthType;
	}

	public void clearCachedPropertySets() {
		// Every control in the tree drops its cached property set; a page without a tree is left
		// as it is.
		Control rootControl = getRootControl();
		if (rootControl != null) {
			Iterator<Control> controls = rootControl.getDeepIterator();
			while (controls.hasNext()) {
				controls.next().clearCachedPropertySet();
			}
		}		
	}

	/**
	 * @return the htmlPlusPlus
	 */
	public String getHtmlPlusPlus() {
		return htmlPlusPlus;
	}

	/**
	 * @param htmlPlusPlus the htmlPlusPlus to set
	 */
	public void setHtmlPlusPlus(String htmlPlusPlus) {
		this.htmlPlusPlus = htmlPlusPlus;
	}

}
