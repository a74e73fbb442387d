package com.evvalio.ufs.cache.ehcache.saveRestore;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserHeadlessRepository;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Status;
import net.sf.ehcache.loader.CacheLoader;

import org.apache.log4j.Logger;

/**
 * Implements a {@link net.sf.ehcache.loader.CacheLoader} to load the list of saved runtime forms
 * keys for a particular user.
 */
public class SaveRestoreUserHeadlessLoader implements CacheLoader {

  private static final Logger log = Logger.getLogger(SaveRestoreUserHeadlessLoader.class);

  /**
   * Load an object. This method is
   * called by a cache, on cache miss, when a cache user calls a
   * <code>get(key)</code> but the element is not in the cache.
   *
   * @param key the key whose associated value is to be returned
   *
   * @return the element, or null, if it could not be loaded.
   *
   * @throws net.sf.ehcache.CacheException
   *          if the entry could not be loaded
   */
  public ArrayList<String> load(Object key) throws CacheException {
    // There is no proxy on a plain cache miss, so the repository's single-argument load is used.
    return load((String) key, null);
  }


  /**
   * Retrieve the key and the argument value and load into the cache. The argument is only
   * used if it is a IUFSServletContextProxy.
   *
   * @param key      the key whose associated value is to be returned
   * @param argument the argument required to load into the cache
   *
   * @return the retrieved object, or null if loading failed
   */
  public ArrayList<String> load(Object key, Object argument) {
    // Any argument that is not an IUFSServletContextProxy, including null, is treated as absent
    // rather than rejected.
    return (argument instanceof IUFSServletContextProxy ?
            load((String) key, (IUFSServletContextProxy) argument) :
            load((String) key, null));
  }

  /**
   * call the repository {@link com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserHeadlessRepository}
   * to load the saved runtime form keys for a user. The repository throws a {@link com.evvalio.ufs.utility.PersistenceException}
   * which is caught and logged, then <code>null</code> it returned as this indicates the loader could not
   * load the item for the given cache key.
   *
   * @param key   user id
   *
   * @return the saved runtime form keys, or null
   */
  private ArrayList<String> load(String key, IUFSServletContextProxy proxy) {
    try {
      // The key is a user id, and the result is the list of that user's saved runtime form keys.
      ArrayList<String> values = (proxy == null ?
              SaveRestoreUserHeadlessRepository.load(key) :
              SaveRestoreUserHeadlessRepository.load(key, proxy));

      if (log.isDebugEnabled() && values.size() == 0) {
        log.debug("Failed to find any runtime forms for this user in the mapping table for id: " + key);
      } else if (log.isDebugEnabled()) {
        log.debug("Found " + values.size() + " runtime forms in the mapping for user " + key);
      }

      return values;
    } catch (PersistenceException e) {
      log.error("Error trying to find which Runtime Forms have been saved for a user: " + key, e);
      // Null tells the cache the load failed, as distinct from an empty list when the user has
      // nothing saved.
      return null;
    }
  }

  /**
   * @see #loadAll(Collection)
   */
  public Map loadAll(Collection collection, Object o) {
    // The argument is dropped, so bulk loads never use a proxy.
    return loadAll(collection);
  }

  /**
   * Load a collection of keys into the cache.
   *
   * @param keys the keys whose associated values are to be returned
   *
   * @return the elements, which will have null values for missing elements
   */
  public Map loadAll(Collection keys) {
    // There is one entry per distinct key, null for keys whose load failed.
    HashMap<Object, ArrayList<String>> map = new HashMap<Object, ArrayList<String>>(keys.size());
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
    return "SaveRestoreUserHeadlessLoader";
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
    // Always alive, because init and dispose do nothing.
    return Status.STATUS_ALIVE;
  }
}
