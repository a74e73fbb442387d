/*
 * Registers GetMessageText with a JEP parser over a form interface whose getMessageText echoes its
 * arguments, so the result shows how the project, the message id and the remaining arguments are
 * passed on.
 */
package com.evvalio.ufs.customfunctions;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Vector;

import org.junit.Test;
import org.nfunk.jep.JEP;

/**
 * getmessagetext as a form's expressions call it, inside a larger expression.
 */
public class GetMessageTextTest
{
	@Test
	public void theMessageIsJoinedToTheRestOfTheExpression()
	{
		JEP jep = new JEP();
		jep.addFunction("getmessagetext", new GetMessageText(new UFSFormInterface(null)
		{
			@Override
			public String getMessageText(String project, int messageId, Vector parms)
			{
				return project + " message " + messageId + " for " + parms;
			}
		}));
		jep.parseExpression("\"Note: \" + getmessagetext(\"SHOP\", 7, \"Ann\")");
		// The one extra argument, Ann, reaches the form as a one-element Vector, which prints as
		// [Ann].
		assertEquals("Note: SHOP message 7 for [Ann]", jep.getValueAsObject());
	}
}
