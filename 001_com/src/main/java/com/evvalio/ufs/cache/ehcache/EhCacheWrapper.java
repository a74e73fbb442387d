package com.evvalio.ufs.cache.ehcache;

import com.evvalio.ufs.cache.CacheWrapper;

import java.io.Serializable;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Adapter over an ehcache instance providing the CacheWrapper interface.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class EhCacheWrapper<K, V extends Serializable> implements CacheWrapper<K, V> {

  protected Ehcache cache;

  public EhCacheWrapper(Ehcache cache) {
    this.cache = cache;
  }


  /**
   * Each call wraps the pair in a new Element.
   */
  public void put(K key, V value) {
    cache.put(new Element(key, value));
  }

  /**
   * Puts the value in the cache without updating element statistics or notifying listeners.
   *
   * @param key   key
   * @param value associated value.
   */
  public void putQuiet(K key, V value) {
    // Quiet put: element statistics are not updated and listeners are not notified.
    cache.putQuiet(new Element(key, value));
  }

  public V get(K key) {
    Element element = cache.get(key);
    if (element != null) {
      // Unchecked cast. A value of another type under this key fails only where the caller uses it
      // as V.
      return (V) element.getValue();
    } else {
      // Null covers both a missing element and an element holding null, and callers cannot tell
      // them apart.
      return null;
    }
  }

  /**
   * Gets an item from the cache. The loader argument is ignored and the
   * call delegates to {@link #get(Object)}.
   *
   * @param key key
   * @param arg loader argument (unused)
   *
   * @return value associated with key
   */
  public V get(K key, Object arg) {
    return get(key);
  }

  /**
   * Get the value associated with a key without update the element
   * statistics.
   *
   * @param key key
   * @return value associated with the key
   */
  public V getQuiet(K key) {
    Element element = cache.getQuiet(key);
    if (element != null) {
      return (V) element.getValue();
    } else {
      return null;
    }
  }

  /**
   * @return all the keys stored in the cache
   */
  public List<K> getAllKeys() {
    return cache.getKeys();
  }

  public void delete(K key) {
    cache.remove(key);
  }

  public void removeAll() {
    // Each key returned by getKeys is removed with its own remove call rather than clearing the
    // cache at once.
    List keys = cache.getKeys();

    for (Object key : keys) {
      cache.remove(key);
    }
  }
}
