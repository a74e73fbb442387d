package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.Changeable;

import java.io.Serializable;

/** Anything which can be a component of a form.
 **/
public interface UFSComponent extends TransportInterface,Serializable, Cloneable, Changeable
{
	/** get the code id **/
	public String getId();
	
	/** id of the containing component holder
	 **/
	public int getContainingComponentHolderId();
	
	/**
	 * Returns the holder object, whereas getContainingComponentHolderId returns only its int id.
	 */
	public ComponentHolder getContainingComponentHolder();
	
	public void setContainingComponentHolderId(int i);
	
  /** is this a linked component **/
  public boolean isLinkedComponent();	
}
