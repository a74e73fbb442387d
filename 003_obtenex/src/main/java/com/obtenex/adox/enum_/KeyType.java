package com.obtenex.adox.enum_;

/**
 * The KeyType enumeration specifies the type of a Key.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Key (Key)<br>
 */
public interface KeyType
{
	public static final int Primary = 0x1;
	public static final int Foreign = 0x2;
	/**
	 * Unique is 3, equal to Primary | Foreign, so these values cannot be combined.
	 */
	public static final int Unique = 0x3;
}
