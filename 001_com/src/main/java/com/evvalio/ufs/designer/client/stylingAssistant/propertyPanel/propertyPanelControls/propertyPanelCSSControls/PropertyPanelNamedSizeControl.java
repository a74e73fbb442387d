package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.StringUtil;
import com.evvalio.cssgui.controls.NamedSizeControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;

/**
 * A NamedSizeControl that reports its own value changes to a single
 * ControlSelectionChangedListener.
 */
public class PropertyPanelNamedSizeControl extends NamedSizeControl implements PropertyPanelCSSControl
{
    // ----------------------------------------
    // Private Instance fields
    // ----------------------------------------
    private ControlSelectionChangedListener listener;

    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * Constructor
     *
     * @param descriptiveName The label of this component, usually ends with the name
     *                        of the css property being represented by this control
     * @param unitSizes       The sizing units to be displayed in the drop-down
     *                        list in the control. For example:
     *                        <code>new String[]{"px","em"}</code>
     * @param defaultUnit     The unit for this property that will be displayed
     *                        by default
     */
    public PropertyPanelNamedSizeControl(String descriptiveName, String[] unitSizes, String defaultUnit)
    {
        // Passes an empty array, so no units are offered only in the disabled state.
        super( "", descriptiveName, false, new String[0], unitSizes, defaultUnit );
    }

    /**
     * Constructor
     *
     * @param descriptiveName The label of this component, usually ends with the name
     *                        of the css property being represented by this control
     * @param disabledUnits    The sizing units to be displayed in the drop-down
     *                         list in the control only in disabled state. For example:
     *                         <code>new String[]{"px","em"}</code>
     * @param unitSizes       The sizing units to be displayed in the drop-down
     *                        list in the control. For example:
     *                        <code>new String[]{"px","em"}</code>
     * @param defaultUnit     The unit for this property that will be displayed
     *                        by default
     */
    public PropertyPanelNamedSizeControl(String descriptiveName, String[] disabledUnits, String[] unitSizes,
                                         String defaultUnit)
    {
        super( "", descriptiveName, false, disabledUnits, unitSizes, defaultUnit );
    }

    // ----------------------------------------
    // Public Instance Methods
    // ----------------------------------------

    public void registerListener(ControlSelectionChangedListener listener)
    {
        // Only one listener is kept; a second call replaces the first.
        this.listener = listener;
    }

    /**
     * Fires only when the value differs from the last recorded one, so repeated events for the
     * same value reach the listener once. The old value is updated before the listener check, so a
     * change made while listenerDisabled is set, or before a listener is registered, is never
     * reported later.
     */
    @Override
    protected void sizeValueChanged()
    {
        // check if value changed since last time - only fire in this situation
        String sizeValue = getSizeValue();

        if(!StringUtil.areStringsEqual( sizeValue, getOldSizeValue()))
        {
            setOldSizeValue( getSizeValue());

            if(!listenerDisabled && listener != null)
            {
                listener.propertyChanged(this);
            }
        }
    }
}
