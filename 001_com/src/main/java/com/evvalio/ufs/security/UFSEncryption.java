/*
 * Encryption turns the string into UTF-8 bytes, runs the cipher and writes each byte as two hex
 * digits. Decryption reverses each step. Both go through crypt, which rebuilds the key and salt
 * from the key string on every call. The salt is taken from the key, so the same key, count and
 * input always give the same hex.
 */
package com.evvalio.ufs.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Reversible password-based encryption of strings (JCE PBEWithMD5AndDES). The key string is the
 * password, increments is the iteration count. Encrypted values are lower-case hex, so callers
 * may change their case and decrypt after lower-casing them.
 */
public class UFSEncryption
{
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private final int increments;
	private final String key;

	public UFSEncryption(int increments, String key)
	{
		// Counts below 1 become 1, so 0 or -5 both run one iteration. A null key becomes "".
		this.increments = increments < 1 ? 1 : increments;
		this.key = key == null ? "" : key;
	}

	public String encryptStringToString(String in) throws FormSecurityException
	{
		if (in == null)
			return null;
		byte[] out = crypt(Cipher.ENCRYPT_MODE, in.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte b : out)
		{
			// High nibble first; the masks drop sign extension, so byte -1 (0xFF) becomes "ff".
			// forDigit gives lower-case letters.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	public String decryptStringToString(String in) throws FormSecurityException
	{
		if (in == null)
			return null;
		// Two hex digits make one byte, so an odd length cannot be decoded.
		if (in.length() % 2 != 0)
			throw new FormSecurityException("Encrypted value has an odd length");
		byte[] bytes = new byte[in.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// Character.digit also accepts upper case, so "AB" and "ab" decode alike. It returns
			// -1 for any non-hex character.
			int hi = Character.digit(in.charAt(2 * i), 16);
			int lo = Character.digit(in.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new FormSecurityException("Encrypted value is not hexadecimal");
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return new String(crypt(Cipher.DECRYPT_MODE, bytes), StandardCharsets.UTF_8);
	}

	private byte[] crypt(int mode, byte[] data) throws FormSecurityException
	{
		try
		{
			// The salt is the first 8 of the 16 MD5 bytes of the key.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			byte[] salt = new byte[8];
			System.arraycopy(digest, 0, salt, 0, 8);
			SecretKey secret = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(key.toCharArray()));
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(mode, secret, new PBEParameterSpec(salt, increments));
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			// Covers a missing algorithm and a failed doFinal, such as a wrong key or altered
			// text. Only the message is kept, not the cause.
			throw new FormSecurityException("Encryption error - " + e.getMessage());
		}
	}
}
