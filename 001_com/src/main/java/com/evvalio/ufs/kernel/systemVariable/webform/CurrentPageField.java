/*
 * Returns the designed page name of the page that the user's form wrapper holds as current.
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.SystemField;

/**
 * String read-only field containing the name of the current page
 */
public class CurrentPageField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState rawuserState) throws FormException {
		// The cast requires a FormUserState; any other HeadlessUserState throws
		// ClassCastException.
		FormUserState userState = (FormUserState) rawuserState;
		RuntimePageWrapper currentPage = userState.getRuntimeFormWrapper().getCurrentPage();
		// When the wrapper has no current page the field reads as null.
		return currentPage == null ? null : currentPage.getDesignedPage().getPageName();
	}
}
