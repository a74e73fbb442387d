/*
 * Callback taking a cell, its position and whether its row is new.
 */
package com.evvalio.common.gui.lists.mutable;

public interface StartEditingListListener {
    void startEditing(Object cell, int pos, boolean newRow);
}
