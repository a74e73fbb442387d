/*
 * Static entry point to the caches. Each getter wraps the matching EhCacheConfig wrapper in its
 * own decorator, and the lifecycle methods forward straight to EhCacheConfig. Each getter call
 * builds a new decorator around whatever wrapper EhCacheConfig returns at that moment.
 */
package com.evvalio.ufs.cache;

import com.evvalio.ufs.cache.ehcache.EhCacheConfig;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository;
import com.evvalio.ufs.runtime.RuntimeHeadless;

import java.util.ArrayList;

public class EbaseCache
{
    public static CacheWrapper<Entity, UFSObject> getEntityCache()
    {
        // Entity cache, from designer entities to UFS objects.
        return new UFSObjectCacheDecorator(EhCacheConfig.getEntityCacheWrapper());
    }

    public static CacheWrapper<RuntimeHeadlessCacheKey, ArrayList<Entity>> getMappingCache()
    {
        // Mapping cache, from runtime headless keys to lists of entities;
        // RuntimeHeadlessCacheDecorator reads and prunes it when headless forms are stored.
        return new MappingCacheDecorator(EhCacheConfig.getMappingWrapper());
    }

    public static CacheWrapper<RuntimeHeadlessCacheKey, RuntimeHeadless> getRuntimeHeadlessCache()
    {
        return new RuntimeHeadlessCacheDecorator(EhCacheConfig.getRuntimeHeadlessWrapper());
    }

    public static CacheWrapper<String, RuntimeHeadless> getSaveRestoreHeadlessCache()
    {
        return new SaveRestoreHeadlessCacheDecorator(EhCacheConfig.getSaveRestoreHeadlessWrapper());
    }

    public static CacheWrapper<String, ArrayList<String>> getSaveRestoreUserHeadlessMappingCache()
    {
        return new SaveRestoreUserHeadlessMappingCacheDecorator(EhCacheConfig.getSaveRestoreUserHeadlessMappingWrapper());
    }

    public static CacheWrapper<String, SaveRestoreUserRepository.SaveRestoreUserDTO> getSaveRestoreUserCache()
    {
        return new SaveRestoreUserCacheDecorator(EhCacheConfig.getSaveRestoreUserWrapper());
    }

    public static CacheWrapper<RuntimeHeadlessCacheKey, String> getTestObjectCache()
    {
        return new TestObjectCacheDecorator(EhCacheConfig.getTestObjectCacheWrapper());
    }


    public static void create()
    {
        // Both create and initCache forward to EhCacheConfig; initCache passes the temporary
        // directory path on unchanged.
        EhCacheConfig.create();
    }

    public static void initCache(String pathToTempDir)
    {
        EhCacheConfig.init(pathToTempDir);
    }

    public static void updateSessionExpiry(int sessionTimeout)
    {
        // Passes the session timeout value unchanged to EhCacheConfig.
        EhCacheConfig.updateSessionExpiry(sessionTimeout);
    }

    public static void shutDown()
    {
        EhCacheConfig.shutDown();
    }

    public static boolean cacheExists(String cacheName)
    {
        return EhCacheConfig.cacheExists(cacheName);
    }
}
