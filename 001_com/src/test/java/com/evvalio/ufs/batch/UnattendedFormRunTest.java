/*
 * Starts the shared web app, creates form H13BATCH, points the properties' XMLClientServlet at the
 * web app's UnattendedXMLClient, then posts a synchronous batch of four forms and checks each
 * form's status and errors in the response.
 */
package com.evvalio.ufs.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.UFSServletContextProxy;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

import welteren.WebAppFixture;

/**
 * A batch posted to the web app's BatchServer runs each of its forms through the web app's
 * unattended XML client, as the batch server does with Ufs.XMLClientServlet pointed at this web
 * app: forms with all their values, a form with its mandatory value missing, and an unknown form.
 */
public class UnattendedFormRunTest
{
	/**
	 * Builds one batch Form element with SURNAME and TOWN values; the values go in unescaped, so
	 * they must not hold XML markup characters.
	 */
	private static String form(String id, String surname, String town)
	{
		return "<Form id=\"" + id + "\"><Fields><Field id=\"SURNAME\"><Value>" + surname + "</Value></Field>"
		        + "<Field id=\"TOWN\"><Value>" + town + "</Value></Field></Fields></Form>";
	}

	@Test
	public void batchFormsAnswerTheirResponseDocuments() throws Exception
	{
		WebAppFixture.start();
		WebAppFixture.createForm("H13BATCH");
		// The field is private, so reflection sets it on the running proxy's properties, sending
		// the batch server's form runs to this web app's client.
		Field servlet = RWProperties.class.getDeclaredField("XMLClientServlet");
		servlet.setAccessible(true);
		servlet.set(UFSServletContextProxy.Instance().getUfsProps(), WebAppFixture.url("UnattendedXMLClient"));

		HttpURLConnection con = (HttpURLConnection) new URL(WebAppFixture.url("BatchServer")).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-type", "text/xml");
		OutputStream out = con.getOutputStream();
		// The third form leaves TOWN empty and the fourth names a form that was never created.
		out.write(("<UFSBatchRequest><Batch command=\"createAndRunSync\" name=\"H13\"><Forms>" + form("H13BATCH", "Smith", "Leeds")
		        + form("H13BATCH", "Jones", "York") + form("H13BATCH", "Brown", "") + form("H13NOSUCH", "Grey", "Hull")
		        + "</Forms></Batch></UFSBatchRequest>").getBytes("UTF-8"));
		out.close();
		Element batch = new SAXBuilder().build(con.getInputStream()).getRootElement().getChild("Batch");
		List<?> forms = batch.getChild("Forms").getChildren("Form");
		// The response keeps one Form element per request form, in request order, which the
		// indexes below rely on.
		assertEquals(4, forms.size());
		assertEquals("OK", ((Element) forms.get(0)).getAttributeValue("status"));
		assertEquals("OK", ((Element) forms.get(1)).getAttributeValue("status"));
		Element missing = (Element) forms.get(2);
		assertEquals("Error", missing.getAttributeValue("status"));
		// The error sits on TOWN, the first field listed on the first page of the response.
		Element town = missing.getChild("Pages").getChild("Page").getChild("Fields").getChild("Field");
		assertEquals("TOWN", town.getAttributeValue("id"));
		assertTrue(town.getChildText("Error"), town.getChildText("Error").contains("must be entered"));
		Element unknown = (Element) forms.get(3);
		// An unknown form is reported as System Error rather than Error, with its id in the
		// message.
		assertEquals("System Error", unknown.getAttributeValue("status"));
		assertTrue(unknown.getChildText("Error"), unknown.getChildText("Error").contains("H13NOSUCH"));
	}
}
