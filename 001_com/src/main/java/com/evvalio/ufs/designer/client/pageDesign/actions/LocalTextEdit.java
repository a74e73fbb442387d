/*
 * Changes one local text, named by id, in several languages at once, together with its format, as
 * an undoable edit. Each TextHolder carries a language id with its original and new text. Perform
 * and redo write the new texts and format, while undo writes the original texts and the format
 * read when the edit was built. Because that format is read in the constructor, the edit must be
 * created before the text is changed.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.FormattedText;
import com.evvalio.ufs.texts.Text;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class LocalTextEdit extends AbstractUndoableEdit implements Edit {

	private SetTextEdit perform;
	private SetTextEdit undo;
	private SetTextEdit redo;

	public LocalTextEdit(ComponentModel model, Object textOwner, String textId, TextHolder[] values, String format,
	        ComponentTextsManager textsManager, Object srcView) {

		perform = new SetTextEdit(model, textOwner, values, textId, format, textsManager, srcView, false);

		Text text = textsManager.getLocalTextObject(textId);
		// Null when the current text object is not a FormattedText.
		String originalFormat = text instanceof FormattedText ? ((FormattedText)text).getFormat() : null;

		undo    = new SetTextEdit(model, textOwner, values, textId, originalFormat, textsManager, srcView, true);
		redo    = new SetTextEdit(model, textOwner, values, textId, format, textsManager, srcView, false);
	}

	public Object perform() {
		perform.perform();
		return null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		undo.perform();
	}

	public void redo() throws CannotRedoException {
		super.redo();
		redo.perform();
	}


	public String toString() {
		// With more than one holder the label is generic. Otherwise at least one holder must
		// exist, since values[0] is read.
		if (perform.values.length > 1)
			return "Text changed";

		StringBuffer t = new StringBuffer();

		String text = perform.values[0].getNewText();

		t.append("Text changed to ");

		if (text!=null) {
			t.append("\"");
			// A long text is cut to its first 30 characters plus "..", so a 45-character text
			// shows only its first 30. A null text leaves just "Text changed to ".
			if (text.length()>30) {
				t.append(text.substring(0,30));
				t.append("..");
			} else {
				t.append(text);
			}
			t.append("\"");
		}
		return t.toString();
	}

	private class SetTextEdit {
		private ComponentModel model;
		private Object textOwner;
		private TextHolder[] values;
		private String textId;
		private String format;
		private ComponentTextsManager textsManager;
		private Object srcView;
		private boolean undo;

		public SetTextEdit(ComponentModel model, Object textOwner, TextHolder[] values, String textId,
		        String format, ComponentTextsManager textsManager, Object srcView, boolean undo) {
			this.model = model;
			this.textOwner = textOwner;
			this.values = values;
			this.textId = textId;
			this.format = format;
			this.textsManager = textsManager;
			this.srcView = srcView;
			this.undo = undo;
		}

		public void perform() {
			for(int i=0; i < values.length; i++) {
				TextHolder holder = values[i];
				// The undo flag picks each language's original text instead of the new one.
				String text = undo ? holder.getOriginalText() : holder.getNewText();
				textsManager.updateLocalText(textId, text, holder.getLanguageId());
			}

			// The format is applied once, after every language is updated, and only when the text
			// object is a FormattedText.
			Text t = textsManager.getLocalTextObject(textId);
			if (t instanceof FormattedText)
				((FormattedText)t).setFormat(format);

			Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED, textOwner);
			model.getComponentEditor().notifyChanged(change);
		}
	}

}
