/*
 * Holds a value's source-type character together with its local value.
 */
package com.evvalio.ufs.runtime.controls.properties;

public interface EBValueData<T>
{
    char getSourceType();

    T getLocalValue();

    void set(char mode, T newLocalValue);
}
