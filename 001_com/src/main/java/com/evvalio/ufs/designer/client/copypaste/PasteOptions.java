package com.evvalio.ufs.designer.client.copypaste;

import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.HashMap;

/**
 * Options that can be specified when doing a paste of a form fragment. <br>
 * 
 * @see FormFragmentPasteStatus 
 */
public class PasteOptions
{
	/**
	 * Key is a component holder id, value is the prefix used when deploying that holder; one entry
	 * per holder.
	 */
	private HashMap<Integer, String> componentPrefixes = new HashMap<Integer, String>();

	/**
	 * Adding the same holderId again replaces the earlier prefix.
	 */
	public void addComponentDeployment(int holderId, String replacementPrefix)
	{
		componentPrefixes.put(Integer.valueOf(holderId), replacementPrefix);
	}
	
	/**
	 * @param element the UFSComponent
	 * @return true if they are deploying a new component instance otherwise false
	 */
	public boolean deployingNewComponentInstance(UFSComponent element)
	{
		// Depends only on whether a prefix has been registered for the holder that contains
		// element.
		return componentPrefixes.containsKey(
				Integer.valueOf(element.getContainingComponentHolderId()));
	}
	
	/**
	 * @return a map of <component holder id> --> <new prefix>  
	 */
	public HashMap<Integer, String> getComponentPrefixes()
	{
		return componentPrefixes;
	}
	
	/**
	 * @return new prefix for component that has to be deployed
	 */
	public String getNewComponentPrefix(UFSComponent comp)
	{
		int holderId = comp.getContainingComponentHolderId();
		// Returns null when no deployment was added for the holder.
		return componentPrefixes.get(Integer.valueOf(holderId)); 
	}
	
	/**
	 * Get the new prefix that will be used to deploy this new component
	 * @param holderId the holderId of the component to check
	 * @return the new prefix for this holder
	 */
	public String getNewComponentPrefix(int holderId)
	{
		return componentPrefixes.get(Integer.valueOf(holderId));
	}
	
	/**
	 * Create some basic auto-populated options.
	 * @param frag the fragment to populate the defaults
	 * @return a new paste options populated with default values where applicable
	 */
	public static PasteOptions createDefaultOptions(FormFragment frag)
	{
		PasteOptions options = new PasteOptions();
		// Each deployed component in the fragment gets the prefix its own holder creates. A
		// fragment with none gives empty options, so deployingNewComponentInstance is then false
		// for every element.
		for(ComponentHolder holder : frag.getDeployedComponents().values())
			options.addComponentDeployment(holder.getId(), holder.createUserPrefix());
		return options;
	}
}
