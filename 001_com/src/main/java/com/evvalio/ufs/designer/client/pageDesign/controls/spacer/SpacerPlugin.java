/*
 * Plugs the spacer control into the page designer by handing out its own helpers: a properties
 * loader, a property set dialog built by SpacerPropertySet, and a styling assistant dialog that is
 * offered for every control. Each factory method builds a new object per call, and the plugin
 * keeps no state of its own.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.spacer;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.spacer.stylingAssistant.SpacerStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.spacers.propertySet.SpacerPropertySet;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class SpacerPlugin extends BaseControlPlugin {

	public SpacerPlugin() {
		super();
	}

	public ControlPropertiesLoader makeControlPropertiesLoader() {
		return new SpacerPropertiesLoader();
	}

	@Override
	public ControlPropertySetDialog getControlPropertySetDialog(
			Object srcView, ComponentEditor editor, Control[] controls,
			boolean copy) throws PageContentsException {
		// The copy flag is passed straight through, but the arguments go in a different order from
		// this method's parameters, with the editor first.
		return new SpacerPropertySet(editor, controls, srcView, copy);
	}

	@Override
	public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor,
			Control control) {
		return new SpacerStylingAssistantDialog(srcView, editor, control);
	}

	@Override
	public boolean isStylingAssistantDialogAvailable(Control control) {
		return true;
	}
}
