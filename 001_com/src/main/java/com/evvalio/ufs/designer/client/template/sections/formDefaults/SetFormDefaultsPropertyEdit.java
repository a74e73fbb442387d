package com.evvalio.ufs.designer.client.template.sections.formDefaults;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyForEdit;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

public abstract class SetFormDefaultsPropertyEdit extends SetPropertyEdit implements SetPropertyForEdit {
    
    protected abstract Object getValue(FormDefaults property);
    protected abstract void setValue(FormDefaults property, Object newValue);

    
    protected FormDefaults formDefaults;
    protected Enum property;
    
    public SetFormDefaultsPropertyEdit() {
    }

    public void set(Object sourceView, AbstractEditor editor, FormDefaults formDefaults, Object newValue)
    {
    	this.formDefaults = formDefaults;
        super.set(sourceView, editor, newValue);
    }

    @Override
    protected Object getHint() {
        return formDefaults;
    }

    public void setProperty(Enum property) {
        this.property = property;
    }

    @Override
    protected int getNotifyType() {
        return 20;
    }

    @Override
    protected Object getValue() {
        return getValue(formDefaults);
    }
    
    @Override
    protected void setValue(Object newValue) {
        setValue(formDefaults, newValue);
    }

    public static void setDefaultableValue(Object newValue, FormDefaults formDefaults, Enum property)
    {
        final AttributeValue attrValue = formDefaults.getProperty(property);
        if (newValue instanceof DesignerAttributeValue)
        {
            ((DesignerAttributeValue)newValue).resetAttributeValue();
        }
        else if (newValue instanceof AttributeValue)
        {
            attrValue.setValue(((AttributeValue)newValue).getValue());            
        }
        else
        {
            attrValue.setValue(newValue);
        }
    }

    public static DesignerAttributeValue getDefaultableValue(FormDefaults formDefaults, Enum property)
    {
        final Object defaultValue = null;
        final AttributeValue attrValue = formDefaults.getProperty(property);
        return new DesignerAttributeValue(attrValue, defaultValue);
    }

    public static DesignerAttributeValue findDesignerAttributeFormValueProperty(Form form, ComponentModel cModel, String formProperty, Enum property)
    {
        Object defaultValue = null;
        PresentationTemplate pt = cModel.getPresentationTemplate();
        if (pt != null)
        {
            FormDefaults defaults = pt.getFormDefaults();
            AttributeValue defaultAttr = defaults.getProperty(property);
            defaultValue = defaultAttr.getValue();
        }
        
        AttributeValue defaultable = form.getAttributeValueProperty(formProperty, FormDefaults.getControlSettings(property));
        return new DesignerAttributeValue(defaultable, defaultValue);
    }

    
    public static class SetPropertyOfFormDefaultsEdit extends SetFormDefaultsPropertyEdit
    {
        @Override
        protected Object getValue(FormDefaults property)
        {
            return getDefaultableValue(property, this.property);
        }

        @Override
        protected void setValue(FormDefaults property, Object newValue)
        {
            setDefaultableValue(newValue, property, this.property);
        }

        @Override
        public String toString() {
            return new StringBuffer().append("Property ").append("Form Defaults").append(".").append(property.name()).append(" changed").toString();
        }
    }
    
}
