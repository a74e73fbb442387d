package com.evvalio.ufs.upgrade.v340;

/**
 * Exception to be thrown if a conversion has to abort what
 * it is doing for some reason.
 * 
 *
 */
public class AbortConversionException extends Exception
{
    /**
     * This is a checked exception, so callers must catch or declare it. The constructors match the
     * four forms of Exception.
     */
    public AbortConversionException() {
        super();
    }
    
    public AbortConversionException(String message) {
        super(message);
    }

    public AbortConversionException(Throwable cause) {
        super(cause);
    }

    public AbortConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
