package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.Utility;

import welteren.HttpRegister;
import welteren.SkipFormExecutionException;
import welteren.TransferControlClient;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;

import org.apache.log4j.Level;

/**
 * This class is a <code>TransferControlRequest</code> implementation 
 * which specifies a GOTO request where the destination is a URL.<br>
 * 
 * Usage example:<br><br>
 * 
 * GOTO URL http://localhost:8080/nextpage.html<br>
 * 
 * Example with parameters:<br><br>
 * 
 * GOTO URL http://localhost:8080/nextpage.html, param1 = 'abc', param2 = 'xyz' 
 * 
 */
public class GotoURLRequest extends TransferControlRequest
{
	/**
	 * Holds one of the METHOD_* constants. Parsing sets it from the form engine's call-URL method
	 * property, then overrides it if GET or POST follows the URL keyword.
	 */
	private int method;

	static public final int METHOD_DEFAULT = 0;
	static public final int METHOD_GET = 1;
	static public final int METHOD_POST = 2;

    
    /**
     * Charset used by encode() for GET parameter values and for the return URL.
     */
    private static final String DEFAULT_ENCODING = "ISO-8859-1";

	/**
 	 * Constructor.
 	 * 
	 * @param userState The <code>HeadlessUserState</code>.
	 * @param form The form.
	 * @param text The text of the command.
	 * @param actionScriptId The name of the script.
	 * @param event The <code>ScriptContext</code>.
	 * @throws FormException if the command does not
	 * contain valid syntax.
	 */
	public GotoURLRequest(
		HeadlessUserState userState,
		Form form,
		String text,
		String actionScriptId,
        ScriptContext event)
		throws FormException
	{
		super(userState, form);

		// Parsing runs during construction, so an invalid URL expression makes the constructor
		// throw FormException. Text that does not start with the command word followed by URL is
		// ignored without error.
		parseCommand(text, actionScriptId, event);
	}

	public String getParamCharacter()
	{
		// buildGetRequest looks for this character in the URL to decide whether the first appended
		// parameter starts with '?' or '&'.
		return "?";
	}


	protected void doTransferControl(
		TransferControlClient client,
		TransferControlParameters tcp)
		throws FormException, IOException, ServletException, SkipFormExecutionException
	{
		client.processGotoUrl(this, tcp);
	}

	/**
	 * Builds the URL used to return to this form session.
	 */
	public String getReturnURL()
	{
		String url = HttpUtil.buildRequestURL(HttpRegister.getHttpServletRequest());
		// ebz carries the URL session ID so the return request rejoins this form session.
		url +="?ebz=" + EbaseFormSession.getUrlSessionID();
		// The return URL is the current request URL with ufsmain replaced by ufsreturn.
		return (new Utility()).replaceString(url, "ufsmain", "ufsreturn");
	}


	public boolean isCallRequest()
	{
		// Because this is false, neither buildPostRequest nor buildGetRequest adds a ufsReturnURL
		// field for a GOTO.
		return false;
	}

	
	/**
	 * Always true for this type.
	 */
	protected boolean locksShouldBeReleased()
	{
		return true;
	}

	/**
	 * Gets the URL name.
	 * 
	 * @return The URL name.
	 */
	public String getUrl()
	{
		return _newName;
	}

	/**
	 * Returns TRUE as this type of command has output.
	 */
	public boolean hasOutput()
	{
		return true;
	}


	/**
	 * Gets the method.
	 * 
	 * @return The method of the <code>GotoURLRequest</code>.<br>
	 * 
	 * Valid values are:<br><br>
	 * 
	 * <code>GotoURLRequest.METHOD_DEFAULT</code><br>
	 * <code>GotoURLRequest.METHOD_GET</code><br>
	 * <code>GotoURLRequest.METHOD_POST</code>
	 */
	public int getMethod()
	{
		return method;
	}


	/**
	* Parses GOTO command
	*
	*	1. GOTO URL <name of URL>
	*  2. GOTO URL <name of URL>, param1 = expression, param2 = expression
	 * 
	 * @param text The command text.
	 * @param actionScriptId The name of the script that
	 * contains the command.
	 * @param ufsEventContext The <code>ScriptContext</code>.
	 * @throws FormException if the command does not
	 * contain valid syntax.
	*/
	private void parseCommand(String text, String actionScriptId, ScriptContext ufsEventContext) throws FormException
	{
		String String_temp;

		// get command type
		String cmdType = getPrimaryCommand();	// CALL or GOTO

		if (text.toUpperCase().startsWith(cmdType))
		{
			// check next word is "URL"
			String_temp = Helper.getNextWord(text.trim(), cmdType.length() + 1, true);
			if (String_temp.equals("URL"))
			{
				// This upper-cased copy is only used to find keywords. The URL expression is later
				// cut from the original text at the same offset, so its case is kept.
				String_temp = text.toUpperCase();
                
                // Initialise the method.
                
                this.method = ufsEventContext.getFormEngine().getRWProperties().getCallUrlMethod();
                
                // Get the method (default GET or POST).
                
                String getOrPostOption = Helper.getNextWord(String_temp, String_temp.indexOf("URL") + "URL".length(), true);
                
                // Position in text where the URL expression begins. For GET or POST, the +1 skips
                // the separator after the keyword. For example, in "GOTO URL POST 'x'"
                // indexOf("POST") is 9, so the offset is 9+4+1 = 14, the opening quote.
                int expressionOffset;
                
                // A quoted URL also gives an empty word here, because the quote ends the word.
                if(StringUtil.isStringNullOrEmpty(getOrPostOption))
                {
                    expressionOffset = String_temp.indexOf("URL") + "URL".length();
                }
                else if(getOrPostOption.equals("GET"))
                {
                    this.method = GotoURLRequest.METHOD_GET;
                    expressionOffset = String_temp.indexOf("GET") + "GET".length() + 1;                    
                }
                else if(getOrPostOption.equals("POST"))
                {
                    this.method = GotoURLRequest.METHOD_POST;
                    expressionOffset = String_temp.indexOf("POST") + "POST".length() + 1;                    
                }
                else
                {
                    // Any other word is taken as the start of the URL expression, and the
                    // configured default method is kept.
                    expressionOffset = String_temp.indexOf("URL") + "URL".length();
                }
                
                ((FormUserState)ufsEventContext.getUserState()).setCallUrlPostMethod(this.method == GotoURLRequest.METHOD_POST? true : false);
                
				String_temp = text.substring(expressionOffset).trim();	// URL expression

				String exprString;
				Utility func = new Utility();
                
				// Look for equals sign to see if there are no parameters
                String temp = String_temp;
				// With no '=' anywhere, the whole remainder is the URL expression.
				if (temp.indexOf('=')  == -1)
					exprString = temp;
				else
				{
					// there may be parameters
					// find the comma that precedes the first unquoted equal sign
					// then extract the parameters from the string
					int cursorPos = findStartOfParameters(temp);
					
					// no parameter list found
					if (cursorPos == -1)
						exprString = temp;
					else
					{
						// cursorPos is one past the separating comma, so cursorPos-1 drops the
						// comma. For "'a.html', p1 = 'x'" the comma is at 8 and cursorPos is 9,
						// giving "'a.html'" and "p1 = 'x'".
						exprString = String_temp.substring(0, cursorPos-1);
						String parameterString = String_temp.substring(cursorPos).trim();
						HashMap params = func.extractParametersFromString(
															parameterString, 
															form, 
															false, 
															actionScriptId, 
															ufsEventContext);
						setParameters(params);
					}
				}
				
				// evaluate the expression
				try
				{
					// URL can either be a quoted String or an expression
					String URLName = 
                            func.evalExpression(
                                            exprString, 
                                            form, 
                                            actionScriptId, 
                                            ufsEventContext).toString();
					
					// store the URL name
					setNewName(URLName);
				}
				catch (FormException e)
				{
					String msg = "Script " + actionScriptId + ": Invalid CALL URL expression " + text + " - " + e.getMessage();
					ELogger.log(Level.ERROR, msg, true);
					// The error is logged, then rethrown with the same message. The original
					// exception is not attached as the cause.
					throw new FormException(msg);
				}
			}
		}
	}

	
	/**
	 * finds the start of a string of parameters
	 * if there are no parameters, returns -1
	 * @param s the full string including the parameters and the URL expression
	 * @return the index of the char after the comma separating the parameters
	 *  from the URL expression, or -1 if no parameters
	 */
	private int findStartOfParameters(String s)
	{
		int i; // Position of the cursor
		boolean found = false; // If the '=' sign was found
		boolean inQuote = false; // True if the cursor is in the middle of a quoted string

		// Stops at the first '=' outside single quotes. Each quote toggles inQuote, and a
		// backslash before a quote skips that quote so it does not toggle.
		for (i=0; i<s.length(); i++)
		{	
			if (s.charAt(i) == '=' && !inQuote)
			{	found = true;
				break;
			}
			if (s.charAt(i) == '\'')
			{
				if (inQuote)
					inQuote = false;
				else
					inQuote = true;
			}			if (s.charAt(i) == '\\')
			{
				if (s.length() > i+1)
				{
					if (s.charAt(i+1) == '\'')
					i++;
				}
			}		}
		
		if (!found)
		{
			// no '=' sign found, thus no parameters
			return -1;
		}

		// Only commas before that '=' count. The last of them separates the URL expression from
		// the first parameter name, so commas earlier in the expression are ignored.
		String t = s.substring(0, i);
		int j = t.lastIndexOf(',');
		// An '=' with no comma before it means there is no parameter list.
		if (j == -1)
			return -1;
		else 
			return j+1;
	}
	
    
    /**
     * Returns the 'GOTO' String.
     */
    protected String getPrimaryCommand()
    {
        return "GOTO";
    }
    
    
    /**
     * Writes an html document that submits a POST request to the URL of 
     * this command as soon as it is loaded.
     * 
     * The returned document contains all the parameters specified for this request, 
     * and it includes an additional field '<code>ufsReturnURL</code>' containing 
     * the callback URL in the case of a <code>CallUrlRequest</code>.
     */
    public void buildPostRequest(PrintWriter out) throws FormException
    {
        // Output HEADER html elements.
        out.println("<html>");
        out.println("<head>");
        out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        out.println("</head>");
        
        // Add text/html field.
        
        out.println("<body onload=\"document.ufscall.submit()\">");
        // The URL is escaped because it sits inside a double-quoted attribute.
        out.println("<form method=\"POST\" action=\"" + escapeAttributeValue(getUrl()) + "\" name=\"ufscall\"'>");
        
        // Add parameterised fields as hidden entities.
        
        addCommandParametersToPostRequest(out);
        
        // Add callback addresses url if applicable (field 'ufsReturnUrl'). 
        
        if(this.isCallRequest())
            out.println("<input type='hidden' name='ufsReturnURL' value='" + escapeAttributeValue(getReturnURL()) + "'>");
        out.println("</form>");
        
        // Output footer elements of html document.
        
        out.println("</body>");
        out.println("</html>");
    }
    
    
    /**
     * Adds parameterised fields of this command to a HTML form as hidden fields.
     * 
     * @param out The buffer to which the text contributed by this function is written.
     */
    protected void addCommandParametersToPostRequest(PrintWriter out) throws FormException
    {
        if(this.parameters != null)
        {
            Iterator iter = this.parameters.keySet().iterator();
            
            while(iter.hasNext())
            {
                String key = (String)iter.next();
                String value = (String)this.parameters.get(key);
                
                // Keys and values are cast to String, so a parameter value of any other type
                // throws ClassCastException.
                out.println("<input type=\"hidden\" name=\"" + escapeAttributeValue(key) + "\" value=\"" + escapeAttributeValue(value) + "\">");
            }
        }        
    }
    
    
    /**
     * Escapes '&', '<', '>', '"' and ''' for use in a quoted attribute value.
     */
    private String escapeAttributeValue(String value)
    {
        if (value == null)
            return "";
        // '&' must be replaced first. Otherwise the entities produced by the later replacements
        // would be escaped again.
        value = StringUtil.replaceAll(value, "&", "&amp;");
        value = StringUtil.replaceAll(value, "<", "&lt;");
        value = StringUtil.replaceAll(value, ">", "&gt;");
        value = StringUtil.replaceAll(value, "'", "&#039;");
        return StringUtil.replaceAll(value, "\"", "&#034;");
    }
    
    
    /**
     * Returns a valid GET request for this Command object.
     * 
     * @return String A valid HTTP GET request String with the parameters encoded as ISO-8859-1.
     */
    public String buildGetRequest() throws FormException
    {
        StringBuffer urlBuffer = new StringBuffer(getUrl());
        
        // If the URL already contains '?', the first parameter is joined with '&'.
        boolean hasParameterCharacter = 
                getUrl().indexOf(getParamCharacter()) != -1 ? true : false;
        
        if(this.parameters != null)
        {
            Iterator iter = parameters.keySet().iterator();
            
            while(iter.hasNext())
            {
                String key = (String)iter.next();
                String value = (String)parameters.get(key);
                
                if(hasParameterCharacter)
                    urlBuffer.append('&');
                else
                    urlBuffer.append('?');
                // After the first appended parameter, every later one uses '&'.
                hasParameterCharacter = true;
                
                // Only the value is URL-encoded. The key is appended as it stands.
                urlBuffer.append(key);
                urlBuffer.append("=");
				
                urlBuffer.append(encode(value));
            }
        }

        // For call requests, the return URL is always appended last.
        if(isCallRequest())
        {
            if(hasParameterCharacter)
                urlBuffer.append('&');
            else
                urlBuffer.append('?');
            
            urlBuffer.append("ufsReturnURL");
            urlBuffer.append("=");
            
            // Encode the return URL using ISO-8859-1 encoding.
            
            urlBuffer.append(encode(getReturnURL()));
        }
        
        return urlBuffer.toString();
    }
    
    
    /**
     * URL-encodes an input String using the ISO-8859-1 encoding scheme.
     * 
     * @param s the string to encode.
     * @return the encoded string.
     */
    private String encode(String s) throws FormException 
    {
        try 
        {
            // Spaces become '+' and reserved characters become %XX; for example "a b&c" becomes
            // "a+b%26c". Characters outside ISO-8859-1 cannot be represented.
            return URLEncoder.encode(s, DEFAULT_ENCODING);
        }
        catch(UnsupportedEncodingException e) 
        {
			String m = "Invalid encoding - " + e.getMessage();
			ELogger.log(Level.ERROR, m, false);
            e.printStackTrace();
            throw new FormException(m);
        }
    }
}
