package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.workflow.server.process.JobContext;

/**
 * Assistant used to manage fields, either table or not.
 */
public class FieldAssistant extends AbstractComponentAssistant {

    boolean isTable;
    boolean isTableColumn;
    boolean allowComponentPrefixSeparator;
    boolean isWorkflow;

    /**
     * Constructor
     *
     * @param manager, id manager.
     * @param component,       component holding field being manipulated.
     * @param isTable,         action associated with table.
     * @param isTableColumn,   action associated with table field.
     * @param allowComponentPrefixSeparator, allow component parameter name with __ separator
     */
    public FieldAssistant(IdManager manager,
                          StandaloneUFSComponent component,
                          boolean isTable,
                          boolean isTableColumn,
                          boolean allowComponentPrefixSeparator) {
        super(manager, "FIELD", component);
        this.isTable = isTable;
        this.isTableColumn = isTableColumn;
        // Workflow only changes the wording of error messages.
        this.isWorkflow = (component instanceof JobContext);
        this.allowComponentPrefixSeparator = allowComponentPrefixSeparator;
    }

    @Override
    void validateName(String newName) throws FormException {
        String message;
        // When isTable is set, the table wording is used even in a workflow.
        if (isTable) {
            message = "Table name";
        } else {
            if (isWorkflow) {
                message = "Attribute name";
            } else {
                message = "Field name";
            }
        }
        // Field names are limited to 100 characters and may never be all digits; '-' is allowed
        // only for table columns.
        validateName(newName, 100, isTableColumn, false,
                     allowComponentPrefixSeparator, false, message);
    }

    /**
     * Trim the name, convert it to upper case and replace spaces with underscores.
     *
     * @param name, to remove spaces from.
     */
    @Override
    public String cleanName(String name) {
        if (name == null) {
            return null;
        }
        // Trim, then upper case, then replace inner spaces: " first name " becomes "FIRST_NAME".
        // Other invalid characters are left for validateName to reject.
        return name.trim().toUpperCase().replace(' ', '_');
    }
}
