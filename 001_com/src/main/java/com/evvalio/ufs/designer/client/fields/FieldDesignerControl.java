/*
 * Picks the design-view tree icon for a field from three display flags read from its runtime
 * properties: label text, editor and info text. Each combination with at least one flag set maps
 * to its own icon path constant, and when all three are off the superclass icon is used instead.
 */
package com.evvalio.ufs.designer.client.fields;

import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;

/**
 * The design view control for fields.
 */
public class FieldDesignerControl extends DesignerControl
{
    private static final String LABEL_ICON = "images/ctrls/labelctrl.png";
    private static final String INFO_ICON = "images/ctrls/infoctrl.png";
    private static final String EDIT_ICON = "images/ctrls/editctrl.png";
    private static final String EDIT_AND_INFO_ICON = "images/ctrls/editinfoctrl.png";
    private static final String LABEL_AND_EDIT_ICON = "images/ctrls/labeleditctrl.png";
    private static final String LABEL_EDIT_AND_INFO_ICON = "images/ctrls/labeleditinfoctrl.png";
    private static final String LABEL_AND_INFO_ICON = "images/ctrls/labelinfoctrl.png";

    /**
     * Constructs a FieldDesignerControl.
     * 
     * @param designerControls
     *            The designerControls object.
     * @param control
     *            The runtime control.
     */
    public FieldDesignerControl(DesignerControls designerControls, Control control)
    {
        super(designerControls, control);
    }

    public String getTreeIconPath()
    {
        // The cast assumes the runtime control's properties are FieldProperties; any other type
        // throws ClassCastException here.
        FieldProperties props = (FieldProperties) getRuntimeControl().getControlProperties();

        //
        // Allow for the property-dependent variations in the path to the tree
        // icon...
        //
        boolean displayLabel = props.getDisplayLabelText().getRuntimeValueForAllUsers()
                .booleanValue();
        // Each flag is unboxed with booleanValue, so a null runtime value for any of the three
        // would throw NullPointerException.
        boolean displayEditor = props.getDisplayEditor().getRuntimeValueForAllUsers()
                .booleanValue();
        boolean displayInfo = props.getDisplayInfoText().getRuntimeValueForAllUsers()
                .booleanValue();

        // The seven branches cover every combination except all three false; for example, label
        // on, editor off and info on falls through to the seventh test and returns
        // LABEL_AND_INFO_ICON.
        if (displayLabel && !displayEditor && !displayInfo)
        {
            return LABEL_ICON;
        }
        else if (!displayLabel && displayEditor && !displayInfo)
        {
            return EDIT_ICON;
        }
        else if (!displayLabel && !displayEditor && displayInfo)
        {
            return INFO_ICON;
        }
        else if (!displayLabel && displayEditor && displayInfo)
        {
            return EDIT_AND_INFO_ICON;
        }
        else if (displayLabel && displayEditor && !displayInfo)
        {
            return LABEL_AND_EDIT_ICON;
        }
        else if (displayLabel && displayEditor && displayInfo)
        {
            return LABEL_EDIT_AND_INFO_ICON;
        }
        else if (displayLabel && !displayEditor && displayInfo)
        {
            return LABEL_AND_INFO_ICON;
        }
        else
        {
            // Reached only when label, editor and info text are all hidden.
            return super.getTreeIconPath();
        }
    }
}
