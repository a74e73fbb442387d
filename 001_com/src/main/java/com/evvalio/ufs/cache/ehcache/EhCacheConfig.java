/*
 * Holds one process-wide Ehcache CacheManager built from the /ebaseCache.xml resource and hands
 * out typed CacheWrapper objects for seven named caches. create() must run first. init then adds
 * the entities, mapping and runtime caches when they are absent, sizing them from RWProperties and
 * optionally persisting them under a temp directory. updateSessionExpiry can later retune the
 * runtime cache's idle timeout. Each getter lazily builds one wrapper under a shared lock, and
 * shutDown stops the manager and clears every wrapper so that a later create() starts again from
 * scratch.
 */
package com.evvalio.ufs.cache.ehcache;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.CacheWrapper;
import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository.SaveRestoreUserDTO;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.util.ArrayList;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Status;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EhCacheConfig {

    private static final Logger log = Logger.getLogger(EhCacheConfig.class);

    /**
     * Set by create() and cleared by shutDown(); init, updateSessionExpiry and all wrapper getters
     * dereference it without a null check, so create() must run before them.
     */
    private static CacheManager theCacheManager;
    private static final Object lock = new Object();

    /**
     * Names used to look caches up in the manager; init also creates caches under the first three
     * when the manager has none of that name.
     */
    public static final String ENTITIES = "Entities";
    public static final String MAPPING = "RuntimeMapping";
    public static final String RUNTIME_HEADLESS = "RuntimeHeadless";
    public static final String SAVE_RESTORE_HEADLESS = "SaveRestoreHeadless";
    public static final String SAVE_RESTORE_USER = "SaveRestoreUser";
    public static final String SAVE_RESTORE_USER_HEADLESS_MAPPING = "SaveRestoreUserHeadlessMapping";
    public static final String OBJECT_CACHE = "ObjectCache";

    /**
     * Wrappers built on first request by the matching getter and reset to null by shutDown.
     */
    private static CacheWrapper<Entity, UFSObject> entityCache;
    private static CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>> mappingCache;
    private static CacheWrapper<RuntimeHeadlessCacheKey, RuntimeHeadless> runtimeHeadlessCache;
    private static CacheWrapper<String, RuntimeHeadless> saveRestoreHeadlessCache;
    private static CacheWrapper<String, ArrayList<String>> saveRestoreUserHeadlessMappingCache;
    private static CacheWrapper<String, SaveRestoreUserDTO> saveRestoreUserCache;
    private static CacheWrapper<RuntimeHeadlessCacheKey, String> testObjectCache;

    public static void create() {
        // A new manager is built only when there is none or the current one is not alive, so
        // calling create() on a running cache reuses it and keeps its caches.
        if (theCacheManager == null || theCacheManager.getStatus() != Status.STATUS_ALIVE) {
            if (log.isDebugEnabled()) {
                log.debug("Creating Ebase Cache.");
            }
            theCacheManager = new CacheManager(EhCacheConfig.class.getResource("/ebaseCache.xml"));
        }
    }

    /**
     * Each step skips a cache the manager already has, so caches defined in ebaseCache.xml or made
     * by an earlier init call are left as they are. A null or empty pathToTempDir keeps all three
     * in memory only.
     */
    public static void init(String pathToTempDir) {
        createEntitiesCache(pathToTempDir);
        createMappingCache(pathToTempDir);
        createRuntimeCache(pathToTempDir);
    }

    private static void createEntitiesCache(String pathToTempDir) {
        if (!theCacheManager.cacheExists(ENTITIES)) {
            // For example, a temp dir together with an empty disk-size property leaves
            // persistToDisk false, so the cache is memory only.
            String diskSize = RWProperties.getEntitiesDiskSize();
            //Only persist if have a valid temp dir and disk store size
            boolean persistToDisk = !StringUtil.isStringNullOrEmpty(pathToTempDir) && !StringUtil.isStringNullOrEmpty(diskSize);
            // Entities are eternal and get no idle timeout (null), so entries never expire by
            // time; they leave only through eviction when the stores are full or by explicit
            // removal.
            theCacheManager.addCache(createCache(ENTITIES, RWProperties.getEntitiesMemSize(), true, null, persistToDisk, pathToTempDir, diskSize));
        }
    }

    private static void createMappingCache(String pathToTempDir) {
        if (!theCacheManager.cacheExists(MAPPING)) {
            String diskSize = RWProperties.getMappingDiskSize();
            //Only persist if have a valid temp dir and disk store size
            boolean persistToDisk = !StringUtil.isStringNullOrEmpty(pathToTempDir) && !StringUtil.isStringNullOrEmpty(diskSize);
            theCacheManager.addCache(createCache(MAPPING, RWProperties.getMappingMemSize(), true, null, persistToDisk, pathToTempDir, diskSize));
        }
    }

    private static void createRuntimeCache(String pathToTempDir) {
        if (!theCacheManager.cacheExists(RUNTIME_HEADLESS)) {
            String diskSize = RWProperties.getHeadlessDiskSize();
            //Only persist if have a valid temp dir and disk store size
            boolean persistToDisk = !StringUtil.isStringNullOrEmpty(pathToTempDir) && !StringUtil.isStringNullOrEmpty(diskSize);
            // Not eternal: runtime entries expire after 29100 seconds without access until
            // updateSessionExpiry sets a new idle time.
            theCacheManager.addCache(createCache(RUNTIME_HEADLESS, RWProperties.getHeadlessMemSize(), false, 29100, persistToDisk, pathToTempDir, diskSize));
        }
    }

    /**
     * Builds a Cache from a programmatic CacheConfiguration rather than from the XML. The sizes
     * arrive as strings and are parsed here, with an unparsable value becoming 0, and memory
     * eviction is always least frequently used.
     */
    private static Cache createCache(String name, String numberItemsInMemory, boolean eternal, Integer sessionTimeout, boolean diskPersistent, String pathToTempDir, String diskSize) {
        if (log.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("Creating ").append(name).append(" cache with mem store space of ").append(numberItemsInMemory);
            if (getMemorySize(name, numberItemsInMemory) == 0) {
                sb.append("(infinite)");
            }
            sb.append(".");
            if (!diskPersistent && StringUtil.isStringNullOrEmpty(pathToTempDir)) {
                sb.append(" Memory only Cache.");
            } else {
                sb.append(" Disk size ").append(diskSize);
                // Empty and "0" are both labelled infinite because getDiskSize maps each of them
                // to 0.
                if (StringUtil.isStringNullOrEmpty(diskSize) || diskSize.equals("0")) {
                    sb.append("(infinite)");
                }
                sb.append(", location: ").append(pathToTempDir);
            }
            log.debug(sb.toString());
        }

        // Parsed again here because the first parse sits inside the debug-only block and may not
        // have run.
        Integer memItems = getMemorySize(name, numberItemsInMemory);
        CacheConfiguration config = new CacheConfiguration(name, memItems).memoryStoreEvictionPolicy(MemoryStoreEvictionPolicy.LFU);
        // With persistence, entries overflow from memory to disk under pathToTempDir, the disk
        // store is kept across restarts, and its element count is capped by the parsed disk size.
        if (diskPersistent) {
            config.overflowToDisk(true);
            config.diskPersistent(true);
            config.diskStorePath(pathToTempDir);
            config.setMaxElementsOnDisk(getDiskSize(name, diskSize));
        } else {
            config.overflowToDisk(false);
            config.diskPersistent(false);
        }
        config.eternal(eternal);
        // Only the runtime cache reaches this branch, being the one non-eternal cache created here
        // and the only one given a timeout.
        if (!eternal && sessionTimeout != null) {
            config.setTimeToIdleSeconds(sessionTimeout);
            if (diskPersistent) {
                //Check and remove any entries on disk every 2 mins.
                config.diskExpiryThreadIntervalSeconds(120);
            }
        }
        return new Cache(config);
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so null, empty or non-numeric
     * text all give 0 with a warning; "5000" gives 5000, and a negative number is returned as
     * parsed.
     */
    private static Integer getMemorySize(String name, String numberItemsInMemory) {
        Integer memItems;
        try {
            memItems = Integer.parseInt(numberItemsInMemory);
        } catch (NumberFormatException e) {
            log.warn(new StringBuilder("Unable to parse size of memory cache for ").append(name).append(" - allowing an unlimited amount").toString());
            memItems = 0;
        }
        return memItems;
    }

    private static Integer getDiskSize(String name, String numberItemsInDisk) {
        Integer memItems;
        try {
            memItems = Integer.parseInt(numberItemsInDisk);
        } catch (NumberFormatException e) {
            log.warn(new StringBuilder("Unable to parse size of disk cache for ").append(name).append(" allowing an unlimited amount").toString());
            memItems = 0;
        }
        return memItems;
    }


    /**
     * Sets the runtime cache's idle time to the given timeout plus 300 seconds, so 1800 becomes
     * 2100, and writes it only when it differs from the current value. Does nothing if the runtime
     * cache is absent.
     */
    public static void updateSessionExpiry(int sessionTimeouts) {
        try {
            if (theCacheManager.cacheExists(RUNTIME_HEADLESS)) {
                Cache runtimeCache = theCacheManager.getCache(RUNTIME_HEADLESS);
                long newSessionTimeout = sessionTimeouts + 300L;
                if (runtimeCache.getCacheConfiguration().getTimeToIdleSeconds() != newSessionTimeout) {
                    if (log.isDebugEnabled()) {
                        log.debug("Updating the session timeout of the RuntimeHeadless Cache to " + newSessionTimeout + " seconds. Was " + runtimeCache.getCacheConfiguration().getTimeToIdleSeconds());
                    }
                    // Live change to a running cache's configuration; Ehcache throws
                    // CacheException here when dynamic configuration is disabled, which the catch
                    // below logs instead of rethrowing.
                    runtimeCache.getCacheConfiguration().setTimeToIdleSeconds(newSessionTimeout);
                }
            }
        } catch (CacheException e) {
            ELogger.log(Level.ERROR, "Unable to correctly set the Session Timeout. This may mean some users get timed out prematurely. This is due to the ebaseCache.xml having a dynamicConfig=\"false\". Changing this to true should solve this issue. " + e.getMessage(), false);
        }
    }

    /**
     * Retrieve the cache wrapper for the entity cache
     *
     * @return the entity cache
     */
    public static CacheWrapper<Entity, UFSObject> getEntityCacheWrapper() {
        // Double-checked creation: the outer test avoids locking once the wrapper exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (entityCache == null) {
            synchronized (lock) {
                if (entityCache == null) {
                    entityCache = new EhCacheWrapperFactory<Entity, UFSObject>().createCacheWrapper(getTheCache(ENTITIES));
                }
            }
        }
        return entityCache;
    }

    public static CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>> getMappingWrapper() {
        if (mappingCache == null) {
            synchronized (lock) {
                if (mappingCache == null) {
                    mappingCache = new EhCacheWrapperFactory<RuntimeHeadlessCacheKey, ArrayList<Entity>>().createCacheWrapper(getTheCache(MAPPING));
                }
            }
        }
        return mappingCache;
    }

    public static CacheWrapper<RuntimeHeadlessCacheKey, RuntimeHeadless> getRuntimeHeadlessWrapper() {
        if (runtimeHeadlessCache == null) {
            synchronized (lock) {
                if (runtimeHeadlessCache == null) {
                    runtimeHeadlessCache = new EhCacheWrapperFactory<RuntimeHeadlessCacheKey, RuntimeHeadless>().createCacheWrapper(getTheCache(RUNTIME_HEADLESS));
                }
            }
        }
        return runtimeHeadlessCache;
    }

    /**
     * The save-restore and object caches are not created by init, so getTheCache finds them only
     * if the manager already holds them.
     */
    public static CacheWrapper<String, RuntimeHeadless> getSaveRestoreHeadlessWrapper() {
        if (saveRestoreHeadlessCache == null) {
            synchronized (lock) {
                if (saveRestoreHeadlessCache == null) {
                    saveRestoreHeadlessCache = new EhCacheWrapperFactory<String, RuntimeHeadless>().createCacheWrapper(getTheCache(SAVE_RESTORE_HEADLESS));
                }
            }
        }
        return saveRestoreHeadlessCache;
    }

    public static CacheWrapper<String, ArrayList<String>> getSaveRestoreUserHeadlessMappingWrapper() {
        if (saveRestoreUserHeadlessMappingCache == null) {
            synchronized (lock) {
                if (saveRestoreUserHeadlessMappingCache == null) {
                    saveRestoreUserHeadlessMappingCache = new EhCacheWrapperFactory<String, ArrayList<String>>().createCacheWrapper(getTheCache(SAVE_RESTORE_USER_HEADLESS_MAPPING));
                }
            }
        }
        return saveRestoreUserHeadlessMappingCache;
    }

    public static CacheWrapper<String, SaveRestoreUserDTO> getSaveRestoreUserWrapper() {
        if (saveRestoreUserCache == null) {
            synchronized (lock) {
                if (saveRestoreUserCache == null) {
                    saveRestoreUserCache = new EhCacheWrapperFactory<String, SaveRestoreUserDTO>().createCacheWrapper(getTheCache(SAVE_RESTORE_USER));
                }
            }
        }
        return saveRestoreUserCache;
    }

    public static CacheWrapper<RuntimeHeadlessCacheKey, String> getTestObjectCacheWrapper() {
        if (testObjectCache == null) {
            synchronized (lock) {
                if (testObjectCache == null) {
                    testObjectCache = new EhCacheWrapperFactory<RuntimeHeadlessCacheKey, String>().createCacheWrapper(getTheCache(OBJECT_CACHE));
                }
            }
        }
        return testObjectCache;
    }

    /**
     * Ehcache returns null when the manager holds no cache of this name, and the getters pass that
     * result on unchecked.
     */
    private static Ehcache getTheCache(String cacheName) {
        return theCacheManager.getCache(cacheName);
    }

    /**
     * Unlike the other methods, this tolerates a missing manager and reports false before create()
     * or after shutDown().
     */
    public static boolean cacheExists(String cacheName) {
        return theCacheManager != null && theCacheManager.cacheExists(cacheName);
    }

    public static void shutDown() {
        if (log.isDebugEnabled()) {
            log.debug("Shutting Down Ebase Cache.");
        }

        // Nulling the manager after shutdown lets the next create() build a fresh one.
        if (theCacheManager != null) {
            theCacheManager.shutdown();
            theCacheManager = null;
        }

        // The wrappers were built around caches of the stopped manager; clearing them makes each
        // getter build a new wrapper against the next manager on its next call.
        entityCache = null;
        mappingCache = null;
        runtimeHeadlessCache = null;
        saveRestoreHeadlessCache = null;
        saveRestoreUserHeadlessMappingCache = null;
        saveRestoreUserCache = null;
        testObjectCache = null;
    }
}
