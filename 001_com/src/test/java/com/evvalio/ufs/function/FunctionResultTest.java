/*
 * Runs three script functions inside JEP expressions and checks the value the parser hands back,
 * passing the parser's error info as the assertion message so any failure shows its cause. Each
 * test registers one function under the name its expression calls. The division test sends a
 * double infinity through tostring. The encrypt test builds a form interface over an anonymous
 * headless user state and expects the text ERROR. The table-row test overrides the table lookup,
 * column check and row setter, so the function's result can be read inside a string concatenation.
 */
package com.evvalio.ufs.function;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;

import org.junit.Test;
import org.nfunk.jep.JEP;

/**
 * Script functions give their result to the rest of the expression they are used in.
 */
public class FunctionResultTest
{
	@Test
	public void tostringOfADivisionByZero()
	{
		JEP jep = new JEP();
		jep.addFunction("tostring", new Tostring(null));
		jep.parseExpression("tostring(1/0)");
		// In double arithmetic, 1/0 gives positive infinity, and the expected text is how Java
		// prints that value.
		assertEquals(jep.getErrorInfo(), "Infinity", jep.getValueAsObject());
	}

	@Test
	public void encryptWithoutAFormGivesError()
	{
		JEP jep = new JEP();
		jep.addFunction("encrypt", new Encrypt(new UFSFormInterface(new HeadlessUserState(null, null)
		{
			protected void resetRuntimeForm()
			{
			}

			// Each call wraps a new headless runtime built from nulls, paired with this user
			// state.
			public RuntimeHeadlessWrapper getRuntimeWrapper()
			{
				return new RuntimeHeadlessWrapper(new RuntimeHeadless(null, null), this);
			}
		})));
		jep.parseExpression("encrypt(\"abc\", \"ENCRYPT\")");
		assertEquals(jep.getErrorInfo(), "ERROR", jep.getValueAsObject());
	}

	@Test
	public void setTableRowVisibleInsideALargerExpression()
	{
		JEP jep = new JEP();
		jep.addFunction("settablerowvisible", new SetTableRowVisible(new UFSFormInterface(null))
		{
			// Holds the table name that getTableWrapper last received, so setTableRow can report
			// which table the call resolved.
			private String table;

			protected RuntimeTableFieldWrapperInterface getTableWrapper(String tableName)
			{
				table = tableName;
				// The wrapper is only passed on to the overridden methods below, which never use
				// it, so null is enough here.
				return null;
			}

			// Left empty so that no real table is needed to check the column.
			protected void checkTableColumn(RuntimeTableFieldWrapperInterface wrapper, String columnName, String tableName)
			{
			}

			protected String setTableRow(String value, RuntimeTableFieldWrapperInterface wrapper, String columnName)
			{
				return table + "." + columnName + "=" + value;
			}
		});
		jep.parseExpression("\"Row \" + settablerowvisible(\"orders\", \"id\", \"7\")");
		// The expected ORDERS.ID shows that table and column names arrive upper-cased, while the
		// value 7 is kept as given; the "Row " prefix shows the function's text joins the
		// surrounding concatenation.
		assertEquals(jep.getErrorInfo(), "Row ORDERS.ID=7", jep.getValueAsObject());
	}
}
