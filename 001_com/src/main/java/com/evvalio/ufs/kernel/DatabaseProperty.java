/*
 * Holds one named connection property and offers static helpers to decide whether a name's value
 * is stored encrypted, by a case-insensitive match against Database.ENCRYPTED_PROPERTIES, and to
 * encrypt or decrypt such a value with a UFSEncryption built from the fixed KEY and INCREMENTS.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.UFSEncryption;

import java.io.Serializable;

/**
 * One name/value property of a user database connection (table ufs_database_props). Values of the
 * properties named in Database.ENCRYPTED_PROPERTIES are stored encrypted.
 */
public class DatabaseProperty implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String KEY = "UFSDBPROP";
	private static final int INCREMENTS = 5;

	private String name;
	private String value;

	public DatabaseProperty(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * A name matches a listed entry in any letter case. A null name never matches, because
	 * equalsIgnoreCase returns false for null.
	 */
	public static boolean isEncryptedProperty(String name)
	{
		for (String encrypted : Database.ENCRYPTED_PROPERTIES)
		{
			if (encrypted.equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * encryptValue and decryptValue build their UFSEncryption from the same pair of constants.
	 */
	public static String encryptValue(String value) throws FormSecurityException
	{
		return new UFSEncryption(INCREMENTS, KEY).encryptStringToString(value);
	}

	public static String decryptValue(String value) throws FormSecurityException
	{
		return new UFSEncryption(INCREMENTS, KEY).decryptStringToString(value);
	}
}
