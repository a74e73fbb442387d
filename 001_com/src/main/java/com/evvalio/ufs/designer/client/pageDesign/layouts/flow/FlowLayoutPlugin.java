/*
 * Plugs flow layouts into the page designer. makeLayoutEditor returns a FlowLayoutEditor for the
 * container being designed, and getLayoutDialog opens a FlowLayoutDialog as its property
 * assistant. hasLayoutDialog reports that such a dialog exists.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.flow;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Plugin for Flow layouts.
 * 
 */
public class FlowLayoutPlugin extends BaseLayoutPlugin {

	public LayoutEditor makeLayoutEditor(ContainerControl control, PageModel model) {
		return new FlowLayoutEditor(control, model);
	}

	/**
	 * Creates the layout property assistant dialog.
	 */ 
	public AssistantDialog getLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
		// A new dialog is built on each call; nothing is kept between calls.
		AssistantDialog dialog = new FlowLayoutDialog(srcView, editor, control);
		return dialog;
	}

	
	/**
	 * @see com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin#hasLayoutDialog() 
	 */
	public boolean hasLayoutDialog() {
		return true;
	}
	

}
