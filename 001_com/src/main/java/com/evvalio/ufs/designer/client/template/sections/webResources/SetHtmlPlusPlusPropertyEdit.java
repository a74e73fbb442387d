/*
 * Property edit that reads and writes one defaultable property of the form defaults held by a
 * WebResources object. setProperty must be called before use so the edit knows which property to
 * access. Both reads and writes go through the defaultable-value helpers of
 * SetFormDefaultsPropertyEdit.
 */
package com.evvalio.ufs.designer.client.template.sections.webResources;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyForEdit;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.SetFormDefaultsPropertyEdit;

public class SetHtmlPlusPlusPropertyEdit extends SetPropertyEdit implements SetPropertyForEdit
{
	protected WebResources resources;
	protected Enum property;

	public void set(
		Object sourceView,
		AbstractEditor editor,
		WebResources defaults,
		Object value)
	{
		// getHint, getValue and setValue all read this field.
		resources = defaults;
		super.set(sourceView, editor, value);
	}

	/**
	 * The WebResources object is passed as the change hint.
	 */
	protected Object getHint()
	{
		return resources;
	}

	public void setProperty(Enum property)
	{
		this.property = property;
	}

	protected int getNotifyType()
	{
		return 20;
	}

	protected Object getValue()
	{
		return getValue(resources);
	}

	protected void setValue(Object value)
	{
		setValue(resources, value);
	}

	private Object getValue(WebResources resources)
	{
		return SetFormDefaultsPropertyEdit.getDefaultableValue(
			resources.getDefaults(),
			property);
	}

	private void setValue(WebResources resources, Object value)
	{
		SetFormDefaultsPropertyEdit.setDefaultableValue(
			value,
			resources.getDefaults(),
			property);
	}

	public String toString()
	{
		return new StringBuffer().append("Property Html++ changed").toString();
	}
}
