/*
 * Request carries one user interaction through three phases. Inbound reads the serialized inputs
 * and parameters sent from the last page, passes them to the current runtime page, copies
 * parameter values into matching fields and lets the request action validate them. Execute runs
 * either a resumed suspended plan or the form's new execution plan, falling back to the form's
 * error plan. Outbound has the resulting page write into pageInfo. Each phase registers this
 * request in RequestRegister for its thread and clears it afterwards. inboundValid links inbound
 * to execute, so perform keeps that order, while per-request maps, style sheets, scroll and focus
 * data live on this object.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.Stack;
import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.kernel.BrowserPopUp;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEncryptionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TransferControlException;
import com.evvalio.ufs.presentation.BrowserBackButtonInfo;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.presentation.SimulatedPopupRequest;
import com.evvalio.ufs.presentation.SimulatedPopupURLRequest;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.focus.FocusController;
import com.evvalio.ufs.runtime.inputs.InboundInputField;
import com.evvalio.ufs.runtime.inputs.InboundInputFields;
import com.evvalio.ufs.runtime.inputs.InputField;
import com.evvalio.ufs.runtime.inputs.InputFields;
import com.evvalio.ufs.runtime.local.LocalDataHolder;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.parameters.RequestParameters;
import com.evvalio.ufs.security.UFSEncryption;
import com.evvalio.ufs.security.UFSSecurityData;

import com.evvalio.ufs.texts.SystemText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

public class Request {
	private UserState userState;
	private RequestParameters parameters;
	private EbasePageInfo pageInfo;
	private RequestAction requestAction;
	private FocusController focusController;
	private ArrayList<Executable> validationEvents;
	/**
	 * Inputs collected while this request runs; addInput and addPendingInputs leave it untouched
	 * when the engine is in designer mode.
	 */
	private InputFields inputs = new InputFields();
	private InboundInputFields inboundInputFields;
	private String scrollXPosition;
	private String scrollYPosition;
	private String focusElementId;
	/**
	 * Only non-external style sheets are kept here, in the order added, and the highlight style
	 * lookups read them in that order.
	 */
	private ArrayList<RuntimeStyleSheet> runtimeStyleSheets = new ArrayList<RuntimeStyleSheet>();
	/**
	 * Page that was current when inbound began; _execute compares it with the page after execution
	 * to decide whether scroll and focus data still apply.
	 */
	private Page initialPage;
	private BrowserBackButtonInfo browserBackButtonInfo;
	/**
	 * Non-null only while the private execute(Executable, Stack, Stack) is running; its finally
	 * block sets it back to null.
	 */
	private RequestScriptContext currentScriptContext;
	/**
	 * A key mapped to null means the field is marked sharable but has no values stored yet.
	 */
	private HashMap<Integer, ArrayList<SelectValue>> sharableTableLists = new HashMap<Integer, ArrayList<SelectValue>>();
	private HashMap<RuntimePage, PageRequestState> pageRequestStates = new HashMap<RuntimePage, PageRequestState>();
	private HashMap<RuntimeControl, ControlRequestState> controlRequestStates = new HashMap<RuntimeControl, ControlRequestState>();
	/**
	 * Reset to true at the start of every inbound and set to false when the request action rejects
	 * the input; _execute does nothing while it is false.
	 */
	private boolean inboundValid = true;
	/**
	 * Set to true only by _execute and never cleared by this class.
	 */
	private boolean rebuildDynamicListsOnThisPage;
	private BrowserPopUp popup;
	private SimulatedPopupRequest simulatedPopupRequest;
	
	public Request(UserState userState) {
		this.userState = userState;
		// EbasePageInfo is handed this request, so the page info built during outbound belongs to
		// this request.
		pageInfo = new EbasePageInfo(this);
		focusController = new FocusController();
		parameters = new RequestParameters();
	}
	
	/**
	 * Rebuilds the inbound input fields from the serialized current input fields,
	 * marking each of them as lying before the action point.
	 */
	public void readInboundInputFieldsFromInputFields() throws FormException  {
		// Serializing the current inputs and reading them back yields a separate inbound list,
		// each entry of which is then marked as lying before the action point.
		StringPrintWriter w = new StringPrintWriter();
		getInputs().serialize(w);
		inboundInputFields = InboundInputFields.deserialize(w.getString());
		for (InboundInputField field : inboundInputFields) {
			field.setIsBeforeActionPoint();
		}
	}
	
	public UserState getUserState() {
		return userState;
	}
	
	public FormUserState getUserForm() {
		return userState.getUserForm();
	}
	
	public RuntimeFormWrapper getRuntimeFormWrapper() {
		return userState.getUserForm().getRuntimeFormWrapper();
	}
	
	public FormEngine getFormEngine() {
		return userState.getFormEngine();
	}
	
	public EbasePageInfo getPageInfo() {
		return pageInfo;
	}

	public RequestParameters getParameters() {
		return parameters;
	}
	
	public RequestParameter getParameter(String key) {
		return parameters.getParameter(key);
	}
	
	public RequestParameter addParameter(String key, String... values) {
		return parameters.addParameter(key, values);
	}

	public RequestParameter setParameterValue(String key, String[] values) {
		return parameters.setParameterValue(key, values);
	}

	public RequestParameter setParameterX(String key, int x) {
		return parameters.setParameterX(key, x);
	}
	
	public RequestParameter setParameterY(String key, int y) {
		return parameters.setParameterY(key, y);
	}
	
	public String getFirstNonEmptyParameterValue(String key) {
		RequestParameter p = getParameter(key);
		return p == null ? null : p.getFirstNonEmptyValue();
	}
	
	public RequestScriptContext getCurrentScriptContext() {
		return currentScriptContext;
	}

	public FocusController getFocusController() {
		return focusController;
	}
	/**
	 * Perform this request: inbound, execute and prepare for outbound.
	 */
	public void perform() throws FormException, ControlWriterException {
		inbound();
		execute();
		outbound();
	}
	/**
	 * Inbound phase: process user input from the last page displayed. Input consiste of 
	 * manually entered content as well as event generated. 
	 */
	public void inbound() throws FormException {
		try {
			// Registering first lets code reached during inbound find this request through
			// RequestRegister.getRequest; the finally removes it even when inbound throws, so a
			// reused thread never keeps a stale request.
			RequestRegister.setRequest(this);
			_inbound();
		}
		finally {
			RequestRegister.remove();
		}
	}

	private void _inbound() throws FormException {
		// Reset so that a rejection on an earlier inbound call on this object does not block the
		// next execute.
		inboundValid = true;
		Page currentPage = getUserForm().getCurrentPage();
		initialPage = currentPage;
		// No current page means no page was shown yet, so only fields flagged as URL or
		// workflow-in parameters take values from the request parameters.
		if (currentPage == null) {
			// No page, copy request parms to fields and execute pipeline
			processInputParametersByFieldName(true);
		}
		else {
			// There is an existing page, read user input and pass to controls
			ELogger.log(Level.INFO, "--> User input received on page " + currentPage.getPageName(), true);
			// The inbound field list must be read before the runtime page inbound runs; field
			// values are then copied from parameters, and only after that does the request action
			// validate them.
			readInboundInputFields();
			getUserForm().getCurrentRuntimePage().inbound(this);
			processInputByFieldName();
			RequestAction requestAction = getRequestAction();
			if (requestAction != null) {
				// A false result stops execute from running, so the same page is shown again with
				// its error messages.
				if (!requestAction.inboundProcessing(this)) {
					inboundValid = false;
					ELogger.log(Level.INFO, "User input invalid - page redisplayed with error messages", true);
				}
			}
		}
	}
	/**
	 * Execute: run the current execution pipeline
	 */	
	public void execute() throws FormException {
		try {
			RequestRegister.setRequest(this);
			_execute();
		}
		finally {
			RequestRegister.remove();
		}
	}

	private void _execute() throws FormException {
		// Rejected input skips execution entirely, including the focus commit and the scroll and
		// focus reset below.
		if (!inboundValid) {
			return;
		}
		rebuildDynamicListsOnThisPage = true;
		FormUserState formUserState = getUserForm();
		RuntimeForm rtForm = formUserState.getRuntimeHeadless();
		Stack<Object> resumeStack = null;
		Stack<LocalDataHolder> localDataStack = null;
		SuspendedExecution suspendedPlan = formUserState.getSuspended(true);
		Executable rootNode;
		// A stored suspended execution is resumed from its own plan with its saved states and
		// local data stack, instead of building a new plan from the form.
		if (suspendedPlan != null) {
			// Resume
			rootNode = suspendedPlan.getExecutionPlan(); 
			resumeStack = suspendedPlan.getSuspendedStates();
			localDataStack = suspendedPlan.getLocalDataStack();
			Form form = rtForm.getForm();
			ELogger.log(Level.INFO, "-- Resuming execution of form " + form.getId(), true);
		}
		else {
			// New execution
			rootNode = rtForm.getExecutionPlan(this);
		}
		execute(rootNode, resumeStack, localDataStack);
		focusController.commit(this);
		Page currentPage = getUserForm().getCurrentPage();
		// Reference comparison: if execution moved to another page, the old page's scroll offsets
		// and focused element would not fit the new one.
		if (initialPage != currentPage) {
			// reset the scroll and focus information as we have changed pages
			scrollXPosition = null;
			scrollYPosition = null;
			focusElementId = null;	
		}
	}

	/**
	 * Runs a single executable with a fresh context and no resume state, registering this request
	 * on the thread for the duration.
	 */
	public void execute(Executable executable) throws FormException {
		try {
			RequestRegister.setRequest(this);
			execute(executable, null, null);
		}
		finally {
			RequestRegister.remove();
		}
	}
	
	private void execute(Executable executable, Stack<Object> resumeStack, Stack<LocalDataHolder> localDataStack) throws FormException {
		FormUserState formUserState = getUserForm();
		RuntimeForm rtForm = formUserState.getRuntimeHeadless();
		try {
			// A new script context is built for every run and bound to this request and the form,
			// so no script state carries over from an earlier run.
			currentScriptContext = new RequestScriptContext(formUserState);
			currentScriptContext.setRequest(this);
			currentScriptContext.setForm(rtForm.getForm());
			if (resumeStack != null) {
				currentScriptContext.setResuming(resumeStack, localDataStack);
			}
			execute(currentScriptContext, executable, true);
		}
		finally {
			currentScriptContext = null;
		}
	}
	
	/**
	 * Runs the root node, then records a SuspendedExecution if the context is suspending, so the
	 * next _execute resumes it. Any exit plan runs next in the same context, after the exiting
	 * flag is cleared. A FormException runs the form's error plan once, with canExecuteErrorEvent
	 * false, so an error inside that plan is thrown instead of recursing.
	 */
	private void execute(RequestScriptContext context, Executable rootNode, boolean canExecuteErrorEvent) throws FormException {
		FormUserState formUserState = getUserForm();
		RuntimeForm rtForm = formUserState.getRuntimeHeadless();
		Form form = rtForm.getForm();
		Request request = context.getRequest();
		try {
			context.execute(rootNode);
			if (context.isSuspending()) {
				ELogger.log(Level.INFO, "-- Suspending execution of form " + form.getId(), true);
				SuspendedExecution suspendedPlan = new SuspendedExecution(
						rootNode,
						context.getSuspendedStates(),
						context.getLocalDataStack());
				formUserState.setSuspended(suspendedPlan);
			}
			Executable exitPlan = context.getExitPlan();
			context.clearExiting();
			if (exitPlan != null) {
			    execute(context, exitPlan, canExecuteErrorEvent);
			}
		}
		catch (TransferControlException tc) {
			// Rethrown as is so that a control transfer never reaches the error handling below.
			throw tc;
		}
		catch (FormException e) {
			if (!canExecuteErrorEvent) {
				throw e;
			}
			SuspendableContainerExecutable errorNode = rtForm.getOnErrorExecutionPlan(request, e);
			execute(context, errorNode, false);
		}
	}

	
	
	/**
	 * Outbound phase: prepare contents for displaying the result page
	 */
	public void outbound() throws ControlWriterException {
		getUserForm().getCurrentRuntimePage().outbound(pageInfo);
	}

	public void setRequestAction(RequestAction requestAction) {
		this.requestAction = requestAction;
		// The action's log message, if any, is written as soon as the action is set.
		if (requestAction != null) {
			String log = requestAction.getLogMessage(this);
			if (log != null) {
				ELogger.log(Level.INFO, log, true);
			}
		}
	}
	
	public RequestAction getRequestAction() {
		return requestAction;
	}
	
	public void putControlRequestState(RuntimeControl control, ControlRequestState state) {
		controlRequestStates.put(control, state);
	}

	public ControlRequestState getControlRequestState(RuntimeControl control) {
		return controlRequestStates.get(control);
	}
	
	/**
	 * Returns the stored state; a missing state is created and stored only when create is true,
	 * otherwise null is returned.
	 */
	public PageRequestState getPageRequestState(RuntimePage page, boolean create) {
		PageRequestState state = pageRequestStates.get(page);
		if (state != null) {
			return state;
		}
		if (create) {
			state = new PageRequestState();
			pageRequestStates.put(page, state);
		}
		return state;
	}

	public void setUserState(UserState userState) {
		this.userState = userState;
	}
	
	public boolean isRebuildDynamicListsOnThisPage() {
		return rebuildDynamicListsOnThisPage;
	}

	/**
	 * Check if parameters include names that match fields in the runtime form. If found, copy the associated value into the field
	 */
	public void processInputParametersByFieldName(boolean onlyReadFieldsMarkedAsURLParameters) throws FormException {
		RuntimeFormWrapper form = getRuntimeFormWrapper();
		// A workflow task id parameter is stored on the user state before any field values are
		// copied.
		String wfTaskId = parameters.getParameterValue("$$WFTASKID$$");
		if (wfTaskId != null) {
			form.getUserState().setWfTaskId(wfTaskId);
		}
		for (String parmName : parameters.getParameterKeys()) {
			// Parameter names are upper-cased for the field lookup, so a parameter named "name"
			// matches field "NAME".
			RuntimeFormFieldWrapper fieldWrapper = form.getFormFieldWrapper(parmName.toUpperCase());
			if (fieldWrapper != null && (!onlyReadFieldsMarkedAsURLParameters || fieldWrapper.isUrlParameter() || fieldWrapper.isWorkflowInParameter())) {
				String parmValue = parameters.getParameterValue(parmName);
				// An empty value becomes null, so an empty parameter clears the field.
				parmValue = StringUtil.makeNullIfEmpty(parmValue);
				// A URL param that has been encrypted...
				if (fieldWrapper.isEncryptedURLParameter()) {
					// Runs before the value is set, so a failed check throws and leaves the field
					// unchanged.
					checkEncryptedParameter(getRuntimeFormWrapper(), parmName, parmValue);
				}
				fieldWrapper.setObjectValue(parmValue);
			}
		}
	}
	
	/**
	 * Check an encrypted URL parameter against its associated access key parameter.
	 * 
	 * @param runtimeForm the runtime form the parameter belongs to
	 * @param parmName name of the parameter
	 * @param parmValue value of the parameter
	 */
	private void checkEncryptedParameter(RuntimeFormWrapper runtimeForm, String parmName, String parmValue) throws FormException {
		// This parameter must have an associated parameter carrying an calculated value
		String keyValue = parameters.getParameterValue(parmName + "_ACCESSKEY");
		if (keyValue == null) {
			Form form = runtimeForm.getDesignedForm();
			String msg = "Encrypted parameter security error: parameter "  + parmName.toUpperCase() + "_ACCESSKEY" + " missing for form " + form.getId();
			ELogger.log(Level.ERROR, msg, true);
			throw new FormEncryptionException(runtimeForm.getSystemText(SystemText.ENC_ERROR1_ID));
		}
		
		UFSSecurityData sd = getFormEngine().getProxy().getSecurityData();
		// The value is encrypted with the engine's security data and the resulting string must
		// equal the access key exactly; otherwise a FormEncryptionException is thrown.
		UFSEncryption encrypt = new UFSEncryption(sd.getNoIncrements(), sd.getEncryptionKey());
		String encryptedValue = encrypt.encryptStringToString(parmValue);
		if (!keyValue.equals(encryptedValue)) { // parameter and the check code don't match
			Form form = runtimeForm.getDesignedForm();
			String msg = "Encrypted parameter security error: decryption failure with parameter " + parmName.toUpperCase() + " ,form " + form.getId();
			ELogger.log(Level.ERROR, msg, true);
			throw new FormEncryptionException(runtimeForm.getSystemText(SystemText.ENC_ERROR2_ID));
		}
	}
	
	/**
	 * Check if parameters from the last page display include names that mactch runtime fields. If matching then copy
	 * the associated value from the parameter into the runtime field
	 */
	private void processInputByFieldName() throws FormException {
		Page page = getUserForm().getCurrentPage();
		if (page == null) {
			return;
		}
		if (page.getRootControl() != null) {
			// Walks every control under the root, including nested ones; only controls bound to a
			// field or table are considered, and none at all in designer mode.
			Iterator<Control> controls = page.getRootControl().getDeepIterator();
			while (controls.hasNext()) {
				Control control = controls.next();
				FormField field = control.getFieldOrTable();
				if (field != null && !getFormEngine().isDesigner()) {
					// Process the standard fields from the presentation layer
					String fieldName = field.getFieldName();
					String value = parameters.getParameterValue(fieldName);
					// Falls back to the lower-cased field name when no parameter matches the exact
					// name.
					if (value == null) {
						value = parameters.getParameterValue(fieldName.toLowerCase());
					}
					if (value != null) {
						getUserForm().getRuntimeWrapper().getFieldWrapper(fieldName).setValueFromPresentation(value);
					}
				}
			}
			
			// Now get the values for the user vars (they aren't actually fields but are handled like them)
			String name = SystemVariableType.$USERVAR1.getName();
			getUserForm().getRuntimeFormWrapper().setScriptFieldValueFromScript(name, parameters.getParameterValue(name));
			name = SystemVariableType.$USERVAR2.getName();
			getUserForm().getRuntimeFormWrapper().setScriptFieldValueFromScript(name, parameters.getParameterValue(name));
			name = SystemVariableType.$USERVAR3.getName();
			getUserForm().getRuntimeFormWrapper().setScriptFieldValueFromScript(name, parameters.getParameterValue(name));
			// Boolean.getBoolean reads the JVM system property "ebase.test.mode"; only then may a
			// request parameter override the JavaScript flag, and failures are printed rather than
			// thrown.
			if (Boolean.getBoolean("ebase.test.mode")) {
				String jsFlag = parameters.getParameterValue(SystemVariableType.$PRESENTATION_USE_JAVASCRIPT.getName());
				if (!StringUtil.isStringNullOrEmpty(jsFlag)) {
					try {
						getRuntimeFormWrapper().setScriptFieldValueFromScript(SystemVariableType.$PRESENTATION_USE_JAVASCRIPT.getName(), jsFlag);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public SimulatedPopupRequest getSimulatedPopupRequest() {
		return simulatedPopupRequest;
	}
	
	public void setSimulatedPopupRequest(SimulatedPopupRequest simulatedPopupRequest) {
		this.simulatedPopupRequest = simulatedPopupRequest;
	}
	 
	public boolean simulatePopupRequestExists() {
		return simulatedPopupRequest != null;
	}
	
	public BrowserPopUp getPopup() {
		return popup;
	}
	
	/**
	 * A real popup is kept only when presentation attributes exist, JavaScript is enabled and
	 * inline display is not asked for; otherwise a simulated URL request is stored instead.
	 * Without presentation attributes nothing is recorded.
	 */
	public void setPopup(BrowserPopUp newPopup, boolean displayInline) {
		PresentationAttributes presAttributes = EbaseSession.getPresentationAttributes();
		if (presAttributes != null) {
			if ((presAttributes.isJavascriptEnabled()) && (!displayInline)) {
				popup = newPopup;
			}
			else {
				setSimulatedPopupRequest(new SimulatedPopupURLRequest(newPopup.getURL()));
			}
		}
	}
	
	private void readInboundInputFields() {
		// The hidden "HID:inputs" parameter carries the serialized input fields of the last page;
		// the action point is then located from the request parameters.
		String value = parameters.getParameterValue("HID:inputs");
		inboundInputFields = InboundInputFields.deserialize(value);
		inboundInputFields.setActionPoint(getParameters());
	}
	
	public InboundInputFields getInboundInputFields() {
		return inboundInputFields;
	}
	
	public InputFields getInputs() {
		return inputs;
	}

	public String getScrollXPosition() {
		return scrollXPosition;
	}

	public void setScrollXPosition(String scrollXPosition) {
		this.scrollXPosition = scrollXPosition;
	}

	public String getScrollYPosition() {
		return scrollYPosition;
	}

	public void setScrollYPosition(String scrollYPosition) {
		this.scrollYPosition = scrollYPosition;
	}

	public String getFocusElementId() {
		return focusElementId;
	}

	public void setFocusElementId(String focusElementId) {
		this.focusElementId = focusElementId;
	}

	public void addInput(InputField input, String pendingId) {
		if (!getFormEngine().isDesigner()) {
			inputs.addInput(input, pendingId);
		}
	}
	
	public void addPendingInputs(String pendingId) {
		if (!getFormEngine().isDesigner()) {
			inputs.addPendingInputs(pendingId);
		}
	}

	public void addValidationEvent(Executable validation) {
		// The list is created on first use, so getValidataionEvents returns null until a
		// validation event is added.
		if (validationEvents == null) {
			validationEvents = new ArrayList<Executable>();
		}
		validationEvents.add(validation);
	}
	
	public ArrayList<Executable> getValidataionEvents() {
		return validationEvents;
	}

	
	public void addRuntimeStyleSheet(RuntimeStyleSheet styleSheet) {
		if (!styleSheet.isExternal()) {
			runtimeStyleSheets.add(styleSheet);
		}
	}

	/**
	 * Appends each sheet's style for the key through CSSUtil.appendStyles in the order the sheets
	 * were added, returning an empty string when no sheets are present.
	 */
	public String getCellHighlightStyle(String highlightKey) {
		StringBuffer style = new StringBuffer();
		for (RuntimeStyleSheet styleSheet : runtimeStyleSheets) {
			String cellStyle = styleSheet.getCellHighlightStyle(highlightKey);
			CSSUtil.appendStyles(style, cellStyle);
		}
		return style.toString();
	}
	
	public String getDataHighlightStyle(String highlightKey) {
		StringBuffer style = new StringBuffer();
		for (RuntimeStyleSheet styleSheet : runtimeStyleSheets) {
			String cellStyle = styleSheet.getDataHighlightStyle(highlightKey);
			CSSUtil.appendStyles(style, cellStyle);
		}
		return style.toString();
	}
	
	public void setTableListSharable(FormField f) {
		// Stores the key with a null value, so isTableListSharable is true at once while
		// getSharableTableListValues still returns null until values are set.
		sharableTableLists.put(f.getFieldId(), null);
	}

	public boolean isTableListSharable(FormField f) {
		return sharableTableLists.containsKey(f.getFieldId());
	}

	public void setSharableTableListValues(FormField f, ArrayList<SelectValue> displayValues) {
		sharableTableLists.put(f.getFieldId(), displayValues);
	}
	
	public ArrayList<SelectValue> getSharableTableListValues(FormField f) {
		return sharableTableLists.get(f.getFieldId());
	}

	
	public BrowserBackButtonInfo getBrowserBackButtonInfo() {
		return browserBackButtonInfo;
	}
	
	public void setBrowserBackButtonInfo(BrowserBackButtonInfo browserBackButtonInfo) {
		this.browserBackButtonInfo = browserBackButtonInfo;
	}

	
	public boolean isBackButtonUsed() {
		return browserBackButtonInfo != null;
	}

	
}
