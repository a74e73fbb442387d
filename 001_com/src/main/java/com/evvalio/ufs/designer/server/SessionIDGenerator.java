/*
 * Creates one SHA1PRNG generator on the first call, then turns 16 random bytes per call into 32
 * lowercase hex digits; synchronized so callers share it.
 */
package com.evvalio.ufs.designer.server;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Makes the random session ids handed to designer users at sign-on (128 bits, hex).
 */
public class SessionIDGenerator
{
    private SecureRandom random;

    public synchronized String nextSessionId() throws NoSuchAlgorithmException
    {
        if (random == null)
        {
            random = SecureRandom.getInstance("SHA1PRNG");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes)
        {
            // Byte 0xA3 gives a then 3; & 0xF drops the sign bits that >> 4 brings in.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
