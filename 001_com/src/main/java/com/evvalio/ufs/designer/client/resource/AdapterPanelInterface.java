package com.evvalio.ufs.designer.client.resource;

import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;

import java.util.Observable;

/**
 * Implemented by GUI panels that configure an adapter resource.
 */
public interface AdapterPanelInterface {
	
	/**
	 * Called prior to loading the resource.
	 */
	void initialise(BindingResourceProp bindingProps, AdapterConfig config, Observable obv);

	/**
	 * Called with the id of the loaded resource.
	 */
	void load(String sourceId);

	/**
	 * @return false if the resource cannot be saved
	 */
	boolean save();

}
