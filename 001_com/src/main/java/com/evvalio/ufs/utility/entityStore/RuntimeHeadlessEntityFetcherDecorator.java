package com.evvalio.ufs.utility.entityStore;

import com.evvalio.ufs.cache.CacheWrapper;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.RuntimeHeadless;

import java.util.ArrayList;

import org.apache.log4j.Logger;

	/**
	 * Decorator for the other EntityFetcher instances that updates the
	 * RuntimeHeadless Cache as the Entities are encountered.
	 * 
	 */
	public class RuntimeHeadlessEntityFetcherDecorator implements EntityFetcher {

		private static final Logger log = Logger.getLogger(RuntimeHeadlessEntityFetcherDecorator.class);		

		private final EntityFetcher fetcher;
		private final RuntimeHeadless headless;

		/**
		 * headless must not be null, because its cache key is read on every fetch.
		 */
		public RuntimeHeadlessEntityFetcherDecorator(RuntimeHeadless headless, EntityFetcher fetcher) {
			this.fetcher = fetcher;
			this.headless = headless;
		}

		/**
		 * If the wrapped fetch throws, nothing is recorded in the dependency list.
		 */
		public Object fetchEntity(Entity entity) throws FetchException {

			// Call wrapped EntityFetcher to fetch the Entity
			final Object fetchedEntity = fetcher.fetchEntity(entity);
			
			// Try to get dependancy list of Entities for the current Headless
			final CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>> mappingCache = EbaseCache.getMappingCache();
			// A null list means this headless is not tracked, and the entity is not recorded.
			final ArrayList<Entity> currentEntities = mappingCache.getQuiet(headless.getCacheKey());
			
			// If we have a dependancy list and it doesn't already contain the
			// Entity just fetched...
			if( currentEntities != null && !currentEntities.contains(entity)) {
	            // Add the newly fetched Entity to the dependancy list
				currentEntities.add(entity);
				
				// Commit the changes to the Mapping Cache
				mappingCache.put(headless.getCacheKey(), currentEntities);
				
				if (log.isDebugEnabled()) {
					log.debug(
							"Adding " + entity.getKey() + " to " + headless.getCacheKey() + " - total number of Entities = " + currentEntities.size());
				}
								
				// If the Headless is in the cache then we need to mark the
				// RuntimeHeadless as 'dirty' so it can be re-cached
				if( EbaseCache.getRuntimeHeadlessCache().getQuiet(headless.getCacheKey()) != null ) {
					headless.setDirty(true);
				}
			}

			// The fetched object is returned unchanged whether or not it was recorded.
			return fetchedEntity;
		}

	}
