package welteren;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transaction tester runs its test only for the datasource names entered.
 */
public class TransactionTesterTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		WebAppFixture.start();
	}

	@Test
	public void withNoDatasourceEnteredTheFormIsShownAgain() throws Exception
	{
		String first = new String(WebAppFixture.get("TransactionTester", null), "UTF-8");
		String second = new String(WebAppFixture.get("TransactionTester?DATASOURCE1=", null), "UTF-8");
		assertEquals(first, second);
	}
}
