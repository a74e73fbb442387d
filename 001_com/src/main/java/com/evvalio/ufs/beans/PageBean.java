/*
 * Wraps a page so pages can be sorted by their page name.
 */
package com.evvalio.ufs.beans;

import com.evvalio.ufs.kernel.Page;

public class PageBean implements Comparable
{
	private Page page;
	public PageBean(Page page)
	{
		this.page = page;
	}

	public String getName()
	{
		return page.getPageName();
	}

	public int compareTo(Object other)
	{
		return this.getName().compareTo(((PageBean) other).getName());
	}
}
