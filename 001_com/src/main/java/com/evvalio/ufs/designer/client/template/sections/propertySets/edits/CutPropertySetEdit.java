/*
 * A cut behaves exactly like a delete: this subclass inherits perform, undo and redo from
 * DeletePropertySetEdit and changes only the description, which it reads through the protected
 * getters.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.edits;

import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

public class CutPropertySetEdit extends
        DeletePropertySetEdit {

    public CutPropertySetEdit(PresentationTemplateEditor editor, PropertySet propertySet, Object srcView) {
        super(editor, propertySet, srcView);
    }

    public String toString() {
        return "Property Set " + getPropertySet().getPropertySetId() + " cut from Presentation Template "
                + getEditor().getPresentationTemplate().getTemplateId();
    }
}
