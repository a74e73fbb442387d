/*
 * Generic key-value cache contract: plain and quiet puts and gets, a lookup with a loader
 * argument, deletion, key listing and clearing.
 */
package com.evvalio.ufs.cache;

import java.util.List;

public interface CacheWrapper<K, V>
{
    public void put(K key, V value);

    public V get(K key);

    public V get(K key, Object loaderArgument);

    public void putQuiet(K key, V value);

    public void delete(K key);

    public V getQuiet(K key);

    public List<K> getAllKeys();

    public void removeAll();
}
