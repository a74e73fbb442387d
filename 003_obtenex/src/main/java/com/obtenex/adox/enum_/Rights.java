package com.obtenex.adox.enum_;

/**
 * The Rights enumeration specifies the permissions that a Group has with a particular object.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Group<br>
 *
 */
public interface Rights
{
	/** The user has no permissions at all for this object. */
	public static final int None = 0x00000000;
	/** The user can drop this object. */
	public static final int Drop = 0x00000100;
	/** The user can use this object exclusively when the object takes a lock. */
	public static final int Exclusive = 0x00000200;
	/** The user can read this object's design. */
	public static final int ReadDesign = 0x00000400;
	/** The user can modify this object's design. */
	public static final int WriteDesign = 0x00000800;
	/** The user can grant permissions on this object to others. */
	public static final int WithGrant = 0x00001000;
	/** The user can create constraint references to this object. */
	public static final int Reference = 0x00002000;
	/** The user can create a child object. */
	public static final int Create = 0x00004000;
	/** The user can insert a new row or object into this object. */
	public static final int Insert = 0x00008000;
	/** The user can delete a row or object from this object. */
	public static final int Delete = 0x00010000;
	/** The user can read permissions for this object. */
	public static final int ReadPermissions = 0x00020000;
	/** The user can change permissions on this object. */
	public static final int WritePermissions = 0x00040000;
	/** The user can take ownership of this object. */
	public static final int WriteOwner = 0x00080000;
	/** Used internally for access control list functions, not to be used by typical clients. */
	public static final int MaximumAllowed = 0x02000000;
	/** The user has full permissions on this object. */
	public static final int Full = 0x10000000;
	/** The user can execute this object (for procedures). */
	public static final int Execute = 0x20000000;
	/** The user can update this object. */
	public static final int Update = 0x40000000;
	/** The user can read the contents of this object (for a table, this includes reading rows and columns). */
	public static final int Read = 0x80000000;
}
