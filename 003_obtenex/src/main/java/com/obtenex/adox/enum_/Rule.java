package com.obtenex.adox.enum_;

/**
 * The Rule enumeration specifies how to handle a situation where a referenced row in the primary table for a foreign key is deleted or updated.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Key (Key)<br>
 */
public interface Rule
{
	/** When a row in the primary table of a relationship is deleted, DeleteRule and UpdateRule can specify one of these Rule values. The corresponding rows in the table specified by the foreign key are also deleted or updated. */
	public static final int Cascade = 0x1;
	/** No rule is applied. */
	public static final int None = 0x0;
	/** The corresponding rows in the table specified by the foreign key are set to Null. This works only if the foreign key columns contain Null values. */
	public static final int SetNull = 0x2;
	/** When a row in the primary table of a relationship is deleted, DeleteRule and UpdateRule can specify one of these Rule values. The corresponding rows in the table specified by the foreign key are set to the default value given in the Default property. */
	public static final int SetDefault = 0x3;
}
