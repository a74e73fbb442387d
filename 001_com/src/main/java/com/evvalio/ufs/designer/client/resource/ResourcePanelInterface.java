package com.evvalio.ufs.designer.client.resource;

/**
 * Panel built from a ResourceConfig and plugged into ResourcesEditor. initialise runs before
 * loading, and updateResourceContent runs before every save.
 */
public interface ResourcePanelInterface {

	/**
	 * Called prior to loading the resource. The
	 * editor contains details about the resource. 
	 */
	public void initialise(ResourcesEditor editor);
    
    /**
     * Called before the resource is saved.  
     * The resource panel should place all data into the object 
     * returned by the ResourcesEditor#getSource method.  
     * @return false if the save will not be allowed to continue
     */
    public boolean updateResourceContent();
}
