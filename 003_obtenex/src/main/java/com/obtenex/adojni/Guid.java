/*
 * Extends the shared GUID type with bytes made by the native library. The static block loads that
 * library, and the nested generator is the one DllInit installs as the default generator of the
 * base type.
 */
package com.obtenex.adojni;

public class Guid extends com.obtenex.util.Guid
{
    static
    {
        DllInit.start();
    }

    public static class GuidGen implements com.obtenex.util.Guid.GuidGen
    {
        public byte[] createBytes()
        {
            return Guid.initNew();
        }
    }

    public Guid(int d1, short d2, short d3, byte[] d4)
    {
        super(d1, d2, d3, d4);
    }

    public Guid(int d1, short d2, short d3, char[] d4)
    {
        super(d1, d2, d3, d4);
    }

    public Guid(byte[] data)
    {
        super(data);
    }

    public Guid()
    {
        // Creates a new GUID from bytes supplied by the native library.
        super(initNew());
    }

    public void setBytes(byte[] data)
    {
        super.setBytes(data);
    }

    public byte[] getBytes()
    {
        return super.getBytes();
    }

    private static native byte[] initNew();
}
