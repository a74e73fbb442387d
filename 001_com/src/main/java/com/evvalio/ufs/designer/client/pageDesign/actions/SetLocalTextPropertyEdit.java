/*
 * Edits a local text in the component's default language as an undoable property edit. getValue
 * reads the current text through the component model, and setValue writes it through TextUtil and
 * the texts manager. The notify type and hint handed to the constructor are returned unchanged for
 * the inherited change notification.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public class SetLocalTextPropertyEdit extends SetPropertyEdit {

	private ComponentModel model;
	private TextReference textref;
	private ComponentTextsManager componentTextsManager;
	private Object notifyObject;
	private int notifyType;
	
	public SetLocalTextPropertyEdit(ComponentModel model, TextReference textref, ComponentTextsManager componentTextsManager, Object notifyObject, int notifyType) {
		this.model = model;
		this.textref = textref;
		this.notifyObject = notifyObject;
		this.notifyType = notifyType;
		this.componentTextsManager = componentTextsManager;

		// Restricts accepted values to strings, which setValue relies on when it casts.
		setMustBeString();
	}

	@Override
	protected int getNotifyType() {
		return notifyType;
	}

	@Override
	protected Object getValue() {
		return model.getTextInDefaultLanguage(textref);
	}

	@Override
	protected void setValue(Object value) {
		TextUtil.updateLocalTextInDefaultLanguage(componentTextsManager, textref , (String)value);
	}

	@Override
	protected Object getHint() {
		return notifyObject;
	}

	@Override
	public String toString() {
		StringBuffer t = new StringBuffer();
		String text = (String) value;

		t.append("Local Text ");
		t.append(textref.getTextId());
		t.append(" changed to ");

		if (text != null) {
			t.append("\"");
			// Long texts are cut to 30 characters plus "..": a 45-character text shows its first
			// 30 characters followed by two dots. A null text leaves the description ending at
			// "changed to ".
			if (text.length() > 30) {
				t.append(text.substring(0, 30));
				t.append("..");
			} else {
				t.append(text);
			}		
			t.append("\"");
		}

		return t.toString();
	}
}
