/*
 * Writes the CSS rules for a title panel control into a styling sheet. The rules cover the title
 * text and optional image, the outer table, the header and contents panels, and a three-by-three
 * grid of border cells. writeStyle is the entry point. It reads each property's runtime value
 * through the given ControlUserState and adds it as a style under a selector built by
 * StyleWriterUtil. Each border cell except the middle centre gets a background pointing at a
 * generated corner image. The image's query string carries fill colour, border colour, cell
 * position, corner type and size, and is followed by CSS repeat and position keywords.
 */
package com.evvalio.ufs.runtime.styleWriters.titlepanel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TitlePanelStyleWriter extends StyleWriterImpl {

	@Override
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState,
			RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) {
		RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
		// The cast requires the control's properties to be TitlePanelProperties; any other type
		// throws ClassCastException here.
		TitlePanelProperties titlePanelProperties = (TitlePanelProperties) runtimeControl.getControlProperties();
		/** Text Title */
		String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "TitleText");
		StyleWriterUtil.addTextProperties(sheet, state, className, titlePanelProperties.getTitleBarStyle());
		// The image selector is the text selector with an "img" prefix, so the gap margin written
		// next lands on the same selector as the image properties.
		String imgClassName = "img" + className;
		StyleWriterUtil.addImageProperties(sheet, state, imgClassName, titlePanelProperties);
		addTextImageGap(formWrapper, sheet, runtimeControl, titlePanelProperties, state, imgClassName);
		/** Table and Title */
		className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "TitleTable");
		// The title table collapses borders so that the border cells written by writeBorders sit
		// against each other.
		sheet.addStyle(className, "border-collapse:collapse;");
		StyleWriterUtil.addMarginProperties(sheet, state, className, titlePanelProperties);
		className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "HeaderPanel");
		StyleWriterUtil.addPaddingProperties(sheet, state, className, titlePanelProperties.getTitleBarStyle());
		// The title bar's horizontal alignment is applied to the header panel, not to the title
		// text selector.
		sheet.addStyle(className, titlePanelProperties.getTitleBarStyle().getHAlign().getRuntimeValue(state),  new HorizontalAlignHandler());
		/** Content Panel */
		className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, "ContentsPanel");
		StyleWriterUtil.addPaddingProperties(sheet, state, className, titlePanelProperties.getContentPadding());
		StyleWriterUtil.addTextProperties(sheet, state, className, titlePanelProperties.getContentText());
		// The content height goes out as a plain "height" declaration on the contents panel.
		sheet.addStyle(className, titlePanelProperties.getContentHeight().getRuntimeValue(state), new DefaultHandler("height"));
		/** Borders */
		writeBorders(sheet, userState, runtimeControl, state, inheritedProperties, titlePanelProperties);
	}


	/**
	 * Sorts out the gap between the title text / image so that it is in the correct position.
	 * Note: this only goes on the image element 
	 * @param formWrapper
	 * @param sheet
	 * @param runtimeControl
	 * @param titlePanelControl
	 * @param state
	 * @param className
	 */
	private void addTextImageGap(RuntimeFormWrapper formWrapper, StylingPropertiesSheet sheet, 
			RuntimeControl runtimeControl, TitlePanelProperties titlePanelControl, ControlUserState state, String className) {
		String imageURL = titlePanelControl.getImageURL().getRuntimeValue(state);		
		// Variables are replaced before the emptiness check, so a URL that resolves to an empty
		// string writes no gap at all.
		imageURL = formWrapper.replaceVariablesInText_ignoreError(imageURL);
		if (!StringUtil.isStringNullOrEmpty(imageURL)) {
			TitlePanelProperties control = (TitlePanelProperties) runtimeControl.getControlProperties();
			String imagePosition = control.getImagePosition().getRuntimeValue(state);
			// With the image on the left, the gap is a right margin on the image, pushing the text
			// away; on the right it is a left margin. Any other position writes nothing.
			if (StringUtil.areStringsEqual("Left", imagePosition, true)) {
				sheet.addStyle(className, control.getTextImageGap().getRuntimeValue(state), new DefaultHandler("margin-right")); 
			} else if (StringUtil.areStringsEqual("Right", imagePosition, true)) {
				sheet.addStyle(className, control.getTextImageGap().getRuntimeValue(state), new DefaultHandler("margin-left")); 
			} 
		}
	}

	/**
	 * Sorts out the borders on the table.
	 * @param sheet
	 * @param userState
	 * @param runtimeControl
	 * @param state
	 * @param inheritedProperties
	 * @param titlePanelControl
	 */
	private void writeBorders(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state,
			InheritableProperties inheritedProperties, TitlePanelProperties titlePanelControl) {
		String borderCol = titlePanelControl.getTitlePanelBorderColor().getRuntimeValue(state);

		String barCol = titlePanelControl.getTitlebarColor().getRuntimeValue(state);
		String barCorner = titlePanelControl.getTitlebarCornerType().getRuntimeValue(state);
		// The top row uses the title bar colour and corner type. The corners ask for a 300x300
		// image with no-repeat, and the top centre asks for 8x300 repeated along x.
		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, barCol, borderCol, "top", "left", barCorner, 300, 300, false, false);

		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, barCol, borderCol, "top", "center", barCorner, 8, 300, true, false);

		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, barCol, borderCol, "top", "right", barCorner, 300, 300, false, false);

		String panelCol = titlePanelControl.getPanelColor().getRuntimeValue(state);
		String panelCorner = titlePanelControl.getPanelCornerType().getRuntimeValue(state);
		// The middle row uses the panel colour; its side cells ask for a 300x8 image repeated
		// along y so they stretch with the content height.
		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, panelCol, borderCol, "middle", "left", panelCorner, 300, 8, false, true);

		// The middle centre cell gets only a flat background colour, with no corner image.
		writeContentCss(sheet, userState, runtimeControl, inheritedProperties, panelCol, "middle", "center");

		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, panelCol, borderCol, "middle", "right", panelCorner, 300, 8, false, true);

		// The bottom row reuses the panel colour and corner type, mirroring the top row's sizes
		// and repeats.
		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, panelCol, borderCol, "bottom", "left", panelCorner, 300, 300, false, false);

		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, panelCol, borderCol, "bottom", "center", panelCorner, 8, 300, true, false);

		writeCornerCss(sheet, userState, runtimeControl, inheritedProperties, panelCol, borderCol, "bottom", "right", panelCorner, 300, 300, false, false);

	}

	/**
	 * Writes out the style for the center content css.
	 * @param sheet
	 * @param userState
	 * @param runtimeControl
	 * @param inheritedProperties
	 * @param colour
	 * @param topMiddleBottom
	 * @param leftCentreRight
	 */
	private void writeContentCss(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties,
			String colour, String topMiddleBottom, String leftCentreRight) {
		// The selector key is the two position words joined, horizontal first, for example
		// "centermiddle" for the content cell.
		String className = createClassName(userState, runtimeControl, inheritedProperties, topMiddleBottom,
				leftCentreRight);
		sheet.addStyle(className, colour, new DefaultHandler("background-color"));
	}

	/**
	 * Writes out the background style for a border cell using a generated corner image.
	 * @param sheet
	 * @param userState
	 * @param runtimeControl
	 * @param inheritedProperties
	 * @param colour
	 * @param borderColour
	 * @param topMiddleBottom
	 * @param leftCentreRight
	 * @param cornerType
	 * @param width
	 * @param height
	 * @param repeatx
	 * @param repeaty
	 */
	private void writeCornerCss(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties,
			String colour, String borderColour, String topMiddleBottom, String leftCentreRight, String cornerType, int width, int height, boolean repeatx, boolean repeaty) {
		String className = createClassName(userState, runtimeControl, inheritedProperties, topMiddleBottom,
				leftCentreRight);
		// generateCornerImageURL returns null for an empty fill colour, and that null is passed to
		// addStyle as it is.
		String url = generateCornerImageURL(colour, borderColour, topMiddleBottom,
				leftCentreRight, cornerType, width, height, repeatx, repeaty);
		sheet.addStyle(className, url, new DefaultHandler("background"));
	}

	/**
	 * Generates the url for the image server resource.
	 * 
	 * @param colour
	 * @param borderColour
	 * @param topMiddleBottom
	 * @param leftCentreRight
	 * @param cornerType
	 * @param width
	 * @param height
	 * @param repeatx
	 * @param repeaty
	 * @return
	 */
	private String generateCornerImageURL(String colour, String borderColour, 
			String topMiddleBottom, String leftCentreRight, String cornerType,
			int width, int height, boolean repeatx, boolean repeaty) {
		// Example: colour "#FF0000", border "#000000", top, left, no corner type, 300x300, no
		// repeat gives
		// url(cornerImage?colour=%23FF0000&corner-position=top-left&border-colour=%23000000&corner-type=Rounded&width=300&height=300)
		// no-repeat top left.
		if(!StringUtil.isStringNullOrEmpty(colour)) {
			StringBuilder sb = new StringBuilder();
			sb.append("url("); 
			sb.append("cornerImage");
			sb.append("?").append("colour").append("=")
				.append(translateColourForImageServer(colour));
			sb.append("&").append("corner-position").append("=")
				.append(topMiddleBottom).append("-").append(leftCentreRight);
			appendBorderColour(borderColour, sb);
			appendCornerType(cornerType, sb);
			appendWidthAndHeight(width, height, sb);
			// The space after the closing parenthesis separates the url from the repeat keyword in
			// the background shorthand.
			sb.append(") "); //NB note the space here.
			// Repeat and position are appended after the url, outside the query string, so they
			// become CSS keywords rather than image parameters.
			appendRepeat(repeatx, repeaty, sb);
			appendPositioning(topMiddleBottom, leftCentreRight, sb);
			return sb.toString();
		}
		return null;
	}

	/**
	 * @param topMiddleBottom
	 * @param leftCentreRight
	 * @param sb
	 */
	private void appendPositioning(String topMiddleBottom, String leftCentreRight, StringBuilder sb) {
		// "middle" and "center" are left out, since an omitted keyword centres by default. For
		// example, top-center gives " top" and middle-right gives " right".
		if (!topMiddleBottom.equalsIgnoreCase("middle")) {
			sb.append(" ");
			sb.append(topMiddleBottom);
		}
		if (!leftCentreRight.equalsIgnoreCase("center")) {
			sb.append(" ");
			sb.append(leftCentreRight);
		}
	}


	/**
	 * @param width
	 * @param height
	 * @param sb
	 */
	private void appendWidthAndHeight(int width, int height, StringBuilder sb) {
		// A zero width or height drops that parameter; every caller in this class passes non-zero
		// sizes.
		if(width != 0) {
			sb.append("&width=").append(width);
		}
		if(height != 0) {
			sb.append("&height=").append(height);
		}
	}

	/**
	 * @param repeatx
	 * @param repeaty
	 * @param sb
	 */
	private void appendRepeat(boolean repeatx, boolean repeaty, StringBuilder sb) {
		// Both flags give "repeat", but no caller in this class passes both true.
		if (repeatx && repeaty) {
			sb.append("repeat");
		} else if (repeatx) {
			sb.append("repeat-x");
		} else if (repeaty) {
			sb.append("repeat-y");
		} else {
			sb.append("no-repeat");
		}
	}

	/**
	 * @param borderColour
	 * @param sb
	 */
	private void appendBorderColour(String borderColour, StringBuilder sb) {
		// An empty border colour omits the parameter entirely instead of sending an empty value.
		if(!StringUtil.isStringNullOrEmpty(borderColour)) {
			sb.append("&").append("border-colour").append("=")
				.append(translateColourForImageServer(borderColour));
		}
	}

	/**
	 * @param cornerType
	 * @param sb
	 */
	private void appendCornerType(String cornerType, StringBuilder sb) {
		// corner-type is always present, falling back to "Rounded" when the property is null or
		// empty.
		sb.append("&").append("corner-type").append("=");
		if(!StringUtil.isStringNullOrEmpty(cornerType)) {
			sb.append(cornerType);
		} else {
			sb.append("Rounded");
		}
	}




	/**
	 * Translates a colour for the image server
	 * @param colour
	 * @return
	 */
	private String translateColourForImageServer(String colour) {
		try {
			// ISO-8859-1 is a charset every Java platform must support, so the checked exception
			// is rethrown unchecked rather than handled.
			return URLEncoder.encode(colour, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates the class name.
	 * 
	 * @param userState
	 * @param runtimeControl
	 * @param inheritedProperties
	 * @param topMiddleBottom
	 * @param leftCenterRight
	 * @return
	 */
	private String createClassName(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties,
			String topMiddleBottom, String leftCenterRight) {
		// The extra "td" argument is passed to the selector builder alongside the joined position
		// key.
		return StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, leftCenterRight
				+ topMiddleBottom, "td");
	}

}
