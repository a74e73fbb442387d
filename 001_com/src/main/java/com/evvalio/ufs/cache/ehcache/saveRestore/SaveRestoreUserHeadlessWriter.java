package com.evvalio.ufs.cache.ehcache.saveRestore;

import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserHeadlessRepository;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;

import net.sf.ehcache.CacheEntry;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.writer.CacheWriter;

import org.apache.log4j.Logger;

/**
 * Implements a CacheWriter to save the keys of all of the runtime forms that belong to a specific
 * user.
 */
public class SaveRestoreUserHeadlessWriter implements CacheWriter {

  private static final Logger log = Logger.getLogger(SaveRestoreUserHeadlessWriter.class);

  /**
   * Cloning is not supported.
   *
   * @param cache
   * @throws CloneNotSupportedException
   */
  public CacheWriter clone(Ehcache cache) throws CloneNotSupportedException {
    throw new CloneNotSupportedException("Cannot be cloned!");
  }

  public void init() {
    //ignore
  }

  public void dispose() throws CacheException {
    //ignore
  }

  /**
   * Save the runtime form keys for this given user. If one save fails, the user's
   * mappings are deleted and a CacheException is thrown.
   *
   * @param element - element keyed by user id holding the runtime form keys
   *
   * @throws net.sf.ehcache.CacheException
   */
  public synchronized void write(Element element) throws CacheException {
    // The value must be an ArrayList of runtime form keys and the key a String user id. Each form
    // key is saved as a separate mapping for that user.
    ArrayList<String> keys = (ArrayList<String>) element.getObjectValue();
    String id = (String) element.getKey();

    if (id != null) {
      // An empty list saves nothing, and this method then deletes nothing either.
      for (String key : keys) {
        try {
          SaveRestoreUserHeadlessRepository.save(id, key);
        } catch (PersistenceException e) {
          log.error("Failed to save Runtime Headless with key " + key, e);
          //delete all the previously saved keys
          try {
            // Rolls back by deleting every mapping for the user, including those saved earlier in
            // this loop.
            SaveRestoreUserHeadlessRepository.delete(id);
          } catch (PersistenceException e1) {
            // A cleanup failure is only logged, so the original save error is the one thrown.
            log.error("Failed to clean up Save Restore User Runtime Form Mapping for user " + id, e1);
          }

          throw new CacheException(e.getMessage());
        }
      }
    } else {
      // A null user id is logged and skipped without throwing.
      log.error("Asked to save Save Restore Runtime Forms for a null user id.");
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
    for (Element element : elements) {
      // Elements written before a failure stay saved, and the rest are not attempted.
      write(element);
    }
  }

  /**
   * Removes the runtime form mappings for the entry's user id from the backing store.
   *
   * @param cacheEntry the entry that has been removed
   *
   * @throws net.sf.ehcache.CacheException
   *          if the delete fails
   */
  public synchronized void delete(CacheEntry cacheEntry) throws CacheException {
    try {
      // Removes all form mappings for the user id key, which must be a String.
      SaveRestoreUserHeadlessRepository.delete((String) cacheEntry.getKey());
    } catch (PersistenceException e) {
      log.error("Failed to delete runtime forms for user " + cacheEntry.getKey(), e);
      throw new CacheException(e.getMessage());
    }
  }

  /**
   * Deletes each entry in turn, stopping at the first failure.
   *
   * @param cacheEntries - entries keyed by user id for which to delete all runtimes for a user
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
