package com.evvalio.ws.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.wss.WSSecurity;

import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

/**
 * A service published through WebServiceUtil (the CXF server the integration and
 * import-and-deploy servlets register their services with, here on CXF's local transport) answers
 * a client made by WebServiceUtil, and with a hashed username token configured refuses a caller
 * with the wrong password. The servlets' licence check is not part of this.
 */
public class PublishedServiceTest
{
	private static final String NS = "urn:ufs:test:orders";
	private static final QName ORDER = new QName(NS, "order");

	private static WSService service(WSOperation impl)
	{
		WSOperationDef op = new WSOperationDef("place", "urn:orders:place", impl, null);
		op.addPart(new WSOperationPart("REQ", ORDER, false, false, null));
		op.addPart(new WSOperationPart("RES", ORDER, false, true, null));
		return new WSService(new WSOperationDef[]{op}, WSStreamerFactory.STREAMER.XMLBEANS, WSService.STYLE_DOC, true, false, true);
	}

	private static WSSecurity hashedToken(String user, String password)
	{
		WSSecurity wss = new WSSecurity(new HashMap());
		wss.setHashedUsertokenEnabled(true);
		wss.setHPTokenIndex(0);
		wss.setWSSHPUsername(user);
		wss.setWSSHPPassword(password);
		return wss;
	}

	/**
	 * The client's service definition has no implementation; the RES part of the reply comes from
	 * the WSOperation registered under the same name.
	 */
	private static HashMap call(String name, WSSecurity wss) throws Throwable
	{
		WSClient client = WebServiceUtil.makeClient(service(null), "local://" + name, null, wss, false, "local://" + name, null, null, null, null);
		HashMap request = new HashMap();
		request.put("REQ", XmlObject.Factory.parse("<o:order xmlns:o='" + NS + "' id='5'><o:item>pen</o:item></o:order>"));
		return client.invoke("place", request);
	}

	private static final WSOperation CONFIRM = new WSOperation()
	{
		public HashMap invoke(HashMap request)
		{
			try
			{
				String order = ((XmlObject) request.get("REQ")).xmlText();
				HashMap response = new HashMap();
				// Replacing >pen< turns the item text pen into pen (confirmed), the marker both
				// tests look for.
				response.put("RES", XmlObject.Factory.parse(order.replace(">pen<", ">pen (confirmed)<")));
				return response;
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	};

	@Test
	public void publishedServiceAnswersAClient() throws Throwable
	{
		WebServiceUtil.registerWSService("orders", service(CONFIRM), null, null, 0, null, true);
		String response = ((XmlObject) call("orders", null).get("RES")).xmlText();
		assertTrue(response, response.contains("pen (confirmed)"));
	}

	@Test
	public void serviceWithAUsernameTokenRefusesAWrongPassword() throws Throwable
	{
		WebServiceUtil.registerWSService("secured", service(CONFIRM), hashedToken("deployer", "s3cret"), null, 0, null, true);
		String response = ((XmlObject) call("secured", hashedToken("deployer", "s3cret")).get("RES")).xmlText();
		assertTrue(response, response.contains("pen (confirmed)"));
		// Either exception type counts as a refusal; fail throws an AssertionError, which neither
		// catch takes, so a call that returns normally still fails the test.
		try
		{
			call("secured", hashedToken("deployer", "guess"));
			fail("wrong password accepted");
		}
		catch (WSSoapFault expected)
		{
		}
		catch (RuntimeException expected)
		{
		}
	}
}
