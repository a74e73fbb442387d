package com.evvalio.ufs.bindings;

/**
 * Holds a binding to a field.
 */
public interface FieldBinding extends Binding {
    /**
     * Values here are in binding form; BindingResource converts them to and from Ebase types.
     */
    Object getValue() throws ValueException;

    void setValue(Object value) throws ValueException;
}
