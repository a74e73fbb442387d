/*
 * Wraps another CacheWrapper that maps a string id to the list of runtime form keys used by that
 * user, forwarding each call and adding debug logs. A put with a null id is not forwarded and is
 * logged only at debug level, so it leaves no trace when logging runs at a higher level. Other
 * operations pass their arguments through unchanged.
 */
package com.evvalio.ufs.cache;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SaveRestoreUserHeadlessMappingCacheDecorator implements CacheWrapper<String, ArrayList<String>> {

    private static final Logger log = Logger.getLogger(SaveRestoreUserHeadlessMappingCacheDecorator.class);
    /**
     * Backing cache that holds the lists; the decorator keeps no state of its own.
     */
    private final CacheWrapper<String, ArrayList<String>> wrapper;

    public SaveRestoreUserHeadlessMappingCacheDecorator(CacheWrapper<String, ArrayList<String>> wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void put(String id, ArrayList<String> headlessCacheKeys) {
        // A null list with a non-null id is still forwarded.
        if (id != null) {
            wrapper.put(id, headlessCacheKeys);

            if (log.isDebugEnabled()) {
                log.debug("Saving list of runtime forms used by this user: " + id);
            }
        } else {
            log.debug("Given a null id so not persisting.");
        }

    }

    @Override
    public void putQuiet(String id, ArrayList<String> headlessCacheKeys) {
        if (id != null) {
            wrapper.putQuiet(id, headlessCacheKeys);

            if (log.isDebugEnabled()) {
                log.debug("Quietly saving list of runtime forms used by this user: " + id);
            }
        } else {
            log.debug("Given a null id so not persisting.");
        }
    }

    @Override
    public ArrayList<String> get(String id) {
        // Uses a null loader argument so the one-argument get shares the logging of the
        // two-argument form.
        return get(id, null);
    }

    @Override
    public ArrayList<String> get(String id, Object loaderArgument) {
        ArrayList<String> runtime = wrapper.get(id, loaderArgument);

        if (log.isDebugEnabled()) {
            // Same test as runtime != null: a found list is logged as restored, an absent one as a
            // failed restore, and either is returned unchanged.
            if (!(runtime == null)) {
                log.debug("Found and Restored users' list of runtime forms for id: " + id);
            } else {
                log.debug("Failed to restore users' list of runtime forms with id: " + id);
            }
        }

        return runtime;
    }

    @Override
    public List<String> getAllKeys() {
        return wrapper.getAllKeys();
    }

    @Override
    public void delete(String key) {
        wrapper.delete(key);
    }

    @Override
    public ArrayList<String> getQuiet(String subKey) {
        ArrayList<String> runtime = wrapper.getQuiet(subKey);

        if (log.isDebugEnabled()) {
            if (!(runtime == null)) {
                log.debug("Quietly Found and Restored users' list of runtime forms for id: " + subKey);
            } else {
                log.debug("Failed to quietly restore users' list of runtime forms with id: " + subKey);
            }
        }
        return runtime;
    }

    @Override
    public void removeAll() {
        if (log.isDebugEnabled()) {
            // The key count is taken before clearing, and only when debug logging is on, since it
            // lists every key.
            log.debug("Deleting all from the Save/Restore User cache: " + wrapper.getAllKeys().size());
        }
        wrapper.removeAll();
    }
}
