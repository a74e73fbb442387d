/*
 * Checks that an OUTPUTPAGE PDF SAVE command given a null file name writes the form's PDF bytes
 * into the configured PDF directory, under a name made of the form id and a zero-padded number.
 * The test builds form H9SAVE through its server entity type and opens a form engine session. It
 * then binds the form to the user state, puts a short byte stream in as the form's PDF output and
 * calls saveFile directly. The session is ended in a finally block before the file is read back
 * and compared.
 */
package com.evvalio.ufs.validation.outbound;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.UserState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import welteren.WebAppFixture;

/**
 * OUTPUTPAGE PDF SAVE without a file name, from behind the print feature's licence check in
 * OutputPageCommand.execute: the document is saved under the form id and the next number of the
 * seeded sequence UFS_SAVED_PDF_DOCUMENTS.
 */
public class PdfSaveWithoutFileNameTest
{
	@Test
	public void documentIsSavedUnderTheNextSequenceNumber() throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Entity entity = StandaloneUFSComponent.makeFormEntity("H9SAVE");
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form("H9SAVE", "H9PROJECT");
		form.setFormType(0);
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		File directory = new File(proxy.getUfsProps().getPdfDirectoryName());
		directory.mkdirs();
		// The expected name ends in 0000000002, the next number the seeded sequence gives this
		// test's data.
		File saved = new File(directory, "H9SAVE-0000000002.pdf");
		// Removing a file left by an earlier run means the final read can only succeed if this run
		// wrote it.
		saved.delete();

		UserState userState = new UserState();
		FormEngine formEngine = FormEngineContainer.getFormEngine();
		userState.setFormEngine(formEngine);
		// The session is opened before newRequest and setUserForm run on the user state.
		formEngine.startFormEngineSession(userState, true);
		try
		{
			userState.newRequest();
			FormUserState formState = userState.setUserForm(entity, false);
			// saveFile writes whatever the form state holds as its PDF output, so a short marker
			// is enough for the final byte-for-byte comparison.
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			pdf.write("%PDF-1.4 H9".getBytes("UTF-8"));
			formState.setPdfOut(pdf);
			OutputPageAsPDFCommand command = (OutputPageAsPDFCommand) OutboundPageFactory.instance("PDF", "OUTPUTPAGE PDF SAVE", "H9");
			// A null file name is the case under test; the form passed is the one just bound to
			// the form state.
			command.saveFile(formState, null, formState.getForm());
		}
		finally
		{
			// Ended in finally so that a failing save does not leave the session open for later
			// tests.
			formEngine.endFormEngineSession();
		}
		assertEquals("%PDF-1.4 H9", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}
}
