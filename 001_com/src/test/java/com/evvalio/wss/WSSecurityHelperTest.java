/*
 * Enables a 300-second timestamp with millisecond precision, has WSSecurityHelper prepare a small
 * SOAP envelope, and checks that Expires minus Created is 300000 ms, give or take 1000 ms.
 */
package com.evvalio.wss;

import static org.junit.Assert.assertEquals;

import com.evvalio.xml.XMLUtil;

import java.util.HashMap;

import javax.xml.datatype.DatatypeFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class WSSecurityHelperTest
{
	private static final String SOAP = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Header/><soapenv:Body><a xmlns=\"urn:x\"/></soapenv:Body></soapenv:Envelope>";

	/**
	 * Takes the first element with this local name in any namespace and parses its xsd:dateTime
	 * text to epoch milliseconds; if no such element exists, item(0) is null and a
	 * NullPointerException follows.
	 */
	private static long millis(Document doc, String localName) throws Exception
	{
		String text = doc.getElementsByTagNameNS("*", localName).item(0).getTextContent();
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTimeInMillis();
	}

	@Test
	public void timestampWithMillisecondPrecisionLivesForTheGivenSeconds() throws Exception
	{
		WSSecurity wss = new WSSecurity(new HashMap());
		wss.setTimestampUsertokenEnabled(true);
		wss.setWSSTimestamp(300);
		wss.setWSSTimestampPrecision(true);

		Document doc = XMLUtil.readFromString(WSSecurityHelper.prepareTestDocument(SOAP, wss));
		long lifetime = millis(doc, "Expires") - millis(doc, "Created");
		assertEquals(300000L, lifetime, 1000L);
	}
}
