package com.evvalio.ufs.designer.client.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.SetAttributeOverrideEdit;
import com.evvalio.ufs.designer.client.DesignerState;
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
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.ertc.EBDoubleValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Utility to help assemble a compound edit to reset all of a Controls settings back to defaults based on user preferences
 */
public class ResetControlStyleEditCompiler {
    
    /**
     * The first three options are picked by findResetOption; RESET_SYSTEM is reached only through
     * compileResetSystemEdits.
     */
    public enum Reset { RESET_LOCAL, RESET_LINK, RESET_COMPONENT, RESET_SYSTEM };
    
    private static final Logger log = Logger.getLogger(ResetControlStyleEditCompiler.class);
    /**
     * Edits accumulate for the life of the instance and this list is never cleared. A second
     * compile on the same instance therefore also contains the first call's edits.
     */
    private ArrayList<Edit> editList = new ArrayList<Edit>();
    private ComponentEditor editor;
    private Control control;
    private Object srcView;
    

    public ResetControlStyleEditCompiler(ComponentEditor editor, Control control, Object srcView) {
        this.editor = editor;
        this.control = control;
        this.srcView = srcView;
    }

    /**
     * The reset option is decided from the control's state and the preferences at the time of this
     * call.
     */
    public EbaseCompoundEdit compileResetEdits() {
        Reset resetOption = findResetOption(control);
        assembleAllPropertyEdits(resetOption);
        return createCompountEdit();
    }
    
    public EbaseCompoundEdit compileResetSystemEdits() {
        assembleAllPropertyEdits(Reset.RESET_SYSTEM);
        return createCompountEdit();
    }


    /**
     * Each individual edit has its notification switched off, so done() sends the single refresh
     * for the whole group.
     */
    private EbaseCompoundEdit createCompountEdit() {
        // merge property set changed notifications
        EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit() {
            @Override
            protected void done() {
                // The cached property set is dropped before notifying, so the property panel reads
                // the reset values rather than stale ones.
                control.clearCachedPropertySet();
                
                // tell designer to inform the property panel of change so that it will refresh the controls values
                ComponentModel model = editor.getComponentModel();
                DesignerControl designerControl = model.findDesignerControl(control.getUid());
                // If the control has no designer counterpart in the model, no change notification
                // is sent.
                if (designerControl != null) {
                    Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED, designerControl);
                    model.getComponentEditor().notifyChanged(change);
                }
            }
        };
        // With no edits, an empty compound edit is still returned, never null.
        if (!editList.isEmpty()) {
            for (Edit edit : editList) {
                compoundEdit.addEdit(edit);
            }
        }
        return compoundEdit;
    }
    

    /**
     * Have to use a different approach to reset the properties depending on the settings
     * the user has chosen in control styling preferences. 
     * @return
     */
    private Reset findResetOption(Control control) {
        
        // A linked component wins over the property-set preference.
        if (control.isLinkedComponent())
            return Reset.RESET_COMPONENT;
        
        // Both conditions must hold. addEditToChangePropertySet(Control) tests the same pair, so
        // keep the two tests in step.
        if (DesignerState.inst().getDesignerPreferences().linkControlsPropertySet() &&
                control.getConfig().supportsPropertySet())
            return Reset.RESET_LINK;

        return Reset.RESET_LOCAL;
    }
    

    /**
     * Assemble the edits for the chosen reset option:
     * 1. Reset local copies the values of a newly created control of the same type.
     * 2. Reset link points the control's values back to the property set.
     * 3. Reset component points the control's values back to the component.
     * 4. Reset system copies the values of the system default property set.
     * @param reset
     */
    private void assembleAllPropertyEdits(Reset reset) {
        switch (reset) {
        
        case RESET_LOCAL: {
            // Values are taken from a freshly created control of the same class on the same page,
            // so they are that type's defaults.
            Control baseControl = createBaseControl(control);
            addEditsToCopyPropertySetValues(baseControl, control);
            assembleEnumPropertyEdits(baseControl);
            // In this branch the preference test failed in findResetOption, so this resolves to
            // the 'L' marker. In RESET_LINK it resolves to 'T', unless the preference changed in
            // between.
            addEditToChangePropertySet(control);
            break;
        }
        case RESET_LINK: {
            addEditsToLinkPropertySetValues(control);
            convertEnumPropertiesToTemplateOrForm(control);
            addEditToChangePropertySet(control);
            break;
        }
        // Unlike the other branches, the property-set marker is left unchanged here.
        case RESET_COMPONENT:
            addEditsToLinkComponentValues(control);
            assembleEnumComponentPropertyEdits(control);
            break;
            
        case RESET_SYSTEM : {
            // The property set is marked local ('L') even when linking is enabled in preferences.
            Control systemControl = control.getDefaultPropertySet().getControlPropertySet();
            addEditsToCopyPropertySetValues(systemControl, control);
            assembleEnumPropertyEdits(systemControl);
            addEditToChangePropertySetLocal(control);
            break;
        }
        default:
            break;
        }
    }
    

    /**
     * For Enum Properties we need to update their defaults or create override
     * 
     * @param defaults
     */
    private void assembleEnumPropertyEdits(Control defaults) {
        // The properties come from the control being reset, but the values are read from defaults.
        // Both must therefore expose the same property enums, as a control of the same class or
        // the system default set does.
        for (Enum<?> property : control.getAllDefaultableProperties()) {
            
            DesignerAttributeValue dav = ControlUtil.createDesignerAttributeValue(defaults, property);
            
            Object value = dav.getValue();

            SetPropertyOfControlEdit edit = new SetPropertyOfControlEdit(
                    srcView,
                    editor,
                    control,
                    property,
                    value);
            edit.enabledNotify(false);
            editList.add(edit);
        }
    }
    

    /**
     * For Enum Properties we need to update their defaults or create override
     * 
     * @param componentDefaults
     */
    private void assembleEnumComponentPropertyEdits(Control componentDefaults) {
        // link every property that supports component override back to the component
        for (Enum<?> property : control.getAllComponentOverrideProperties()) {
            DesignerAttributeValue dav = ControlUtil.createDesignerAttributeValue(componentDefaults, property);
            // 'C' points the property at the component, matching the marker used in
            // addEditsToLinkComponentValues.
            SetAttributeOverrideEdit edit = new SetAttributeOverrideEdit(editor, dav, 'C', control, srcView, property, false);
            editList.add(edit);
        }
    }
    
    
    /**
     * Add edit to change the program property for PROPERTY SET inherited properties
     * 
     * @param control
     */
    private void addEditToChangePropertySet(Control control) {
        // link the property set to the template 'T'
        if (DesignerState.inst().getDesignerPreferences().linkControlsPropertySet() &&
                control.getConfig().supportsPropertySet())
            addEditToChangePropertySet(control, 'T');
        else // otherwise set it to be handled locally
            addEditToChangePropertySetLocal(control);
    }
    
    private void addEditToChangePropertySetLocal(Control control) {
        // property panel set locally 'L'
        addEditToChangePropertySet(control, 'L');
    }

    private void addEditToChangePropertySet(Control control, char type) {
        // Targets the property-set property itself. Its value carries only the marker character,
        // with null data.
        String propSetPath = control.getControlProperties().getPropertySet().getMetadata().getPath();
        ControlPropertyEdit edit = new ControlPropertyEdit(
                srcView,
                editor,
                control, propSetPath, new EBValueDataImpl(type, null));
        edit.enabledNotify(false);
        editList.add(edit);
    }

    /**
     * Copy the property set values of one control to another.
     * 
     * @param sourceControl
     * @param destinationControl
     */
    private void addEditsToCopyPropertySetValues(final Control sourceControl, final Control destinationControl) {
       // Values are visited in pairs from the source and the destination; only values whose
       // metadata supports property sets produce an edit.
       Introspection.doubleVisit(sourceControl, destinationControl, true, new EBDoubleValueVisitor() {

        public boolean visit(EBValue sourceControlValue, EBValue destinationControlValue) {
            if (sourceControlValue.getMetadata().isSupportPropertySet()) {
                
                // get the path for the changed property
                String propertyPath = sourceControlValue.getMetadata().getPath();
                
                // runtime value of the property, only used for logging
                Object newValue = sourceControlValue.getRuntimeValue(null);
                // do not create a new EBValueData from the runtime value, use the one from the control
                EBValueData valueData = EBValueDataImpl.copy(sourceControlValue);
                
                ControlPropertyEdit edit = null;
                log.debug("Assembling edit for: " + propertyPath + " : " + (newValue!=null?newValue.toString():"null"));
                // The test is by identity, so only the destination's own layout type value gets a
                // LayoutPropertyEdit; every other value gets a plain ControlPropertyEdit.
                if (destinationControl instanceof ContainerControl &&
                        destinationControlValue == ((ContainerControl)destinationControl).getControlProperties().getLayoutType())
                    edit = new LayoutPropertyEdit(srcView, editor, destinationControl, propertyPath, valueData);
                else
                    edit = new ControlPropertyEdit(srcView, editor, destinationControl, propertyPath, valueData);
                edit.enabledNotify(false);
                editList.add(edit);
            }
            return true;
        }
       });

    }
    
    
    
    /**
     * Every property-set value is pointed at the template ('T') with null data, whatever its
     * current value is.
     */
    private void addEditsToLinkPropertySetValues(final Control control) {

        Introspection.visit(control, true, new EBValueVisitor() {

         public boolean visit(EBValue value) {
             if (value.getMetadata().isSupportPropertySet()) {
                 // get the path for the changed property
                 String propertyPath = value.getMetadata().getPath();
                 // indicate the value is taken from the template
                 EBValueData valueData = new EBValueDataImpl('T', null);
                 ControlPropertyEdit edit = null;
                log.debug("Assembling template edit for: " + propertyPath);
                if (control instanceof ContainerControl &&
                        value == ((ContainerControl)control).getControlProperties().getLayoutType())
                    edit = new LayoutPropertyEdit(srcView, editor, control, propertyPath, valueData);
                else
                    edit = new ControlPropertyEdit(srcView, editor, control, propertyPath, valueData);
                edit.enabledNotify(false);
                editList.add(edit);
             }
             return true;
         }
        });
    } 

    /**
     * Values are selected by component support rather than property-set support, and each is
     * marked 'C'.
     */
    private void addEditsToLinkComponentValues(final Control control) {
        Introspection.visit(control, true, new EBValueVisitor() {
            
            public boolean visit(EBValue value) {
                if (value.getMetadata().isSupportComponent()) {
                  // get the path for the changed property
                  String propertyPath = value.getMetadata().getPath();
                  // indicate the value is taken from the component
                  EBValueData valueData = new EBValueDataImpl('C', null);
                  ControlPropertyEdit edit = null;
                 log.debug("Assembling template edit for: " + propertyPath);
                 if (control instanceof ContainerControl &&
                         value == ((ContainerControl)control).getControlProperties().getLayoutType())
                     edit = new LayoutPropertyEdit(srcView, editor, control, propertyPath, valueData);
                 else
                     edit = new ControlPropertyEdit(srcView, editor, control, propertyPath, valueData);
                 edit.enabledNotify(false);
                 editList.add(edit);
                }
                return true;
            }
           });
    }
    
    /**
     * A property with null settings, or one that is not form overridable, falls back to the
     * template ('T').
     */
    private void convertEnumPropertiesToTemplateOrForm(Control control) {
        // link each defaultable property to the form if it is form overridable, otherwise to the template
        for (Enum<?> property : control.getAllDefaultableProperties()) {
             char sourceType = 'T';
             ControlSettings controlSettings = control.getControlSettings(property);
             if (controlSettings != null && controlSettings.isFormOverridable())
                 sourceType = 'F';
            
            DesignerAttributeValue dav = ControlUtil.createDesignerAttributeValue(control, property);
            SetAttributeOverrideEdit edit = new SetAttributeOverrideEdit(editor, dav, sourceType, control, srcView, property, false);
            editList.add(edit);
        }
    }
    
    private Control createBaseControl(Control originalControl) {
        // The plugin is looked up by the control's runtime class, so the base control has exactly
        // the same type as the original.
        return DesignerState.inst().getControlPlugin(originalControl.getClass()).createControl(originalControl.getPage());
    }
    
}
