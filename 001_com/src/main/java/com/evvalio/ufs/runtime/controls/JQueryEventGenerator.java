/*
 * Builds one jQuery binding statement from a selector, the jQuery alias, an event name and code.
 * Hover and toggle, in any case, receive the code as raw arguments, since they take several
 * handlers. Other events wrap the code in a function(e) handler. For example "$", "#b", "click",
 * "x();" gives $("#b").click(function(e) { x(); }); and "hover" with "f, g" gives $("#b").hover(f,
 * g);.
 */
package com.evvalio.ufs.runtime.controls;

public class JQueryEventGenerator {
	
	private static final String locOpen = "(\"";
	private static final String locClose = "\").";
	private static final String funcOpen = "(function(e) { ";
	private static final String funcDocClose = " });";

	public static String createJQueryEvent(String location,String alias,String event,String code){
		return isMultipleParameterEvent(event) ? 
				createMultipleParameterJQueryEvent(location, alias, event, code) :
					createTypicalJQueryEvent(location, alias, event, code);
	}
	
	private static String createTypicalJQueryEvent(String location,String alias,String event,String code){
		StringBuilder	sb = new StringBuilder();		
		sb.append(alias).append(locOpen).append(location).append(locClose);
		sb.append(event).append(funcOpen).append(code).append(funcDocClose);
		
		return sb.toString();
	}
	
	private static String createMultipleParameterJQueryEvent(String location,String alias,String event,String code){
		StringBuilder	sb = new StringBuilder();		
		sb.append(alias).append(locOpen).append(location).append(locClose);
		sb.append(event).append("(").append(code).append(");");
		
		return sb.toString();
	}
	
	public static boolean isTypicalEvent(String event){
		return !isMultipleParameterEvent(event);
	}
	
	/**
	 * A null event throws NullPointerException here.
	 */
	public static boolean isMultipleParameterEvent(String event){
		return event.equalsIgnoreCase("hover") || event.equalsIgnoreCase("toggle");
	}
}
