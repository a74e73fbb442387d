/*
 * Per-user state of a form field that adds list handling to the base field state: a stored list of
 * presentation values and a list user state created on demand from the runtime field.
 */
package com.evvalio.ufs.runtime.userState;

import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeFormField;
import com.evvalio.ufs.runtime.lists.ListUserState;

import java.util.ArrayList;

public class FormFieldUserState extends FieldUserState {

	 private ArrayList<SelectValue> listPresentationValues;
	 private ListUserState listUserState;

	 public FormFieldUserState(FormUserState userState) {
	  super(userState);  
	 }

	 public ArrayList<SelectValue> getListPresentationValues() {
	  return listPresentationValues;
	 }

	 public void setListPresentationValues(ArrayList<SelectValue> listPresentationValues) {
	  this.listPresentationValues = listPresentationValues;
	 }

	 /**
	  * With create false this can return null; with create true the list state is built once and
	  * reused on later calls.
	  */
	 public ListUserState getListUserState(RuntimeFormField runtimeField, boolean create) {
	  if (listUserState == null && create) {
	   listUserState = runtimeField.createListUserState();
	  }
	  return listUserState;
	 }

	 public ArrayList<SelectValue> getListDisplayValues() {
	  ArrayList<SelectValue> listDisplayValues = null;
	  if (listUserState != null) {
	   listDisplayValues = listUserState.getDisplayValues();
	  }
	  // Never returns null: an absent list state or null display values both give a new empty
	  // list.
	  return listDisplayValues != null ? listDisplayValues : new ArrayList<SelectValue>();
	 }

	 public FormUserState getFormUserState() {
	  // The cast holds because the only constructor stores a FormUserState as the parent.
	  return (FormUserState) getHeadlessUserState();
	 }
	}
