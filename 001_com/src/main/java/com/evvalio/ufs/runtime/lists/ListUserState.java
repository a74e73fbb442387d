package com.evvalio.ufs.runtime.lists;

import com.evvalio.ufs.kernel.SelectValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Maintains the user's state for a list. This holds the per-line information
 * about a list, whereas the RuntimeList which represents the list does not change.
 */
@SuppressWarnings("rawtypes")
public class ListUserState implements Serializable {
	
	/**
	 * Current values in the list for the current line this state
	 * represents
	 */
	private ArrayList<SelectValue> displayValues;
	/**
	 * Defaults to false until setCustomListExists is called.
	 */
	private boolean customListExists;

	/**
	 * Returns the held list itself, not a copy, so changes by the caller alter this state. It is
	 * null until set.
	 */
	public ArrayList<SelectValue> getDisplayValues() {
		return displayValues;
	}

	public void setDisplayValues(ArrayList<SelectValue> displayValues) {
		// Stores the caller's list without copying it. Null is accepted.
		this.displayValues = displayValues;
	}
	
	public boolean hasListBeenBuilt() {
		return false;
	}

	public void setListHasBeenBuilt(boolean listHasBeenBuilt) {
	}
	
	public boolean isDisplayable() {
		return true;
	}
	public void setDisplayable(boolean displayable) {
	}

	/**
	 * @return whether a custom list exists that should display instead of the normal list
	 */
	public boolean existsCustomList() {
		return customListExists;
	}

	/**
	 * Set to indicate whether a custom list exists.
	 * 
	 * @param customListExists
	 */
	public void setCustomListExists(boolean customListExists) {
		this.customListExists = customListExists;
	}

}
