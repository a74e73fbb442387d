package com.evvalio.ufs.runtime.controls.ertc;

import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * 
 *  
 *  Interface to be implemented by classes being called from Introspection. 
 */
public interface EBValueVisitor {
	/**
	 * Called for for each value in a properties class 
	 * @param value
	 * @return  false means stop Introspection. 
	 */
	boolean visit( EBValue value);
}
