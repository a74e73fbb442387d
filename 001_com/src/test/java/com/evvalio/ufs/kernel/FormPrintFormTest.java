package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.printing.model.PrintForm;

import java.util.TreeMap;

import org.junit.Test;

/**
 * Renaming a print form of a form whose print forms were loaded without a default print form name,
 * as the repository and import loads set them, moves the print form to its new name.
 */
public class FormPrintFormTest
{
	@Test
	public void renamePrintFormWithoutDefaultName()
	{
		Form form = new Form("F1", "P1");
		PrintForm printForm = new PrintForm(form, "A");
		TreeMap<String, PrintForm> printForms = new TreeMap<String, PrintForm>();
		printForms.put("A", printForm);
		form.setPrintFormsByName(printForms);

		printForm.setName("B");

		assertEquals("[B]", form.getPrintFormsByName().keySet().toString());
		assertEquals(printForm, form.getPrintFormByName("B"));
	}
}
