package com.obtenex.adox.enum_;

/**
 * The ObjectType enumeration is used with the Access object to determine which type of object the Access object applies to.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Access<br>
 */
public interface ObjectType
{
	/** The object is specific to the provider. */
	public static final int ProviderSpecific = 0xFFFFFFFF;
	/** The object is a Table. */
	public static final int Table = 0x00000001;
	/** The object is a Column. */
	public static final int Column = 0x00000002;
	/** The object is a Database. */
	public static final int Database = 0x00000003;
	/** The object is a Procedure. */
	public static final int Procedure = 0x00000004;
	/** The object is a View. */
	public static final int View = 0x00000005;
}
