/*
 * Describes integration events through the form's event supporter, so their log text is built the
 * same way as for form events.
 */
package com.evvalio.ufs.runtime.eventScriptOwners;

import com.evvalio.ufs.runtime.EventScriptContext;

public class IntegrationEventScriptOwner extends BaseControlEventScriptOwner {
	public String getEventDescription(EventScriptContext ctx) {
        return ctx.getRuntimeHeadless().getForm().getEventSupporter().fullDescription(ctx.getEventType());
	}
}
