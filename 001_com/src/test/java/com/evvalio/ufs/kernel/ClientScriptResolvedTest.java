package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The "Client Scripts" dialog list is combined from the template, form and page scripts, and the
 * page's own scripts are extracted back from it.
 */
public class ClientScriptResolvedTest
{
	@Test
	public void disablingATemplateScriptLeavesTheTemplateScriptAsItWas()
	{
		ClientScript templateScript = new ClientScript(ClientScript.TYPE.CLIENT_SCRIPT);
		templateScript.setScriptName("a.js");
		ArrayList<ClientScript> templateScripts = new ArrayList<ClientScript>();
		templateScripts.add(templateScript);

		ArrayList<ClientScriptResolved> dialog = ClientScriptResolved.combineClientScripts(true, new ArrayList<ClientScript>(), new ArrayList<ClientScript>(), templateScripts);
		dialog.get(0).setDisabled(true);
		ArrayList<ClientScript> pageScripts = ClientScriptResolved.extractClientScripts(dialog);

		assertEquals(ClientScript.TYPE.TEMPLATE_DISABLE, pageScripts.get(0).getType());
		// The template's script is still listed, now shown as disabled in the page.
		dialog = ClientScriptResolved.combineClientScripts(true, pageScripts, new ArrayList<ClientScript>(), templateScripts);
		assertEquals(1, dialog.size());
		assertTrue(dialog.get(0).isDisabled());
	}
}
