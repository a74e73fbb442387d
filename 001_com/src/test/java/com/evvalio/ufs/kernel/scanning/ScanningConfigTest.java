package com.evvalio.ufs.kernel.scanning;

import static org.junit.Assert.assertEquals;

import com.evvalio.kofax.AcSetup.AscentCaptureSetup;
import com.evvalio.kofax.AcSetup.BatchClass;
import com.evvalio.kofax.AcSetup.DocumentClass;
import com.evvalio.kofax.AcSetup.DocumentClassLink;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.DesignerServerFixture;
import com.evvalio.ufs.designer.server.FormCommand;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSServletContextProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.exolab.castor.xml.Unmarshaller;
import org.junit.Test;

/**
 * The form editor's "Export scanning configuration" (a FormCommand sent to the designer server
 * in the web app) for two forms: the first export starts from the shipped template, the second
 * reads back the configuration the first wrote.
 */
public class ScanningConfigTest
{
	@Test
	public void exportingTwoFormsWritesTheConfigurationWithBoth() throws Exception
	{
		int port = DesignerServerFixture.start();
		DesignerServerFixture.createUser("scanner", "scanner");
		String sessionId = DesignerServerFixture.registerSession("scanner");
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Properties setup = new Properties();
		setup.load(getClass().getResourceAsStream("/UFSSetup.properties"));
		File config = new File(setup.getProperty("Ufs.scanningConfigExportDirectory"), setup.getProperty("Ufs.scanningConfigExportFilename"));
		config.delete();
		// gswin32c runs on a Windows host only: echo takes its place ("gs" is its first argument)
		setup.setProperty("Ufs.ghostscriptHomeDirectory", "echo gs");
		// the shipped path is relative to the project's root, where the README starts the server
		setup.setProperty("Ufs.scanningConfigTemplateFile", "src/main/resources/AcSetupTemplate.xml");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		setup.store(out, null);
		proxy.getUfsProps().initProperties(new ByteArrayInputStream(out.toByteArray()));
		ServerCommander.Instance().init("127.0.0.1", port, "ufs", null);

		for (String id : new String[] { "SCANFORM1", "SCANFORM2" })
		{
			Entity entity = StandaloneUFSComponent.makeFormEntity(id);
			SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
			Form form = new Form(id, "SCANPROJECT");
			formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
			FormCommand command = new FormCommand(sessionId);
			command.addParameter("EXPORT_SCANNING_CONFIGURATION", id);
			assertEquals(config.getPath(), ServerCommander.Instance().callServer2(command));
		}

		FileReader reader = new FileReader(config);
		AscentCaptureSetup acs = (AscentCaptureSetup) Unmarshaller.unmarshal(AscentCaptureSetup.class, reader);
		reader.close();
		String classes = "";
		for (DocumentClass dc : acs.getDocumentClasses()[0].getDocumentClass())
			classes += dc.getName() + " ";
		BatchClass batch = acs.getBatchClasses()[0].getBatchClass()[0];
		classes += batch.getName() + ":";
		for (DocumentClassLink link : batch.getDocumentClassLinks()[0].getDocumentClassLink())
			classes += " " + link.getDocumentClassName();
		assertEquals("SCANFORM1 SCANFORM2 UFS Batch: SCANFORM1 SCANFORM2", classes);
	}
}
