package com.evvalio.ufs.kernel;

/**
 * An element bound to a form field, e.g. a print element showing the field's value. It is told
 * when its field is replaced on redeployment or removed from the form.
 */
public interface FieldUser {

    public void setField(FormFieldI field);

    public void notifyFieldRemoved();
}
