package com.evvalio.ufs.cache.ehcache.saveRestore;

import java.util.Properties;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.loader.CacheLoader;
import net.sf.ehcache.loader.CacheLoaderFactory;

public class SaveRestoreHeadlessLoaderFactory extends CacheLoaderFactory {
  /**
   * Factory method to create the loader for a cache.
   *
   * @param cache      the cache this loader will back
   * @param properties implementation specific properties configured as delimiter seperated name value pairs
   *                   in the configuration
   *
   * @return a CacheLoader
   */
  public CacheLoader createCacheLoader(Ehcache cache, Properties properties) {
    // The cache and properties are ignored. Each call returns a fresh loader, which holds no state
    // of its own.
    return new SaveRestoreHeadlessLoader();
  }
}
