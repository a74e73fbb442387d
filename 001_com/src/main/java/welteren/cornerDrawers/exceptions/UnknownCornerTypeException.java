package welteren.cornerDrawers.exceptions;

/**
 * The corner position named in a cornerImage request is not one the drawers know.
 */
public class UnknownCornerTypeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UnknownCornerTypeException()
    {
        super();
    }

    public UnknownCornerTypeException(String message)
    {
        super(message);
    }
}
