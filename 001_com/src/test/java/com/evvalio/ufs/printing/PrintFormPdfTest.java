/*
 * Builds forms after starting the web application fixture and adds print pages with text, entry
 * fields, text areas and barcodes. Each form is printed for a form engine session whose fields
 * were set from name, value pairs, and the PDF is inspected with PDFBox. Text is checked with
 * PDFTextStripper. Bars are checked by rendering the first page and counting dark runs along one
 * pixel row at a chosen height. createForm starts the fixture and returns the form loaded from the
 * repository, and print saves the form again before running it.
 */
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
import com.evvalio.ufs.printing.model.drawingElement.PrintElementGroup;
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
 * Print forms with texts, fields and barcodes of those fields, saved with their form through the
 * designer server's form entity type, printed for a running form whose fields hold values. The
 * tests start behind the print feature's licence check: they take the steps RuntimeForm.printToPDF
 * takes once the check has let it through.
 */
public class PrintFormPdfTest
{
	@Test
	public void printFormShowsTextFieldValueAndBarcode() throws Exception
	{
		Form form = createForm("H12PRINT");
		FormField field = addField(form, "CUSTOMER");
		PrintPageModel model = addPrintPage(form);
		addText(model, 50, "Order confirmation");
		InputFieldPrimitive input = InputFieldFactory.createInputField(field, DrawingElementTypes.INPUT_TEXT_FIELD, model);
		input.initBounds(50, 100, 300, 130);
		model.addElement(input);
		// Type 3 with 7 characters encodes ACME-42; Code 39 adds a start and a stop character,
		// which makes the 9 characters counted below.
		addBarcode(model, 200, 3, field, 7); // Code 39
		PDDocument doc = print(form, new String[] { "CUSTOMER", "ACME-42" });
		try
		{
			assertEquals(1, doc.getNumberOfPages());
			String content = new PDFTextStripper().getText(doc);
			assertTrue(content, content.contains("Order confirmation"));
			// the field's value in the entry field and under the barcode's bars
			assertEquals(content, 3, content.split("ACME-42").length);
			// the barcode's bars: a row through them crosses the 5 bars of each of its 9 characters
			assertEquals(45, bars(doc, 210));
		}
		finally
		{
			doc.close();
		}
	}

	@Test
	public void ean13OfTwelveDigitsIsRefusedAndThePageGoesOn() throws Exception
	{
		Form form = createForm("H16EAN");
		PrintPageModel model = addPrintPage(form);
		// This barcode takes 13 characters, while the next one is set to 12 and given a 12-digit
		// value; that barcode is the one the test expects to be refused.
		addBarcode(model, 50, 12, addField(form, "GOOD"), 13); // EAN-13
		addBarcode(model, 200, 12, addField(form, "WRONG"), 12);
		addText(model, 350, "Thank you");
		PDDocument doc = print(form, new String[] { "GOOD", "4006381333931", "WRONG", "400638133393" });
		try
		{
			String content = new PDFTextStripper().getText(doc);
			// The accepted code's digits are expected spaced out in the readable line, and the
			// text placed after the refused barcode must still print.
			assertTrue(content, content.contains("4 0 0 6 3 8 1 3 3 3 9 3 1") && content.contains("Thank you"));
			// guard bars 2 + 2 + 2 and 2 bars for each of the 12 encoded digits; none for the refused code
			assertEquals(30, bars(doc, 60));
			// Row 210 crosses the refused barcode's box, which runs from 200 to 260, where no bars
			// may be drawn.
			assertEquals(0, bars(doc, 210));
		}
		finally
		{
			doc.close();
		}
	}

	@Test
	public void groupedTextAreaAfterAnotherTextAreaRunsOntoNewPages() throws Exception
	{
		Form form = createForm("H4GROUP");
		PrintPageModel model = addPrintPage(form);
		// An ungrouped text area comes first, so the grouped area follows another text area on the
		// page.
		model.addElement(textArea(model, 50, addField(form, "NOTE")));
		PrintElementGroup group = new PrintElementGroup(model);
		InputFieldPrimitive grouped = textArea(model, 100, addField(form, "REMARKS"));
		group.addElement(grouped);
		grouped.setGroup(group);
		model.addElement(group);
		StringBuilder remarks = new StringBuilder("line 1");
		// 100 lines in an area 30 points high are expected to push the output past one page, with
		// the last line still printed.
		for (int i = 2; i <= 100; i++)
			remarks.append("\nline ").append(i);
		PDDocument doc = print(form, new String[] { "NOTE", "short", "REMARKS", remarks.toString() });
		try
		{
			String content = new PDFTextStripper().getText(doc);
			assertTrue(doc.getNumberOfPages() > 1);
			assertTrue(content, content.contains("line 100"));
		}
		finally
		{
			doc.close();
		}
	}

	/** A form with one page, saved through the designer server's form entity type. */
	private static Form createForm(String id) throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Entity entity = StandaloneUFSComponent.makeFormEntity(id);
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form(id, "H12PROJECT");
		form.setFormType(0);
		// The form is created through the entity type, and the form returned is the one
		// loadFromRepository gives back.
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		return (Form) formType.loadFromRepository(entity, proxy);
	}

	private static FormField addField(Form form, String name)
	{
		// The field id comes from getNextFieldId, which is read before addField registers the
		// field.
		FormField field = form.createNewFormField(form.getNextFieldId(), true);
		field.setFieldName(name);
		form.addField(field);
		return field;
	}

	private static PrintPageModel addPrintPage(Form form)
	{
		PrintForm printForm = new PrintForm(form, "LETTER");
		PrintPage page = new PrintPage(printForm);
		page.intialise();
		printForm.addPage(page);
		form.addPrintForm(printForm);
		return page.getPrintPageModel();
	}

	private static InputFieldPrimitive textArea(PrintPageModel model, int y, FormField field)
	{
		InputFieldPrimitive area = InputFieldFactory.createInputField(field, DrawingElementTypes.INPUT_TEXT_AREA, model);
		area.initBounds(50, y, 300, y + 30);
		// Dynamic areas are the ones the multi-page test expects to grow with their text.
		area.setDynamic(true);
		return area;
	}

	private static void addText(PrintPageModel model, int y, String value)
	{
		TextPrimitive text = new TextPrimitive(model);
		text.initBounds(50, y, 300, y + 30);
		text.setOperatingLanguage("EN");
		text.setOperatingText(value);
		model.addElement(text);
	}

	private static void addBarcode(PrintPageModel model, int y, int type, FormField field, int chars)
	{
		BarcodePrimitive barcode = new BarcodePrimitive(model);
		barcode.initBounds(50, y, 300, y + 60);
		barcode.setBarcodeType(type);
		barcode.setFieldToEncodeId(field.getFieldId());
		barcode.setUserDataNumChars(chars);
		// With the form UID off, the field's own value is what the tests expect to see encoded.
		barcode.setUseFormUID(false);
		barcode.setMinBarWidth(1f);
		barcode.setBarMultiplierForWideBars(2.5f);
		barcode.setBaseline(10f);
		model.addElement(barcode);
	}

	/**
	 * Saves the form and prints it for a running form whose fields hold the given name, value pairs,
	 * with the steps RuntimeForm.printToPDF takes after its licence check.
	 */
	private static PDDocument print(Form form, String[] values) throws Exception
	{
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Entity entity = StandaloneUFSComponent.makeFormEntity(form.getId());
		// The form and its print form are saved before the session starts, so that setUserForm
		// runs the version holding the print page just built.
		SvrEntityTypes.lookup(entity.getEntityType()).saveToRepository(form, proxy);
		UserState userState = new UserState();
		FormEngine formEngine = FormEngineContainer.getFormEngine();
		userState.setFormEngine(formEngine);
		formEngine.startFormEngineSession(userState, true);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try
		{
			FormUserState formState = userState.setUserForm(entity, false);
			for (int i = 0; i < values.length; i += 2)
				formState.getRuntimeFormWrapper().getFieldWrapper(values[i]).setValueFromPresentation(values[i + 1]);
			Form running = formState.getForm();
			// The default print form is copied for the running form, and the copy is prepared,
			// given the user's language and told to populate data before it writes the PDF.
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
		return PDDocument.load(pdf.toByteArray());
	}

	/** The dark runs that the row at y (in points) crosses between x 40 and 320. */
	private static int bars(PDDocument doc, int y) throws Exception
	{
		// Page 0 is rendered at scale 4, four pixels per point, so x 40 to 320 becomes pixels 160
		// to 1280 and y 210 becomes pixel row 840.
		BufferedImage image = new PDFRenderer(doc).renderImage(0, 4f);
		int bars = 0, run = 0;
		for (int x = 4 * 40; x <= 4 * 320; x++)
		{
			// Only the blue channel is tested, and a value below 128 counts as dark, which is
			// enough for black bars on white.
			if ((image.getRGB(x, 4 * y) & 0xff) < 128)
				run++;
			else if (run > 0)
			{
				// A run is counted only when a light pixel ends it, so a bar still dark at x 320
				// is not counted.
				bars++;
				run = 0;
			}
		}
		return bars;
	}
}
