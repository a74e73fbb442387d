package com.evvalio.ufs.validation;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.BrowserPopUp;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;

/**
 * Base for commands that render form pages into a document; subclasses supply the servlet URL,
 * document generation and saving.
 */
public abstract class OutputPageCommand extends Command {
	
	/**
	 * These constants are indexes into OPERATIONS, and DISPLAY points at "NODISPLAY". Entry 6, "AS
	 * PDF", has no constant but still counts as an operation word when finding where the page list
	 * starts.
	 */
	private static final int SAVE = 0, DISPLAY = 1, POPUP=2, INLINE=3, ALL=4, REPORT=5;
	private static final String[] OPERATIONS = {"SAVE","NODISPLAY","POPUP","INLINE","ALL","REPORT", "AS PDF"};


	public OutputPageCommand(String commandIn, String actionScriptIdIn)
	{
		super(commandIn, actionScriptIdIn);
			
	}	
	
	protected abstract String getServletURL();
	
	protected abstract ByteArrayOutputStream generateOutputFile(EbasePageInfo pageInfo, Form form, 
			ArrayList<String> pageNames, boolean preview) throws Exception;
	
	protected abstract void saveFile( FormUserState state, String filename, Form form ) throws FormException;
	
	@Override
	public String execute(RunnableContext ctx) throws FormException 
	{
		// check for validity or format being enabled
		String executionCheck = checkAllowedToExecute(ctx);
		if (!StringUtil.isStringNullOrEmpty(executionCheck))
		    return executionCheck;
		

		ELogger.log(Level.INFO,"executing "+getCommandText(),true);

		boolean save = false;
		boolean nodisplay = false;
		String filename = null; 
		boolean popup = true;
		boolean reportMode = false;
		boolean all = false;
		String popupLocation = null;
		ArrayList<String> outputSpecificPages = new ArrayList<String>();;
		// Skips "OUTPUTPAGE" and one separator: 10 + 1 = 11. The command text must begin with that
		// keyword.
		int index = "OUTPUTPAGE".length() + 1; 	//starting index without the command
		
		while (index < getCommandText().length())
		{
			String nextWord = Helper.getNextWord(getCommandText(), index, false);
			// Find where the word actually starts, so that index moves past it.
			int wordStartIndex = getCommandText().indexOf(nextWord, index);
			index = wordStartIndex + nextWord.length();			
			// An empty word gives indexOf("", index) == index, so index would not advance;
			// stopping here prevents an endless loop.
			if (StringUtil.isStringNullOrEmpty(nextWord))
				break;
			
			if (OPERATIONS[DISPLAY].equalsIgnoreCase(nextWord))
			{
				nodisplay = true;
			}
			else if (OPERATIONS[SAVE].equalsIgnoreCase(nextWord))
			{
				save = true;

				// find the index of the word that follows after the SAVE word
				wordStartIndex = getCommandText().toUpperCase().indexOf(OPERATIONS[SAVE]) + OPERATIONS[SAVE].length();
				nextWord = Helper.getNextWordWrappedInQuotes(getCommandText(), wordStartIndex, false);
				
				// if the next word is listed in OPERATIONS the nextWord is an operation, not a file name
				// else the value is the filename
				if (ArrayUtil.indexOf(OPERATIONS, nextWord.toUpperCase()) == -1)
				{							
					filename = extractSaveFilename(getForm(), scriptContext, nextWord);
					// Step past the filename so the loop does not read it again as a keyword.
					index = wordStartIndex + nextWord.length() + 1;	
				}
			}
			else if (OPERATIONS[POPUP].equalsIgnoreCase(nextWord))
			{
				popup = true;
				
				// find the index of the word that follows after the POPUP word
				wordStartIndex = getCommandText().toUpperCase().indexOf(OPERATIONS[POPUP]) + OPERATIONS[POPUP].length();
				// Unlike the SAVE filename, the location ends at a space, and quotes are not taken
				// into account.
				nextWord = Helper.getNextWordDelimitedBySpace(getCommandText(), wordStartIndex, false);
				
				// if the next word is listed in OPERATIONS the nextWord is an operation, not a popup location
				// else the value is the popup location
				if (ArrayUtil.indexOf(OPERATIONS, nextWord.toUpperCase()) == -1)
				{							
					// Resolved like a filename, so a form field name yields that field's value.
					popupLocation = extractSaveFilename(getForm(), scriptContext, nextWord);
					index = wordStartIndex + nextWord.length() + 1;	
				}
				
			}
			else if (OPERATIONS[INLINE].equalsIgnoreCase(nextWord))
			{
				popup = false;
			}
			else if (OPERATIONS[ALL].equalsIgnoreCase(nextWord))
			{
				all = true;
				// Collects every chained page; explicit page names are then ignored.
				extractAllPages(outputSpecificPages);				
			}
			else if (OPERATIONS[REPORT].equalsIgnoreCase(nextWord))
			{
				reportMode = true;
			}
	
		}

		if (!all)
			outputSpecificPages = extractPages(getForm(), scriptContext, getCommandText());
	
		// A null entry stands for the current page, as getRuntimePage(null) shows.
		if (outputSpecificPages.size() == 0)
			outputSpecificPages.add(null);
			
		// executing command
		Request ebaseRequest = RequestRegister.getRequest();
		Form form = getForm();
		
		EbasePageInfo pageInfo = ebaseRequest.getPageInfo();
		
		try {
			// Print mode must be set before generation; the finally block clears it and
			// display-only even if generation fails.
			pageInfo.setPrintMode(true);
			pageInfo.setRenderDisplayOnly(reportMode);
			pageInfo.setPreventJavascript(true);
			ByteArrayOutputStream os = generateOutputFile(pageInfo, form, outputSpecificPages, false);
			// A context that is not a RequestScriptContext fails here and is reported as a
			// FormException by the catch below.
			FormUserState state = ((RequestScriptContext) ctx).getFormUserState();
			// Stored before save and display, so both the save and the servlet read the same
			// output.
			state.setPdfOut(os);
			
			if (save) 
			{
				saveFile(state, filename, form);
			}					

			if (!nodisplay) 
			{
				// Shown inline when INLINE was given or when the form forces inline popups.
				boolean displayInline = !popup || ebaseRequest.getUserForm().isInlinePopups();
				ebaseRequest.setPopup(new BrowserPopUp(HttpUtil.encodeURL(getServletURL()), popupLocation),
						displayInline);
			}
		} 
		catch (Exception e) 
		{
			logError("Error printing document: " + e.getMessage());
			// Every failure, subclass exceptions included, becomes a FormException carrying only
			// the message, not the cause.
			throw new FormException("Error printing document: "+e.getMessage());
        }

        finally {
        		// reset the render displayOnly status, the print mode and javascript prevention
			pageInfo.setRenderDisplayOnly(false);
			pageInfo.setPrintMode(false);
			pageInfo.setPreventJavascript(false);
		}

		return "OK";
	}
	
	/**
	 * returns the list of page names given after the last operation word of the command
	 */
	private ArrayList<String> extractPages(Form form, ScriptContext ctx, String commandText) throws FormException
	{
		// Pages are the text after whichever operation word ends furthest right. For "OUTPUTPAGE
		// POPUP P1", POPUP ends at 11 + 5 = 16, leaving " P1". Names are taken from the
		// upper-cased text.
		int index = "OUTPUTPAGE".length() + 1; 	//starting index without the command
		String text = commandText.toUpperCase();				
		
		for(String param : OPERATIONS)
		{
			if (hasWord(param, text))
			{
				// Uses the first occurrence anywhere in the text, which can differ from the match
				// hasWord found.
				int nextIndex = text.indexOf(param);

				if (nextIndex != -1)
					nextIndex += param.length();
				
				index = Math.max(index, nextIndex);
			}
		}
				
		// At least two characters must follow the last operation word.
		if (index < commandText.length() - 1)
		{
			String pagesText = text.substring(index);
			int pagesEnd = text.length();
			
			ArrayList<String> pages = extractParametersFromCommandText(form, pagesText, pagesEnd, ctx);		
			return verifyPageNames(pages);
		}
		else
			return new ArrayList<String>();
	}
	
	/**
	 * keeps only those names that are pages of the form
	 */
	private ArrayList<String> verifyPageNames(ArrayList<String> verifyPages) {

		ArrayList<String> pages = new ArrayList<String>();
		List<String> availablePages = getForm().getPageNames();
		
		for (String pageName : verifyPages) 
		{
			// The comparison is case-sensitive against the form's own page names.
			if (availablePages.contains(pageName)) 
			{
				pages.add(pageName);
			}
		}

		return pages;
	}

	/**
	 * returns true if the command text has a word specified for doing a search
	 * @param findWord text to look for in the commandText
	 */
	private boolean hasWord(String findWord, String commandText)
	{
		boolean found = false;
		
		// Inside the brackets "$" is a literal, so a word at the very end of the text does not
		// match. There is no leading boundary, so a match can fall inside a longer word.
		Pattern pattern = Pattern.compile("\\s*" + findWord + "[\\W$]");
		Matcher matcher = pattern.matcher(commandText);
		while (matcher.find())
		{
			found = true;
		}
		
		return found;
	}
	

	/**
	 * A null name returns the current runtime page.
	 */
	public RuntimePage getRuntimePage(String pageName) {
		return (pageName == null) ? 
        ((RequestScriptContext) scriptContext).getFormUserState().getCurrentRuntimePage() :
        ((RequestScriptContext) scriptContext).getFormUserState().getRuntimePage(pageName);
	}	


	/**
	 * puts the names of all chained pages into the list
	 */
	private void extractAllPages(ArrayList<String> pageNames) 
	{
		// Uses the form held by the user state rather than getForm().
		List<Page> pages = ((RequestScriptContext) scriptContext).getFormUserState().getForm().getChainedPages();
		for (Page page : pages)
		{
			pageNames.add(page.getPageName());
		}
	}
	
	/**
	 * Returns null when the command may run and "NOT_EXECUTED" for integration forms. Throws if
	 * product feature 1 is not licensed.
	 */
	private String checkAllowedToExecute(RunnableContext ctx ) throws FormException
	{
		performWorkflowCheck();
		
		if(getForm().isIntegrationForm())
		{
			ELogger.log(Level.INFO,"Command is not applicable to an integration form and has been ignored: "+getCommandText(),true);
			return "NOT_EXECUTED";
		}
		
		if (!((ScriptContext) ctx).getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(1)) {
			logError("Printing component not enabled. Please contact your Ebase vendor for update options.");
			throw new FormException("Printing component not enabled. Please contact your Ebase vendor for update options.");
		}

		return null;
		
	}	
		
	/**
	 * use tokens to extract parameters from the text of a command. A word that is
	 * the name of a form field is replaced by the field's presentation value;
	 * quoted strings are taken as they are
	 *  
	 * @param form
	 * @param commandText command text to extract the parameters from
	 * @param endIndex buffer size of the reader
	 * @param ctx script context in which to find the values for fields
	 * @throws FormException
	 */
	private ArrayList<String> extractParametersFromCommandText(Form form, String commandText, int endIndex, ScriptContext ctx) throws FormException 
	{
		ArrayList<String> params = new ArrayList<String>();
		// endIndex is the buffer size and must be above zero. Both callers pass the length of
		// non-empty text.
		Reader r = new BufferedReader(new StringReader(commandText), endIndex);
		StreamTokenizer st = new StreamTokenizer(r);
		        
		// add any additional characters to be included as the current word
		for (int i = 0; i < "\u00a3$@#?_.-".length(); i++) {
			st.wordChars("\u00a3$@#?_.-".charAt(i), "\u00a3$@#?_.-".charAt(i));
		}
		
		try {
			while ((st.nextToken()) != StreamTokenizer.TT_EOF) {
		        switch (st.ttype) {
		        case StreamTokenizer.TT_WORD:
		        	String fldName = st.sval;
					
					// A field name is replaced by the field's presentation value; an empty value
					// adds nothing.
					if (new Utility().isFormField(fldName, form, ctx)) {
						String fldValue = new Utility().getFieldPresentationValue(fldName, form, ctx);
						if (!StringUtil.isStringNullOrEmpty(fldValue))
							params.add(fldValue);	
					} 
					else 
						params.add(st.sval);	
					break;
		        case StreamTokenizer.TT_EOL:
		        	// end of line not included
		            break;
		        // Tokens starting with a digit, "." or "-" are still parsed as numbers and are
		        // dropped here. By default the tokenizer also treats "/" as a comment start, so
		        // the rest of the line is ignored.
		        case StreamTokenizer.TT_NUMBER:
		            break;
		        // Only single-quoted strings are kept; double-quoted strings fall through and are
		        // dropped.
		        default:
		            if (String.valueOf((char) (st.ttype)).equals("'"))
		            	params.add(st.sval);
		            break;
		        }
			}
		} catch (IOException e) {
			String msg  = "Script "+actionScriptId+": Error parsing stream "+getCommandText();
			ELogger.log(Level.ERROR,msg,true);
			throw new FormException(msg);
		}
		
		return params;
	}
	
	/**
	 * extract a filename from the given text.
	 * the filename is matched to a Form field.
	 * @param form
	 * @param ctx
	 * @param filename
	 * @return filename in string format
	 * @throws FormException
	 */
	private String extractSaveFilename(Form form, ScriptContext ctx, String filename) throws FormException
	{
		// Empty input gives null rather than calling the tokenizer with a zero-size buffer.
		if (StringUtil.isStringNullOrEmpty(filename))
			return null;
		ArrayList<String> filenameList = new ArrayList<String>();
		int endIndex = filename.length();
		filenameList = extractParametersFromCommandText(form, filename,endIndex,ctx);
		// Only the first token counts; any further words are discarded.
		return filenameList.size() > 0 ? filenameList.get(0) : null;
	}
	
}
