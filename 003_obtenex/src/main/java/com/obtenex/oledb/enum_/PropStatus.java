package com.obtenex.oledb.enum_;

/**
 * Status codes reported per property, running from 0 to 9. They are exclusive values, not flags,
 * so test with == rather than a bitwise AND. EnumToString.toString(PropStatus.class, s) gives the
 * constant name, and a number outside the range comes back as plain decimal.
 */
public interface PropStatus {

	/** The property was supported and setting was successful. */
	public static final int Ok = 0;
	
	/** The property is not supported by the provider. */
	public static final int NotSupported = 1;
	
	/** A property was set to an invalid or inappropriate value for this
	 *     property.
	 */
	public static final int BadValue = 2;
	
	/** The property option was invalid or unsupported. For session- and
	 *     command-level properties, the option contains the GUID that identifies
	 *     the related property.
	 */
	public static final int BadOption = 3;
	
	/** The property does not apply to the specified column pID. */
	public static final int BadColumn = 4;
	
	/** Some of the property setting failed for reasons other than the type,
	 *     value, option, or column of the property itself.  The other failures
	 *     may include: optional sub property was attempted to be set, rowset
	 *     property exists but not in settable group, optional rowset property is
	 *     requested to be set with non VT_EMPTY or VT_ERROR.
	 */
	public static final int NotAllSettable = 5 ;
	
	/** The property was not settable. */
	public static final int NotSettable = 6;
	
	/** The property was not set. */
	public static final int NotSet = 7;
	
	/** The property cannot be set because of conflicts with other property
	 *     settings or the provider refused to grant exclusive use.
	 */
	public static final int Conflicting = 8;
	
	/** The property was set to a valid value, but the provider is unable to
	 *     return its current value.  This situation may result when the current
	 *     value of the property is indeterminate. The value returned in pPropVar
	 *     is VT_EMPTY.
	 */
	public static final int NotAvailable = 9; 
}
