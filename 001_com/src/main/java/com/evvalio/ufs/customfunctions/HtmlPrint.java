/*
 * Prints an HTML string on a named printer and pushes "OK" once the job has been sent. run checks
 * that both arguments are Strings, with the HTML first and the printer name second, and turns any
 * PrinterException from printHTML into a ParseException. printHTML loads the HTML into a
 * JEditorPane, wraps it in a DocumentRenderer as the printable, and looks up the print service
 * whose name matches.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Stack;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JEditorPane;

import org.nfunk.jep.ParseException;

public class HtmlPrint extends UFSCustomFunction {

	/**
	 * These fields are static, so every instance shares the two values, and each run overwrites
	 * them with its latest arguments.
	 */
	private static String htmlToPrint = "";
	private static String printerToUse = "";

	public HtmlPrint(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException, FormException {
		checkStack(inStack); // check the stack

		// get the parameter
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		
		if ((param1 instanceof String) && (param2 instanceof String)) {

			htmlToPrint = (String) param1;
			printerToUse = (String) param2;
			try {
				printHTML((String) param1, (String) param2);
				inStack.push("OK");
			} catch (PrinterException e) {
				throw new ParseException(e.getMessage());
			}

		} else {
			throw new ParseException("Invalid parameter type");
		}

	}

	public static void printHTML(String html, String printerName)
			throws PrinterException {
		JEditorPane ed = new JEditorPane();
		ed.setContentType("text/html");
		ed.setText(html);
		DocumentRenderer rnder = new DocumentRenderer();
		rnder.setDocument(ed);
		AttributeSet aset = new HashAttributeSet();

		// PrinterName with a null locale limits the lookup to services with exactly this name, and
		// the null flavor passed below accepts any document flavor.
		aset.add(new PrinterName(printerName, null));

		PrintService[] services = PrintServiceLookup.lookupPrintServices(null,
				aset);
		// The printer name must match exactly one print service; zero or several matches throw
		// PrinterException, which run reports as a ParseException.
		if (services.length == 1) {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(services[0]);
			job.setPrintable(rnder);
			job.print();
		} else {
			throw new PrinterException("printer " + printerName + " not found");
		}
	}

}
