/*
 * Runs an executable that throws FormException through a context. It then runs a second executable
 * through the same context and checks that the current runnable context seen inside it is that
 * context.
 */
package com.evvalio.ufs.runtime.events;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.evvalio.ufs.kernel.FormException;

import org.junit.Test;

/**
 * The outermost run registers its context for the thread.
 */
public class RunnableContextTest
{
	@Test
	public void contextIsRegisteredAgainAfterAFailedRun() throws Exception
	{
		final RunnableContext ctx = new RunnableContext(null) {};
		try {
			ctx.execute(new Executable() {
				public void execute(RunnableContext c) throws FormException {
					throw new FormException("failed");
				}
			});
			fail();
		} catch (FormException expected) {
		}
		// A one-element array lets the anonymous executable hand out the context it saw, since it
		// can only reach final locals.
		final RunnableContext[] seen = new RunnableContext[1];
		ctx.execute(new Executable() {
			public void execute(RunnableContext c) {
				seen[0] = RunnableContext.getCurrentRunnableContext();
			}
		});
		assertSame(ctx, seen[0]);
	}
}
