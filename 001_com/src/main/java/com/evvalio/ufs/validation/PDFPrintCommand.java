/*
 * Implements the PDFPRINT script command. It scans the words after the command name for the EMPTY,
 * NODISPLAY and SAVE flags and for a print form name. It then renders the form to PDF through the
 * user state's headless runtime. Depending on the flags, it writes the bytes to the configured PDF
 * directory and shows them in a browser popup. When saving, the directory setting is checked
 * before rendering, so a bad setting fails without producing a PDF.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.BrowserPopUp;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.PDFFileSaver;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PDFPrintCommand extends Command {
	
	   String fieldName = "";
	   String pageName = "";
		
	   private static final String SAVE = "SAVE";
	   
	   private static final String EMPTY = "EMPTY";
	   
	   private static final String NODISPLAY = "NODISPLAY";

	public PDFPrintCommand(String commandIn, String actionScriptIdIn) 
	{
		super(commandIn, actionScriptIdIn);
	}	

	@Override
	public String execute(RunnableContext ctx) throws FormException {
		
		FormUserState userState = (FormUserState) ((ScriptContext) ctx).getUserState();
		
		if (getForm().isIntegrationForm()) {
			logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
			return "NOT_EXECUTED";
		}
		
		logInfo("executing "+getCommandText());

		boolean save = false;
		boolean empty = false;
		boolean nodisplay = false;
		String printFormName = null;
		
		int index = "PDFPRINT".length() + 1; 	//starting index without the command
		// Keywords match case-insensitively and may appear in any order. The first word that is
		// none of them becomes the print form name, and later such words are ignored, so "PDFPRINT
		// INVOICE SAVE COPY" prints form INVOICE and saves it.
		while (index < getCommandText().length())
		{
			String nextWord = Helper.getNextWord(getCommandText(), index, false);
			// Searching from the current index finds this occurrence of the word, not an earlier
			// identical substring, and the index then moves just past it.
			int wordStartIndex = getCommandText().indexOf(nextWord, index);
			index = wordStartIndex + nextWord.length();
			
			if (EMPTY.equalsIgnoreCase(nextWord))
			{
				empty = true;
			}
			else if (NODISPLAY.equalsIgnoreCase(nextWord))
			{
				nodisplay = true;
			}
			else if (SAVE.equalsIgnoreCase(nextWord))
			{
			 	save = true;
			}
			else if (printFormName == null)
			{
				printFormName = nextWord;
			}
		}
		
		Form form = getForm();
		
		if (save) {
			String directory = userState.getFormEngine().getProxy().getUfsProps().getPdfDirectoryName();
			
			if (directory == null || directory.length() == 0) {
				String msg = "Script "+actionScriptId+": PDFPrint failed as pdfDirectoryName " + "not specified in UFSSetup.properties";
				logError(msg);
				throw new FormException(msg);
			}
			File f = new File(directory);
			if (!f.isDirectory())
			{
				String msg = "Script " + actionScriptId + ": PDF directory "+directory+" is not valid";
				logError(msg);
				throw new FormException(msg);
			}
		}
		// A null printFormName is passed through when no name was given, and EMPTY is forwarded as
		// a plain flag to the renderer.
		ByteArrayOutputStream pdfOut = userState.getRuntimeHeadless().printToPDF(userState, printFormName, empty);
		
		
		if (save) 
		{
			PDFFileSaver fileSaver = new PDFFileSaver(userState);
			// The filename prefix is the form id, then the print form name (or the form's default
			// print form name when none was given), then a trailing dash. For example, form id F1
			// with INVOICE gives "F1-INVOICE-".
			String printFormFilenamePrefix = form.getId()+"-";
			if (printFormName != null) {
				printFormFilenamePrefix += printFormName;							
			} else {
				printFormFilenamePrefix += form.getDefaultPrintFormName();
			}
			printFormFilenamePrefix += "-";
			fileSaver.saveDocument(pdfOut, printFormFilenamePrefix);
		}
		
		if (!nodisplay) {
			Request request = RequestRegister.getRequest();
			// Without a registered request, neither the popup is set nor the PDF kept on the user
			// state.
			if (request != null) {
				// The popup points at the encoded PDFPrint URL and opens inline when the user form
				// has inline popups enabled. The PDF bytes are stored on the user state next to
				// it.
				request.setPopup(new BrowserPopUp(HttpUtil.encodeURL("PDFPrint")), request.getUserForm().isInlinePopups());
				userState.setPdfOut(pdfOut);
			}
		}

		return "OK";
	}

}
