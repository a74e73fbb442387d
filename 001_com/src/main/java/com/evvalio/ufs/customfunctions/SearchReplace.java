package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nfunk.jep.ParseException;

/**
 * Replaces every match of a regular expression in the input and returns the result.
 */
public class SearchReplace extends UFSCustomFunction
{
	public SearchReplace(UFSFormInterface formInterface) 
	{
		super(formInterface);
		numberOfParameters = 3;
	}

	@Override
	public void run(Stack inStack) throws ParseException, FormException 
	{
		checkStack(inStack);
		
		// Popped in reverse: replacement first, then pattern, then input.
		Object replaceObj = inStack.pop();	
		Object findObj = inStack.pop();				
		Object inputObj = inStack.pop();
		
		String aInput = "";
		String aFind = "";
		String aReplace = "";
		
		if(inputObj instanceof java.lang.String && findObj instanceof java.lang.String && replaceObj instanceof java.lang.String)
		{
			aInput = (String)inputObj;
			aFind = (String)findObj;
			aReplace = (String)replaceObj;
		}
		else
		{
			throw new ParseException("Error: Invalid parameter");
		}
		
		// An empty pattern would match at every position, so it is rejected. An invalid pattern
		// fails in Pattern.compile with PatternSyntaxException rather than a ParseException.
		if(aFind.equals(""))
		{
			throw new IllegalArgumentException("The {To Serach For} must have content.");
		}
		
		//-------------------------------------------------------------
		//  aFind    - The pattern to match
        //  aInput   - The string to search
        //  aReplace - The string to substitute for each match
		//-------------------------------------------------------------
		
		Pattern p = Pattern.compile(aFind);
        Matcher m = p.matcher(aInput);
        StringBuffer sb = new StringBuffer();
        
        // With no match the loop never runs, and appendTail returns the input unchanged.
        boolean result = m.find();
        
        while (result) 
        {
            // The replacement is not literal: $n inserts captured group n and a backslash escapes
            // the next character. For example, "$1x" inserts group 1 followed by x.
            m.appendReplacement(sb, aReplace);
            result = m.find();
        }
        
        //-- Complete the operation by appending one final segment onto 
        //-- the buffer once no further matches have been found
        m.appendTail(sb);

        inStack.push(sb.toString());
	}

}
