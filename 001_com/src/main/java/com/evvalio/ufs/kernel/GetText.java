package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;

import java.util.Stack;

import org.apache.log4j.Level;
import org.nfunk.jep.ParseException;

/**
   * Implements gettext passed a text id or (text namespace and text id
   * and language)  or text namespace and text id, with different
   * language to the current one.
   * Returns a string, containing the text. If the text is not found the
   * string will be empty. 
   */
  public class GetText extends UFSCustomFunction {

 /**
  * Used only in error messages.
  */
 private static final String FUNCTION_NAME = "gettext";

    public GetText (UFSFormInterface fo) {
    	    		super(fo);
		// -1 marks a variable parameter count; the count is checked in run.
		numberOfParameters = -1;
	}
	
  	@Override
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		
		String textId = null;
		String textNamespace = null;
		String language = null;
		
     	// This call's parameter count, with 1, 2 or 3 parameters handled below.
     	int parmCount = curNumberOfParameters;
     	
     	if (parmCount < 1)
     		throw new ParseException ("Error in function " + FUNCTION_NAME + " - at least 1 parameter is required");
     	else
     	{
     		if (parmCount == 1)
     		{
     			textId = extractTextId (inStack.pop());
     			     			
     		}
     		else
     		{
     			if (parmCount == 2)
     			{
	     			// Pop text namespace first and then text id
	     			Object o1 = inStack.pop();
	     			
	     			Object o2 = inStack.pop();
	     			
	             	textNamespace = o1.toString();
	             	textId = extractTextId (o2);	
     			}
     			if (parmCount == 3)
     			{
	     			// Pop language first then text namespace and then text id
	     			Object o1 = inStack.pop();
	     			
	     			Object o2 = inStack.pop();
	     			
	     			Object o3 = inStack.pop();
	     			
	             	language = o1.toString();
	             	textNamespace = o2.toString();
 	            	textId = extractTextId (o3);	
     			}
     		}
     	}
     		
     	RuntimeHeadlessWrapper runtimeHeadlessWrapper = formInterface.getRuntimeHeadlessWrapper();
     	
     	String languageToUse = language;
     	
     	// A missing namespace defaults to "Local", and a missing language falls back to the user's
     	// current language.
     	if (StringUtil.isStringNullOrEmpty( textNamespace ))
         { 
         	textNamespace = "Local";
         }
         
         if (StringUtil.isStringNullOrEmpty( languageToUse  ))
         {
         	languageToUse = runtimeHeadlessWrapper.getUsersLanguage().getLanguageId();
         }
 		
         TextReference textref = new TextReference(textId, textNamespace);

     	String t ;
		try {
			t = runtimeHeadlessWrapper.getText_withFieldSubstitutions(textref, new String[] {languageToUse});
		} catch (FormException fe) {
			// The error is logged with its stack trace here because the ParseException thrown next
			// carries only the message.
			ELogger.log(Level.ERROR, fe.getMessage(), false);
			fe.printStackTrace();
			
			throw new ParseException (fe.getMessage());
		}
     	// A text that is not found yields an empty string rather than null.
     	if (t == null) {
     		t = "";
     	}
     	inStack.push(t);

	}
  	
  	private String extractTextId (Object o)
  	{
		String textId;
      	// Numeric ids arrive as Double and are truncated to int, so 12.0 becomes "12" and not
      	// "12.0".
      	if (o instanceof Double)
     	{
      		// Get the Double's int value as a string 
 			textId = Integer.valueOf(((Double) o).intValue()).toString();
     	}
     	else
     	{   // get the o's toString()	
     		textId = o.toString();
     	}
      	
     	textId = formInterface.getRelativeTextId(textId);

     	return textId;  		
  	}
}
