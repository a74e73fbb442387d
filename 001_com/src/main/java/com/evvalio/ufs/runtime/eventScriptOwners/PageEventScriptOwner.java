/*
 * Describes a page event by looking up the page by id in the context's form and asking its event
 * supporter to describe the context's event type.
 */
package com.evvalio.ufs.runtime.eventScriptOwners;

import com.evvalio.ufs.runtime.EventScriptContext;

public class PageEventScriptOwner extends BaseControlEventScriptOwner {
	private int pageId;

	public PageEventScriptOwner(int pageId) {
		this.pageId = pageId;
	}

	public String getEventDescription(EventScriptContext ctx) {
        return ctx.getRuntimeHeadless().getForm().getPage(pageId).getEventSupporter().fullDescription(ctx.getEventType());
	}
}
