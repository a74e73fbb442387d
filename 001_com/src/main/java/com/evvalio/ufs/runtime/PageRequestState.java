package com.evvalio.ufs.runtime;

/**
 * This class groups all interface handling logic flags together, to reduce a setters and s getters for properties that involve UI interaction logic, and that is not part of user state or
 * component/layout state.
 * 
 */
public class PageRequestState
{
	/**
	 * Per-request UI flags. Unlike PageUserState this class is not Serializable, and both flags
	 * start false.
	 */
	private boolean	warningMessagesToDisplay;
	private boolean	reshowPage;

	/**
	 * gets the display warning messages flag
	 * 
	 * @return boolean
	 */
	public boolean hasWarningMessageToDisplay()
	{
		return warningMessagesToDisplay;
	}

	/**
	 * sets the display warning messages flag
	 * 
	 * @param warningMessagesToDisplay
	 */
	public void setWarningMessagesToDisplay(boolean warningMessagesToDisplay)
	{
		this.warningMessagesToDisplay = warningMessagesToDisplay;
	}

	/**
	 * gets the re show page flag
	 * 
	 * @return boolean
	 */
	public boolean isReshowPage()
	{
		return reshowPage;
	}

	/**
	 * sets the re show page flag
	 * 
	 * @param reshowPage
	 *            boolean
	 */
	public void setReshowPage(boolean reshowPage)
	{
		this.reshowPage = reshowPage;
	}

}
