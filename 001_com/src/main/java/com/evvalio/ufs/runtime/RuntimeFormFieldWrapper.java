package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.runtime.lists.ListUserState;
import com.evvalio.ufs.runtime.lists.RuntimeList;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.runtime.userState.FormFieldUserState;

import java.util.ArrayList;

/**
 * 
 * Wraps a UserState and a RuntimeField to provide a view of a field at runtime, in the context of a user.
 * 
 */
public class RuntimeFormFieldWrapper extends RuntimeFieldWrapper {

  // To avoid any chance of getting a null pointer error later we will create a dummy FormFieldUserState object which can
  // be used to supply default data.
  static private FormFieldUserState defaultUserState = new FormFieldUserState(null);

  /**
   * Just uses the super constructor
   * 
   * @param formWrapper
   * @param runtimeFormField the runtime field this user state wrapper is associated with.
   */
  public RuntimeFormFieldWrapper(RuntimeFormWrapper formWrapper, RuntimeFormField runtimeFormField) {
    super(formWrapper, runtimeFormField);
  }

  @Override
  public RuntimeFormField getRuntimeField() {
    // The constructor only accepts a RuntimeFormField, so this cast holds for the field the
    // wrapper was built with.
    return (RuntimeFormField) runtimeField;
  }

  @Override
  protected FieldUserState getDefaultUserState() {
    // Returned when no user state exists. One static instance built with null is shared by every
    // form field wrapper, so anything written to it would be seen by all of them.
    return defaultUserState;
  }

  /**
   * @return true if this field has a list, so if it is an option field - that is something like RADIO BUTTON, DROP DOWN BOX, LIST
   *         BOX etc.
   */
  @Override
  public boolean hasList() {
    // Read-only queries pass create=false so that inspecting a field never creates user state for
    // it. The setters below pass true.
    return getRuntimeField().hasList(getFormFieldUserState(false));
  }

  /**
   * @return the RuntimeList object for this field if there is one, or null otherwise.
   */
  public RuntimeList getRuntimeList() {
    return getRuntimeField().getRuntimeList(getFormFieldUserState(false));
  }

  // Support for maintaining the list values in the userstate

  public void setListDisplayValues(ArrayList<SelectValue> displayValues) {
    // create=true so the list state exists before the values are stored in it.
    ListUserState listState = getListUserState(true);
    listState.setDisplayValues(displayValues);
  }

  public ArrayList<SelectValue> getListDisplayValues() {
    // Never returns null. With no list state or no stored values a new empty list is returned, and
    // changes to that list are not kept.
    ArrayList<SelectValue> values = null;
    ListUserState listState = getListUserState(false);
    if (listState != null) {
      values = listState.getDisplayValues();
    }
    if (values == null) {
      values = new ArrayList<SelectValue>();
    }
    return values;
  }

  /**
   * @return the ListUserState object if one exists for the form field, or null otherwise. If one does not exist and create is
   *         true, then one will be created and returned. If one does not exist and create is false, then null will be returned
   *         instead.
   */
  public ListUserState getListUserState(boolean create) {
    FormFieldUserState state = getFormFieldUserState(create);
    if (state == null) {
      return null;
    }
    return state.getListUserState(getRuntimeField(), create);
  }

  /**
   * @return true if the list has been built.
   */
  public boolean hasListBeenBuilt() {
    // False when no list state exists yet, and no list state is created by asking.
    ListUserState listState = getListUserState(false);
    return (listState != null && listState.hasListBeenBuilt());
  }

  public void setListHasBeenBuilt(boolean listHasBeenBuilt) {
    ListUserState listState = getListUserState(true);
    listState.setListHasBeenBuilt(listHasBeenBuilt);
  }

  /**
   * Finds out if the list should be displayed for this field.
   * 
   * @return true if the list should be displayed
   */
  public boolean isListDisplayable() {
    return getRuntimeField().isListDisplayable(getFormFieldUserState(false));
  }

  public void setListDisplayable(boolean displayable) {
    ListUserState listState = getListUserState(true);
    listState.setDisplayable(displayable);
  }

  public void setCustomListExists(boolean customListExists) {
    ListUserState listState = getListUserState(true);
    listState.setCustomListExists(customListExists);
  }

  /**
   * @return the custom list select values to be presented to the end user, can be null.
   */
  public ArrayList<SelectValue> getListPresentationValues() {
    return getRuntimeField().getListPresentationValues(getFormFieldUserState(false));
  }

  /**
   * Supplies the custom list select values to be presented to the end user. Can be null.
   * 
   * @param listPresentationValues the list select values to be presented to the end user. Can be null.
   */
  public void setListPresentationValues(ArrayList<SelectValue> listPresentationValues) {
    getRuntimeField().setListPresentationValues(getFormFieldUserState(true), listPresentationValues);
  }

  /**
   * @return true if there is a non null value for this field for the user in question.
   */
  public boolean hasNonNullValue() {
    return getRuntimeField().hasNonNullValue(getFormFieldUserState(false));
  }

  public boolean isAnyListValueSelected() {
    return getRuntimeField().isAnyListValueSelected(getFormFieldUserState(false));
  }

  /**
   * @return true if the form field has a multiple display type.
   */
  public boolean isMultipleDisplayType() {
    // Depends only on the form field definition, not on the user.
    return getRuntimeField().getFormField().isMultipleDisplayType();
  }

  /**
   * @param create true to create it if it has not been created, false otherwise
   * @return the FormFieldUserState object for the form field and user in question.
   */
  public FormFieldUserState getFormFieldUserState(boolean create) {
    return (FormFieldUserState) getUserState(create);
  }

  public boolean isEncryptedURLParameter() {
    return getFormField().isEncryptedParameter();
  }

  public boolean isUrlParameter() {
    return getFormField().isParameterField();
  }

  public boolean isWorkflowInParameter() {
    return getFormField().isWorkflowInParameter();
  }

  /**
   * @return the value pattern for this runtime field.
   */
  public String getValuePattern() {
    // Reads the user state of the whole form, not this field's own state.
    return getRuntimeField().getValuePattern(headlessWrapper.getUserState());
  }
}
