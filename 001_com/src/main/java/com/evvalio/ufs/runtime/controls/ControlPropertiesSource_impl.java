package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.configuration.controlMetadata.NestedPropertyMetadata;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueImpl;

import java.io.Serializable;

/**
 * Each property request builds a new EBValueImpl bound to the control. Nothing is cached.
 */
public class ControlPropertiesSource_impl implements ControlPropertiesSource, Serializable {
    private Control control;

    public ControlPropertiesSource_impl(Control control) {
        this.control = control;
    }

    public Control getControl() {
        return control;
    }

    public EBValue getEBValue(short index) {
        return new EBValueImpl(index,control);
    }

    public EBValue getEBValue(short nestedIndex, short propertyIndex) {
        // The group-relative index becomes an absolute one. For example, a group offset of 40 plus
        // property 4 gives property index 44.
        NestedPropertyMetadata metadata = control.getControlMetadata().getNestedPropertiesMetadata()[nestedIndex];
        short propIndex = (short) (metadata.getPropertyIndexOffset() + propertyIndex);
        return getEBValue(propIndex);
    }

    /**
     * Creates the nested control properties found at the given offset from the containing nested index.
     *
     * @param nestedIndex the nested index of the containing properties
     * @param nestedOffsetIndex the offset of the nested properties within the containing properties
     * @return the nested control properties
     */
    public ControlProperties getNestedValue(short nestedIndex,short nestedOffsetIndex) {

        //-- the nested entries follow their container's own entry, hence the extra 1

        nestedIndex+=(nestedOffsetIndex+1);

        // For example, a container at nested entry 10 with offset 0 gives entry 11, and with
        // offset 3 gives entry 14.
        NestedPropertyMetadata metadata = control.getControlMetadata().getNestedPropertiesMetadata()[nestedIndex];
         // The new properties object keeps the absolute entry, so its own getters resolve against
         // it.
         return ControlUtil.newControlProperties(metadata.getNestObjectType().getName(),this,nestedIndex);
    }

}
