package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.idManager.IdManager;

import java.util.HashSet;
import java.util.Vector;

/**
 * Assistant used to manage table prefixes.
 */
public class TablePrefixAssistant extends AbstractAssistant {

    // Holds component from which prefixes are managed.
    private StandaloneUFSComponent component;

    public TablePrefixAssistant(IdManager manager, StandaloneUFSComponent component) {
        // An empty prefix means generated names are built only from the caller's prefix, if any.
        super(manager, "");
        this.component = component;
    }

    @Override
    HashSet<String> getExistingNames() {

        HashSet<String> existingNames = new HashSet<String>();

        // Scan all tables and get prefixes in use.
        Vector _existingTableFields = component.getExistingTableFieldNames();
        // Every listed name must resolve to a TableField, or the cast fails.
        for (int tNum = 0; tNum < _existingTableFields.size(); tNum++) {
            String tName = (String) _existingTableFields.elementAt(tNum);
            TableField tableField = (TableField) component.getFieldByName(tName);
            // Only table prefixes are collected, so a prefix is checked against other prefixes but
            // not against field names.
            existingNames.add(tableField.getTableColumnPrefix());
        }

        return existingNames;
    }

    /**
     * Validation here only checks uniqueness among table prefixes; any string passes the format
     * step.
     */
    @Override
    void validateName(String newName) throws FormException {
        // No validation is performed on table prefixes.
    }
}
