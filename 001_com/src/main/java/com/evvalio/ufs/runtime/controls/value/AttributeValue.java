package com.evvalio.ufs.runtime.controls.value;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Level;

/**
 * Container object used to attach a value to any object's attribute. It enables us to make a
 * particular attribute value local to a control or defaultable from a template
 */
public class AttributeValue implements Serializable, Cloneable {
	/**
	 * Source-type flags; format() writes one of these as the first character, and parseData()
	 * reads it back.
	 */
	public static final char TEMPLATE = 'T';
	public static final char LOCAL = 'L';
	public static final char COMPONENT = 'C';
	public static final char FORM = 'F';
	
	private final ControlSettings settings;
	private ControlSettings.Types propertyType;
	private char sourceType;
	private Object value;
	private boolean hackDisableIsLocalOnly = false; // HACK for making exceptions to
													// isLocalOnly();
	
	public AttributeValue(String value) {
		settings = null;
		propertyType = ControlSettings.Types.STRING;
		// With null settings isLocalOnly() would return true; this flag makes it return false, and
		// supportsTemplate() treats the value as template-capable.
		setHackDisableIsLocalOnly(true);
		setLocalValue(value);
	}
	
	public AttributeValue(final ControlSettings settings) {
		this.settings = settings;
		initSourceType();
		if (settings != null) {
			// set the default property type
			setPropertyType(settings.type());
		}
	}
	
	/**
	 * Hack for value containers that need to use OverrideOptions with an attribute value object, but
	 * without the ControlSettings information. When set, isLocalOnly() always returns false and
	 * DesignerAttributeValue.supportsTemplate() treats the value as template-capable.
	 * @param isLocalOnly true to disable the local-only check
	 */
	public void setHackDisableIsLocalOnly(boolean isLocalOnly) {
		this.hackDisableIsLocalOnly = isLocalOnly;
	}
	
	public boolean isHackDisableIsLocalOnly() {
		return hackDisableIsLocalOnly;
	}
	
	public void setPropertyType(ControlSettings.Types type) {
		propertyType = type;
	}
	
	/**
	 * Sets the default source type based on the attribute settings. If null settings are applied, then
	 * this is classed as a local-only attribute value
	 */
	private void initSourceType() {
		if (settings != null) {
			if (settings.isFormOverridable()) {
				setSourceType(FORM);
			}
			else if (settings.isDefaultable()) {
				setSourceType(TEMPLATE);
			}
			else {
				setSourceType(LOCAL);
			}
		}
		else {
			setSourceType(LOCAL);
		}
	}
	
	public boolean isLocalOnly() {
		// HACK for making exceptions to isLocalOnly();
		if (hackDisableIsLocalOnly) {
			return false;
		}
		
		// && binds tighter than ||, so this is local-only when settings are null or none of
		// component, template or form override is allowed.
		return (settings == null || !settings.isComponentOverridable() && !settings.isDefaultable() && !settings
		        .isFormOverridable());
	}
	
	public boolean isLocalValue() {
		// A local-only attribute counts as local whatever sourceType holds.
		return (isLocalOnly() || sourceType == LOCAL);
	}
	
	public boolean isTemplateValue() {
		return sourceType == TEMPLATE;
	}
	
	public boolean isComponentValue() {
		return sourceType == COMPONENT;
	}
	
	public boolean isFormValue() {
		return sourceType == FORM;
	}
	
	public boolean supportsComponentOverride() {
		return settings != null && settings.isComponentOverridable();
	}
	
	public void setLocalValue(Object value) {
		sourceType = LOCAL;
		this.value = value;
	}
	
	public void setSourceType(char type) {
		this.sourceType = type;
		// Any non-local source discards the stored value; switching to LOCAL keeps whatever value
		// is already held.
		if (this.sourceType != LOCAL) {
			this.value = null;
		}
	}
	
	/**
	 * Formats this object into String
	 * @return formatted value, e.g. "T", "L30px", "C", "F"
	 */
	public String format() {
		if (!isLocalValue()) {
			// Non-local values are written as the bare flag, e.g. "T"; the value itself is not
			// stored.
			return new String(new char[] { sourceType });
		}
		
		// format local
		String valueStr;
		
		if (this.value == null) {
			valueStr = "";
		}
		else {
			valueStr = propertyType.getPropertyType().format(value);
		}
		
		// char plus String concatenates, e.g. 'L' + "30px" gives "L30px"; a null value gives just
		// "L".
		return LOCAL + valueStr;
	}
	
	public void parseData(String data) {
		if (StringUtil.isStringNullOrEmpty(data)) {
			// Null or empty data leaves both source type and value unchanged.
			return; // empty string
		}
		
		char typeFlag = data.charAt(0);
		
		if (typeFlag == LOCAL) {
			String localValue = data.substring(1); // skip the L
			
			// A bare "L" keeps the previous value rather than clearing it.
			if (!StringUtil.isStringNullOrEmpty(localValue)) {
				value = propertyType.getPropertyType().parse(localValue);
			}
		}
		else if (isLocalOnly()) {
			value = propertyType.getPropertyType().parse(data);
			typeFlag = LOCAL;
		}
		
		switch (typeFlag) {
			case LOCAL:
			case COMPONENT:
			case TEMPLATE:
			case FORM:
				setSourceType(typeFlag);
				break;
			
			default:
				// An unrecognised first character on a non-local-only attribute switches to LOCAL
				// without parsing, so the previous value is kept.
				setSourceType(LOCAL);
				break;
		}
	}
	
	public Object getValue() {
		return this.value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public char getSourceType() {
		return sourceType;
	}
	
	protected ControlSettings getAttributeSettings() {
		return settings;
	}
	
	protected boolean isLayoutProperty() {
		return propertyType.equals(ControlSettings.Types.LAYOUT);
	}
	
	@Override
	public Object clone() {
		AttributeValue clone = null;
		Object clonedValue = value;
		
		try {
			clone = (AttributeValue)super.clone();
			
			// Clone the value
			if (value instanceof String) {
				clonedValue = String.valueOf(value);
			}
			else if (value instanceof Integer) {
				clonedValue = new Integer(((Integer)value).intValue());
			}
			else if (value instanceof Boolean) {
				clonedValue = new Boolean(((Boolean)value).booleanValue());
			}
			else if (value instanceof ArrayList) {
				clonedValue = ((ArrayList<?>)value).clone();
			}
			else if (value instanceof HashMap) {
				clonedValue = ((HashMap<?, ?>)value).clone();
			}
			else if (value instanceof TextReference ) {	
				TextReference tr = (TextReference ) value;
				clonedValue = tr.clone(tr.getContainer());
			}
			
			// Values of any other type are shared with the clone, as are the settings by the
			// shallow copy.
			clone.setValue(clonedValue);
			
			return clone;
		}
		catch (CloneNotSupportedException e) {
			String msg = "Error cloning defaultable property: " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
		}
		
		return null;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AttributeValue) {
			AttributeValue value = (AttributeValue)obj;
			// Only value and source type are compared; settings and property type are ignored.
			return (ObjectUtil.areObjectsEqual(value.getValue(), getValue()) && value.getSourceType() == getSourceType());
		}
		
		return false;
	}
	
}
