/*
 * Swaps the text reference held under one id of a text container and tells the component editor,
 * so the views redraw it. perform must run before undo, because perform records the reference in
 * place at that moment and undo restores that recorded one. Redo applies the new reference again
 * without reading the old one again.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Points one text of a text container (e.g. a field label) at another text reference.
 * Undo puts back the reference the container had.
 */
public class SetTextReferenceEdit extends AbstractUndoableEdit implements Edit {

	private ComponentModel model;
	private TextContainer textOwner;
	private TextReference newReference;
	private TextReference oldReference;
	private int textRefId;
	private Object srcView;

	public SetTextReferenceEdit(ComponentModel model, TextContainer textOwner, TextReference newReference, int textRefId, Object srcView) {
		this.model = model;
		this.textOwner = textOwner;
		this.newReference = newReference;
		this.textRefId = textRefId;
		this.srcView = srcView;
	}

	public Object perform() {
		// Read when the edit is applied rather than in the constructor, so undo restores what the
		// container held just before the change.
		oldReference = textOwner.getTextReference(textRefId);
		setReference(newReference);
		return null;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		setReference(oldReference);
	}

	public void redo() throws CannotRedoException {
		super.redo();
		setReference(newReference);
	}

	private void setReference(TextReference reference) {
		textOwner.changeTextReference(reference, textRefId);
		// Every step, including undo and redo, fires a display property change with the container
		// as its subject.
		model.getComponentEditor().notifyChanged(new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED, textOwner));
	}

	public String toString() {
		// A null new reference is described as a removal.
		return newReference == null ? "Text reference removed" : "Text reference changed to " + newReference.getTextId();
	}
}
