/*
 * Property interface for include controls that adds one file value, marked as supporting neither
 * property sets nor components.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public interface IncludeControlProperties extends CtrlProperties {

	@EBProperty(supportPropertySet=false,supportComponent=false)
	EBValue<String> getFile();
}
