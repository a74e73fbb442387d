/*
 * Request-scoped control state that adds one flag, recording whether the value submitted for the
 * field failed validation during this request.
 */
package com.evvalio.ufs.runtime.runtimeControls.fields;

import com.evvalio.ufs.runtime.ControlRequestState;

public class FieldControlRequestState extends ControlRequestState {
	/**
	 * Defaults to false, so a fresh state treats the staged value as valid.
	 */
	private boolean stagedValueInvalid;

	/**
	 * @return the stagedValueInvalid
	 */
	public boolean isStagedValueInvalid() {
		return stagedValueInvalid;
	}

	/**
	 * @param stagedValueInvalid the stagedValueInvalid to set
	 */
	public void setStagedValueInvalid(boolean stagedValueInvalid) {
		this.stagedValueInvalid = stagedValueInvalid;
	}

}
