/*
 * Writes a field's info text into the page in one of three placements, chosen by the field's
 * helpPos property: an inline-block beside the field, a div below it, or an image button that
 * shows the text in a popup. The four-argument write resolves the help class and style, then
 * passes them to the six-argument write. That method loads the info text, registers the designer
 * and styling-assistant boxes, and writes the wrapper and its content through the page info. For
 * the popup placement, doInfoPopup builds the button, a window-feature string and a CSS string,
 * and registers an action input that carries the client popup call. In designer view or the
 * styling assistant, a placeholder stands in for missing text.
 */
package com.evvalio.ufs.runtime.controlWriters.fields;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.html.DivWriter;
import com.evvalio.html.pagewriter.html.InlineBlockDivWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.fields.InfoPopupProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.inputs.ActionInputField;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.PropertyValueHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.ImageHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.PositionHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties.RepeatHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.DecorationHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontStyleHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontWeightHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;

import java.io.Serializable;

/**
 * Has no instance fields, so a single instance can serve every call made by the control writer
 * that holds it.
 */
public class FieldInfoWriter implements Serializable
{

	/**
	 * Id set on the designer box that is registered for each visible placement of the info
	 * sub-control.
	 */
	public static String INFO_SUB_CTRL = "INFO";

	/**
	 * Combines the control's CSS classes with the helpClass property, and the control's styles
	 * with the helpStyle property, then writes using those two values.
	 */
	public void write(EbasePageInfo pageInfo, ControlUserState state, InheritableProperties inheritedProperties, FieldRuntimeControl fieldControl) throws ControlWriterException
	{
		FormUserState userState = pageInfo.getUserForm();
		String templateClass = fieldControl.getPropertyAsString(userState, BaseFieldControl.Properties.helpClass);
		String cssClass = fieldControl.getCombinedCssClasses(userState, templateClass);
		String style = fieldControl.getCombinedStyles(pageInfo.getRequest(), null, fieldControl.getPropertyAsString(userState, BaseFieldControl.Properties.helpStyle));
		write(pageInfo, state, inheritedProperties, fieldControl, cssClass, style);
	}


	/**
	 * Writes nothing in display-only rendering or when helpPos is none. Any FormException raised
	 * while looking up texts or properties is rethrown wrapped in a ControlWriterException.
	 */
	public void write(EbasePageInfo pageInfo, ControlUserState state, InheritableProperties inheritedProperties, FieldRuntimeControl fieldControl, String cssClass, String style)
	 throws ControlWriterException
	{
		try
		{
			FormUserState formUserState = pageInfo.getUserForm();
			TextReference infoTextRef = fieldControl.getField().getTextReference(2);
			// The text is fetched before the display-only check. A failed lookup therefore still
			// raises ControlWriterException even when nothing would be rendered.
			TextValue helpTextValue = formUserState.getRuntimeFormWrapper().getTextValue(infoTextRef, null, PresConsts.NO_INFO_SET);

			if (pageInfo.isRenderDisplayOnly())
				return;

			int infoOption = fieldControl.getPropertyAsInt(formUserState, BaseFieldControl.Properties.helpPos);

			StringBuilder sb = new StringBuilder();
            // The caller's class comes first, followed by a space and then the generated Info
            // class name. For example, "big" gives "big <generated>". A null or empty class leaves
            // only the generated name.
            if (!StringUtil.isStringNullOrEmpty(cssClass))
				sb.append(cssClass).append(" ");
			sb.append(StyleWriterUtil.makeClassName(formUserState, fieldControl, inheritedProperties, "Info"));

			// Designer view counts only when designer mode is on and the designer view is shown.
			// The styling assistant counts on its own.
			boolean isDesignerViewOrAssistant = (pageInfo.getFormEngine().isDesigner() && pageInfo.getFormEngine().isShowDesignerView()) || pageInfo.getFormEngine().isStylingAssistant();
			// The placeholder is used only in those editing modes, and only when the text is null
			// or empty.
			boolean writeNoInfoText = isDesignerViewOrAssistant && (helpTextValue == null || TextValue.isNullOrEmpty(helpTextValue));
			// In the editing modes the popup button is written even when there is no text, so it
			// can still be selected and styled. Outside them, the button needs real text.
			boolean showHelpPopup = isDesignerViewOrAssistant || (helpTextValue != null && !TextValue.isNullOrEmpty(helpTextValue));
			// 0 = hidden, 1 = beside, 2 = below, 3 = popup
			switch (infoOption)
			{
			// Returns before newLine, so no output of any kind is produced.
			case PresConsts.HELP_OPTION_NONE:
				return;
			case PresConsts.HELP_OPTION_RIGHT:
			{
				// Both boxes are registered before the wrapper element is written.
				pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(fieldControl.getControl(), "Info"));
				pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(fieldControl.getControl()).setMouseEvents(true).setId(INFO_SUB_CTRL).setHoverZone(true)); 
				// write() opens the inline-block element and writeAfter() closes it, so the text
				// written in between ends up inside it.
				InlineBlockDivWriter helpWriter = (InlineBlockDivWriter) pageInfo.htmlInlineBlockDivWriter().setCSS(sb.toString(), style).write();

					if (writeNoInfoText)
						pageInfo.addText("<No Info Set>", true, false);
					else
						pageInfo.writeText(helpTextValue);
					helpWriter.writeAfter();
				break;
			}
			case PresConsts.HELP_OPTION_UNDERNEATH:
			{
				pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(fieldControl.getControl(), "Info"));
				pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(fieldControl.getControl()).setMouseEvents(true).setId(INFO_SUB_CTRL).setHoverZone(true)); 
				// Same steps as the beside placement, but with a block-level div so the text sits
				// below the field.
				DivWriter divWriter = (DivWriter) pageInfo.htmlDivWriter().setCSS(sb.toString(), style).write();

					if (writeNoInfoText)
						pageInfo.addText("<No Info Set>", true, false);
					else
						pageInfo.writeText(helpTextValue);
					divWriter.writeAfter();
				break;
			}
			case PresConsts.HELP_OPTION_POPUP:
				
				pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(fieldControl.getControl()).setMouseEvents(true).setId(INFO_SUB_CTRL).setHoverZone(true)); 
				pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(fieldControl.getControl(), "Info"));

				// When false, the boxes are still registered but no element is written.
				if (showHelpPopup)
				{
					InlineBlockDivWriter div = (InlineBlockDivWriter) pageInfo.htmlInlineBlockDivWriter().setCSS(sb.toString(), style).write();

					// Passes the raw text, or null when there is no text value. In the editing
					// modes this can mean a button with empty help text.
					doInfoPopup(pageInfo, state, inheritedProperties, fieldControl, (helpTextValue != null ? helpTextValue.getText() : null));

					div.writeAfter();
				}
				break;
			// An unknown helpPos writes nothing, but it still falls through to newLine.
			default:
				break;
			}
			// Reached after every placement except none, and never in display-only rendering.
			pageInfo.newLine();
			
		}
		catch (FormException e)
		{
			throw new ControlWriterException(e);
		}
	}

	

	/**
	 * Writes an image input named from the field's HTML name. Its src comes from helpButImage and
	 * its alt text from makeAltText. When popups open in a separate window, the input's value
	 * carries the help text and its submit script calls the client popupHelp. With inline popups
	 * there is no script and no value. Output goes through the info HTML element properties
	 * wrapper.
	 */
	private void doInfoPopup(EbasePageInfo pageInfo, ControlUserState state, InheritableProperties inheritedProperties, FieldRuntimeControl fieldControl, String helpText) throws FormException
	{
		FormUserState formUserState = pageInfo.getUserForm();
		String altHelp = makeAltText(formUserState, fieldControl);
		String htmlFieldName = HTMLNames.makeHTMLName(formUserState, fieldControl, 'C', false);

		String helpImage = fieldControl.getPropertyAsString(formUserState, BaseFieldControl.Properties.helpButImage);
		InputWriter inputWriter = pageInfo.htmlInputWriter().setType(InputWriter.TYPE_IMAGE).setName(htmlFieldName).setSrc(helpImage).setAlt(altHelp);

		inputWriter.setCssClass(StyleWriterUtil.makeClassName(formUserState, fieldControl, inheritedProperties, "Info"));

		boolean doPopup = !formUserState.isInlinePopups();
		String popupWindowProperties = createPopupWindowProperties(formUserState, state, fieldControl);
		String popupHelpStyle = createPopupWindowStyle(formUserState, state, fieldControl);

		// Optional validation is requested only for inline popups, which makes it the exact
		// inverse of doPopup.
		boolean doOptionalValidation = !doPopup;
		// For example: return com.evvalio.ufs.Main.popupHelp('NAME', 'scrollbars=yes,width=300',
		// 'color:red;;');
		String onSubmit = (doPopup ? "return com.evvalio.ufs.Main.popupHelp('" + htmlFieldName + "', '" + popupWindowProperties + "', '" + popupHelpStyle + "');" : null);

		inputWriter.setValue(doPopup ? helpText : null);

		ActionInputField validation = new ActionInputField(htmlFieldName, doOptionalValidation, onSubmit);
		// Registers the button with the request so a submit from it is handled as an action. The
		// second argument is passed as null.
		pageInfo.getRequest().addInput(validation, null);
		
		HtmlElementProperties infoProps = ((FieldProperties)fieldControl.getControlProperties()).getInfoHtmlElementProperties();

		pageInfo.wrapWriter(inputWriter, fieldControl, infoProps).write();
	}
	
	/**
	 * Builds a CSS declaration string from the popup text, background and padding properties. The
	 * custom popupHelpStyle is appended after a separator. With nothing set and popupHelpStyle
	 * null, the result is just ";".
	 */
	private String createPopupWindowStyle(FormUserState userState, ControlUserState state, FieldRuntimeControl fieldControl)
	{
		StringBuilder popupProperties = new StringBuilder();

		FieldProperties fieldProperties = (FieldProperties)fieldControl.getControlProperties();
		
		// Text
		TextStyleProperties props = fieldProperties.getInfoProperties().getPopupTextProperties();
		addStyle(props.getTextFont().getRuntimeValue(state), new DefaultHandler("font-family"), popupProperties);
		addStyle(props.getTextSize().getRuntimeValue(state), new DefaultHandler("font-size"), popupProperties);
		addStyle(props.getTextColor().getRuntimeValue(state), new DefaultHandler("color"), popupProperties);
		addStyle(props.getTextBold().getRuntimeValue(state), FontWeightHandler.singleton, popupProperties);
		addStyle(props.getTextItalic().getRuntimeValue(state), FontStyleHandler.singleton, popupProperties);
		addStyle(props.getTextDecoration().getRuntimeValue(state), DecorationHandler.singleton, popupProperties);

		// Background
		BackgroundStyleProperties bgProps = fieldProperties.getInfoProperties().getPopupBackgroundProperties();
		addStyle(bgProps.getBackgroundColor().getRuntimeValue(state), new DefaultHandler("background-color"), popupProperties);
		addStyle(bgProps.getBackgroundImage().getRuntimeValue(state), new ImageHandler(), popupProperties);
		addStyle(bgProps.getBackgroundImagePosition().getRuntimeValue(state), PositionHandler.singleton, popupProperties);
		addStyle(bgProps.getBackgroundImageRepeat().getRuntimeValue(state), RepeatHandler.singleton, popupProperties);
		
		// Padding
		PaddingStyleProperties padding = fieldProperties.getInfoProperties().getPopupPaddingProperties();
		// The all-sides padding is added before the single sides, so the single-side values come
		// later in the string.
		addStyle(padding.getAllPadding().getRuntimeValue(state), new DefaultHandler("padding"), popupProperties);
		addStyle(padding.getTopPadding().getRuntimeValue(state), new DefaultHandler("padding-top"), popupProperties);
		addStyle(padding.getRightPadding().getRuntimeValue(state), new DefaultHandler("padding-right"), popupProperties);
		addStyle(padding.getBottomPadding().getRuntimeValue(state), new DefaultHandler("padding-bottom"), popupProperties);
		addStyle(padding.getLeftPadding().getRuntimeValue(state), new DefaultHandler("padding-left"), popupProperties);
		
		String popupHelpStyle = fieldControl.getPropertyAsString(userState, BaseFieldControl.Properties.popupHelpStyle);
		if (popupHelpStyle == null)
			popupHelpStyle = "";

		// The separator is always appended, even when the custom style is empty.
		popupProperties.append(";");
		popupProperties.append(popupHelpStyle);
		
		return popupProperties.toString();
	}
	
	/**
	 * A null or empty value adds nothing. Otherwise the handler turns the value into a CSS
	 * declaration.
	 */
	private void addStyle(String style, PropertyValueHandler handler, StringBuilder styles)
	{
		if(!StringUtil.isStringNullOrEmpty(style))
		{
			styles.append(handler.constructCssStyle(style));
		}
	}
	
	/**
	 * A non-empty helpWindowProperties is returned unchanged. Only when it is null or empty is a
	 * list built from the popup window properties. For example, scrollbars true and width "300",
	 * with everything else null, gives "scrollbars=yes,width=300".
	 */
	private String createPopupWindowProperties(FormUserState userState, ControlUserState state, FieldRuntimeControl fieldControl)
	{
		String popupWindowProperties = fieldControl.getPropertyAsString(userState, BaseFieldControl.Properties.helpWindowProperties);
		if (popupWindowProperties == null)
			popupWindowProperties = "";
		
		if (popupWindowProperties.length() == 0)
		{
			FieldProperties fieldProperties = (FieldProperties)fieldControl.getControlProperties();
			
			InfoPopupProperties props = fieldProperties.getInfoProperties().getPopupWindowProperties();
			StringBuilder popupProperties = new StringBuilder();
			addProperty("scrollbars", props.getScrollBar().getRuntimeValue(state), popupProperties);
			addProperty("menubar", props.getMenuBar().getRuntimeValue(state), popupProperties);
			addProperty("toolbar", props.getToolBar().getRuntimeValue(state), popupProperties);
			addProperty("status", props.getStatusBar().getRuntimeValue(state), popupProperties);
			addProperty("location", props.getLocation().getRuntimeValue(state), popupProperties);
			addProperty("resizable", props.getResizable().getRuntimeValue(state), popupProperties);
			addProperty("left", props.getLeftPosition().getRuntimeValue(state), popupProperties);
			addProperty("top", props.getTopPosition().getRuntimeValue(state), popupProperties);
			addProperty("width", props.getWidth().getRuntimeValue(state), popupProperties);
			addProperty("height", props.getHeight().getRuntimeValue(state), popupProperties);
			
			popupWindowProperties = popupProperties.toString();
		}
			
		return popupWindowProperties;
	}
	
	/**
	 * A null value is skipped, true becomes yes and false becomes no. A comma is added only when
	 * the builder already has content, so the list never starts with a comma.
	 */
	private void addProperty(String propertyName, Boolean value, StringBuilder popupProperties)
	{
		if (value != null)
		{
			String property = propertyName + "=" + (value ? "yes" : "no");
			if (popupProperties.length() != 0)
				popupProperties.append(",");
			popupProperties.append(property);
		}
	}
	
	/**
	 * The value is written as given. An empty string is not null, so it still produces something
	 * like "left=".
	 */
	private void addProperty(String propertyName, String value, StringBuilder popupProperties)
	{
		if (value != null)
		{
			String property = propertyName + "=" + value;
			if (popupProperties.length() != 0)
				popupProperties.append(",");
			popupProperties.append(property);
		}
	}
	  
	/**
	 * Joins the system help text and the field's label with a space. When the label is null or
	 * empty, the system no-label text is used instead.
	 */
	private String makeAltText(FormUserState formUserState, FieldRuntimeControl fieldControl) throws FormException
	{
		RuntimeFormWrapper runtimeForm = formUserState.getRuntimeFormWrapper();
		String altHelp = runtimeForm.getSystemText(SystemText.HELP_TEXT_ID);
		TextReference labelTextRef = fieldControl.getField().getTextReference(1);
		String labelText = runtimeForm.getText(labelTextRef);
		if (StringUtil.isStringNullOrEmpty(labelText))
			altHelp = altHelp + " " + runtimeForm.getSystemText(SystemText.HELP_TEXT_NO_LABEL_ID);
		else
			altHelp = altHelp + " " + labelText;
		return altHelp;
	}

	
}
