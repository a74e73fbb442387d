package com.evvalio.ufs.utility.jsScripting;

import com.evvalio.common.StringPrintWriter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

public class JSGenerator 
{
	public static void ouputJSIncludeFile( PrintWriter out, String srcPath )
	{
		// srcPath goes into the double-quoted attribute unescaped.
		out.println("<script language=\"JavaScript\" src=\"" + srcPath + "\" type=\"text/javascript\"> </script>");
	}

	public static void outputScriptStart(PrintWriter out ) 
	{
		// Opens an HTML comment inside the script. outputScriptEnd closes it with "//-->", where
		// the "//" keeps the closing marker a JS comment, so always use the two as a pair.
		out.println("<script language=\"JavaScript\" type=\"text/javascript\"> <!--");
	}

	public static void outputScriptEnd(PrintWriter out ) 
	{
		out.println("//--></script>");
	}
    
    /**
     * Writes one declaration per map entry, in the map's own iteration order. Keys must be Strings
     * or the cast fails, and the prefix applies to the name only, never to the value.
     */
    public static void outputJSDecls( PrintWriter out, Map variables, String variablePrefix, int indentSpaceCount, boolean var ) 
	{
		Set        keys     = variables.keySet();
		Iterator   iterator = keys.iterator();
		while( iterator.hasNext() ) 
		{
			String key    = (String)iterator.next();
			Object value  = variables.get( key );
			// apply name prefix to variable, if provided
			if ( variablePrefix != null ) key = variablePrefix + key;
			outputJSDecl( out, key, value, indentSpaceCount, var );
		}		
	}
    
	/**
	 * Writes one line such as "  var x = 'a';". The key is written unescaped, so it must already
	 * be a valid JS name or target.
	 */
	public static void outputJSDecl( PrintWriter out, String key, Object jsObj, int indentSpaceCount, boolean var ) 
	{
		outputJSIndent( out, indentSpaceCount );
		if(var) out.print("var ");
		out.print( key + " = " );
		outputJSObject( out, jsObj );
		out.println( ";" );
	}

	/** Output a JS value or code.  This will take any arbitrary java 'value' object,
	 * converting it to a JS string that represents that value or code.
	 * Instances of JSInstance represent a known instance of a JS object, by name;
	 * instances of JSNewInstance are output as a 'new' expression, and arrays as
	 * JS array literals.
	 */
	public static void outputJSObject( PrintWriter out, Object obj )
	{
		if ( obj == null )
		{
			out.print( "null" );
		}
		else if ( obj instanceof JSNewInstance )
		{
			JSNewInstance inst = (JSNewInstance)obj;
			out.print( "new " + inst.typeName + "(" );
			outputCommaSeparatedList(out, inst.values);
			out.print( ")" );
		}
		else if ( obj instanceof JSInstance )
		{
			JSInstance inst = (JSInstance)obj;
			out.print( inst.instName );
		}
		else if ( obj instanceof Object[] )
		{
			Object[] arry = (Object[])obj;
			out.print( "[" );
			outputCommaSeparatedList(out, arry);
			out.print( "]" );
		}
		else
		{
			// Any other value, such as a number or Boolean, is written as its escaped toString()
			// with no quotes. Only Strings are quoted, so "it's" becomes 'it\'s'. The IOException
			// comes from the Writer overload and is discarded.
			try 
			{
				// Strings must be single-quoted
				if ( obj instanceof String ) out.print('\'');
				// Use Apache Commons utility to escape characters for JS
				StringEscapeUtils.escapeJavaScript(out, obj.toString() );
				if ( obj instanceof String ) out.print('\'');
			} 
			catch (IOException ignore) {}
		}
	}
	
	/**
	 * An empty array writes nothing, and a null array throws. For example, {1, "a", null} becomes
	 * 1,'a',null.
	 */
	public static void outputCommaSeparatedList( PrintWriter out, Object[] values )
	{        
		for ( int i = 0 ; i < values.length ; i++ )
		{
			Object o = values[ i ];
			outputJSObject( out, o );
			if ( i < values.length - 1 ) out.print( ',' );
		}
	}

	public static void outputJSIndent( PrintWriter out, int indentSpaceCount ) 
	{
		for( int i = 0; i < indentSpaceCount; ++i ) out.print(' ');
	}    
	
	/** Output a 'function' call, prepending the indent and appending a semicolon.
	 * Note: The arguments can be a mixture of JSInstance and JSNewInstance objects
	 * and plain values, as handled by outputJSObject.
	 */
	public static void outputCallMethod( PrintWriter out, int indentSpaceCount, String methodName, Object... args ) 
	{
		outputJSIndent( out, indentSpaceCount );
		out.println(callMethod(methodName, args));
	}


	/** Return a string representing the call to a method.
	 * Just like the output method, but uses a string printwriter instead of
	 * outputting directly to a given printwriter.
	 * <p/> Generally used when nesting calls to other methods.
	 */
	public static String callMethod( String methodName, Object... args )
	{
		StringPrintWriter out = new StringPrintWriter();
		out.print( methodName );
		out.print( '(' );
	
		outputCommaSeparatedList( out, args );
		// The returned text already ends in ";", so outputCallMethod adds none. A result passed as
		// an argument to another call is a String, so it is quoted and escaped.
		out.print( ");" );		
		
		return out.getString();
	}
	
	/**
	 * Creates a String with the HTML doctype escaped for javascript.
	 * 
	 * @return a String of the escaped HTML doctype
	 */
	public static String createHTMLDoctype() {
		// Escaped so the doctype can sit inside a JS string literal; its double quotes come out
		// backslash-escaped.
		return StringEscapeUtils.escapeJavaScript("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
	}
	
    
}
