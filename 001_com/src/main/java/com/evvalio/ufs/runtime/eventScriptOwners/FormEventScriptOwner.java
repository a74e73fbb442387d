/*
 * Supplies the event log text from the form's own event supporter, using the event type stored in
 * the context.
 */
package com.evvalio.ufs.runtime.eventScriptOwners;

import com.evvalio.ufs.runtime.EventScriptContext;

public class FormEventScriptOwner extends BaseControlEventScriptOwner {
	public String getEventDescription(EventScriptContext ctx) {
        return ctx.getRuntimeHeadless().getForm().getEventSupporter().fullDescription(ctx.getEventType());
	}
}
