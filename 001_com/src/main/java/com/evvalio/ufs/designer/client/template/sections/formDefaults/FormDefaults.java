package com.evvalio.ufs.designer.client.template.sections.formDefaults;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.PropertySettingsManager;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Contains the configuration for how the various parts of a run time Form are displayed, such as
 * the top/bottom/left/right jsps, top buttons, final page, focus style.
 */
@SuppressWarnings({"SameParameterValue"})
public class FormDefaults implements Serializable {

	private static final Logger logger = Logger.getLogger(FormDefaults.class);

	/**
	 * Name of the xml element containing the form defaults
	 */
	public static final String ELEMENT_NAME = "formDefaults";

	// String forms of the boolean defaults. They are compile-time constants so they can be used as
	// annotation values below.
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * List of all form properties.
	 */
	public static enum Properties {
		/**
		 * Each constant's name doubles as the XML attribute name that FormDefaultsParser reads, so
		 * renaming a constant changes which attribute is loaded. No property here can be
		 * overridden by components.
		 */
		@ControlSettings(type = ControlSettings.Types.BOOLEAN, value = TRUE, isComponentOverridable = false)
		useFormHeader,
		@ControlSettings(isComponentOverridable = false)
		formHeaderClass,
		@ControlSettings(isComponentOverridable = false)
		formHeaderStyle,

		@ControlSettings(type = ControlSettings.Types.BOOLEAN, value = FALSE, isComponentOverridable = false)
		showTopNavButtons,
		@ControlSettings(isComponentOverridable = false)
		nextPageImage,
		@ControlSettings(isComponentOverridable = false)
		prevPageImage,
		@ControlSettings(isComponentOverridable = false)
		finishImage,

		@ControlSettings(isComponentOverridable = false)
		finalPageContentsClass,
		@ControlSettings(isComponentOverridable = false)
		finalPageContentsStyle,
		@ControlSettings(isComponentOverridable = false)
		finalPageClass,
		@ControlSettings(isComponentOverridable = false)
		finalPageStyle,
		@ControlSettings(isComponentOverridable = false)
		finalPageTableClass,
		@ControlSettings(isComponentOverridable = false)
		finalPageTableStyle,
		@ControlSettings(isComponentOverridable = false)
		finalPageHeaderClass,
		@ControlSettings(isComponentOverridable = false)
		finalPageHeaderStyle,
		@ControlSettings(isComponentOverridable = false)
		finalPageInfoClass,
		@ControlSettings(isComponentOverridable = false)
		finalPageInfoStyle,
		@ControlSettings(isComponentOverridable = false)
		finalPageMsgClass,
		@ControlSettings(isComponentOverridable = false)
		finalPageMsgStyle,
		@ControlSettings(isComponentOverridable = false)
		finalPageReturnButtonClass,
		@ControlSettings(isComponentOverridable = false)
		finalPageReturnButtonStyle,

		@ControlSettings(isComponentOverridable = false)
		standardFocusStyle,
		@ControlSettings(isComponentOverridable = false)
		errorFocusStyle,

		@ControlSettings(isComponentOverridable = false)
		jspLeft,
		@ControlSettings(isComponentOverridable = false)
		jspRight,
		@ControlSettings(isComponentOverridable = false)
		jspTop,
		@ControlSettings(isComponentOverridable = false)
		jspBottom,

		/**
		 * The default widths add up to the full row: left 10% + form panel 80% + right 10% = 100%.
		 */
		@ControlSettings(value = "10%", isComponentOverridable = false)
		jspLeftWidth,
		@ControlSettings(value = "10%", isComponentOverridable = false)
		jspRightWidth,
		@ControlSettings(value = "80%", isComponentOverridable = false)
		formPanelWidth,

		@ControlSettings(isComponentOverridable = false)
		htmlPlusPlus
	}

	/**
	 * The form defaults
	 */
	private HashMap<Enum, AttributeValue> properties = new HashMap<Enum, AttributeValue>();

	/**
	 * Create a set of form defaults holding the default values
	 */
	public FormDefaults() {
		// After construction every property from getAllProperties has an entry. getProperty
		// therefore returns null only for properties outside that set.
		initialiseProperties();
	}

	public Collection<Enum> getAllProperties() {
		return PropertySettingsManager.getManager().getAllProperties(this);
	}

	/**
	 * Initialise all the form properties with local values, using the default value of each
	 * property where one is specified.
	 */
	protected void initialiseProperties() {
		for (Enum property : getAllProperties()) {
			ControlSettings settings = getControlSettings(property);
			createEmptyAttributeValue(property, settings);
		}
	}

	public static ControlSettings getControlSettings(Enum property) {
		return PropertySettingsManager.getManager().getControlSettings(property, FormDefaults.class);
	}

	// Builds a local ('L') value for one property. The annotation's default is parsed with the
	// property's type only when it is non-empty. For example, jspLeftWidth starts as "10%", while
	// formHeaderClass is left unset.
	private void createEmptyAttributeValue(Enum property, ControlSettings settings) {
		AttributeValue value = new AttributeValue(settings);
		value.setSourceType('L');

		String attrVal = settings.value();
		if (!StringUtil.isStringNullOrEmpty(attrVal)) {
			value.setValue(settings.type().getPropertyType().parse(attrVal));
		}
		value.setSourceType('L');
		storeProperty(property, value);
	}

	// Replaces any earlier value held for the property.
	private void storeProperty(Enum property, AttributeValue value) {
		properties.put(property, value);
	}

	/**
	 * Get the value of the supplied property
	 *
	 * @param property the property name
	 * @return the value or null if it does not exist.
	 */
	public AttributeValue getProperty(Enum property) {
		return properties.get(property);
	}

	/**
	 * Get the value of the supplied property in a formatted form. If the property is not in the
	 * list of form defaults, then null is returned.
	 *
	 * @param property the property of interest
	 * @return the value of the property in a formatted form
	 */
	public String getPropertyFormat(Enum property) {
		AttributeValue propertyValue = getProperty(property);
		return propertyValue != null ? getPropertyValue(propertyValue) : null;
	}

	/**
	 * Get the value of the supplied property in a formatted form.
	 *
	 * @param propertyValue the property of interest
	 * @return the value of the property in a formatted form
	 */
	private String getPropertyValue(AttributeValue propertyValue) {
		return propertyValue.format();
	}

	/**
	 * Parse the supplied data and assign it to the supplied form property. If the data is in error
	 * then the property remains unchanged.
	 *
	 * @param property the property
	 * @param data     the data which is to be interpreted
	 */
	public void parseProperty(Enum property, String data) {
		// Bad data is logged rather than thrown, and the previously stored value stays in place.
		AttributeValue value = parseData(property, data);
		if (value != null) {
			storeProperty(property, value);
		}
	}

	/**
	 * Assign the 'L' version of the supplied data to the property with supplied name. If the data
	 * is null or empty, then 'L' is assigned, meaning the property is set to the empty 'local'
	 * value.
	 *
	 * @param property the property name
	 * @param data     the data to be assigned with an 'L'
	 */
	public void parseLocalProperty(Enum property, String data) {
		// The data is prefixed with the 'L' source marker, so "10%" is parsed as "L10%". Null or
		// empty data is parsed as just "L".
		if (!StringUtil.isStringNullOrEmpty(data)) {
			parseProperty(property, 'L' + data);
		} else {
			parseProperty(property, "L");
		}
	}

	/**
	 * Parse the supplied property value.
	 *
	 * @param property the property name
	 * @param data     the data to interpret for this property
	 * @return the new property value, or null if the data could not be parsed
	 */
	private AttributeValue parseData(Enum property, String data) {
		// A parsing exception means that the property is not modified to avoid
		// introducing a bogus value.
		try {
			// A fresh value is parsed on each call, so a failure never alters the stored value.
			ControlSettings settings = getControlSettings(property);
			AttributeValue value = new AttributeValue(settings);
			value.parseData(data);
			return value;
		}
		catch (Exception e) {
			logger.error("Failed to convert property: " + property.name() + " data: " + data + "... ignoring", e);
			return null;
		}
	}
}
