/*
 * Notified by EntityCache after the given entity's cached value is cleared.
 */
package com.evvalio.ufs.utility.entityStore;

import com.evvalio.ufs.designer.server.entities.Entity;

public interface EntityChangedListener
{
	public void entityChanged(Entity entity);
}
