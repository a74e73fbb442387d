/*
 * Runnable context that stores a FormUserState as its user object and returns it typed.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.runtime.events.RunnableContext;

public class DynamicListRunnableContext extends RunnableContext
{
	public DynamicListRunnableContext (FormUserState userState)
	{
		super(userState);
	}

	public FormUserState getUserState()
	{
		return (FormUserState) super.getUserObject();
	}
}
