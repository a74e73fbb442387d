/*
 * Shared read-only null value with source type 'C' for one value property. Its local value is
 * null, and its original component value is the property's 'L' null placeholder. Asking for a
 * control or a property-set value, or calling set, throws UnsupportedOperationException.
 */
package com.evvalio.ufs.configuration.controlMetadata;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.AbstractEBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class EBValue_CNull<T> extends AbstractEBValue<T> implements EBValue<T> {
    private ValuePropertyMetadata metadata;
    public EBValue_CNull(ValuePropertyMetadata metadata) {
        this.metadata = metadata;
    }

    public ValuePropertyMetadata getMetadata() {
        return metadata;
    }

    public char getSourceType() {
        return 'C';
    }

    public T getLocalValue() {
        return null;
    }

    public Control getControl() {
        throw new UnsupportedOperationException();
    }

    public EBValue getPropertySetEBValue() {
        throw new UnsupportedOperationException();
    }

    public EBValue getOriginalComponentValue() {
        return metadata.getLNullEBValue();
    }

    public void set(char sourceType, Object localValue) {
        throw new UnsupportedOperationException();
    }
}
