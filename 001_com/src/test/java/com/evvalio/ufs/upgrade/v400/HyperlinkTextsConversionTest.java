/*
 * Creates a new repository and inserts a component holder, a page of component ADDR with a
 * hyperlink titled by a Local text, and that text in English. It then converts the hyperlink
 * markup of a page of form ORDERS and reads the text row written for ORDERS.
 */
package com.evvalio.ufs.upgrade.v400;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * Hyperlink titles of a page are converted to Local texts of the form in a new Derby repository.
 */
public class HyperlinkTextsConversionTest
{
	@Test
	public void hyperlinkInAComponentGetsATextOfTheSourceComponent() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		Statement st = con.createStatement();
		// Page 1 of form ORDERS holds component ADDR in holder 2, with the prefix ADDR__.
		st.executeUpdate("insert into component_holders (containing_component_id, holder_id, source_component_id, name_prefix) values ('ORDERS-1', 2, 'ADDR', 'ADDR__')");
		st.executeUpdate("insert into pages (form_id, page_id, pagecontent) values ('ADDR', 1, '<page><hyperlink ctrl=\"HLINK1\" title=\"LLocalMOTTXT1\"/></page>')");
		st.executeUpdate("insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('Local', 'ADDR', 'MOTTXT1', 'en', 'Home')");

		// The control name carries the ADDR__ prefix and holderId H2 refers to holder 2, so the
		// expected text id is that prefix joined to LocalMOTTXT1, with holder 2 and source
		// component ADDR.
		HyperlinkTextsConversion.convertHyperlinkControls("<page><hyperlink ctrl=\"HADDR__LINK1\" holderId=\"H2\" title=\"LLocalMOTTXT1\"/></page>", "ORDERS", 1, proxy);

		ResultSet rs = st.executeQuery("select text_id, holder_id, source_component_id from texts where component_id = 'ORDERS'");
		rs.next();
		assertEquals("ADDR__LocalMOTTXT1 2 ADDR", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3));
		con.close();
	}
}
