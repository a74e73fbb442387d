/*
 * Follows the form wrapper's current page to its next page and returns that page's designed name.
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.SystemField;

/**
 * String read-only field containing the name of the next page
 */
public class NextPageField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState rawuserState) throws FormException {
		// The cast requires a FormUserState; other user state types throw ClassCastException.
		FormUserState userState = (FormUserState) rawuserState;
		RuntimePageWrapper currentPage = userState.getRuntimeFormWrapper().getCurrentPage();
		// Null comes back when there is no current page or when the next page is the final page;
		// only otherwise is getNextPage followed to a name.
		return currentPage == null || currentPage.isNextPageFinalPage() ? null : currentPage.getNextPage()
				.getDesignedPage().getPageName();
	}

}
