package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class defines a mapping from a one attribute to another in a workflow
 * process.
 * <p>
 * It is the workflow equivalent of <code>FieldMapping</code>
 * in the UFS kernel.
 * </p>
 */
public class ProcessAttributeMapping
extends FieldMapping
{
    /**
     * The table name for this mapping.
     */
    public static final String WF_FIELD_MAPPING_TABLE_NAME = "workflow_process_attr_mappings";

    /**
     * The column name of the process version.
     */
    private static final String COLUMN_NAME_PROCESS_VERSION = "process_version";

    /**
     * The valid attributes for this mapping in comma delimited format.
     */
    private static final String WF_FIELD_MAPPING_ATTRIBUTES =
            "form_id, " +
                    "field_id, " +
                    "source_id, " +
                    "source_field_id, " +
                    "mapped_in_component_id, " +
                    COLUMN_NAME_PROCESS_VERSION;

    /**
     * The primary key qualification for this mapping.
     */
    private static final String WF_FIELD_MAPPING_PRIMARY_KEY_QUALIFICATION =
            "form_id = ? " +
                    " and " + COLUMN_NAME_PROCESS_VERSION + " = ? ";

    /**
     * The SQL statement to load all instances of this class.
     */
    public static final String LOAD_ALL_WF_FIELD_MAPPING_SQL =
            "select * from " + WF_FIELD_MAPPING_TABLE_NAME + " where " +
                    WF_FIELD_MAPPING_PRIMARY_KEY_QUALIFICATION;

    /**
     * The SQL statement to delete all instances of this class.
     */
    public static final String DELETE_ALL_WF_FIELD_MAPPING_SQL =
            "delete from " + WF_FIELD_MAPPING_TABLE_NAME + " where " + WF_FIELD_MAPPING_PRIMARY_KEY_QUALIFICATION;

    /**
     * The position of the process version in the primary key qualification.
     */
    protected static final int PROCESS_VERSION_POSITION = 2;

    /**
     * The constructor.
     * Initializes the state
     */
    public ProcessAttributeMapping(
            FormField pa,
            String sourceId,
            String sourceFieldId,
            String id)
    {
        // The mapping maps an attribute of a workflow process. pa is expected to be a
        // ProcessAttribute or a ProcessTableAttribute.
        super(pa, sourceId, sourceFieldId, id);
    }

    /**
     * Constructor used to populate the instance using the result set.
     */
    public ProcessAttributeMapping(FormField fieldIn, ResultSet rs) throws PersistenceException {
        super(fieldIn, rs);
    }

    /**
     * Returns the table name for this mapping.
     */
    public String getTableName() {
        return WF_FIELD_MAPPING_TABLE_NAME;
    }

    /**
     * Returns an object based identifier composed of the field name,
     * the source field id and the process version.
     */
    public Object getIdentifier() {
        // For example, field "AMOUNT", source field "TOTAL" and process version 3 give
        // "AMOUNT-TOTAL-3". The field is cast to ProcessAttribute.
        return field.getFieldName() + "-" + sourceFieldId + "-" +
                ((ProcessAttribute) field).getProcessVersion();
    }

    /**
     * Populates the passed statement with the mapping items
     * and returns the position of the process version item.
     */
    public int populateInsertStmt(PreparedStatement stmt)
            throws SQLException
    {
        // process_version is the last column in WF_FIELD_MAPPING_ATTRIBUTES. It is bound at the
        // position the inherited binding returns.
        int pos = super.populateInsertStmt(stmt);
        // A table attribute supplies its own process version, so it is checked before the plain
        // attribute cast.
        if(field instanceof ProcessTableAttribute)
            stmt.setInt(pos, ((ProcessTableAttribute)field).getProcessVersion());
        else
            stmt.setInt(pos, ((ProcessAttribute)field).getProcessVersion());
        // The process version's own position is returned, not the one after it.
        return pos;
    }

    /**
     * Returns the string which contains all attribute names.
     */
    public String getAttributeColumnNames() {
        // The order of these columns must match the binding order of populateInsertStmt.
        return WF_FIELD_MAPPING_ATTRIBUTES;
    }
}
