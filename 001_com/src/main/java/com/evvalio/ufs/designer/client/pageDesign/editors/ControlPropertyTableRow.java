/*
 * Shows and edits one EBValue of a designer control in a property table, finding it by its
 * metadata path. The constructor looks up that path in the control's current properties, so the
 * row holds the live value rather than the one it was given. makeEdit wraps a user's new value as
 * EBValueData and builds an edit of the configured class that targets the same path. The override
 * menu offers a local copy of the current runtime value and each non-local option with a null
 * value.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.common.reflection.PathReflection;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;

import javax.swing.JPopupMenu;

public class ControlPropertyTableRow extends AbstractEBValueTableRow {
    /**
     * Path taken from the EBValue metadata. It is used once to read the value at construction and
     * again as the target of each edit.
     */
    private String propertyPath;

    public ControlPropertyTableRow(
        ControlPropertiesLoader loader,
        String name,
        PropertyTableRow.EditorType editorType,
        PropertyTableRow.ValueType valueType,
        IdValuePair[] dropDownOptions,
        EBValue ebvalue) {

        // Defaults are no reload, no refresh and no reset on change, with ControlPropertyEdit as
        // the edit class.
        this(loader, name, editorType, valueType, dropDownOptions, ebvalue, false, false, false, ControlPropertyEdit.class);
    }

    public ControlPropertyTableRow(
        ControlPropertiesLoader loader,
        String name,
        PropertyTableRow.EditorType editorType,
        PropertyTableRow.ValueType valueType,
        IdValuePair[] dropDownOptions,
        EBValue ebvalue,
        boolean reloadOnChange,
        boolean refreshValuesOnChange,
        boolean resetStateOnChange,
        Class<? extends ControlPropertyEdit> editClass){

        super(loader, name, editorType, valueType, dropDownOptions, editClass, reloadOnChange, refreshValuesOnChange, resetStateOnChange);
        // The ebvalue argument is used only for its path; the value the row shows is read from the
        // control's own properties below.
        this.propertyPath = ebvalue.getMetadata().getPath();

        try {
            Control control = loader.getControl();
            setEBValue((EBValue) PathReflection.getValue(control.getControlProperties(), propertyPath));
        }
        catch(PathNotFoundException e){
            // An unknown path is wrapped unchecked, so building the row fails outright.
            throw new RuntimeException(e);
        }
    }

    private EBValue _getEBValue(){
        return (EBValue) super.getEBValue();
    }

    public Object getValue(){
        // The table shows the runtime value as it applies to all users.
        return _getEBValue().getRuntimeValueForAllUsers();
    }

    public SetPropertyEdit makeEdit(Object newValue){
        // Created reflectively from the edit class given at construction, then filled in by set
        // below.
        ControlPropertyEdit edit = (ControlPropertyEdit) ReflectionUtil.intantiateClassIgnoreException(getEditClass());
        ControlPropertiesLoader loader = (ControlPropertiesLoader) getLoader();
        EditPropertiesView view = loader.propertiesView();

        // Plain editor values are wrapped as local ('L') data, and an empty string becomes a local
        // null, e.g. "" gives EBValueDataImpl('L', null). Values that are already EBValueData,
        // such as those chosen from the override menu, pass through unchanged.
        if (!(newValue instanceof EBValueData)){
            if (StringUtil.isEmptyString(newValue))
                newValue = null;

            newValue = new EBValueDataImpl('L', newValue);
        }

        edit.set(view, view.getEditor(), loader.getControl(), propertyPath, (EBValueData) newValue);
        return edit;
    }

    public boolean canOverrideValue(){
        // Overriding is offered only when the control is neither linked nor read-only, the value
        // has override options, and the loader's property set is linked.
        return !isLinkedToComponentOrReadonly() && EBValueUtil.hasOverrideOptions(_getEBValue()) && getLoader().isPropertySetLinked();
    }

    public boolean isLinkedToComponentOrReadonly(){
        ControlPropertiesLoader loader = (ControlPropertiesLoader) getLoader();
        return loader.isLinkedOrReadonly(loader.getControl());
    }

    @Override
    protected void addOverrideMenuOptions(JPopupMenu menu, EBValueData currentValue) {
        addLocalOverrideMenuItem(menu, (EBValue) currentValue);
        addNonLocalOverrideMenuItem(menu, (EBValue) currentValue);
    }

    protected void addLocalOverrideMenuItem(JPopupMenu menu, EBValue currentValue){
         //local override
        EBValueDataImpl newValue = new EBValueDataImpl('L', currentValue.getRuntimeValueForAllUsers());
        addOverrideMenuItem(menu, currentValue, newValue, OverrideOptions.findOption('L'));
    }

    protected void addNonLocalOverrideMenuItem(JPopupMenu menu, EBValue currentValue){
        //add each of the non-local override options (i.e. use null as the value, this will blank out the value)
        OverrideOption[] options = EBValueUtil.getOverrideOptions(currentValue, false);
        for(OverrideOption option : options){
            // Each non-local option carries a null value, so choosing it blanks out the value
            // under that override type.
            EBValueData newValue = new EBValueDataImpl(option.getType(), null);
            addOverrideMenuItem(menu, currentValue, newValue, OverrideOptions.findOption(option.getType()));
        }
    }
}
