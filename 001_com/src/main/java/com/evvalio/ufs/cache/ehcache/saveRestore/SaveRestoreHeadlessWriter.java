package com.evvalio.ufs.cache.ehcache.saveRestore;

import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreHeadlessRepository;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.Collection;

import net.sf.ehcache.CacheEntry;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.writer.CacheWriter;

import org.apache.log4j.Logger;

/**
 * Writer for the Save/Restore cache of RuntimeHeadless classes. A failed save is
 * reported to the caller as a CacheException.
 */
public class SaveRestoreHeadlessWriter implements CacheWriter {

  private static final Logger log = Logger.getLogger(SaveRestoreHeadlessWriter.class);

  /**
   * Cloning is not supported.
   *
   * @param cache
   *
   * @throws CloneNotSupportedException
   */
  public CacheWriter clone(Ehcache cache) throws CloneNotSupportedException {
    throw new CloneNotSupportedException("Cannot be cloned!");
  }

  public void init() {
    //ignore.
  }

  public void dispose() throws CacheException {
    //nothing to release
  }

  /**
   * Save a single runtime headless under its cache key.
   *
   * @param element
   *
   * @throws net.sf.ehcache.CacheException
   */
  public synchronized void write(Element element) throws CacheException {
    // The element value must be a RuntimeHeadless. It is saved under the runtime's own cache key,
    // not the element key, while delete uses the element key. The two must agree for a delete to
    // find the saved row. All methods synchronize on this writer instance.
    RuntimeHeadless runtime = (RuntimeHeadless) element.getObjectValue();
    String key = runtime.getCacheKey() == null ? null : runtime.getCacheKey().toString();

    if (key != null) {
      try {
        SaveRestoreHeadlessRepository.save(key, runtime);
        log.debug("Persisted Runtime Headless with key " + key);
      } catch (PersistenceException e) {
        log.error("Failed to save Runtime Headless with key " + key, e);
        // Only the message is carried into the CacheException, and the full cause stays in the
        // error log.
        throw new CacheException(e.getMessage());
      }
    }
  }

  /**
   * Writes each element in turn, stopping at the first failure.
   *
   * @param elements A collection of elements to write
   *
   * @throws net.sf.ehcache.CacheException
   *          if a write fails
   */
  public synchronized void writeAll(Collection<Element> elements) throws CacheException {
    // Elements written before a failure stay saved, and the rest are not attempted.
    for (Element element : elements) {
      write(element);
    }
  }

  /**
   * Removes the saved runtime headless for the entry's key from the backing store.
   *
   * @param cacheEntry the entry that has been removed
   *
   * @throws net.sf.ehcache.CacheException
   *          if the delete fails
   */
  public synchronized void delete(CacheEntry cacheEntry) throws CacheException {
    try {
      // The entry key must be a String.
      SaveRestoreHeadlessRepository.delete((String) cacheEntry.getKey());
    } catch (PersistenceException e) {
      log.error("Failed to delete saved Runtime Headless with key " + cacheEntry.getKey(), e);
      throw new CacheException(e.getMessage());
    }
  }

  /**
   * Deletes each entry in turn, stopping at the first failure.
   *
   * @param cacheEntries - entries whose saved runtime headless are deleted
   *
   * @throws net.sf.ehcache.CacheException
   *          if a delete fails
   */
  public synchronized void deleteAll(Collection<CacheEntry> cacheEntries) throws CacheException {
    for (CacheEntry entry : cacheEntries) {
      delete(entry);
    }
  }
}
