/*
 * Writes a control's error and warning messages as HTML, each type in its own wrapper element,
 * with line breaks between messages. The wrapper is a table row and cell, a span or a div,
 * depending on the constructor. A wrapper is opened only when the first message of its type is
 * found and is closed once after the loop, so a type with no messages produces no markup. Opening
 * a block registers a scroll request with the focus controller and adds the returned identifier to
 * the block's class. The static methods write the stylesheet rules for the error and warning
 * sub-classes.
 */
package com.evvalio.ufs.runtime.controlWriters.messages;

import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.focus.ScrollLevel;
import com.evvalio.ufs.runtime.runtimeControls.messages.MessageRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;

import java.io.Serializable;
import java.util.List;

public class MessageWriter implements Serializable {
	/**
	 * Also used by MessageControlWriter to build class names, so the elements match the selectors
	 * written by writeStyles.
	 */
	public static final String ERROR_MESSAGE_SUB_CLASS = "errorMessage";
	public static final String WARNING_MESSAGE_SUB_CLASS = "warningMessage";

	/**
	 * When true, messages go into a table row and cell spanning colSpan columns. This takes
	 * precedence over inSpan in both openMessages and closeMessages.
	 */
	private boolean inTable;
	private boolean inSpan;
	private Integer colSpan;

	public MessageWriter() {
		this(false);
	}

	/**
	 * Span mode; inTable stays false.
	 */
	public MessageWriter(boolean inSpan) {
		this.inSpan = inSpan;
	}

	/**
	 * Table mode; inSpan stays false, so a false inTable falls back to a div.
	 */
	public MessageWriter(boolean inTable, Integer colSpan) {
		this.inTable = inTable;
		this.colSpan = colSpan;
	}

	/**
	 * Uses the control's own display classes and styles and writes errors before warnings. An
	 * empty or null message list writes nothing.
	 */
	public void writeControlMessages(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		FormUserState userState = pageInfo.getUserForm();
		List<UserMessage> messages = runtimeControl.getMessages(userState, true);
		if (messages == null || messages.isEmpty()) {
			return;
		}

		String errorClass = runtimeControl.getDisplayErrorMsgClass(userState);
		String warningClass = runtimeControl.getDisplayWarningMsgClass(userState);
		String errorStyle = runtimeControl.getDisplayErrorMsgStyle(userState);
		String warningStyle = runtimeControl.getDisplayWarningMsgStyle(userState);

		writeErrorMessages(pageInfo, runtimeControl, messages, errorClass, errorStyle);
		writeWarningMessages(pageInfo, runtimeControl, messages, warningClass, warningStyle);
	}

	@SuppressWarnings({"AutoUnboxing"})
	private void openMessages(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ScrollLevel scrollLevel, String cssClass, String style) {
		// The identifier returned for the scroll level (ERROR or WARNING) is merged into the class
		// so the focus controller can locate this block.
		String autoClassIdentifier = pageInfo.getRequest().getFocusController().addScrollRequest_AutoClassIdentifier(scrollLevel, false);
		String classWithId = pageInfo.addIdToCssClass(cssClass, autoClassIdentifier);
		if (inTable) {
			pageInfo.htmlTrWriter().write().increaseIndent().newLine();
			pageInfo.htmlTdWriter().setColspan(colSpan).setVAlign("top").setCSS(classWithId, style).write().increaseIndent().newLine();
		} else if (inSpan) {
			pageInfo.htmlSpanWriter().setCSS(classWithId, style).increaseIndent().write();
		} else {
			BaseElementWriter writer = pageInfo.htmlDivWriter();
			// Only a message control's own output is wrapped with its root HTML element
			// properties; other controls get a plain div.
			if (runtimeControl instanceof MessageRuntimeControl) {
				writer = pageInfo.wrapWriter(writer, runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties());
			}

			writer.setCSS(classWithId, style).increaseIndent().write();
		}
	}

	private void closeMessages(EbasePageInfo pageInfo) {
		// Must mirror openMessages: the table cell is closed before the row.
		if (inTable) {
			pageInfo.htmlTdWriter().newLine().decreaseIndent().writeAfter();
			pageInfo.htmlTrWriter().newLine().decreaseIndent().writeAfter();
		} else if (inSpan) {
			pageInfo.htmlSpanWriter().writeAfter().decreaseIndent();
		} else {
			pageInfo.htmlDivWriter().writeAfter().decreaseIndent();
		}
		pageInfo.newLine();
	}

	/**
	 * Writes only messages of type 'E'. For example, with types W, E, E the wrapper opens at the
	 * second message, a line break comes before the third, and the wrapper closes once, returning
	 * true.
	 */
	public boolean writeErrorMessages(EbasePageInfo pageInfo, RuntimeControl runtimeControl, List<UserMessage> messages, String cssClass, String style) {
		boolean messageFound = false;
		for (UserMessage message : messages) {
			if (message.getType() == 'E') {
				writeMessageText(pageInfo, runtimeControl, message.getMessage(), !messageFound, ScrollLevel.ERROR, cssClass, style);
				messageFound = true;
			}
		}
		if (messageFound) {
			closeMessages(pageInfo);
		}
		return messageFound;
	}

	/**
	 * Same as writeErrorMessages but for type 'W'. It uses the WARNING scroll level, so warnings
	 * get their own wrapper and scroll request.
	 */
	public boolean writeWarningMessages(EbasePageInfo pageInfo, RuntimeControl runtimeControl, List<UserMessage> messages, String cssClass, String style) {
		boolean messageFound = false;
		for (UserMessage message : messages) {
			if (message.getType() == 'W') {
				writeMessageText(pageInfo, runtimeControl, message.getMessage(), !messageFound, ScrollLevel.WARNING, cssClass, style);
				messageFound = true;
			}
		}
		if (messageFound) {
			closeMessages(pageInfo);
		}
		return messageFound;
	}

	private void writeMessageText(EbasePageInfo pageInfo, RuntimeControl runtimeControl, String message, boolean first, ScrollLevel level, String cssClass, String style) {
		if (first) {
			openMessages(pageInfo, runtimeControl, level, cssClass, style);
		} else {
			pageInfo.htmlBrWriter().write().newLine();
		}
		// HTML escaping is turned off, so message text is written into the page as markup, not as
		// plain text.
		pageInfo.htmlTextWriter().setEscapeHTMLChars(false).setText(message).write();
	}

	@SuppressWarnings({"RefusedBequest"})
	public static void writeStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties) {
		if (StyleWriterUtil.writeStyle(state, properties.isForAllUsers())) {
			Control control = runtimeControl.getControl();
			if (control.getControlProperties() instanceof MessageProperties) {
				String errorClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, properties, MessageWriter.ERROR_MESSAGE_SUB_CLASS);
				String warningClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, properties, MessageWriter.WARNING_MESSAGE_SUB_CLASS);
				MessageProperties messageProperties = (MessageProperties) runtimeControl.getControlProperties();

				if (properties.isForAllUsers()) {
					writeMessageStyle(sheet, null, messageProperties.getErrorMessageStyle(), errorClassName);
					writeMessageStyle(sheet, null, messageProperties.getWarningMessageStyle(), warningClassName);
				} else {
					writeMessageStyle(sheet, state, messageProperties.getErrorMessageStyle(), errorClassName);
					writeMessageStyle(sheet, state, messageProperties.getWarningMessageStyle(), warningClassName);
				}
			}
		}
	}

	/**
	 * Adds text, background, padding and margin, border and horizontal-alignment rules under the
	 * one selector for the given message type.
	 */
	private static void writeMessageStyle(StylingPropertiesSheet sheet, ControlUserState state, MessageStyleProperties styleProperties, String className) {
		StyleWriterUtil.addTextProperties(sheet, state, className, styleProperties);
		StyleWriterUtil.addBackgroundProperties(sheet, state, className, styleProperties);
		StyleWriterUtil.addPaddingAndMarginProperties(sheet, state, className, styleProperties);
		StyleWriterUtil.addBorderProperties(sheet, state, className, styleProperties);
		sheet.addStyle(className, styleProperties.getHAlign().getRuntimeValue(state), new HorizontalAlignHandler());
	}
}
