/*
 * Moves the HTML settings held in HtmlElementProperties (id and class locators, custom attributes,
 * inline event handlers and jQuery event handlers) onto a BaseElementWriter, and builds jQuery
 * registration script for an element. Event lists are stored as one string whose entries are
 * joined by ":;:". Each HTML entry is "event;code" and each jQuery entry is "alias;event;code".
 * The nested event classes decode these entries and drop any whose event part is empty.
 * addElementPropertiesToWriter sets the id, then the classes, then the attributes, then the HTML
 * events. determineLocation gives a selector, and createJQueryEventRegistration wraps the
 * JQueryEventGenerator output for it in a document-ready call.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlElementPropertiesUtil {

	/**
	 * Appended right after the alias, so with alias "$" the wrapper opens as
	 * "$(document).ready(function() { ".
	 */
	private static final String docOpen = "(document).ready(function() { ";
	private static final String docClose = " });";

	/**
	 * Entries use ';' between their own fields, so a stored list is split on this whole
	 * three-character sequence before any entry is decoded.
	 */
	private static final String delimiter = ":;:";


	/**
	 * Each of the five groups is copied only when the source group is non-null. A null source
	 * leaves the target unchanged.
	 */
	public static void copyElementPropertiesToButtonControl(HtmlElementProperties target,HtmlElementProperties source){
		if (source != null){
			if (source.getIdLocator() != null){
				EBValueUtil.copyValues(target.getIdLocator(),source.getIdLocator());
			}

			if (source.getClassLocator() != null){
				EBValueUtil.copyValues(target.getClassLocator(),source.getClassLocator());
			}

			if (source.getCustomAttributes() != null){
				EBValueUtil.copyValues(target.getCustomAttributes(),source.getCustomAttributes());
			}

			if (source.getHtmlEventHandlers() != null){
				EBValueUtil.copyValues(target.getHtmlEventHandlers(),source.getHtmlEventHandlers());
			}

			if (source.getJQueryEventHandlers() != null){
				EBValueUtil.copyValues(target.getJQueryEventHandlers(),source.getJQueryEventHandlers());
			}

		}

	}
	
	/**
	 * Returns "" when the alias or event is empty; location and code are not checked. Example:
	 * location "#btn", alias "$", event "click", code "go();" gives $(document).ready(function() {
	 * $("#btn").click(function(e) { go(); }); }); followed by the platform line separator.
	 */
	public static String createJQueryEventRegistration(String location,String alias,String event,String code){
		StringBuilder	sb = new StringBuilder();

		if (!StringUtil.isStringNullOrEmpty(alias) && !StringUtil.isStringNullOrEmpty(event)){
			sb.append(alias).append(docOpen);
			sb.append(JQueryEventGenerator.createJQueryEvent(location, alias, event, code));
			sb.append(docClose).append(System.getProperty("line.separator"));
		}


		return sb.toString();
	}

	/**
	 * This method determines the location that any JQuery event should be associated
	 * with.  It handles Id and Class based events.
	 */

	public static String determineLocation(EBValue<String> idLocator,EBValue<String> classLocator,boolean hasRepeatingParent){
		StringBuilder sb = new StringBuilder();
		String id = idLocator != null ? idLocator.getRuntimeValueForAllUsers() : null;
		// Under a repeating parent the id is ignored and only the class path is tried, even when
		// an id is set.
		if (StringUtil.isStringNullOrEmpty(id) || hasRepeatingParent){
			String classLocators = classLocator != null ? classLocator.getRuntimeValueForAllUsers() : null;
			if (!StringUtil.isStringNullOrEmpty(classLocators)){
				// Only the first class is used, so "big red" gives ".big". A leading space makes
				// the first item empty, so " big" appends nothing and the method returns null.
				String[] classes = classLocators.split(" ");
				if (classes.length > 0 && classes[0].length() > 0){
					sb.append('.').append(classes[0]);
				}
			}
		}
		else{
			sb.append("#").append(id);
		}

		// Returns null rather than "" when neither locator produced a selector.
		return sb.length() > 0 ? sb.toString() : null;
	}

	public static List<String> getListOfEvents(String encodedList){
		return CollectionUtil.makeListFromDelimitedString(encodedList, delimiter);
	}

	public static String createDelimitedListOfEvents(ArrayList<String> events){
		return CollectionUtil.makeDelimitedStringFromList(events, delimiter);
	}

	/**
	 * A null input gives an empty collection. Entries without ';' keep a null event and are
	 * dropped, so "click;a()" joined with "bad" yields only the click event.
	 */
	public static Collection<HTMLCustomEvent> decodeHtmlEvents(String encoded){
		Collection<HTMLCustomEvent> events = new ArrayList<HTMLCustomEvent>();

		if (encoded != null){
			List<String> list = getListOfEvents(encoded);
			for (String event : list){
				HTMLCustomEvent html = new HTMLCustomEvent(event);
				if (!StringUtil.isStringNullOrEmpty(html.getEvent())){
					events.add(html);
				}
			}
		}

		return events;
	}

	/**
	 * Each entry needs two ';' to decode, as in "$;click;go()"; entries with fewer are dropped.
	 */
	public static Collection<JQueryCustomEvent> decodeJQueryEvents(String encoded){
		Collection<JQueryCustomEvent> events = new ArrayList<JQueryCustomEvent>();

		if (encoded != null){
			List<String> list = getListOfEvents(encoded);
			for (String event : list){
				JQueryCustomEvent html = new JQueryCustomEvent(event);
				if (!StringUtil.isStringNullOrEmpty(html.getEvent())){
					events.add(html);
				}
			}
		}

		return events;
	}

	/**
	 * Tries the id first, then the first non-empty space-separated class. Unlike
	 * determineLocation, the result has no '#' or '.' prefix. Returns null when neither is
	 * present.
	 */
	public static String determinePrimaryLocator(Control control,HtmlElementProperties properties){
		String id = getLocatorId(control, properties);
		if (!StringUtil.isStringNullOrEmpty(id)){
			return id;
		}

		// The class locator is used without a null check, so properties must carry one.
		String allClasses = properties.getClassLocator().getRuntimeValueForAllUsers();
		List<String> classes = CollectionUtil.makeListFromDelimitedString(allClasses, " ");
		for (String clazz : classes){
			if (!StringUtil.isStringNullOrEmpty(clazz)){
				return clazz;
			}
		}

		return null;
	}

	/**
	 * Returns null for controls under a repeating parent and for an empty id, so repeated elements
	 * are never given an id here.
	 */
	public static String getLocatorId(Control control,HtmlElementProperties properties){
		if (!control.hasRepeatingParent()){
			String id = properties.getIdLocator().getRuntimeValueForAllUsers();
			if (!StringUtil.isStringNullOrEmpty(id)){
				return id;
			}
		}

		return null;
	}

	/**
	 * Locators go first, then custom attributes, then HTML events. The properties object must
	 * supply all three groups.
	 */
	public static void addElementPropertiesToWriter(BaseElementWriter writer,RuntimeControl control,HtmlElementProperties properties){
		addLocators(writer,control,properties);
		addCustomAttributes(writer,properties.getCustomAttributes().getRuntimeValueForAllUsers());
		addHtmlEvents(writer,properties.getHtmlEventHandlers().getRuntimeValueForAllUsers());
	}

	private static void addLocators(BaseElementWriter writer,RuntimeControl control,HtmlElementProperties properties){
		String id = getLocatorId(control.getControl(), properties);

		if (!StringUtil.isStringNullOrEmpty(id)){
			writer.setId(id.trim());
		}

		// The raw class string is passed on even when it is null or empty.
		writer.setLocatorClasses(properties.getClassLocator().getRuntimeValueForAllUsers());
	}

	/**
	 * Expects comma-separated name=value pairs, e.g. "a=1, b" gives a="1" and b="". "a=" also
	 * gives "". The value is all after the first '=', so "a=b=c" gives a="b=c". For a repeated
	 * name, the last value wins.
	 */
	private static void addCustomAttributes(BaseElementWriter writer,String attributes){
		if (!StringUtil.isStringNullOrEmpty(attributes)){
			Map<String,String> attributeMap = new HashMap<String,String>();

			for (String attributePair : StringArrayUtil.splitItems(attributes, ',')){
				String[] pair = attributePair.split("=", 2);
				if (pair.length == 2){
					attributeMap.put(pair[0].trim(), pair[1].trim());
				}
				if (pair.length == 1){
					attributeMap.put(pair[0].trim(), "");
				}
			}

			// The writer receives an attribute map only when the attribute string is non-empty.
			writer.setAttributes(attributeMap);
		}
	}

	/**
	 * When an event name repeats, the last code wins. The writer always receives a map, which may
	 * be empty.
	 */
	private static void addHtmlEvents(BaseElementWriter writer,String events){
		Map<String,String> eventMap = new HashMap<String,String>();

		for (HTMLCustomEvent htmlEvent : decodeHtmlEvents(events)){
			eventMap.put(htmlEvent.getEvent(), htmlEvent.getCode());
		}

		writer.setEvents(eventMap);
	}

	/**
	 * Encoded form "event;code". The split is at the first ';', so "click;a();b()" gives event
	 * "click" and code "a();b()". Input without ';' leaves both fields null.
	 */
	public static class HTMLCustomEvent {
		protected String event;
		protected String code;

		public HTMLCustomEvent(String encoded){
			this.decode(encoded);
		}


		public HTMLCustomEvent(String event,String code){
			this.code = code;
			this.event = event;
		}

		public String getEvent(){
			return this.event;
		}

		public String getCode(){
			return this.code;
		}

		/**
		 * Runs from the constructor, so a subclass override replaces this parsing during
		 * construction.
		 */
		protected void decode(String encoded){
			String[] event = encoded.split(";", 2);
			if (event.length >= 2){
				this.event = event[0];
				this.code = event[1];
			}
		}

		/**
		 * Returns "" when code is empty, even if an event is set, so code-less events do not
		 * survive encoding.
		 */
		public String encodeEvent(){
			StringBuilder sb = new StringBuilder();
			if (!StringUtil.isStringNullOrEmpty(this.code)){
				sb.append(this.event).append(";");
				sb.append(this.code);
			}

			return sb.toString();
		}

	}

	public static class JQueryCustomEvent extends HTMLCustomEvent {
		/**
		 * Has no initializer, so the value that decode sets during the superclass constructor is
		 * kept.
		 */
		private String alias;

		public JQueryCustomEvent(String encoded){
			super(encoded);
		}

		public JQueryCustomEvent(String alias,String event,String code){
			super(event,code);
			this.alias = alias;
		}

		public String getAlias(){
			return this.alias;
		}


		@Override
		protected void decode(String encoded){
			// Limit 3 keeps any further ';' inside the code, so "$;click;a;b" gives code "a;b".
			String[] decodedEvent = encoded.split(";", 3);
			if (decodedEvent.length >= 3){
				this.alias = decodedEvent[0];
				this.event = decodedEvent[1];
				this.code = decodedEvent[2];
			}
		}

		@Override
		public String encodeEvent(){
			StringBuilder sb = new StringBuilder();
			if (!StringUtil.isStringNullOrEmpty(this.code)){
				if (!StringUtil.isStringNullOrEmpty(this.alias)){
					sb.append(this.alias);
				}
				// The separator is written even without an alias, so alias null, event "click",
				// code "x" encodes as ";click;x" and decodes back with alias "".
				sb.append(";");
				sb.append(this.event).append(";");
				sb.append(this.code);
			}

			return sb.toString();
		}
	}
}
