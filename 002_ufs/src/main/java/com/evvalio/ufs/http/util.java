package com.evvalio.ufs.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper for the test servlets.
 */
public class util
{
    /** Copies in to out until the end of in; leaves out open (HttpWrite passes System.out). */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        out.flush();
    }
}
