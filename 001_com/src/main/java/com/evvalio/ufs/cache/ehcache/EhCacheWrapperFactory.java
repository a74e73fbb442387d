/*
 * Picks the CacheWrapper implementation for an ehcache instance according to whether it has a
 * registered cache writer.
 */
package com.evvalio.ufs.cache.ehcache;

import com.evvalio.ufs.cache.CacheWrapper;

import java.io.Serializable;

import net.sf.ehcache.Ehcache;

public class EhCacheWrapperFactory<K, V extends Serializable> {

  public CacheWrapper<K, V> createCacheWrapper(Ehcache cache) {
    // Without a writer, the plain EhCacheWrapper adapter is used.
    if (cache.getRegisteredCacheWriter() == null) {
      return new EhCacheWrapper<K, V>(cache);
    } else {
      return new DatabaseBackedCacheWrapper<K, V>(cache);
    }
  }
}
