/*
 * Contract for a modal property dialog: showModal takes pending changes as name-to-value strings
 * and returns the controls that changed, and getPropertyValues reads a form's properties as
 * strings.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;

import java.util.Collection;
import java.util.Map;

public interface PropertyDialogFactory
{

	public Collection<ChangedPropertyPanelControl> showModal(Map<String, String> pendingChanges);
	public Map<String, String> getPropertyValues(ControlProperties form);
}
