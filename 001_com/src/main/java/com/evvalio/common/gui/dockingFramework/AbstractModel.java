package com.evvalio.common.gui.dockingFramework;

/**
 *
 * AbstractModel
 *
 * This defines the minimum required settings for a Model. Each panel
 *	should define a model with the actual data that is required
 *
 */
public interface AbstractModel {
}
