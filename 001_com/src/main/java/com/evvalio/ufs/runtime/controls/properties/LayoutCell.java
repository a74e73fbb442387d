package com.evvalio.ufs.runtime.controls.properties;

import java.io.Serializable;

/**
 * Nested property group for a single layout cell, looked up by layout id through
 * LayoutCellProperties.
 */
public interface LayoutCell extends ControlProperties, Serializable, Cloneable {

}
