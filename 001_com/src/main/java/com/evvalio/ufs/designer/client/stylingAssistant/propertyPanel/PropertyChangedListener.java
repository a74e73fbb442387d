/*
 * Callback contract for a property panel: it receives changed controls and the registration and
 * removal of panel controls, and reports whether its underlying control may change.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;

public interface PropertyChangedListener {
    public void propertyChanged(ChangedPropertyPanelControl control);
    public boolean isUnderlyingControlLinked();
    public void registerPropertyPanel(PropertyPanelControl control);
    public void removePropertyChanges(ChangedPropertyPanelControl control);
}
