/*
 * Turns a page definition, or a bare root control, into a tree of runtime controls and answers
 * lookups, inbound requests and event plans for it. initialise builds the tree recursively and
 * fills the id, uid, field-name and group-id indexes as it goes; the FOP-id index is built lazily
 * on first use, so initialise must run before any lookup. inbound sends parameters whose first key
 * part is "PAGE" to request actions, focus or scroll settings, and sends "CTRL" parameters to the
 * control with that uid; inboundProcessing validates those controls and then runs pending
 * dynamic-list executables. getStartOfPageExecutionPlan and getNextPageExecutionPlan assemble
 * trees of executables, whose nested classes find the page again by id or from the user state when
 * they run. Per-user flags (valid, displayed) and per-request flags (reshow, warnings) live in
 * separate state objects, which are created only when a flag is set to true.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.kernel.ClientScriptResolved;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.actions.CommitRequestAction;
import com.evvalio.ufs.runtime.actions.ExternalSubmitRequestAction;
import com.evvalio.ufs.runtime.actions.NextPageRequestAction;
import com.evvalio.ufs.runtime.actions.PreviousPageRequestAction;
import com.evvalio.ufs.runtime.actions.RestoreRequestAction;
import com.evvalio.ufs.runtime.actions.SaveRequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.runtime.eventScriptOwners.PageEventScriptOwner;
import com.evvalio.ufs.runtime.events.EventNode;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.events.SuspendableExecutable;
import com.evvalio.ufs.runtime.focus.FocusLevel;
import com.evvalio.ufs.runtime.focus.InputFieldFocusStrategy;
import com.evvalio.ufs.runtime.inputs.InboundInputField;
import com.evvalio.ufs.runtime.inputs.InboundInputFields;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

public class RuntimePage implements Serializable {

    /**
     * Owning form, used for the root component's style sheets, script loading, the
     * skip-empty-pages setting, event node creation and page lookups.
     */
    private RuntimeForm runtimeForm;
    /**
     * Null when built from a bare root control; then isFinalPage is true, getPageId returns null
     * and no client scripts are resolved.
     */
    private Page page;
    /**
     * Set only by initialise, and only when a page exists and the engine is not in designer mode;
     * otherwise it stays null.
     */
    private ArrayList<ClientScriptResolved> resolvedClientScripts;
    private ArrayList<StyleSheetSelectionDisplayable> resolvedStyleSheets;
    private Control rootControl;
    /**
     * Null until initialise runs, or afterwards if rootControl was null; iteration helpers return
     * null or do nothing in that case.
     */
    private RuntimeControl rootRuntimeControl;
    /**
     * Keyed by ctrl id, so a later control with the same id replaces an earlier one;
     * getRuntimeControls and addRuntimeControlsToUIdIndex read its values.
     */
    private HashMap<String, RuntimeControl> ctrlIdIndex = new HashMap<String, RuntimeControl>();
    /**
     * Keyed by uid; this is the index used to resolve "CTRL" request parameters.
     */
    private HashMap<String, RuntimeControl> ctrlUIdIndex = new HashMap<String, RuntimeControl>();
    /**
     * Left null until getFopIdIndex builds it; initialise resets it so it is rebuilt against the
     * new tree.
     */
    private HashMap<String, RuntimeControl> fopIdIndex = null;
    private HashMap<String, RuntimeControl> groupIdIndex = new HashMap<String, RuntimeControl>();
    /**
     * Holds only the first control, in depth-first build order, bound to each field name.
     */
    private HashMap<String, RuntimeControl> fieldIndex = new HashMap<String, RuntimeControl>();

    //+---------------------------------------------------------------------------+
    //| constants
    //+---------------------------------------------------------------------------+
    public static final String PENDING_HTML_INPUT_ID = "PAGE";
    /**
     * Codes carried in the second key part of a "PAGE" parameter; the first character of that part
     * selects the case in inboundPageParameter.
     */
    public static final char NEXT_PAGE_PARAMETER = 'N';
    public static final char PREV_PAGE_PARAMETER = 'P';
    public static final char COMMIT_FORM_PARAMETER = 'C';
    public static final char SAVE_FORM_PARAMETER = 'S';
    public static final char SAVERESTORE_PASSWORD_PARAMETER = 'D';
    public static final char RESTORE_FORM_PARAMETER = 'R'; //on Restore click
    public static final char RESTORE_FORM_SAVE_ID = 'H';
    public static final char EXTERNAL_SUBMIT_NAME = 'E';//on External Submit click
    public static final char EXTERNAL_SUBMIT_PAGEBACK_NAME = 'B';//on External Submit with PageBack click
    /**
     * Scroll and focus codes carry their value in the parameter's first value instead of choosing
     * a request action.
     */
    public static final char SCROLL_X_POSITION = 'X';
    public static final char SCROLL_Y_POSITION = 'Y';
    public static final char FOCUS_PARAMETER = 'F';

    //+---------------------------------------------------------------------------+

    public RuntimePage(RuntimeForm runtimeForm, Page page) {
        this.runtimeForm = runtimeForm;
        this.page = page;
        // Only the definition tree is kept here; runtime controls are built from it by initialise.
        this.rootControl = page.getRootControl();
    }

    /**
     * Constructor for a runtime page built from a root control without a Page definition.
     */
    public RuntimePage(RuntimeForm runtimeForm, Control rootControl) {
        this.runtimeForm = runtimeForm;
        // Methods that read the page definition, such as makeEventNode and the start-of-page plan,
        // need the other constructor.
        this.page = null;
        this.rootControl = rootControl;
    }

    public RuntimeForm getRuntimeForm() {
        return runtimeForm;
    }

    public Iterator<RuntimeControl> getRuntimeControlsDeepIterator() {
        // Returns null rather than an empty iterator before initialise; unhighlightAll checks for
        // this.
        if (rootRuntimeControl != null) {
            return rootRuntimeControl.getDeepIterator();
        }else{
            return null;
        }
    }

    /**
     * Clearing every index and resetting fopIdIndex first stops controls from an earlier build
     * from staying reachable. The indexes fill while the tree is built, and each control's
     * initialise runs only after the whole tree and its indexes exist.
     */
    public void initialise(FormEngine formEngine) throws FormException {
        if(page != null && ! formEngine.isDesigner()){
            resolvedClientScripts = page.getResolvedClientScripts(false);
        }
        // Resolved even when page is null; the page is passed through unchanged.
        resolvedStyleSheets = getRuntimeForm().getRootComponent().getDisplayableStyleSheets(page);
        ctrlIdIndex.clear();
        ctrlUIdIndex.clear();
        fieldIndex.clear();
        groupIdIndex.clear();
        fopIdIndex = null;
        rootRuntimeControl = makeRuntimeControl(rootControl);
        if (rootRuntimeControl != null) {
            Iterator<RuntimeControl> it = rootRuntimeControl.getDeepIterator();
            while (it.hasNext()) {
                RuntimeControl runtimeControl = it.next();
                runtimeControl.initialise(formEngine);
            }
        }
    }

	/**
	 * Loads scripts for the page's event supporter and then for every runtime control's supporter;
	 * nothing is loaded for a page-less instance, and only page scripts before initialise.
	 */
	public void loadUpLazyLoadedStuff() throws FormException {
        Page page = getPage();
		if (page != null) {
	        runtimeForm.loadUpScripts(page.getEventSupporter());
	        if (rootRuntimeControl != null) {
	            Iterator<RuntimeControl> it = rootRuntimeControl.getDeepIterator();
	            while (it.hasNext()) {
	                runtimeForm.loadUpScripts(it.next().getControl().getEventSupporter());
	            }
	        }
		}
	}

    public ArrayList<ClientScriptResolved> getResolvedClientScripts() {
        return resolvedClientScripts;
    }

    public ArrayList<StyleSheetSelectionDisplayable> getResolvedStyleSheets() {
        return resolvedStyleSheets;
    }

    public SuspendableExecutable makeValidationEventsPlan(Request request, boolean controlFieldValidationEventsOnly) throws FormException {
        // Plans cover only inputs before the first action point; see makeValidationEventsPlans.
        ArrayList<Executable> events = makeValidationEventsPlans(request, controlFieldValidationEventsOnly);

        return new ValidationPlanExecutable(events);
    }

    /**
     * Runs its fixed list of plans through SuspendableExecutable's execute with the flag true.
     */
    private static class ValidationPlanExecutable extends SuspendableExecutable{
        ArrayList<Executable> events;

        private ValidationPlanExecutable(ArrayList<Executable> events) {
            this.events = events;
        }

        public void execute(RunnableContext ctx) throws FormException {
            super.execute(ctx, events, true);
        }
    }

    /**
     * Handle validation of form data in response to a request
     * @param request
     * @return true iff data is valid
     */
    public boolean inboundProcessing(Request request, boolean doBuiltInValidators, boolean doMandatoryCheck, boolean doDynamicListAdditionalValues) throws FormException {
    	// If any control fails, the dynamic-list executables are not run and remain pending on the
    	// user form.
    	if (!inboundValidation(request, doBuiltInValidators, doMandatoryCheck)) {
            return false;   // error in validation
        }
        // add values for Dynamic Lists
        if (doDynamicListAdditionalValues) {
            FormUserState userForm = request.getUserForm();
            ArrayList<Executable> executables = userForm.getDynamicListAdditionValueExecutables();
            DynamicListRunnableContext context = new DynamicListRunnableContext(userForm);
            for (Executable executable : executables) {
                executable.execute(context);
            }
            // Cleared after running so the same additions are not applied on a later call.
            userForm.clearDynamicListAdditionalValueExecutable();
        }
        return true;
    }

    /**
     * Walks inbound inputs in order and stops at the first action point, so inputs after it get no
     * plan; action inputs are skipped. Example: inputs [CTRL-a, action point, CTRL-b] yield only
     * the plan for a.
     */
    private ArrayList<Executable> makeValidationEventsPlans(Request request, boolean controlFieldsOnly) throws FormException {
        ArrayList<Executable> validations = new ArrayList<Executable>();
        InboundInputFields inputs = request.getInboundInputFields();
        if (inputs != null) {
            for (InboundInputField input: inputs) {
                if(input.isActionPoint()){
                    return validations;
                }
                if (!input.isAction()) {
                    RuntimeControl control = findRuntimeControlForParameter(input.getKeyParts());
                    // True only when the control is bound to a field or table that is not a
                    // display field; with controlFieldsOnly set, other controls are skipped.
                    boolean controlField = ((control != null) && (control.getControl().getFieldOrTable() != null) && (!control.getControl().getFieldOrTable().isDisplayField()));
                    if ((control != null) && ((!controlFieldsOnly) || controlField)) {
                        Executable plan = control.getValidationPlan(request, input);
                        if (plan != null){
                            validations.add(plan);
                        }
                    }
                }
            }
        }
        return validations;
    }

    public boolean isFinalPage() {
        // A page-less instance counts as the final page.
        return page == null;
    }

    /**
     * Depth-first: creates the runtime control, registers it in the indexes, then recurses into
     * children. A null control returns null and is not added to its parent.
     */
    private RuntimeControl makeRuntimeControl(Control control) {

        RuntimeControl runtimeCtrl = control == null ? null : instantiateRuntimeControl(control);
        if (runtimeCtrl != null) {
            ctrlIdIndex.put(control.getCtrl(), runtimeCtrl);
            ctrlUIdIndex.put(control.getUid(), runtimeCtrl);
            Field field = control.getFieldOrTable();
            if (field != null) {
                String fieldName = field.getFieldName();
                // First wins, which is why findRuntimeControlByFieldName returns the first control
                // for a field.
                if (!fieldIndex.keySet().contains(fieldName)) {
                    fieldIndex.put(fieldName, runtimeCtrl);
                }
            }
            if(control instanceof GroupPanelControl){
                // Only group panels with a non-empty legacy group id can be found by
                // findRuntimeControlByGroupId.
                String groupId = ((GroupPanelControl)control).getLegacyGroupId();
                if(!StringUtil.isStringNullOrEmpty(groupId)){
                    groupIdIndex.put(groupId, runtimeCtrl);
                }
            }
        }
        // add control's children to runtime control
        if (runtimeCtrl != null) {
            // Ghost children get no runtime control and no index entries.
            Iterator<Control> it = control.getChildControls_ignoreGhosts();
            while (it.hasNext()) {
                RuntimeControl rc = makeRuntimeControl(it.next());
                if (rc!=null) {
                    runtimeCtrl.addChild(rc);
                }
            }
        }
        return runtimeCtrl;
    }

    /**
     * Copies this page's controls into the caller's map by uid, replacing entries with equal uids;
     * controls dropped from ctrlIdIndex by a duplicate ctrl id are not copied.
     */
    public void addRuntimeControlsToUIdIndex(HashMap<String, RuntimeControl> ctrls){

        for(RuntimeControl ctrl : ctrlIdIndex.values()){
            ctrls.put(ctrl.getControl().getUid(), ctrl);
        }
    }

    /**
     * Instantiate a RuntimeControl based on some Control
     * @param control
     * @return
     */
    private RuntimeControl instantiateRuntimeControl(Control control) {
        try {
            // Any failure is printed and rethrown unchecked with the ctrl id, which aborts the
            // whole initialise.
            return RuntimeControl.newInstance(this, control);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error building runtime control for control " + control.getCtrl(), e);
        }
    }

    public RuntimeControl[] getRuntimeControls() {
        // A new array built from ctrlIdIndex values; order follows the HashMap, not the tree.
        return ctrlIdIndex.values().toArray(new RuntimeControl[ctrlIdIndex.values().size()]);
    }

    public RuntimeControl findRuntimeControlById(String ctrlId) {
        return ctrlIdIndex.get(ctrlId);
    }

    public RuntimeControl findRuntimeControlByUId(String uId) {
        return ctrlUIdIndex.get(uId);
    }

    public RuntimeControl findRuntimeControl(Control control) {
        return findRuntimeControlByUId(control.getUid());
    }    

    public RuntimeControl findRuntimeControlByFOPId(String fopId) {
        // Builds the FOP-id index on first call; returns null while the tree does not exist.
        return getFopIdIndex() == null ? null : getFopIdIndex().get(fopId);
    }

    /**
     * Linear scan of the tree that returns the first control whose source FOP id equals srcfopId
     * and whose field-or-table name starts with componentPrefix.
     */
    private RuntimeControl findRuntimeControlBySrcFOPId(String srcfopId, String componentPrefix) {
        
        if (rootRuntimeControl != null) {
            Iterator<RuntimeControl> it = rootRuntimeControl.getDeepIterator();
            while (it.hasNext()) {
                RuntimeControl runtimeControl = it.next();
                Control control = runtimeControl.getControl();
                if (control instanceof ControlWithFieldOrTable) {
                    String controlSrcFopId = ((ControlWithFieldOrTable)control).getSrcFopId();
                    String fieldName = control.getFieldOrTable().getName();
                    if (StringUtil.areStringsEqual(controlSrcFopId, srcfopId) && fieldName.startsWith(componentPrefix)){
                        return runtimeControl;
                    }
                }
            }
        }
        return null;               
    }

    /**
     * Find a RuntimeControl by a Field and set of FOPId's
     * FIRST try src FOP Id + componentPrefix, then FOP Id
     * @param fieldName
     * @param fopId
     * @param componentPrefix
     * @return
     */
    public RuntimeControl findRuntimeControlByFieldAndFopId(String fieldName, String fopId, String componentPrefix) {

        // Example: field "X", fopId "f1", prefix "C1_" first looks for a control with source FOP
        // id "f1" and a name starting "C1_", then falls back to FOP id "f1". The match is returned
        // only if its field name is exactly "X"; after a name mismatch there is no second try.
        RuntimeControl foundCtrl = null;
        
        // The source-FOP search runs only when a prefix is supplied.
        if(!StringUtil.isStringNullOrEmpty(componentPrefix)){
            foundCtrl = findRuntimeControlBySrcFOPId(fopId, componentPrefix);
        }

        if (foundCtrl == null) {
            foundCtrl = findRuntimeControlByFOPId(fopId);
        }

        // Controls without a field or table are never returned.
        if(foundCtrl != null && foundCtrl.getControl() instanceof ControlWithFieldOrTable){
            FormField field = foundCtrl.getControl().getFieldOrTable();

            // the control's field name must match exactly
            if(StringUtil.areStringsEqual(field.getFieldName(), fieldName)){
                return foundCtrl;
            }
        }
        return null;
    }

    public RuntimeControl findRuntimeControlByGroupId(String groupId) {
        return groupIdIndex.get(groupId);
    }

    /**
     * @param fieldName
     * @return the first RuntimeControl associated with the field specified.
     */
    public RuntimeControl findRuntimeControlByFieldName(String fieldName){
        return fieldIndex.get(fieldName);
    }

    public Page getPage() {
        return page;
    }

    public Integer getPageId() {
        // Null for a page-less instance.
        return page == null ? null : page.getPageId();
    }

    /**
     * Render this page
     * @param pageInfo information about the page being rendered
     * @throws ControlWriterException when things go wrong
     */
    public void outbound(EbasePageInfo pageInfo) throws ControlWriterException {
    	// The page is marked displayed before rendering starts, so the flag is already set if
    	// rendering throws.
    	if (page != null) {
    	    ELogger.log(Level.INFO, "<-- Displaying page " + page.getPageName(), true);
    	}
        // presentation page
        // first, remember that this page has been displayed in this session
        setHasBeenDisplayed(pageInfo.getUserForm(), true);
        // then render page
        if (rootRuntimeControl!=null) {
            // pass InheritableProperties gleaned from EbasePageInfo (may be null!)
            InheritableProperties parentsProperties = pageInfo.isRenderDisplayOnly() ? new InheritableProperties() : null;
            if (parentsProperties != null) {
                parentsProperties.setDisplayOnly(true);
                parentsProperties.setPdfRendering(pageInfo.isPrintMode());
            }
            rootRuntimeControl.outbound(pageInfo, parentsProperties, false);
        }
    }

    /**
     * Handle inbound request
     * <p>
     * Page parameters set up the request action, focus and scroll positions;
     * control parameters are passed on to the matching RuntimeControl.
     * @param request Request we are serving
     */
    public void inbound(Request request) throws FormException {

        // Parameters are handled in collection order; when several set a request action, the last
        // one processed is the last set.
        Collection<RequestParameter> parameters = request.getParameters().getParameters();
        for(RequestParameter requestParameter : parameters){
            String [] keyParts = requestParameter.getKeyParts();
            if (isPageParameter(keyParts)) {
                // process page parameter
                inboundPageParameter(request, requestParameter);
            } else{
                // is it a control parameter?
                // Reverse-engineering some control from its typed HTML name
                RuntimeControl rc = findRuntimeControlForParameter(requestParameter.getKeyParts());
                // Parameters that are neither page parameters nor known controls are ignored.
                if (rc!=null) {
                    rc.inboundParameter(request, requestParameter);
                }
            }
        }
    }

    private boolean isPageParameter(String[] keyParts) {
        // Only the first key part is compared, so keyParts needs at least one element.
        return StringUtil.areStringsEqual(keyParts[0], PENDING_HTML_INPUT_ID);
    }



    private RuntimeControl findRuntimeControlForParameter(String[] keyParts) {
        // Reverse-engineering some control from its typed HTML name
        RuntimeControl rc = null;
        // Only names whose first key part is "CTRL" map to a control, by the uid in the second
        // part; others give null.
        if (StringUtil.areStringsEqual(keyParts[0], "CTRL")) {
            // assume id to be control's UId
            String ctrlUId = keyParts[1];
            rc = findRuntimeControlByUId(ctrlUId);
        }
        return rc;
    }

    private void inboundPageParameter(Request request, RequestParameter parameter) {
        String[] keyParts = parameter.getKeyParts();
        
        // Needs a non-empty second key part; a character that matches no case leaves the request
        // unchanged.
        char parameterType = keyParts[1].charAt(0);

        switch (parameterType) {
            case NEXT_PAGE_PARAMETER: {
                request.setRequestAction(new NextPageRequestAction());
                break;
            }
            case PREV_PAGE_PARAMETER: {
                request.setRequestAction(new PreviousPageRequestAction());
                break;
            }
            case COMMIT_FORM_PARAMETER: {
                request.setRequestAction(new CommitRequestAction());
                break;
            }
            case SAVE_FORM_PARAMETER: {
            	// Read the SAVERESTORE_PASSWORD_PARAMETER text box
                String password = request.getFirstNonEmptyParameterValue(HTMLNames.makePageHTMLName(SAVERESTORE_PASSWORD_PARAMETER, false));

                request.setRequestAction(new SaveRequestAction(request.getUserForm().getForm().isSaveRestorePassword(), password));

                break;
            }
            case RESTORE_FORM_PARAMETER: {
                // the password text box is read but its value is not used
                request.getFirstNonEmptyParameterValue(HTMLNames.makePageHTMLName(SAVERESTORE_PASSWORD_PARAMETER, false));
                //
                // Read the RESTORE_FORM_SAVE_ID text box
                //
                String paramValue = request.getFirstNonEmptyParameterValue(HTMLNames.makePageHTMLName(RESTORE_FORM_SAVE_ID, false));

                request.setRequestAction(new RestoreRequestAction(paramValue));
                break;
            }
            case EXTERNAL_SUBMIT_NAME: {
                // true for a plain external submit, false for the page-back variant.
                request.setRequestAction(new ExternalSubmitRequestAction(true));
                break;
            }
            case EXTERNAL_SUBMIT_PAGEBACK_NAME: {
                request.setRequestAction(new ExternalSubmitRequestAction(false));
                break;
            }

            case FOCUS_PARAMETER: {
                // Only the first value is used, so the parameter needs at least one value.
                request.setFocusElementId(parameter.getValues()[0]);
                break;
            }
            case SCROLL_X_POSITION: {
                request.setScrollXPosition(parameter.getValues()[0]);
                break;
            }
            case SCROLL_Y_POSITION: {
                request.setScrollYPosition(parameter.getValues()[0]);
                break;
            }
        }

    }


    //+---------------------------------------------------------------------------+
    //| inbound validation
    //+---------------------------------------------------------------------------+
    /**
     * Validate inbound data
     * <p>Each InboundInputField gets validated
     * <ul>
     * <li>If that inbound is not for a known RuntimeControl - ignored</li>
     * <li>If the control's input is not valid - result is false</li>
     *</ul>
     *
     * @param request request
     * @return boolean - true if valid, false if not.
     */
    private boolean inboundValidation(Request request, boolean doBuiltInValidators, boolean doMandatory) throws FormException {
        // Unlike makeValidationEventsPlans, this does not stop at action points or skip action
        // inputs. It keeps going after a failure, so every "CTRL" input with a known uid is
        // validated. It expects getInboundInputFields to return a list.
        boolean allValid = true;
        InboundInputFields inbounds = request.getInboundInputFields();

        for (InboundInputField inbound : inbounds) {
            String name = inbound.getName();
            // Looked up by input name and passed to the control as it is, even if absent.
            RequestParameter requestParameter = request.getParameter(name);
            RuntimeControl rc = findRuntimeControlForParameter(inbound.getKeyParts());
            if (rc!=null) {
                if (!rc.validateInput(request, requestParameter, inbound, doBuiltInValidators, doMandatory)) {
                    allValid = false;
                }
            }
        }
        return allValid;
    }

    public void newFormUser(FormUserState formUserState) {
        // Does nothing before initialise.
        if (rootRuntimeControl!=null) {
            Iterator<RuntimeControl> it = rootRuntimeControl.getDeepIterator();
            while (it.hasNext()) {
                it.next().newFormUser(formUserState);
            }
        }
    }



    /**
     * Remove highlighting from all controls on this page
     * @param formUserState instance of form user state
     * @throws FormException Exception
     */
    public void unhighlightAll(FormUserState formUserState) throws FormException {
        // The null check lets this run before initialise without effect.
        for (Iterator<RuntimeControl> iterator = getRuntimeControlsDeepIterator(); iterator != null && iterator.hasNext();) {
			iterator.next().unhighlightAll(formUserState);
		}
	}

	public RuntimeControl getRootRuntimeControl() {
        return rootRuntimeControl;
    }

    public HashMap<String, RuntimeControl> getFopIdToControlMap() {
        // Returns the lazily built map itself, or null before initialise.
        return getFopIdIndex();
    }

    /**
     * Build the 'before' plan for this page
     * <ul>
     * <li>Page start</li>
     * <li>Page before event</li>
     * <li>Before plans of the controls</li>
     * <li>Skip empty page plan, if enabled</li>
     * </ul>
     * @param request request
     * @return event executable
     * @throws FormException Exception
     */
    public SuspendableContainerExecutable getStartOfPageExecutionPlan(Request request) throws FormException {
        // Needs both a page and a built tree: getPageId is unboxed to int, makeEventNode reads the
        // page, and rootRuntimeControl is dereferenced.
        SuspendableContainerExecutable startOfPageExecutionPlan = new SuspendableContainerExecutable();

        // Runs first, so the page is marked invalid and default focus is set before any 'B' event
        // or control plan.
        startOfPageExecutionPlan.addChild(new StartOfPageExecutable(getPageId()));

        //  add actual page BEFORE event
        startOfPageExecutionPlan.addChild(makeEventNode('B'));
        // Only the root's direct children add before plans, each appending to the same container;
        // the root contributes nothing itself.
        for (RuntimeControl rc : rootRuntimeControl.getChildren()) {
            rc.buildBeforePlan(request, startOfPageExecutionPlan);
        }

        // Added last, so skipping is judged after the before event and control before plans.
        if (runtimeForm.isSkipEmptyPages()) {
            startOfPageExecutionPlan.addChild(skipEmptyPagePlan(request));
        }

        return startOfPageExecutionPlan;
    }

    /**
     * The next-page plan is built now but added only at run time: AddSkipPlanExecutable decides,
     * and if it skips it fills the placeholder that runs right after it. Otherwise the placeholder
     * stays empty.
     */
    private Executable skipEmptyPagePlan(Request request) throws FormException {
        SuspendableContainerExecutable skipEmptyPagePlan = new SuspendableContainerExecutable();
        final Executable nextPageExecutionPlan = getNextPageExecutionPlan(request);
        SuspendableContainerExecutable skipPageEventsPlaceHolder = new SuspendableContainerExecutable();
        Executable addSkipEventsPlan = new AddSkipPlanExecutable(getPageId(), skipPageEventsPlaceHolder, nextPageExecutionPlan);

        skipEmptyPagePlan.addChild(addSkipEventsPlan);
        skipEmptyPagePlan.addChild(skipPageEventsPlaceHolder);

        return skipEmptyPagePlan;
    }

    /**
     * Finds the page by id through the runtime wrapper in the context when it runs.
     */
    private static class AddSkipPlanExecutable implements Executable{
        int pageId;
        SuspendableContainerExecutable skipPageEventsPlaceHolder;
        Executable nextPageExecutionPlan;

        private AddSkipPlanExecutable(int pageId, SuspendableContainerExecutable skipPageEventsPlaceHolder, Executable nextPageExecutionPlan) {
            this.pageId = pageId;
            this.skipPageEventsPlaceHolder = skipPageEventsPlaceHolder;
            this.nextPageExecutionPlan = nextPageExecutionPlan;
        }

        public void execute(RunnableContext ctx) throws FormException {
            Request request = ((RequestScriptContext)ctx).getRequest();
            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
            RuntimePage page = form.getRuntimeForm().getRuntimePage(pageId);

            // Skip path: write the skip input fields, re-read inbound inputs from them so the
            // validation plan covers them, then queue that validation and the next-page plan into
            // the placeholder.
            if(page.shouldSkipPage(request.getUserForm())){
                page.writeSkipPagesInputField(request);
                request.readInboundInputFieldsFromInputFields();
                Executable validationEvents = page.makeValidationEventsPlan(request, false);
                skipPageEventsPlaceHolder.addChild(validationEvents);
                skipPageEventsPlaceHolder.addChild(nextPageExecutionPlan);
            }
        }

    }

    private static class StartOfPageExecutable implements Executable{

        private int pageId;

        private StartOfPageExecutable(int pageId) {
            this.pageId = pageId;
        }

        /**
         * Finds the page by id from the context, logs the start, clears the valid flag and
         * optionally sets first-control focus.
         */
        public void execute(RunnableContext ctx) throws FormException {
            Request request = ((RequestScriptContext)ctx).getRequest();
            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
            RuntimePage page = form.getRuntimeForm().getRuntimePage(pageId);
            ELogger.log(Level.INFO, "Start of page " + page.getPage().getPageName(), true);
            // Clearing valid here lets RunAfterPageEventIfPageIsValidExecutable run the 'A' event
            // later in this visit.
            page.setValid(request.getUserForm(), false);
            if(request.getFormEngine().getRWProperties().isDefaultFocusToFirstField()){
                // A strategy with null arguments at FIRST_CONTROL level, set only when the engine
                // property asks for default focus on the first field.
                InputFieldFocusStrategy strat = new InputFieldFocusStrategy(null, null, null, false);
                request.getFocusController().setFocusStrategy(FocusLevel.FIRST_CONTROL, false, strat);
            }
        }
    }




    /**
     * Build the 'after' plan for this page
     * <ul>
     * <li>Validation plans</li>
     * <li>Check for 'reshow page'</li>
     * <li>Actual page after event</li>
     * <li>Check for 'reshow page' again</li>
     * <li>End page and go to the next page</li>
     * </ul>
     *
     * @param request request
     * @return event executable
     * @throws FormException Exception
     */
    public Executable getNextPageExecutionPlan(Request request) throws FormException {
        SuspendableContainerExecutable root = new SuspendableContainerExecutable();

        // 1. Run validation
        root.addChild(makeValidationEventsPlan(request, false));

        // 2. Terminate plan if any 'reshow' has been recorded already

        root.addChild(new TerminateIfReshowPageExecutable());

        // 3. Run the 'after' event - only run if the page has not yet been marked valid
        SuspendableContainerExecutable p1 = (SuspendableContainerExecutable) root.addChild(new RunAfterPageEventIfPageIsValidExecutable());
        // add 'on after' event
        p1.addChild(makeEventNode('A'));

        // Terminate plan if any 'reshow' has been recorded by the 'after' event
        root.addChild(new TerminateIfReshowPageExecutable());

        // End page
        root.addChild(new EndPageExecutable());

        // Move to next page
        root.addChild(new GotoNextPageExecutable());


        return root;
    }

    /**
     * Reads the next page id from the current page wrapper, builds the form's goto-page plan for
     * it and hands that plan to terminateExecution.
     */
    private static class GotoNextPageExecutable implements Executable{
        public void execute(RunnableContext ctx) throws FormException {

            RequestScriptContext scriptCtx = (RequestScriptContext)ctx;
            Request request = scriptCtx.getRequest();
            RuntimeFormWrapper form = scriptCtx.getFormWrapper();
            RuntimePageWrapper page = form.getCurrentPage();

           Executable gotoPage = form.getRuntimeForm().getGotoPageExecutionPlan(request, page.getNextPageId());

           ctx.terminateExecution(null, gotoPage, false);
        }

    }

    /**
     * Make an event node for a page event of the given type
     * @param eventType the event type
     * @return an appropriate EventNode represented as an executable
     */
    public EventNode makeEventNode(char eventType) throws FormException {
        String componentPrefix = Utility.componentPrefix(page.getPageName());
        PageEventScriptOwner owner = new PageEventScriptOwner(page.getPageId());
        return EventNode.makeNodeFromEvent(getRuntimeForm(), owner, page.getEventSupporter(), eventType, componentPrefix);
    }



    public PageUserState getPageUserState(FormUserState userState, boolean create) {
        // Page state is held by the form user state, keyed by this page; create asks for a new one
        // when absent.
        return userState.getPageUserState(this, create);
    }
    //+---------------------------------------------------------------------------+
    //| PageUserState-related methods
    //+---------------------------------------------------------------------------+

    public boolean isValid(FormUserState userState) {
        PageUserState pus = getPageUserState(userState, false);
        return pus != null && pus.isValid();
    }

    public void setValid(FormUserState userState, boolean valid) {
        // State is created only when setting true; setting false with no state is a no-op, since
        // missing state already reads as false. The setters below follow the same rule.
        PageUserState pageState = getPageUserState(userState, valid);
        if (pageState != null) {
            pageState.setValid(valid);
        }
    }

    public boolean hasWarningMessageToDisplay() {
        // Warning and reshow flags are per request, taken from the request in RequestRegister, not
        // from the user state.
        Request request = RequestRegister.getRequest();
        PageRequestState state = request.getPageRequestState(this, false);
        return state != null && state.hasWarningMessageToDisplay();
    }

    public void setWarningMessagesToDisplay(boolean hasWarnings) {
        Request request = RequestRegister.getRequest();
        PageRequestState state = request.getPageRequestState(this, hasWarnings);
        if (state != null) {
            state.setWarningMessagesToDisplay(hasWarnings);
        }
    }

    public boolean isReshowPage() {
        Request request = RequestRegister.getRequest();
        PageRequestState state = request.getPageRequestState(this, false);
        return state != null && state.isReshowPage();
    }

    public void setReshowPage(boolean reshow) {
        Request request = RequestRegister.getRequest();
        PageRequestState state = request.getPageRequestState(this, reshow);
        if (state != null) {
            state.setReshowPage(reshow);
        }
    }

    public boolean hasBeenDisplayed(FormUserState userState) {
        PageUserState pageState = getPageUserState(userState, false);
        return pageState != null && pageState.hasBeenDisplayed();
    }

    public void setHasBeenDisplayed(FormUserState userState, boolean hasBeenDisplayed) {
        PageUserState pageState = getPageUserState(userState, hasBeenDisplayed);
        if (pageState != null) {
            pageState.setHasBeenDisplayed(hasBeenDisplayed);
        }
    }

    public static class EndPageExecutable implements Executable{
        /**
         * Marks the current page valid before checking warnings, so it stays valid even when
         * execution is terminated here. Batch mode never terminates on warnings.
         */
        public void execute(RunnableContext ctx) throws FormException {

            Request request = ((RequestScriptContext)ctx).getRequest();
            FormUserState formState = request.getUserForm();
            RuntimePage rtPage = formState.getCurrentRuntimePage();
            Page page = rtPage.getPage();
            rtPage.setValid(formState, true);

            // The returned form is not kept.
            page.getForm();

            if(rtPage.hasWarningMessageToDisplay() && ! formState.isBatchMode()){
                ctx.terminateExecution(null, null, true);
            }else{
                ELogger.log(Level.INFO, "End of page " + page.getPageName(), true);
            }
        }
    }

    public static class TerminateIfReshowPageExecutable implements Executable{
        /**
         * Batch mode ignores the reshow flag, so a batch run always continues.
         */
        public void execute(RunnableContext ctx) throws FormException {

            FormUserState formState = ((RequestScriptContext)ctx).getFormUserState();
            RuntimePage rtPage = formState.getCurrentRuntimePage();
            if(rtPage.isReshowPage() && ! formState.isBatchMode()){
                ctx.terminateExecution(null, null, true);
            }
        }

    }

    /**
     * Runs its children, such as the 'A' event node, only when the current page is not marked
     * valid.
     */
    public static class RunAfterPageEventIfPageIsValidExecutable extends SuspendableContainerExecutable{

        @Override
        public void execute(RunnableContext ctx) throws FormException {
            FormUserState formState = ((RequestScriptContext)ctx).getFormUserState();
            RuntimePage rtPage = formState.getCurrentRuntimePage();
            if(!rtPage.isValid(formState)){
                super.execute(ctx);
            }
        }

    }

    /*+--------------------------------------------------------------------------+*/
    //|key: Skip Empty Pages
    //+--------------------------------------------------------------------------+

    /**
     * Probe control tree to verify if this page/control is empty and can be skipped
     * @param userState user form state
     * @return whether or not the page can be skipped
     */
    public boolean shouldSkipPage(FormUserState userState) {
        // Delegates to the root with fresh inherited properties; needs initialise first.
        return getRootRuntimeControl().canSkipPage(userState, new InheritableProperties());
    }

    public void writeSkipPagesInputField(Request request) throws FormException {
        // Writes input fields through the root control; AddSkipPlanExecutable re-reads inbound
        // inputs from these fields right after.
        getRootRuntimeControl().writeSkipPagesInputField(request, new InheritableProperties());
    }

    //+---------------------------------------------------------------------------+
    //| Collection helpers
    //+---------------------------------------------------------------------------+
    private HashMap<String, RuntimeControl> getFopIdIndex(){

        // Built once from the current tree with only non-empty FOP ids, the last control winning
        // on duplicates. With no tree it returns null and tries again on the next call.
        if(fopIdIndex == null && rootRuntimeControl != null){
            fopIdIndex = new HashMap<String, RuntimeControl>();
            Iterator<RuntimeControl> it = rootRuntimeControl.getDeepIterator();
            while (it.hasNext()) {
                RuntimeControl runtimeControl = it.next();
                Control control = runtimeControl.getControl();
                if (control instanceof ControlWithFieldOrTable) {
                    String fopId = ((ControlWithFieldOrTable)control).getFopId();
                    if(!StringUtil.isStringNullOrEmpty(fopId)){
                        fopIdIndex.put(fopId, runtimeControl);
                    }
                }
            }
        }
        return fopIdIndex;
    }

}
