package com.evvalio.ufs.utility;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

/** Utility class for generating message digests */
public class CryptUtil {
    // NOTE: message originator and receiver should use the same key and algorithms
    private static final String DEFAULT_KEY="YOUR_DEFAULT_KEY";
    /** should be one of: HmacMD5 or HMACSHA1 */
    private static final String DEFAULT_ALGORITHM1 = "HMACSHA1";
    /** should be one of: HmacMD5 or HmacSHA1 */
	private static final String DEFAULT_ALGORITHM2 = "HmacSHA1";

    /** Generates a digest using the default key and algorithms 
     * @throws CryptException If the digest cannot be generated
     */
    public static String generateDigest(String message) throws CryptException {
        return generateDigest(message, DEFAULT_ALGORITHM1, DEFAULT_ALGORITHM2, DEFAULT_KEY);
    }
    /** Generates a digest using the default key 
     * @throws CryptException If the digest cannot be generated
     */
    public static String generateDigest(String message, String algorithm1, String algorithm2) throws CryptException {
        return generateDigest(message, algorithm1, algorithm2, DEFAULT_KEY);
    }
    /** Generates a digest using the specified key and algorithms 
     * @throws CryptException If the digest cannot be generated
     */
    public static String generateDigest(String message, String algorithm1, String algorithm2, String key) throws CryptException {
        String digest = null;
        // Key bytes use the platform default charset, so both sides need the same charset.
        // algorithm1 only labels the key; the Mac itself uses algorithm2. A null key throws
        // NullPointerException, not CryptException.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm1);
        Mac mac;
        try {
            mac = Mac.getInstance(algorithm2);
            mac.init(secretKey);
        } catch (Exception e) {
        	// Only the message text is passed on; the original cause is not attached.
        	throw new CryptException(e.getMessage());
        }
        // Message bytes also use the platform default charset.
        mac.update(message.getBytes());
        // HmacSHA1 yields 20 bytes, which Base64 turns into 28 characters.
        digest = Base64.getEncoder().encodeToString(mac.doFinal());
        return digest;
    }
}
