/*
 * Gives ehcache a new SaveRestoreUserWriter on each call, ignoring the cache and properties; that
 * writer saves or deletes stored user state.
 */
package com.evvalio.ufs.cache.ehcache.saveRestore;

import java.util.Properties;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.writer.CacheWriter;
import net.sf.ehcache.writer.CacheWriterFactory;

public class SaveRestoreUserWriterFactory extends CacheWriterFactory {

  public CacheWriter createCacheWriter(Ehcache cache, Properties properties) {
    return new SaveRestoreUserWriter();
  }
}
