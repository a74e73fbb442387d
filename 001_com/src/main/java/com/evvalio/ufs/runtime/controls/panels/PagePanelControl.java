/*
 * Container control for a page panel that reads its properties as GroupAndPagePanelProperties, the
 * shared base that GroupPanelControlProperties extends. New default controls get a width of 100%,
 * and the adjust methods write content height and width as local property values, as
 * GroupPanelControl does, without the group id handling.
 */
package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextContainer;

public class PagePanelControl
extends ContainerControl
implements TextContainer
{
	@Override
	public GroupAndPagePanelProperties getControlProperties()
	{
		return (GroupAndPagePanelProperties) super.getControlProperties();
	}

	/**
	 * The parent defaults run first; the width is set only when the default control's properties
	 * are GroupAndPagePanelProperties.
	 */
	@Override
	protected void createDefaultProperties(Control defaultControl)
	{
		super.createDefaultProperties(defaultControl);

		// newly created pagepanels, by default, have the same width as the page
		if (defaultControl.getControlProperties() instanceof
			GroupAndPagePanelProperties) {
			EBValueUtil.setToLocalValue((
				(GroupAndPagePanelProperties)defaultControl.
					getControlProperties()).getWidth(),
				"100%");
		}		
	}

	@Override
	public void adjustContentsHeight(String height) {
		EBValueUtil.setToLocalValue(getControlProperties().getContentHeight(), height);
	}

	@Override
	public void adjustWidth(String width) {
		EBValueUtil.setToLocalValue(getControlProperties().getWidth(), width);
	}
}
