/*
 * Receives TableFieldValueChanged events that RuntimeField sends to listeners registered through
 * listenForChanges.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.TableFieldValueChanged;

/**
 * Listener interface.
 */
public interface RuntimeFieldChangedListener
{
    public void fieldChanged(TableFieldValueChanged valueChanged);
}
