/*
 * Builds CSS class names and selectors for runtime controls, and fills a StylingPropertiesSheet
 * with style values resolved for a given user state. Every class-name and selector overload
 * funnels into makeClassName_. That method joins the control uid, then an optional repeater row,
 * table row and Override marker, then the sub-class. The marker segments are added only when the
 * properties are per-user and that user's runtime state reports overridden styling. The
 * add*Properties methods read each EBValue's runtime value, or pick override over global through
 * determineValue. Each value goes to sheet.addStyle with a handler that names the CSS property.
 * getCssStyleForProperty resolves a value through a reflection path and then converts it with a
 * handler.
 */
package com.evvalio.ufs.runtime.styleWriters;

import com.evvalio.common.StringUtil;
import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.common.reflection.PathReflection;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.AllStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.PropertyValueHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.BorderRadiusHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.BorderStyleHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.ImageHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.PositionHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.RepeatHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.DecorationHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontStyleHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontWeightHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

import org.apache.log4j.Logger;

/**
 * Every member is static and the only field is the logger, so callers use the methods directly and
 * share no state between calls.
 */
public class StyleWriterUtil
{
	/**
	 * Used only by findPropertyValue, to report a reflection path that could not be resolved.
	 */
	private static final Logger log = Logger.getLogger(StyleWriterUtil.class);

	/**
	 * Style is written when it applies to all users or when the user state has overridden the styling properties.
	 */
	public static boolean writeStyle(ControlUserState state, boolean forAllUsers)
	{
		// Shared styles are always written. Per-user styles are written only when a state exists
		// and reports overridden styling, so a null state with forAllUsers false yields false.
		if(forAllUsers)
		{
			return true;
		}
		else
		{
			if(state != null && state.stylingPropertiesOverridden())
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * Creates a css class name of the form "eb-ID[-Override][-SubClass]", where:
	 *
	 * <ul>
	 * <li>ID: is the unique id of the runtime control
	 * <li>Override: indicates that user state has overriden the style properties
	 * <li>SubClass: eg margin, padding, border, etc.
	 * <ul>
	 *
	 * @param control the runtime control whose id is being used.
	 * @param subClass a further specification of the style.
	 * @return A class name of the form eb-ID[-Override][-SubClass].
	 */
	public static String makeClassName(FormUserState userState, RuntimeControl control, InheritableProperties properties, String subClass, Integer tableRow)
	{
		// The override flag only changes the name for per-user properties. For example, uid "abc",
		// sub-class "border", overridden, no repeater and tableRow 2 gives
		// "eb-abc-2-Override-border".
		boolean isOverridden = isOverridden(userState, control, properties);
		// Passing false for isStyleSheet leaves off the leading dot, so the result can go straight
		// into an HTML class attribute.
		return makeClassName_(control.getControl().getUid(), subClass, false, isOverridden, properties.isForAllUsers(), getRowInfo(userState, control), tableRow);
	}

	/**
	 * Creates a css style sheet name of the form ".eb-ID[-Override][-SubClass]", where:
	 *
	 * <ul>
	 * <li>ID: is the unique id of the runtime control
	 * <li>Override: indicates that user state has overriden the style properties
	 * <li>SubClass: eg margin, padding, border, etc.
	 * <ul>
	 *
	 * @param control the runtime control whose id is being used.
	 * @param subClass a further specification of the style.
	 * @return A style sheet selector of the form .eb-ID[-Override][-SubClass].
	 */
	public static String makeStyleSheetSelector(FormUserState userState, RuntimeControl control, InheritableProperties properties, String subClass,
			Integer tableRow)
	{
		boolean isOverridden = isOverridden(userState, control, properties);

		// Takes the same inputs as the matching makeClassName but passes true, so the selector is
		// the class name with a leading dot and the two always match for the same control and
		// state.
		return makeClassName_(control.getControl().getUid(), subClass, true, isOverridden, properties.isForAllUsers(), getRowInfo(userState, control),
				tableRow);
	}

	/**
	 * Creates a css style sheet name of the form ".eb-ID[-Override][-SubClass]".
	 *
	 * <p>The "selector" is an additional portion that is prepended to the class name.
	 */
	public static String makeStyleSheetSelector(FormUserState userState, RuntimeControl control, InheritableProperties inheritedProperties,
			String subClass, String selector, Integer tableRow)
	{
		boolean isOverridden = isOverridden(userState, control, inheritedProperties);

		String classNameFragment = makeClassName_(control.getControl().getUid(), subClass, true, isOverridden, inheritedProperties.isForAllUsers(),
				getRowInfo(userState, control), tableRow);
		// The selector is joined with no space in between. For example, "td" and ".eb-abc-border"
		// give the compound selector "td.eb-abc-border"; a caller that wants a descendant selector
		// must include its own trailing space.
		return selector + classNameFragment;
	}

	public static String makeClassName(FormUserState userState, RuntimeControl control, InheritableProperties inheritedProperties, String subClass)
	{
		boolean isOverridden = isOverridden(userState, control, inheritedProperties);
		// A null tableRow means no table-row segment is added; the repeater row from getRowInfo
		// can still appear.
		return makeClassName_(control.getControl().getUid(), subClass, false, isOverridden, inheritedProperties.isForAllUsers(), getRowInfo(userState,
				control), null);
	}

	public static String makeStyleSheetSelector(FormUserState userState, RuntimeControl control, InheritableProperties inheritedProperties,
			String subClass)
	{
		boolean isOverridden = isOverridden(userState, control, inheritedProperties);
		// Same as the class-name overload just above, but with a leading dot for use in a style
		// sheet.
		return makeClassName_(control.getControl().getUid(), subClass, true, isOverridden, inheritedProperties.isForAllUsers(), getRowInfo(userState,
				control), null);
	}

	/**
	 * @see #makeStyleSheetSelector(FormUserState, RuntimeControl, InheritableProperties, String, String, Integer)
	 */
	public static String makeStyleSheetSelector(FormUserState userState, RuntimeControl control, InheritableProperties inheritedProperties,
			String subClass, String selector)
	{
		boolean isOverridden = isOverridden(userState, control, inheritedProperties);
		String styleSheetName = makeClassName_(control.getControl().getUid(), subClass, true, isOverridden, inheritedProperties.isForAllUsers(),
				getRowInfo(userState, control), null);
		// As in the tableRow overload, the extra selector is prefixed directly, with no separator.
		return selector + styleSheetName;
	}

	/**
	 *
	 * @param elementName The element being styled. Can be null or empty.
	 * @param styleClass The style class.
	 * @param subSelectors Additional sub selectors.
	 * @return The complete style sheet selector.
	 */
	public static String makeStyleSheetSelector(String elementName, String styleClass, String... subSelectors)
	{
		// Here styleClass is a bare class name, and the dot is added below. For example, ("td",
		// "eb-x", "span", "a") gives "td.eb-x span a".
		StringBuilder sb = new StringBuilder();
		// A null or empty element name yields a selector that starts with the class alone, such as
		// ".eb-x".
		if(!StringUtil.isStringNullOrEmpty(elementName))
		{
			sb.append(elementName);
		}
		sb.append(".").append(styleClass);
		// A null varargs array is skipped; each sub-selector is added after a single space, which
		// makes it a descendant selector.
		if(subSelectors != null)
		{
			for(String selector : subSelectors)
			{
				sb.append(" ").append(selector);
			}
		}
		return sb.toString();
	}

	private static boolean isOverridden(FormUserState userState, RuntimeControl control, InheritableProperties properties)
	{
		// A missing runtime state counts as not overridden, so the name carries no Override
		// segment.
		ControlUserState runtimeState = control.getRuntimeState(userState, properties.isForAllUsers(), false);
		return runtimeState != null && runtimeState.stylingPropertiesOverridden();
	}

	/**
	 * Gets a string that represents the position of this control in a repeating parent control.
	 *
	 * <p>This string is intended to be added as a class token for style sheets only.
	 *
	 * @param userState is an arbitrary user state.
	 * @param control is the control that we are interested in.
	 * @return A string the represents the "row info" or current of the control in its repeating parent control
	 * (by using element ids) or null if the control has no repeating parent.
	 */
	private static String getRowInfo(HeadlessUserState userState, RuntimeControl control)
	{
		CommonTableRuntimeControl repeatingControl = control.getRepeatingParentRuntimeControl();
		// Returns null when the control has no repeating parent; makeClassName_ treats null or
		// empty as "no row segment".
		return repeatingControl != null ? repeatingControl.getCurrentRowIdString(userState) : null;
	}

	/**
	 * Internal method that performs the heavy lifting of making class names (and style sheet selectors).
	 */
	private static String makeClassName_(String uid, String subClass, boolean isStyleSheet, boolean isOverridden, boolean isForAllUsers,
			String repeaterRow, Integer tableRow)
	{
		// The result is built in a fixed order: optional dot, "eb-", uid, hyphen, then the
		// optional row and Override segments, each ending in a hyphen, and finally the sub-class.
		final StringBuilder result = new StringBuilder();
		if(isStyleSheet)
		{
			result.append('.');
		}
		result.append("eb-");
		result.append(uid);
		// The hyphen is always added after the uid, so the sub-class follows directly when no
		// other segments are present, as in "eb-abc-margin".
		result.append('-');

		// Shared names never carry row or Override segments, so every user gets the same class.
		// For a per-user control with repeater row "r5", tableRow 3 and an override, the result is
		// "eb-abc-r5-3-Override-margin". If that same control is not overridden, the result falls
		// back to "eb-abc-margin".
		if(!isForAllUsers)
		{
			if(isOverridden)
			{
				// The repeater row keeps overridden classes distinct for each row of a repeating
				// parent.
				if(!StringUtil.isStringNullOrEmpty(repeaterRow))
				{
					result.append(repeaterRow).append('-');
				}
				// A negative table row is skipped, just as a null one is.
				if(tableRow != null && tableRow >= 0)
				{
					result.append(tableRow).append('-');
				}
				result.append("Override-");
			}
		}

		result.append(subClass);
		return result.toString();
	}

	/**
	 * Simple property addition. The override value is used when set, otherwise the global value.
	 */
	public static void addProperty(StylingPropertiesSheet sheet, ControlUserState state, String className, EBValue<String> propertyValue,
			EBValue<String> overridePropertyValue, PropertyValueHandler handler)
	{
		// The override is tried first. If it resolves to null or "", the global propertyValue is
		// used instead; if both are empty, null is passed on.
		String propertyValueToUse = determineValue(state, overridePropertyValue, propertyValue);

		sheet.addStyle(className, propertyValueToUse, handler);
	}

	public static void addImageProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			ImageStyleProperties imageStyle)
	{
		// Width and height use DefaultHandler instances named after the CSS property. The borders
		// are then added to the same class.
		sheet.addStyle(className, imageStyle.getImageWidth().getRuntimeValue(state), new DefaultHandler("width"));
		sheet.addStyle(className, imageStyle.getImageHeight().getRuntimeValue(state), new DefaultHandler("height"));

		// This goes through the four-argument border overload, so the "0px" width fallback applies
		// to images as well.
		addBorderProperties(sheet, state, className, imageStyle);
	}

	public static void addTextProperties(StylingPropertiesSheet sheet, ControlUserState state, String className, TextStyleProperties textStyle)
	{
		// Each value comes from the single properties object for this state. Bold, italic and
		// decoration use shared singleton handlers; the rest use a new DefaultHandler carrying the
		// CSS property name.
		sheet.addStyle(className, textStyle.getTextFont().getRuntimeValue(state), new DefaultHandler("font-family"));
		sheet.addStyle(className, textStyle.getTextSize().getRuntimeValue(state), new DefaultHandler("font-size"));
		sheet.addStyle(className, textStyle.getTextColor().getRuntimeValue(state), new DefaultHandler("color"));
		sheet.addStyle(className, textStyle.getTextBold().getRuntimeValue(state), FontWeightHandler.singleton);
		sheet.addStyle(className, textStyle.getTextItalic().getRuntimeValue(state), FontStyleHandler.singleton);
		sheet.addStyle(className, textStyle.getTextDecoration().getRuntimeValue(state), DecorationHandler.singleton);
		sheet.addStyle(className, textStyle.getLineHeight().getRuntimeValue(state), new DefaultHandler("line-height"));
	}

	public static void addTextProperties(StylingPropertiesSheet sheet, ControlUserState state, String className, TextStyleProperties override,
			TextStyleProperties global)
	{
		// Each property falls back on its own. An override that sets only the colour still takes
		// font, size and every other field from global.
		sheet.addStyle(className, determineValue(state, override.getTextFont(), global.getTextFont()), new DefaultHandler("font-family"));
		sheet.addStyle(className, determineValue(state, override.getTextSize(), global.getTextSize()), new DefaultHandler("font-size"));
		sheet.addStyle(className, determineValue(state, override.getTextColor(), global.getTextColor()), new DefaultHandler("color"));
		sheet.addStyle(className, determineValue(state, override.getTextBold(), global.getTextBold()), FontWeightHandler.singleton);
		sheet.addStyle(className, determineValue(state, override.getTextItalic(), global.getTextItalic()), FontStyleHandler.singleton);
		sheet.addStyle(className, determineValue(state, override.getTextDecoration(), global.getTextDecoration()), DecorationHandler.singleton);
		sheet.addStyle(className, determineValue(state, override.getLineHeight(), global.getLineHeight()), new DefaultHandler("line-height"));
	}

	public static void addBackgroundProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			BackgroundStyleProperties backgroundStyleProperties)
	{
		// The background image uses a fresh ImageHandler on each call, while position and repeat
		// share singleton handlers.
		sheet.addStyle(className, backgroundStyleProperties.getBackgroundColor().getRuntimeValue(state), new DefaultHandler("background-color"));
		sheet.addStyle(className, backgroundStyleProperties.getBackgroundImage().getRuntimeValue(state), new ImageHandler());
		sheet.addStyle(className, backgroundStyleProperties.getBackgroundImagePosition().getRuntimeValue(state), PositionHandler.singleton);
		sheet.addStyle(className, backgroundStyleProperties.getBackgroundImageRepeat().getRuntimeValue(state), RepeatHandler.singleton);
	}

	public static void addBackgroundProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			BackgroundStyleProperties override, BackgroundStyleProperties global)
	{
		// Like the text overload, each background property picks override first and global second,
		// independently of the others.
		sheet.addStyle(className, determineValue(state, override.getBackgroundColor(), global.getBackgroundColor()), new DefaultHandler(
				"background-color"));
		sheet.addStyle(className, determineValue(state, override.getBackgroundImage(), global.getBackgroundImage()), new ImageHandler());
		sheet.addStyle(className, determineValue(state, override.getBackgroundImagePosition(), global.getBackgroundImagePosition()),
				PositionHandler.singleton);
		sheet.addStyle(className, determineValue(state, override.getBackgroundImageRepeat(), global.getBackgroundImageRepeat()),
				RepeatHandler.singleton);
	}

	public static void addBorderProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			BorderStyleProperties borderStyleProperties)
	{
		// Starts from the all-around width; this is replaced below only when it is empty.
		String defaultBorderWidth = borderStyleProperties.getBorderWidth().getRuntimeValue(state);

		//If any of the border sides are set, or the style/colour are set then the border colour and styles without width will not get applied
		//So use a default zero width.
		boolean anySidesSet = areAnySidesSet(state, borderStyleProperties);
		boolean isStyleOrColourSet = isStyleOrColourSet(state, borderStyleProperties);
		// For example, if style is "solid" and only the left width is "2px", the default becomes
		// "0px". Then border-width 0px is added, followed by border-left-width 2px. When nothing
		// is set at all, the default stays empty and no width fallback happens.
		if((anySidesSet || isStyleOrColourSet) && StringUtil.isStringNullOrEmpty(defaultBorderWidth))
		{
			defaultBorderWidth = "0px";
		}

		// The five-argument overload uses this default only when the all-around width is empty, so
		// in practice only the "0px" replacement changes the output.
		addBorderProperties(sheet, state, className, borderStyleProperties, defaultBorderWidth);
	}

	private static boolean isStyleOrColourSet(ControlUserState state, BorderStyleProperties borderStyleProperties)
	{
		// Only this state's runtime values are checked, and an empty string counts as unset.
		return !StringUtil.isStringNullOrEmpty(borderStyleProperties.getBorderStyle().getRuntimeValue(state))
				|| !StringUtil.isStringNullOrEmpty(borderStyleProperties.getBorderColor().getRuntimeValue(state));
	}

	private static boolean areAnySidesSet(ControlUserState state, BorderStyleProperties borderStyleProperties)
	{
		// True as soon as any one of the four side widths has a non-empty runtime value.
		return !StringUtil.isStringNullOrEmpty(borderStyleProperties.getLeftBorderWidth().getRuntimeValue(state))
				|| !StringUtil.isStringNullOrEmpty(borderStyleProperties.getTopBorderWidth().getRuntimeValue(state))
				|| !StringUtil.isStringNullOrEmpty(borderStyleProperties.getBottomBorderWidth().getRuntimeValue(state))
				|| !StringUtil.isStringNullOrEmpty(borderStyleProperties.getRightBorderWidth().getRuntimeValue(state));
	}

	public static void addBorderProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			BorderStyleProperties borderStyleProperties, String defaultBorderWidth)
	{
		// Colour and style are added first, then the all-around width, then each side width, and
		// the radius last.
		sheet.addStyle(className, borderStyleProperties.getBorderColor().getRuntimeValue(state), new DefaultHandler("border-color"));
		sheet.addStyle(className, borderStyleProperties.getBorderStyle().getRuntimeValue(state), new BorderStyleHandler());

		// fall back to the default width when no all-around border width is set
		String borderWidth = borderStyleProperties.getBorderWidth().getRuntimeValue(state);
		// The default is used only if it is itself non-empty. For example, borderWidth "" with
		// default "0px" gives "0px", while borderWidth "" with a null default leaves "" in place.
		if(StringUtil.isStringNullOrEmpty(borderWidth) && !StringUtil.isStringNullOrEmpty(defaultBorderWidth))
		{
			borderWidth = defaultBorderWidth;
		}
		sheet.addStyle(className, borderWidth, new DefaultHandler("border-width"));
		sheet.addStyle(className, borderStyleProperties.getTopBorderWidth().getRuntimeValue(state), new DefaultHandler("border-top-width"));
		sheet.addStyle(className, borderStyleProperties.getRightBorderWidth().getRuntimeValue(state), new DefaultHandler("border-right-width"));
		sheet.addStyle(className, borderStyleProperties.getBottomBorderWidth().getRuntimeValue(state), new DefaultHandler("border-bottom-width"));
		sheet.addStyle(className, borderStyleProperties.getLeftBorderWidth().getRuntimeValue(state), new DefaultHandler("border-left-width"));

		sheet.addStyle(className, borderStyleProperties.getBorderRadius().getRuntimeValue(state), new BorderRadiusHandler());
	}

	public static void addBorderProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			BorderStyleProperties override, BorderStyleProperties global)
	{
		// Unlike the single-properties path, this override variant applies no "0px" fallback; each
		// field simply resolves override first, then global.
		sheet.addStyle(className, determineValue(state, override.getBorderColor(), global.getBorderColor()), new DefaultHandler("border-color"));
		sheet.addStyle(className, determineValue(state, override.getBorderStyle(), global.getBorderStyle()), new BorderStyleHandler());
		sheet.addStyle(className, determineValue(state, override.getBorderWidth(), global.getBorderWidth()), new DefaultHandler("border-width"));

		sheet.addStyle(className, determineValue(state, override.getTopBorderWidth(), global.getTopBorderWidth()), new DefaultHandler(
				"border-top-width"));
		sheet.addStyle(className, determineValue(state, override.getRightBorderWidth(), global.getRightBorderWidth()), new DefaultHandler(
				"border-right-width"));
		sheet.addStyle(className, determineValue(state, override.getBottomBorderWidth(), global.getBottomBorderWidth()), new DefaultHandler(
				"border-bottom-width"));
		sheet.addStyle(className, determineValue(state, override.getLeftBorderWidth(), global.getLeftBorderWidth()), new DefaultHandler(
				"border-left-width"));

		sheet.addStyle(className, determineValue(state, override.getBorderRadius(), global.getBorderRadius()), new BorderRadiusHandler());
	}

	public static void addCompactBorderProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			BorderStyleProperties override, BorderStyleProperties global)
	{
		// The compact form writes only colour, style and the all-around width, with no per-side
		// widths and no radius.
		sheet.addStyle(className, determineValue(state, override.getBorderColor(), global.getBorderColor()), new DefaultHandler("border-color"));
		sheet.addStyle(className, determineValue(state, override.getBorderStyle(), global.getBorderStyle()), new BorderStyleHandler());
		sheet.addStyle(className, determineValue(state, override.getBorderWidth(), global.getBorderWidth()), new DefaultHandler("border-width"));
	}

	public static void addCompactBorderProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			BorderStyleProperties override, BorderStyleProperties global, DefaultHandler widthHandler)
	{
		sheet.addStyle(className, determineValue(state, override.getBorderColor(), global.getBorderColor()), new DefaultHandler("border-color"));
		sheet.addStyle(className, determineValue(state, override.getBorderStyle(), global.getBorderStyle()), new BorderStyleHandler());
		// The caller supplies the width handler, so the width can be written under a CSS property
		// name other than border-width.
		sheet.addStyle(className, determineValue(state, override.getBorderWidth(), global.getBorderWidth()), widthHandler);
	}

	public static void addPaddingProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			PaddingStyleProperties paddingStyleProperties)
	{
		// The shorthand padding is added before the side paddings.
		sheet.addStyle(className, paddingStyleProperties.getAllPadding().getRuntimeValue(state), new DefaultHandler("padding"));
		sheet.addStyle(className, paddingStyleProperties.getTopPadding().getRuntimeValue(state), new DefaultHandler("padding-top"));
		sheet.addStyle(className, paddingStyleProperties.getRightPadding().getRuntimeValue(state), new DefaultHandler("padding-right"));
		sheet.addStyle(className, paddingStyleProperties.getBottomPadding().getRuntimeValue(state), new DefaultHandler("padding-bottom"));
		sheet.addStyle(className, paddingStyleProperties.getLeftPadding().getRuntimeValue(state), new DefaultHandler("padding-left"));
	}

	public static void addPaddingProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			PaddingStyleProperties override, PaddingStyleProperties global)
	{
		// Each padding value is resolved independently, override first and global second; here the
		// sides are added in the order top, bottom, left, right.
		sheet.addStyle(className, determineValue(state, override.getAllPadding(), global.getAllPadding()), new DefaultHandler("padding"));
		sheet.addStyle(className, determineValue(state, override.getTopPadding(), global.getTopPadding()), new DefaultHandler("padding-top"));
		sheet.addStyle(className, determineValue(state, override.getBottomPadding(), global.getBottomPadding()), new DefaultHandler("padding-bottom"));
		sheet.addStyle(className, determineValue(state, override.getLeftPadding(), global.getLeftPadding()), new DefaultHandler("padding-left"));
		sheet.addStyle(className, determineValue(state, override.getRightPadding(), global.getRightPadding()), new DefaultHandler("padding-right"));
	}

	public static void addMarginProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			MarginStyleProperties marginStyleProperties)
	{
		// The shorthand margin is added before the four side margins.
		sheet.addStyle(className, marginStyleProperties.getAllMargin().getRuntimeValue(state), new DefaultHandler("margin"));
		sheet.addStyle(className, marginStyleProperties.getTopMargin().getRuntimeValue(state), new DefaultHandler("margin-top"));
		sheet.addStyle(className, marginStyleProperties.getRightMargin().getRuntimeValue(state), new DefaultHandler("margin-right"));
		sheet.addStyle(className, marginStyleProperties.getBottomMargin().getRuntimeValue(state), new DefaultHandler("margin-bottom"));
		sheet.addStyle(className, marginStyleProperties.getLeftMargin().getRuntimeValue(state), new DefaultHandler("margin-left"));
	}

	public static void addMarginProperties(StylingPropertiesSheet sheet, ControlUserState state, String className, MarginStyleProperties override,
			MarginStyleProperties global)
	{
		// Each margin value is resolved independently, override first and global second.
		sheet.addStyle(className, determineValue(state, override.getAllMargin(), global.getAllMargin()), new DefaultHandler("margin"));
		sheet.addStyle(className, determineValue(state, override.getTopMargin(), global.getTopMargin()), new DefaultHandler("margin-top"));
		sheet.addStyle(className, determineValue(state, override.getRightMargin(), global.getRightMargin()), new DefaultHandler("margin-right"));
		sheet.addStyle(className, determineValue(state, override.getBottomMargin(), global.getBottomMargin()), new DefaultHandler("margin-bottom"));
		sheet.addStyle(className, determineValue(state, override.getLeftMargin(), global.getLeftMargin()), new DefaultHandler("margin-left"));
	}

	public static void addPaddingAndMarginProperties(StylingPropertiesSheet sheet, ControlUserState state, String className,
			PaddingAndMarginStyleProperties props)
	{
		// The same props object serves as both the padding and the margin source, and both sets go
		// to the same class.
		addPaddingProperties(sheet, state, className, props);
		addMarginProperties(sheet, state, className, props);
	}

	public static void createElementStyle(StylingPropertiesSheet sheet, ControlUserState state, String className, AllStyleProperties allStyleProperties)
	{
		// Adds width, text, padding, background, borders (with the "0px" width fallback) and
		// alignment. Margin properties are not added here.
		sheet.addStyle(className, allStyleProperties.getWidth().getRuntimeValue(state), new DefaultHandler("width"));

		addTextProperties(sheet, state, className, allStyleProperties);
		addPaddingProperties(sheet, state, className, allStyleProperties);
		addBackgroundProperties(sheet, state, className, allStyleProperties);
		addBorderProperties(sheet, state, className, allStyleProperties);

		sheet.addStyle(className, allStyleProperties.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
		sheet.addStyle(className, allStyleProperties.getVAlign().getRuntimeValue(state), new VerticalAlignHandler());
	}

	/**
	 * Convert the property value into an appropriate CSS style.
	 */
	public static String convertPropertyValueIntoCssStyle(String propertyValue, PropertyValueHandler propertyValueHandler)
	{
		// A null value or handler returns null, so an unresolved property produces no CSS text
		// instead of an error.
		if(propertyValue == null || propertyValueHandler == null)
		{
			return null;
		}
		return propertyValueHandler.constructCssStyle(propertyValue);
	}

	/**
	 * Convert the property value into an appropriate CSS style.
	 *
	 * @param propertyValue can be null.
	 */
	public static String convertPropertyValueIntoCssStyle(String propertyValue, String cssStyleName)
	{
		if(propertyValue == null || cssStyleName == null)
		{
			return null;
		}
		// A new DefaultHandler is created for each call, using the given CSS property name.
		return new DefaultHandler(cssStyleName).constructCssStyle(propertyValue);
	}

	public static String getCssStyleForProperty(ControlUserState state, ControlProperties underlyingProperties, String pathToProperty,
			PropertyValueHandler propertyValueHandler)
	{
		// The null from a missing or empty property carries through the conversion, so the caller
		// gets null.
		String propertyValue = findPropertyValue(state, underlyingProperties, pathToProperty);
		return convertPropertyValueIntoCssStyle(propertyValue, propertyValueHandler);
	}

	/**
	 * Get the control properties then find the property value.
	 * Then construct the appropriate CSS style.
	 *
	 * @param state is the user state that determines the property to access
	 * @return null if the property cannot be found (in underlying properties) or if it has no value.
	 */
	public static String getCssStyleForProperty(ControlUserState state, ControlProperties underlyingProperties, String pathToProperty,
			String cssStyleName)
	{
		// Same flow as the handler overload, but a DefaultHandler is built from cssStyleName.
		String propertyValue = findPropertyValue(state, underlyingProperties, pathToProperty);
		return convertPropertyValueIntoCssStyle(propertyValue, cssStyleName);
	}

	/**
	 * Uses reflection to find a property value (that is being passed in through UnderlyingProperties).
	 *
	 * @param underlyingProperties the object that holds all the properties for this object. Eg MenuProperties, ToolbarTabProperties.
	 * @return null if the property cannot be found (in underlying properties) or if it has no value.
	 */
	public static String findPropertyValue(ControlUserState state, ControlProperties underlyingProperties, String pathToProperty)
	{
		try
		{
			// Null inputs return early, before any reflection is attempted.
			if(underlyingProperties == null || pathToProperty == null)
			{
				return null;
			}

			// Only PathNotFoundException is caught. If the path resolves to something that is not
			// an EBValue, the ClassCastException from this cast reaches the caller.
			@SuppressWarnings("unchecked")
			EBValue<String> propertyToAdd = (EBValue<String>) PathReflection.getValue(underlyingProperties, pathToProperty);
			return propertyToAdd.getRuntimeValue(state);
		}
		catch(PathNotFoundException e)
		{
			// Builds a readable path to the property for the log entry; the method then falls
			// through and returns null, so callers simply get no style.
			String pathToControlProperty = ControlUtil.getControlProperiesPath(underlyingProperties, pathToProperty);
			log.error("Cannot find property to add (" + pathToControlProperty + ")", e);
		}
		return null;
	}

	/**
	 * Returns the first value that is neither null nor an empty string.
	 */
	public static <T> T determineValue(ControlUserState state, EBValue<T>... globalOrOverrideValue)
	{
		// Callers pass the override first and the global second. For example, an override of ""
		// with a global of "12px" gives "12px"; both null gives null; an empty argument list also
		// gives null.
		for(EBValue<T> value : globalOrOverrideValue)
		{
			T actualValue = value.getRuntimeValue(state);
			if(actualValue != null)
			{
				// Only a String is checked for emptiness; a non-String runtime value is returned
				// whenever it is not null.
				if((actualValue instanceof String) && (((String) actualValue).equals("")))
				{
					continue;
				}
				return actualValue;
			}
		}
		return null;
	}
}
