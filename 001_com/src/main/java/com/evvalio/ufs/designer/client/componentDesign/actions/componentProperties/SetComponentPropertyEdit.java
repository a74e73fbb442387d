/*
 * Base class for the component property edits. It captures the edited component from the editor's
 * model when set is called, and routes the no-argument getValue, setValue and getHint to that
 * component. Subclasses implement only the two accessors that take a component.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

public abstract class SetComponentPropertyEdit extends SetPropertyEdit {
	
	private StandaloneUFSComponent component;

	protected abstract Object getValue(StandaloneUFSComponent component);
	
	protected abstract void setValue(StandaloneUFSComponent component, Object value);

	public void set(Object sourceView, AbstractEditor editor, Object value) {
		// Runs before super.set so that the accessors below see this editor's component, since
		// until the first set call the field is null. The model must be an
		// AbstractUFSComponentModel, or the cast throws ClassCastException.
		component = ((AbstractUFSComponentModel)editor.getModel()).getComponent();
		
		super.set(sourceView, editor, value);
	}
	
	/**
	 * Default notify type; many of the edits in SetComponentPropertiesEdit override it.
	 */
	protected int getNotifyType(){
		return 22;
	}
	
	protected Object getValue(){
		return getValue(component);
	}
	
	protected void setValue(Object value){
		setValue(component, value);
	}
	
	protected Object getHint() {
		return component;
	}

	public String toString() {
		if (component instanceof Form)
			return "change form properties";
		else
			return "change component properties";
	}

}
