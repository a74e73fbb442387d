package com.evvalio.ufs.runtime.controls.ertc;

import com.evvalio.ufs.configuration.controlMetadata.NestedPropertyMetadata;
import com.evvalio.ufs.configuration.controlMetadata.ValuePropertyMetadata;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * 
 * Interface to be implemented by classes being called from Introspection. 
 * This differs from EBValueVisitor by also being told where nested properties start and end.   
 */
public interface EBValueVisitor2 {
	
	/**
	 * Called for for each NestedPropertyMetadata
	 * @param prop 
	 * @param control 
	 */
	void startVisitNested(NestedPropertyMetadata prop, Control control);
	/**
	 * Called after all children of a nested property have been visited. It is never called for the
	 * root.
	 */
	void endVisitNested(NestedPropertyMetadata prop, Control control);
	
	/**
	 * Called once for each value property. There is no return value, so the walk cannot stop
	 * early.
	 */
	void visit(ValuePropertyMetadata prop, Control obj);
}
