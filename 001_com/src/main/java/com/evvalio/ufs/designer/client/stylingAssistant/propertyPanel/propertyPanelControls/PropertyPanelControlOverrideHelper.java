/*
 * Manages the override state of one property-panel control: whether it may be overridden, which
 * source type its value comes from, and the icon and popup menu that show and change that source.
 * The constructor reads the control's underlying value to decide overridability and the starting
 * source type. Clicking the icon built by createIcon opens a menu of the value's override options.
 * Picking a different option is passed to the control through propertyOverridden. override
 * switches the source type, keeping a copy of the previous value when switching to 'L', and then
 * reloads the CSS control's text from the chosen source.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls;

import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class PropertyPanelControlOverrideHelper
{

    /**
     * Static, so every helper shares the same two icons, loaded once when the class initialises.
     */
    private static final Icon overriddenValueIcon = DesignerIconFactory.Instance()
            .getImageIcon("images/template_property.gif");
    private static final Icon localValueIcon = DesignerIconFactory.Instance()
            .getImageIcon("images/local_property.gif");

    private PropertyPanelControlImpl control;
    /**
     * True only when the caller allowed overriding and the underlying value reported override
     * options; most public mutators and the menu do nothing while it is false.
     */
    private boolean overridable = false;
    /**
     * 'L' selects the local icon and makes override capture the previous value; any other char
     * shows the overridden-value icon.
     */
    private char overridableSourceType;
    /**
     * Set by override when switching to 'L'; while non-null, refresh shows it instead of the
     * runtime value for the current source type.
     */
    private Object overridableSourceValue;
    private JLabel icon;

    public PropertyPanelControlOverrideHelper(PropertyPanelControlImpl control, boolean overridable)
    {
        this.control = control;

        boolean valueHasOptions = false;
        // A missing path leaves valueHasOptions false, so the helper becomes non-overridable
        // whatever the caller asked for.
        try
        {
            EBValue val = control.getUnderlyingValue();
            valueHasOptions = EBValueUtil.hasOverrideOptions(val);
        }
        catch (PathNotFoundException e)
        {
        }

        this.overridable = (overridable && valueHasOptions);
        // Must run after overridable is assigned, because the fallback type chosen in
        // getUnderlyingSourceType depends on it.
        overridableSourceType = getUnderlyingSourceType();
    }

    public boolean isOverridable()
    {
        return overridable;
    }

    public JLabel createIcon()
    {
        // Returns null for a non-overridable control, so callers must check for null before adding
        // the label to a layout.
        if (overridable)
        {
            icon = new JLabel();
            setIcon();
            icon.addMouseListener(
                    new MouseAdapter()
                    {
                        public void mouseClicked(MouseEvent e)
                        {
                            showOverrideMenuOptions(e);
                        }
                    }
            );
            return icon;
        }
        else
            return null;
    }

    public void setIcon()
    {
        // icon stays null until createIcon is called, so calls made before that only change state
        // and not the display.
        if (icon != null && overridable)
        {
            boolean isLocal = (overridableSourceType == 'L');
            Icon iconImage = isLocal ? localValueIcon : overriddenValueIcon;
            icon.setIcon(iconImage);
        }
    }

    public void setSourceType(char sourceType)
    {
        overridableSourceType = sourceType;
    }

    public char getSourceType()
    {
        return overridableSourceType;
    }

    public Object getSourceValue()
    {
        return overridableSourceValue;
    }

    public void setSourceValue(Object value)
    {
        overridableSourceValue = value;
    }

    public void setLocal()
    {
        // Unlike override, this only changes the type and icon; it neither captures a value nor
        // refreshes the CSS control.
        if (overridableSourceType != 'L' && overridable)
        {
            overridableSourceType = 'L';
            setIcon();
        }
    }

    public void override(char sourceType)
    {
        if (overridable)
        {
            if (sourceType != overridableSourceType)
            {
                // Clearing first means only a switch to 'L' keeps a captured value; switching from
                // 'L' to another type drops the saved copy, so refresh shows the runtime value for
                // the new type.
                overridableSourceValue = null;
                //if this is overridden to local, save the currently overridden value
                if (sourceType == 'L')
                {
                    try
                    {
                        EBValue value = control.getUnderlyingValue();
                        if (value != null)
                            overridableSourceValue = value.getRuntimeValue_forSourceType(overridableSourceType);
                    }
                    catch (PathNotFoundException pnfe)
                    {
                    }
                }

                setSourceType(sourceType);
                refresh();
            }
        }
    }

    private void refresh()
    {
        setIcon();
        try
        {
            EBValue value = control.getUnderlyingValue();

            // A null underlying value, or a missing path below, blanks the CSS control with an
            // empty string.
            if (value == null)
                control.getCSSControl().setPropertyValue("");
            else
            {
                // For example, after switching from 'T' to 'L' the value captured for 'T' is
                // shown, so the local value starts from what the user saw before.
                Object currentValue = (overridableSourceValue != null) ?
                        overridableSourceValue :
                        value.getRuntimeValue_forSourceType(overridableSourceType);

                control.getCSSControl().setPropertyValue((currentValue != null) ? currentValue.toString() : null);
            }
        }
        catch (PathNotFoundException e)
        {
            control.getCSSControl().setPropertyValue("");
        }
    }

    private char getUnderlyingSourceType()
    {
        try
        {
            EBValue value = control.getUnderlyingValue();
            if (value != null)
            {
                return value.getSourceType();
            }
        }
        catch (PathNotFoundException e)
        {
        }
        // Used only when no value is available: an overridable control defaults to 'T', otherwise
        // to 'L'.
        return overridable ? 'T' : 'L';
    }

    private void showOverrideMenuOptions(MouseEvent e)
    {
        if (overridable)
        {
            try
            {
                EBValue value = control.getUnderlyingValue();
                createOverridableMenu(e, value);
            }
            catch (PathNotFoundException e1)
            {
            }
        }
    }

    private void createOverridableMenu(MouseEvent e, EBValue value)
    {
        if (value != null)
        {
            OverrideOption[] options = EBValueUtil.getOverrideOptions(value, true);
            {
                JPopupMenu menu = new JPopupMenu();

                for (OverrideOption option : options)
                {
                    addMenuItem(menu, option);
                }

                // Shifts the menu left by its own width so it opens to the left of the pointer; a
                // click at x=10 with a 120-pixel menu shows it at x=-110.
                int x = e.getX() - (menu.getPreferredSize().width);
                menu.show(e.getComponent(), x, e.getY());
            }
        }
    }

    private void addMenuItem(JPopupMenu menu, OverrideOption option)
    {
        // Ticks the entry that matches the current source type, so the menu shows the active
        // choice.
        boolean selected = (overridableSourceType == option.getType());
        MenuItemAction action = new MenuItemAction(option);
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
        menuItem.setSelected(selected);
        menu.add(menuItem);
    }


    private class MenuItemAction extends AbstractAction
    {
        private OverrideOption option;

        private MenuItemAction(OverrideOption option)
        {
            this.option = option;
            putValue(Action.NAME, option.toString());
        }

        public void actionPerformed(ActionEvent e)
        {
            // Choosing the option that is already active does nothing; otherwise the change is
            // handed to the control and this helper's state is not changed here.
            if (overridableSourceType != option.getType())
                control.propertyOverridden(option.getType());
        }

        /**
         * Always enabled, whatever enabled flag AbstractAction holds.
         */
        public boolean isEnabled()
        {
            return true;
        }
    }


}
