/*
 * Answers from a map of substituted objects first and falls back to the wrapped fetcher for any
 * entity without an override.
 */
package com.evvalio.ufs.utility.entityStore;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.util.HashMap;

public class OverrideFetcher implements EntityFetcher{
		
		private EntityFetcher fetcher;
		public HashMap<Entity, Object>overrides = new HashMap<Entity, Object>();

		public OverrideFetcher(EntityFetcher fetcher) {
			this.fetcher = fetcher;
		}

		public Object fetchEntity(Entity entity)	throws FetchException {
			Object obj = overrides.get(entity);
			// A null override counts as absent, so mapping an entity to null cannot hide the
			// wrapped result.
			if (obj != null ) {
				return obj;
			} else {
				return fetcher.fetchEntity(entity);
			}
		}
		
		public void overrideEntity (Entity entity, Object object) {
			overrides.put(entity, object);
		}
	}
