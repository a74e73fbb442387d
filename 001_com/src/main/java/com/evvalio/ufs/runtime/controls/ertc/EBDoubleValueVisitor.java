/*
 * Receives the matching property values of two same-type controls; returning false stops the walk.
 */
package com.evvalio.ufs.runtime.controls.ertc;

import com.evvalio.ufs.runtime.controls.properties.EBValue;

public interface EBDoubleValueVisitor  {
	
	public boolean visit( EBValue valueOne, EBValue valueTwo);
	
}
