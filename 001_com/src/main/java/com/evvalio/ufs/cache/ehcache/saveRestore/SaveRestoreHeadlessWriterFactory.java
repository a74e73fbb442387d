package com.evvalio.ufs.cache.ehcache.saveRestore;

import java.util.Properties;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.writer.CacheWriter;
import net.sf.ehcache.writer.CacheWriterFactory;

public class SaveRestoreHeadlessWriterFactory extends CacheWriterFactory {

  /**
   * Factory method to create the writer for a cache.
   *
   * @param cache      the cache this writer will back
   * @param properties implementation specific properties configured as delimiter seperated name value pairs
   *                   in the configuration
   *
   * @return a CacheWriter
   */
  public CacheWriter createCacheWriter(Ehcache cache, Properties properties) {
    // The cache and properties are ignored. Every cache built from this factory gets its own
    // writer, so the synchronized methods lock per writer, not across caches.
    return new SaveRestoreHeadlessWriter();
  }
}
