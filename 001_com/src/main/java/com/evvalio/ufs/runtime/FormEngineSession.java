/*
 * Per-thread state FormEngine keeps in a ThreadLocal from startFormEngineSession to
 * endFormEngineSession.
 */
package com.evvalio.ufs.runtime;

import java.util.HashSet;

/**
 * Represents a caching session in the form engine.
 */
public class FormEngineSession
{
	private boolean caching = true;
	/**
	 * The same object added twice is kept once, so at session end it is checked and written back
	 * only once.
	 */
	private HashSet<RuntimeHeadless> accessedForms = new HashSet<>();

	public FormEngineSession(boolean caching)
	{
		this.caching = caching;
	}

	public void addAccessedForm(RuntimeHeadless headless)
	{
		accessedForms.add(headless);
	}

	public HashSet<RuntimeHeadless> getAccessedForms()
	{
		return accessedForms;
	}

	public boolean isCaching()
	{
		return caching;
	}
}
