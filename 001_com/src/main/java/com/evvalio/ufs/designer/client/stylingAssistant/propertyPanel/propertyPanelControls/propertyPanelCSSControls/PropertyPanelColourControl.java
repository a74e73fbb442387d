/*
 * A colour picker for the property panel that notifies its one registered listener only when the
 * chosen colour text differs from the previous one. It also refreshes the button colour and the
 * recent-colours list.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.cssgui.controls.ColourControl;
import com.evvalio.cssgui.controls.ComboBoxWithSpecialIItem;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;

public class PropertyPanelColourControl extends ColourControl implements PropertyPanelCSSControl
{
    private ControlSelectionChangedListener listener;

    public PropertyPanelColourControl(String descriptiveName)
    {
        super("", descriptiveName, null);
    }

    public void registerListener(ControlSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    protected void selectionChanged(ComboBoxWithSpecialIItem.ChangeType type)
    {
        String color = getColourTxt();
        // Comparing with previousColour means a repeated pick of the same colour does nothing.
        boolean changed = !color.equals(previousColour);
        // Stored before the changed check, so the next event compares against this colour.
        previousColour = color;

        if (changed)
        {
            refreshButtonColour();
            updateRecentColours(color);
            if (listener != null)
                listener.propertyChanged(this);
        }
    }


}
