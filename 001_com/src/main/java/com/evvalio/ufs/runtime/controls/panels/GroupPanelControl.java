/*
 * Container control for a group panel that exposes its properties as GroupPanelControlProperties
 * and carries a legacy group id taken from the GrpId34 property. The id appears in the
 * description. When the panel is cloned with a name prefix, the copy's id is rewritten with that
 * prefix in front. New default controls get a width of 100%, and the two adjust methods write
 * height and width straight into local property values.
 */
package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextContainer;

import java.util.HashMap;

public class GroupPanelControl
extends ContainerControl
implements TextContainer
{
	@Override
	public GroupPanelControlProperties getControlProperties()
	{
		return (GroupPanelControlProperties) super.getControlProperties();
	}

	/**
	 * Runs the parent defaults first, then overrides only the width; if the default control's
	 * properties are not GroupAndPagePanelProperties, the width stays as the parent set it.
	 */
	@Override
	protected void createDefaultProperties(Control defaultControl)
	{
		super.createDefaultProperties(defaultControl);

		// newly created grouppanels, by default, have the same width as the page
		if (defaultControl.getControlProperties() instanceof
			GroupAndPagePanelProperties) {
			EBValueUtil.setToLocalValue((
				(GroupAndPagePanelProperties)defaultControl.
					getControlProperties()).getWidth(),
				"100%");
		}		
	}
	
	public String getLegacyGroupId() {
		return getControlProperties().getGrpId34().getRuntimeValueForAllUsers();
	}
	
	@Override
	public String getDescription()
	{
		StringBuilder sb = new StringBuilder();
		// Example: config description Group and ctrl G1 with group id g7 give "Group (G1 - g7)";
		// with a null or empty id the result is "Group (G1)".
		sb.append(getConfig().getDescription()).append(" (").append(getCtrl());
		String group = getLegacyGroupId();
		if(!StringUtil.isStringNullOrEmpty(group)) {
			sb.append(" - ").append(group);
		}
		sb.append(")");
		return sb.toString();
	}

	@Override
	public Object clone(Control parentControl, ComponentHolder componentHolder, HashMap<Integer, Integer> fieldIdMap, String componentNamePrefix, Page ownerPage) {
		GroupPanelControl clone = (GroupPanelControl) super.clone(parentControl, componentHolder, fieldIdMap, componentNamePrefix, ownerPage);

		// Only the clone's id changes; the source panel keeps its own. With a null or empty prefix
		// or id, the clone keeps the id super.clone gave it. Example: prefix copy_ and id g7 give
		// copy_g7.
		if (!StringUtil.isStringNullOrEmpty(componentNamePrefix)) {
			GroupPanelControlProperties cp = getControlProperties();
			GroupPanelControlProperties cloneCp = clone.getControlProperties();
			String legacyGroupId = cp.getGrpId34().getRuntimeValueForAllUsers();
			if (!StringUtil.isStringNullOrEmpty(legacyGroupId)) {
				String newGroupId = componentNamePrefix + legacyGroupId;
				EBValueUtil.setToLocalValue(cloneCp.getGrpId34(), newGroupId);
				//TODO should we check here that the new Id doesn't already exist?
			}
		}
		return clone;
	}

	@Override
	public void adjustContentsHeight(String height) {
		// Writes the ContentHeight property, not the overall Width; adjustWidth covers that.
		EBValueUtil.setToLocalValue(getControlProperties().getContentHeight(), height);
	}

	@Override
	public void adjustWidth(String width) {
		EBValueUtil.setToLocalValue(getControlProperties().getWidth(), width);
	}
}
