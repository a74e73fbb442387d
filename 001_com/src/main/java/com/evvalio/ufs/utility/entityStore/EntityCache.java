/*
 * Wraps another EntityFetcher with a per-entity cache keyed by Entity, so Entity's equals and
 * hashCode decide hits. A value is loaded on first fetch and kept until entityChanged clears it.
 * Each entry also carries the listeners to notify when that entity changes. Every public method
 * creates entries on demand, and the code shown never removes them.
 */
package com.evvalio.ufs.utility.entityStore;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.util.ArrayList;
import java.util.HashMap;

public class EntityCache implements EntityFetcher {

		private EntityFetcher fetcher;
		private HashMap<Entity, CacheObject> entityCache = new HashMap<Entity, CacheObject>();

		public EntityCache(EntityFetcher fetcher) {
			this.fetcher = fetcher;
		}

		public Object fetchEntity(Entity entity)
				throws FetchException {
			return getEntityObject(entity);
		}

		/**
		 * Clears before notifying, so a listener that refetches gets a fresh load. The loop runs over
		 * a copy of the listeners, so a listener may remove itself while being notified.
		 */
		public void entityChanged(Entity entity) {
			CacheObject co = getCacheObject(entity);
			co.setCachedObject(null);
			ArrayList<EntityChangedListener> listerns = new ArrayList<EntityChangedListener>(co.getListeners());
			for (EntityChangedListener entityChangedListener : listerns) {
				entityChangedListener.entityChanged(entity);
			}
		}

		public void addListener(Entity entity, EntityChangedListener listener) {
			CacheObject co = getCacheObject(entity);
			co.addListener(listener);
		}

		public boolean removeListener(Entity entity,
				EntityChangedListener listener) {
			CacheObject co = getCacheObject(entity);
			return co.removeListener(listener);
		}

		/**
		 * Creates an empty entry on a miss, so a listener can be added, or a change signalled,
		 * before any fetch.
		 */
		private CacheObject getCacheObject(Entity entity) {
			CacheObject co = entityCache.get(entity);
			if (co == null) {
				co = new CacheObject(null);
				entityCache.put(entity, co);
			}
			return co;
		}

		private Object getEntityObject(Entity entity) throws FetchException {
			CacheObject co = getCacheObject(entity);
			Object obj = co.getCachedObject();
			// A null from the wrapped fetcher is stored but still counts as a miss, so the next
			// call fetches again. Without a wrapped fetcher, null is returned.
			if (obj == null && fetcher != null) {
				obj = fetcher.fetchEntity(entity);
				co.setCachedObject(obj);
			}
			return obj;
		}

	}
