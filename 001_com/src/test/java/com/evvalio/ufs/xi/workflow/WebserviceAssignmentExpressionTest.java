package com.evvalio.ufs.xi.workflow;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.workflow.resource.example.IllegalAssignmentExpression;

import org.junit.Test;

/**
 * A web service assignment expression read back as the designer and the assignment handler read a
 * stored one.
 */
public class WebserviceAssignmentExpressionTest
{
	@Test
	public void storedExpressionReadsBackValid() throws Exception
	{
		assertEquals("W/ORDERS", new WebserviceAssignmentExpression("W/ORDERS").getExpression());
	}

	@Test(expected = IllegalAssignmentExpression.class)
	public void expressionWithoutKeyIsIllegal() throws Exception
	{
		new WebserviceAssignmentExpression("W");
	}
}
