package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

/**
 * A wrapper around performable actions. Implementers of this interface
 * introduce their own object specific constructors.
 */
public interface Performer
{
	/**
	 * Carries out the action using the state captured by the implementing class's constructor.
	 */
	public void perform();
}
