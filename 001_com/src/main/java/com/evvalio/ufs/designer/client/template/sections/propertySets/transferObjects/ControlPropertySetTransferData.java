/*
 * Captures a control property set as a detached snapshot and later recreates it inside a target
 * template. The constructor records the id, the type and a clone of the control. Each insert
 * clones that snapshot again, binds the clone to the target template and registers it under an id
 * that the template makes unique.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects;

import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;
import com.evvalio.ufs.runtime.controls.Control;

public class ControlPropertySetTransferData implements PropertySetTransferData
{
	private String propertyName;
	private String type;
	private Control control;

	public ControlPropertySetTransferData(ControlPropertySet propertySet)
	{
		propertyName = propertySet.getPropertySetId();
		type = propertySet.getType();
		// The snapshot keeps the source set's control context until insertion binds a fresh clone
		// to the target template.
		control = propertySet.getControlPropertySet().cloneControl(false);
		control.setControlContext(propertySet.getControlPropertySet().getControlContext());
	}

	public PropertySet insertPropertySet(PresentationTemplate template)
	{
		synchronized(this)
		{
			ControlPropertySet newPropertySet = createPropertySet(template);
			template.addControlPropertySet(newPropertySet);
			return newPropertySet;
		}
	}

	private ControlPropertySet createPropertySet(PresentationTemplate template)
	{
		Control clone = control.cloneControl(false);
		clone.setControlContext(template);
		return new ControlPropertySet(template, template.createUniquePropertySetId(type, propertyName), clone);
	}
}
