/*
 * Holds one designer session id per thread in a ThreadLocal; callers set it, read it, and clear it
 * with remove.
 */
package welteren;

public class DesignerSessionIdRegister
{
    private static ThreadLocal<String> register = new ThreadLocal<String>();

	public static void setDesignerSessionId(String logId)
	{
		register.set(logId);
	}

	public static String getDesignerSessionId()
	{
		return register.get();
	}

	public static void remove()
	{
		register.remove();
	}
}
