package com.evvalio.ufs.kernel.presentation.propertyset;

import com.evvalio.ufs.kernel.presentation.PresentationTemplate;

/**
 * 
 * PropertySet defines methods that are implemented by its implementing classes.
 *
 */
public interface PropertySet {
	

	/**
	 * Get the unique id identifier
	 * @return
	 */
	public String getPropertySetId();
	/**
	 * ControlPropertySets looks sets up by this id, ignoring case, and sorts them by it.
	 */
	public void setPropertySetId(String propertySetId);

	/**
	 * Get/Set the boolean value of this property set being the default set. 
	 * @return
	 */
	public boolean isDefaultPropertySet();
	/**
	 * Nothing here stops several sets being flagged; ControlPropertySets returns the first flagged
	 * one.
	 */
	public void setDefaultPropertySet(boolean defaultPropertySet);

	/**
	 * Returns the propertyset type.
	 * @return
	 */
	public String getType();
	
	/**
	 * Insert this <code>PropertySet</code> object into the <code>PresentationTemplate</code>.
	 * @param template
	 */
	public void insert(PresentationTemplate template);
	/**
	 * Delete this property set from the <code>PresentationTemplate</code>.
	 */
	public void delete(PresentationTemplate template);
}
