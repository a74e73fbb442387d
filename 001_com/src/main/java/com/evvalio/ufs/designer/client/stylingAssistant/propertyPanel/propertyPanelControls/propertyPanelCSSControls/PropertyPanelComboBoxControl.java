/*
 * A combo box for the property panel that notifies one listener when its selected value changes.
 * It can show display names for name/value items, and it can swap its item list while keeping the
 * selection without firing change events.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.ComboBoxWithSpecialIItem;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;

public class PropertyPanelComboBoxControl extends CSSComboBox implements PropertyPanelCSSControl
{
    private ControlSelectionChangedListener listener;

    public PropertyPanelComboBoxControl(String descriptiveName, NameValuePair[] items, boolean editable, boolean addEmptyItem)
    {
        super("", descriptiveName, NameValuePairImpl.getValues(items), editable, addEmptyItem);
        // Show each item's name as its display text, skipping the empty item if present
        for (int i = 0; i < items.length; i++)
        {
            // With an empty item the list is shifted by one: for items [a, b], the display names
            // go to positions 1 and 2, leaving position 0 for the empty item.
            if (addEmptyItem)
                setDisplayItem(i + 1, items[i].getName());
            else
                setDisplayItem(i, items[i].getName());
        }
    }

    public PropertyPanelComboBoxControl(String descriptiveName, Object[] items, boolean editable, boolean addEmptyItem)
    {
        super("", descriptiveName, items, editable, addEmptyItem);
    }

    public void registerListener(ControlSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    protected void selectionChanged(ComboBoxWithSpecialIItem.ChangeType type)
    {
        if (!disableListener)
        {
            String propertyValue = getPropertyValue();

            // A null value always counts as a change, so selecting the empty or no item notifies
            // every time.
            if (propertyValue == null ||
                    !propertyValue.equals(getPreviousValue()))
            {
                setPreviousValue(propertyValue);
                if (listener != null)
                    listener.propertyChanged(this);
            }
        }
    }

    public void resetItems(Object[] newItems)
    {
        try
        {
            // Suppresses selectionChanged while the list is rebuilt, so removing and re-adding
            // items sends no change events.
            disableListener = true;
            Object selectedItem = getSelectedItem();
            removeAllItems();
            for (Object newItem : newItems)
            {
                addItem(newItem);
            }
            // Restores the earlier selection by value; the finally block turns listening back on
            // even if the rebuild throws.
            setSelectedItem(selectedItem);
        }
        finally
        {
            disableListener = false;
        }
    }


}
