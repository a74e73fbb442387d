package com.evvalio.common.gui.dockingFramework;

import javax.swing.Icon;

/**
 * OverridableEditRow is implemented by rows on an EditPropertiesView that can have their value overridden
 * from some source.
 */

public interface OverridableEditRow
{
    public Icon getOverrideIcon();
    public String getTooltipText();
    public boolean isEnabled();
    /**
     * Reported separately from isEnabled, so each row answers both questions independently.
     */
    public boolean canOverrideValue();
}
