package com.evvalio.ufs.runtime.lists;

import com.evvalio.ufs.runtime.RuntimeFormField;

/**
 * User defined list. It adds no behaviour to <code>RuntimeList</code>.
 */
public class RuntimeCustomList extends RuntimeList {

	/**
	 * Ctor.
	 * @param runtimeFormField
	 */
	public RuntimeCustomList(RuntimeFormField runtimeFormField) {
		// Adds nothing, so all the defaults apply: an empty built list, a false validation check
		// and a plain ListUserState.
		super(runtimeFormField);
	}
}
