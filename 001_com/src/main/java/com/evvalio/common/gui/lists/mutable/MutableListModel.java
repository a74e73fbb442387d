package com.evvalio.common.gui.lists.mutable;

import javax.swing.ListModel;

/**
 * List model whose entries can be replaced in place. Check isCellEditable for an index before
 * calling setValueAt on it.
 */
public interface MutableListModel extends ListModel {

    /**
     * Returns true if the specified element is editable.  The element at
     * the specified <code>index</code> can be set with subsequent calls
     * to {@link #setValueAt(Object,int) setValueAt}.
     */
    boolean isCellEditable(int index);

    /**
     * Sets the value associated with the specified element.
     */
    void setValueAt(Object newVal, int index);
}
