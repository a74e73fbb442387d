package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyValueException;

/**
 * EditPropertyTableRow is a PropertyTableRow for use in the properties table managed by EditPropertiesView.
 */
public class EditPropertyTableRow2 extends PropertyTableRow
{
    //Fields:
    private EditPropertiesLoader loader;
    /**
     * Instantiated afresh by makeEdit for every read, write and validation. If the instance is not
     * a SetPropertyEdit, the row reads as null and ignores writes.
     */
    private Class<? extends SetPropertyEdit> editClass;
    private boolean reloadOnChange;
    private boolean refreshValuesOnChange;
    private boolean resetStateOnChange;

    // Methods:

    /**
    * Construct a EditPropertyTableRow2 with the given attributes (with editable property value) and initialise the row.
    *
    * @param loader The parent class that controls loading in the editable property.
    * @param name The name of the property field, used as the key in the row map.
    * @param editorType The type of editor for the row.
    * @param valueType The type of value for the property.
    * @param dropDownOptions The list of values if the row uses dropDown.
    * @param editClass The class used to perform the edit and undo, it must implement the SetPropertyEdit interface.
    * @param reloadOnChange True if the properties are reloaded when this property is changed.
    * @param refreshValuesOnChange True if all rows have changed and should be refreshed when this property changes.
    * @param resetStateOnChange True if the state (enable and readonly) should be reset when this property changes.
    */
    public EditPropertyTableRow2(EditPropertiesLoader loader, String name,
                                PropertyTableRow.EditorType editorType, PropertyTableRow.ValueType valueType, IdValuePair[] dropDownOptions,
                                Class editClass, boolean reloadOnChange, boolean refreshValuesOnChange, boolean resetStateOnChange)
    {
        // The initial value passed up is null. getValue always derives the current value from a
        // new edit instead.
        super(loader.propertiesView, name, null, editorType, valueType, dropDownOptions);
        // The raw Class is accepted here without a check. A class that does not produce a
        // SetPropertyEdit only shows up later, as a null edit.
        initialise(loader, editClass, reloadOnChange, refreshValuesOnChange, resetStateOnChange);
    }

    private void initialise(EditPropertiesLoader loader, Class<? extends SetPropertyEdit> editClass,
                            boolean reloadOnChange, boolean refreshValuesOnChange, boolean resetStateOnChange)
    {
        this.loader = loader;
        this.editClass = editClass;
        this.reloadOnChange = reloadOnChange;
        this.refreshValuesOnChange = refreshValuesOnChange;
        this.resetStateOnChange = resetStateOnChange;
    }

    public EditPropertiesLoader getLoader()
    {
        return loader;
    }

    public Class<? extends SetPropertyEdit> getEditClass()
    {
        return editClass;
    }

    // PropertyTableRow overrides:

    /**
    * Get the value of the property.
    * @return The current property value.
    */
    public Object getValue()
    {
        // A null new value makes an edit that is used only to read the current value.
        SetPropertyEdit edit = makeEdit(null);
        return edit == null ? null : edit.getValue();
    }

    /**
    * Set the property to a new value.
    * Create an edit (using the Class provided) and perform the edit on the diagram.
    * @param value The new property value.
    */
    public void setValue(Object value)
    {
        SetPropertyEdit edit = makeEdit(value);
        // An unchanged value is skipped, so nothing is performed and no refresh happens.
        if(edit != null && edit.hasChanged())
        {
            // Requires the row's view to be an EditPropertiesView, otherwise a ClassCastException
            // is thrown.
            EditPropertiesView editView = (EditPropertiesView)propertiesView;
            editView.getEditor().performEdit(edit);
            valueChanged();
        }
    }

    /**
     * reloadOnChange takes precedence: when it is set, refreshValuesOnChange is not acted on.
     * resetStateOnChange is applied independently of both.
     */
    protected void valueChanged()
   {
        EditPropertiesView editView = (EditPropertiesView)propertiesView;
        // reload properties (some have 'complex' dependencies - like ctrl and class!)
        if(reloadOnChange)
            editView.reloadProperties();
        // otherwise, if required, refresh all the displayed value for the properties
        else if(refreshValuesOnChange)
            editView.rowValuesChanged();
        // if requested, reset the state of controls (readonly and enable)
        if(resetStateOnChange)
            editView.setControlState();
    }

    public void validate(Object value) throws PropertyValueException
    {
        try
        {
            // Without a usable edit class, the value passes validation unchecked.
            SetPropertyEdit edit = makeEdit(value);
            if(edit != null)
                edit.validate();
        }
        catch (EditPropertyException e)
        {
            // Wrapped so the table only ever sees a PropertyValueException.
            throw new PropertyValueException(e);
        }
    }

    // Other methods:

    public SetPropertyEdit makeEdit(Object newValue)
    {
        // A new instance is made on every call, and loader.initialiseEdit then fills it with
        // newValue.
        Object edit = ReflectionUtil.intantiateClassIgnoreException(editClass);
        // Also true when the instantiation yields null, because instanceof is false for null.
        if(!(edit instanceof SetPropertyEdit))
            return null;
        loader.initialiseEdit((SetPropertyEdit)edit, newValue);
        return (SetPropertyEdit)edit;
    }

}
