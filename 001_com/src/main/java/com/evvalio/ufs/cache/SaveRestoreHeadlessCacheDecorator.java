/*
 * Decorates the save/restore cache of runtime forms, keyed by string, with debug logging. put
 * checks the cache before writing, while putQuiet writes without checking. Both puts ignore a null
 * key apart from logging it. get, getQuiet, delete and getAllKeys go straight to the wrapped
 * cache, and both gets log a hit or a miss.
 */
package com.evvalio.ufs.cache;

import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeHeadless;

import java.util.List;

import org.apache.log4j.Logger;

public class SaveRestoreHeadlessCacheDecorator implements CacheWrapper<String, RuntimeHeadless>
{
    private static final Logger log = Logger.getLogger(SaveRestoreHeadlessCacheDecorator.class);

    private final CacheWrapper<String, RuntimeHeadless> wrapper;

    public SaveRestoreHeadlessCacheDecorator(CacheWrapper<String, RuntimeHeadless> wrapper)
    {
        this.wrapper = wrapper;
    }

    /**
     * Stores the given headless object in the cache against the given key, providing it
     * has not been stored already (if it has been cached then the old copy remains).
     *
     * @param key   - Runtime Headless key.
     * @param value - Runtime Headless Form.
     */
    public void put(String key, RuntimeHeadless value)
    {
        if (key != null)
        {
            // The check goes through this class's get, with the current request's form-engine
            // proxy as the loader argument, so put needs RequestRegister to hold a current
            // request, and the check is logged as a restore hit or miss.
            RuntimeHeadless storedHeadless = get(key, RequestRegister.getRequest().getFormEngine().getProxy());

            if (storedHeadless == null)
            {
                wrapper.put(key, value);

                if (log.isDebugEnabled())
                {
                    log.debug("Saving runtime form for future restore with key: " + key);
                }
            }
            else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Not Saving runtime form for future restore as its previously been saved. Key: " + key);
                }
            }
        }
        else
        {
            if (log.isDebugEnabled())
            {
                log.debug("Given a null key so not persisting.");
            }
        }
    }

    public RuntimeHeadless get(String key)
    {
        // Delegates with a null loader argument.
        return get(key, null);
    }

    public RuntimeHeadless get(String key, Object loaderArgument)
    {
        RuntimeHeadless runtime = wrapper.get(key, loaderArgument);

        if (log.isDebugEnabled())
        {
            if (runtime == null)
            {
                log.debug("Failed to restore runtime form with key: " + key);
            }
            else
            {
                log.debug("Found and Restored runtime form for key: " + key);
            }
        }

        return runtime;
    }

    public List<String> getAllKeys()
    {
        return wrapper.getAllKeys();
    }

    public void delete(String key)
    {
        // Deletes without logging.
        wrapper.delete(key);
    }

    public RuntimeHeadless getQuiet(String key)
    {
        RuntimeHeadless runtime = wrapper.getQuiet(key);

        if (log.isDebugEnabled())
        {
            if (runtime == null)
            {
                log.debug("Failed to quietly restore runtime form with key: " + key);
            }
            else
            {
                log.debug("Quietly Found and Restored runtime form for key: " + key);
            }
        }

        return runtime;
    }

    public void putQuiet(String key, RuntimeHeadless value)
    {
        // Unlike put, no lookup is made first; the value goes straight to the wrapped putQuiet.
        if (key != null)
        {
            wrapper.putQuiet(key, value);

            if (log.isDebugEnabled())
            {
                log.debug("Quietly saving runtime form for future restore with key: " + key);
            }
        }
        else
        {
            if (log.isDebugEnabled())
            {
                log.debug("Given a null key so not persisting.");
            }
        }
    }

    public void removeAll()
    {
        if (log.isDebugEnabled())
        {
            // Logs the key count before clearing; getAllKeys runs only when debug logging is
            // enabled.
            log.debug("Deleting all entities from the Save/Restore cache: " + wrapper.getAllKeys().size());
        }

        wrapper.removeAll();
    }
}
