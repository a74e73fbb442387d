package com.evvalio.ufs.runtime.userState;

import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * Per-user state of one field: its current SystemValue, the changed and set flags, and a reference
 * to the owning user state.
 */
public class FieldUserState implements Serializable, Cloneable {
	 /**
	  * The current system value of the field
	  */
	 private SystemValue value;
	 /*
	  * Reference to the parent
	  */
	 private HeadlessUserState headlessUserState;

	 protected boolean valueChanged;
	 private boolean valueSet;
	 
	 public FieldUserState(HeadlessUserState userState) {
	  this.headlessUserState = userState;
	 }

	 public SystemValue getSystemValue() {
	  return value;
	 }

	 public void setSystemValue(SystemValue value) {
	  this.value = value;
	 }

	 /**
	  * Retrives the object value of the system value
	  */
	 public Object getObjectValue() {
	  // These value getters return null until a SystemValue has been set.
	  return value != null ? value.getValueObject() : null;
	 }

	 /**
	  * Retrieves the internal value of the system value
	  */
	 public String getInternalValue() {
	  return value != null ? value.getInternalValue() : null;
	 }

	 /**
	  * Retrieves the resource value of the system value
	  */
	 public Object getResourceValue() {
	  return value != null ? value.getResourceValue() : null;
	 }

	 /**
	  * Retrieves the script value of the system value
	  */
	 public String getScriptValue() {
	  return value != null ? value.getScriptValue() : null;
	 }

	 public boolean isValueChanged() {
	  return valueChanged;
	 }

	 public void setValueChanged(boolean valueChanged) {
	  this.valueChanged = valueChanged;
	 }

	 public boolean isValueSet() {
	  return valueSet;
	 }

	 public void setValueSet(boolean valueSet) {
	  this.valueSet = valueSet;
	 }

	 /**
	  * Getter for the headless userstate
	  */
	 public HeadlessUserState getHeadlessUserState() {
	  return headlessUserState;
	 }

	 /**
	  * By default the clone shares the SystemValue and the parent user state with the original.
	  * Only with cloneSystemValue does it get its own copy of the value. On failure it logs and
	  * returns null, so callers must handle null.
	  */
	 public Object clone(boolean cloneSystemValue) {
	  try {
	   FieldUserState clone = (FieldUserState) super.clone();
	   if (cloneSystemValue && value != null) {
	    clone.setSystemValue((SystemValue) value.clone());
	   }
	   return clone;
	  } catch (CloneNotSupportedException e) {
	   String msg = "Error cloning field value" + " - " + e.getMessage(); // NON-NLS
	   ELogger.log(Level.ERROR, msg, false);          
	   return null;   
	  }
	 }
	}
