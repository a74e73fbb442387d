/*
 * A workflow role with a name and a contingent role, plus static and per-job resource lookups.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.workflow.server.enactment.Job;

import java.util.List;

public class Role
{
    private String name;
	private Role _contingent;

	public static List AllRoles()
	{
		return( null );
	}

    public List resources( Job job, Task task )
	{
		return( null );
	} // Eof resources()

} // Eof class Role
