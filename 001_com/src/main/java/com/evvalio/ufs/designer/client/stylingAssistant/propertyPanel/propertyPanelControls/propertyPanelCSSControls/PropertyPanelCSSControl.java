/*
 * A CSS control that also accepts one listener, to be told when the user changes the control's
 * value.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.cssgui.CSSControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;

public interface PropertyPanelCSSControl extends CSSControl
{

    public abstract void registerListener(ControlSelectionChangedListener listener);

}
