package com.evvalio.ufs.designer.client.resource;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.mapping.CustomSource;

/**
 * GUI panel for a configurable resource.
 */
public interface NewResourceGUIPanelInterface {
	
    /**
     * Initialises the panel for the given resource configuration.
     * @param config
     */
	void initialise(ResourceConfig config);
    
	/**
	 * Initialises the panel with an existing resource.
	 * @param customSource
	 * @param config
	 */
    void initialiseResource(CustomSource customSource, ResourceConfig config);

}
