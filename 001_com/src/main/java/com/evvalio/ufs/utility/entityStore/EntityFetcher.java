/*
 * Loads the object for an Entity; cache and override fetchers wrap another.
 */
package com.evvalio.ufs.utility.entityStore;

import com.evvalio.ufs.designer.server.entities.Entity;

public interface EntityFetcher {

	Object fetchEntity(Entity entity) throws FetchException;

}
