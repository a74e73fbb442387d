/*
 * Gathers the changes made in the assistant into one compound edit, labelled with the given
 * description. valueChanged records a ControlPropertyEdit for each reported value, in the order
 * the values arrive. getAllEdits later adds those edits first, then walks the model's control tree
 * for changed advanced properties. All edits target the original control.
 */
package com.evvalio.ufs.designer.client.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AssistantEditCompiler {
    private static final Logger log = Logger.getLogger(AssistantEditCompiler.class);
    /**
     * Kept in arrival order; two changes to the same property path stay as two separate edits.
     */
    private final List<Edit> nonCSSEdits = new ArrayList<Edit>();
    private final Control original;
    private final Object srcView;
    private AbstractEditor editor;
    final AssistantModel model;
    private final String description;

    public AssistantEditCompiler(Control original, Object srcView, AbstractEditor editor, AssistantModel model, String description) {
        this.original = original;
        this.srcView = srcView;
        this.editor = editor;
        this.model = model;
        this.description = description;
    }

    /**
     * Builds a new compound edit from the current state on every call, so calling it twice gives
     * two edits with the same contents.
     */
    public Edit getAllEdits() {
        EbaseCompoundEdit edit = new EbaseCompoundEdit(description);
        addNonCSSPropertyEdits(edit);
        addAdvancedPropertyEdits(edit);
        return edit;
    }

    /**
     * Values that have no control are ignored. The property path is taken from the value's
     * metadata and applied to the original control, whatever control the value itself came from.
     */
    public void valueChanged(EBValue changedValue) {
        Control control = changedValue.getControl();
        if (control != null) {
            String propertyPath = changedValue.getMetadata().getPath();
            log.debug("Value Changed: " + propertyPath + " : " + EBValueUtil.format(changedValue));
            EBValueData newValue = EBValueDataImpl.copy(changedValue);
            ControlPropertyEdit edit = new ControlPropertyEdit(srcView, editor, original, propertyPath, newValue);
            nonCSSEdits.add(edit);
        }
    }

    public void addNonCSSPropertyEdits(EbaseCompoundEdit edit) {
        for (Edit nonCSSEdit : nonCSSEdits) edit.addEdit(nonCSSEdit);
    }

    public void addAdvancedPropertyEdits(EbaseCompoundEdit edit) {
        AssistantControl pageControl = model.getControls().getRootControl();
        addAdvancedPropertyEditsForControl(pageControl, edit);
    }

    /**
     * Visits the tree in pre-order, adding a control's own changed properties before those of its
     * children. A property whose createEdit returns null adds nothing.
     */
    private void addAdvancedPropertyEditsForControl(AssistantControl control, EbaseCompoundEdit edit) {
        for (AdvancedProperty property : control.getAllAdvancedPropertiesChanged()) {
            Edit e = property.createEdit(editor, srcView, original);
            if (e != null) {
                edit.addEdit(e);
            }
        }

        for (AssistantControl child : control.getChildren()) {
            addAdvancedPropertyEditsForControl(child, edit);
        }
    }
}
