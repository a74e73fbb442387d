package com.evvalio.ufs.designer.client.integration;

import com.evvalio.ufs.designer.client.xml.exporting.ExportAdapter;
import com.evvalio.ufs.designer.client.xml.exporting.ExportFormUserData;

/**
 * Export user data for integration resources, which use exactly two documents: a request and a
 * response.
 */
public class ExportIntegrationFormUserData extends ExportFormUserData
{
	public ExportIntegrationFormUserData()
	{
		super(null);
	}

	/**
	 * Override setTabbedDocumentNames to ensure only request and response document names are added
	 */
	public void setTabbedDocumentNames(String[] names, ExportAdapter currentAdapter)
	{
		// get first two only (for request and response documents)
		String[] copy = new String[2];
		// Index 0 is the request document and index 1 the response. Extra names are dropped, and
		// fewer than two names throws ArrayIndexOutOfBoundsException.
		copy[0] = names[0];
		copy[1] = names[1];
		super.setTabbedDocumentNames(copy, currentAdapter);
	}
}
