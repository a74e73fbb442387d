package com.evvalio.ufs.cache;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UFSObjectCacheDecorator implements CacheWrapper<Entity, UFSObject> {

    private static final Logger log = Logger.getLogger(UFSObjectCacheDecorator.class);

    private final CacheWrapper<Entity, UFSObject> wrapper;

    public UFSObjectCacheDecorator(CacheWrapper<Entity, UFSObject> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Add an object to the cache
     *
     * @param key    - the identifier
     * @param newUfs - the object to cache
     */
    @Override
    public void put(Entity key, UFSObject newUfs) {
        wrapper.put(key, newUfs);
        if (log.isDebugEnabled()) {
            log.debug("Added " + key.getKey() + " to UFSObject cache. Current number in cache (including this): " + wrapper.getAllKeys().size());
        }
        invalidateMappedRuntimeHeadless(key);
    }

    @Override
    public void putQuiet(Entity key, UFSObject value) {
        wrapper.putQuiet(key, value);
        if (log.isDebugEnabled()) {
            log.debug("Quietly added " + key.getKey() + " to UFSObject cache. Current number in cache (including this): " + wrapper.getAllKeys().size());
        }
    }

    /**
     * Removes from the mapping cache every runtime whose entity list contains the given key,
     * matched by equals.
     */
    private void invalidateMappedRuntimeHeadless(Entity key) {
        //if we have updated an entity then we need to invalidate any mapped runtimeheadless
        CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>> mapping = EbaseCache.getMappingCache();
        // Matches are collected first and deleted after the scan, so the mapping cache is not
        // changed while its key list is being walked.
        List<RuntimeHeadlessCacheKey> invalidatedRuntimeHeadless = new ArrayList<RuntimeHeadlessCacheKey>();
        for (RuntimeHeadlessCacheKey mappingKey : mapping.getAllKeys()) {//cycle through the mapped runtimes
            for (Entity entity : mapping.getQuiet(mappingKey)) {//cycle through the mapped entities
                if (entity.equals(key)) {//if there is a match invalidate this runtimeheadless
                    invalidatedRuntimeHeadless.add(mappingKey);
                    // One match is enough to invalidate a runtime, so the rest of its entities are
                    // not checked.
                    break;
                }
            }
        }
        for (RuntimeHeadlessCacheKey runtimeHeadlessCacheKey : invalidatedRuntimeHeadless) {
            if (log.isDebugEnabled()) {
                log.debug("Entity " + key.getKey() + " has changed invalidating RuntimeForm: " + runtimeHeadlessCacheKey.toString());
            }
            mapping.delete(runtimeHeadlessCacheKey);
        }
    }

    /**
     * Get an object from the cache. If it is not found, load it using the defined loader
     *
     * @param entityKey - the identifier for the object to load
     * @return the ufs object
     */
    @Override
    public UFSObject get(Entity entityKey) {
        return get(entityKey, null);
    }


    @Override
    public UFSObject get(Entity entityKey, Object rep) {
        return wrapper.get(entityKey, rep);
    }

    @Override
    public List<Entity> getAllKeys() {
        return wrapper.getAllKeys();
    }

    @Override
    public void delete(Entity key) {
        // The entity is removed first, and then any runtime that depended on it is invalidated,
        // the same as for put.
        wrapper.delete(key);
        if (log.isDebugEnabled()) {
            log.debug("Deleting entity " + key.getKey() + " from Entity cache. Current number in cache (including this): " + wrapper.getAllKeys().size());
        }
        invalidateMappedRuntimeHeadless(key);
    }

    @Override
    public UFSObject getQuiet(Entity entityKey) {
        return wrapper.getQuiet(entityKey);
    }

    @Override
    public void removeAll() {
        if (log.isDebugEnabled()) {
            log.debug("Deleting all entities from the Entity cache: " + wrapper.getAllKeys().size());
        }
        wrapper.removeAll();
    }
}
