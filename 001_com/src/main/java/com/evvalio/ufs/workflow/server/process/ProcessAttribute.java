/*
 * Defines a workflow process attribute as a form field that is never displayed and is never a
 * control field. Its parameter flag is redirected to the workflow in-parameter setting, and new
 * mappings are created as ProcessAttributeMapping objects. Its root component is treated as a
 * JobContext, from which it takes the process version.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
* This class is used to define the attributes of WorkFlow Processes.
*/

public class ProcessAttribute extends FormField {

    private boolean _runtimeOnly;

    public ProcessAttribute(int fieldId, StandaloneUFSComponent form) {
        this(fieldId, form, false);
    }

    /**
     * The field registers itself with the passed form, so the form must not be null. Mapping
     * collections start empty and the formatting defaults are set before that registration.
     */
    ProcessAttribute(int fieldId, StandaloneUFSComponent form, boolean runtimeOnly) {
        super();
        this.fieldId = fieldId;
        this.rootComponent = form;
        _runtimeOnly = runtimeOnly;
        parameter = false;
        returnable = false;
        inputFormat = "CHAR";
        decimalDigits = 2;
        showDigitSeparator = false;
        round = 4;
        fieldType = "F";
        mappings = new Hashtable<>();
        listMappings = new Vector<>();
        form.addField(this);

    }

    public ProcessAttribute(
            StandaloneUFSComponent formIn, int fieldIdIn,
            ResultSet rs, Connection connection)
            throws PersistenceException {
        super(formIn, fieldIdIn, rs, connection);
        // The field type is forced to "F" after the superclass has loaded from the result set,
        // whatever that load set.
        fieldType = "F";
    }

    public boolean isDisplayField() {
        return false;
    }

    public boolean isControlField() {
        return false;
    }

    protected FieldMapping
    createNewFieldMapping(String sourceId, String sourceFieldId, String id) {
        return new ProcessAttributeMapping(this, sourceId, sourceFieldId, id);
    }

    public String getDisplayType() {
        return "NONE";
    }

    public boolean isParameterField() {
        // Reading and setting the parameter flag both go to the workflow in-parameter setting, not
        // the plain parameter field.
        return isWorkflowInParameter();
    }

    public void setParameter(boolean b) {
        setWorkflowInParameter(b);
    }

    public JobContext getJobContext() {
        // A ClassCastException is thrown when the root component is not a JobContext.
        // getProcessVersion relies on the same cast.
        return ((JobContext) rootComponent);
    }

    public int getProcessVersion() {
        return ((JobContext) rootComponent).getProcessVersion();
    }

    public String getObjectTypeDescription() {
        return "Attribute";
    }

    public boolean isRuntimeOnly() {
        return _runtimeOnly;
    }

    public void setRuntimeOnly(boolean runtimeOnly) {
        _runtimeOnly = runtimeOnly;
    }

}
