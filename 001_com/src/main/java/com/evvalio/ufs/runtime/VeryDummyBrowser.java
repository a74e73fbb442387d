/*
 * Drives form requests for one user state without a real browser. Callers add parameters, then
 * submit runs the request inbound, executes it, collects control messages and runs it outbound. A
 * fresh request then replaces it, carrying the finished request's input list as a hidden parameter
 * so the form sees the same fields again. Messages build up in one list across every submit.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringPrintWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.inputs.EnterableInputField;
import com.evvalio.ufs.runtime.inputs.InputField;
import com.evvalio.ufs.runtime.inputs.InputFields;
import com.evvalio.ufs.runtime.inputs.ValidationMarkerField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The primitive request handler
 * 
 */
public class VeryDummyBrowser {
	private UserState userState;
	private Request currentRequest;
	private ArrayList<CtrlMessage> messages = new ArrayList<CtrlMessage>();

	public VeryDummyBrowser(UserState userState) throws FormException {
		this.userState = userState;
		this.currentRequest = userState.newRequest();
	}

	public void addParameter(String name, String[] value) {
		currentRequest.addParameter(name, value);
	}

	public UserState getUserState() {
		return userState;
	}

	/**
	 * Messages are read after execute but before outbound, from the request's current page. The
	 * old request is kept long enough to chain its inputs into the new one.
	 */
	public void submit() throws FormException, ControlWriterException {
		currentRequest.inbound();
		currentRequest.execute();
		processErrors();
		currentRequest.outbound();
		Request lastRequest = this.currentRequest;
		this.currentRequest = userState.newRequest();
		chainEssentialParameters(lastRequest, this.currentRequest);
	}

	private void chainEssentialParameters(Request lastRequest,
			Request nextRequest) {
		// This browser sends no values of its own: an entry field goes back as a validation
		// marker, so the value set on its field stays and only its mandatory check applies.
		InputFields inputs = new InputFields();
		for (InputField input : lastRequest.getInputs().getInputFields())
			inputs.addInput(input instanceof EnterableInputField ? new ValidationMarkerField(input.getName()) : input, null);
		// serialize writes into the StringPrintWriter and returns it, so the cast reads back the
		// text.
		String serializedInputs = ((StringPrintWriter) inputs.serialize(new StringPrintWriter())).getString();
		nextRequest.addParameter("HID:inputs", serializedInputs);
	}

	/**
	 * Walks every control, nested ones included, pairing each message with its control; a null
	 * message collection is skipped.
	 */
	private void processErrors() {
		FormUserState formUserState = currentRequest.getUserForm();
		RuntimePage page = formUserState.getCurrentRuntimePage();
		Iterator<RuntimeControl> controls = page
				.getRuntimeControlsDeepIterator();
		while (controls.hasNext()) {
			RuntimeControl runtimeControl = controls.next();
			Collection<UserMessage> messageElements = runtimeControl
					.getMessages(formUserState, false);
			if (messageElements != null) {
				for (UserMessage message : messageElements) {
					messages.add(new CtrlMessage(runtimeControl, message));
				}
			}
		}
	}

	public ArrayList<CtrlMessage> getMessages() {
		return messages;
	}

	/**
	 * Returns the first error in collection order, skipping warnings and final messages, or null
	 * when there is none.
	 */
	public CtrlMessage getFirstError() {
		for (CtrlMessage message : messages) {
			if (message.getMessage().isError()) {
				return message;
			}
		}
		return null;
	}

	public static class CtrlMessage {
		private RuntimeControl control;
		private UserMessage message;

		public CtrlMessage(RuntimeControl control, UserMessage message) {
			this.control = control;
			this.message = message;
		}

		public RuntimeControl getControl() {
			return control;
		}

		public UserMessage getMessage() {
			return message;
		}
	}
}
