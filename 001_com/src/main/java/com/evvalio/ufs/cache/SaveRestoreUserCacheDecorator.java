/*
 * Wraps another CacheWrapper that stores saved user state under string ids, forwarding every call
 * to it and adding debug logs for saves, hits and misses. Both put methods drop a null id with an
 * error log instead of forwarding it. Get, delete and key listing pass their arguments through
 * unchanged, so their null handling is that of the wrapped cache.
 */
package com.evvalio.ufs.cache;

import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository.SaveRestoreUserDTO;

import java.util.List;

import org.apache.log4j.Logger;

public class SaveRestoreUserCacheDecorator implements CacheWrapper<String, SaveRestoreUserDTO> {
    private static final Logger log = Logger.getLogger(SaveRestoreUserCacheDecorator.class);
    /**
     * Backing cache that does all the storage; this class holds no other state.
     */
    private final CacheWrapper<String, SaveRestoreUserDTO> wrapper;

    public SaveRestoreUserCacheDecorator(CacheWrapper<String, SaveRestoreUserDTO> wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void put(String id, SaveRestoreUserDTO savedState) {
        // Only the id is checked: a null savedState is still forwarded.
        if (id != null) {
            wrapper.put(id, savedState);//Add to the cache
            if (log.isDebugEnabled()) {
                log.debug("Saving user state for future restore with id: " + id);
            }
        } else {
            log.error("Given a null id so not persisting.");
        }
    }

    @Override
    public void putQuiet(String id, SaveRestoreUserDTO savedState) {
        if (id != null) {
            wrapper.putQuiet(id, savedState);//Add to the cache
            if (log.isDebugEnabled()) {
                log.debug("Quietly saving user state for future restore with id: " + id);
            }
        } else {
            log.error("Given a null id so not persisting.");
        }
    }

    @Override
    public SaveRestoreUserDTO get(String id) {
        // Forwards a null loader argument so that both get overloads share the hit and miss
        // logging below.
        return get(id, null);
    }

    @Override
    public SaveRestoreUserDTO get(String id, Object loaderArgument) {
        // A null result is returned to the caller unchanged; the decorator only logs it as a
        // failed restore.
        SaveRestoreUserDTO userDTO = wrapper.get(id, loaderArgument);
        if (log.isDebugEnabled()) {
            if (userDTO == null) {
                log.debug("Failed to restore user state with id: " + id);
            } else {
                log.debug("Found and Restored user state for id: " + id);
            }
        }
        return userDTO;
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
    public SaveRestoreUserDTO getQuiet(String subKey) {
        SaveRestoreUserDTO state = wrapper.getQuiet(subKey);
        if (log.isDebugEnabled()) {
            if (state == null) {
                log.debug("Failed to quietly restore user state form with id: " + subKey);
            } else {
                log.debug("Quietly Found and Restored state form for id: " + subKey);
            }
        }
        return state;
    }

    @Override
    public void removeAll() {
        if (log.isDebugEnabled()) {
            // The count is read before removeAll, so the log shows how many keys are about to go;
            // this extra key listing runs only with debug enabled.
            log.debug("Deleting all from the Save/Restore User cache: " + wrapper.getAllKeys().size());
        }
        wrapper.removeAll();
    }

}
