/*
 * Creates RuntimeForm objects when FormEngine.getRuntimeHeadless misses the runtime cache or
 * bypasses it.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;

public class FormEngineFormInitializer implements FormEngineInitializer
{
	public RuntimeHeadless makeRuntimeHeadless(FormEngine formEngine, RuntimeHeadlessCacheKey cacheKey, Entity forEntity) throws FormException
	{
		RuntimeForm runtimeForm = new RuntimeForm(formEngine, forEntity);
		runtimeForm.initialise(cacheKey);
		return runtimeForm;
	}

	public Class getRuntimeHeadlessType()
	{
		// FormEngine compares this with a cached object's exact class and throws a Session Timed
		// Out FormException on mismatch.
		return RuntimeForm.class;
	}
	
}
