package com.evvalio.ufs.cache;

import com.evvalio.ufs.runtime.RuntimeHeadless;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps the Mapping cache as an index of headless versions. After put, the new key is the only
 * Mapping key with its id and template id, which lets a get without a version find it.
 */
public class RuntimeHeadlessCacheDecorator implements CacheWrapper<RuntimeHeadlessCacheKey, RuntimeHeadless>
{
    private static final Logger log = Logger.getLogger(RuntimeHeadlessCacheDecorator.class);

    private final CacheWrapper<RuntimeHeadlessCacheKey, RuntimeHeadless> wrapper;

    public RuntimeHeadlessCacheDecorator(CacheWrapper<RuntimeHeadlessCacheKey, RuntimeHeadless> wrapper)
    {
        this.wrapper = wrapper;
    }

    /**
     * Used when a new runtime headless is to be added to the cache. Sets dirty to false,
     * removes all older versions of the runtime headless from the Mapping cache and adds this
     * latest version to the Mapping cache if it is not there yet.
     *
     * @param key     - New or existing RuntimeHeadlessCacheKey.
     * @param headlessValue - New or Dirty RuntimeHeadless form object.
     */
    public void put(RuntimeHeadlessCacheKey key, RuntimeHeadless headlessValue)
    {
        // With a null key nothing is stored and the Mapping cache is left alone. headlessValue
        // must not be null when the key is set, since setDirty is called on it.
        if (key != null)
        {
            wrapper.put(key, headlessValue);

            headlessValue.setDirty(false);

            if (log.isDebugEnabled())
            {
                log.debug("Added latest version of " + key.getId() + " ("+ key.toString() + ") to Runtime Headless cache.");
            }

            //Remove all older versions of our headless from the Mapping cache.
            removeLatestVersionsOfRuntimeHeadless(key);

            //Add an empty entry for this key to the Mapping cache
            if (EbaseCache.getMappingCache().getQuiet(key) == null)
            {
                // The empty list only registers the key for findLatestVersionKey. The removal
                // above runs first and keeps this key because it equals itself.
                EbaseCache.getMappingCache().put(key, new ArrayList<>());
            }
        }
    }

    /**
     * Puts the given RuntimeHeadless form into the cache without changing
     * the existing cached versions.
     *
     * @param key     - New or existing RuntimeHeadlessCacheKey.
     * @param headlessValue - RuntimeHeadless form.
     */
    public void putQuiet(RuntimeHeadlessCacheKey key, RuntimeHeadless headlessValue)
    {
         // The Mapping index and the dirty flag are left untouched, so a key put only this way is
         // not found by a get without a version.
         if (key != null)
        {
            wrapper.putQuiet(key, headlessValue);

            if (log.isDebugEnabled())
            {
                log.debug("Quietly added latest version of " + key.getId() + " ("+ key.toString() + ") to Runtime Headless cache.");
            }

        }
    }

    public RuntimeHeadless get(RuntimeHeadlessCacheKey key)
    {
        return get(key, null);
    }

    /**
     * The exact key is tried first. Only a key with a null version then falls back to the latest
     * version with the same id and template id; a miss on a versioned key returns null.
     */
    public RuntimeHeadless get(RuntimeHeadlessCacheKey key, Object loaderArgument)
    {
        RuntimeHeadless headless = null;

        if (key != null)
        {
            headless = wrapper.get(key, loaderArgument);
            if (headless == null)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Failed to find " + key + " in Runtime Headless cache.");
                }
            }
            else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Found RuntimeHeadless " + key + " in Runtime Headless cache.");
                }
                return headless;
            }

            if (key.getVersion() == null)
            {
                headless = findLatestVersionOfRuntimeHeadless(key, loaderArgument);
            }
        }
        return headless;
    }

    private RuntimeHeadless findLatestVersionOfRuntimeHeadless(RuntimeHeadlessCacheKey key, Object loaderArgument)
    {
        RuntimeHeadlessCacheKey latestKey = findLatestVersionKey(key);

        RuntimeHeadless latest = null;

        if (latestKey != null)
        {
            latest = wrapper.get(latestKey, loaderArgument);

            if (log.isDebugEnabled())
            {
                if (latest == null)
                {
                    log.debug("Failed to find latest version ( " + latestKey + " ) in Runtime Headless cache.");
                }
                else
                {
                    log.debug("Found latest version ( " + latestKey + " ) in Runtime Headless cache.");
                }
            }
        }

        return latest;
    }

    /**
     * Finds the most recent cached version of our headless object (that matches the id and template id)
     *
     * @param key - RuntimeHeadlessCacheKey id.
     * @return RuntimeHeadlessCacheKey - Version of the runtime headless form in the cache.
     */
    private RuntimeHeadlessCacheKey findLatestVersionKey(RuntimeHeadlessCacheKey key)
    {
        //Check Mapping for most recent version of the Runtime Headless
        for (RuntimeHeadlessCacheKey cachedKey : EbaseCache.getMappingCache().getAllKeys())
        {
            //Check that RuntimeHeadless from Mapping matches the id and templateId.
            if (((key.getId() != null && key.getId().equals(cachedKey.getId())) ||
                    (key.getId() == null && cachedKey.getId() == null)) &&

                    ((key.getTemplateId() != null && key.getTemplateId().equals(cachedKey.getTemplateId())) ||
                    (key.getTemplateId() == null && cachedKey.getTemplateId() == null)))
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Found most recent version of " + key.getId() + " in Mapping cache.");
                }
                // Returns the first match in getAllKeys order. Null ids and template ids match
                // only null ones. Because put deletes the other matching keys, at most one match
                // is expected.
                return cachedKey;
            }
        }

        if (log.isDebugEnabled())
        {
            log.debug("Failed to find a recent version of " + key.getId() + " in Mapping cache.");
        }
        return null;
    }

    /**
     * Removes all cached versions of the given RuntimeHeadless form, if it exists in the cache.
     * Checks the Mapping cache for all cache keys assigned to this id and template id and removes
     * all except the given key.
     *
     * @param key - New or existing RuntimeHeadlessCacheKey.
     */
    private void removeLatestVersionsOfRuntimeHeadless(RuntimeHeadlessCacheKey key)
    {
        // Matches are collected first and deleted after the scan, so nothing is removed from the
        // Mapping cache while its keys are being walked.
        ArrayList<RuntimeHeadlessCacheKey> latestVersions = new ArrayList<RuntimeHeadlessCacheKey>();

        //Check Mapping for version of the Runtime Headless
        for (RuntimeHeadlessCacheKey cachedKey : EbaseCache.getMappingCache().getAllKeys())
        {
            //Check which RuntimeHeadless's from Mapping that match the id and templateId.
            if (((key.getId() != null && key.getId().equals(cachedKey.getId())) ||
                (key.getId() == null && cachedKey.getId() == null)) &&

                ((key.getTemplateId() != null && key.getTemplateId().equals(cachedKey.getTemplateId())) ||
                (key.getTemplateId() == null && cachedKey.getTemplateId() == null)))
            {
                // Every matching key except one equal to the given key is treated as old.
                if (!cachedKey.equals(key))
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("Found old version of " + key.getId() + " in Mapping cache (" + cachedKey + ")");
                    }

                    latestVersions.add(cachedKey);
                }
            }
        }

        //Remove all older versions of the RuntimeHeadless (assigned to id and templateid) from the Mapping cache.
        for (RuntimeHeadlessCacheKey latestVersion : latestVersions)
        {
            // Only the Mapping entries are deleted. The old headless objects stay in this cache
            // under their keys.
            EbaseCache.getMappingCache().delete(latestVersion);
        }
    }

    public List<RuntimeHeadlessCacheKey> getAllKeys()
    {
        return wrapper.getAllKeys();
    }

    /**
     * The key's Mapping entry is left in place, so an unversioned get can still resolve to this
     * key and then find nothing.
     */
    public void delete(RuntimeHeadlessCacheKey key)
    {
        wrapper.delete(key);

        if (log.isDebugEnabled())
        {
            log.debug("Deleted " + key + "from RuntimeHeadless EbaseCache.");
        }
    }

    public RuntimeHeadless getQuiet(RuntimeHeadlessCacheKey key)
    {
        return wrapper.getQuiet(key);
    }

    public void removeAll()
    {
        if(log.isDebugEnabled())
        {
            log.debug("Deleting all entities from the Runtime cache: " + wrapper.getAllKeys().size());
        }

        wrapper.removeAll();
    }
}
