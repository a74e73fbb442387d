/*
 * Container control whose layout is chosen by a layout-type property holding a layout id, which is
 * looked up among the container's nested layout properties. setLayoutType writes a layout class's
 * configured id into that property as a local value. createDefaultProperties seeds a default
 * control's field, vertical-box and horizontal-box layouts and its message styles.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.Layout;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;
import com.evvalio.ufs.runtime.layouts.horizontalBox.HorizontalBoxLayout;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;

public class ContainerControl extends Control {
       @Override
    public ContainerProperties getControlProperties() {
        // Narrows the inherited properties to ContainerProperties; if a control's properties were
        // of another type this cast would throw ClassCastException.
        return (ContainerProperties) super.getControlProperties();
    }

    public Layout getLayout() {
        // The stored layout id, read as the value for all users, is the key passed to getLayout on
        // the nested layout properties.
        String layoutId = getControlProperties().getLayoutType().getRuntimeValueForAllUsers();
        return getControlProperties().getLayoutProperties().getLayout(layoutId);
    }

    public void setLayoutType(Class layoutClass) {
        // A null class stores a null local value, clearing the layout type instead of looking up a
        // layout config.
        String typeId = layoutClass == null ? null : Layout.getConfig(layoutClass).getId();
        EBValueUtil.setToLocalValue(getControlProperties().getLayoutType(), typeId);
    }

    public void adjustContentsHeight(String newHeight) {}

    public void adjustWidth(String newWidth) {}

       @Override
    protected void createDefaultProperties(Control defaultControl) {
        // Base defaults are set first so the layout-specific values below are applied on top of
        // them.
        super.createDefaultProperties(defaultControl);

        // Each layout is fetched by a fixed id and cast to its concrete class, so "FIELD",
        // "VERTICAL_BOX" and "HORIZONTAL_BOX" must map to these layout types or the cast fails.
        FieldLayout field =
            (FieldLayout) ((ContainerControl) defaultControl).getControlProperties().getLayoutProperties().getLayout("FIELD");
        EBValueUtil.setToLocalValue(field.getLabelVAlign(), "Top");
        EBValueUtil.setToLocalValue(field.getEditorVAlign(), "Top");
        EBValueUtil.setToLocalValue(field.getInfoVAlign(), "Top");
        // The label, editor and info widths add up to the full row: 20% + 70% + 10% = 100%.
        EBValueUtil.setToLocalValue(field.getLabelWidth(), "20%");
        EBValueUtil.setToLocalValue(field.getEditorWidth(), "70%");
        EBValueUtil.setToLocalValue(field.getInfoWidth(), "10%");
        EBValueUtil.setToLocalValue(field.getCellPadding(), "2px");


        VerticalBoxLayout verticalBox =
            (VerticalBoxLayout) ((ContainerControl) defaultControl).getControlProperties().getLayoutProperties().getLayout("VERTICAL_BOX");
        EBValueUtil.setToLocalValue(verticalBox.getCellHAlign(), "Left");
        EBValueUtil.setToLocalValue(verticalBox.getHAlign(), "Fill");

        HorizontalBoxLayout hozBox =
            (HorizontalBoxLayout) ((ContainerControl) defaultControl).getControlProperties().getLayoutProperties().getLayout("HORIZONTAL_BOX");
        EBValueUtil.setToLocalValue(hozBox.getCellVAlign(), "Top");
        EBValueUtil.setToLocalValue(hozBox.getVAlign(), "Fill");

        // The cast holds because ContainerProperties extends MessageProperties.
        ControlUtil.configureDefaultMessageStyles((MessageProperties) defaultControl.getControlProperties());
    }




}
