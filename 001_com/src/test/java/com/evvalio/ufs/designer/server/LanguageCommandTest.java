/*
 * Saves two languages through the designer server, English enabled and French disabled. It then
 * opens the list with disabled languages left out and checks that only EN comes back.
 */
package com.evvalio.ufs.designer.server;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LanguageCommandTest
{
	/** English enabled and French disabled: the list without disabled languages holds English only. */
	@Test
	public void openWithoutDisabledLanguagesLeavesThemOut() throws Exception
	{
		// Starts the shared server, or reuses it if already running, and signs on, so both
		// commands run under that session.
		String sessionId = DesignerServerFixture.signOn(DesignerServerFixture.start(), "designer");
		LanguageCommand save = new LanguageCommand(sessionId);
		// The two entries differ only in their fourth argument, so that flag alone decides which
		// language the open leaves out.
		save.modifyLanguages(Arrays.asList(new Language("EN", true, "English", true, "EN", null),
		        new Language("FR", true, "French", false, "FR", null)), new String[0]);
		ServerCommander.Instance().callServer2(save);
		LanguageCommand open = new LanguageCommand(sessionId);
		// doOpen(true) asks for the list without disabled languages; the reply is iterated as a
		// LanguageList.
		open.doOpen(true);
		List<String> ids = new ArrayList<String>();
		for (Language language : (LanguageList) ServerCommander.Instance().callServer2(open))
			ids.add(language.getLanguageId());
		assertEquals(Arrays.asList("EN"), ids);
	}
}
