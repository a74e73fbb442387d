/*
 * Gives ehcache a new SaveRestoreUserLoader on each call, ignoring the cache and properties; that
 * loader reads saved user state and returns null on failure.
 */
package com.evvalio.ufs.cache.ehcache.saveRestore;

import java.util.Properties;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.loader.CacheLoader;
import net.sf.ehcache.loader.CacheLoaderFactory;

public class SaveRestoreUserLoaderFactory extends CacheLoaderFactory {

  public CacheLoader createCacheLoader(Ehcache cache, Properties properties) {
    return new SaveRestoreUserLoader();
  }
}
