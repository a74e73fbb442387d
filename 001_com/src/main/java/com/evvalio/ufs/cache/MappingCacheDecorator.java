/*
 * Decorates the mapping cache, from runtime headless keys to entity lists, with debug logging of
 * puts, quiet puts, deletes and clearing; reads and key listing go straight to the wrapped cache.
 */
package com.evvalio.ufs.cache;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MappingCacheDecorator implements CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>>
{
    private static final Logger log = Logger.getLogger(MappingCacheDecorator.class);

    private final CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>> wrapper;


    public MappingCacheDecorator(CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>> wrapper)
    {
        this.wrapper = wrapper;
    }

    public void put(RuntimeHeadlessCacheKey key, ArrayList<Entity> value)
    {
        wrapper.put(key, value);

        // The isDebugEnabled check means the message string is built only when it will be written.
        if (log.isDebugEnabled())
        {
            log.debug("Added entity for " + key + " to Mapping cache");
        }
    }

    public void putQuiet(RuntimeHeadlessCacheKey key, ArrayList<Entity> value)
    {
        wrapper.putQuiet(key, value);

        if (log.isDebugEnabled())
        {
            log.debug("Quietly added entity for " + key + " to Mapping cache");
        }
    }

    public ArrayList<Entity> get(RuntimeHeadlessCacheKey key)
    {
        // Delegates with a null loader argument, so both forms of get reach the wrapper's
        // two-argument get.
        return get(key, null);
    }

    public ArrayList<Entity> get(RuntimeHeadlessCacheKey key, Object loaderArgument)
    {
        return wrapper.get(key, loaderArgument);
    }

    public List<RuntimeHeadlessCacheKey> getAllKeys()
    {
        return wrapper.getAllKeys();
    }

    public void delete(RuntimeHeadlessCacheKey key)
    {
        wrapper.delete(key);

        if (log.isDebugEnabled())
        {
            log.debug("Deleted " + key + " from Mapping cache");
        }

    }

    public ArrayList<Entity> getQuiet(RuntimeHeadlessCacheKey key)
    {
        return wrapper.getQuiet(key);
    }

    public void removeAll()
    {
        if(log.isDebugEnabled())
        {
            // Logs the key count before clearing; getAllKeys is called only when debug logging is
            // enabled.
            log.debug("Deleting all entities from the Mapping cache: " + wrapper.getAllKeys().size());
        }

        wrapper.removeAll();
    }
 }
