package com.evvalio.ufs.runtime;

import java.io.Serializable;

/**
 * This class group Serializable user state properties into a logical block for ease of management and transfer.
 * 
 */

public class PageUserState implements Serializable
{

	/**
	 * Boxed so that an unset page id stays null and can be told apart from 0.
	 */
	private Integer			nextPageId;
	private Integer			prevPageId;
	/**
	 * All flags start false, so a new state is not valid, not yet displayed, and shows both
	 * navigation buttons.
	 */
	private boolean			valid;

	// flags to support common behaviour for page nav
	private boolean			hasBeenDisplayed;
	/**
	 * Each flag hides only its own navigation button, independently of the other.
	 */
	private boolean			nextPageButtonHidden;
	private boolean			previousPageButtonHidden;

	/**
	 * gets the next page id
	 * 
	 * @return Integer
	 */
	public Integer getNextPageId()
	{
		return this.nextPageId;
	}

	/**
	 * sets the next page id
	 * 
	 * @param aNextPageId
	 *            Integer
	 */
	public void setNextPageId(Integer aNextPageId)
	{
		this.nextPageId = aNextPageId;
	}

	/**
	 * gets the previous page id
	 * 
	 * @return Integer
	 */
	public Integer getPreviousPageId()
	{
		return this.prevPageId;
	}

	/**
	 * sets the previous Page id
	 * 
	 * @param aPrevPageId
	 *            Integer
	 */
	public void setPreviousPageId(Integer aPrevPageId)
	{
		this.prevPageId = aPrevPageId;
	}

	/**
	 * gets the page valid flag
	 * 
	 * @return boolean
	 */
	public boolean isValid()
	{
		return valid;
	}

	/**
	 * sets the valid page flag
	 * 
	 * @param valid
	 *            boolean
	 */
	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	/**
	 * gets the has been displayed flag
	 * 
	 * @return boolean
	 */
	public boolean hasBeenDisplayed()
	{
		return hasBeenDisplayed;
	}

	/**
	 * sets the has been displayed flag
	 * 
	 * @param aHasBeenDisplayed
	 *            boolean
	 */
	public void setHasBeenDisplayed(boolean aHasBeenDisplayed)
	{
		this.hasBeenDisplayed = aHasBeenDisplayed;
	}

	/**
	 * gets the next page button hidden flag
	 * 
	 * @return boolean
	 */
	public boolean isNextPageButtonHidden()
	{
		return nextPageButtonHidden;
	}

	/**
	 * sets the next page button hidden flag
	 * 
	 * @param aNextPageButtonHidden
	 *            boolean
	 */
	public void setNextPageButtonHidden(boolean aNextPageButtonHidden)
	{
		this.nextPageButtonHidden = aNextPageButtonHidden;
	}

	/**
	 * gets the previous page button hidden flag
	 * 
	 * @return boolean
	 */
	public boolean isPreviousPageButtonHidden()
	{
		return previousPageButtonHidden;
	}

	/**
	 * sets the previous page button flag
	 * 
	 * @param aPreviousPageButtonHidden
	 *            boolean
	 */
	public void setPreviousPageButtonHidden(boolean aPreviousPageButtonHidden)
	{
		this.previousPageButtonHidden = aPreviousPageButtonHidden;
	}

}
