/*
 * Single-method callback interface: optionsChanged takes no arguments and returns nothing.
 */
package com.evvalio.ufs.designer.client.dbResource;

/**
 * OptionPanelChangedListener
 */
public interface OptionPanelChangedListener {
    void optionsChanged();
}
