/*
 * Plugs the horizontal line control into the page designer by handing out its properties loader,
 * its property set dialog and its styling assistant dialog. Both dialogs build their forms with
 * HorizontalLinePropertyForm, so width, colour and margin edits look the same whichever dialog the
 * user opens.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine.propertySet.HorizontalLinePropertySet;
import com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine.stylingAssistant.HorizontalLineStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalLinePlugin extends BaseControlPlugin
{
	@Override
	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		return new HorizontalLinePropertiesLoader();
	}

	/**
	 * Each call builds a fresh dialog, and the copy flag is passed through unchanged.
	 */
	@Override
	public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy)
			throws PageContentsException
	{
		return new HorizontalLinePropertySet(editor, controls, srcView, copy);
	}

	/**
	 * Returns true for any control, so the styling assistant is offered for every horizontal line.
	 */
	@Override
	public boolean isStylingAssistantDialogAvailable(Control control)
	{
		return true;
	}

	@Override
	public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
	{
		return new HorizontalLineStylingAssistantDialog(srcView, editor, control);
	}
}
