/*
 * Declares access to an object's creation and last-modification times.
 */
package com.evvalio.ufs.workflow.server.process;

import java.util.Date;

public interface Timed
{
	Date getCreationTime();

	Date getModifiedTime();
}
