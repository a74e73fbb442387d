/*
 * Carries an error from the native bridge as a SQLException: the SQL state is empty, the vendor
 * code is the native error number, and it also holds the failing source and a kind taken from the
 * e-constants below.
 */
package com.obtenex.adojni;

import java.sql.SQLException;

public class ComException extends SQLException
{
    public final String Source;
    public final int Type;

    public static final int eComError      = 1;
    public static final int eJNIError      = 2;
    public static final int eNullValue     = 3;
    public static final int eVConvertError = 4;
    public static final int eJConvertError = 5;
    public static final int eMiscError     = 6;

    public ComException(String reason, String source, int errNo, int type)
    {
        super(reason, "", errNo);
        Source = source;
        Type = type;
    }

    public String toString()
    {
        // Adds the source, the error code and the kind after the standard text, so log output
        // shows all three.
        return super.toString() + " in " + Source + " code=" + super.getErrorCode() + " Type=" + Type;
    }
}
