/*
 * Backs a property with an enum key on the underlying control. It reads the value through
 * ControlUtil.createDesignerAttributeValue and writes it through the control's AttributeValue for
 * that key. A null enum makes the shown value null and makes changeProperty do nothing. createEdit
 * pairs the original control's attribute value with the current value and source type in a
 * SetAdvancedPropertyEdit.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.SetAdvancedPropertyEdit;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

public abstract class EnumPropertyImpl extends AdvancedPropertyImpl
{
    private Enum property;

    protected EnumPropertyImpl(AssistantModel model, AssistantControl control, Enum property, String propertyName, String propertyToolTip)
    {
        super(model, control, propertyName, propertyToolTip);
        this.property = property;
    }

    protected Enum getProperty() {
        return property;
    }
    
    /**
     * Returns null when property is null; otherwise it builds a new DesignerAttributeValue from
     * the underlying control on each call.
     */
    protected DesignerAttributeValue getPropertyValue(Enum property)
    {
        if(property != null)
        {
            return ControlUtil.createDesignerAttributeValue(getUnderlyingControl(), property);
        }

        return null;
    }

    public Object getLabelValue()
    {
        DesignerAttributeValue propertyValue = getPropertyValue(getProperty());
        return (propertyValue != null ? propertyValue.getValue() : null);
    }

    /**
     * Creates a SetAdvancedPropertyEdit that the Editor can process
     */
    public Edit createEdit(AbstractEditor editor, Object srcView, Control control)
    {
        // Stays null unless the control, the enum and the editor are all non-null.
        DesignerAttributeValue originalProperty = createOriginalAttributeValue(control, property, editor);

        DesignerAttributeValue propertyValue = getPropertyValue(getProperty());
        Object value = (propertyValue != null ? propertyValue.getValue() : null);
        // Falls back to source type 'T' when there is no attribute value, as happens with a null
        // enum.
        char newClassSource = propertyValue != null ? propertyValue.getSourceType() : 'T';

        return new SetAdvancedPropertyEdit(srcView, editor, control, originalProperty, newClassSource, value,"");
    }

    private DesignerAttributeValue createOriginalAttributeValue(Control original, Enum property, AbstractEditor editor)
    {
        if ((original != null) && property != null && editor != null)
        {
            return ControlUtil.createDesignerAttributeValue(original, property);
        }

        return null;
    }

    public void changeProperty(Object newValue)
    {
        if(property != null)
        {
            AttributeValue value = getUnderlyingControl().getPropertyAsAttributeValue(property);
            Object currentValue = value.getValue();

            // Null-safe inequality test, so a write happens only on a real change: null to "red"
            // writes, "red" to "red" does not, and because equals is used, "Red" over "red" does
            // write.
            if((currentValue == null ? newValue != null : !currentValue.equals(newValue)))
            {
                value.setLocalValue(newValue);
            }
        }
    }
}
