/*
 * Supplies control property values for a runtime control by reading the underlying Control.
 * initAll must run before getNestedValue, because it builds one nested ControlProperties for each
 * nested property metadata entry. getEBValue returns metadata-supplied null values for three kinds
 * of null property before it defers to the base lookup.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.configuration.controlMetadata.ControlMetadata;
import com.evvalio.ufs.configuration.controlMetadata.NestedPropertyMetadata;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlPropertiesSource_impl;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * A control property source that works off its reference control.
 *
 */
public class ControlPropertiesSource_runtimeImpl extends ControlPropertiesSource_impl {

	private ControlProperties[] nested;
	
	public ControlPropertiesSource_runtimeImpl(RuntimeControl rtControl) {
		super(rtControl.getControl());
	}

	public void initAll(){
		Control control = getControl();
		ControlMetadata metadata = control.getControlMetadata();
		NestedPropertyMetadata[] metas = metadata.getNestedPropertiesMetadata();
		nested = new ControlProperties[metas.length];
		// The loop index is passed as a short and records the entry's position in the nested
		// array.
		for (short i=0; i < metas.length; i++){
			nested[i] = ControlUtil.newControlProperties(metas[i].getNestObjectType().getName(), this, i);
		}
	}
	
	@Override
	public ControlProperties getNestedValue(short nestedIndex, short nestedOffsetIndex){
		// The slot is the sum of both indices plus one; for example, nestedIndex 2 with offset 0
		// reads nested[3], so that sum plus one must stay below the metadata count.
		return nested[nestedIndex + nestedOffsetIndex + 1];
	}
	
	@Override
	public EBValue getEBValue(short index){
		Control control = getControl();
		// The checks run in a fixed order: local null first, then T properties whose property set
		// is missing or locally null, then C properties whose component originals are missing or
		// locally null.
		if (control.isControlPropertyLNull(index)){
			return getControl().getControlMetadata().getPropertiesMetadata()[index].getLNullEBValue();
		}
		if (control.isControlPropertyT(index) && (control.getPropertySet() == null || control.getPropertySet().isControlPropertyLNull(index))){
			return getControl().getControlMetadata().getPropertiesMetadata()[index].getTNullEBValue();
		}
		if (control.isControlPropertyC(index) && (control.getComponentOriginals() == null || control.getComponentOriginals().isControlPropertyLNull(index))){
			return getControl().getControlMetadata().getPropertiesMetadata()[index].getCNullEBValue();
		}

		// Reached only when none of the three null cases applies.
		return super.getEBValue(index);
	}
	
	
}
