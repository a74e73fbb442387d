/*
 * Returns the displayed text of a list field on the current form, looked up by field name. The
 * field is found through the form user state's field wrappers. Any lookup failure raises a
 * FormException, and no user state gives an empty string.
 */
package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.customfunctions.FunctionFormHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * GetListDisplayValue - returns the Displayed Value of a List Field
 *
 */
public class GetListDisplayValue
    extends UFSCustomFunction
{
  private static final String FUNCTION_NAME = "getdispvalue";
  /**
   * Constructor GetListDisplayValue
   *
   * @param formInterface  form interface for this custom function
   */
  public GetListDisplayValue(UFSFormInterface formInterface)
  {
    super(formInterface);
    numberOfParameters = 1;
  }

  public void run(Stack inStack)
      throws ParseException, FormException
  {
    FunctionFormHelper ffh = null;

    checkStack(inStack);
    Object param1 = inStack.pop();

    if (!(param1 instanceof String))
    {
      throw new ParseException("Function " + FUNCTION_NAME + " - invalid parameter type");
    }

    String fieldName = ( (String) param1);
    // A String can still be empty, which this rejects before any lookup.
    if (StringUtil.isStringNullOrEmpty(fieldName))
    {
      throw new FormException("Function " + FUNCTION_NAME + " - first parameter(field name) cannot be null");
    }

    ffh = new FunctionFormHelper();
    String dispValue = "";
    // Without a user state the field is not checked at all, and an empty string is pushed.
    FormUserState formUserState = ffh.getFormUserState();
    if (formUserState != null)
    {
      // Field names are looked up in upper case, so "city" and "City" find the same field.
      RuntimeFormFieldWrapper wrapper =
           formUserState.getRuntimeFormWrapper().getFormFieldWrapper(fieldName.toUpperCase());
      if (wrapper == null)
      {
        throw new FormException("Field " + fieldName + " not found");
      }
      if (!wrapper.hasList())
      {
        throw new FormException("Field " + fieldName + " is not a list");
      }
      // The presentation value of the list, with null replaced by an empty string below.
      dispValue = wrapper.getPresentationValue(true, true);
      if (dispValue == null)
      {
        dispValue = "";
      }
    }
    inStack.push(dispValue);
  }
}
