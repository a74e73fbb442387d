/*
 * Turns the holders of linked page components into embedded ones as one undoable edit, and puts
 * back the link and the property values on undo. The constructor gathers the distinct holders of
 * the linked components and, while those holders are still linked, builds a list of control edits
 * from their controls. Perform converts every holder, folds each control's stored overrides into
 * its component-sourced properties, and then applies those edits. Undo relinks each holder with
 * the component lists recorded on the first perform and restores the saved values, and redo
 * converts again, reusing those lists. Each of the three paths ends by sending one
 * CONVERT_FIELD_TO_EMBEDDED change to the component editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Convert a linked component to embedded.
 */
public class ConvertLinkToEmbeddedControlEdit extends AbstractUndoableEdit implements Edit {
    /**
     * Distinct holders of the linked components passed in, kept in first-seen order; every helper
     * below iterates this list.
     */
    private ArrayList<ComponentHolder> holders;

    /**
     * Keyed by control uid: for each control, the values its component-sourced properties had
     * before copyOverrides replaced them, plus the old overrides attribute under
     * Control.Properties.overrides; undo writes these back.
     */
    private HashMap<String, HashMap<Enum, AttributeValue>> controlOverrides;
    private ConvertLinkToEmbeddedEdit perform;
    private ConvertLinkToEmbeddedEditUndo undo;
    private ConvertLinkToEmbeddedEdit redo;
    /**
     * Built in the constructor and applied only after conversion; perform, undo and redo all walk
     * them in the same list order.
     */
    private ArrayList<ControlEdit> controlPropertyEdits;
    /**
     * Component list of each holder, keyed by holder id, recorded only on the first perform; redo
     * and undo reuse it, so undo relinks with the same component objects.
     */
    private HashMap<Integer,ArrayList> holderComponents;
    private Object srcView;
    private ComponentModel componentModel;

    public ConvertLinkToEmbeddedControlEdit(ComponentModel componentModel, UFSComponent[] comps, Object srcView) {
        this.srcView = srcView;
        this.componentModel = componentModel;
        holders = new ArrayList<ComponentHolder>();
        controlPropertyEdits = new ArrayList<ControlEdit>();
        holderComponents = new HashMap<Integer,ArrayList>();
        // Must run before addOriginalComponentValueEdits, which walks the holders list that is
        // filled here.
        extractUniqueComponentHolders(comps);
        controlOverrides = new HashMap<String, HashMap<Enum, AttributeValue>>();
        // false makes the first perform record each holder's components; redo passes true so that
        // the first recording is kept.
        perform = new ConvertLinkToEmbeddedEdit(false);
        undo = new ConvertLinkToEmbeddedEditUndo();
        redo = new ConvertLinkToEmbeddedEdit(true);
        // Runs while the holders are still linked, so the component values and originals read here
        // are the linked ones.
        addOriginalComponentValueEdits(componentModel.getComponentEditor(), srcView);
    }

    public Object perform() {
        // Conversion and override copying come first, so the control edits below apply on top of
        // the embedded state.
        perform.perform();
        // now that we've copied the overridden attribute values from the perform above,
        // set the new values
        for(ControlEdit edit : controlPropertyEdits) {
            edit.perform();
        }
        // The payload is null: the change carries only its kind and the source view.
        Change change = new Change(srcView, Change.CONVERT_FIELD_TO_EMBEDDED, null);
        componentModel.getComponentEditor().notifyChanged(change);
        return null;
    }

    public void undo() throws CannotUndoException {
        // AbstractUndoableEdit.undo throws CannotUndoException unless the edit is in its done
        // state, so in that case nothing below runs.
        super.undo();
        // Relinking and restoring attribute values happen before the control edits are undone.
        undo.perform();
        for(ControlEdit edit : controlPropertyEdits) {
            edit.undo();
        }
        Change change = new Change(srcView, Change.CONVERT_FIELD_TO_EMBEDDED, null);
        componentModel.getComponentEditor().notifyChanged(change);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        // Converts again without re-recording the component lists, then re-applies the control
        // edits.
        redo.perform();
        for(ControlEdit edit : controlPropertyEdits) {
            edit.redo();
        }
        Change change = new Change(srcView, Change.CONVERT_FIELD_TO_EMBEDDED, null);
        componentModel.getComponentEditor().notifyChanged(change);
    }

    /**
     * Creates edits that set the original component value on every property that uses it,
     * plus an edit of the component originals of each control, so that undo can reverse them.
     */
    private void addOriginalComponentValueEdits(AbstractEditor editor, Object srcView) {
        // Only components of type ComponentPageControl contribute; each one is walked deeply, so
        // nested controls get edits of their own.
        for(ComponentHolder holder : holders) {
            Iterator iter = holder.getComponents().iterator();
            while(iter.hasNext()) {
                UFSComponent comp = (UFSComponent)iter.next();
                if( comp instanceof ComponentPageControl) {
                    ComponentPageControl compControl = (ComponentPageControl)comp;
                    Iterator<Control> controlIter = compControl.getDeepIterator();
                    while(controlIter.hasNext()) {
                        Control control = controlIter.next();
                        addOriginalComponentValueEdits(control, editor, srcView);
                    }
                }
            }
        }

    }


    private void addOriginalComponentValueEdits(Control control, AbstractEditor editor, final Object srcView ) {
        // The visitor returns true for every value, so the walk covers all properties of the
        // control.
        Introspection.visit(control, new EBValueVisitor() {
            public boolean visit(EBValue value) {
                // only properties that have a component value and use the original component value
                if( EBValueUtil.hasComponentValue(value) && EBValueUtil.isUseOriginalComponentValue(value)) {
                    EBValue comp_orig_value = value.getOriginalComponentValue();
                    // Each edit targets the property by its metadata path and carries
                    // EBValueDataImpl.copy of the original component value.
                    String path = value.getMetadata().getPath();
                    ControlPropertyEdit edit = new ControlPropertyEdit(srcView, editor, control, path, EBValueDataImpl.copy(comp_orig_value));
                    // Notification is switched off so that the editor hears only the single change
                    // that the outer edit sends.
                    edit.enabledNotify(false);
                    controlPropertyEdits.add(edit);
                }
                return true;  // continue
            }
        });

        // One extra edit per control, added after that control's property edits; it reads and
        // writes the control's component originals and is constructed with null as its value
        // argument.
        ControlEdit edit = new ControlEdit(srcView, editor, control, null) {
            protected Object getValue() {
                return getControl().getComponentOriginals();
            }

            protected void setValue(Object value) {
                getControl().setComponentOriginals((Control)value);
            }
        };
        controlPropertyEdits.add(edit);
    }

    /**
     * Collects the distinct component holders of the linked components.
     *
     * @param comps
     */
    private void extractUniqueComponentHolders(UFSComponent[] comps) {
        // Only linked components count; other entries are skipped, and an empty array leaves no
        // holders, so perform then only sends its change.
        for (int i = 0; i < comps.length; i++) {
            UFSComponent comp = comps[i];
            if (comp.isLinkedComponent()) {
                ComponentHolder holder = comp.getContainingComponentHolder();
                // contains compares with equals, so several components in the same holder yield a
                // single entry.
                if (!holders.contains(holder)) {
                    holders.add(holder);
                }
            }
        }
    }

    /**
     * Converts every holder and then copies overrides; the redo flag only decides whether the
     * component lists are recorded.
     */
    private class ConvertLinkToEmbeddedEdit {
        private boolean redo;

        public ConvertLinkToEmbeddedEdit(boolean redo) {
            this.redo = redo;
        }

        public void perform() {
            for (ComponentHolder holder : holders) {
                if (!redo) {
                    // Recording before convertToEmbedded keeps the list the holder had while it
                    // was linked; on redo the first recording stays in place.
                    holderComponents.put(holder.getId(), holder.getComponents());
                }
                holder.convertToEmbedded();
            }
            // Walks the components of every recorded holder, so it runs once after all of them.
            copyOverrides();
        }
    }

    private class ConvertLinkToEmbeddedEditUndo {
        public void perform() {
            for (ComponentHolder holder : holders) {
                // Relinks with the recorded list; resetAttributeValues restores values for all
                // recorded holders, so with several holders it runs once per holder over the same
                // saved data.
                holder.relinkComponent(holderComponents.get(holder.getId()));
                resetAttributeValues();
            }
        }
    }

    /**
     * copy all attribute values that were overridden by the component saved on
     * disk
     */
    private void copyOverrides() {
        Iterator<ArrayList> holderIter = holderComponents.values().iterator();
        while (holderIter.hasNext()) {
            ArrayList<UFSComponent> components = holderIter.next();
            for (UFSComponent comp : components) {
                if (comp instanceof ComponentPageControl) {
                    ComponentPageControl compControl = (ComponentPageControl) comp;
                    Iterator<Control> controlIter = compControl.getDeepIterator();
                    while (controlIter.hasNext()) {
                        Control control = controlIter.next();
                        String uid = control.getUid();
                        HashMap<Enum, AttributeValue> convertedValues = new HashMap<Enum, AttributeValue>();
                        Collection<Enum> properties = control.getAllProperties();
                        // The overrides property holds a map from property to override value; it
                        // is read once per control, before the property loop.
                        AttributeValue overrideAttr = control.getPropertyAsAttributeValue(Control.Properties.overrides);
                        HashMap<Enum, AttributeValue> overrides = (HashMap<Enum, AttributeValue>) overrideAttr.getValue();
                        for (Enum property : properties) {
                            AttributeValue value = control.getPropertyAsAttributeValue(property);
                            // Example: a property with source type 'C' whose override entry has
                            // source type T and value 5 ends up with type T and value 5, while its
                            // clone keeps 'C' and the old value for undo. Properties with another
                            // source type or with no override entry are left alone.
                            if ((value != null) && (value.getSourceType() == 'C')) {
                                AttributeValue overrideValue = overrides.get(property);
                                if (overrideValue != null) {
                                    AttributeValue clone = (AttributeValue) value.clone();
                                    value.setSourceType(overrideValue.getSourceType());
                                    value.setValue(overrideValue.getValue());
                                    convertedValues.put(property, clone);
                                }
                            }
                        }
                        // The overrides attribute is cloned before it is cleared, so undo can
                        // restore the whole map under the overrides key.
                        AttributeValue clone = (AttributeValue) overrideAttr.clone();
                        // clear the overrides
                        overrideAttr.setValue(null);
                        convertedValues.put(Control.Properties.overrides, clone);
                        // A later redo runs this again and replaces the entry for each uid.
                        controlOverrides.put(uid, convertedValues);
                    }
                }
            }
        }
    }

    /**
     * Writes each saved source type and value back onto the live attribute of the control with the
     * matching uid; controls without a saved entry are skipped.
     */
    private void resetAttributeValues() {
        Iterator<ArrayList> holderIter = holderComponents.values().iterator();
        while (holderIter.hasNext()) {
            ArrayList<UFSComponent> components = holderIter.next();
            for (UFSComponent comp : components) {
                if (comp instanceof ComponentPageControl) {
                    ComponentPageControl compControl = (ComponentPageControl) comp;
                    Iterator<Control> controlIter = compControl.getDeepIterator();
                    while (controlIter.hasNext()) {
                        //values to set (convert to normal)
                        Control control = controlIter.next();
                        String uid = control.getUid();
                        HashMap<Enum, AttributeValue> values = controlOverrides.get(uid);
                        if (values != null) {
                            Iterator<Enum> iter = values.keySet().iterator();
                            while (iter.hasNext()) {
                                Enum key = iter.next();
                                AttributeValue convertedValue = values.get(key);
                                AttributeValue controlValue = control.getPropertyAsAttributeValue(key);
                                // This also restores the overrides attribute, because its clone
                                // was saved under Control.Properties.overrides.
                                controlValue.setSourceType(convertedValue.getSourceType());
                                controlValue.setValue(convertedValue.getValue());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "Component converted from linked to embedded";
    }

}
