package com.obtenex.adox.enum_;

/**
 * The Action enumeration is used to determine what action, if any, is applied to a particular group's permissions for a given object.<br>
 * &nbsp;&nbsp;It is used as a enumeration value in these model objects: Group<br>
 */
public interface Action
{
	/** The permissions in the AccessTypes collection are granted by this ACE. */
	public static final int AccessGrant = 0x00000001;
	/** The permissions in the AccessTypes collection are set to this value in the ACE. In most cases, this setting is only used internally before copying the ACE to a user. */
	public static final int AccessSet = 0x00000002;
	/** The permissions in the AccessTypes collection are explicitly denied by this ACE. */
	public static final int AccessDeny = 0x00000003;
	/** The permissions in the AccessTypes collection are revoked or removed from this ACE. */
	public static final int AccessRevoke = 0x00000004;
}
