/*
 * Typed property set for the six WS-Addressing settings, stored under the key constants declared
 * here, with a plain-text form for saving them. serializeObjectToString writes KEY=value pairs
 * joined by "|". deserializeObjectFromString reads that form back into the inherited properties
 * map.
 */
package com.evvalio.ws.wsaddressing;

import com.evvalio.common.TypedProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class WSAddressing extends TypedProperties {
	// WS-Addressing properties
	public static final String WS_ADDRESSING_ENABLED =					"WS_ADDRESSING_ENABLED";
	public static final String WS_ADDRESSING_ACTION =					"WS_ADDRESSING_ACTION";
	public static final String WS_ADDRESSING_SOURCE_URI = 				"WS_ADDRESSING_SOURCE_URI";
	public static final String WS_ADDRESSING_REPLY_TO_URI = 			"WS_ADDRESSING_REPLY_TO_URI";
	public static final String WS_ADDRESSING_FAULT_URI = 				"WS_ADDRESSING_FAULT_URI";
	public static final String WS_ADDRESSING_DESTINATION_URI = 			"WS_ADDRESSING_DESTINATION_URI";
	
	/**
	 * getWSAddressingProperties reads exactly these keys, so a setting added without listing it
	 * here is neither returned nor serialized.
	 */
	public static String [] wsAddressingKeys = { WS_ADDRESSING_ENABLED, WS_ADDRESSING_ACTION, WS_ADDRESSING_SOURCE_URI, WS_ADDRESSING_REPLY_TO_URI, 
		WS_ADDRESSING_FAULT_URI, WS_ADDRESSING_DESTINATION_URI };
	
	public WSAddressing () {
		
	}
	
	public WSAddressing (HashMap properties) {
		super (properties);
	}
	
	public void setWSAddressingEnabled (boolean enabled) {
		this.setBooleanProperty(WS_ADDRESSING_ENABLED, new Boolean(enabled));
	}
	/**
	 * Reads false when the flag was never set.
	 */
	public boolean isWSAddressingEnabled() {
		return this.getbooleanProperty(WS_ADDRESSING_ENABLED, false);
	}
	
	public void setWSAddressingAction (String action) {
		this.setProperty(WS_ADDRESSING_ACTION, action);
	}
	public String getWSAddressingAction() {
		return this.getProperty(WS_ADDRESSING_ACTION);
	}
	
	public void setWSAddressingSourceUri (String sourceUri) {
		this.setProperty(WS_ADDRESSING_SOURCE_URI, sourceUri);
	}
	public String getWSAddressingSourceUri() {
		return this.getProperty(WS_ADDRESSING_SOURCE_URI);
	}
	
	public void setWSAddressingReplyToUri (String replyToUri) {
		this.setProperty(WS_ADDRESSING_REPLY_TO_URI, replyToUri);
	}
	public String getWSAddressingReplyToUri() {
		return this.getProperty(WS_ADDRESSING_REPLY_TO_URI);
	}
	
	public void setWSAddressingFaultToUri (String faultUri) {
		this.setProperty(WS_ADDRESSING_FAULT_URI, faultUri);
	}
	public String getWSAddressingFaultToUri() {
		return this.getProperty(WS_ADDRESSING_FAULT_URI);
	}
	
	public void setWSAddressingDestinationUri (String destinationUri) {
		this.setProperty(WS_ADDRESSING_DESTINATION_URI, destinationUri);
	}
	public String getWSAddressingDestinationUri() {
		return this.getProperty(WS_ADDRESSING_DESTINATION_URI);
	}
	
	public HashMap getWSAddressingProperties() {
		HashMap props = new HashMap();
		// Absent keys map to null, so the result always holds all six keys.
		for (int i = 0; i < wsAddressingKeys.length; i++) {
			String key = wsAddressingKeys[i];
			props.put(key, this.getProperty(key));
		}
		return props;
	}
	
	/**
	 * Key order follows HashMap iteration and is not fixed, and a null value is written as just
	 * "KEY=". For example, with only action "a" set, the output has six pairs such as
	 * "WS_ADDRESSING_ACTION=a|WS_ADDRESSING_SOURCE_URI=|...".
	 */
	public String serializeObjectToString () {
		StringBuffer sb = new StringBuffer();
		HashMap wsMap = this.getWSAddressingProperties();
		Iterator i = wsMap.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			sb.append(key);
			sb.append("=");
			String data = (String) wsMap.get(key);
			if (data != null)
				sb.append(data);
			if (i.hasNext())
				sb.append("|");
		}
		return sb.toString();
	}
	
	public void deserializeObjectFromString(String data) {
		if( data == null)
			return;
		// Entries are added to the existing map without clearing it, so keys missing from data
		// keep their old values.
		StringTokenizer st1 = new StringTokenizer(data, "|");
		
		while (st1.hasMoreElements()) {
			// The limit of 2 keeps any "=" inside a value, so "WS_ADDRESSING_ACTION=urn:a=b"
			// stores "urn:a=b". A token with no "=" stores its text as a key with a null value.
			String[] st2 = ((String) st1.nextElement()).split("=", 2);
			// "KEY=" splits to the key and an empty string, which is treated as no value, so empty
			// and null values both come back as null.
			if (st2.length == 2 && st2[1].length() > 0)
				properties.put(st2[0], st2[1]);
			else
				properties.put(st2[0], null);				
		}
	}
	
}
