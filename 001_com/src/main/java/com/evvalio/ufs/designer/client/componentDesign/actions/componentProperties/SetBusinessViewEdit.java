/*
 * Edits a component's business view id as a String through the two component accessors of
 * SetComponentPropertyEdit, and gives its own "change business view" description.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties;

import com.evvalio.ufs.kernel.StandaloneUFSComponent;

public class SetBusinessViewEdit extends SetComponentPropertyEdit{
	protected Object getValue(StandaloneUFSComponent component) {
		return component.getBusinessViewId();
	}
	
	protected void setValue(StandaloneUFSComponent component, Object value) {
		component.setBusinessViewId((String)value);
	}

	
	public String toString() {
		return "change business view";
	}
}
