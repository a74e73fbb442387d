/*
 * A checked exception with the four usual constructors, taking a message, a cause, both, or
 * neither.
 */
package welteren;

public class SkipFormExecutionException extends Exception
{
	public SkipFormExecutionException()
	{
	}

	public SkipFormExecutionException(String message)
	{
		super(message);
	}

	public SkipFormExecutionException(Throwable cause)
	{
		super(cause);
	}

	public SkipFormExecutionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
