package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.PropertyValueHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Style sheet generation class.
 */
public class StylingPropertiesSheet {

	/**
	 * Map of styles.
	 */
	private final Map<String, List<String>> classes = new LinkedHashMap<String, List<String>>();

	/**
	 * Adds style to style sheet.
	 * 
	 * @param cssClassName
	 *            CSS class name.
	 * @param cssStyles
	 *            CSS styles.
	 */
	public void addStyle(String cssClassName, String... cssStyles) {
		// A null or empty class name, or no styles at all, adds nothing to the sheet.
		if (cssClassName == null || cssClassName.length() <= 0)
			return;
		if (cssStyles == null || cssStyles.length <= 0)
			return;

		List<String> currentStyles = classes.get(cssClassName);

		for (String style : cssStyles) {
			if (style == null || style.length() <= 0)
				continue;
			// The list is created only when a non-empty style arrives. A class whose styles are
			// all empty never shows up as an empty block.
			if (currentStyles == null) {
				currentStyles = new ArrayList<String>();
				classes.put(cssClassName, currentStyles);
			}
			// Repeated styles are kept, so adding the same style twice writes it twice.
			currentStyles.add(style);
		}
	}

	/**
	 * Adds style to style sheet.
	 * 
	 * @param state
	 *            Current user form state.
	 * @param cssClassName
	 *            CSS class name.
	 * @param underlyingProperties
	 *            Property object.
	 * @param pathToProperty
	 *            Path to property.
	 * @param handler
	 *            Style value handler.
	 */
	public void addStyle(ControlUserState state, String cssClassName,
			ControlProperties underlyingProperties, String pathToProperty,
			PropertyValueHandler handler) {
		addCssStyle(
				cssClassName,
				StyleWriterUtil.getCssStyleForProperty(state,
						underlyingProperties, pathToProperty, handler));
	}

	/**
	 * Adds style to style sheet.
	 * 
	 * @param state
	 *            Current user form state.
	 * @param cssClassName
	 *            CSS class name.
	 * @param underlyingProperties
	 *            Property object.
	 * @param pathToProperty
	 *            Path to property.
	 * @param cssPropertyName
	 *            CSS property name.
	 */
	public void addStyle(ControlUserState state, String cssClassName,
			ControlProperties underlyingProperties, String pathToProperty,
			String cssPropertyName) {
		addCssStyle(
				cssClassName,
				StyleWriterUtil.getCssStyleForProperty(state,
						underlyingProperties, pathToProperty, cssPropertyName));
	}

	/**
	 * Adds style to style sheet.
	 * 
	 * @param cssClassName
	 *            CSS class name.
	 * @param propertyValue
	 *            Property value.
	 * @param handler
	 *            Style value handler.
	 */
	public void addStyle(String cssClassName, String propertyValue,
			PropertyValueHandler handler) {
		addCssStyle(
				cssClassName,
				StyleWriterUtil.convertPropertyValueIntoCssStyle(propertyValue,
						handler));
	}

	/**
	 * Adds CSS style to style sheet.
	 * 
	 * @param cssClassName
	 *            CSS class name.
	 * @param css
	 *            Style.
	 */
	private void addCssStyle(String cssClassName, String css) {
		// A property that resolves to no CSS adds nothing, and no class entry is created for it.
		if (StringUtil.isStringNullOrEmpty(css))
			return;
		List<String> styles = classes.get(cssClassName);
		if (styles == null) {
			styles = new ArrayList<String>();
			classes.put(cssClassName, styles);
		}
		styles.add(css);
	}

	/**
	 * Generates and returns style sheet string.
	 * 
	 * @return Style-sheet string. For example:<br/> .Button {<br/> width:
	 *         300px;<br/> height: 300px;<br/ >} .CheckBox {<br/> width:
	 *         200px;<br/> height: 200px;<br/ >}
	 */
	public String generateStyleSheet() {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, List<String>> entry : classes.entrySet()) {
			// Gives, for example, " .Button {\n\twidth: 300px;\n }\n". Each style gets its own
			// ';', so styles should be passed without one.
			sb.append(" ").append(entry.getKey()).append(" {").append("\n");
			for (String style : entry.getValue()) {
				sb.append("\t").append(style).append(";").append("\n");
			}
			sb.append(" }").append("\n");
		}
		return sb.toString();
	}
}
