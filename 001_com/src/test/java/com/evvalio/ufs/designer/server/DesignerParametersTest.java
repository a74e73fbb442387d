/*
 * Checks that after form_uid_range_low is set to 1000 in a fresh repository's designer_parameters
 * table, the first form UID handed out is 1000.
 */
package com.evvalio.ufs.designer.server;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

public class DesignerParametersTest
{
	@Test
	public void theFirstFormUidIsTheLowBoundOfTheRange() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		// This updates the existing row for the low bound, and the connection is closed before
		// DesignerParameters is built on the same proxy.
		PreparedStatement stmt = con.prepareStatement("update designer_parameters set param_value = ? where param_name = ?");
		stmt.setString(1, "1000");
		stmt.setString(2, "form_uid_range_low");
		stmt.executeUpdate();
		con.close();

		assertEquals(1000, new DesignerParameters(proxy).getNextFormUID());
	}
}
