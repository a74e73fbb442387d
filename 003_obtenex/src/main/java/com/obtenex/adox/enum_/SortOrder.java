package com.obtenex.adox.enum_;

/**
 * The SortOrder enumeration specifies the order of the Column in the associated Index.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Column<br>
 */
public interface SortOrder
{
	/** Ascending order. */
	public static final int Ascending = 0x1;
	/** Descending order. */
	public static final int Descending = 0x2;
}
