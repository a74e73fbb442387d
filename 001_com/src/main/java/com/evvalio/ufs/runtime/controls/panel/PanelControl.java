/*
 * Container control that reads its settings as PanelProperties, sets its default width to "Fill",
 * and writes requested height and width as local values on its own properties.
 */
package com.evvalio.ufs.runtime.controls.panel;

import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class PanelControl extends ContainerControl {


	public PanelProperties getControlProperties() {
		return (PanelProperties) super.getControlProperties();
	}

	/**
	 * Set the default width for the control.
	 * @param defaultControl the control whose properties receive the defaults.
	 */
	protected void createDefaultProperties(Control defaultControl) {
		super.createDefaultProperties(defaultControl);
		// The cast requires defaultControl to be a PanelControl; any other Control throws
		// ClassCastException here.
		PanelProperties props = ((PanelControl) defaultControl).getControlProperties();
		EBValueUtil.setToLocalValue(props.getWidth(), "Fill");
	}


	@Override
	public void adjustContentsHeight(String newHeight) {
		// The new contents height is written to the panel's own height property.
		EBValueUtil.setToLocalValue(getControlProperties().getHeight(), newHeight);
	}

	@Override
	public void adjustWidth(String newWidth) {
		EBValueUtil.setToLocalValue(getControlProperties().getWidth(), newWidth);
	}


}
