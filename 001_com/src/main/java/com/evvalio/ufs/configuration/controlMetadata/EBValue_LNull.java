/*
 * Shared read-only null value with source type 'L' for one value property, and the end point the
 * 'C' and 'T' placeholders lead to. Only its metadata, its source type and its null local value
 * are available. getControl, getPropertySetEBValue, getOriginalComponentValue and set all throw
 * UnsupportedOperationException.
 */
package com.evvalio.ufs.configuration.controlMetadata;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.AbstractEBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class EBValue_LNull<T> extends AbstractEBValue<T> implements EBValue<T> {
    private ValuePropertyMetadata metadata;
    public EBValue_LNull(ValuePropertyMetadata metadata) {
        this.metadata = metadata;
    }

    public ValuePropertyMetadata getMetadata() {
        return metadata;
    }

    public char getSourceType() {
        return 'L';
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
        throw new UnsupportedOperationException();
    }

    public void set(char sourceType, Object localValue) {
        throw new UnsupportedOperationException();
    }
}
