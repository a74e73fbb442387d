/*
 * Edits one property of a control, identified by an enum, through the inherited property-edit
 * flow. The property is supplied either to the full constructor or, after the no-argument
 * constructor, through setProperty together with set. Both the control and the property must be
 * supplied before values are read or written. Reads wrap the stored attribute value as a
 * DesignerAttributeValue, and writes either reset the control from such a wrapper or set a plain
 * value.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

/**
 * Sets a property of a Control.
 * @see com.evvalio.common.gui.dockingFramework.SetPropertyEdit
 */
public class SetPropertyOfControlEdit extends SetPropertyEdit implements SetPropertyForEdit{

	private Control control;
    private Enum property;

    public SetPropertyOfControlEdit() {
	}

	public SetPropertyOfControlEdit(Object sourceView,AbstractEditor editor, Control control, Enum property, Object value) {
		this.control = control;
        this.property = property;
		super.set(sourceView,editor, value);
	}

    public void setProperty(Enum property) {
        this.property = property;
    }

	protected Enum getProperty() {
		return property;
	}

	protected Control getControl() {
		return control;
	}

	public void set(Object sourceView,AbstractEditor editor, Control control, Object value) {
		this.control = control;
		super.set(sourceView,editor, value);
	}


	protected Object getValue() {

		// A property with no stored attribute value reads as null rather than as an empty wrapper.
		AttributeValue propertyValue = control.getPropertyAsAttributeValue(property);

		if (propertyValue != null) {
			return ControlUtil.createDesignerAttributeValue(control, property, propertyValue);
		}
		else {
			return null;
		}
	}

	protected void setValue(Object value) {
		setValue(property,value);
	}

    protected void setValue(Enum property,Object value) {

        // A wrapper produced by getValue goes through resetProperty, so writing it back restores
        // the whole attribute value. Any other value, such as a plain string, goes through
        // setProperty for the given property.
        if (value instanceof DesignerAttributeValue) {
			control.resetProperty((DesignerAttributeValue) value);
		}
		else {
			control.setProperty(property, value);
		}
	}

	protected int getNotifyType() {
        return 20;
	}

	protected Object getHint() {
		return control;
	}

	@Override
	public String toString() {

		String controlID = control.getCtrl();
		return SetPropertyEdit.makePropertyEditDescription("Control", controlID, property.name());

	}


    /**
     * Looks the control up on the runtime page of the current page model. It returns null when the
     * editor's model is not a ComponentModel.
     */
    protected RuntimeControl getRuntimeControlDefaultValue() {

        if (editor.getModel() instanceof ComponentModel) {
             return ((ComponentModel)editor.getModel()).getCurrentPageModel().getRuntimePage().findRuntimeControl(control);
        }

        return null;
    }
}
