package com.evvalio.ufs.runtime;

import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.Lock;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.runtime.userState.FormFieldUserState;

import welteren.HttpRegister;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The user state for runtime forms. Contains state for all user state
 * objects within the form, including pages and controls. Has the
 * current page selection.
 */

public class FormUserState extends HeadlessUserState {

    //
    // Unique (runtime) id for this state.
    //
    private int formStateId;
    /**
     * The owning user state. It hands out formStateId, supplies the second choice in
     * getFormEngine, and receives the preferred language in setLanguageId.
     */
    private UserState userState;
    /**
     * The id of the selected page. It is null until setCurrentPage is called, and null is passed
     * on unchanged to the runtime form's page lookup.
     */
    private Integer currentPage;
    /**
     * This is non-null exactly while execution is suspended. isSuspended tests only this field.
     */
    private SuspendedExecution suspended;
    private boolean beginEventHasRun;
    // NOTE: it would actually be better if this list were part of the SuspendedExecution
    private ArrayList<Executable> dynamicListAdditionValueExecutables = new ArrayList<Executable>();
    // Whether a JSP exists, indexed by side.
    private Boolean[] jspExists = new Boolean[4];
    /**
     * This field is transient, so it is not serialized with the state. After deserialization it is
     * null and hasPdfOut reports false.
     */
    private transient ByteArrayOutputStream pdfOut;
    /**
     * This list is created by the first addFinalMessage call, so getFinalMessages returns null
     * until a message has been added.
     */
    private ArrayList<UserMessage> finalMessages;
    private boolean saveButtonHidden;
    private boolean restoreButtonHidden;
    private boolean commitButtonHidden;
    private boolean internalReturn;
    private boolean callUrlPostMethod;
    /**
     * Starts at 0 and changes only through setPageSeq.
     */
    private int pageSeq = 0;
    private boolean inlinePopups;
    private boolean savedWork;
    /**
     * Indicates whether this form is operating in batch mode
     */
    private boolean batchMode;
    /**
     * The locks currently held for this form.
     */
    protected Lock[] locksHeld;
    /**
     * See the setter and getter methods.
     */
    private HashMap<Integer, PageUserState> pageUserState = new HashMap<Integer, PageUserState>();
    /**
     * See the setter and getter methods.
     */

    private HashMap<String, ControlUserState> controlUserState = new HashMap<String, ControlUserState>();

    /**
     * Constuction method.
     *
     * @param userState
     * @param componentEntity
     * @param formEngine
     */
    public FormUserState(UserState userState, Entity componentEntity, FormEngine formEngine) {
        // The engine and entity are kept by the base class. The engine may be null, in which case
        // getFormEngine falls back further.
        super(formEngine, componentEntity);
        this.userState = userState;
        // The id is drawn from the owning user state, so userState must not be null at
        // construction.
        formStateId = userState.getNewFormStateUniqueId();
    }

    /**
     * Returns the runtime form from the HeadlessUserState by casting to a RuntimeForm.
     */
    @Override
    public RuntimeForm getRuntimeHeadless() {
        // The cast assumes the installed headless is a RuntimeForm, which is what resetRuntimeForm
        // loads. Anything else installed through setRuntimeHeadless fails here with
        // ClassCastException.
        return (RuntimeForm) super.getRuntimeHeadless();
    }

    /**
     * Returns the runtime form wrapper by casting the RuntimeHeadlessWrapper from HeadlessUserState.
     */
    public RuntimeFormWrapper getRuntimeFormWrapper() {
        // The cast holds for wrappers built by this class, because makeHeadlessWrapper is
        // overridden to create a RuntimeFormWrapper.
        return (RuntimeFormWrapper) getRuntimeWrapper();
    }

    @Override
    protected RuntimeHeadlessWrapper makeHeadlessWrapper() {
        return new RuntimeFormWrapper(getRuntimeHeadless(), this);
    }

    /**
     * Returns the form engine associated with this form.
     * Falls back to the user state's form engine, then to the current form engine.
     */
    @Override
    public FormEngine getFormEngine() {
        // Order of preference: the engine given at construction, then the owning user state's
        // engine, then the container's current engine.
        FormEngine formEngine = peekFormEngine();
        return (formEngine != null) ? formEngine : (
                userState != null ? userState.getFormEngine() : FormEngineContainer.getFormEngine());
    }

    /**
     * Form state overrides default behaviour. This encapsulates the loading of the runtime form which also
     * changes the cache key.
     *
     * @throws com.evvalio.ufs.kernel.FormException
     */
    @Override
    protected void resetRuntimeForm() throws FormException {
        // The cache key is taken from the loaded form before the form is installed. The installed
        // form's key then equals getHeadlessCacheKey, so getRuntimeHeadless does not reload it
        // again on the next call.
        RuntimeForm runtimeForm = lookupRuntimeFormInFormEngine();
        // Take over the cache key of the loaded form.
        setHeadlessCacheKey(runtimeForm.getCacheKey());
        setRuntimeHeadless(runtimeForm);
    }

    /**
     * Lookup the runtime form for this user state.
     *
     * @return
     * @throws FormException if the form cannot refresh
     */
    private RuntimeForm lookupRuntimeFormInFormEngine() throws FormException {

        //
        // If there is no cache key yet, build one from the entity identity
        //
        RuntimeHeadlessCacheKey lookupCacheKey = getHeadlessCacheKey();
        // A state with no key yet looks the form up by entity identity alone, with null
        // presentation id and null version.
        if (lookupCacheKey == null) {
            lookupCacheKey = new RuntimeHeadlessCacheKey(getEntity().getIdentity(), null, null);
        }
        // The held form is read with peekRuntimeHeadless, because getRuntimeHeadless could call
        // back into resetRuntimeForm.
        return getFormEngine().getRuntimeForm(lookupCacheKey, getEntity(), (RuntimeForm) peekRuntimeHeadless());
    }

    /**
     * Returns the form in this form state.
     *
     * @return
     */
    public Form getForm() {
        StandaloneUFSComponent root = getRuntimeHeadless().getRootComponent();
        // Returns null when the root component is not a Form.
        return (root instanceof Form) ? (Form) root : null;
    }

    /**
     * Returns the user state (that contains this form state).
     *
     * @return
     */
    public UserState getUserState() {
        return userState;
    }

    /**
     * Get runtime page.
     * @return
     */
    public RuntimePage getCurrentRuntimePage() {
        // currentPage may still be null here if no page has been selected.
        return getRuntimeHeadless().getRuntimePage(currentPage);
    }

    /**
     * Return runtime page.
     * @param pageName
     * @return
     */
    public RuntimePage getRuntimePage(String pageName) {
        return getRuntimeHeadless().getRuntimePage(pageName);
    }

    /**
     * Returns the Servlet Request.
     *
     * @return
     */
    public HttpServletRequest getServletRequest() {
        // The request is not stored on this serializable state; each call asks HttpRegister for
        // the current one.
        return HttpRegister.getHttpServletRequest();
    }

    /**
     * Returns the Servlet Response
     *
     * @return
     */
    public HttpServletResponse getServletResponse() {
        return HttpRegister.getHttpServletResponse();
    }

    /**
     * Returns the Servlet Context
     *
     * @return
     */
    public ServletContext getServletContext() {
        // Reached through the HTTP session, so a current session must exist.
        return HttpRegister.getHttpSession().getServletContext();
    }

    /**
     * Returns the current page selected.
     *
     * @return
     */
    public Integer getCurrentPageId() {
        return currentPage;
    }

    /**
     * Returns the current page.
     *
     * @return
     */
    public Page getCurrentPage() {
        RuntimePage runtimePage = getCurrentRuntimePage();
        // Null when no runtime page matches the current page id.
        return (runtimePage == null) ? null : runtimePage.getPage();
    }

    /**
     * Sets the current page.
     *
     * @param page
     */
    public void setCurrentPage(Integer page) {
        // The field must be set first, because getCurrentRuntimePage reads it.
        currentPage = page;
        RuntimePage rtPage = getCurrentRuntimePage();
        // A newly selected page that is not final is marked invalid for this state, so it has to
        // be validated again. Final pages keep their validity.
        if ((rtPage != null) && (!rtPage.isFinalPage())) {
            // Mark the new page as not valid
            rtPage.setValid(this, false);
        }
    }

    /**
     * Has the begin event for the current form run?
     *
     * @return
     */
    public boolean hasBeginEventRun() {
        return beginEventHasRun;
    }

    /**
     * The begin event has run.
     */
    public void setBeginEventHasRun() {
        beginEventHasRun = true;
    }

    /**
     * Returns true if the component is a form, false otherwise.
     *
     * @return
     */
    public boolean isForm() {
        // Same test as getForm, but without the cast. It reloads the runtime form if its cache key
        // is stale.
        return (getRootComponent() instanceof Form);
    }

    /**
     * Returns the populated page user state.
     *
     * @param page
     * @param create
     * @return
     */
    public PageUserState getPageUserState(RuntimePage page, boolean create) {
        // Keyed by page id. With create false, a missing entry gives null. With create true, a new
        // empty PageUserState is stored and returned.
        Integer key = page.getPageId();
        PageUserState userState = pageUserState.get(key);
        if (userState != null) {
            return userState;
        }
        if (create) {
            userState = new PageUserState();
            pageUserState.put(key, userState);
            return userState;
        }
        return null;
    }

    /**
     * Returns the populated control user state.
     *
     * @param control
     * @param create
     * @return
     */
    public ControlUserState getControlUserState(RuntimeControl control, boolean create) {
        // Keyed by the control's UId, so controls with the same UId share one state.
        String key = control.getUId();
        ControlUserState controlState = controlUserState.get(key);
        if (controlState != null) {
            return controlState;
        }

        if (create) {
            try {
                // Nothing is stored when createState throws, so a later call with create true
                // tries again. The exception reaches the caller unchecked.
                controlState = control.createState(false);
                controlUserState.put(key, controlState);
                return controlState;
            } catch (Exception e) {
                throw new RuntimeException("Failed to create new cell state " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Removes control user state.
     *
     * @param userState
     * @param control
     * @param andDescendants
     */
    public void removeControlUserState(FormUserState userState, RuntimeControl control, boolean andDescendants) {
        // With andDescendants, the entry of every control the deep iterator yields is removed;
        // otherwise only this control's entry is removed. Removing a key that has no state does
        // nothing.
        if (andDescendants) {
            Iterator<RuntimeControl> ctrls = control.getDeepIterator();
            while (ctrls.hasNext()) {
                RuntimeControl ctrl = ctrls.next();
                String key = ctrl.getUId();
                controlUserState.remove(key);
            }
        } else {
            String key = control.getUId();
            controlUserState.remove(key);
        }
    }

    /**
     * Returns additional values executables.
     *
     * @return
     */
    public ArrayList<Executable> getDynamicListAdditionValueExecutables() {
        // Returns the live list, not a copy, so changes made by callers change this state.
        return dynamicListAdditionValueExecutables;
    }

    /**
     * Adds an additional value executable
     *
     * @param exe
     */
    public void addDynamicListAdditionalValueExecutable(Executable exe) {
        dynamicListAdditionValueExecutables.add(exe);
    }

    /**
     * Clears the addition value.
     */
    public void clearDynamicListAdditionalValueExecutable() {
        dynamicListAdditionValueExecutables.clear();
    }

    /**
     * Returns whether a jsp exists for the side indicated.
     *
     * @return the flag, or null if not set
     * @param side
     */
    public Boolean jspExists(int side) {
        // side indexes a four-element array, so it must be 0 to 3; any other value throws
        // ArrayIndexOutOfBoundsException. A side never set returns null, which means not yet
        // known.
        return jspExists[side];
    }

    /**
     * Sets if jsp exists for a particular side.
     *
     * @param side
     * @param exists
     */
    public void setJspExists(int side, boolean exists) {
        // Same 0 to 3 range. The value is boxed, so afterwards jspExists returns a non-null flag
        // for this side.
        jspExists[side] = exists;
    }

    /**
     * Sets the suspended execution.
     *
     * @param suspended
     */
    public void setSuspended(SuspendedExecution suspended) {
        this.suspended = suspended;
    }

    /**
     * Returns an object that represents the suspended Execution. Optionally clears it.
     *
     * @param clear
     * @return
     */
    public SuspendedExecution getSuspended(boolean clear) {
        // The value is read before clearing, so a clearing call still returns the suspended
        // execution.
        SuspendedExecution r = suspended;
        if (clear) {
            clearSuspended();
        }
        return r;
    }

    /**
     * Returns true if execution is suspended.
     *
     * @return
     */
    public boolean isSuspended() {
        return suspended != null;
    }

    /**
     * Clears the suspended execution.
     */
    public void clearSuspended() {
        suspended = null;
    }

    /**
     * Generic field user state is created here.
     *
     * @return
     */
    @Override
    public FieldUserState createFieldUserState() {
        // Overrides the base factory, so getFieldUserState creates form-specific field state for
        // this state.
        return new FormFieldUserState(this);
    }

    /**
     * PDF output.
     *
     * @param pdfOut
     */
    public void setPdfOut(ByteArrayOutputStream pdfOut) {
        this.pdfOut = pdfOut;
    }

    /**
     * Returns the pdf output stream.
     *
     * @return
     */
    public ByteArrayOutputStream getPdfOut() {
        return pdfOut;
    }

    /**
     * Returns true if pdf stream is not null.
     * @return
     */
    public boolean hasPdfOut() {
        return pdfOut != null;
    }

    /**
     * Adds a final message
     *
     * @param message
     */
    public void addFinalMessage(UserMessage message) {
        // The list is made on first use, so it exists only once a message has been added.
        if (finalMessages == null) {
            finalMessages = new ArrayList<UserMessage>();
        }
        finalMessages.add(message);
    }

    /**
     * Returns the final messages
     *
     * @return
     */
    public ArrayList<UserMessage> getFinalMessages() {
        return finalMessages;
    }

    /**
     * Returns the state of the save button.
     *
     * @return
     */
    public boolean isSaveButtonHidden() {
        return saveButtonHidden;
    }

    /**
     * Sets the state of the save button
     *
     * @param saveButtonHidden
     */
    public void setSaveButtonHidden(boolean saveButtonHidden) {
        this.saveButtonHidden = saveButtonHidden;
    }

    /**
     * Returns whether restore button is hidden.
     *
     * @return
     */
    public boolean isRestoreButtonHidden() {
        return restoreButtonHidden;
    }

    /**
     * Sets the state of the restore button
     *
     * @param restoreButtonHidden
     */
    public void setRestoreButtonHidden(boolean restoreButtonHidden) {
        this.restoreButtonHidden = restoreButtonHidden;
    }

    /**
     * Returns whether commit button is hidden
     *
     * @return
     */
    public boolean isCommitButtonHidden() {
        return commitButtonHidden;
    }

    /**
     * Sets whether commit button should be hidden.
     *
     * @param commitButtonHidden
     */
    public void setCommitButtonHidden(boolean commitButtonHidden) {
        this.commitButtonHidden = commitButtonHidden;
    }

    /**
     * Returns if an internal return is allowed.
     *
     * @return
     */
    public boolean isInternalReturn() {
        return internalReturn;
    }

    /**
     * Sets if Internal return is true.
     *
     * @param internalReturn
     */
    public void setInternalReturn(boolean internalReturn) {
        this.internalReturn = internalReturn;
    }

    /**
     * Returns true if the callUrl is a post method.
     *
     * @return
     */
    public boolean isCallUrlPostMethod() {
        return callUrlPostMethod;
    }

    /**
     * Sets if the CallUrl is a post method.
     *
     * @param callUrlPostMethod
     */
    public void setCallUrlPostMethod(boolean callUrlPostMethod) {
        this.callUrlPostMethod = callUrlPostMethod;
    }

    /**
     * Returns the page sequence.
     *
     * @return
     */
    public int getPageSeq() {
        return pageSeq;
    }

    /**
     * Sets the page sequence to the sequence of page passed in.
     *
     * @param pageSeq
     */
    public void setPageSeq(int pageSeq) {
        this.pageSeq = pageSeq;
    }

    /**
     * Returns whether popups are in line.
     *
     * @return
     */
    public boolean isInlinePopups() {
        return inlinePopups;
    }

    /**
     * Sets if the pop ups are inline.
     *
     * @param inlinePopups
     */
    public void setInlinePopups(boolean inlinePopups) {
        this.inlinePopups = inlinePopups;
    }

    /**
     * Returns true if there is saved work.
     *
     * @return
     */
    public boolean isSavedWork() {
        return savedWork;
    }

    /**
     * Sets the previous value to the new pass in value.
     *
     * @param newSavedWork
     */
    public void setSavedWork(boolean newSavedWork) {
        this.savedWork = newSavedWork;
    }

    /**
     * @param state
     * @return true if state is a form state and batch mode is true.
     */
    public static boolean isBatchMode(HeadlessUserState state) {
        // False for null and for any state that is not a FormUserState.
        return (state instanceof FormUserState && ((FormUserState) state).isBatchMode());
    }

    /**
     * Returns true if in batch mode
     *
     * @return
     */
    public boolean isBatchMode() {
        return batchMode;
    }

    /**
     * Sets the form in batchMode mode.
     *
     * @param batchMode
     */
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Keep the language of the user up to date. Except in batch mode.
     *
     * @param languageId
     */
    @Override
    public void setLanguageId(String languageId) {
        super.setLanguageId(languageId);
        // In batch mode only this state's language changes. Otherwise the language is also
        // recorded as the user's preferred language, which requires a non-null userState.
        if (!isBatchMode()) {
            userState.setPreferredLanguage(languageId);
        }
    }

    /**
     * Null until setLocksHeld is called. The array is returned as is, not copied.
     */
    public Lock[] getLocksHeld() {
        return locksHeld;
    }

    public void setLocksHeld(Lock[] locksHeld) {
        this.locksHeld = locksHeld;
    }

    /**
     * Returns the component entity of this form state.
     *
     * @return
     */
    public Entity getComponentEntity() {
        return super.getEntity();
    }

    /**
     * Forcibly change the presentation template ID.
     *
     * @param presentationId
     */
    public void setPresentationTemplateId(String presentationId) {
        // Requires an existing cache key; with none this throws NullPointerException.
        RuntimeHeadlessCacheKey k = getHeadlessCacheKey();
        // Only the presentation id changes; the id and the version are kept.
        RuntimeHeadlessCacheKey newKey = new RuntimeHeadlessCacheKey(k.getId(), presentationId, k.getVersion());
        // The loaded form's key no longer matches this key, so the next getRuntimeHeadless call
        // reloads the form through resetRuntimeForm.
        setHeadlessCacheKey(newKey);
    }

    /**
     * Fixed at construction; no setter changes it.
     */
    public int getFormStateId() {
        return formStateId;
    }
}
