package com.evvalio.ufs.runtime;

import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;

/**
 * Factory object responsible for initiating the process of creating the runtime headless object.
 */
public interface FormEngineInitializer
{
	/**
	 * The returned object must carry the given cacheKey, since the engine stores it in the cache
	 * and test manager under that key.
	 */
	public RuntimeHeadless makeRuntimeHeadless(FormEngine formEngine, RuntimeHeadlessCacheKey cacheKey, Entity forEntity) throws FormException;

	/**
	 * This is the exact runtime class of objects made by makeRuntimeHeadless. It is compared with
	 * == against cached objects.
	 */
	public Class getRuntimeHeadlessType();

}
