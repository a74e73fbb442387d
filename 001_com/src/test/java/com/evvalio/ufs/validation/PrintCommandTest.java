/*
 * Writes a one-field PDF template and saves a print resource on it and a business view over that
 * resource. It also saves a before-page script that sets CUSTOMER and prints, and a form whose
 * CUSTOMER field maps to the resource, all into the repository of the started web application.
 * Earlier output files of the resource are deleted and the form is requested over HTTP. Exactly
 * one new saved PDF must then exist, with the CUSTOMER field holding the value the script set.
 */
package com.evvalio.ufs.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.PDFPrintResource;
import com.evvalio.ufs.mapping.PrintSource;
import com.evvalio.ufs.mapping.SourceField;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;

import welteren.WebAppFixture;

/**
 * FPL "print RES save nodisplay" in a form's before-page script: the print resource fills its PDF
 * template with the mapped field and saves it in Ufs.pdfDirectoryName under the resource's name and
 * the next number of the UFS_SAVED_PDF_DOCUMENTS sequence. The form runs behind the licence check
 * (BehindLicenceCheckServlet).
 */
public class PrintCommandTest
{
	@Test
	public void printSaveNodisplaySavesTheFilledPdf() throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		// Writes a template with one AcroForm text field called CUSTOMER, the name the source
		// field and the mapping also use.
		File template = new File("target/h18template.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(template));
		doc.open();
		doc.add(new Paragraph("Order"));
		writer.addAnnotation(new TextField(writer, new Rectangle(50, 600, 300, 630), "CUSTOMER").getTextField());
		doc.close();

		PrintSource source = new PrintSource("H18PRINT");
		source.setParameterValue(PDFPrintResource.PARAM_PDF_FILE_NAME, template.getPath());
		source.addSourceField(new SourceField(source, "CUSTOMER", "CHAR", 40, "", 0, false));
		SvrEntityTypes.lookup("ET_PRINT_RESOURCE").saveToRepository(source, proxy);
		BusinessView view = new BusinessView("H18BV");
		BusinessViewSource bvs = new BusinessViewSource();
		bvs.sourceId = "H18PRINT";
		bvs.sourceType = "P";
		bvs.viewInput = bvs.viewOutput = bvs.sourceInput = bvs.sourceOutput = true;
		view.addBusinessViewSource(bvs);
		SvrEntityTypes.lookup("ET_BUSINESS_VIEW").saveToRepository(view, proxy);

		ActionScript script = new ActionScript("H18SCRIPT", "H18PROJECT");
		script.setScriptText("set CUSTOMER = 'ACME-18';\nprint H18PRINT save nodisplay;");
		ActionScriptRepository.saveActionScript(proxy, script);
		Entity entity = StandaloneUFSComponent.makeFormEntity("H18FORM");
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form("H18FORM", "H18PROJECT");
		form.setFormType(0);
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		// Loads the created form back so the field, mapping and event are added to the stored
		// version, which is then saved again.
		form = (Form) formType.loadFromRepository(entity, proxy);
		form.setBusinessViewId("H18BV");
		FormField field = form.createNewFormField(form.getNextFieldId(), true);
		field.setFieldName("CUSTOMER");
		form.addField(field);
		field.addMapping("H18PRINT", "CUSTOMER", "H18FORM");
		// The id comes from the first page's event supporter for the before type; the event runs
		// H18SCRIPT.
		Event event = new Event(form.getFirstPage().getEventSupporter().buildEventId(Event.EVENT_TYPE_BEFORE));
		event.addActionScript("H18SCRIPT");
		form.getFirstPage().getEventSupporter().setEvent(event, Event.EVENT_TYPE_BEFORE);
		formType.saveToRepository(form, proxy);

		File directory = new File(proxy.getUfsProps().getPdfDirectoryName());
		directory.mkdirs();
		FilenameFilter ours = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.startsWith("H18PRINT");
			}
		};
		// Deletes earlier H18PRINT files so the count after the request sees only what this run
		// saved.
		for (File f : directory.listFiles(ours))
			f.delete();
		String html = new String(WebAppFixture.get("behindLicenceCheck/FormClient?formid=H18FORM", null), "UTF-8");
		File[] saved = directory.listFiles(ours);
		// The returned HTML is the failure message, showing what the form answered.
		assertEquals(html, 1, saved.length);
		// Exactly ten digits must follow the resource name, e.g. H18PRINT0000000001.pdf.
		assertTrue(saved[0].getName(), saved[0].getName().matches("H18PRINT\\d{10}\\.pdf"));
		PDDocument pdf = PDDocument.load(saved[0]);
		try
		{
			// Reads the filled field with PDFBox; the document is closed in finally.
			assertEquals("ACME-18", pdf.getDocumentCatalog().getAcroForm().getField("CUSTOMER").getValueAsString());
		}
		finally
		{
			pdf.close();
		}
	}
}
