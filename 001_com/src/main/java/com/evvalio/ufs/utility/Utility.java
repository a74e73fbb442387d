package com.evvalio.ufs.utility;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.eventScriptOwners.PageEventScriptOwner;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.validation.GetFieldPropertyExpression;
import com.evvalio.ufs.validation.GetTablePropertyExpression;
import com.evvalio.ufs.validation.PropertyExpression;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Utility implements Serializable{

    private static final Logger log = Logger.getLogger(Utility.class);

	// utility token type for expressions
	final static int UTIL_LITERAL = -99;
	private static final char SINGLE_QUOTE = '\'';
	private static final String COMMA = ",";
	/**
	 * Typed as Object and compared by reference at line 120, not with equals.
	 */
	private static final Object EMPTY = "";
    private static final String PROPERTY_SEPERATOR = ".";

    public Object evalExpression(String expression, Form form, String actionScriptId, ScriptContext event)
        throws FormException
	{
		return evalExpression(expression, form, actionScriptId, event, true);
	}

    public Object evalExpression(String expression, Form form, String actionScriptId, ScriptContext event, boolean logError)
        throws FormException
	{
		String 			stoken;
		int				ttype;
		String          condExpr = "";
        String          parseExpression;

		// avoid problems with expressions that use a single = for an == operator
		// convert these to ==
		if (expression.indexOf("=") == -1 && expression.indexOf("<") == -1 && expression.indexOf(">") == -1) {
            parseExpression = expression;
        } else {
			condExpr = "conditional ";
			if (expression.indexOf("=") != -1)
                parseExpression = replaceEqualsUnlessInQuotes(expression);
            else
                parseExpression = expression;
		}

		// parse the expression into tokens
		Vector tokens = new Vector();
		Vector ttypes = new Vector();
		parseExpression(parseExpression, tokens, ttypes, actionScriptId);

		// replace all variable/field references by the variable names, field
		// values, or evaluation of property expressions, and form a new expression with string
		// literals inside chevrons and all substitutions
		StringBuffer newParseExpression = new StringBuffer();
		Object o = new Object();
		stoken = null;
		ttype = 0;
		String errorScript = "Script " + actionScriptId + ": ";
        String fValue;

		for (int i=0; i<tokens.size(); i++)
		{
			stoken = (String)tokens.elementAt(i);
			// Token types are stored as decimal strings in a parallel vector and parsed back here.
			ttype = Integer.valueOf((String)ttypes.elementAt(i)).intValue();
            switch (ttype) {
                // word characters (this includes numbers)
                case StreamTokenizer.TT_WORD: {
                    // Controls are checked before fields, functions and property expressions, so a
                    // dotted token naming an existing control never reaches getFieldPropertyValue.
                    if(event instanceof EventScriptContext && isControl(stoken, (EventScriptContext)event)){
                        // if we're referencing a control, let's go with that
                        Object value = getControlPropertyValue(stoken, (EventScriptContext)event);
                        newParseExpression.append('\u2304');  // open chevron
                        newParseExpression.append(value == null ? EMPTY : value.toString());
                        newParseExpression.append('\u2304');  // close chevron
                
                            // check if the token is a field or not
                    } else if (isFormField(stoken, form, event)) {
                        // first see if a form field
                        fValue = null;
                        fValue = getFieldScriptValue(stoken, form, event);

                        // handle null comparisons - this will allow conditions like field = null or field != null
                        // to work properly
                        if (condExpr != EMPTY && isCheckForNull(tokens, i)) {
                            // The tokens after a field are "=" or "!", then "=", then "NULL",
                            // because the rewrite at 77 turns "F1 = null" into "F1 == null" and
                            // "=" and "!" are single-character tokens. A null field compared with
                            // "=" or a non-null field compared with "!" becomes the constant 1==1,
                            // anything else 0==1, and the counter skips those three tokens.
                            if ((fValue == null && ((String)tokens.elementAt(i+1)).equals("=")) || (fValue != null && ((String)tokens.elementAt(i+1)).equals("!"))) {
                                newParseExpression.append("1==1");
                            } else {
                                newParseExpression.append("0==1");
                            }
                            // adjust token counter to get past the null comparison - it has been appended to newParseExpression
                            i += 3;
                        } else {
                            // handle normal field references
                            if (isFieldDateOrNumeric(stoken, form, event)) {
                                if (fValue == null) {
                                    fValue = "0";
                                }
                                newParseExpression.append(fValue);
                            } else {
                                // non-numeric/non-date fields are passed as string literals
                                // inside chevrons
                                if (fValue == null) {
                                    fValue = "";
                                }
                                newParseExpression.append('\u2304');  // open-chevron
                                newParseExpression.append(fValue);
                                newParseExpression.append('\u2304');  // close-chevron
                            }
                        }
                    } else if (isFunction(event, stoken,form)) {
                        // pass functions on to JEP in lower case
                        newParseExpression.append(stoken.toLowerCase());
                    } else if (isBoolean(stoken)) {
                        //jep can't handle booleans directly so convert to an equivalent number
                        newParseExpression.append(convertBooleanToNumeric(stoken));
                    } else if (isPropertyExpression(stoken)){
                        // support for getter property expressions
                        newParseExpression.append(getFieldPropertyValue(stoken, form, event));
                    } else {
                        // other words are passed through unchanged
                        newParseExpression.append(stoken);
                        break;
                    }
                    break;
                }
                case StreamTokenizer.TT_NUMBER: {
                    newParseExpression.append(stoken);
                    break;
                }
                default: {
                    newParseExpression.append(stoken);

                }
            }
        }

		// use JEP to evaluate the new expression
		UfsJEP jep=null;
		try {

            jep = event.getPooledJepObject();

			jep.parseNewExpression(newParseExpression.toString());


			if (jep.hasError()) {
				// Parse errors are logged only when logError is set; evaluation errors below are
				// always logged.
				if (logError) {
					ELogger.log(Level.ERROR, "JEP error : " + jep.getErrorInfo() + " parsing expression : " + newParseExpression,true);
				}
				throw new FormException(errorScript + "Error parsing expression " + expression);
			}

			// evaluate the parsed expression
    		o= getValueObject(form, jep);

    		if (jep.hasError()) {
    		    String msg = errorScript + "Error evaluating expression " + expression + " - " + jep.getErrorInfo();
    			ELogger.log(Level.ERROR, msg, true);
    			throw new FormException(msg);
    		}

    		// A null result is treated as an error rather than passed back.
    		if (o==null) {
    		    String message = expression+ " expression returned no result";
    			ELogger.log(Level.ERROR, message, true);
    			throw new FormException(message);
    		}

            // double watching for any doubles as they return the value in exponential format for
            // some large numbers.
            if(o instanceof Double){
                // convert double to big decimal
                o = new BigDecimal( o.toString() );
            }

            return UfsJEP.convertBack(o.toString());

		} finally {
			// The pooled parser is returned on every path, including the exceptions thrown above.
			event.returnPooledJepObject(jep);
		}
	}


	/**
	 * Any failure, for example division by zero, is logged and replaced by a generic message.
	 */
	private Object getValueObject(Form form, UfsJEP jep ) throws FormException {

		try {
                return jep.getValueAsObject();

		} catch (Exception e) {
            // catch errors executing expression including Divide by zero errors
            // these errors will not be visible to users but should be looked at by developers
			String message = "Error occurred evaluating expression - see server log";
			ELogger.log(Level.ERROR, message, true);
			ELogger.log(Level.ERROR, e.toString(), true);
			e.printStackTrace();
			throw new FormException(message);
		}
	}

	public String convertBooleanToNumeric(String stoken){
		if (stoken.equalsIgnoreCase("true")){
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * checks the string passed in, to see if it is a boolean value
	 * (true, false)
	 * @param stoken
	 * @return true if is a boolean value
	 */
	public boolean isBoolean(String stoken){
		return stoken.equalsIgnoreCase("true") || stoken.equalsIgnoreCase("false");
	}

	/**
	 * Extracts parameters from a string looking for form field references.
	 * The string is assumed to be in the format:
	 * @param commandText
		e.g.
		PARM1 = 4644, PARM2 = 'Dragonslayer', PARM3 = F10, PARM4 = 45645
	 * If toUpperCase is true, PARMn is converted to upper case.  The values are not converted to uppercase
	 * @param toUpperCase
	 * @param form
	 * @param actionScriptId
	 * @return a HashMap representation of the parameters
	 * @throws FormException
	 */
	public HashMap extractParametersFromString(String commandText, StandaloneUFSComponent form, boolean toUpperCase,
                                                   String actionScriptId, ScriptContext event) throws FormException {
		Vector tokens = new Vector();
		Vector ttypes = new Vector();
		new Utility().parseExpression(commandText, tokens, ttypes, actionScriptId);
		HashMap parms = new HashMap(10);

		boolean wordIsKey = true;
		String paramName = null;
		String paramValue = null;
		String word = null;

		for(int i=0; i<tokens.size(); i++) {

			word = (String)tokens.elementAt(i);

			// "=" and "," are skipped, so words alternate key, value. A key with no value is never
			// stored, and a repeated key keeps its last value.
			if (!word.equals("=") && !word.equals(COMMA)) {
				if (wordIsKey) {
					if (toUpperCase)
						paramName = word.toUpperCase();
					else
						paramName = word;
					wordIsKey = false;
				} else { // it is a value

					// form fields return their internal value
                    if (isFormField(word, form, event)) {
                        // Fields give their internal value. Numbers are kept as tokenised, so
                        // "4.0" arrives as "4". Quoted text arrives with its markers stripped, and
                        // any other word throws.
                        paramValue = getFieldInternalValue(word, form, event);
                    } else {
                        // not a field - check that it is a number
                        try {
                            // check that the number is a valid numeric
                            new BigDecimal(word);
                            paramValue = word;
                        } catch (NumberFormatException nfe) {
                            // not numeric
                            // validate that it is a string value
                            if (word.length() < 2 || word.charAt(0) != '\u2304' || word.charAt(word.length() -1) != '\u2304') {
                                String msg = "Field " + word + " not found in parameter string: " + commandText;
                                ELogger.log(Level.ERROR, msg, true);
                                throw new FormException(msg);
                            }
                            // strip the surrounding chevrons
                            paramValue = word.substring(1, word.length() -1);
                        }
					}

					if (paramValue == null)
						paramValue = "";

					wordIsKey = true;
					parms.put(paramName, paramValue);
				}
			}
		}
		return parms;
	}

	/**
	 * gets the value of the form field with the presentation format.
	 * @param fieldName
	 * @return
	 * @throws FormException
	 */
	public String getFieldPresentationValue(String fieldName, StandaloneUFSComponent form, ScriptContext scriptContext) throws FormException {
		if (EnvironmentVariableUtil.isEnvironmentVariable(fieldName)) {
			return getFieldScriptValue(fieldName, form, scriptContext);
		}
        String relativeFieldName = getRelativeFieldName(fieldName, scriptContext);
		return scriptContext.getUserState().getRuntimeWrapper().getScriptFieldPresentationValue(scriptContext, relativeFieldName);
	}

	public String getFieldInternalValue(String fieldName, StandaloneUFSComponent form, ScriptContext scriptContext) throws FormException {
		if (EnvironmentVariableUtil.isEnvironmentVariable(fieldName)) {
			return getFieldScriptValue(fieldName, form, scriptContext);
		}
        String relativeFieldName =getRelativeFieldName(fieldName, scriptContext);
		return scriptContext.getUserState().getRuntimeWrapper().getScriptFieldInternalValue(scriptContext, relativeFieldName);
	}

	/**
	 * gets the value of the form field using the correct script format.
	 * @param fieldName
	 * @param form
	 * @return
	 * @throws FormException
	 */
	public String getFieldScriptValue(String fieldName, StandaloneUFSComponent form, ScriptContext scriptContext) throws FormException {
        String relativeFieldName;
		
		// A missing environment variable reads as an empty string rather than an error.
		if (EnvironmentVariableUtil.isEnvironmentVariable(fieldName)) {
			try {
				return EnvironmentVariableUtil.getVariableValue(fieldName);
			} catch (MissingVariableException e) {
				return "";
			}
		}
		relativeFieldName = getRelativeFieldName(fieldName, scriptContext);

		return scriptContext.getUserState().getRuntimeWrapper().getScriptFieldValueForScript(scriptContext, relativeFieldName);
	}

	public boolean isCheckForNull(Vector tokens, int posn) {
		// The bound keeps posn+3 inside the vector, so a null check needs at least three tokens
		// after the field name. "NULL" is matched case-insensitively.
		if ((posn < tokens.size() -3) &&
			  (tokens.elementAt(posn+1).equals("=") || tokens.elementAt(posn+1).equals("!")) && tokens.elementAt(posn+2).equals("=")
			  && ((String)tokens.elementAt(posn + 3)).toUpperCase().equals("NULL")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * indicates whether specified name is a number or a date
	 */
	public boolean isFieldDateOrNumeric(String fieldName, StandaloneUFSComponent form, ScriptContext scriptContext){
		String relativeFieldName;
		FieldInputType intype;

		// Environment variables are never numeric or dates, so evalExpression always quotes them
		// as strings.
		if (EnvironmentVariableUtil.isEnvironmentVariable(fieldName)) {
			return false;
		}
		relativeFieldName = getRelativeFieldName(fieldName, scriptContext);
		
		// Callers check isFormField first, and sf is used without a null check.
		ScriptFieldValue sf = scriptContext.getRuntimeWrapper().findScriptField(scriptContext, relativeFieldName);

		intype = sf.getScriptField().getScriptFieldInputType();
		return FieldInputTypes.isNumeric(intype) || FieldInputTypes.isDateOrTime(intype);
	}

	/**
	 * indicates whether a specified name is a control.
	 * Checks the syntax is correct
	 * e.g. <control id>.<property>
	 * and that the control exists.
	 * @param controlProperty
	 * @return true if a control.
	 */
	public boolean isControl(String controlProperty, EventScriptContext event){
		try{
			// A user state that is not a FormUserState makes the cast fail, and the name is then
			// treated as not a control.
			FormUserState userState = (FormUserState)event.getUserState();
			String controlId = findControlId(controlProperty, event);
			return (controlId != null) && (userState != null) && userState.getRuntimeHeadless().findRuntimeControl(controlId.trim()) != null;
		}catch (ClassCastException e){
			return false;
		}
	}


	/**
	 *
	 * @param controlProperty
	 * @param esc
	 * @return null if not found and the control id (+component prefix) if found.
	 */
	private String findControlId(String controlProperty, EventScriptContext esc){
		String comp;
		int firstDot = controlProperty.indexOf(PROPERTY_SEPERATOR);
		boolean foundFirstDot = firstDot!=-1;
		String controlId = null;
		if (foundFirstDot){
			comp = esc.getComponentPrefix();
            // The id is the text before the first dot, uppercased and prefixed with the component
            // prefix when there is one. With prefix "P__", "Btn.text" gives "P__BTN".
            controlId = !StringUtil.isStringNullOrEmpty(comp) ? comp + controlProperty.substring(0, firstDot).toUpperCase() : controlProperty.substring(0, firstDot).toUpperCase();
        }
		
		
		return controlId;
	}
	private String findControlProperty(String controlProperty){
		int dotIndex = controlProperty.indexOf(PROPERTY_SEPERATOR);
		// Everything after the first dot is the property, so "T.a.b" gives "a.b".
		return dotIndex < 0 ? null :  controlProperty.substring(dotIndex+1);
	}

	/**
	 * Gets the Property Value for a particular control. The control property return value is returned as an Object.
	 * 
	 * @param stoken
	 *            String.
	 * @param event
	 *            EventScriptContext. the context which we are processing.
	 * @return the Object control property value
	 * @throws FormException if the extraction of the property value fails.
	 */
	public Object getControlPropertyValue(String stoken, EventScriptContext event) throws FormException {
		Object value = null;
		String controlId = findControlId(stoken, event);
		String property = findControlProperty(stoken);
		if (!StringUtil.isStringNullOrEmpty(controlId) && !StringUtil.isStringNullOrEmpty(property)){
			FormUserState userState = (FormUserState)event.getUserState();
			RuntimeControl rtControl = userState.getRuntimeHeadless().findRuntimeControl(controlId);
			// The plain property is tried first. NOT_FOUND and null both fall back to the FPL
			// property, and any exception there yields null.
			value = getProperty(property, userState, rtControl);
			if (value == null){
				value = getAdvancedProperty(property, userState, rtControl);
			}
		}
		return value;
	}

	/**
	 * Method to get an advanced FPL property value from the RuntimeControl
	 * @param property
	 * @param userState
	 * @param rtControl
	 * @return Object
	 * @throws FormException
	 */
	private Object getAdvancedProperty(String property, FormUserState userState, RuntimeControl rtControl) throws FormException {
		try{
			return rtControl.getPropertyFPL(userState, property);
        }catch(Exception e){
            // property not available - fall through and return null
        }

		return null;
	}

	/**
	 * Method to get property from RuntimeControl
	 * @param property
	 * @param userState
	 * @param rtControl
	 * @return Object
	 */
	private Object getProperty(String property, FormUserState userState, RuntimeControl rtControl) {
		Object o = rtControl.getPropertyValue(property, userState);
		if (o == RuntimeControl.NOT_FOUND){
			return null;
		} else {
			return o;
		}
	}


	/**
	 * indicates whether specified name is a field on the form
	 * @param fieldName
	 * @param form
	 * @return boolean
	 */
	public boolean isFormField(String fieldName, StandaloneUFSComponent form, ScriptContext scriptContext){

		// Environment variables count as form fields so they take the field branch in
		// evalExpression.
		if (EnvironmentVariableUtil.isEnvironmentVariable(fieldName)) {
			return true;
		} else {
			String relativeFieldName = getRelativeFieldName(fieldName, scriptContext);
            if(scriptContext.getRuntimeWrapper().findScriptField(scriptContext, relativeFieldName) != null){
                return true;
            }
		}
		return false;
	}

    /**
     * @param fieldName
     * @param scriptContext
     * @return the field name relative to the form.  For global control or page scripts running
     * in a component, the runtime field name with the component prefix is returned.
     */
	public String getRelativeFieldName(String fieldName, ScriptContext scriptContext) {
		String relativeFieldName = fieldName;
        if(scriptContext == null){
            return relativeFieldName;
        }
        if(scriptContext instanceof EventScriptContext){
			EventScriptContext esc = (EventScriptContext) scriptContext;
			EventScriptOwner owner = esc.getEventScriptOwner();
			// Names are rewritten only for global control or page scripts running inside a
			// component; every other context uses the name as given.
			if(owner instanceof ControlEventScriptOwner || owner instanceof PageEventScriptOwner){
				if(esc.isComponent() && esc.isGlobalScript()){
					relativeFieldName = esc.getForm().getRuntimeFieldNameForFPL(fieldName, esc.getComponentPrefix());
				}
			}
		}
		return relativeFieldName;
	}
	/**
	 * @param ctx
	 * @param functionName
	 * @param form
	 */
	public boolean isFunction(ScriptContext ctx, String functionName, StandaloneUFSComponent form) throws FormException {

		// check if the token is a function

		// look for functionName in the map of userFunction names
		if (form.getUserFunctionsFactory(ctx.getFormEngine().getProxy()).getUserFunctions().containsKey(functionName.toLowerCase()))
		{
			return true;
		}

		return false;

	}
	public static void main(String[] args) {
		Utility u = new Utility();
		Vector tokens = new Vector();
		Vector ttypes = new Vector();
		System.out.println("==> Number = " + Integer.toString(StreamTokenizer.TT_NUMBER));
		System.out.println("==> Word = " + Integer.toString(StreamTokenizer.TT_WORD));
		System.out.println("==> EOL = " + Integer.toString(StreamTokenizer.TT_EOL));
		System.out.println("==> Other = " + Integer.toString(-1));

		try {
			u.parseExpression("if [ TAB1-ARTIST = 123 - def ]\n" +
				"  hide F3;\n" +
				"else\n" +
				"  show F3;\n" +
				"endif", tokens, ttypes, "Hello");
			for(int i=0; i<tokens.size(); i++){
				System.out.println("==> (" + i + ") tok = [" + tokens.get(i) + "] type = " + ttypes.get(i));
			}
		} catch(FormException e){
			e.printStackTrace();
		}
	}


    public void parseExpression(String expression, Vector tokens, Vector ttypes, String actionScriptId) throws FormException {

        Reader          r = new StringReader(expression);
        StreamTokenizer st = new StreamTokenizer(r);
        st.resetSyntax();
        st.wordChars('a','z');
        st.wordChars('A','Z');
        st.wordChars(160, 255);
        st.whitespaceChars(0, 32);
        st.commentChar('/');
        st.quoteChar('\"');
        st.quoteChar('\'');
        // Digits and '-' are word characters, so "TAB1-ARTIST", "123-def" and "-5" each come back
        // as one token; "-" needs surrounding spaces to stand alone.
        st.wordChars('0', '9');
        st.wordChars('-', '-');
        // The loop below makes '.' a word character again, so "F1.visible" stays one token for the
        // control and property checks.
        st.ordinaryChar('.');
        // Making '/' ordinary removes the comment behaviour set at 588, so '/' is returned as a
        // division token.
        st.ordinaryChar('/');
        st.ordinaryChar('\\');
        // These characters were whitespace under line 587. As ordinary characters they now reach
        // the default branch as single-character tokens instead of being skipped.
        st.ordinaryChar('\r');
        st.ordinaryChar('\n');
        st.ordinaryChar('\b');
        st.ordinaryChar('\f');
        for(int i=0;i < "\u00A3$@#?_.".length();i++){
            st.wordChars("\u00A3$@#?_.".charAt(i), "\u00A3$@#?_.".charAt(i));
        }

        try {
            while (st.nextToken() !=  StreamTokenizer.TT_EOF) {
                switch (st.ttype) {
                    case StreamTokenizer.TT_WORD: {
                        //try now to parse it as an integer
                        String val = st.sval;
                        try{
                           Integer.parseInt(val);
                           tokens.add(val);
                           ttypes.add(Integer.toString(StreamTokenizer.TT_NUMBER));
                        }catch(NumberFormatException nfe1){
                            //not an integer - try a decimal
                            try{
                               double dval = Double.parseDouble(val);
                               // Whole decimals are reduced to integer text, so "2.0" becomes "2".
                               // Values outside int range saturate on the cast and stay as
                               // written: "3000000000" casts to 2147483647, which is not equal, so
                               // the token is kept.
                               if(dval == (int)dval){
                                   tokens.add(Integer.toString((int)dval));
                               }else{
                                   tokens.add(val);
                               }
                               ttypes.add(Integer.toString(StreamTokenizer.TT_NUMBER));
                            }catch(NumberFormatException nfe2){
                                //really is a word
                            //'and' and 'or' are also converted to && and || and different ttype
                            if(st.sval.toUpperCase().equals("AND")){
	                         	// AND and OR in any case become the operators && and ||, typed -1
	                         	// so evalExpression appends them unchanged.
	                         	tokens.add(" && ");
	                             ttypes.add(Integer.toString(-1));
                            }else if(st.sval.toUpperCase().equals("OR")){
	                             tokens.add(" || ");
	                             ttypes.add(Integer.toString(-1));
	                         }else{
	                             tokens.add(st.sval);
	                             ttypes.add(Integer.toString(StreamTokenizer.TT_WORD));
                            }
		                    }
                            // This break sits in the first catch block, so a token that is a plain
                            // integer falls through to the TT_EOL case, whose break ends the
                            // switch.
                            break;
                        }
                    }

                    case StreamTokenizer.TT_EOL: {
                        // skip the end-of-line markers
                        break;
                    }
                    default: {
                        if (st.ttype == '\'') {
                            // Single-quoted text loses its quotes and is wrapped in U+2304
                            // markers, typed UTIL_LITERAL, which is distinct from
                            // StreamTokenizer's own types.
                            tokens.add('\u2304' + st.sval + '\u2304');
                            ttypes.add(Integer.toString(UTIL_LITERAL));
                        } else {
                            tokens.add(String.valueOf((char)st.ttype));
                            ttypes.add(Integer.toString(-1));
                        }
                        break;
                    }
                }
            }
        } catch (IOException ioe) {
            String errorScript = "Script " + actionScriptId + ": ";
            System.err.println(errorScript + "Error tokenising expression " + expression);
            System.err.println(ioe.getMessage());
            throw new FormException(errorScript + "Error tokenising expression " + expression);
        }
    }

    public String replaceString(String inString, String findString, String replaceString)
    {
        String word = "";
        String word1 = "";

        for (int i=0; i < inString.length(); i++) {
            word = word + inString.charAt(i);
            if (word.indexOf(findString) != -1) {
                word1 = word1 + word.substring(0, word.indexOf(findString)) + replaceString;
                word = "";
            }
        }

        word1 = word1 + word;

        return word1;
    }

    /**
	 * Replaces all occurrences of = that are not preceded by <, > or ! nor already part of ==
	 * in inString with == unless they are inside quotes - this is used to avoid doing conversions inside
	 * quoted string literals
	 */
	public String  replaceEqualsUnlessInQuotes(String inString)
	{
		StringBuffer word = new StringBuffer();
		StringBuffer word1 = new StringBuffer(inString.length()+1); //initialise with some space

		boolean insideQuotes = false;

		for (int i=0; i < inString.length(); i++) {

			//check for quotes except if they are escaped (i.e. \' )
			if ((inString.charAt(i) == '\'') && (i == 0 || (i >= 0 && inString.charAt(i-1)!= '\\'))) {
				word1.append(word);
				word.delete(0, word.length());
				insideQuotes = !insideQuotes;
			}

			if (insideQuotes)
			{
				word1.append(inString.charAt(i));
			} else {
				word.append(inString.charAt(i));
				if (inString.charAt(i) == '=')
				{
					// An '=' at index 0, after <, > or ! or next to another '=' is left single, so
					// "a >= b" and "a == b" are unchanged, while "A = 'x=y'" becomes "A == 'x=y'".
					if (i > 0 && (inString.charAt(i-1) != '<') && (inString.charAt(i-1) != '>') && (inString.charAt(i-1) != '!')
							&& (inString.charAt(i-1) != '=') && (i + 1 == inString.length() || inString.charAt(i+1) != '=') )
					{
						// don't echo the = because it is about to appear as a ==
						word1.append(word);
						word1.append('=');
						word.delete(0, word.length());
					}
				}
			}
		}
		word1.append(word);

		return word1.toString();
	}


	/**
	 * gets a string of ?'s used to issue parameterized SQL statements
	 * e.g. given the string "Kitty,Misty,Winston" returns "?,?,?"
	 * @param attrsString
	 * @return string of q marks
	 */
	public static String constructQMarkStringFor(String attrsString) {
	// Empty items are ignored by StringTokenizer, so "a,,b" gives "?,?" and an empty string gives
	// "".
	StringTokenizer strTok = new StringTokenizer(attrsString,",");
	int numQMarks = strTok.countTokens();
	StringBuffer strBuf = new StringBuffer("");
	for(int i=0; i<numQMarks; i++){
		strBuf.append("?");
		if(i < numQMarks -1){
			strBuf.append(",");
			}
		}
	return strBuf.toString();
	}


	/**
	 * sets a boolean value in a JDBC prepared statement
	 */
	public static void setBooleanInSqlStmt(PreparedStatement stmt, int position, boolean value) throws SQLException
	{
		// Booleans are stored as "Y" and "N".
		if (value == true)
			stmt.setString(position, "Y");
		else
			stmt.setString(position, "N");
	}
	/**
	 * gets a boolean value from a ResultSet
	 */
	public static boolean getBooleanFromSqlStmt(String val)
	{
		// Null or anything but "Y" in any case reads as false; the nullable variant below keeps
		// null.
		return (val != null && val.equalsIgnoreCase("Y"));
	}
	
	public static Boolean getNullableBooleanFromSqlStmt(String val){
		if (val != null){
			return val.equalsIgnoreCase("Y");
		} else {
			return null;
		}
	}
	
	public static void ExtractParametersFromResultSet(ResultSet rs,String columnName, List target) throws SQLException
	{
		String columnValue = rs.getString(columnName);
		ExtractParametersFromString(columnValue,target);
	}
	
	public static void ExtractParametersFromString(String listString, List target) 
	{
		if (listString== null || listString.equals("")) {
			return;
		}
		// split drops trailing empty items, so "a,b," adds two entries while "a,,b" adds three,
		// the middle one empty.
		String[] tokens = listString.split(",");
		for (int i=0;i<tokens.length;i++) {
			target.add(tokens[i]);
		}
	}
	
	public static void ExtractMapParametersFromString(String listString, Map target) 
	{
		target.putAll(UnflattenParamsMap(listString));
	}
	
	
	public static String BuildParameterString(Iterator parameters) 
	{
		StringBuffer results = new StringBuffer();
		while(parameters.hasNext()) {
			// Values are comma-joined with no trailing comma; a value that contains a comma splits
			// into two on reading.
			String result = (String)parameters.next() + (parameters.hasNext() ? "," : EMPTY);
			results.append(result);
		}
		return results.toString();
	}
	
	public static String BuildMapParameterString(Map params) 
	{
		return FlattenParamsMap(params);
	}
	
	public static String FlattenParamsMap(Map paramsMap) 
	{
	    String key, value;
	    StringBuffer flattenedParams = new StringBuffer();
	    Iterator iter = paramsMap.keySet().iterator();
	    while (iter.hasNext()) {
	        key = (String)iter.next();
	        value = (String)paramsMap.get(key);
	        // Keys and values alternate in one comma list, with null written as an empty item.
	        // {A=1, B=null} gives "A,1,B," in the map's iteration order.
	        flattenedParams.append((key == null ? "" : key) + "," + (value == null ? "" : value));
	        if (iter.hasNext()) {
	        	flattenedParams.append(",");
	        }
	    }
	    return flattenedParams.toString();
	}
	
	public static HashMap UnflattenParamsMap(String flattenedParams) 
	{
	    HashMap paramsMap = new HashMap();
	    if (flattenedParams != null && flattenedParams.length() > 0) {
		    // The -1 limit keeps trailing empty items, so "A,1,B," gives A="1", B=null. Empty
		    // values read back as null, and an odd item count maps the last key to null.
		    String[] items = flattenedParams.split(",", -1);
		    String key, value;
		
		    for (int i=0; i < items.length; i++) {
		        // Each pass consumes a key and a value, so the loop steps by two.
		        key = items[i++];
		        value = null;
		        if (i < items.length) {
		        	value = items[i];
		        	if (value.length() == 0)
		        		value = null;
		        }
		        paramsMap.put(key, value);
		    }
	    }
	    return paramsMap;
	}

	public static String GetCharacterStreamFromResultSet(ResultSet rs, String columnName) throws IOException, SQLException
	{
		Reader reader = rs.getCharacterStream(columnName);
		
		// A SQL NULL column gives null rather than an empty string.
		if (reader == null)
			return null;
			
		StringBuffer buffer = new StringBuffer();
				
		int ch = -1;
		
		do {
			ch = reader.read();
			
			if (ch == -1)
				break;
			
			buffer.append((char)ch);
		}
		while (ch != -1);
		
		return buffer.toString();
	}
	
	public static String getCharacterStreamFromResultSet_ignoreIOException(ResultSet rs, String columnName) throws SQLException
	{
		// An IOException while reading is printed and returns null.
		String result=null;
		try {
			result = Utility.GetCharacterStreamFromResultSet(rs,columnName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void setStatementCharacterStream(PreparedStatement stmt, String value, int index) throws SQLException
	{
		if (value == null) {
			stmt.setNull(index,Types.VARCHAR);
		} else {
			// The length passed is the number of chars in value.
			stmt.setCharacterStream(index,new BufferedReader(new StringReader(value)),value.length());	
		}
	}

	/**
	 * @param stoken
	 * @return true if the token contains a property separator
	 */
	private boolean isPropertyExpression(String stoken) {
		return stoken != null && stoken.indexOf(PROPERTY_SEPERATOR) != -1;
	}

	private Object getFieldPropertyValue(String stoken,Form form, ScriptContext event) throws FormException {
		StringTokenizer st = new StringTokenizer(stoken,PROPERTY_SEPERATOR);
		// Exactly one dot-separated pair is accepted. "F1.a.b" throws, and because empty pieces
		// are dropped "F1." throws too.
		if (st.countTokens() != 2){
			throw new FormException("Token is not valid: " + stoken);
		}
        String f = st.nextToken();
        String fieldName = getRelativeFieldName(f,event);
		String propertyName = st.nextToken();
		PropertyExpression exp = null;
		// A table of that name takes precedence over a field with the same name.
		RuntimeTableFieldWrapperInterface table = event.getTableFieldWrapper(fieldName.toUpperCase());
		if (table != null){
			exp =  new GetTablePropertyExpression(event, form, fieldName,propertyName);
		}else{
			Field field = form.getFieldByName(fieldName.toUpperCase());
			if(field == null){
				throw new FormException("Field not found: " + f);
			}
			exp =  new GetFieldPropertyExpression(event, form, fieldName,propertyName);
		}
		try{
            if(exp==null) return "";
			Object o = exp.invoke(event.getUserState());
			// Booleans become 1 or 0 and strings are marked with U+2304, matching how
			// evalExpression feeds the parser.
			if (o instanceof Boolean){
				return convertBooleanToNumeric(o.toString());
			}else if (o instanceof String){
				if(o != null){
					return '\u2304' + o.toString() + '\u2304';
				} else {
					return EMPTY;
				}
			}else{
				return o.toString();
			}
		}catch(FormException e){
			throw e;
		}catch(Exception e){
            e.printStackTrace();
            throw new FormException(e.getMessage());
		}
	}

	/**
	 * @param name
	 * @return the component prefix including the "__" separator, or null if there is none
	 */
	public static String componentPrefix(String name) {
		// The last "__" is used, so "A__B__F1" gives "A__B__".
		int separatorIndex = name.lastIndexOf("__");
		if (separatorIndex > -1){
			return name.substring(0,separatorIndex + "__".length());
		} else {
			return null;
		}
	}

	public static boolean StringToStringMapContentsEquals(Map<String,String> map1, Map<String,String>map2) {
		// Sizes are compared first; values are then compared key by key, with two nulls counting
		// as equal.
		if (map1.size() != map2.size()) {
			return false;
		}
		for (String key: map1.keySet()) {
			Object obj1 = map1.get(key);
			Object obj2 = map2.get(key);
			if (obj1 == null && obj2 == null) {
				continue;
			} else if ((obj1 == null && obj2 != null) ||(obj2 == null && obj1 != null)) {
				return false;
			} else if (!obj1.equals(obj2)) { 
				return false;
			}
		}
		return true;
	}

}
