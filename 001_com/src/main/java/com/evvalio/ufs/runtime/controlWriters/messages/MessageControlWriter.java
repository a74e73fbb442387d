/*
 * Renders the messages that other controls send to a message control. It walks every control under
 * the message control's root and keeps those whose own or inherited message-controls list names
 * this control's uid. It collects their messages from the current page and writes the error block,
 * then the warning block, through one MessageWriter. Each block's class is the generated
 * stylesheet class with the configured message class appended. Nothing is written in the designer,
 * and styling is handed to MessageWriter.writeStyles.
 */
package com.evvalio.ufs.runtime.controlWriters.messages;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageControlWriter extends AbstractControlWriter implements StyleWriter {
	/**
	 * Built with the default constructor, so messages are written inside a div rather than a table
	 * cell or span.
	 */
	private MessageWriter messageWriter = new MessageWriter();

	@SuppressWarnings({"RefusedBequest", "ProhibitedExceptionDeclared"})
	@Override
	public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill) throws ControlWriterException {
		// In the designer the control renders nothing at all.
		if (pageInfo.getFormEngine().isDesigner()) {
			return;
		}

		FormUserState userState = pageInfo.getUserForm();

		List<UserMessage> messages = getMessages(runtimeControl, (MessageControl) runtimeControl.getControl(), pageInfo);

		// When no control sends messages here, no wrapper element is written.
		if (messages != null && !messages.isEmpty()) {
			CtrlProperties ctrlProperties = runtimeControl.getControlProperties();
			// The sub-class names are the ones MessageWriter.writeStyles uses for its selectors,
			// so the generated rules apply to these elements.
			String errorSheetClass = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, MessageWriter.ERROR_MESSAGE_SUB_CLASS);
			String warningSheetClass = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, MessageWriter.WARNING_MESSAGE_SUB_CLASS);

			messageWriter.writeErrorMessages(pageInfo, runtimeControl, messages, CSSUtil.appendClasses(errorSheetClass, ctrlProperties.getErrorMsgClass().getRuntimeValue(state)), ctrlProperties.getErrorMsgStyle().getRuntimeValue(state));
			messageWriter.writeWarningMessages(pageInfo, runtimeControl, messages, CSSUtil.appendClasses(warningSheetClass, ctrlProperties.getWarningMsgClass().getRuntimeValue(state)), ctrlProperties.getWarningMsgStyle().getRuntimeValue(state));
		}
	}

	/**
	 * Messages are added in the deep iterator's order. Controls that have no runtime control on
	 * the current page are skipped.
	 */
	private List<UserMessage> getMessages(RuntimeControl messageRuntimeControl, MessageControl messageControl, EbasePageInfo pageInfo) {
		List<UserMessage> messages = new ArrayList<UserMessage>();
		RuntimePage runtimePage = pageInfo.getUserForm().getCurrentRuntimePage();
		Iterator<Control> controls = messageControl.getRootControl().getDeepIterator();
		while (controls.hasNext()) {
			Control control = controls.next();
			if (isUseThisMessageControl(pageInfo.getUserForm(), messageRuntimeControl, control)) {
				RuntimeControl runtimeControl = runtimePage.findRuntimeControl(control);
				if (runtimeControl != null) {
					List<UserMessage> localMessages = runtimeControl.getMessagesForMessageControl(pageInfo.getUserForm(), true);
					if (localMessages != null && !localMessages.isEmpty()) {
						messages.addAll(localMessages);
					}
				}
			}
		}

		return messages;
	}

	/**
	 * A control is excluded if it shows its messages locally. With inheritance on, its nearest
	 * inheriting parent's list is read instead, and a missing parent means no match.
	 */
	private boolean isUseThisMessageControl(FormUserState userState, RuntimeControl messageRuntimeControl, Control control) {
		if (control.isDisplayLocalMessages()) {
			return false;
		}
		String msgControlsValue;
		if (control.getControlProperties().getInheritMsg().getRuntimeValueForAllUsers()) {
			Control inheritControl = control.getInheritedParentControlForMessages();
			if (inheritControl == null) {
				return false;
			}
			msgControlsValue = getMessageControls(messageRuntimeControl.getRuntimePage(), inheritControl);
		} else {
			msgControlsValue = getMessageControls(messageRuntimeControl.getRuntimePage(), control);
		}

		// The list is split on commas and compared by exact string equality. For example, with the
		// list "a,b" and this control's uid "b", the result is true.
		String[] uids = StringArrayUtil.split(msgControlsValue, ",");
		for (String uid : uids) {
			if (messageRuntimeControl.getUId().equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Yields an empty string when the control has no runtime control on the page. Otherwise it
	 * reads the message-controls property with a null state.
	 */
	private String getMessageControls(RuntimePage runtimePage, Control control) {
		RuntimeControl rtInheritControl = runtimePage.findRuntimeControl(control);
		if (rtInheritControl == null) {
			return "";
		}
		return rtInheritControl.getControlProperties().getMsgControls().getRuntimeValue(null);
	}

	@Override
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties parentsProperties) {
		MessageWriter.writeStyles(sheet, userState, runtimeControl, state, parentsProperties);
	}
}
