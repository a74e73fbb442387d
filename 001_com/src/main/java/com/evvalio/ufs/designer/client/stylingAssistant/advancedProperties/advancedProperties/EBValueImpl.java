/*
 * Backs a property with one EBValue of the underlying control, which it remembers only by its
 * property index. Every read, edit and override therefore fetches the current EBValue again
 * through the control's properties source. It shows the runtime value for all users and builds a
 * ControlPropertyEdit that carries a copy of that value at its metadata path. It also offers a
 * popup of override options, ticking the one that matches the value's current source type.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.overrideActions.OverrideAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public abstract class EBValueImpl extends AdvancedPropertyImpl implements OverridableAdvancedProperty
{
    /**
     * Taken from the EBValue passed to the constructor; that object itself is not kept, so lookups
     * use this index against the control's current properties source.
     */
    private short ebvalueIndex;

    protected EBValueImpl(AssistantModel model, AssistantControl control, String propertyName, String propertyToolTip, EBValue ebvalue)
    {
        super(model, control, propertyName, propertyToolTip);
        this.ebvalueIndex = ebvalue.getPropertyIndex();
    }

    public Object getLabelValue()
    {
        return getUnderlyingEBValue().getRuntimeValueForAllUsers();
    }

    public Edit createEdit(AbstractEditor editor, Object srcView, Control control)
    {
        EBValue v = getUnderlyingEBValue();
        String path = v.getMetadata().getPath();
        // The edit receives the result of EBValueDataImpl.copy rather than the live EBValue
        // itself.
        EBValueData newValue = EBValueDataImpl.copy(getUnderlyingEBValue());
        return new ControlPropertyEdit(srcView, editor, control, path, newValue);
    }

    /**
     * Delegates to EBValueUtil to store newValue as a local value on the freshly fetched EBValue.
     */
    public void changeProperty(Object newValue)
    {
        EBValueUtil.setToLocalValue(getUnderlyingEBValue(), newValue);
    }

    protected EBValue getUnderlyingEBValue()
    {
        return getUnderlyingControl().getControlProperties().getControlPropertiesSource().getEBValue(ebvalueIndex);
    }

    public boolean isLocalValue()
    {
        EBValue value = getUnderlyingEBValue();
        return EBValueUtil.isLocalValue(value);
    }

    public JPopupMenu createOverridePopupMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row)
    {
        EBValue value = getUnderlyingEBValue();
        OverrideOption[] overrideOptions = EBValueUtil.getOverrideOptions(value, true);
        
        JPopupMenu menu = new JPopupMenu();
        // Adds one checkbox item per override option, each wired to an OverrideAction for the
        // given table row.
        for(OverrideOption option : overrideOptions) {
            addMenuItem(menu, table, row, option);
        }
        
        return menu;
    }

    private void addMenuItem(JPopupMenu menu, AdvancedPropertiesTable table, int row, OverrideOption option) {
        // Re-reads the source type through getOverrideValue for every item it adds.
        boolean selected = (getOverrideValue() == option.getType());
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(new OverrideAction(table, row, this, option));
        menuItem.setSelected(selected);
        menu.add(menuItem);
    }

    public char getOverrideValue()
    {
        EBValue value = getUnderlyingEBValue();
        return value.getSourceType();
    }

    public void setOverrideValue(char type)
    {
        EBValue value = getUnderlyingEBValue();
        // Only the source type is chosen here; null is passed as the value argument.
        value.set(type, null);
    }
}
