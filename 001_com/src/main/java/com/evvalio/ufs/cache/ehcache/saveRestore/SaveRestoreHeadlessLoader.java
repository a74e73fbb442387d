package com.evvalio.ufs.cache.ehcache.saveRestore;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreHeadlessRepository;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Status;
import net.sf.ehcache.loader.CacheLoader;

import org.apache.log4j.Logger;

/**
 * implements a {@link net.sf.ehcache.loader.CacheLoader} to load runtime forms
 * from the database
 */
public class SaveRestoreHeadlessLoader implements CacheLoader {

  private static final Logger log = Logger.getLogger(SaveRestoreHeadlessLoader.class);


  /**
   * Load an object. This method is
   * called by a cache, on cache miss, when a cache user calls a
   * <code>get(key)</code> but the element is not in the cache.
   *
   * @param key the key whose associated value is to be returned
   *
   * @return the element, or null, if it does not exist.
   *
   * @throws net.sf.ehcache.CacheException
   *          if the entry could not be loaded
   */
  public RuntimeHeadless load(Object key) throws CacheException {
    // The plain cache-miss path has no proxy, so the repository's single-argument load is used.
    return loadFromRepository((String) key, null);
  }

  /**
   * Retrieve the key and the argument value and load into the cache.
   *
   * @param key      the key whose associated value is to be returned
   * @param argument the servlet context proxy used to load the value
   *
   * @return the retrieved object
   */
  public RuntimeHeadless load(Object key, Object argument) {
    // The argument must be null or an IUFSServletContextProxy, or the cast fails. A null argument
    // behaves like load(key).
    return loadFromRepository((String) key, (IUFSServletContextProxy) argument);
  }

  /**
   * call the repository {@link com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreHeadlessRepository}
   * to load a saved {@link com.evvalio.ufs.runtime.RuntimeHeadless}. The repository throws a {@link com.evvalio.ufs.utility.PersistenceException}
   * which is caught and logged, then <code>null</code> it returned as this indicates the loader could not
   * load the item for the given cache key.
   *
   * @param key   runtime headless cache key
   *
   * @return the loaded runtime headless, or null
   */
  private RuntimeHeadless loadFromRepository(String key, IUFSServletContextProxy proxy) {
    try {
      RuntimeHeadless runtime = (proxy == null ?
              SaveRestoreHeadlessRepository.load(key) :
              SaveRestoreHeadlessRepository.load(key, proxy));

      if (log.isDebugEnabled() && runtime == null) {
        log.debug("Failed to find matching saved Runtime Form in DB for key: " + key);
      } else if (log.isDebugEnabled()) {
        log.debug("Loaded Runtime Headless from DB matching key: " + key);
      }

      return runtime;
    } catch (PersistenceException e) {
      log.error("Error trying to find saved Runtime Form in the DB for key: " + key, e);
      // Returning null makes a database failure look like a missing entry to the cache. Only the
      // error log tells the two apart.
      return null;
    }
  }

  /**
   * Load the objects for the given keys; the argument is ignored.
   *
   * @see #loadAll(Collection)
   */
  public Map loadAll(Collection collection, Object o) {
    // The argument is dropped, so bulk loads never pass a proxy to the repository.
    return loadAll(collection);
  }

  /**
   * Load the values for a collection of keys.
   *
   * @param keys the keys whose associated values are to be returned
   *
   * @return the elements, which will have null values for missing elements
   */
  public Map loadAll(Collection keys) {
    // Every key gets an entry, null where nothing was found or the load failed. Equal keys
    // collapse into one entry.
    HashMap<Object, RuntimeHeadless> map = new HashMap<Object, RuntimeHeadless>(keys.size());
    //loop through keys and call loader
    for (Object obj : keys) {
      map.put(obj, load(obj));
    }

    return map;
  }

  /**
   * The name of the loader.
   */
  public String getName() {
    return "SaveRestoreHeadlessLoader";
  }

  /**
   * Cloning is not supported.
   *
   * @param cache
   * @throws CloneNotSupportedException
   */
  public CacheLoader clone(Ehcache cache) throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  public void init() {
    //nothing to initialise
  }

  public void dispose() throws CacheException {
    //nothing to release
  }

  /**
   * @return the loader status, always alive
   */
  public Status getStatus() {
    // Reported alive regardless of init or dispose, since neither holds any state.
    return Status.STATUS_ALIVE;
  }
}
