/*
 * Lets templates read and override display settings of a table control for one control user state.
 * Each getter reads a property's runtime value for that state, and each setter stores an override
 * for the same state, so a set followed by a get returns the new value. The row count setter also
 * pushes the value to the runtime control through the form user state, keeping the two in step.
 */
package com.evvalio.ufs.beans;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;

public class TableRuntimeControlBean {
	private TableRuntimeControl runtimeControl;
	private TableFieldControl tableControl;
	private FormUserState userState;
	private ControlUserState state;

	public TableRuntimeControlBean(TableRuntimeControl ctr, ControlUserState state, FormUserState userState) {
		// The control must be a TableFieldControl; any other type fails here with a
		// ClassCastException.
		this.tableControl = (TableFieldControl) ctr.getControl();
		this.runtimeControl = ctr;
		this.userState = userState;
		this.state = state;
	}

	public void setNumrows(int num) throws FormException {
		// Values below 1 are rejected before any state changes, so setNumrows(0) throws and leaves
		// both the runtime control and the override untouched.
		if (num < 1) {
			throw new FormException("numrows must be greater than 0");
		}

		// Both the runtime control and the property override are updated, so the visible rows and
		// what getNumrows reports stay equal.
		this.runtimeControl.setNumVisibleRows(userState, num);
		(this.tableControl.getControlProperties()).getNumVisibleRows().setOverrideValue(state, num);
	}

	public int getNumrows() {
		return tableControl.getControlProperties().getNumVisibleRows().getRuntimeValue(state);
	}

	/**
	 * Reads the column header setting as resolved for this control user state.
	 */
	public boolean isColumnheaders() {
		return tableControl.getControlProperties().getShowColumnHeaders().getRuntimeValue(state);
	}

	public void setColumnheaders(boolean showColumnHeaders) {
		tableControl.getControlProperties().getShowColumnHeaders().setOverrideValue(state, showColumnHeaders);
	}

	public boolean isDisplayinfo() {
		return tableControl.getControlProperties().getShowInfoMessage().getRuntimeValue(state);
	}

	public void setDisplayinfo(boolean showInfoMessage) {
		tableControl.getControlProperties().getShowInfoMessage().setOverrideValue(state, showInfoMessage);
	}

	/**
	 * Add, delete and select row support map to the insertable, deletable and selectable
	 * properties of the control.
	 */
	public boolean isSupportsaddrow() {
		return tableControl.getControlProperties().getInsertable().getRuntimeValue(state);
	}

	public void setSupportsaddrow(boolean insertable) {
		tableControl.getControlProperties().getInsertable().setOverrideValue(state, insertable);
	}

	public boolean isSupportsdeleterow() {
		return tableControl.getControlProperties().getDeletable().getRuntimeValue(state);
	}

	public void setSupportsdeleterow(boolean deletable) {
		tableControl.getControlProperties().getDeletable().setOverrideValue(state, deletable);
	}

	public boolean isSupportsselectrow() {
		return tableControl.getControlProperties().getSelectable().getRuntimeValue(state);
	}

	public void setSupportsselectrow(boolean selectable) {
		tableControl.getControlProperties().getSelectable().setOverrideValue(state, selectable);
	}

}
