package com.evvalio.ufs.runtime.lists;

/**
 * List state of a dynamic list: unlike a static list it is built on demand, so it records whether
 * it has been built and whether it is to be displayed.
 */
public class DynamicListUserState extends ListUserState {

	private boolean listHasBeenBuilt;

	/**
	 * A dynamic list is displayed until told otherwise.
	 */
	private boolean displayable = true;

	@Override
	public boolean hasListBeenBuilt() {
		return listHasBeenBuilt;
	}

	@Override
	public void setListHasBeenBuilt(boolean listHasBeenBuilt) {
		this.listHasBeenBuilt = listHasBeenBuilt;
	}

	@Override
	public boolean isDisplayable() {
		return displayable;
	}

	@Override
	public void setDisplayable(boolean displayable) {
		this.displayable = displayable;
	}
}
