/*
 * Stores a source type and a local value in plain fields, with helpers that copy one and build a
 * local value through EBValueUtil.
 */
package com.evvalio.ufs.runtime.controls.properties;

import java.io.Serializable;

public class EBValueDataImpl<T> implements EBValueData<T>, Serializable, Cloneable
{
    protected char sourceType;
    protected T localValue;

    /**
     * Leaves both fields at their Java defaults until set is called.
     */
    public EBValueDataImpl()
    {
    }

    public EBValueDataImpl(char sourceType, T localValue)
    {
        this.sourceType = sourceType;
        this.localValue = localValue;
    }

    /**
     * Copies the two fields into a new object; the local value object itself is shared, not
     * cloned.
     */
    public static EBValueDataImpl copy(EBValueData evc)
    {
        return new EBValueDataImpl(evc.getSourceType(), evc.getLocalValue());
    }

    public static <T> EBValueData makeLocalValue(T localValue)
    {
        EBValueData<T> data = new EBValueDataImpl<T>();
        EBValueUtil.setToLocalValue(data, localValue);
        return data;
    }

    public void set(char sourceType, T localValue)
    {
        this.sourceType = sourceType;
        this.localValue = localValue;
    }

    public char getSourceType()
    {
        return sourceType;
    }

    public T getLocalValue()
    {
        return localValue;
    }

    /**
     * Equal only to objects of exactly this class, and those are compared by
     * EBValueUtil.isEquivalent.
     */
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return EBValueUtil.isEquivalent(this, (EBValueData)o);
    }
}
