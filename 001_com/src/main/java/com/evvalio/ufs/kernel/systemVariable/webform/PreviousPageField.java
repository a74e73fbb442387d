/*
 * Steps from the form wrapper's current page to the page before it and returns that earlier page's
 * designed name.
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.SystemField;

/**
 * String read-only field containing the name of the page before the current
 * page
 */
public class PreviousPageField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState rawuserState) throws FormException {
		// The cast requires a FormUserState; other user state types throw ClassCastException.
		FormUserState userState = (FormUserState) rawuserState;
		RuntimePageWrapper currentPage = userState.getRuntimeFormWrapper().getCurrentPage();
		RuntimePageWrapper prevPage = currentPage == null ? null : currentPage.getPreviousPage();
		// Null covers both cases: there is no current page, or the current page has no previous
		// page.
		if (prevPage == null) {
			return null;
		}
		return prevPage.getDesignedPage().getPageName();
	}
}
