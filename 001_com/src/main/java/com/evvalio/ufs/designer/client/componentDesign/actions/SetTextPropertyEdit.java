/*
 * Property edit for one text reference, holding the original and changed values as
 * TextChangeObject pairs of reference and text. The static factory builds both pairs from a
 * TextReferencePropertiesPanel, passes the changed pair to the SetPropertyEdit superclass and
 * copies the panel's changed flag. getValue gives the superclass the original pair. setValue
 * applies whichever pair it receives: a local text is first written into the component's
 * default-language texts, then the reference's container switches to that reference under
 * textRefId.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.texts.TextChangeObject;
import com.evvalio.ufs.designer.client.texts.TextReferencePropertiesPanel;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

/**
 * Change site text setting.
 */
public class SetTextPropertyEdit extends SetPropertyEdit {
    /**
     * Passed unchanged to changeTextReference each time a value is applied.
     */
    private int textRefId;
    private TextChangeObject original;
    /**
     * Defaults to false, and set does not touch it; only setChanged, called by the factory,
     * updates it.
     */
    private boolean changed;

    public void set(Object sourceView, AbstractEditor editor, Object original, Object changed, int textRefId) {

        this.textRefId = textRefId;
        this.original = (TextChangeObject) original;
        
        super.set(sourceView, editor, changed);
    }
    
    protected Object getValue() {
    	return original;
    }

    protected void setValue(Object value) {
    	
    	TextReference textReference = ((TextChangeObject) value).getTextReference();
    	String text = ((TextChangeObject) value).getText();
    	
    	// Local texts are updated in the default language
    	if (textReference.isLocalText()) {
        	// Whitespace is adjusted before the text is stored as the default-language local text.
        	String xml = TextUtil.adjustTextWhitespace(text);
        	TextUtil.updateLocalTextInDefaultLanguage(getModel().getComponent().getComponentTextsManager(), textReference, xml);
    	}

    	// Runs for local and non-local references alike, after any local text update.
    	textReference.getContainer().changeTextReference(textReference, textRefId);
    }
    
    /**
     * Get an updateable property setter for the text changes made on the panel.
     * 
     * @param editor - the editor the edit applies to
     * @param panel - the panel holding the original and changed texts
     * @param textRefId - the text reference id
     * @return SetTextPropertyEdit
     */
    public static SetTextPropertyEdit getTextChangePropertyEdit(AbstractEditor editor, TextReferencePropertiesPanel panel, int textRefId) {
    	TextChangeObject original = new TextChangeObject(panel.getOriginalTextref(), panel.getOriginalText());
    	TextChangeObject changed = new TextChangeObject(panel.getTextReference(), panel.getText());

        SetTextPropertyEdit propertyEdit = new SetTextPropertyEdit();
        propertyEdit.set(null, editor, original, changed, textRefId);
        propertyEdit.setChanged(panel.hasTextChanged());

        return propertyEdit;
    }

    protected int getNotifyType() {
    	return 45;
    }

    public boolean hasChanged() {
    	return this.changed;
    }
    public void setChanged(boolean changed) {
    	this.changed = changed;
    }
    /**
     * The hint is the original reference, so listeners get the reference as it was before the
     * edit.
     */
    protected Object getHint() {
    	return original.getTextReference();
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#toString()
     */
    public String toString() {

        StringBuffer t = new StringBuffer();
        
    	// value is inherited state holding a TextChangeObject; its reference id and text make up
    	// the label.
    	String text = ((TextChangeObject) value).getText();

    	t.append("Text ");
    	t.append(((TextChangeObject) value).getTextReference().getTextId());
    	t.append(" changed to: ");

        if (text != null) {
        	t.append("\"");
            // Texts longer than 30 characters are cut to their first 30 characters followed by
            // "..", so a 45-character text shows 30 characters and "..". A null text yields only
            // "Text <id> changed to: " with no quotes.
            if (text.length() > 30) {
            	t.append(text.substring(0, 30));
            	t.append("..");
            }
            else {
            	t.append(text);
            }
            t.append("\"");
        }        
        return t.toString();
    }
}
