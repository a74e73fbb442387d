/*
 * Reads the system configuration once for the class. It then clones a field control made for a new
 * page of a new form, with a map holding the field's id. It checks that the source control still
 * has no override for its field class property.
 */
package com.evvalio.ufs.runtime.controls;

import static org.junit.Assert.assertNull;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cloning a control into a component leaves the control it was cloned from as it was.
 */
public class ControlTest
{
	/**
	 * Runs once, before any test of the class creates a control.
	 */
	@BeforeClass
	public static void readSystemConfiguration() throws Exception
	{
		SystemConfigInstance.init();
	}

	@Test
	public void componentCloneLeavesTheSourceWithoutOverrides()
	{
		Form form = new Form("ORDER_FORM", "ORDERS");
		Page page = new Page(form, true);
		FieldControl field = Control.newInstance(FieldControl.class, page);
		HashMap<Integer, Integer> fieldIds = new HashMap<Integer, Integer>();
		// The map handed to clone holds a single entry: the source field's id paired with 2.
		fieldIds.put(field.getFieldId(), 2);
		field.clone(null, null, fieldIds, "P_", page);
		assertNull(field.getOverrideValue(BaseFieldControl.Properties.fieldClass));
	}
}
