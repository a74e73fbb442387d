/*
 * Abstract base that holds the model, the wrapped assistant control, and the property's name and
 * tool tip, all set once at construction. Subclasses reach the runtime control through
 * getUnderlyingControl and supply value access, edits and cell editing.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.runtime.controls.Control;

public abstract class AdvancedPropertyImpl implements AdvancedProperty
{
    private AssistantModel model;
    private String propertyName;
    private String propertyToolTip;
    private AssistantControl control;

    protected AdvancedPropertyImpl(AssistantModel model,
                                   AssistantControl control,
                                   String propertyName,
                                   String propertyToolTip)
    {
        this.control = control;
        this.propertyName = propertyName;
        this.propertyToolTip = propertyToolTip;
        this.model = model;
    }

    public AssistantControl getControl()
    {
        return this.control;
    }

    /**
     * Resolves the runtime control through the assistant control on every call instead of storing
     * it, so callers see whatever that control returns now.
     */
    protected Control getUnderlyingControl()
    {
        return this.control.getControl();
    }

    public String getPropertyName()
    {
        return this.propertyName;
    }

    public String getPropertyToolTip()
    {
        return propertyToolTip;
    }

    protected AssistantModel getModel()
    {
        return this.model;
    }

    /**
     * Builds a label such as "btn1 - Font" from the underlying control's id followed by the
     * property name.
     */
    public String controlDashPropertyString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getUnderlyingControl().getId()).append(" - ").append(getPropertyName());
        return sb.toString();
    }
}
