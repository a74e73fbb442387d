package com.evvalio.ufs.designer.client.styleSheet.creation.edit;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetModel;

/**
 * Command to set a property on a style sheet.
 */
public abstract class SetStyleSheetPropertyEdit extends SetPropertyEdit {

    /**
     * The style sheet whose property is being changed.
     */
    private StyleSheetModel styleSheet;

    /**
     * Gets the current value of the property being changed.
     * @return  the property of the style sheet
     */
    protected abstract Object getValue(StyleSheetModel styleSheet);

    /**
     * Sets the current value of the property being changed.
     * @param   value   the value to change the property to
     */
    protected abstract void setValue(StyleSheetModel styleSheet, Object value);

    public void set(Object sourceView, AbstractEditor editor, Object value) {

        // The editor's model must be a StyleSheetModel. It is stored before delegating so the
        // overrides below see this model, not a previous one.
        styleSheet = (StyleSheetModel) editor.getModel();
        super.set(sourceView, editor, value);
    }

    /**
     * The hint is the style sheet model itself.
     */
    protected Object getHint() {
        return styleSheet;
    }

    protected Object getValue() {
        return getValue(styleSheet);
    }

    protected void setValue(Object value) {
        setValue(styleSheet, value);
    }
}
