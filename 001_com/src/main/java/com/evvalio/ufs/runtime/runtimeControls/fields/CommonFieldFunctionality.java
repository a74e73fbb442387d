package com.evvalio.ufs.runtime.runtimeControls.fields;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.Message;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.validation.RuntimeFieldValidator;
import com.evvalio.ufs.kernel.validation.Validator;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.events.EventNode;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.focus.FocusLevel;
import com.evvalio.ufs.runtime.inputs.EnterableInputField;
import com.evvalio.ufs.runtime.inputs.InboundInputField;
import com.evvalio.ufs.runtime.inputs.InputField;
import com.evvalio.ufs.runtime.inputs.InputValidator;
import com.evvalio.ufs.runtime.inputs.ValidationMarkerField;
import com.evvalio.ufs.runtime.lists.RuntimeList;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Common code for managing the functionality of fields and reused across the various
 * fields. This is effectively a private implementation class whose methods should
 * only be called by the intended CommonField classes.
 * 
 */
public class CommonFieldFunctionality
{
  private static final Logger log = Logger.getLogger(CommonFieldFunctionality.class);
  
  /**
   * <p>The field has been successfully validated (both client and
   * server), now get the list of valid choices and handle the
   * field.
   * 
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} interface object.
   * @param request a {@code Request} object.
   * @throws FormException if a FormException occurs.
   */
  public static void prepareListValues(CommonRuntimeFieldInterface runtimeFieldInterface, Request request) throws FormException
  {
    // In the designer, lists are neither built nor flagged.
    if (request.getFormEngine().isDesigner())
    {
      return;  // The designer doesn't get this runtime information.
    }
    FormUserState userState = request.getUserForm();
    FormField field = runtimeFieldInterface.getFieldControl().getFieldOrTable();
    boolean isHidden = ((RuntimeControl) runtimeFieldInterface).isHidden_script(userState);
    boolean isDisplayOnly = ((RuntimeControl) runtimeFieldInterface).isDisplayOnly_script(userState);
    boolean isImmediateValidation = runtimeFieldInterface.isImmediateValidation(userState);
    // The presentation value is read before any list work. The flag step below can reset the
    // stored value, and it must compare against the value as it stood on entry.
    String fieldValue = runtimeFieldInterface.getPresentationValue(request);
    RuntimeFieldWrapper fieldWrapper = request.getUserForm().getRuntimeFormWrapper().getFieldWrapper(field.getFieldName());
    
    // Hidden fields and fields without a list skip all list handling.
    if (!isHidden && fieldWrapper.hasList())
    {
      buildDynamicListForField((RuntimeFormFieldWrapper) fieldWrapper, request, field, isDisplayOnly);
      regionaliseListForField((RuntimeFormFieldWrapper) fieldWrapper);
      // Flags are set only after regionalising, because regionalising replaces the presentation
      // value list. Flags set on the earlier list would be lost.
      setListSelectedFlagsForField((RuntimeFormFieldWrapper) fieldWrapper, field, fieldValue, isDisplayOnly, isImmediateValidation);
    }
  }

  /**
   * <p>If this list requires building, then build it.
   *
   * @param fieldWrapper a {@code RuntimeFormFieldWrapper} object.
   * @param field a {@code FormField} object.
   * @param request a {@code Request} object.
   * @param isDisplayOnly {@code true if the display type is OUTPUT at runtime or not.}.
   * @throws FormException if a FormException occurs.
   */
  private static void buildDynamicListForField(RuntimeFormFieldWrapper fieldWrapper, Request request, FormField field, boolean isDisplayOnly) throws FormException
  {
    // Lists are rebuilt only when the request asks for it, the field can be entered, and the
    // display type shows several values.
    if (request.isRebuildDynamicListsOnThisPage()
        && !isDisplayOnly
        && field.isMultipleDisplayType())
    {
      RuntimeList rList = fieldWrapper.getRuntimeList();
      if (rList.shouldListBeBuilt(fieldWrapper))
      {
        // When the request already holds built values for this field, they are reused instead of
        // calling buildList again.
        ArrayList<SelectValue> displayValues = request.getSharableTableListValues(field);
        if (displayValues != null)
        {
          fieldWrapper.setListDisplayValues(displayValues);
          fieldWrapper.setListHasBeenBuilt(true);
          return;       // Use values from the request (if found).
        }
        
        displayValues = rList.buildList(request.getUserForm(), fieldWrapper);
        fieldWrapper.setListDisplayValues(displayValues);
        // Values are stored on the request only when the request says this field's list can be
        // shared, so later calls for the same field can take the early return above.
        if (request.isTableListSharable(field))
        {
          request.setSharableTableListValues(field, displayValues);
        }
      }
    }
  }
  
  /**
   * <p>Set the flags on any selectable values in a list based on
   * the provided selected value. If the list is defined to set
   * a single list value and exactly one value exists on the select
   * list, then select it. If no value exists to select then set
   * the field value to null.
   * 
   * @param fieldWrapper a {@code RuntimeFormFieldWrapper} object.
   * @param field a {@code FormField} object.
   * @param fieldValue a {@code String} object. 
   * @param isImmediateValidation a {@code boolean} value to find if is validated at run time or not.
   * @param isDisplayOnly a {@code boolean} value indicate if display type is OUTPUT at runtime or not.
   * @throws FormException if a FormException occurs.
   */
  private static void setListSelectedFlagsForField(RuntimeFormFieldWrapper fieldWrapper, FormField field, String fieldValue, boolean isDisplayOnly, boolean isImmediateValidation)
      throws FormException
  {
    RuntimeList rList = fieldWrapper.getRuntimeList();
    if ((!isDisplayOnly || rList.valuesRequiredForDisplayOnly())
        && field.isMultipleDisplayType())
    {
      boolean valueFoundInList = false; // Whether the value was found in the list or not.
      
      // The single-value path applies only to SELECT display types with exactly one list entry.
      // With zero or several entries, or another display type, the general loop below runs
      // instead.
      if (field.isSetSingleListValue()
        && field.getDisplayType().equals("SELECT")
        && fieldWrapper.getListPresentationValues().size() == 1)
      {
        // Exactly one SELECT value. Set this to be selected.
        SelectValue singleValue = fieldWrapper.getListPresentationValues().get(0);
        
        // But check to see if the single value we've found is the value in the node.
        if (fieldValue != null && singleValue.getReturnedValue().equals(fieldValue))
        {
          valueFoundInList = true;
          singleValue.setSelected(true);
        }
        else if (!isImmediateValidation)   // If youre validating the field again then it stays as whatever was chosen.
          singleValue.setSelected(true);
      }
      else
      {
        // Either not the above or isn't SELECT or more than one value or none.
        Iterator iterator = fieldWrapper.getListPresentationValues().iterator();
        // Every flag is cleared first, so only matching entries stay selected. If several entries
        // share the returned value, all of them end up selected. Entries with a null returned
        // value never match.
        while (iterator.hasNext())
        {
          Object oValue = iterator.next();
          SelectValue value = (SelectValue) oValue;
          value.setSelected(false);
          
          // Check if the value passed is null, probably because it was invalid.
          if (fieldValue != null && value.getReturnedValue() != null && value.getReturnedValue().equals(fieldValue))
          {
            value.setSelected(true);
            valueFoundInList = true;
          }
        }
      }
      
      // Lastly, if the field value wasn't found then set the
      // value back to null (or its default value) only if the
      // node has an internal value. Otherwise, leave it as is
      // since the field might have just been created by the
      // user on this load.
      if (fieldWrapper.getInternalValue() != null && !valueFoundInList)
      {
        // This means that the user entered or changed the
        // value on this page load but it is not in the list.
        // Force it to be null (or its default).
        fieldWrapper.resetValueChanged();
        // The changed flag is reset before the value is replaced. The stored value then becomes
        // the default if one exists, or null.
        if (fieldWrapper.getDefaultValue() != null)
          fieldWrapper.setObjectValue(fieldWrapper.getDefaultValue());
        else
          fieldWrapper.setObjectValue(null); 
      }
    }
  }
  
  /**
   * <p>Regionalise the list for this field, ensuring that the appropriate dates, times, etc., are
   * displayed properly.
   * 
   * @param fieldWrapper a {@code RuntimeFormFieldWrapper}.
   */
  private static void regionaliseListForField(RuntimeFormFieldWrapper fieldWrapper) throws FormValueConversionException
  {
    RuntimeList rList = fieldWrapper.getRuntimeList();
    fieldWrapper.setListPresentationValues(rList.regionalise(fieldWrapper));
  }
  
  /**
   * <p>Test that this is a valid field in which you would enter
   * a value (displays correctly and it can receive input).
   *
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface}.
   * @param request a {@code Request}.
   * @return boolean {@code true} or {@code false} for valid and enterable.
   */
  private static boolean isValidEnterableField(CommonRuntimeFieldInterface runtimeFieldInterface, Request request) throws FormException
  {
    FormUserState formUserState = request.getUserForm();
    
    // If this is field is display only or hidden then skip this check.
    if (((RuntimeControl) runtimeFieldInterface).isDisplayOnly_script(formUserState)
        || ((RuntimeControl) runtimeFieldInterface).isHidden_script(formUserState))
      return false;
    
    FormField field = runtimeFieldInterface.getFieldControl().getFieldOrTable();
    if (field.isControlField())
      return false;  // Control fields aren't enterable.

    RuntimeFormFieldWrapper fieldWrapper = formUserState.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());
    // A list field whose list cannot be displayed gives the user nothing to choose from, so it
    // counts as not enterable.
    if (fieldWrapper.hasList() && !fieldWrapper.isListDisplayable())
      return false;
    
    return true; // Passed all tests
  }
  
  /**
   * <p>See if the field is marked as mandatory and there's no value
   * entered by the user.
   * 
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @param request a {@code Request} object.
   * @return a {@code boolean} value to test if a mandatory is satisfied or not.
   * @throws FormException if a FormException occurs.
   */
  public static boolean checkMandatory(CommonRuntimeFieldInterface runtimeFieldInterface, Request request) throws FormException
  {
    RuntimeControl control = (RuntimeControl) runtimeFieldInterface;
    FormUserState state = request.getUserForm();

    // A field that is not mandatory, or that cannot be entered (display only, hidden, control, or
    // a list that cannot be shown), always satisfies this check.
    if (runtimeFieldInterface.isMandatory(state) && isValidEnterableField(runtimeFieldInterface, request))
    {
      //
      // So far it's okay to satisfy but is there a value?
      //
      FormField field = runtimeFieldInterface.getFieldControl().getFieldOrTable();
      RuntimeFormFieldWrapper fieldWrapper = state.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());
      SystemValue value = fieldWrapper.getValue();

      RuntimeFormWrapper formWrapper  = state.getRuntimeFormWrapper();
      // Whether a value counts as entered is decided by the value object, not by a null or empty
      // check here.
      if (value != null && value.satisfiesMandatory())
      {
        return true;  // SUCCESS!
      }
      else
      {
        // The message argument is the field label from text reference 1.
        TextReference textRef = field.getTextReference(1);
        String fieldLabel = request.getRuntimeFormWrapper().getText(textRef);
        
        Object args[] = new Object[1];
        args[0] = fieldLabel;
        TextReference msgTxtRef = new TextReference(String.valueOf(SystemText.MANDATORY_FIELD_MISSING), "System");
        String msgTxt = request.getRuntimeFormWrapper().getText(msgTxtRef, args, null);
        control.addMessage_script(state, formWrapper.createBasicUserMessage(msgTxt, 'E'), FocusLevel.INBOUND);
        return false;
      }
    }
    return true;
  }

  /**
   * <p>This method tests an input value that has already been staged.
   * It does all server side validation and reports appropriate error messages.
   * 
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @param request a {@code Request} object.
   * @param inbound a {@code InboundInputField} object.
   * @param stagedValue a {@code String} object.
   * @param doBuiltInValidators a {@code boolean} value to test on built in validator.
   * @return a {@code boolean} value whether is a valid input.
   * @throws FormException if a FormException occurs.
   */
  public static boolean validateStagedInput(CommonRuntimeFieldInterface runtimeFieldInterface, Request request, InboundInputField inbound, String stagedValue, boolean doBuiltInValidators) throws FormException
  {
    if (validateStagedInputValue(runtimeFieldInterface, request, stagedValue, doBuiltInValidators))
    {
      FormUserState userState = request.getUserForm();
      FormField field = runtimeFieldInterface.getFieldControl().getFieldOrTable();
      RuntimeFormFieldWrapper fieldWrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());

      // It is valid! Set the data in the value and trigger additional
      // values or plans.
      stagedValue = StringUtil.makeNullIfEmpty(stagedValue);
      fieldWrapper.setValueFromPresentation(stagedValue);

      // Follow-up list or value work is queued only when storing the value actually changed it.
      // Re-submitting the same value queues nothing.
      if (fieldWrapper.isValueChanged())
      {
        // Since the value changed then create the dynamic
        // list or value plan and let it handle the logic.
        Executable e = runtimeFieldInterface.makeDynamicListAdditionalValueExecutable(userState, stagedValue, inbound);
        if (e != null)
          userState.addDynamicListAdditionalValueExecutable(e);
      }
      
      return true;
    }
    else
    {
      // On failure the value is not written to the field; only the staged value is marked invalid.
      runtimeFieldInterface.setStagedValueInvalid(request, true);
      return false;
    }
  }
  
  /**
   * <p>This method tests an input value that has already been staged.
   * It does all server side validation and reports appropriate error messages.
   * 
   * @param runtimeFieldInterface CommonRuntimeFieldInterface The field.
   * @param request Request The incoming request.
   * @param stagedValue String The presentation value to validate.
   * @param doBuiltInValidators a {@code boolean} value true if performing
   *   automatic built-in validation.
   * @return boolean {@code true} if the value is valid otherwise it is invalid.
   */
  private static boolean validateStagedInputValue(CommonRuntimeFieldInterface runtimeFieldInterface, Request request, String stagedValue, boolean doBuiltInValidators) throws FormException
  {
    // Null or empty input passes without conversion or validators. Whether a blank mandatory field
    // is an error is decided separately by checkMandatory.
    if (StringUtil.isStringNullOrEmpty(stagedValue))
      return true;      // It's blank (which is validate-able), so bug out.

    RuntimeControl control = (RuntimeControl) runtimeFieldInterface;
    FormUserState state = request.getUserForm();
    RuntimeFormWrapper formWrapper = state.getRuntimeFormWrapper();
    FormField field = runtimeFieldInterface.getFieldControl().getFieldOrTable();
    RuntimeFormFieldWrapper fieldWrapper = formWrapper.getFormFieldWrapper(field.getFieldName());
    Form form = field.getForm();
    
    TextReference textRef = field.getTextReference(1);
    String fieldLabel = formWrapper.getText(textRef);
    
    SystemValue systemValue;
    try
    {
      systemValue = fieldWrapper.validatePresentationValue(stagedValue, true);
    }
    catch (FormValueConversionException fe)
    {
      // Error the field. Since this is a validation error then use the default field console message.
      FieldInputType fit = field.getFieldInputType();
      Integer msg = fit.getInvMsg();
      // Without an invalid-message id on the input type, conversion failure still returns false,
      // but no message is shown. The message arguments are, in order: label, entered text,
      // expected pattern.
      if (msg != null)
      {
        SystemValue valueObject = fieldWrapper.createSystemValueObject();
        String pattern = valueObject.getValuePattern(fieldWrapper.getFormatter(state, true));
        Object args[] = new Object[]{fieldLabel, stagedValue, pattern};
        String msgTxt = formWrapper.getSystemText(msg.intValue(), args);
        control.addMessage_script(state, formWrapper.createBasicUserMessage(msgTxt, 'E'), FocusLevel.INBOUND);
      }
      return false;
    }
    
    // Check if it passes any server side checks.
    // Also, if builtIn is not run, assume that it passed.
    boolean passed = true;
    if (doBuiltInValidators)
    {
      RuntimeFieldValidator validators[] = fieldWrapper.getRuntimeFieldValidators();
      // The loop stops at the first failing validator, so at most one validator message is added
      // per field. Validators that are not marked for server validation are skipped entirely.
      for (int i = 0; i < validators.length && passed; i++)
      {
        RuntimeFieldValidator fValidator = validators[i];
        if (fValidator.getFieldValidator().isDoServerValidation())
        {
          Validator validator = fValidator.makeValidator();
          if (!validator.validate(state, stagedValue,  systemValue))
          {
            // It failed. Report the failure message and bug out.
            Integer msg = fValidator.getFieldValidator().getServerFailureMsg();
            RegionalFormatter formatter = fieldWrapper.getFormatter(state, false);
            // Validator messages take their arguments in a different order from conversion
            // messages: label, formatted validator property, entered text.
            Object args[] = new Object[]{fieldLabel, validator.getFormattedProperty(formatter), stagedValue};
            String errorText;
            // With no server failure message set on the field validator, the error text comes from
            // the validator configuration's system text.
            if (msg == null)
            {
              ValidatorConfig valConf = fValidator.getConfig();
              errorText = formWrapper.getSystemText(valConf.getErrorTextItemID(), args);
            }
            else
            {
              errorText = formWrapper.createUserMessage(msg, form.getProjectId(), formWrapper.getUsersLanguage().getFallbackLanguages(), '?', CollectionUtil.makeVectorFromArray(args)).getMessage();
            }
            control.addMessage_script(state, formWrapper.createBasicUserMessage(errorText, 'E'), FocusLevel.INBOUND);
            passed = false;
          }
        }
      }
    }
    
    return passed;
  }
  
  /**
   * <p>Check the list to see if the current value selected is
   * valid. If not, report the message. Note that the display
   * types LIST and LISTFIELD are handled the same, it's entirely
   * up to the browser.
   * <p>NOTE: the value may be inserted using a dynamic list
   * button on a table field, so it may not be shown on the page.
   * 
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @param request a {@code Request} object.
   * @return a {@code boolean} value to test if a list is passed or not.
   * @throws FormException if a FormException occurs.
   */
  public static boolean checkListAfterInput(CommonRuntimeFieldInterface runtimeFieldInterface, Request request) throws FormException
  {
    RuntimeControl rtControl = (RuntimeControl) runtimeFieldInterface;
    FormField field = rtControl.getControl().getFieldOrTable();

    // A control with no field or table has nothing to check and always passes.
    if (field == null)
      return true;

    FormUserState formState = request.getUserForm();
    FormUserState userState = request.getUserForm();
    RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
    RuntimeFormFieldWrapper fieldWrapper = formWrapper.getFormFieldWrapper(field.getFieldName());
    RuntimeList runtimeList = fieldWrapper.getRuntimeList();

    if (!runtimeList.validationCheck(userState, fieldWrapper))
    {
      // There was an error in the list. Get the message info and report it to the user.
      // Set $FOUND to N.
      formWrapper.setScriptFieldValueFromScript(SystemVariableType.$FOUND, "N");

      // No list error message means the system message. The value "None" suppresses the message,
      // and the method then returns true even though the list check failed.
      String messageId = field.getListErrorMessage();
      if (messageId == null)
        messageId = "System";
        
      // Only the first character of the type is used when building the message. Only type "E"
      // returns false; other types report the message and still return true.
      String messageType = field.getListErrorType();
      if (messageType == null)
        messageType = "E";
      
      // If the field is empty then clear it.
      if (runtimeFieldInterface.getPresentationValue(request) == null)
      {
        fieldWrapper.setValueFromPresentation("");
      }
      
      if (!messageId.equals("None"))
      {
        if (messageId.equals("System"))
        {
          // The field has been validated. Display the default message.
          
          UserMessage message = RuntimeControl.makeMessage(formState, 1, messageType.charAt(0), Message.getMessageVector(fieldWrapper.getPresentationValue(true, false)));
          rtControl.addMessage_script(formState, message, FocusLevel.INBOUND);
        }
        else
        {
          // Use the user-defined message
          int messageNum = new Integer(messageId).intValue();
          UserMessage message = RuntimeControl.makeMessage(formState, messageNum, messageType.charAt(0), null);
          rtControl.addMessage_script(formState, message, FocusLevel.INBOUND);
        }

        // If it's an error have the user re-enter the value.
        if (messageType.equals("E"))
          return false;
      }
    }
    else
    {
      // It found a legitimate value in the list. Set $FOUND to Y.
      formWrapper.setScriptFieldValueFromScript(SystemVariableType.$FOUND, "Y");
    }
    return true;
  }

  /**
   * <p>Create the InputField instance to allow the field to be rendered.
   *
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @param request a {@code Request} object.
   * @return a {@code InputField} object.
   * @throws FormException if a FormException occurs.
   */
  public static InputField makeInputField(CommonRuntimeFieldInterface runtimeFieldInterface, Request request) throws FormException
  {
    EbasePageInfo pageInfo = request.getPageInfo();
    FormUserState userState = request.getUserForm();
    
    FormField field = runtimeFieldInterface.getFieldControl().getFieldOrTable();
    RuntimeFormFieldWrapper fieldWrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());

    String elementId = runtimeFieldInterface.getEditHTMLElementId(userState);
    String elementName = runtimeFieldInterface.getEditHTMLElementName(userState, false, false);
    String groupName = runtimeFieldInterface.getEditHTMLGroupName(userState);
    boolean enabled = runtimeFieldInterface.isHTMLInputEnabled(userState);
    String description = runtimeFieldInterface.getEditHTMLElementTitle(userState);
    String inputType = field.getInputFormat();
    boolean isMandatory = runtimeFieldInterface.isMandatory(userState);
    String onChange = runtimeFieldInterface.getEditHTMLOnChange(userState);
    // The change action name is sent only for immediate validation; otherwise it stays null.
    String changeAction = runtimeFieldInterface.isImmediateValidation(userState) ? runtimeFieldInterface.getEditHTMLElementName(userState, true, true) : null;
    // The focus classes are emitted only when the matching style is configured. An empty style
    // means no class.
    String standardFocusClass = !StringUtil.isStringNullOrEmpty(userState.getRuntimeHeadless().getStandardFocusStyle()) ? "standardFocus" : null;
    String errorFocusClass = !StringUtil.isStringNullOrEmpty(userState.getRuntimeHeadless().getErrorFocusStyle()) ? "errorFocus" : null;
    
    EnterableInputField inputField = new EnterableInputField(elementId, elementName, groupName, enabled, description, inputType, isMandatory, onChange, changeAction, standardFocusClass, errorFocusClass);
    
    RuntimeFieldValidator validators[] = fieldWrapper.getRuntimeFieldValidators();
    // A null validator array adds no validators to the input.
    if (validators != null)
    {
      for (RuntimeFieldValidator validator: validators)
      {
        ValidatorConfig conf = validator.getConfig();
        String jsfnc = conf.getJsFunction();
        // A client validator is added only when client validation is on and the configuration
        // provides a JavaScript function name.
        if (validator.getFieldValidator().isDoClientValidation() && !StringUtil.isStringNullOrEmpty(jsfnc))
        {
          String errorText;
          Integer msg = validator.getFieldValidator().getClientFailureMsg();
          // With no client failure message on the field validator, the text comes from the
          // configuration's JavaScript error text item.
          if (msg == null)
            errorText = pageInfo.getFormWrapper().getSystemText(conf.getJsErrorTextItemID());
          else
            errorText = RuntimeControl.makeMessage(pageInfo.getUserForm(), msg, '?', null).getMessage();

          Validator v = validator.makeValidator();
          InputValidator inputVal = new InputValidator(jsfnc, errorText, v.getFormattedProperty(fieldWrapper.getFormatter(userState, false)));
          inputField.addValidator(inputVal);
        }
      }
    }
    return inputField;
  }

  /**
   * <p>Registered after any input.
   * Sets the field invalid if it has changed.
   * Returns true if the event handler should
   * still be run (is now invalid), return false otherwise.
   *
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @param request a {@code Request} object.
   * @return a {@code boolean} value.
   */
  public static boolean setEventValidityState(CommonRuntimeFieldInterface runtimeFieldInterface, Request request)
  {
    FormField field = runtimeFieldInterface.getFieldControl().getFieldOrTable();
    // Control fields hold no data and are never invalid, so their event handler always runs.
    if (!field.isDisplayField())
      return true; // Control fields don't have data so they are
                   // never invalid.
    FormUserState userState = request.getUserForm();
    RuntimeFormFieldWrapper fieldWrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());
    RuntimeControl rtControl = (RuntimeControl) runtimeFieldInterface;
    
    // Invalid means either already invalid or changed on this request. The changed flag is then
    // reset, so the same change is not counted again on a later call.
    boolean isAlreadInvalid = !runtimeFieldInterface.isValid(userState);
    boolean valueChanged = fieldWrapper.isValueChanged();
    boolean invalid = isAlreadInvalid || valueChanged; 
    log.debug("setEventValidityState for column: " + runtimeFieldInterface.getField().getFieldName());
    log.debug("isAlreadyValid " + isAlreadInvalid);
    log.debug("valueChanged " + valueChanged);
    
    // If invalid or value changed set invalid (checked again later for "changed").
    if (invalid)
    {
      // Reset validity because any change to the value invalidates the
      // page.
      fieldWrapper.resetValueChanged();
      runtimeFieldInterface.setValid(userState, false);
    }
    
    // Invalidate the runtime page if something changed.
    if (valueChanged)
      rtControl.getRuntimePage().setValid(userState, false);

    // The value counts only if it has been set and is not null.
    boolean hasValue = fieldWrapper.isValueSet() && fieldWrapper.hasNonNullValue();

    log.debug("hasValue " + hasValue);
    
    // Returns true only when the field is invalid and holds a set, non-null value. A cleared field
    // returns false.
    return invalid && hasValue;
  }

  /**
   * <p>Creates the executable plan run after input for the field:
   * the field's after event followed by a step that checks the list
   * (when needed) and marks the field valid.
   *
   * @param form a {@code RuntimeForm} object
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @return an {@code Executable} object.
   * @throws FormException if a FormException occurs.
   */
  public static Executable makeValidationPlan(RuntimeForm form, CommonRuntimeFieldInterface runtimeFieldInterface)
       throws FormException
  {

    // If there are no events for this field (and no list check) then there's nothing to do.
    // The list is checked here only when the field has a list and
    // its display type is not a multiple one.
    String fieldName = runtimeFieldInterface.getField().getFieldName();
    RuntimeField runtimeField = form.getRuntimeField(fieldName);
    boolean needsListValidation =  runtimeField.hasList(null) && !runtimeField.getFormField().isMultipleDisplayType();
    
    EventNode eventNode = ((RuntimeControl) runtimeFieldInterface).makeEventNode('A');
    // With no after event ('A') and no list check there is nothing to run, and callers get null
    // instead of an empty plan.
    if (eventNode == null && !needsListValidation)
      return null;

    // Order matters: the after event runs first, then the step that checks the list and marks the
    // field valid.
    SuspendableContainerExecutable plan = new SuspendableContainerExecutable();
    plan.addChild(eventNode);
    
    log.debug("Creating validation for field: " + runtimeFieldInterface.getField().getFieldName());
    // The step keeps only the control's uid and finds the control again when it runs.
    plan.addChild(new PostValidationEventExecutable(((RuntimeControl) runtimeFieldInterface).getControl().getUid(), needsListValidation));
    return plan;
  }

  /**
   * <p>Executable that is part of the temporary validation plan.
   *
   */
  private static class PostValidationEventExecutable implements Executable
  {
    String controlUid;
    boolean needsListValidation;
    
    private PostValidationEventExecutable(String controlUid, boolean needsListValidation)
    {
      this.controlUid = controlUid;
      this.needsListValidation = needsListValidation;
    }
    
    /**
     * Executes this plan.
     * @param ctx the context the plan runs in.
     * @throws FormException if a FormException occurs.
     */
    public void execute(RunnableContext ctx) throws FormException
    {
      Request request = ((RequestScriptContext) ctx).getRequest();
      RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);      
      CommonRuntimeFieldInterface runtimeFieldInterface = (CommonRuntimeFieldInterface) form.findRuntimeControlByUid(controlUid);
      FormUserState userState = form.getUserState();
      // If the list check fails, execution stops and the field is not marked valid. It is only
      // marked valid when the list check passes or is not needed.
      if (needsListValidation && !checkListAfterInput(runtimeFieldInterface, request))
      {
        ctx.terminateExecution(null, null, true); // Suspend everything
        return;
      }
      runtimeFieldInterface.setValid(userState, true);
      log.debug("Executing validation for field: " + runtimeFieldInterface.getField().getFieldName());
    }
  }

  /**
   * <p>Test whether the before event should be run or not.
   * The before event runs for BROWSER fields if there hasn't been a
   * display event. For CONTROL fields it will run for all runs of the page.
   * 
   * @param userState a {@code FormUserState} object.
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @return a {@code boolean} value whether the eventy should run.
   */
  public static boolean shouldBeforeEventRun(
      FormUserState userState, CommonRuntimeFieldInterface runtimeFieldInterface)
  {
    // Control fields run the before event on every run of the page. Other fields run it only until
    // the page has been displayed.
    return runtimeFieldInterface.getFieldControl().getFieldOrTable().isControlField()
      || !((RuntimeControl) runtimeFieldInterface).getRuntimePage().hasBeenDisplayed(userState);
  }
  
  /**
   * <p>Every time the field is to be written to the output, it
   * needs to write a hidden field.  This will insert the hidden
   * elements if it is a CONTROL field (not a display field).
   * 
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @param request a {@code Request} object.
   */
  public static void writeValidationInputIfControlField(CommonRuntimeFieldInterface runtimeFieldInterface, Request request)
  {
    if (!runtimeFieldInterface.getFieldControl().getFieldOrTable().isDisplayField())
       writeValidationInput(runtimeFieldInterface, request);       
  }
  
  /**
   * <p>Every time the field is to be written to the output, it
   * needs to write a hidden field.
   *
   * @param runtimeFieldInterface a {@code CommonRuntimeFieldInterface} object.
   * @param request a {@code Request} object.
   */
  public static void writeValidationInput(CommonRuntimeFieldInterface runtimeFieldInterface, Request request)
  {
    FormUserState userState = request.getUserForm();
    runtimeFieldInterface.getEditHTMLElementId(userState);
    String elementName = runtimeFieldInterface.getEditHTMLElementName(userState, false, false);
    // The marker uses the same plain element name as makeInputField, so it matches the input the
    // field would otherwise render.
    InputField inputField = new ValidationMarkerField(elementName);
    request.addInput(inputField, null);
  }
  
  /**
   * Returns the value pattern for the field. This is the conditionally defined pattern
   * for the field object.
   *
   * @param pageInfo a {@code EbasePageInfo} object.
   * @param field a {@code FormField} object.
   * @param userState a {@code FormUserState} object.
   * @return a {@code String} object.
   */
  public static String getValuePattern(EbasePageInfo pageInfo, FormField field, FormUserState userState)
  {
    // Only date and time input formats have a value pattern. All others return null.
    if (!FieldInputTypes.isDateOrTime(field.getInputFormat()))
      return null;
    
    String valuePattern;
    if (pageInfo.getFormEngine().isDesigner())
    {
      switch (field.getValuePatternTextOption())
      {
        // In the designer, option 1 uses the pattern text as entered and option 2 shows no
        // pattern. Any other option derives the pattern from the regional formatter.
        case FormField.VALUE_PATTERN_TEXT_USER:
          return field.getValuePatternText();

        case FormField.VALUE_PATTERN_TEXT_NONE:
          return null;

        default:
          SystemValue sv = field.getFieldInputType().makeSystemValue(field);
          RegionalFormatter formatter = userState.getRuntimeWrapper().getFormatter(field.getInputFormat());
          valuePattern = sv.getValuePattern(formatter);
      }
    }
    else
    {
      RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
      // At runtime the pattern always comes from the field wrapper, and the designer text options
      // are not consulted.
      valuePattern = formWrapper.getFormFieldWrapper(field.getFieldName()).getValuePattern();
    }
    return valuePattern;
  }
}
