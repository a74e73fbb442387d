package com.evvalio.ufs.designer.client.drawing.framework;

/**
 * Implement me to permit accessing the
 * same selection instance across multiple
 * UFS elements.
 */
public interface TransferFocusOwner {
	/**
	 * Reports whether this owner's selection holds no elements.
	 */
	public boolean isSelectionEmpty();
}
