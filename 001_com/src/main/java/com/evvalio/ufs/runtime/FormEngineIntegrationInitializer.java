/*
 * Creates RuntimeIntegrationService objects for FormEngine.getRuntimeHeadless, the integration
 * counterpart of FormEngineFormInitializer.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;

public class FormEngineIntegrationInitializer implements FormEngineInitializer
{
	public RuntimeHeadless makeRuntimeHeadless(FormEngine formEngine, RuntimeHeadlessCacheKey cacheKey, Entity forEntity) throws FormException
	{
		RuntimeIntegrationService runtimeForm = new RuntimeIntegrationService(formEngine, forEntity);
		// The cache key is set before initialise(), which takes no arguments here, whereas
		// RuntimeForm receives its key through initialise(cacheKey).
		runtimeForm.setCacheKey(cacheKey);
		runtimeForm.initialise();

		return runtimeForm;
	}

	public Class getRuntimeHeadlessType()
	{
		return RuntimeIntegrationService.class;
	}
}
