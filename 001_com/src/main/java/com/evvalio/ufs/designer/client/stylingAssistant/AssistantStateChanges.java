/*
 * Callbacks from the assistant's panels to the dialog: a value changed, another property panel was
 * requested, or re-layout is needed.
 */
package com.evvalio.ufs.designer.client.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public interface AssistantStateChanges {
    void propertiesUpdated(EBValue change);
    void newControlPropertyPanelRequested(BaseControlPropertyPanel newControlPropertyPanel);
    void refreshPropertyPanel();
}
