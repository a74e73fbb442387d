/*
 * Runtime side of a field control. It routes incoming request parameters by a one-character type
 * code, validates submitted values, and builds the before-event and validation plans that the form
 * engine runs. Those plans are built only in initialise, and only for interactive, non-designer
 * engines, so elsewhere they stay null. Per-row work goes through TableRowSetter with the input's
 * row parts. The deferred executables store the control uid and row parts rather than the control,
 * and look it up again from the form wrapper when run. Flags such as valid, mandatory, hyperlink
 * and immediate validation are properties held against the user state.
 */
package com.evvalio.ufs.runtime.runtimeControls.fields;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.runtime.ControlRequestState;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.DynamicListRunnableContext;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.actions.ControlHelpRequestAction;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.inputs.InboundInputField;
import com.evvalio.ufs.runtime.lists.RuntimeDynamicList;
import com.evvalio.ufs.runtime.lists.RuntimeList;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.repeating.TableRowSetter;
import com.evvalio.ufs.runtime.styleWriters.fields.FieldStyleWriter;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.evvalio.ufs.utility.entityStore.OverrideFetcher;

public class FieldRuntimeControl extends RuntimeControl implements CommonRuntimeFieldInterface {

	/**
	 * Type codes built into HTML parameter names and read back in inboundParameter. 'A' carries
	 * the field value, 'B' an immediate-validation event and 'C' a help request.
	 */
	public static final char FIELD_VALUE_PARAMETER = 'A';
	public static final char IMMEDIATE_VALIDATION_EVENT_PARAMETER = 'B';
	public static final char HELP_EVENT_PARAMETER = 'C';

	/**
	 * Runtime-only property; both flags are false, so valid can be neither read nor set from FPL.
	 */
	public enum Properties {
		@RuntimeSettings(fplGettable = false, fplSettable = false, isRuntimeOnly =
				true) valid
	}// runtime props;

	/**
	 * Null unless initialise ran in an interactive, non-designer engine; while null,
	 * getValidationPlan yields no executable.
	 */
	private Executable validationPlan;
	/**
	 * Event node for the immediate-validation code. hasBeforePlan reports whether it exists, and
	 * buildBeforePlan adds it to a parent plan.
	 */
	private Executable beforePlan;

	public FieldRuntimeControl(RuntimePage runtimePage, Control control) {
		// ControlUserState is the user-state class for this control; the field writer and style
		// writer render it.
		super(runtimePage, control, ControlUserState.class);
		setControlWriter(new FieldWriter());
		setStyleWriter(new FieldStyleWriter());
	}

	public FormField getField() {
		return getFieldControl().getFieldOrTable();
	}

	public BaseFieldControl getFieldControl() {
		// Unchecked cast: the control given to the constructor must be a BaseFieldControl, or
		// every caller of this method gets a ClassCastException.
		return (BaseFieldControl)control;
	}

	@Override
	public void initialise(FormEngine formEngine) throws FormException {
		// Base initialisation completes before either plan is built from this control.
		super.initialise(formEngine);
		if ((formEngine.isInteractive()) && (!formEngine.isDesigner())) {
			validationPlan = CommonFieldFunctionality.makeValidationPlan(getRuntimeForm(), this);
			beforePlan = makeEventNode(IMMEDIATE_VALIDATION_EVENT_PARAMETER);
		}
	}

	public StaticList getStaticList(EntityStore entityStore) throws FormException {
		String listId = getField().getStaticList();
		// A field without a static list id gives null without touching the entity store; a failed
		// lookup throws FormException, which hasValidList handles.
		if (listId != null) {
			return entityStore.getStaticList(listId);
		} else {
			return null;
		}
	}

	public String getPresentationValue(Request request) {
		return getPresentationValue(request, true);
	}

	/**
	 * If the staged value is preferred and the last submission for this field failed validation,
	 * the raw submitted text is shown again so it can be corrected. Otherwise the formatted value
	 * comes from the field wrapper.
	 */
	public String getPresentationValue(Request request, boolean usedStagedIfAvailable) {
		String value;
		if (usedStagedIfAvailable && isStagedValueInvalid(request)) {
			String paramName = HTMLNames.makeHTMLName(request.getUserForm(), this, FIELD_VALUE_PARAMETER, false);
			RequestParameter rp = request.getParameter(paramName);
			// A missing parameter becomes an empty string, and the next line turns empty into
			// null.
			value = rp == null ? "" : rp.getFirstNonEmptyValue();
			return StringUtil.isStringNullOrEmpty(value) ? null : value;
		} else {
			return request.getUserForm().getRuntimeWrapper().getFieldWrapper(getField().getFieldName()).getPresentationValue(true, false);
		}
	}

	@Override
	public boolean isHidden(FormUserState userState) {
		// Outside designer view a field that is not a display field is hidden; in designer view
		// only the base rule applies.
		return super.isHidden(userState) || ((!userState.getFormEngine().isShowDesignerView()) && (!getField().isDisplayField()));
	}

	@Override
	public void inboundParameter(Request request, RequestParameter requestParameter) throws FormException {
		// The key must have at least four parts and a non-empty fourth part.
		String[] keyParts = requestParameter.getKeyParts();
		// the fourth key part carries the parameter type
		char parameterType = keyParts[3].charAt(0);
		FormUserState userState = request.getUserForm();
		// FIELD_VALUE_PARAMETER and any unknown code match no case, so no request action is set
		// for them.
		switch (parameterType)
		{
		case IMMEDIATE_VALIDATION_EVENT_PARAMETER:// IMMEDIATE_VALIDATION_EVENT_PARAMETER
			request.setRequestAction(new ImmediateValidationRequestAction(userState, this, requestParameter));
			break;

		case HELP_EVENT_PARAMETER:// help
			ControlHelpRequestAction helpRequestAction = new ControlHelpRequestAction(this);
			request.setRequestAction(helpRequestAction);
			break;
		}
	}

	@Override
	public boolean validateInput(final Request request, final RequestParameter requestParameter, final InboundInputField inboundInputField, final boolean doBuiltInValidators, final boolean doMandatory) throws FormException {
		// Action inputs are accepted without any check.
		if (inboundInputField.isAction()) {
			return true; // actions never validated
		} else {
			// The checks run through TableRowSetter with the input's row parts, and its result is
			// cast to Boolean below.
			TableRowSetter rowSetter = new TableRowSetter(true) {
				@Override
				protected Object performAction() throws FormException {
					// For validation markers the staged-value check is skipped, and only the
					// mandatory check can fail.
					if (!inboundInputField.isValidationMarker()) {
						String value = requestParameter == null ? null : requestParameter.getFirstNonEmptyValue();
						if (!CommonFieldFunctionality.validateStagedInput(FieldRuntimeControl.this, request, inboundInputField, value, doBuiltInValidators)) {
							return false;
						}
					}
					// Mandatory is tested only when the caller asks for it and the input lies
					// before the action point; the first failing check returns false at once.
					if ((doMandatory) && (inboundInputField.isBeforeActionPoint()) && (!CommonFieldFunctionality.checkMandatory(FieldRuntimeControl.this, request))) {
						return false;
					}
					return true;
				}
			};
			Boolean ok = (Boolean)rowSetter.execute(request.getUserForm(), this, inboundInputField.getRowParts());
			return ok;
		}
	}

	public void setStagedValueInvalid(Request request, boolean stagedValueInvalid) {
		// getControlRequestState can return null, and then nothing is recorded.
		// isStagedValueInvalid then reads false.
		FieldControlRequestState controlRequestState = (FieldControlRequestState)getControlRequestState(request, stagedValueInvalid);
		if (controlRequestState != null) {
			controlRequestState.setStagedValueInvalid(stagedValueInvalid);
		}
	}

	public boolean isStagedValueInvalid(Request request) {
		FieldControlRequestState controlRequestState = (FieldControlRequestState)getControlRequestState(request, false);
		// A missing request state counts as not invalid.
		return (controlRequestState != null) && (controlRequestState.isStagedValueInvalid());
	}

	public Executable makeDynamicListAdditionalValueExecutable(HeadlessUserState userState, String value, InboundInputField inboundInputField) throws FormException {
		FormField field = getFieldControl().getFieldOrTable();
		// Unchecked cast: the headless state must be a FormUserState.
		FormUserState formUserState = (FormUserState)userState;
		RuntimeFormFieldWrapper formFieldWrapper = formUserState.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());
		// An executable is returned only for a wrapper whose list is a RuntimeDynamicList with
		// additional return fields. A static list, no list, or a dynamic list without them all
		// give null.
		if (formFieldWrapper.hasList()) {
			RuntimeList rList = formFieldWrapper.getRuntimeList();
			if ((rList instanceof RuntimeDynamicList)) {
				RuntimeDynamicList rDynList = (RuntimeDynamicList)rList;
				if (rDynList.existsAdditionalReturnFields()) {
					// Only the uid, value and row parts are captured, so the executable can run
					// later from the context alone.
					return new DynamicListAdditionalValueExecutable(getControl().getUid(), value, inboundInputField.getRowParts());
				}
			}
		}
		return null;
	}

	/**
	 * Deferred action that writes a submitted value into a dynamic list's additional return values
	 * with the stored row applied.
	 */
	private static class DynamicListAdditionalValueExecutable implements Executable {
		private String controlUid;
		String value;
		String[] rowParts;

		private DynamicListAdditionalValueExecutable(String controlUid, String value, String[] rowParts) {
			this.controlUid = controlUid;
			this.value = value;
			this.rowParts = rowParts;
		}

		@Override
		public void execute(RunnableContext ctx) throws FormException {
			// Must run in a DynamicListRunnableContext; that context supplies the user state.
			DynamicListRunnableContext dlCtx = (DynamicListRunnableContext)ctx;
			FormUserState userState = dlCtx.getUserState();
			RuntimeFormWrapper form = userState.getRuntimeFormWrapper();
			// The control and its list are looked up again from the current form on each run, not
			// kept from creation time.
			final FieldRuntimeControl runtimeControl = (FieldRuntimeControl)form.findRuntimeControlByUid(this.controlUid);
			String fieldName = runtimeControl.getField().getFieldName();
			final RuntimeDynamicList rDynList = (RuntimeDynamicList)form.getFormFieldWrapper(fieldName).getRuntimeList();
			TableRowSetter rowSetter = new TableRowSetter(true) {
				@Override
				protected Object performAction() throws FormException {
					rDynList.setAdditionalReturnValues(userState, DynamicListAdditionalValueExecutable.this.value);
					return null;
				}
			};
			rowSetter.execute(userState, runtimeControl, this.rowParts);
		}
	}

	/**********************************************************************
	 * skip pages
	 **********************************************************************/

	@Override
	public boolean canSkipPage(FormUserState userState, InheritableProperties parentsProperties) {
		// Returns true when the field is a control field, or when the control is hidden once the
		// parent's properties are inherited.
		FormField f = getField();
		InheritableProperties iProps = inheritProperties(userState, parentsProperties);
		boolean isHidden = isInHiddenState(userState, iProps);
		return f.isControlField() || isHidden;
	}

	@Override
	public void writeSkipPagesInputField(Request request, InheritableProperties parentsProperties) {
		// Delegates to the shared helper, which writes a validation input for control fields.
		CommonFieldFunctionality.writeValidationInputIfControlField(this, request);
	}

	/**********************************************************************
	 * Validation and executing validation plans
	 **********************************************************************/

	@Override
	public ControlRequestState createNewRequestState() {
		// Supplies the subclass that setStagedValueInvalid and isStagedValueInvalid cast to.
		return new FieldControlRequestState();
	}

	@Override
	public void buildBeforePlan(Request request, SuspendableContainerExecutable parentPlan) throws FormException {
		// The before plan is added only when the shared rule says the before event should run for
		// this user form.
		if (CommonFieldFunctionality.shouldBeforeEventRun(request.getUserForm(), this)) {
			parentPlan.addChild(beforePlan);
		}
	}

	@Override
	public boolean hasBeforePlan() {
		// False whenever initialise skipped plan building.
		return beforePlan != null;
	}

	@Override
	public Executable getValidationPlan(final Request request, final InboundInputField inboundInputField) throws FormException {
		TableRowSetter rowSetter = new TableRowSetter(true) {
			@Override
			protected Object performAction() throws FormException {
				// setEventValidityState is always called first, even when no plan exists. An
				// executable is returned only when it yields true and a validation plan was built.
				if ((CommonFieldFunctionality.setEventValidityState(FieldRuntimeControl.this, request)) && (FieldRuntimeControl.this.validationPlan != null)) {
					return new FieldValidationExecutable(FieldRuntimeControl.this.getControl().getUid(), inboundInputField.getRowParts());
				}
				return null;
			}
		};
		// The user form comes from RequestRegister, not from the request argument.
		return (Executable)rowSetter.execute(RequestRegister.getRequest().getUserForm(), this, inboundInputField.getRowParts());
	}

	/**
	 * Deferred run of a control's validation plan. The control is found by uid in the form wrapper
	 * taken from the script context.
	 */
	private static class FieldValidationExecutable implements Executable {
		String controlUid;
		String[] rowParts;

		private FieldValidationExecutable(String controlUid, String[] rowParts) {
			this.controlUid = controlUid;
			this.rowParts = rowParts;
		}

		@Override
		public void execute(RunnableContext ctx) throws FormException {
			RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
			final FieldRuntimeControl runtimeControl = (FieldRuntimeControl)form.findRuntimeControlByUid(this.controlUid);

			TableRowSetter rowSetter = new TableRowSetter(true) {
				@Override
				protected Object performAction() throws FormException {
					// Runs the control's own validation plan in the same context, with the stored
					// row applied around it.
					ctx.execute(runtimeControl.validationPlan);
					return null;
				}
			};
			rowSetter.execute(RequestRegister.getRequest().getUserForm(), runtimeControl, this.rowParts);
		}
	}

	/*************************************************************************
	 * common methods used when a Field control is either displayed as an input
	 * by the HTML writer or in an HTML field list
	 *************************************************************************/
	@Override
	public String getEditHTMLElementId(FormUserState userState) {
		return HTMLNames.makeHTMLId(userState, this, FIELD_VALUE_PARAMETER);
	}

	@Override
	public String getEditHTMLElementName(FormUserState userState, boolean immediateValidation, boolean hidden) {
		// Names with 'B' make a submission go to ImmediateValidationRequestAction in
		// inboundParameter; plain inputs use 'A' and set no action there.
		char parameter = immediateValidation ? IMMEDIATE_VALIDATION_EVENT_PARAMETER : FIELD_VALUE_PARAMETER;
		return HTMLNames.makeHTMLName(userState, this, parameter, hidden);
	}

	@Override
	public String getEditHTMLGroupName(FormUserState userState) {
		return null;
	}

	@Override
	public String getEditHTMLOnChange(FormUserState userState) {
		return null;
	}

	@Override
	public String getEditHTMLElementTitle(FormUserState formUserState) throws FormException {
		// The title is the field's text reference at index 1, resolved to text through the form
		// wrapper.
		TextReference textRef = getField().getTextReference(1);
		return formUserState.getRuntimeFormWrapper().getText(textRef);

	}

	@Override
	public boolean isHTMLInputEnabled(HeadlessUserState userState) {
		return true;
	}

	@Override
	public boolean isHyperlink(FormUserState formUserState) {
		// A property that is not set reads as false; isMandatory, isValid and
		// isImmediateValidation follow the same rule.
		Boolean isHyperlink = (Boolean)getProperty(formUserState, BaseFieldControl.Properties.hyperlink, false, false);
		return isHyperlink != null ? isHyperlink : false;
	}

	@Override
	public void setHyperlink(FormUserState formUserState, Boolean isHyperlink) {
		setProperty(formUserState, BaseFieldControl.Properties.hyperlink, isHyperlink, false);
	}

	public boolean isMandatory(FormUserState formUserState) {
		Boolean isMandatory = (Boolean)getProperty(formUserState, BaseFieldControl.Properties.mandatory, false, false);
		return isMandatory != null ? isMandatory : false;
	}

	public void setMandatory(FormUserState formUserState, Boolean isMandatory) {
		setProperty(formUserState, BaseFieldControl.Properties.mandatory, isMandatory, false);
	}

	@Override
	public boolean isValid(FormUserState formUserState) {
		Boolean isValid = (Boolean)getProperty(formUserState, Properties.valid, false, false);
		return isValid != null ? isValid : false;
	}

	@Override
	public void setValid(FormUserState formUserState, Boolean valid) {
		setProperty(formUserState, Properties.valid, valid, false);
	}

	public boolean isImmediateValidation(FormUserState formUserState) {
		Object immV = getProperty(formUserState, BaseFieldControl.Properties.immediateValidation, false, false);
		return (immV == null) ? false : (Boolean)immV;
	}

	@Override
	public void setImmediateValidation(FormUserState formUserState, Boolean immediateValidation) {
		setProperty(formUserState, BaseFieldControl.Properties.immediateValidation, immediateValidation, false);
	}

	public boolean isButton() {
		return ((BaseFieldControl)control).isButton();
	}

	@Override
	public String getFocusInputName(FormUserState userState) {
		// Display-only controls give no focus name.
		if (isDisplayOnly_script(null)) {
			return null;
		} else {
			// Button fields take focus on their immediate-validation input, other fields on their
			// value input.
			char param = getField().isButtonField() ? IMMEDIATE_VALIDATION_EVENT_PARAMETER : FIELD_VALUE_PARAMETER;
			return HTMLNames.makeHTMLName(userState, this, param, false);
		}
	}

	@Override
	public String getFocusInputId(FormUserState userState) {
		// Only hyperlink fields return a focus id, built from the value code 'A'.
		if (isHyperlink(null)) {
			return HTMLNames.makeHTMLId(userState, this, FIELD_VALUE_PARAMETER);
		} else {
			return null;
		}
	}

	public String getCellHighlightStyle(Request request) {
		String highlightStyle = getPropertyAsString(request.getUserForm(), RuntimeControl.Properties.highlight);
		// A missing or empty highlight setting gives null; otherwise the request maps the setting
		// to a cell style, as getDataHighlightStyle does for the data style.
		return StringUtil.isStringNullOrEmpty(highlightStyle) ? null : request.getCellHighlightStyle(highlightStyle);
	}

	public String getDataHighlightStyle(Request request) {
		String highlightStyle = getPropertyAsString(request.getUserForm(), RuntimeControl.Properties.highlight);
		return StringUtil.isStringNullOrEmpty(highlightStyle) ? null : request.getDataHighlightStyle(highlightStyle);
	}

	public boolean hasValidList(EbasePageInfo pageInfo) {
		// In the designer a list is valid when the static list can be fetched. At runtime it is
		// valid when the field wrapper has a list that can be displayed.
		if ((pageInfo != null) && pageInfo.getFormEngine().isDesigner()) {
			try {
				return getStaticList(pageInfo.getFormEngine().getEntityStore()) != null;
			} catch (FormException fe) {
				// Only a FetchException leads to the override; any FormException still returns
				// false.
				if (fe instanceof FetchException) {
					// register an empty list under this id so the failed fetch is not repeated
					OverrideFetcher fetcher = (OverrideFetcher)pageInfo.getFormEngine().getEntityStore().getFetcher();
					String listId = getField().getStaticList();
					fetcher.overrideEntity(StaticList.makeEntity(listId), new StaticList(listId));
				}
				return false;
			}
		} else {
			// The runtime path reads the user's field wrapper and never touches the entity store.
			FormUserState userState = pageInfo.getUserForm();
			RuntimeFormFieldWrapper wrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(getField().getFieldName());
			return wrapper.hasList() && wrapper.isListDisplayable();
		}
	}
}
