/*
 * Builds one compound edit that detaches a single control from its property set while keeping its
 * current effective values as local values. For a linked component, the override map is rebuilt on
 * the control itself, while value edits and the unlinking target the component's originals. For
 * any other control, each defaultable property that is not already local is set to its override
 * value. Every visited value is then rewritten from its runtime value, and finally the
 * property-set link is set to a local null. The compound edit's done() clears the control's cached
 * set and notifies the editor.
 */
package com.evvalio.ufs.designer.client.propertysets;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.LayoutPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyOfControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ConvertToLocalEditCompiler {

	private static final Logger log = Logger.getLogger(ConvertToLocalEditCompiler.class);
	private ArrayList<Edit> editList = new ArrayList<Edit>();
    private ComponentEditor editor;
    private Control control;
    private Object srcView;

    public ConvertToLocalEditCompiler(ComponentEditor editor, Control control, Object srcView) {
		this.editor = editor;
        this.control = control;
        this.srcView = srcView;
    }

    public EbaseCompoundEdit compileCopyEdits() {
        Control toModify = control;
        // For a linked component, toModify becomes the originals, but the override edit below
        // still targets the shown control.
        if(control.isLinkedComponent()){
            toModify = control.getComponentOriginals();
            assembleEnumComponentOverrideEdits();
        }
        else {
            assembleEnumPropertyEdits();
        }
		addControlEdits(toModify);

        // unlink the control from its property set
		String propSetPath = toModify.getControlProperties().getPropertySet().getMetadata().getPath();
        // Appended after all value edits, so unlinking is the last step in the compound edit.
        ControlPropertyEdit propSetEdit = new ControlPropertyEdit(srcView, editor, toModify, propSetPath, EBValueDataImpl.makeLocalValue(null));
        propSetEdit.enabledNotify(false);
        editList.add(propSetEdit);

        // compound edit
		EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit() {
			@Override
			protected void done() {
                // Uses the constructor's control, not toModify, for clearing the cache and for the
                // page lookup.
                control.clearCachedPropertySet();
                // notify the editor that the control has changed so the page gets refreshed
                ComponentModel model = editor.getComponentModel();
                DesignerControl designerControl = model.findDesignerControl(control.getUid());
                if (designerControl != null) {
					Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED, designerControl);
	                model.getComponentEditor().notifyChanged(change);
				}
            }
		};
		if (!editList.isEmpty()) {
			for (Edit edit : editList) {
				compoundEdit.addEdit(edit);
			}
		}

        return compoundEdit;
    }

	private void assembleEnumPropertyEdits() {

		for (Enum<?> property : control.getAllDefaultableProperties()) {
				DesignerAttributeValue dav = ControlUtil.createDesignerAttributeValue(control, property);
				// Only non-local values are touched; each one becomes a plain property set to the
				// value dav reports as its override.
				if (!dav.isLocalValue()) {
					Object value = dav.getOverrideValue();

                    SetPropertyOfControlEdit edit = new SetPropertyOfControlEdit(srcView, editor, control, property, value);
					edit.enabledNotify(false);
					editList.add(edit);
				}
			}
	}

    private void assembleEnumComponentOverrideEdits() {
        // The new map holds only overrides that are AttributeValue instances; any other entry is
        // left out when the whole map is replaced.
        HashMap<Enum, Object> newOverrides = new HashMap<Enum, Object>();
        for (Enum<?> property : control.getAllDefaultableProperties()) {
            Object o = control.getOverrideValue(property);
            if (o instanceof AttributeValue) {
                AttributeValue attValue = (AttributeValue) o;
                AttributeValue cloned = (AttributeValue) attValue.clone();
                if (attValue.isTemplateValue()) {
                    // A template value is replaced on the clone by the control's default for that
                    // property.
                    cloned.setLocalValue(ControlUtil.getDefaultProperty(control, property));
                }
                newOverrides.put(property, cloned);
            }
        }

        // One edit replaces the whole overrides property with the rebuilt map.
        SetPropertyOfControlEdit edit = new SetPropertyOfControlEdit(srcView, editor, control, Control.Properties.overrides, newOverrides);
        edit.enabledNotify(false);
        editList.add(edit);
    }

    /**
     * The parameter hides the field, so values are read from and written to whichever control is
     * passed in.
     */
    private void addControlEdits(final Control control) {
        Introspection.visit(control, new EBValueVisitor() {
            public boolean visit(EBValue value) {
                String propertyPath = value.getMetadata().getPath();
                Object newValue = value.getRuntimeValueForAllUsers();
                log.debug("Assembling edit for: " + propertyPath + " : " + (newValue != null ? newValue.toString() : "null"));
                // Each value's runtime value for all users is stored with the 'L' flag at the same
                // path.
                EBValueData valueData = new EBValueDataImpl('L', newValue);

                ControlPropertyEdit edit;
                // The container's layout type, matched by identity, gets a LayoutPropertyEdit;
                // every other value gets a plain property edit.
                if (control instanceof ContainerControl && value == ((ContainerControl) control).getControlProperties().getLayoutType()) {
                    edit = new LayoutPropertyEdit(srcView, editor, control, propertyPath, valueData);
                } else {
                    edit = new ControlPropertyEdit(srcView, editor, control, propertyPath, valueData);
                }

                edit.enabledNotify(false);
                editList.add(edit);
                return true;
            }
        });
    }
}
