/*
 * Shared read-only null value with source type 'T' for one value property. Its local value is
 * null, and its property-set value is the property's 'L' null placeholder. Asking for a control or
 * an original component value, or calling set, throws UnsupportedOperationException.
 */
package com.evvalio.ufs.configuration.controlMetadata;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.AbstractEBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class EBValue_TNull<T> extends AbstractEBValue<T> implements EBValue<T> {
    private ValuePropertyMetadata metadata;
    public EBValue_TNull(ValuePropertyMetadata metadata) {
        this.metadata = metadata;
    }

    public ValuePropertyMetadata getMetadata() {
        return metadata;
    }

    public char getSourceType() {
        return 'T';
    }

    public T getLocalValue() {
        return null;
    }

    public Control getControl() {
        throw new UnsupportedOperationException();
    }

    public EBValue getPropertySetEBValue() {
        return metadata.getLNullEBValue();
    }

    public EBValue getOriginalComponentValue() {
        throw new UnsupportedOperationException();
    }

    public void set(char sourceType, Object localValue) {
        throw new UnsupportedOperationException();
    }
}
