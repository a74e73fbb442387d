package com.evvalio.ufs.cache.ehcache;

import java.io.Serializable;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

/**
 * Writes and deletes go through the cache's writer, and misses go through its loader, so the
 * backing store is kept in step with the cache.
 */
public class DatabaseBackedCacheWrapper<K, V extends Serializable> extends EhCacheWrapper<K, V> {

    private static final Logger log = Logger.getLogger(DatabaseBackedCacheWrapper.class);

    public DatabaseBackedCacheWrapper(Ehcache cache) {
        super(cache);
    }

    @Override
    public void put(K key, V t) {
        // If the write-through fails, the element is removed from the cache so it does not keep a
        // value the backing store never received. The exception is then rethrown unchanged.
        try {
            cache.putWithWriter(new Element(key, t));
        } catch (CacheException e) {
            //minimal rollback - return clean state of cache
            if (log.isDebugEnabled()) {
                log.debug("Underlying resource failure - unable to save into cache so deleting from memory store - " + key);
            }
            cache.remove(key);
            //rethrow - for more informed message higher up stack
            throw e;
        }
    }

    @Override
    public void delete(K key) {
        // This also removes the entry through the writer, not just from memory.
        cache.removeWithWriter(key);
    }

    @Override
    public V get(K key) {
        //on a miss this will trigger the loader else will return the cache entry
        Element element = cache.getWithLoader(key, null, null);
        if (element != null) {
            return (V) element.getValue();
        }
        return null;
    }

    @Override
    public V get(K key, Object s) {
        //on a miss this will trigger the loader else will return the cache entry
        Element element = cache.getWithLoader(key, null, s);
        if (element != null) {
            return (V) element.getValue();
        }
        return null;
    }
}
