package com.evvalio.ufs.cache.ehcache.saveRestore;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository;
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
 * Cache loader for a user's saved state DTO from SaveRestoreUserRepository. It returns null on a
 * miss or a database error.
 */
public class SaveRestoreUserLoader implements CacheLoader {

  private static final Logger log = Logger.getLogger(SaveRestoreUserLoader.class);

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
  public SaveRestoreUserRepository.SaveRestoreUserDTO load(Object key) throws CacheException {
    // The plain miss path has no proxy, so the single-argument repository load runs.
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
  public Object load(Object key, Object argument) {
    // The argument must be null or an IUFSServletContextProxy, or the cast fails. Null behaves
    // like load(key).
    return loadFromRepository((String) key, (IUFSServletContextProxy) argument);
  }

  /**
   * call the repository {@link com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository}
   * to load the saved user state. The repository throws a {@link com.evvalio.ufs.utility.PersistenceException}
   * which is caught and logged, then <code>null</code> it returned as this indicates the loader could not
   * load the item for the given cache key.
   *
   * @param key   user id
   *
   * @return the saved user state, or null
   */
  private SaveRestoreUserRepository.SaveRestoreUserDTO loadFromRepository(String key, IUFSServletContextProxy proxy) {
    try {
      SaveRestoreUserRepository.SaveRestoreUserDTO dto = (proxy == null ?
              SaveRestoreUserRepository.load(key) :
              SaveRestoreUserRepository.load(key, proxy));

      if (log.isDebugEnabled() && dto == null) {
        log.debug("Failed to find matching saved Runtime Form in DB for key: " + key);
      } else if (log.isDebugEnabled()) {
        log.debug("Loaded Runtime Headless from DB matching key: " + key);
      }

      return dto;
    } catch (PersistenceException e) {
      log.error("Error trying to find saved Runtime Form in the DB for key: " + key, e);
      // Database errors are logged and reported to the cache as a miss.
      return null;
    }
  }

  /**
   * Load the objects for the given keys; the argument is ignored.
   *
   * @see #loadAll(Collection)
   */
  public Map loadAll(Collection collection, Object o) {
    // Bulk loads drop the argument and never use a proxy.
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
    // There is one entry per distinct key, null where the load found nothing or failed.
    HashMap<Object, SaveRestoreUserRepository.SaveRestoreUserDTO> map =
            new HashMap<Object, SaveRestoreUserRepository.SaveRestoreUserDTO>(keys.size());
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
    return "SaveRestoreUserLoader";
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
    // Alive regardless of lifecycle calls, since the loader holds no state.
    return Status.STATUS_ALIVE;
  }
}
