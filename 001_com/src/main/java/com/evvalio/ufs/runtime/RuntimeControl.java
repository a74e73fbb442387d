package com.evvalio.ufs.runtime;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.common.reflection.PathReflection;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.controlMetadata.ValuePropertyMetadata;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.events.EventNode;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.focus.FocusController;
import com.evvalio.ufs.runtime.focus.FocusLevel;
import com.evvalio.ufs.runtime.focus.FocusToInputByClassIdentifierStrategy;
import com.evvalio.ufs.runtime.focus.FocusToInputByNameStrategy;
import com.evvalio.ufs.runtime.inputs.InboundInputField;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.repeating.RepeatingTableRuntimeControlHelper;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.SimpleText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;
import com.evvalio.ufs.utility.Utility;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Core class for runtime control behaviour.
 */
public abstract class RuntimeControl implements Serializable
{
	private static final Logger log = Logger.getLogger(RuntimeControl.class);

	/**
	 * Sentinel returned by the path-based property methods when nothing matches. Compare it by
	 * reference or equals, never against null.
	 */
	public static String NOT_FOUND = "NOT_FOUND";

	protected RuntimePage runtimePage;
	protected Control control;

	private ControlWriter controlWriter;

	private StyleWriter styleWriter;

	private CtrlProperties controlProperties;

	/**
	 * This will not be the immediate parent - it is the next parent up which is repeating.
	 */
	protected CommonTableRuntimeControl repeatingParentRuntimeControl;


	private Class<? extends ControlUserState> controlUserStateClass;

	/**
	 * The immediate parent control.
	 */
	protected RuntimeControl parent;
	/**
	 * Children.
	 */
	protected ArrayList<RuntimeControl> children = new ArrayList<RuntimeControl>();

	private final RuntimeControlPropertyHelper propertyHelper;


	public RuntimeControl(RuntimePage runtimePage, Control control, Class<? extends ControlUserState> controlUserStateClass)
	{
		this.runtimePage = runtimePage;
		this.control = control;
		this.controlUserStateClass = controlUserStateClass;

		propertyHelper = new RuntimeControlPropertyHelper(this);
	}

	/**
	 * Must run after the control has been attached to its parent through addChild. Otherwise the
	 * ancestor walk below finds no repeating parent, and per-row state is never used for this
	 * control.
	 */
	public void initialise(FormEngine formEngine)
			throws FormException
	{
		initialiseControlProperties();
		// Only the nearest repeating ancestor is recorded. Intermediate non-repeating containers
		// are skipped, and outer repeating tables beyond the first are ignored.
		for (RuntimeControl r = getParent(); r != null; r = r.getParent())
		{
			if (r.isRepeatingControl())
			{
				repeatingParentRuntimeControl = (CommonTableRuntimeControl) r;
				break;
			}
		}
	}

	/**
	 * Runtime-only properties kept in per-user state. msgs holds the message list and cannot be
	 * read or set by name from FPL.
	 */
	public enum Properties {
		@RuntimeSettings(isRuntimeOnly = true)
		highlight,
		@RuntimeSettings(isRuntimeOnly = true, fplSettable =false, fplGettable =false)
		msgs
	}

	protected void initialiseControlProperties()
	{
		ControlPropertiesSource_runtimeImpl propsSource = new ControlPropertiesSource_runtimeImpl(this);
		propsSource.initAll();
		controlProperties = (CtrlProperties) ControlUtil.newControlProperties(control.getConfig().getPropertiesClass(),propsSource ,(short) 0);
	}

	protected boolean isRepeatingControl()
	{
		return false;
	}

	/**
	 * Shared constructor signature and cast target used by newInstance for every runtime control
	 * class.
	 */
	private static Class[] params = {RuntimePage.class, Control.class};
	private static Class[] castCheck = {RuntimeControl.class};

	/**
	 * Generate a RuntimeControl from its configuration, so the configuration object reference is required to do
	 * that. Uses the Java reflection utility to create the required new instance.
	 *
	 *
	 * @param page          The runtime page in traversal.
	 * @param control       The configuration item which defines the new control.
	 * @return A new control initialised from the passed configuration item.
	 * @throws ClassNotFoundException       Something is wrong with the control config. This exception IS thrown out
	 *                                      as a result of the need to get a handle on the Class object.
	 * @throws InvocationTargetException    An exception thrown in the constructor, this can happen for several reasons,
	 *                                      most notably if there is something gone wrong in the RuntimeControl constructor.
	 * @throws NoSuchMethodException        The control config is set to point to a class which doesn't have the required
	 *                                      basic constructor. In other words, this is a programming error.
	 * @throws InstantiationException       The class in question cannot be instantiated as the class is abstract,
	 *                                      an interface or some other situation whereby a new instance cannot be created.
	 * @throws IllegalAccessException		The new instance constructor method being invoked has no access.
	 */
	public static RuntimeControl newInstance(RuntimePage page, Control control) throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
		// The configured runtime class must be a RuntimeControl with a public (RuntimePage,
		// Control) constructor. The instance is created through that constructor and cast-checked
		// against RuntimeControl.
		ControlConfig ctrlConfig = control.getConfig();
		String runtimeClass = ctrlConfig.getRuntimeClass();
		
		Class cls =  Class.forName(runtimeClass);

		return (RuntimeControl) ReflectionUtil.instantiateConstructorAndCheckCast(
			cls,
			params,
			new Object[]{page, control},
			castCheck
		);
	}

	/**
	 * Create a new per-user state blob.
	 *
	 * @param isRepeatingSubState true if this should be an instance of a repeating sub state, which
	 *                            can hold messages for this control (whereas repeating children can't)
	 * @return a new ControlUserState
	 */
	public ControlUserState createState(boolean isRepeatingSubState)
	{
		try
		{
			ControlUserState state = controlUserStateClass.newInstance();
			// A state under a repeating parent that is not itself a row sub-state is set up as the
			// holder of per-row states, which getRuntimeState later looks up by row key. Row
			// sub-states skip this so they can hold messages directly.
			if (hasRepeatingParent() && !isRepeatingSubState)
			{
				state.initialiseRepeatingState();
			}
			return state;
		}
		catch (Exception e)
		{
			// Any reflective failure, such as a missing no-arg constructor on the state class,
			// becomes an unchecked exception. Only the message text is carried, not the cause.
			throw new RuntimeException("Failed to create new state " + e.getMessage());
		}
	}

	/**
	 * Get per form user state blob for this RC.
	 * @param userState the current Form Users state
	 * @param isForAllUsers true if the state shared by all users is wanted, in which case null is returned.
	 * @param createStateIfNeeded if no current state exists should we create one?  If not, it will be null.
	 * @return the current state for this RC.
	 */
	public ControlUserState getRuntimeState(FormUserState userState, boolean isForAllUsers, boolean createStateIfNeeded)
	{
		// Null is returned for the all-users case and when there is no user state. Callers, and
		// the EBValue getters they pass this to, must accept a null state.
		if (userState == null || isForAllUsers)
		{
			return null;
		}

		ControlUserState state = userState.getControlUserState(this, createStateIfNeeded);
		// Under a repeating parent, per-user state is split by the current row. The row-keyed
		// sub-state is returned when a row is current. With no current row, the control-level
		// state is returned instead.
		if (hasRepeatingParent())
		{
			String rowKey = repeatingParentRuntimeControl.getCurrentRowIdString(userState);
			if (rowKey != null)
			{
				return (state == null ? null : state.getRepeatingUserState(rowKey, createStateIfNeeded, this));
			}
		}
		return state;
	}

	public ControlWriter getControlWriter(FormUserState userState)
	{
		return controlWriter;
	}

	public void setControlWriter(ControlWriter controlWriter)
	{
		this.controlWriter = controlWriter;
	}

	public StyleWriter getStyleWriter(FormUserState userState)
	{
		return styleWriter;
	}

	public void setStyleWriter(StyleWriter styleWriter)
	{
		this.styleWriter = styleWriter;
	}

	/**
	 * One object serving both roles keeps the control writer and style writer in step. The setters
	 * above let them differ.
	 */
	public <T extends ControlWriter & StyleWriter> void setWriters(T writer)
	{
		this.controlWriter = writer;
		this.styleWriter = (StyleWriter) writer;
	}

	public boolean hasRepeatingParent()
	{
		return (repeatingParentRuntimeControl != null);
	}
	
	public CommonTableRuntimeControl getRepeatingParentRuntimeControl() {
		return repeatingParentRuntimeControl;
	}

	public RuntimeTableFieldWrapper getRepeatingParentTableWrapper(HeadlessUserState userState)
	{
		if (hasRepeatingParent())
		{
			return repeatingParentRuntimeControl.getTableWrapper(userState);
		}
		return null;
	}

	public RuntimePage getRuntimePage()
	{
		return runtimePage;
	}

	public RuntimePageWrapper getPageWrapper(EbasePageInfo pageInfo)
	{
		return pageInfo.getUserForm().getRuntimeFormWrapper().getPageWrapper(runtimePage);
	}

	public RuntimePageWrapper getPageWrapper(FormUserState state)
	{
		return state.getRuntimeFormWrapper().getPageWrapper(runtimePage);
	}

	public RuntimeForm getRuntimeForm()
	{
		return runtimePage.getRuntimeForm();
	}

	public Control getControl() {
		return control;
	}

	public String getUId()
	{
		return control.getUid();
	}

	public String getCtrl() {
		return control.getCtrl();
	}

	public CtrlProperties getControlProperties() {
		return controlProperties;
	}

	public Page getPage()
	{
		return control.getPage();
	}

	public RuntimeControl getParent()
	{
		return parent;
	}

	/**
	 * Add a child control to this control.
	 *
	 * @param child the new child.
	 */
	public void addChild(RuntimeControl child)
	{
		children.add(child);
		child.parent = this;
	}

	/**
	 * Get an iterator for the children for this control.
	 *
	 * @return an iterator over this controls children.
	 */
	public Iterator<RuntimeControl> getChildIterator(FormUserState userState, InheritableProperties properties)
	{
		return children.iterator();
	}

	/**
	 * Get the children of this node
	 */
	public Collection<RuntimeControl> getChildren()
	{
		return children;
	}

	public RuntimeControl getFirstChild() {
		return (children.size() == 0 ? null : children.get(0));
	}

	public RuntimeControl getLastChild() {
		return (children.size() == 0 ? null : children.get(children.size() - 1));
	}

	/**
	 * Get the next sibling or null
	 *
	 * @return the next sibling or null
	 */
	public RuntimeControl getNextSibling()
	{
		// The last child fails the range test: with 3 children, index 2 is greater than 1, so null
		// is returned. A control not in its parent's list also gets null.
		int index = parent.children.indexOf(this);
		if (index == -1 || index > parent.children.size() - 2)
		{
			return null;
		}
		else
		{
			return parent.children.get(index + 1);
		}
	}

	/**
	 * Get the previous sibling or null
	 *
	 * @return the previous sibling or null
	 */
	public RuntimeControl getPrevSibling()
	{
		int index = parent.children.indexOf(this);
		// Covers both the first child (index 0) and a control not found in the list (-1).
		if (index < 1)
		{
			return null;
		}
		else
		{
			return parent.children.get(index - 1);
		}
	}

	/**
	 * When we get a new user, give him some state.
	 *
	 * @param formUserState the new user information
	 */
	public void newFormUser(FormUserState formUserState)
	{
		// nothing
	}

	/**
	 * Request state is cached on the request per control. A new one is stored only when
	 * createNewRequestState gives a non-null value, so with the default here nothing is ever
	 * cached.
	 */
	public ControlRequestState getControlRequestState(Request request, boolean create)
	{
		ControlRequestState requestState = request.getControlRequestState(this);
		if (requestState == null && create)
		{
			requestState = createNewRequestState();
			if (requestState != null)
			{
				request.putControlRequestState(this, requestState);
			}
		}
		return requestState;
	}

	public ControlRequestState createNewRequestState()
	{
		return null;
	}

	/**
	 * See if something to do on parameter.
	 * @param request the ebaseRequest data
	 * @param requestParameter the parameter
	 */
	public void inboundParameter(Request request, RequestParameter requestParameter)
			throws FormException
	{
		// nothing by default
	}

	/**
	 * Validate input.
	 *
	 * @param request the Request data
	 * @param requestParameter the parameter
	 * @param inbound        the input value
	 * @param doBuiltInValidators do the builtin validators or not
	 * @param doMandatory        check for required or not
	 * @return false if found an error and need to stop early
	 * @throws FormException if there is a validation failure
	 */
	public boolean validateInput(Request request, RequestParameter requestParameter,
								 InboundInputField inbound,
								 boolean doBuiltInValidators,
								 boolean doMandatory)
			throws FormException
	{
		return true;
	}

	/**
	 * Get a recursive (depth first) iterator for the full control tree
	 * for this object.
	 *
	 * @return a depth first iterator starting at this control
	 */
	public Iterator<RuntimeControl> getDeepIterator()
	{
		return new DepthFirstNodeIterator(this);
	}

	/**
	 * Check equality using the control.
	 *
	 * @param o the other...
	 * @return true if the same
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		RuntimeControl that = (RuntimeControl) o;
		return control.equals(that.control);
	}

	/**
	 * Write all outbound!
	 *
	 * @param pageInfo                  write the details
	 * @param inheritedControlProperties any properties inherited from some parent container
	 * @param skipRender passed on to the control writer
	 */
	public void outbound(EbasePageInfo pageInfo, InheritableProperties inheritedControlProperties, boolean skipRender)
			throws ControlWriterException
	{
		FormUserState userState = pageInfo.getUserForm();
		ControlWriter writer = getControlWriter(userState);
		if (writer != null)
		{
			InheritableProperties controlProperties = inheritProperties(userState, inheritedControlProperties);
			writer.write(pageInfo, this, getRuntimeState(userState, controlProperties.isForAllUsers(), false), controlProperties, skipRender);
		}
	}

	/**
	 * Hidden and displayOnly are OR-ed with the parent's values. A child can add either flag but
	 * can never clear one set higher up the tree.
	 */
	public InheritableProperties inheritProperties(FormUserState userState, InheritableProperties parentsControlProperties)
	{
		// Works on a copy, so the parent's properties object is left unchanged for its other
		// children.
		InheritableProperties copy = InheritableProperties.copyNewProperties(parentsControlProperties);
		copy.setHidden(
				(parentsControlProperties!=null && parentsControlProperties.isHidden())
				|| isHidden(userState));

		copy.setDisplayOnly(
				(parentsControlProperties!=null && parentsControlProperties.isDisplayOnly())
				|| ((Boolean) getProperty(userState, Control.Properties.displayOnly, false, false)));

		return copy;
	}

	/**
	 * Used to skip pages on things like script hide.  Note not all containers respond (like tables items)
	 * @param userState the user state
	 * @param controlState used to calc heirarchyl displayonly
	 * @return true if ok to skip page etc.
	 */
	public boolean canSkipPage(FormUserState userState, InheritableProperties controlState) {
		return true;
	}

 	/**
	 * For things like tables and fields that control flow forward by a page.
	 * EX: The table control should write a hidden value of rows upto our current 'page' ready to submit.
 	 * @param request the request data
 	 * @param controlState the controlState
 	 * @throws FormException if cannot write the data
 	 */
	public void writeSkipPagesInputField(Request request, InheritableProperties controlState)
			throws FormException {
		// nothing by default.
	}

	/**
	 *<p>This <b>script</b> method is used to get whether the control is hidden or not.
	 * In particular, this looks for any runtime value, and failing that, looks at the designtime hidden
	 * property, and failing the failing that assumes that it is not to be hidden.</p>
	 * @param formUserState Information on the current user for the current form.
	 * @return True if the control is hidden, otherwise false.
	 */
	public boolean isHidden_script(FormUserState formUserState)
	{
		Boolean isHidden = (Boolean) getProperty(formUserState, Control.Properties.hidden, false, true);
		return isHidden != null ? isHidden : false;
	}

	/**
	 *
	 * @param formUserState
	 * @param isHidden
	 * @deprecated use {@link #setHidden(FormUserState, Boolean)}
	 */
	@Deprecated
	public void setHidden_script(FormUserState formUserState, Boolean isHidden)
	{
		setHidden(formUserState, isHidden);
	}

	public void setHidden(FormUserState formUserState, Boolean hidden)
	{
		setProperty(formUserState, Control.Properties.hidden, hidden);
	}

	/**
	 * Is this control hidden? Test for the hidden property which has has a designtime and a runtime value
	 *
	 * @param userState the current formusers state
	 * @return true if this control is currently hidden.
	 */
	public boolean isHidden(FormUserState userState)
	{
		// In the designer view, controls are always reported as visible, whatever the property
		// says.
		boolean isHidden = false;
		if (!userState.getFormEngine().isShowDesignerView())
		{
			Object hiddenObj = getProperty(userState, Control.Properties.hidden, false, false);
			isHidden = hiddenObj == null ? false : (Boolean) hiddenObj;
		}
		return isHidden;
	}

	/**
	 * Same as above but for Controls which can change through loops.
	 * @param inheritedProperties hidden property stack
	 * @return true if hidden
	 */
	public boolean isInHiddenState(FormUserState userState, InheritableProperties inheritedProperties)
	{
		boolean isHidden = false;
		if (!userState.getFormEngine().isShowDesignerView())
		{
			// With inherited properties, their hidden flag is used instead of this control's own
			// property.
			isHidden = (inheritedProperties!=null?inheritedProperties.isHidden():isHidden(userState));
		}
		return isHidden;
	}

	/**
	 * Check to see if a single record item is 'totally hidden' that is
	 * Would the entire row be empty in all columns when displayed.
	 * This check assumes the 'self' object has been checked for hidden as
	 * it enabled this short circuit without checking hidden.
	 *
	 * @param userState the current formusers state
	 * @param controlState the current heirarchy of inheritable properties
	 * @return true if all element would be 'not visible' when rendered.
	 */
	public boolean areChildrenAllHidden(FormUserState userState, InheritableProperties controlState)
	{
		if (!userState.getFormEngine().isShowDesignerView())
		{
			if (controlState.isHidden())
			{
				return true;
			}
			for (RuntimeControl runtime : getChildren())
			{
				if (!runtime.isHidden(userState))
				{
					return false;
				}
			}

			return true;  // all children must be hidden
		}
		return false;
	}

	/**
	 * Get the overridden property
	 * @param formUserState the FUS
	 * @return true if and only if we want to make this control non editable
	 */
	@Deprecated
	public boolean isDisplayOnly_script(FormUserState formUserState)
	{
		Object displayOnlyObj = getProperty(formUserState, Control.Properties.displayOnly, false, true);
		return displayOnlyObj == null ? false : (Boolean) displayOnlyObj;
	}

	/**
	 *
	 * @param formUserState
	 * @param displayOnly
	 * @deprecated use {@link #setDisplayOnly(FormUserState, Boolean)}
	 */
	@Deprecated
	public void setDisplayOnly_script(FormUserState formUserState, Boolean displayOnly)
	{
		setDisplayOnly(formUserState, displayOnly);
	}

	/**
	 * Used to modify the state of a control from a user script or internal call.
	 * Similar to isHidden_script but applies to the property displayOnly
	 * @param formUserState the user state
	 * @param displayOnly the property
	 * @see #isHidden_script(FormUserState)
	 */
	public void setDisplayOnly(FormUserState formUserState, Boolean displayOnly)
	{
		// Passes false for runtime setters, unlike the three-argument setProperty used by
		// setHidden.
		setProperty(formUserState, Control.Properties.displayOnly, displayOnly, false);
	}

	/**
	 * similar to above but takes iheritablecontrol heirarchy
	 * @param userState
	 * @param controlState
	 * @return true if display only
	 */
	public boolean isInDisplayOnlyState(FormUserState userState, InheritableProperties controlState)
	{
		Object runtimeObj = getRuntimePropertyValue(userState, Control.Properties.displayOnly);
		if (runtimeObj == null)
		{
			return (controlState != null?controlState.isDisplayOnly():getPropertyAsBool(userState, Control.Properties.displayOnly));
		}
		else
		{
			return ((Boolean) runtimeObj);
		}
	}

	public void buildBeforePlan(Request request, SuspendableContainerExecutable beforePlan)
			throws FormException
	{
		// nothing by default
	}

	public boolean hasBeforePlan()
	{
		return false;   // by default
	}

	public Executable getValidationPlan(Request ebaseRequest, InboundInputField inboundInputField) throws FormException
	{
		return null;
	}

	/**
	 * Set the focus to this control's input, by name if it has one, otherwise by id.
	 *
	 * @param level      the focus level
	 * @param replaceIfSameLevel whether to replace an existing focus of the same level
	 * @param isError    true if the focus is for an error
	 * @return true if the input is found ok
	 */
	public boolean setFocus_script(FocusLevel level, boolean replaceIfSameLevel, boolean isError)
	{
		// A focus by input name is preferred. The id-based strategy is the fallback, and false is
		// returned only when neither is available.
		FocusController focus = RequestRegister.getRequest().getFocusController();
		String inputName = getFocusInputName(RequestRegister.getRequest().getUserForm());
		if (inputName != null)
		{
			FocusToInputByNameStrategy strat = new FocusToInputByNameStrategy(inputName, isError);
			focus.setFocusStrategy(level, replaceIfSameLevel, strat);
			return true;
		}
		String inputId = getFocusInputId(RequestRegister.getRequest().getUserForm());
		if (inputId != null)
		{
			FocusToInputByClassIdentifierStrategy strat = new FocusToInputByClassIdentifierStrategy(inputId, isError);
			focus.setFocusStrategy(level, replaceIfSameLevel, strat);
			return true;
		}
		return false;
	}

	/**
	 * Get the input name, if a simple input.
	 * Returns null if there isn't one.
	 * @param formUserState the FU state
	 * @return the input name or null
	 * @see #getFocusInputId(FormUserState)
	 */
	public String getFocusInputName(FormUserState formUserState)
	{
		return null;
	}

	/**
	 * Get the input id, used when the input name is not set or this is not a simple input.
	 * Either via the inputname (above) then if will be the control id
	 * or it will be a classidentifer bound with component id for components.
	 *
	 * @param formUserState the FU state
	 * @return the input id or null
	 */
	public String getFocusInputId(FormUserState formUserState)
	{
		return HTMLNames.makeSimpleControlHTMLId(formUserState, this);
	}

	public String getScrollHtmlId(FormUserState formUserState)
	{
		return HTMLNames.makeSimpleControlHTMLId(formUserState, this);
	}


	/**
	 * Make a static message.
	 *
	 * @param formUserState who we are doing it for
	 * @param messageId     the id of the message in the tm
	 * @param type          which type it is: user_msg_error, user_msg_warning
	 * @param parameters    any parameters, double wrapped
	 * @return the build message
	 */
	public static UserMessage makeMessage(FormUserState formUserState,
										  int messageId,
										  char type,
										  Vector parameters)
			throws FormException
	{
		RuntimeFormWrapper runtimeForm = formUserState.getRuntimeFormWrapper();

		String[] fallbacklanguages = runtimeForm.getUsersLanguage().getFallbackLanguages();
		String projectId = runtimeForm.getDesignedForm().getProjectId();
		return runtimeForm.createUserMessage(messageId, projectId, fallbacklanguages, type, parameters);
	}

	/**
	 * Utility for finding children
	 *
	 * @return true if have a child
	 */
	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	// Message support
	
	public String getDisplayErrorMsgClass(FormUserState userState)
	{
		// When this control inherits messages, the class comes from the nearest ancestor that does
		// not. If every ancestor inherits too, this control's own settings are used.
		CtrlProperties controlProperties = getControlProperties();
		if (controlProperties.getInheritMsg().getRuntimeValueForAllUsers()) {
			RuntimeControl runtimeControl = getInheritedParentControlForMessages(userState);
			if (runtimeControl != null) {
				return runtimeControl.getDisplayErrorMsgClass(userState);
			}
		}

		String advancedCSSClass = controlProperties.getErrorMsgClass().getRuntimeValue(getRuntimeState(userState, false, false));
		String styleSheetClass = StyleWriterUtil.makeClassName(userState, this,
				this.inheritProperties(userState, null),
				"errorMessage");
		// The advanced class and the stylesheet-generated "errorMessage" class are combined, so
		// both apply.
		return CSSUtil.appendClasses(advancedCSSClass, styleSheetClass);
	}
	
	public String getDisplayWarningMsgClass(FormUserState userState) {
		CtrlProperties controlProperties = getControlProperties();
		if (controlProperties.getInheritMsg().getRuntimeValueForAllUsers()) {
			RuntimeControl runtimeControl = getInheritedParentControlForMessages(userState);
			if (runtimeControl != null) {
				return runtimeControl.getDisplayWarningMsgClass(userState);
			}
		}

		String advancedCSSClass = controlProperties.getWarningMsgClass().getRuntimeValue(getRuntimeState(userState, false, false));
		String styleSheetClass = StyleWriterUtil.makeClassName(userState, this,
				this.inheritProperties(userState, null),
				"warningMessage");
		return CSSUtil.appendClasses(advancedCSSClass, styleSheetClass);
	}

	public String getDisplayErrorMsgStyle(FormUserState userState)
	{
		CtrlProperties controlProperties = getControlProperties();
		if (controlProperties.getInheritMsg().getRuntimeValueForAllUsers())
		{
			RuntimeControl runtimeControl = getInheritedParentControlForMessages( userState );
			if ( runtimeControl != null)
				return runtimeControl.getDisplayErrorMsgStyle( userState );
		}

		return controlProperties.getErrorMsgStyle().getRuntimeValue(getRuntimeState(userState, false, false));
	}

	public String getDisplayWarningMsgStyle(FormUserState userState)
	{
		if (getControlProperties().getInheritMsg().getRuntimeValueForAllUsers())
		{
			RuntimeControl runtimeControl = getInheritedParentControlForMessages( userState );
			if ( runtimeControl != null)
				return runtimeControl.getDisplayWarningMsgStyle( userState );
		}

		return controlProperties.getWarningMsgStyle().getRuntimeValue(getRuntimeState(userState, false, false));
	}

	/**
	 * Find the nearest control, this one or one up the control tree, that doesn't inherit messages.
	 * @param userState is the current FUS
	 * @return the nearest control that doesn't inherit messages, or null if there is none
	 */
	public RuntimeControl getInheritedParentControlForMessages(FormUserState userState)
	{
		if (!getControlProperties().getInheritMsg().getRuntimeValueForAllUsers())
		{
			return this;
		}
		for (RuntimeControl parent = getParent(); parent != null; parent = parent.getParent()) {
			if (!parent.getControlProperties().getInheritMsg().getRuntimeValueForAllUsers()) {
				return parent;
			}
		}
		return null;
	}

    /**
     * Given the style specified and highlight style specified combine with layout width and other styles.
     * @param style The style to show static html style
     * @param highlightStyle script controlled override
     * @param width normally the layout width
     * @param extraStyles styles from another control or common key-value pack
     * @return the combined style string without its last character, or null
     */
    public static String combineStyles(String style, String highlightStyle, String width, String... extraStyles) {
        StringBuffer styleStr = new StringBuffer();
        CSSUtil.appendStyles(styleStr, style);
        if (extraStyles != null) {
            for (String s : extraStyles) {
                CSSUtil.appendStyles(styleStr, s);
            }
        }
        CSSUtil.appendStyles(styleStr, highlightStyle);
        if (!StringUtil.isStringNullOrEmpty(width)) {
            CSSUtil.appendStyles(styleStr, "width:" + width);
        }

        // The final character of the buffer is dropped. An empty buffer gives null rather than an
        // empty string.
        int length = styleStr.length();
        if (length > 0) {
            styleStr.setLength(length-1);
            return styleStr.toString();
        }
        return null;
    }

    public String getCombinedCssClasses(FormUserState formUserState, String... extraClasses) {
        String cssClassValue = this.getControlProperties().getCssClass().getRuntimeValue(this.getRuntimeState(formUserState, false, false));
        return combineCssClasses(cssClassValue, extraClasses);
    }

    public String getCombinedStyles(Request request, String width, String... extraStyles) {
        String styleValue = this.getControlProperties().getStyle().getRuntimeValue(this.getRuntimeState(request.getUserForm(), false, false));
        return combineStyles(styleValue, getDataHighlightStyle(request), width, extraStyles);
    }

    public static String combineCssClasses(String cssClass, String... extraClasses) {
        StringBuffer classes = new StringBuffer();
        CSSUtil.appendClass(classes, cssClass);
        if (extraClasses != null) {
            for (String cls : extraClasses) {
                CSSUtil.appendClass(classes, cls);
            }
        }
        // Gives null instead of an empty string when no class was added, so callers can skip the
        // attribute entirely.
        String cl = classes.toString().trim();
        return cl.length() == 0 ? null : cl;
    }

    public void unhighlightAll(FormUserState formUserState)
	throws FormException
	{
		// Under a repeating parent the highlight is held per row, so clearing goes through the
		// table helper. Otherwise the single runtime highlight value is cleared.
		if (hasRepeatingParent())
		{
			RepeatingTableRuntimeControlHelper.unHighlightRepeatingChildControl(formUserState,
			this,
			repeatingParentRuntimeControl,
			this.getRuntimeState(formUserState, false, false));
		}
		else
		{
			setProperty(formUserState, Properties.highlight, null);
		}
	}

	/**
	 * Extend this if you don't want to return all messages.
	 * @param formUserState who
	 * @return the messages
	 */
	public ArrayList<UserMessage> getMessagesForMessageControl(FormUserState formUserState, boolean isBeforeShow)
	{
		return getMessages(formUserState, isBeforeShow);
	}

	public ArrayList<UserMessage> getMessages(FormUserState formUserState, boolean isBeforeShow)
	{
		return getMessageCollection(formUserState, false, isBeforeShow);
	}

	/**
	 * Add a message.
	 * @param formUserState who we are doing this for
	 * @param message     the message to display
	 */
	public void addMessage_script(FormUserState formUserState, UserMessage message, FocusLevel focusLevel)
	{
		addMessage(formUserState, message);
		addMessage_scriptExtras(message, focusLevel);

	}

	protected void addMessage_scriptExtras(UserMessage message, FocusLevel focusLevel)
	{
		// Focus is moved without replacing an existing focus of the same level, so the first
		// message at a level keeps the focus.
		if ( focusLevel != null )
		{
			setFocus_script( focusLevel, false, message.isError() );
		}
		// Warnings also raise a page-level flag so they are displayed.
		if (message.isWarning())
		{
			runtimePage.setWarningMessagesToDisplay(true);
		}
	}

	/**
	 * Add a message without focus or other actions.
	 * @param formUserState who we are doing this for
	 * @param message     the message to display
	 */
	public void addMessage(FormUserState formUserState, UserMessage message)
	{
		getMessageCollection(formUserState, true, false).add(message);
	}


	/**
	 * Clear the messages for this control.
	 * @param formUserState for this control and this user
	 */
	public void clearMessages(FormUserState formUserState)
	{
		setMessageCollection(formUserState, null);
	}

	/**
	 * The stored list is only created when create is true. A read-only call with no messages
	 * returns null, not an empty list.
	 */
	public ArrayList<UserMessage> getMessageCollection(FormUserState formUserState, boolean create, boolean isBeforeShow)
	{
		ArrayList<UserMessage> messages = (ArrayList<UserMessage>) getProperty(formUserState, Properties.msgs);
		if (messages == null && create)
		{
			messages = new ArrayList<UserMessage>();
			setProperty(formUserState, Properties.msgs, messages);
		}
		// Before showing, and when the engine clears messages on display, the stored list is
		// detached after being read. The caller still gets this round's messages, but the next
		// call finds none. Keep the read before the clear.
		if (isBeforeShow && formUserState.getFormEngine().isClearMessagesOnDisplay())
		{
			setProperty(formUserState, Properties.msgs, null);
		}
		return messages;
	}

	public void setMessageCollection(FormUserState formUserState, ArrayList<UserMessage> messages)
	{
		setProperty(formUserState, Properties.msgs, messages);
	}

	// End message support

	public EventNode makeEventNode(char eventType)
	throws FormException
	{
		RuntimeForm runtimeForm = getRuntimeForm();
		// The component prefix is derived from the control id so that event scripts resolve within
		// the owning component.
		String componentPrefix = Utility.componentPrefix(control.getId());
		ControlEventScriptOwner owner = new ControlEventScriptOwner(control.getUid());
		return EventNode.makeNodeFromEvent(runtimeForm,
				owner,
				getControl().getEventSupporter(),
				eventType,
				componentPrefix);
	}

	/**
	 * Generate any style information.
	 *
	 * @param sheet                For appending data to any existing style and class selectors
	 * @param formUserState    the current formusers state
	 * @param parentsProperties    any properties inherited from a parent container
	 */
	public void writeStyle(StylingPropertiesSheet sheet, FormUserState formUserState,
						   InheritableProperties parentsProperties)
	{
		StyleWriter writer = getStyleWriter(formUserState);
		if (writer != null)
		{
			// Same inheritance as outbound, so styles and markup agree on hidden and displayOnly.
			InheritableProperties controlProperties = inheritProperties(formUserState, parentsProperties);
			writer.writeStyles(sheet, formUserState, this, getRuntimeState(formUserState, controlProperties.isForAllUsers(), false), controlProperties);
		}
	}

	// Html element properties are similar to styles: they are collated per control.
	public void collateAllElementProperties(Map<HtmlElementProperties, RuntimeControl> elementProperties)
	{
		// Each metadata method is invoked on the control properties, and its result is used as a
		// key mapping to this control. A later control returning an equal key replaces the earlier
		// entry. A failing method is logged and skipped, so the rest are still collated.
		Collection<Method> elementPropertyMethods = getControl().getControlMetadata().getHtmlTagProperties().values();
		for (Method method : elementPropertyMethods)
		{
			try
			{
				elementProperties.put( (HtmlElementProperties) method.invoke(getControlProperties()), this);
			}
			catch (IllegalAccessException e)
			{
				log.error("Failed to load Html Element properties properties for " + getClass() + ":" + method.toString() + " moving on to next", e);
			}
			catch (InvocationTargetException e)
			{
				log.error("Failed to load Html Element properties properties for " + getClass() + ":" + method.toString() + " moving on to next", e);
			}
		}
	}

	/**
	 * a runtime highlight style for this control's cell
	 * @param request current ebase request
	 * @return a style that can be applied to the controls cell, or null
	 */
	public String getCellHighlightStyle(Request request) {
		return null;
	}

	public String getDataHighlightStyle(Request request)
	{
		return null;
	}

	public void setHighlightCssClass_script( FormUserState formUserState, String highlightClass)
	{
		setProperty( formUserState, Properties.highlight, highlightClass);
	}

	public TextValue getTextValue( FormUserState formUserState, Enum textProperty, TextValue emptyValue )
	{
		// first do basic default
		TextReference textRef = getControl().getPropertyAsTextReference( textProperty);
		TextValue textValue = formUserState.getRuntimeFormWrapper().getTextValue_ignoreError(textRef, null, emptyValue);

		// Script overrides are ignored in the designer. Only a String override replaces the text,
		// and it keeps the HTML flag of the designed text.
		if ( !formUserState.getFormEngine().isDesigner())
		{
			Object obj = getProperty( formUserState, textProperty );
			if ( obj != null && obj instanceof String )
			{
				String textOverride = (String) obj;
				if (!(StringUtil.areStringsEqual(textOverride, textValue.getText())))
				{
					textValue = new TextValue(textOverride, textValue.isHtml());
				}
			}
		}
		return textValue;
	}

	/**
	 * Get a property by its FPL name.
	 *
	 * @param property the property name
	 * @return the property value
	 */
    public Object getPropertyFPL(FormUserState formUserState, String property)
	{
		return propertyHelper.getPropertyFPL(formUserState, property);
	}

	public String getPropertyAsString(FormUserState formUserState, Enum property)
	{
		return (String) getProperty(formUserState, property);
	}

	public boolean getPropertyAsBool(FormUserState formUserState, Enum property)
	{
		Object prop = getProperty(formUserState, property);
		// A missing value reads as false. A non-Boolean value fails the cast.
		return (prop != null ? (Boolean) prop : false);
	}

	public int getPropertyAsInt(FormUserState formUserState, Enum property)
	{
		Object prop = getProperty(formUserState, property);
		// A missing value reads as 0.
		return (prop != null ? (Integer) prop : 0);
	}


	public Object getPropertyAndCheckParentsProperty(FormUserState formUserState, Enum property)
	{
		return getProperty(formUserState, property, true, true);
	}

	public Object getProperty(FormUserState formUserState, Enum property)
	{
		return getProperty(formUserState, property, true, false);
	}

	/**
	 * With checkParentsProperty true, a value may come from up the control tree. The public
	 * getProperty always passes false for it.
	 */
	protected Object getProperty(FormUserState formUserState, Enum property, boolean checkForRuntimeGetter, boolean checkParentsProperty)
	{
		return propertyHelper.getProperty(formUserState, property, checkForRuntimeGetter, false, checkParentsProperty);
	}

	protected AttributeValue getPropertyAsAttributeValue(Enum property)
	{
		return propertyHelper.getPropertyAsAttributeValue(property);
	}


	public Object getRuntimePropertyValue(FormUserState formUserState, Enum property)
	{
		ControlUserState state = getRuntimeState(formUserState, false, false);
		return (state != null ? state.getProperty(property) : null);
	}

	public Object getDesigntimePropertyValue(FormUserState formUserState, Enum property)
	{
		return propertyHelper.getDesignTimePropertyValue(formUserState, property);
	}


	public boolean setPropertyFPL(FormUserState formUserState, String property, String value)
      throws FormException
	{
		Object o = propertyHelper.getFPLPropertyObject(property, value);
		// The string is first converted to the property's type, then set with runtime setters
		// enabled, unlike setProperty(Enum, Object).
		return propertyHelper.setProperty(formUserState, property, o, true);
	}

	public boolean setProperty(FormUserState formUserState, Enum property, Object value)
	{
		return propertyHelper.setProperty(formUserState, property, value, false);
	}

	/**
	  * Set property.
	  *
	  * @param formUserState user state object
	  * @param property property name
	  * @param value property values
	  * @param checkForRuntimeSetters whether to check for runtime setters
	  *
	  */
	protected boolean setProperty(FormUserState formUserState, Enum property, Object value, boolean checkForRuntimeSetters)
	{
		return propertyHelper.setProperty(formUserState, property, value, checkForRuntimeSetters);
	}

	/**
	 * Set runtime property.
	 *
	 * @param formUserState user state object
	 * @param property property name
	 * @param value property value
	 *
	 */
	protected void setRuntimePropertyValue(FormUserState formUserState, Enum property, Object value)
	{
		propertyHelper.setRuntimePropertyValue(formUserState, property, value);
	}
	

	public boolean outputIE6CompatibleCSS(FormUserState formUserState)
	{
		if (getRuntimeForm() != null && !getRuntimeForm().getFormEngine().isDesigner() && formUserState != null)
		{
			BrowserInfo browserInfo = formUserState.getUserState().getBrowserInfo();
			String browser = browserInfo.getBrowserType();
			// The IE6 check is true for version 6 or lower, and only outside the designer with a
			// user state present.
			int ver = browserInfo.getIEVersion();
			return browser != null && browser.equals("MSIE") && ver <= 6;
		}
		return false;
	}

	public boolean outputIE7CompatibleCSS(FormUserState formUserState)
	{
		if (getRuntimeForm() != null && !getRuntimeForm().getFormEngine().isDesigner() && formUserState != null)
		{
			BrowserInfo browserInfo = formUserState.getUserState().getBrowserInfo();
			String browser = browserInfo.getBrowserType();
			int ver = browserInfo.getIEVersion();
			// For integer versions this matches exactly version 7.
			return browser != null && browser.equals("MSIE") && ver > 6 && ver < 8;
		}
		return false;
	}
	
	public void applyTableFilters(EbasePageInfo pageInfo, InheritableProperties parentsProperties)
			throws FormException
	{
		
	}
	
	/**
	 * Resolves a dot-separated path against the control properties, for example "a.b" walks
	 * property a and then b. NOT_FOUND is returned rather than null, because null is a legal
	 * property value.
	 */
	public Object getPropertyValue(String path, FormUserState formUserState)
	{
		try
		{
			Object obj = PathReflection.getValue(getControlProperties(), path, '.');
			// A path that resolves to something other than an EBValue is treated as not found, the
			// same as an unknown path.
			if (obj instanceof EBValue)
			{
				ControlUserState ctrlState = getRuntimeState(formUserState, false, false);
				EBValue eb = (EBValue) obj;
				Object value = ((EBValue) obj).getRuntimeValue(ctrlState);
				return convertForFPL(eb, value, formUserState);
			}
		}
		catch (PathNotFoundException ignored)
		{
		}
		// "ctrl" is only checked after the path lookup fails, so a property reachable by that path
		// takes precedence.
		if (StringUtil.areStringsEqual(path, "ctrl", true))
		{
			return getCtrl();
		}
		return NOT_FOUND;
	}
	
	/**
	 * Returns null on success and NOT_FOUND when the path is unknown or not an EBValue. Conversion
	 * errors surface as FormException.
	 */
	public Object setPropertyValueFromScript(String path, String propertyValue, FormUserState formUserState)
			throws FormException
	{
		try
		{
			Object obj = PathReflection.getValue(getControlProperties(), path, '.');
			if (obj instanceof EBValue)
			{
				// The state is created if missing, because an override needs per-user state to
				// live in.
				ControlUserState ctrlState = getRuntimeState(formUserState, false, true);
				EBValue eb = (EBValue) obj;
				eb.setOverrideValue(ctrlState, convertFPLForEBValue(eb, propertyValue));
				return null;
			}
		}
		catch (PathNotFoundException ignored)
		{
		}
		return NOT_FOUND;
	}


	/**
	 * Txt values are resolved to text in the user's language. Strings have variables substituted
	 * only when both the engine and the property's metadata enable it. Every other value is
	 * returned untouched.
	 */
	public Object convertForFPL(EBValue ebValue, Object value, FormUserState formUserState)
	{
		Class ebValueType = ebValue.getMetadata().getValueType();
		if (ebValueType == Txt.class)
		{
			return formUserState.getRuntimeFormWrapper().getText_ignoreError((Txt) value, null, null);
		}
		else if (ebValueType == String.class
				&& getRuntimeForm().getFormEngine().isDoTextFieldSubstitutions()
				&& ebValue.getMetadata().isDoValueSubstitutions()
				)
		{
			return formUserState.getRuntimeFormWrapper().replaceVariablesInText_ignoreError((String) value);
		}
		return value;
	}

	public Object convertFPLForEBValue(EBValue ebValue, String propertyValue)
			throws FormException
	{
		ValuePropertyMetadata metadata = ebValue.getMetadata();
		Class ebValueType = metadata.getValueType();
		return convertFPLForEBValue(ebValueType, metadata.getPropertyName(), propertyValue);
	}

	/**
	 * Converts a script string to the value type of a property. String, Txt and unlisted types
	 * never fail. Boolean and Integer throw FormException on null, empty or unparseable input. The
	 * unchecked casts rely on each branch producing an instance of the type it tested for.
	 */
	public <T> T convertFPLForEBValue(Class<T> ebValueType, String propertyName, String propertyValue)
			throws FormException
	{
		if (ebValueType == String.class)
		{
			return (T) propertyValue;
		}
		else if (ebValueType == Boolean.class)
		{
			if (StringUtil.isStringNullOrEmpty(propertyValue))
			{
				throw new FormException("Error setting boolean property for " + propertyName + " use value true or false");
			}
			// Only Y, TRUE, N and FALSE are accepted. Anything else, such as "1" or "yes", falls
			// through to the exception below.
			if (StringUtil.areStringsEqual(propertyValue, "Y", true) || StringUtil.areStringsEqual(propertyValue, "TRUE", true))
			{
				return (T) Boolean.TRUE;
			}
			else if (StringUtil.areStringsEqual(propertyValue, "N", true) || StringUtil.areStringsEqual(propertyValue, "FALSE", true))
			{
				return (T) Boolean.FALSE;
			}
			throw new FormException("Error setting boolean property for " + propertyName + " use value true or false, not " + propertyValue);
		}
		else if (ebValueType == Integer.class)
		{
			if (StringUtil.isStringNullOrEmpty(propertyValue))
			{
				throw new FormException("Error setting integer property for " + propertyName + " use integer value");
			}
			try
			{
				// Parsing goes through BigDecimal, so decimals and exponents are accepted and the
				// fraction is dropped toward zero: "12.9" gives 12, "-3.7" gives -3, "1e3" gives
				// 1000. BigInteger.intValue keeps only the low 32 bits, so a value beyond the int
				// range wraps instead of failing.
				return (T) new Integer((new BigDecimal(propertyValue)).toBigInteger().intValue());
			}
			catch (NumberFormatException e)
			{
				throw new FormException("Error setting integer property for " + propertyName + " use integer value, not " + propertyValue);
			}
		}
		else if (ebValueType == Txt.class)
		{
			return (T) new SimpleText(propertyValue);
		}
		// Types not listed above get the raw string back unchanged.
		return (T) propertyValue;
	}
}
