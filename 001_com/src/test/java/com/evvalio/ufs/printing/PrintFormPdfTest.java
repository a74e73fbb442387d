package com.evvalio.ufs.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.BarcodePrimitive;
import com.evvalio.ufs.printing.model.drawingElement.DrawingElementTypes;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldFactory;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldPrimitive;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.UserState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import welteren.WebAppFixture;

/**
 * A print form with a text, a field and a barcode of that field, saved with its form through the
 * designer server's form entity type, printed for a running form whose field holds a value. The
 * test starts behind the print feature's licence check: it takes the steps RuntimeForm.printToPDF
 * takes once the check has let it through.
 */
public class PrintFormPdfTest
{
	@Test
	public void printFormShowsTextFieldValueAndBarcode() throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Entity entity = StandaloneUFSComponent.makeFormEntity("H12PRINT");
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form("H12PRINT", "H12PROJECT");
		form.setFormType(0);
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		form = (Form) formType.loadFromRepository(entity, proxy);
		FormField field = form.createNewFormField(form.getNextFieldId(), true);
		field.setFieldName("CUSTOMER");
		form.addField(field);

		PrintForm printForm = new PrintForm(form, "LETTER");
		PrintPage page = new PrintPage(printForm);
		page.intialise();
		printForm.addPage(page);
		form.addPrintForm(printForm);
		PrintPageModel model = page.getPrintPageModel();
		TextPrimitive text = new TextPrimitive(model);
		text.initBounds(50, 50, 300, 80);
		text.setOperatingLanguage("EN");
		text.setOperatingText("Order confirmation");
		model.addElement(text);
		InputFieldPrimitive input = InputFieldFactory.createInputField(field, DrawingElementTypes.INPUT_TEXT_FIELD, model);
		input.initBounds(50, 100, 300, 130);
		model.addElement(input);
		BarcodePrimitive barcode = new BarcodePrimitive(model);
		barcode.initBounds(50, 200, 300, 260);
		barcode.setBarcodeType(3); // Code 39
		barcode.setFieldToEncodeId(field.getFieldId());
		barcode.setUserDataNumChars(7);
		barcode.setUseFormUID(false);
		barcode.setMinBarWidth(1f);
		barcode.setBarMultiplierForWideBars(2.5f);
		barcode.setBaseline(10f);
		model.addElement(barcode);
		formType.saveToRepository(form, proxy);

		// the running form, its field holding a value
		UserState userState = new UserState();
		FormEngine formEngine = FormEngineContainer.getFormEngine();
		userState.setFormEngine(formEngine);
		formEngine.startFormEngineSession(userState, true);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try
		{
			FormUserState formState = userState.setUserForm(entity, false);
			formState.getRuntimeFormWrapper().getFieldWrapper("CUSTOMER").setValueFromPresentation("ACME-42");

			// RuntimeForm.printToPDF after its licence check
			Form running = formState.getForm();
			PrintForm copy = running.getDefaultPrintForm().getDeepCopy(running);
			copy.prepareForExecution(proxy);
			copy.setOperatingLanguage(formState.getRuntimeWrapper().getUsersLanguage().getLanguageId());
			copy.setPopulateDataRequested(true);
			copy.writeToPDF(formState, pdf, RWProperties.getPrintFontsDirectory());
		}
		finally
		{
			formEngine.endFormEngineSession();
		}

		PDDocument doc = PDDocument.load(pdf.toByteArray());
		try
		{
			assertEquals(1, doc.getNumberOfPages());
			String content = new PDFTextStripper().getText(doc);
			assertTrue(content, content.contains("Order confirmation"));
			// the field's value in the entry field and under the barcode's bars
			assertEquals(content, 3, content.split("ACME-42").length);
			// the barcode's bars: a row through them crosses the 5 bars of each of its 9 characters
			BufferedImage image = new PDFRenderer(doc).renderImage(0, 4f);
			int bars = 0, run = 0, y = 4 * 210;
			for (int x = 4 * 40; x <= 4 * 320; x++)
			{
				if ((image.getRGB(x, y) & 0xff) < 128)
					run++;
				else if (run > 0)
				{
					bars++;
					run = 0;
				}
			}
			assertEquals(45, bars);
		}
		finally
		{
			doc.close();
		}
	}
}
