package com.obtenex.adox.enum_;

/**
 * The InheritType enumeration indicates whether an ACE is applied to a parent object and inherited to its child objects.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Access<br>
 */
public interface InheritType
{
	/** Do not propagate the ACE to any child object. */
	public static final int None = 0x00000000;
	/**  Propagate the ACE only to child objects like Tables, Procedures, and Views. */
	public static final int Objects = 0x00000001;
	/** Propagate the ACE only to containers of other objects like Database and UserGroup. */
	public static final int Containers = 0x00000002;
	/** Propagate the ACE both to container and non-container objects. */
	public static final int Both = Containers | Objects;
	/**Do not propagate any ACE to objects with this ACL. */
	public static final int NoPropagate = 0x00000004;
}
