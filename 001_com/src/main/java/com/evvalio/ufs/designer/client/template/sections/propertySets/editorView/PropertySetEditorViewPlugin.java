/*
 * Connects the presentation template editor's property view to property-set selection.
 * getPropertiesLoader gets an edit-properties loader from the control plugin registered for a
 * control's type id and switches the loader to defaults-panel mode. update reacts to Change
 * notifications by either swapping the shown object or reloading its properties. For selection
 * changes the hint is looked up again in the editor's presentation template by control type and
 * property set id, so the view shows the set the template currently holds.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.editorView;

import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditorView;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditorViewPlugin;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.Observable;

public class PropertySetEditorViewPlugin implements
        PresentationTemplateEditorViewPlugin {

    final PresentationTemplateEditorView editorView;

    public PropertySetEditorViewPlugin(PresentationTemplateEditorView editorView) {
        this.editorView = editorView;
    }

    /**
     * Returns null for any object that is not a Control, or whose type id has no registered
     * plugin, so callers must handle a missing loader.
     */
    public EditPropertiesLoader getPropertiesLoader(Object obj) {
        EditPropertiesLoader loader = null;
        if (obj instanceof Control) {
            ControlPlugin plug = editorView.getEditor().getControlPlugin(
                    ((Control) obj).getCtrlTypeId());
            loader = (plug == null) ? null : plug
                    .makeControlPropertiesLoader();
            // The cast relies on loaders made by control plugins being ControlPropertiesLoader
            // instances; defaults-panel mode is set only when a loader exists.
            if (loader != null) {
                ((ControlPropertiesLoader) loader).setDefaultsPanel(true);
            }
        }
        return loader;
    }

    @Override
    public void update(Observable o, Object arg) {

        // The cast assumes the observable always passes a Change as its argument; any other
        // argument throws ClassCastException.
        Change change = (Change) arg;
        switch (change.getChange()) {
        case Change.CONTROL_SELECTION_CHANGED:
        case Change.PROPERTY_SET_SELECTED:
            Object obj = getControlObject(change.getHint());
            // Skips the switch when the view already shows this object, which avoids a redundant
            // reload on repeated selection events.
            if (!editorView.isShowingPropertiesFor(obj)) {
                editorView.changeProperties(obj, false,
                        change);
            }
            break;

        case Change.CONTROL_PROPERTIES_CHANGED:
        case Change.CONTROL_DISP_PROP_CHANGED:
            // Property edits keep the same selection, so only the shown contents are refreshed and
            // the shown object is not switched.
            editorView.reloadProperties();
            break;
        default:
            break;
        }
    }

    /**
     * Resolves a hint, expected to be a ControlPropertySet, to the Control held by the template's
     * matching set. Returns null when the hint is null, holds no control, or matches no set.
     * Example: a hint with control type id X and set id S is looked up as
     * findControlPropertySet(X, S), and that set's control is returned.
     */
    private Object getControlObject(Object hint) {
        Object controlObject = null;
        Control ctrl = (hint != null) ? ((ControlPropertySet) hint)
                .getControlPropertySet() : null;
        if (ctrl != null) {
            String propertySetId = ((ControlPropertySet) hint)
                    .getPropertySetId();
            String controlType = ctrl.getCtrlTypeId();
            ControlPropertySet newPropertySet = editorView.getEditor()
                    .getPresentationTemplate()
                    .findControlPropertySet(controlType, propertySetId);
            controlObject = (newPropertySet != null) ? newPropertySet
                    .getControlPropertySet() : null;
        }
        return controlObject;
    }
}
