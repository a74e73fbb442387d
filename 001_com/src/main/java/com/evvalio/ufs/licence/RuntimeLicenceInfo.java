/*
 * Holds a read-only snapshot of licence usage counts: the peak number of runtime users, how many
 * runtime users were rejected, and how many runtime and designer users are currently active. It is
 * serializable, so it can be passed as a single value.
 */
package com.evvalio.ufs.licence;

import java.io.Serializable;

public class RuntimeLicenceInfo implements Serializable
{
	private int hiWaterMarkRuntimeUsers;
	private int rejectedRuntimeUserCount;
	private int noConcurrentDesignerUsers;
	private int noConcurrentRuntimeUsers;

	/**
	 * The constructor takes the runtime concurrent count before the designer count, which is the
	 * reverse of the field declarations, so callers must pass arguments in this parameter order.
	 */
	public RuntimeLicenceInfo(
		int hiWaterMarkRuntimeUsers,
		int rejectedRuntimeUserCount,
		int noConcurrentRuntimeUsers,
		int noConcurrentDesignerUsers)
	{
		this.hiWaterMarkRuntimeUsers = hiWaterMarkRuntimeUsers;
		this.rejectedRuntimeUserCount = rejectedRuntimeUserCount;
		this.noConcurrentRuntimeUsers = noConcurrentRuntimeUsers;
		this.noConcurrentDesignerUsers = noConcurrentDesignerUsers;
	}

	public int getHiWaterMarkRuntimeUsers()
	{
		return hiWaterMarkRuntimeUsers;
	}

	public int getRejectedRuntimeUserCount()
	{
		return rejectedRuntimeUserCount;
	}

	public int getNoConcurrentDesignerUsers()
	{
		return noConcurrentDesignerUsers;
	}

	public int getNoConcurrentRuntimeUsers()
	{
		return noConcurrentRuntimeUsers;
	}
}
