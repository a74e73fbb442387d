/*
 * Forwards every CacheWrapper operation unchanged to a wrapped cache of string values keyed by
 * RuntimeHeadlessCacheKey, adding no logging, checks or state.
 */
package com.evvalio.ufs.cache;

import java.util.List;

public class TestObjectCacheDecorator implements CacheWrapper<RuntimeHeadlessCacheKey, String> {

    /**
     * Target of every call; nothing is done before or after forwarding.
     */
    private final CacheWrapper<RuntimeHeadlessCacheKey, String> wrapper;

    public TestObjectCacheDecorator(CacheWrapper<RuntimeHeadlessCacheKey, String> wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void delete(RuntimeHeadlessCacheKey key) {
        wrapper.delete(key);
    }

    @Override
    public String get(RuntimeHeadlessCacheKey key) {
        // The one-argument get is the two-argument one with a null loader argument, so both reach
        // wrapper.get(key, loaderArgument).
        return get(key, null);
    }

    @Override
    public String get(RuntimeHeadlessCacheKey key, Object loaderArgument) {
        return wrapper.get(key, loaderArgument);
    }

    @Override
    public List<RuntimeHeadlessCacheKey> getAllKeys() {
        return wrapper.getAllKeys();
    }

    @Override
    public String getQuiet(RuntimeHeadlessCacheKey key) {
        return wrapper.getQuiet(key);
    }

    @Override
    public void put(RuntimeHeadlessCacheKey key, String value) {
        wrapper.put(key, value);
    }

    @Override
    public void putQuiet(RuntimeHeadlessCacheKey key, String value) {
        wrapper.putQuiet(key, value);
    }

    @Override
    public void removeAll() {
        wrapper.removeAll();
    }
}
