/*
 * Checks which spinner changes reach a registered selection listener. A change made on the spinner
 * is reported, a value loaded through setPropertyValue is not, and a later change is reported
 * again.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;

import org.junit.Test;

public class PropertyPanelSpinnerControlTest
{
    /**
     * Counts calls to the CSS-control overload of propertyChanged; the other overload does
     * nothing.
     */
    private int notified;

    @Test
    public void firstUserChangeIsReportedButLoadedValueIsNot()
    {
        PropertyPanelSpinnerControl control = new PropertyPanelSpinnerControl("No. visible rows:", 0);
        control.registerListener(new ControlSelectionChangedListener()
        {
            public void propertyChanged(PropertyPanelCSSControl sender)
            {
                notified++;
            }

            public void propertyChanged(ChangedPropertyPanelControl sender)
            {
            }
        });

        control.getSpinner().setValue(3);
        assertEquals(1, notified);

        // Loading 5 must leave the count at 1, so a loaded value must not fire the listener.
        control.setPropertyValue("5");
        assertEquals(1, notified);

        control.getSpinner().setValue(6);
        assertEquals(2, notified);
        // The property value reads back as the spinner's current number in text form.
        assertEquals("6", control.getPropertyValue());
    }
}
