/*
 * Saves a one-service set to a fresh repository, then tries to save a two-service set whose second
 * service id is 300 characters long. It then checks that the failed save left the first set stored
 * exactly as it was.
 */
package com.evvalio.ufs.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.util.Arrays;

import org.junit.Test;

/**
 * The web services set is saved to the repository as a whole.
 */
public class WebServicesTest
{
	@Test
	public void aFailedSaveKeepsTheStoredServices() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		new WebServices(new IntegrationService[] { new IntegrationService("ORDERS") }).saveWebServices(proxy);
		// 300 X characters make an id the repository refuses, so this save fails partway through
		// its set.
		char[] tooLong = new char[300];
		Arrays.fill(tooLong, 'X');
		try
		{
			new WebServices(new IntegrationService[] { new IntegrationService("STOCK"), new IntegrationService(new String(tooLong)) }).saveWebServices(proxy);
			fail("the second service cannot be stored");
		}
		catch (FormException e)
		{
		}
		// A new WebServices read through the proxy shows the stored set: still only ORDERS, with
		// no STOCK.
		IntegrationService[] services = new WebServices(proxy).getServices();
		assertEquals(1, services.length);
		assertEquals("ORDERS", services[0].getWebServiceId());
	}
}
