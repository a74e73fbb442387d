package com.evvalio.ufs.cache.ehcache.saveRestore;

import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.Collection;

import net.sf.ehcache.CacheEntry;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.writer.CacheWriter;

import org.apache.log4j.Logger;

/**
 * Saves and deletes the stored user state for a user.
 */
public class SaveRestoreUserWriter implements CacheWriter {

  private static final Logger log = Logger.getLogger(SaveRestoreUserWriter.class);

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
    //nothing to do
  }

  public void dispose() throws CacheException {
  }

  public synchronized void write(Element element) throws CacheException {
    // The value must be a SaveRestoreUserDTO and the key a String user id. The DTO is saved under
    // the element key, which delete also uses.
    SaveRestoreUserRepository.SaveRestoreUserDTO runtime = (SaveRestoreUserRepository.SaveRestoreUserDTO) element.getObjectValue();
    String key = (String) element.getKey();

    // A null key is skipped silently, with nothing saved, nothing logged and no exception.
    if (key != null) {
      try {
        SaveRestoreUserRepository.save(key, runtime);
        log.debug("Persisted UserState for id " + key);
      } catch (PersistenceException e) {
        log.error("Failed to save User State for id " + key, e);
        // Only the message is carried, and the full cause stays in the error log.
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
   * Removes the saved user state for the entry's id from the backing store.
   *
   * @param cacheEntry the entry that has been removed
   *
   * @throws net.sf.ehcache.CacheException
   *          if the delete fails
   */
  public synchronized void delete(CacheEntry cacheEntry) throws CacheException {
    try {
      SaveRestoreUserRepository.delete((String) cacheEntry.getKey());
    } catch (PersistenceException e) {
      log.error("Failed to delete saved User State with id " + cacheEntry.getKey(), e);
      throw new CacheException(e.getMessage());
    }
  }

  /**
   * Deletes each entry in turn, stopping at the first failure.
   *
   * @param cacheEntries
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
