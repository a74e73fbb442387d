package com.obtenex.adox.enum_;

/**
 * The AllowNulls enumeration specifies how a Column can hold Null values.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Column<br>
 */
public interface AllowNulls
{
	public static final int Allow = 0x0;
	public static final int Disallow = 0x1;
	public static final int Ignore = 0x2;
	/**
	 * IgnoreAny is 4, not 3, and no constant here equals 3.
	 */
	public static final int IgnoreAny = 0x4;
}
