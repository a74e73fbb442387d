package com.evvalio.ufs.runtime;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ClientScriptResolved;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.GlobalMetadata;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.TransferControlException;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.presentation.BrowserBackButtonInfo;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.DefaultValues;
import com.evvalio.ufs.runtime.controls.SimpleControlContext;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.panels.FinalPagePanelControl;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.eventScriptOwners.FormEventScriptOwner;
import com.evvalio.ufs.runtime.events.EventNode;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;
import com.evvalio.ufs.tests.runtime.TestObjectManager;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.evvalio.ufs.validation.ClientScript;

import welteren.HttpRegister;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

/**
 * Runtime form: the pages, including the hidden final page, are indexed by id and by name, and
 * controls by UID. It also holds the form's client scripts, style sheets and presentation
 * template.
 */
public class RuntimeForm extends RuntimeHeadless {

    /**
     * Key under which the hidden final page is stored in pages; the form's own page ids are stored
     * alongside it.
     */
    public static Integer FINAL_PAGE_ID = -1;
    
    private HashMap<Integer, RuntimePage> pages = new HashMap<Integer, RuntimePage>();
    private HashMap<String, RuntimePage> pagesByName = new HashMap<String, RuntimePage>();
    private HashMap<String, RuntimeControl> controlsByUID = new HashMap<String, RuntimeControl>();
    private GlobalMetadata globalMetadata;
    private HashMap<String, ClientScript> clientScripts = new HashMap<String, ClientScript>();
    private HashMap<String, RuntimeStyleSheet> styleSheets = new HashMap<String, RuntimeStyleSheet>();
	private RuntimePresentationTemplate presentationTemplate = null;

    public RuntimeForm(FormEngine formEngine, Entity entity) {
		super(formEngine, entity);
	}

	public void initialise(RuntimeHeadlessCacheKey cacheKey) throws FormException {
		try {
            setCacheKey(cacheKey);
            
			// Load up the form
			Entity componentEntity = getEntity();
			// An empty identity fails before any entity is fetched.
			if (StringUtil.isStringNullOrEmpty(componentEntity.getIdentity()))
			    throw new FormException("Unable to determine form to run");
            StandaloneUFSComponent component = (StandaloneUFSComponent)getEntityStore(true).getEntity(componentEntity);
            setComponent(component);

            reload();
        }
		catch (FormException e) {
			// Logged here and then rethrown unchanged to the caller.
			ELogger.log(Level.ERROR, e.getMessage(), true);
			throw e;
		}
	}

	@Override
	public void reload() throws FormException
	{
	    // The base class reload runs first.
	    super.reload();
	    
        EntityStore listeningEntityStore = getEntityStore(true);
        // Store up some top level stuff
        this.globalMetadata = listeningEntityStore.getGlobalMetadata();
        // Page templates
        initializePresentationTemplate(listeningEntityStore);
		// Load up the pages
		Hashtable formPages = getRootComponent().getPages();
		// The keys of the raw Hashtable are cast to Integer page ids.
		Set pageIds = formPages.keySet();
		for (Object pageId : pageIds)
		{
		    RuntimePage rtPage = initialisePage(formEngine, (Integer)pageId);
			pages.put((Integer)pageId, rtPage);
		}

		reindexPages();

        // In designer mode no client scripts are loaded, so getClientScript returns null there.
        if (!formEngine.isDesigner())
            initializeClientScripts(listeningEntityStore);
        
        initializeStylesheets(listeningEntityStore);
        
		// Add in the final hidden last page
		RuntimePage finalPage = makeFinalPage();
		finalPage.initialise(formEngine);
        pages.put(FINAL_PAGE_ID, finalPage);
        
        // The UID index is built after the final page is added so that its controls are included.
        // In designer mode it stays empty and findRuntimeControlByUid returns null.
        if (!formEngine.isDesigner())
        {
	        // Make up index of all controls by UID
			for (RuntimePage page : pages.values())
			    page.addRuntimeControlsToUIdIndex(controlsByUID);
        }

		// In test mode lazily loaded data is loaded up front.
		if (TestObjectManager.isTestMode())
			loadUpLazyLoadedStuff();
	}
	
    /**
     * Deep copy this form, changing the cache key.
     * @param newCacheKey The key to change to
     * @return the deep copied form
     * @throws FormException
     */
    public RuntimeForm createForChangeOfTemplate(RuntimeHeadlessCacheKey newCacheKey) throws FormException
    {
        // Only the engine and the template are reset on the copy; pages, scripts and style sheets
        // come across from this form as copied.
        RuntimeForm newForm = (RuntimeForm)ObjectCloner.deepCopy(this);
        
        // The key must be set before initializePresentationTemplate, which reads the template id
        // from getCacheKey().
        newForm.setCacheKey(newCacheKey);
        newForm.setFormEngine(getFormEngine());
        newForm.initializePresentationTemplate(getEntityStore(true));
        if (TestObjectManager.isTestMode()) {
        	// Only the presentation data depends on the template, so that is all that is reloaded
        	// on the copy.
        	newForm.loadUpLazyLoadedPresentationStuff();
        }
        return newForm;
    }

	

	/**
	 * Initialise the presentation template stored in the cache key, falling back
	 * to the form's own template.
	 * @param entityStore
	 * @throws FormException 
	 */
	private void initializePresentationTemplate(EntityStore entityStore) throws FormException {
		
	    // A template id on the cache key overrides the form's own. Only null falls back; an empty
	    // id from the key means no template at all.
	    String templateId = getCacheKey().getTemplateId();
        if (templateId == null)
            templateId = getRootComponent().getPresentationTemplateId();
        
		// Cleared first so that an empty id or a failed fetch never leaves the previous template
		// in place.
		presentationTemplate = null;
		PresentationTemplate template = null;
		try {
			if (!StringUtil.isStringNullOrEmpty(templateId)) {
				template = entityStore.getPresentationTemplate(templateId);
				presentationTemplate = new RuntimePresentationTemplate(template);
			}
		} catch (FetchException e) {
			ELogger.log(Level.ERROR, "Unable to fetch presentation template " + templateId + ": " + e.getMessage(), true);
		}
        // Runs on every path, including with a null template.
        getRootComponent().setDefaultValues(new DefaultValues(template));
	}
	
	private void initializeClientScripts(EntityStore entityStore) throws FetchException
	{
	    for (RuntimePage page : pages.values())
	    {
	        ArrayList<ClientScriptResolved> resolvedClientScripts = page.getResolvedClientScripts();
	        if (resolvedClientScripts != null)
	        {
		        for (ClientScriptResolved resolvedClientScript : resolvedClientScripts)
		        {
		            com.evvalio.ufs.kernel.ClientScript pageClientScript = resolvedClientScript.getScript();
		            if (pageClientScript.isEbaseClientScript())
		            {
		                String scriptName = pageClientScript.getScriptPath();
		                // Each script path is fetched once however many pages use it, and
		                // getClientScript looks scripts up by that same path.
		                if (!clientScripts.containsKey(scriptName))
		                {
		                    ClientScript clientScript = entityStore.getClientScript(scriptName);
		                    clientScripts.put(scriptName, clientScript);
		                }
		            }
		        }
	        }
	    }
	}
	
	private void initializeStylesheets(EntityStore entityStore) throws FetchException
	{
	    for (RuntimePage rtPage : pages.values())
	    {
	        Page page = rtPage.getPage();
	        if (page != null)
	        {
	            ArrayList<StyleSheetSelectionDisplayable> sss = page.getDisplayableStyleSheets();
	            for (StyleSheetSelectionDisplayable ssd : sss)
	            {
	                if (ssd.isSelected())
	                {
                        StyleSheet styleSheet = entityStore.getStyleSheet(ssd.getSheetId());
                        RuntimeStyleSheet rsh = new RuntimeStyleSheet(styleSheet);
                        rsh.intialise();
                        // Selected sheets are fetched for every page that selects them; a sheet id
                        // seen again replaces the earlier instance.
                        styleSheets.put(ssd.getSheetId(), rsh);
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Replaces one page and rebuilds the name index. Client scripts, style sheets and the UID
	 * index are left as they are.
	 */
	public void reinitialisePage(FormEngine formEngine, Integer pageId) throws FormException
	{
		RuntimePage rtPage = initialisePage(formEngine, pageId);
		pages.put(pageId, rtPage);
		reindexPages();
	}
	
	private RuntimePage initialisePage(FormEngine formEngine, Integer pageId) throws FormException
	{
        Hashtable formPages = getRootComponent().getPages();
        Page page = (Page)formPages.get(pageId);
		RuntimePage rtPage = new RuntimePage(this, page);
		rtPage.initialise(formEngine);
		return rtPage;
	}

	private void reindexPages()
	{
		// Cleared first so that renamed or removed pages do not remain reachable by name.
		pagesByName.clear();
	    for (RuntimePage rtPage : pages.values())
	    {
	        Page page = rtPage.getPage();
	        // Pages without a Page are left out. If two pages share a name, the one visited last
	        // in HashMap order wins, and that order is unspecified.
	        if (page != null)
	        	pagesByName.put(page.getPageName(), rtPage);
	    }		
	}
	
	/**
	 * The hidden final page is a page control flagged as final, with a single
	 * FinalPagePanelControl as its only child.
	 */
	private RuntimePage makeFinalPage()
	{
	    SimpleControlContext controlContext = new SimpleControlContext();
	    
	    EbasePageControl rootControl = Control.newInstance(EbasePageControl.class, controlContext);
	    rootControl.setFinalPage(true);
	    
	    FinalPagePanelControl finalPage = Control.newInstance(FinalPagePanelControl.class, controlContext);
	    rootControl.addChildControl(finalPage);
	    
        return new RuntimePage(this, rootControl);
	}
	
	private void loadUpLazyLoadedStuff() throws FormException {
		loadUpLazyLoadedPresentationStuff();
		for (RuntimePage page : pages.values()) {
			page.loadUpLazyLoadedStuff();
		}
	}
	
	/**
	 * Called only for its side effect of loading the lazily built map; the result is discarded.
	 * Nothing is loaded without a template.
	 */
	private void loadUpLazyLoadedPresentationStuff() throws FormException {
		if (presentationTemplate != null) {
			for (RuntimePage page : pages.values())
				page.getFopIdToControlMap();
		}
	}

	public RuntimePage getRuntimePage(Integer pageId) {
	    return pages.get(pageId);
	}
	
	public Collection<RuntimePage> getRuntimePages() {
	    // Returns the live values view of the pages map.
	    return pages.values();
	}

	public RuntimeFormField getRuntimeFormField(String fieldName) {
		// A field that is not a RuntimeFormField throws ClassCastException.
		return  (RuntimeFormField) getRuntimeField(fieldName);
	}
	
	public RuntimePage getRuntimePage(String pageName) {
	    return pagesByName.get(pageName);
	}

	
	public RuntimePage getRuntimePage(Page page) {
		if (page == null)
	        return null;
	    return getRuntimePage(Integer.valueOf(page.getPageId()));
	}
	
	public RuntimeControl findRuntimeControl(String controlID)
	{
	    // Linear search over all pages, including the final page. The first match in HashMap order
	    // is returned.
	    for (RuntimePage page : pages.values())
	    {
	        RuntimeControl runtimeControl = page.findRuntimeControlById(controlID);
	        if (runtimeControl != null)
	            return runtimeControl;
	    }
	    return null;
	}
	
	public RuntimeControl findRuntimeControlByUid(String controlUID)
    {
        // Empty in designer mode, where this always returns null.
        return controlsByUID.get(controlUID);
    }
	
    public boolean isBrowserBackButtonSupported()
    {
        return getRootComponent().isBrowserBackButtonSupported(formEngine.getProxy());
    }
    
    public GlobalMetadata getGlobalMetadata() {
        return globalMetadata;
    }
    
    public ClientScript getClientScript(String scriptId) {
        return clientScripts.get(scriptId);
    }
    
    public RuntimeStyleSheet getStyleSheet(String sheetId)
    {
        return styleSheets.get(sheetId);
    }
    
    @Override
    public void newFormUser(HeadlessUserState headlessUserState) throws FormException
    {
        super.newFormUser(headlessUserState);
        
        // The user state must be a FormUserState.
        FormUserState formUserState = (FormUserState)headlessUserState;
        for (RuntimePage runtimePage : pages.values())
        {
        	runtimePage.newFormUser(formUserState);
        }
        // Runs after every page has been set up for the new user.
        initialiseInlinePopups(formEngine.getProxy(), formUserState);
    }

    public RuntimePresentationTemplate getRuntimePresentationTemplate() {
		return presentationTemplate;
	}

	public PresentationTemplate getPresentationTemplate() {
		RuntimePresentationTemplate rt = getRuntimePresentationTemplate();
		return rt == null ? null : rt.getPresentationTemplate();
	}

	public String getPresentationTemplateId() {
		PresentationTemplate t = getPresentationTemplate();
		return t == null ? null : t.getTemplateId();
	}

	/**
	 * This is the top level execution routine, called at the start
	 * of servicing a request
	 * 
	 *      Begin event at start of form (if not done before)
	 *          - otherwise any back button event, then the
	 *            actions planned by the RequestAction
	 * 
	 * @param request 
     * @throws FormException 
	 */
	public SuspendableContainerExecutable getExecutionPlan(Request request) throws FormException
	{
		FormUserState formUserState = request.getUserForm();
        // The plans are built from the form held in the user state, which may be a different
        // instance from this one.
        RuntimeForm runtimeForm = formUserState.getRuntimeHeadless();

        // Until the begin event has run, the whole request is the start-of-form plan, so neither
        // back-button handling nor the request action is planned on that request.
        if (!formUserState.hasBeginEventRun())
            return runtimeForm.getStartOfFormExecutionPlan(request);
            
        SuspendableContainerExecutable executionRoot = new SuspendableContainerExecutable();

        // Do any back button logic
        SuspendableContainerExecutable backbuttonNode = getBackButtonExecutionPlan(request);
        // Back-button handling is planned ahead of the request action.
        if (backbuttonNode != null)
        	executionRoot.addChild(backbuttonNode);
        
        // Then the request action
        RequestAction requestAction = request.getRequestAction();
        if (requestAction != null)
        {
            Executable node = requestAction.planExecution(request);
            if (node != null)
            	executionRoot.addChild(node);
        }
        return executionRoot;
	}
	
	public SuspendableContainerExecutable getOnErrorExecutionPlan(Request request, FormException fe) throws FormException 
    {
        // Transfer control exceptions don't run the error event, they are rethrown
        if ((!(fe instanceof TransferControlException)))
        {
            EventNode eventNode = makeEventNode('E');
            if (eventNode != null)
            {
                if (request.getFormEngine().isTransactional()) {
                    TransactionManager.rollbackAndRestartTransaction(request.getFormEngine().getProxy());
                    ELogger.log(Level.INFO, "Transaction rolled back", true);
                }
    
                Page page = request.getUserForm().getCurrentPage();
                String pageName = page != null ? page.getPageName() : null;
                RuntimeFormWrapper formW = request.getUserForm().getRuntimeFormWrapper();
                // These are set while the plan is built, before the error event executes, so its
                // scripts can read them. With no current page, $ABORT_PAGE is null.
                formW.setScriptFieldValueFromScript(SystemVariableType.$ABORT_MESSAGE.getName(), fe.getMessage());
                formW.setScriptFieldValueFromScript(SystemVariableType.$ABORT_PAGE.getName(), pageName);
                return eventNode;
            }
        }
        throw fe;
    }

	public SuspendableContainerExecutable getBackButtonExecutionPlan(Request request)
	throws FormException
	{
        FormUserState formUserState = request.getUserForm();
        RuntimeFormWrapper formWrapper = formUserState.getRuntimeFormWrapper();
		BrowserBackButtonInfo browserBackButtonInfo = request.getBrowserBackButtonInfo();
		// Null back-button info means the back button was not used on this request.
		boolean backButtonUsed = browserBackButtonInfo != null;
		// Set back button system variables
        
		String used = backButtonUsed ? "Y" : "N";
		String fromPage = backButtonUsed ? browserBackButtonInfo.getFromPage() : null;
		String toPage = backButtonUsed ? browserBackButtonInfo.getToPage() : null;
		String fromForm = backButtonUsed ? browserBackButtonInfo.getFromForm() : null;

        // All four variables are written on every planned request, as "N" and nulls when the back
        // button was not used, so values from an earlier request are always overwritten.
        formWrapper.setScriptFieldValueFromScript(SystemVariableType.$BACK_BUTTON_USED, used);
        formWrapper.setScriptFieldValueFromScript(SystemVariableType.$BACK_BUTTON_FROM_PAGE, fromPage);
        formWrapper.setScriptFieldValueFromScript(SystemVariableType.$BACK_BUTTON_TO_PAGE, toPage);
        formWrapper.setScriptFieldValueFromScript(SystemVariableType.$BACK_BUTTON_FROM_FORM, fromForm);
		
		if (backButtonUsed)
			return makeEventNode('K');
		else
			return null;
	}
	
	public SuspendableContainerExecutable getGotoPageExecutionPlan(Request request, int newPage)
	throws FormException {
        FormUserState formState = request.getUserForm();

	    // Switch to the new current page
	    SuspendableContainerExecutable gotoPagePlan = new SuspendableContainerExecutable();
	    // The current page is switched before the start-of-page actions so that they run with the
	    // new page already current.
	    gotoPagePlan.addChild(new SetCurrentPageExecutable(newPage));

	    // Add in the start of page actions, just as if we had just arrived on the page
	    if (newPage != FINAL_PAGE_ID)
	    {
	        RuntimePage newRuntimePage = formState.getRuntimeHeadless().getRuntimePage(newPage);
	        SuspendableContainerExecutable startOfPage = newRuntimePage.getStartOfPageExecutionPlan(request);
	        gotoPagePlan.addChild(startOfPage);
	    }
	    
	    return gotoPagePlan;
	}
	
	/**
	 * Plan step that makes a page current and records the page it came from.
	 */
	private static class SetCurrentPageExecutable implements Executable {
	    private int newPageId;
	    
	    public SetCurrentPageExecutable(int newPageId) {
	        this.newPageId = newPageId;
	    }
	    
		// Actual updating of current page
        public void execute(RunnableContext ctx) throws FormException
        {
            RuntimeFormWrapper form = ((RequestScriptContext)ctx).getFormWrapper();
            
            RuntimePageWrapper newPage = form.getPage(newPageId);
            // The previous page id is recorded only when the wrapper has the new page, but the
            // current page id is set in either case.
            if (newPage != null)
                newPage.setPreviousPageId(form.getCurrentPageId());
            form.setCurrentPageId(newPageId);
        }
	}
	
	
	/**
	 * Order matters: mark the begin event as run and check security, then run the 'B' event, then
	 * go to the first page. A form without a first page gets no page step.
	 */
	public SuspendableContainerExecutable getStartOfFormExecutionPlan(Request request) throws FormException {
        Form form = getForm();

        SuspendableContainerExecutable startOfFormExecutionPlan = new SuspendableContainerExecutable();

        // Start with marking the form as started and the security check
        startOfFormExecutionPlan.addChild(new StartOfFormExecutable());
        
        // Then the begin event
        startOfFormExecutionPlan.addChild(makeEventNode('B'));
        
        // Then go to the first page
        Page firstPage = form.getFirstPage();
        if (firstPage != null)
        {
            SuspendableContainerExecutable gotoPage = getGotoPageExecutionPlan(request, form.getFirstPageId());
            startOfFormExecutionPlan.addChild(gotoPage);
        }

        return startOfFormExecutionPlan;
	}
	
	/**
	 * First plan step of a new form: marks the begin event as run, logs the start, and checks
	 * security.
	 */
	private static class StartOfFormExecutable implements Executable {
        public void execute(RunnableContext ctx) throws FormException
        {
            ((RequestScriptContext)ctx).getFormUserState().setBeginEventHasRun();
            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
            ELogger.log(Level.INFO, "<< START EXECUTION OF FORM " + form.getId() + " >>", true);
            
            // The security check runs during execution, before the begin event, so an unauthorised
            // user never reaches it.
            form.getRuntimeForm().executeFormSecurityCheck();
        }
	}
    
	/**
	 * Checks that the current subject is authorised to run this form,
	 * if the form is secured.
	 * @throws FormSecurityException 
	 */
	private void executeFormSecurityCheck() throws FormSecurityException {
		Form form = getForm();

		// If the form is not secured then just return
		String authorisationName = form.getSecurityAuthorisation();
		// A form with no authorisation name is open to every user.
		if (StringUtil.isStringNullOrEmpty(authorisationName))
			return;

		Subject subject = HttpRegister.getSessionState().getSubject();
		// Secured forms need a subject; without one, access is denied.
		if (subject == null)
			throw new FormSecurityException("Access denied to run form " + form.getId());

		String authorisationType = "Form";
		String authorisationFunction = "Execute";
		SecurityAuthorisationRequest req = new SecurityAuthorisationRequest(authorisationType, authorisationName,
				authorisationFunction);
		Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
		boolean authorised;
		try {
			authorised = auth.isAuthorised(req, subject);
		} catch (AuthorisationException ae) {
			throw new FormSecurityException("Security access failed: " + ae.getMessage());
		}
		if (!authorised)
			throw new FormSecurityException("Access denied to run form " + form.getId());
	}


	/**
	 * @param eventType a legacy characterised representation of the event type - should change this to proper enum 
	 * @return The event node for the form
	 * @throws FormException
	 */
	public EventNode makeEventNode(char eventType) throws FormException {
	    FormEventScriptOwner owner = new FormEventScriptOwner();
	    
		// The form's event supporter decides which node, if any, exists for the event type.
		return EventNode.makeNodeFromEvent(this, owner, getForm().getEventSupporter(), eventType, null);
	}

	// GENERAL PRESENTATION PROPERTY ACCESSORS
	
	// These can come from either the template or the form
	
	/** The style class on the form header. (formTitleClass)*/
	public String getFormHeaderClass() {
		return findDefaultableStringValue("FORMTITLECLASS", FormDefaults.Properties.formHeaderClass);
	}
	/** The style on the form header. (formTitleStyle)*/
	public String getFormHeaderStyle() {
		return findDefaultableStringValue("FORMTITLESTYLE", FormDefaults.Properties.formHeaderStyle);
	}
	/** The style class on the final page (finalPageClass). */
	public String getFinalPageClass() {
		return findDefaultableStringValue("FINALPAGECLASS", FormDefaults.Properties.finalPageClass);
	}
	/** The style on the final page (finalPageStyle). */
	public String getFinalPageStyle() {
		return findDefaultableStringValue("FINALPAGESTYLE", FormDefaults.Properties.finalPageStyle);
	}
	/** The style class on the final page contents (contentsClass). */
	public String getFinalPageContentsClass() {
		return findDefaultableStringValue("FINALPAGEONTENTSCLASS", FormDefaults.Properties.finalPageContentsClass);
	}
	/** The style on the final page contents (contentsStyle). */
	public String getFinalPageContentsStyle() {
		return findDefaultableStringValue("FINALPAGEONTENTSSTYLE", FormDefaults.Properties.finalPageContentsStyle);
	}
	/** The style class on the table within the final page (tableClass) */
	public String getFinalPageTableClass() {
		return findDefaultableStringValue("FINALPAGETABLECLASS", FormDefaults.Properties.finalPageTableClass);
	}
	/** The style on the table within the final page (tableStyle) */
	public String getFinalPageTableStyle() {
		return findDefaultableStringValue("FINALPAGETABLESTYLE", FormDefaults.Properties.finalPageTableStyle);
	}
	/** The style class on header panel on the final page (finalPageHeaderClass)*/
	public String getFinalPageHeaderClass() {
		return findDefaultableStringValue("FINALPAGEHEADERCLASS", FormDefaults.Properties.finalPageHeaderClass);
	}
	/** The style on header panel on the final page (finalPageHeaderStyle)*/
	public String getFinalPageHeaderStyle() {
		return findDefaultableStringValue("FINALPAGEHEADERSTYLE", FormDefaults.Properties.finalPageHeaderStyle);
	}
	/** The style class on info panel on the final page (finalPageInfoClass) */
	public String getFinalPageInfoClass() {
		return findDefaultableStringValue("FINALPAGEINFOCLASS", FormDefaults.Properties.finalPageInfoClass);
	}
	/** The style on info panel on the final page (finalPageInfoStyle)*/
	public String getFinalPageInfoStyle() {
		return findDefaultableStringValue("FINALPAGEINFOSTYLE", FormDefaults.Properties.finalPageInfoStyle);
	}
	/** The style class on message panel on the final page (finalPageMsgClass) */
	public String getFinalPageMsgClass() {
		return findDefaultableStringValue("FINALPAGEMSGCLASS", FormDefaults.Properties.finalPageMsgClass);
	}
	/** The style on message panel on the final page (finalPageMsgStyle) */
	public String getFinalPageMsgStyle() {
		return findDefaultableStringValue("FINALPAGEMSGSTYLE", FormDefaults.Properties.finalPageMsgStyle);
	}
	/** 
	 * The style class on return button on the final page (finalPageReturnButtonClass)
	 */
	public String getFinalPageReturnButtonClass() {
		return findDefaultableStringValue("FINALPAGERETURNBUTTONCLASS", FormDefaults.Properties.finalPageReturnButtonClass);
	}
	/** 
	 * The style on return button on the final page (finalPageReturnButtonStyle) 
	 */
	public String getFinalPageReturnButtonStyle() {
		return findDefaultableStringValue("FINALPAGERETURNBUTTONSTYLE", FormDefaults.Properties.finalPageReturnButtonStyle);
	}
	/**
	 *  The style used when controls have focus 
	 */
	public String getStandardFocusStyle() {
		return findDefaultableStringValue("STANDARDFOCUSSTYLE", FormDefaults.Properties.standardFocusStyle);
	}
	/** 
	 * The style used when controls have focus on validation errors 
	 */
	public String getErrorFocusStyle() {
		return findDefaultableStringValue("ERRORFOCUSSTYLE", FormDefaults.Properties.errorFocusStyle);
	}

	public String getNextPageImage() {
		return findDefaultableStringValue("NEXTPAGEIMAGE", FormDefaults.Properties.nextPageImage);
	}
	
	/** The image url used on the previous page button */
	public String getPrevPageImage() {
		return findDefaultableStringValue("PREVPAGEIMAGE", FormDefaults.Properties.prevPageImage);
	}
	/** 
	 * The image used when clicked when in Finish mode. 
	 */
	public String getFinishImage() {
		return findDefaultableStringValue("FINISHIMAGE", FormDefaults.Properties.finishImage);
	}

	/**
	 * Whether to use the form header (useLegacyHeaderPanel)
	 * @return
	 */
	public boolean isUseFormHeader() {
		return findDefaultableBooleanValue("USELEGACYHEADERPANEL", FormDefaults.Properties.useFormHeader);
	}
	
	/**
	 * Whether to show the navigation buttons at the top on the form (showTopNavButtons)
	 * @return
	 */
	public boolean isShowTopNavButtons() {
		return findDefaultableBooleanValue("SHOWTOPNAVBUTTONS", FormDefaults.Properties.showTopNavButtons);
	}
	
	
	/**
	 * If empty pages should be skipped (skipEmptyPages)
	 * @return
	 */
	public boolean isSkipEmptyPages() {
		return getRootComponent().getBooleanPropertyValue("SKIPEMPTYPAGES");
	}
	
	/**
	 * If JSPs should come from the template (useTemplateJSPs) or the form
	 * @return
	 */
	public boolean isUseTemplateJSPs() {
		return getRootComponent().getBooleanPropertyValue("USE_TEMPLATE_JSPS", true);
	}

	/**
	 * If JSPs should be used at all
	 * @return
	 */
	public boolean isUseJSPs() {
		return getRootComponent().getBooleanPropertyValue("USEJSPS", true);
	}
	
	/**
	 * If widths should come from the template (useTemplateWidths)
	 * @return
	 */
	public boolean isUseTemplateWidths() {
		return getRootComponent().getBooleanPropertyValue("USE_TEMPLATE_WIDTHS", true);
	}
	
	/** The path of the JSP used on the left of the form */
	public String getJSPLeft() {
		if (isUseJSPs())
		{
			if (isUseTemplateJSPs())
				return (String) getProperty(FormDefaults.Properties.jspLeft);
			return getForm().getJspLeft();
		}
		return null;
	}
	/**
	 * The path of the JSP used on the right of the form
	 * @return
	 */
	public String getJSPRight() {
		if (isUseJSPs())
		{
			if (isUseTemplateJSPs())
				return (String) getProperty(FormDefaults.Properties.jspRight);
			return getForm().getJspRight();
		}
		return null;
	}

	/** The path of the JSP used above the form */
	public String getJSPTop() {
		if (isUseJSPs())
		{
			if (isUseTemplateJSPs())
				return (String) getProperty(FormDefaults.Properties.jspTop);
			return getForm().getJspTop();
		}
		return null;
	}
	/** 
	 * The path of the JSP used below the form
	 */
	public String getJSPBottom() {
		if (isUseJSPs())
		{
			if (isUseTemplateJSPs())
				return (String) getProperty(FormDefaults.Properties.jspBottom);
			return getForm().getJspBottom();
		}
		return null;
	}
	
	/**
	 * The column width for the jsp on the left
	 * @return
	 */
	public String getJSPLeftWidth() {
		if (isUseJSPs())
		{
			if (isUseTemplateWidths())
				return (String) getProperty(FormDefaults.Properties.jspLeftWidth);
			return getForm().getJspLeftWidth();
		}
		return null;
	}
	/**
	 * The column width for the jsp on the right
	 * @return
	 */
	public String getJSPRightWidth() {
		if (isUseJSPs())
		{
			if (isUseTemplateWidths())
				return (String) getProperty(FormDefaults.Properties.jspRightWidth);
			return getForm().getJspRightWidth();
		}
		return null;
	}
	/**
	 * The overall width of the form panel
	 */
	public String getFormPanelWidth() {
		if (isUseJSPs())
		{
			if (isUseTemplateWidths())
				return (String) getProperty(FormDefaults.Properties.formPanelWidth);
			return getForm().getFormPanelWidth();
		}
		// With JSPs off the panel width is "100%", whereas the other JSP getters return null.
		return "100%";
	}
	
	/**
	 * Template-only lookup: null when there is no template or no form defaults.
	 */
	private Object getProperty(Enum property) {
		PresentationTemplate template = getPresentationTemplate();
		if (template == null)
			return null;
		FormDefaults defaults = template.getFormDefaults();
		return getTemplateFormDefaultValue(property, defaults);
		
	}

	/**
	 * Resolves a presentation property from the form attribute. A source type of 'T' means the
	 * value comes from the template's form defaults; any other source type returns the form's
	 * literal value. A null form or attribute gives null.
	 */
	private Object getProperty(String formProperty, Enum property) {
		Form form = getForm();
		if (form == null)
			return null;
		ControlSettings settings = form.getControlSettings(property);
		AttributeValue propertyValue = form.getAttributeValueProperty(formProperty, settings);
		if (propertyValue != null) {
			switch (propertyValue.getSourceType()) {
			case 'T':
				// Value taken from the template
				PresentationTemplate template = getPresentationTemplate();
				// With a template present, the template's value is returned even when it is null.
				if (template != null)
					return getTemplateFormDefaultValue(property, template.getFormDefaults());
				// No template so fall thru' to return the literal value
				break;
			default:
				break;
			}
			return propertyValue.getValue();
		}
		return null;
	}
	
	private Object getTemplateFormDefaultValue(Enum property, FormDefaults defaults) {
		if (defaults != null) {
			Object defaultValue = defaults.getProperty(property);
			// Form default entries are expected to be AttributeValue instances.
			return defaultValue != null ? ((AttributeValue) defaultValue).getValue() : null;
		}
		else
			return null;
	}
	
	private String findDefaultableStringValue(String formProperty, Enum property) {
		return (String) getProperty(formProperty, property);
	}
	
	private Boolean findDefaultableBooleanValue(String formProperty, Enum property) {
		Object prop = getProperty(formProperty, property);
		// An absent value counts as false; a non-Boolean value throws ClassCastException. The
		// result is never null.
		return prop != null ? ((Boolean) prop).booleanValue() : false;
	}

    @Override
    protected RuntimeField createRuntimeField(FormFieldI formField) throws FormException
    {
		RuntimeFormField field = new RuntimeFormField(this, (FormField)formField); 
		field.initialise();
		return field;
    }

    /**
     * Print a form to PDF
     * @param userState
     * @param printFormName the print form to use, or null for the default print form
     * @param empty
     * @return
     * @throws FormException 
     */
	public ByteArrayOutputStream printToPDF(FormUserState userState, String printFormName, boolean empty) throws FormException
	{		
		// Fails before any print form lookup when the feature is not licensed.
		if (!userState.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(1))
            throw new FormException("PDF printing component not enabled. Please contact your Ebase vendor for update options.");
		
		Form form = (Form)getRootComponent();

		PrintForm printForm;

		if (printFormName != null)
		{
		    printForm = form.getPrintFormByName(printFormName);
		}
		else
		{
		    printForm = form.getDefaultPrintForm();
		}
        
		if (printForm != null)
		{
		    // Preparation, language and population settings apply to the copy returned by
		    // getDeepCopy.
		    printForm = printForm.getDeepCopy(form);
		    printForm.prepareForExecution(userState.getFormEngine().getProxy());
		    
			// Set operating language on the desired print form
			printForm.setOperatingLanguage(userState.getRuntimeWrapper().getUsersLanguage().getLanguageId());
			ByteArrayOutputStream pdfOut = new ByteArrayOutputStream();
			// When empty is true, the PDF is written without populating data.
			printForm.setPopulateDataRequested(empty ? false : true);
			printForm.writeToPDF(userState, pdfOut, RWProperties.getPrintFontsDirectory());
			return pdfOut;
		}
		// Reached when the named or default print form does not exist; for the default case the
		// message shows "null" as the name.
		throw new FormException("No such print form " + printFormName + " in form " + form.getId());
	}
    	
	/**
	 * This just adds a message that can be read by the final page.
	 * @param userState
	 * @param messageId the message id
	 * @param type the message ids prefix type
	 * @param parameters the parameters to be substituted in the message
	 * @throws FormException
	 */
    public void addFinalMessage(FormUserState userState, int messageId, char  type, Vector parameters) throws FormException
    {
        // The message uses the user's language with its fallback languages, within the form's
        // project.
        RuntimeFormWrapper runtimeForm = userState.getRuntimeFormWrapper();
        String [] fallbacklanguages = runtimeForm.getUsersLanguage().getFallbackLanguages();
        
        String projectId = runtimeForm.getDesignedForm().getProjectId();
        
        UserMessage msg = runtimeForm.createUserMessage(messageId, projectId, fallbacklanguages, type, parameters);
        
        userState.addFinalMessage(msg);

    }

    public void initialiseInlinePopups(IUFSServletContextProxy proxy, FormUserState userState)
    {
        PresentationAttributes presAttrs = EbaseSession.getPresentationAttributes();
        // Without presentation attributes, the user state is left unchanged.
        if (presAttrs != null)
        {
            // Inline popups end up on only when the preference asks for them and the form supports
            // the browser back button: preference true and support true gives true, preference
            // true and support false gives false, and preference false always gives false.
            boolean inlinePopups = 
                (!presAttrs.getPresentationPreferences().displayPopupsInline() || getRootComponent().isBrowserBackButtonSupported(proxy))
                ? presAttrs.getPresentationPreferences().displayPopupsInline()
                : !presAttrs.getPresentationPreferences().displayPopupsInline(); 
            userState.setInlinePopups(inlinePopups);
        }
    }

    public void resetFormStateForBackButton(FormUserState userState) {
    	userState.clearSuspended();
    	// The suspended state is cleared and the current page is marked invalid for this user.
    	userState.getCurrentRuntimePage().setValid(userState, false);
    }
    
    /**
     * After the fields are read, the root component's defaults are rebuilt from the template, as
     * initializePresentationTemplate does. With no template they are left as they are.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	in.defaultReadObject();
    	
    	if (presentationTemplate != null)
    		getRootComponent().setDefaultValues(new DefaultValues(presentationTemplate.getPresentationTemplate()));
    }
}
