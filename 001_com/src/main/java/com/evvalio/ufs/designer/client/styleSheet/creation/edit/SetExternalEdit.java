/*
 * Undoable edit that reads and writes a style sheet's external flag, using the model the base
 * class takes from the editor.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation.edit;

import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetModel;

public class SetExternalEdit extends SetStyleSheetPropertyEdit {

    protected Object getValue(StyleSheetModel styleSheet) {
        return styleSheet.isExternal();
    }

    protected void setValue(StyleSheetModel styleSheet, Object value) {
        // The value is cast to Boolean, so any other type throws ClassCastException.
        styleSheet.setExternal(((Boolean) value));
    }

    protected int getNotifyType() {
        return 10001;
    }

    public String toString() {
        return "use external style sheet";
    }
}
