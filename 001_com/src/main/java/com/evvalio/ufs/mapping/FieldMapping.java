/*
 * Represents one link from a form field to a field of a source object. It is stored as a row of
 * field_mappings, keyed by form id, which is the id of the field's root component. Rows are read
 * through the ResultSet constructor into populate, which needs the field already set because an
 * empty mapped component id falls back to the field's root component id. It also writes itself to
 * XML through a TransportProcessor, and it can check whether a component already holds an equal
 * mapping.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceConstants;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentLoadable;
import com.evvalio.ufs.utility.PersistentSaveable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Level;

public class FieldMapping
	implements Serializable,
	Cloneable,
	PersistentSaveable,
	PersistentLoadable,
	PersistenceConstants {
	protected int fieldId; // Index to form field being mapped
	protected String sourceId; // ID of source object containing source field
	protected String sourceFieldId; // Set of IDs describing the mapped to field
	/**
	 * Filled from its column on load, and replaced by the root component id when that column is
	 * null or empty.
	 */
	protected String mappedInComponentId;
	/** This is the in-memory ptr to the form field being mapped */
	protected FormField field;

	// SQL and field definition section
	//
	private static final String FIELD_MAPPING_TABLE_NAME = "field_mappings";
	public static final String COLUMN_NAME_FORM_ID = "form_id";
	private static final String COLUMN_NAME_FIELD_ID = "field_id";
	private static final String COLUMN_NAME_SOURCE_ID = "source_id";
	private static final String COLUMN_NAME_SOURCE_FIELD_ID = "source_field_id";
	private static final String COLUMN_NAME_MAPPED_IN_COMPONENT_ID =
		"mapped_in_component_id";

	/**
	 * The column order here must match the binding order in populateInsertStmt: form_id, field_id,
	 * source_id, source_field_id, mapped_in_component_id.
	 */
	protected static final String FIELD_MAPPING_ATTRIBUTES =
		COLUMN_NAME_FORM_ID
			+ ", "
			+ COLUMN_NAME_FIELD_ID
			+ ", "
			+ COLUMN_NAME_SOURCE_ID
			+ ", "
			+ COLUMN_NAME_SOURCE_FIELD_ID
			+ ", "
			+ COLUMN_NAME_MAPPED_IN_COMPONENT_ID;
	/**
	 * Has five placeholders in the same column order as FIELD_MAPPING_ATTRIBUTES.
	 */
	protected static final String FIELD_MAPPING_SETS =
		COLUMN_NAME_FORM_ID
			+ " = ? , "
			+ COLUMN_NAME_FIELD_ID
			+ " = ? , "
			+ COLUMN_NAME_SOURCE_ID
			+ " = ? , "
			+ COLUMN_NAME_SOURCE_FIELD_ID
			+ " = ? , "
			+ COLUMN_NAME_MAPPED_IN_COMPONENT_ID
			+ " = ? ";
	/**
	 * The key is form_id alone, so the load and delete statements built from it act on every
	 * mapping of a form at once, not on a single mapping.
	 */
	private static final String FIELD_MAPPING_PRIMARY_KEY_QUALIFICATION =
		COLUMN_NAME_FORM_ID + " = ? ";

	public static final String LOAD_ALL_FIELD_MAPPING_SQL =
		"select * from "
			+ FIELD_MAPPING_TABLE_NAME
			+ " where "
			+ FIELD_MAPPING_PRIMARY_KEY_QUALIFICATION;

	public static final String DELETE_FIELD_MAPPING_SQL =
		"delete from "
			+ FIELD_MAPPING_TABLE_NAME
			+ " where "
			+ FIELD_MAPPING_PRIMARY_KEY_QUALIFICATION;

	protected static final int ID_POSITION = 1;

	// XML Export element names
	public static final String ELEMENT_FIELDMAPPING = "fieldMapping";
	public static final String ELEMENT_FIELDID = "fieldId";
	public static final String ELEMENT_SOURCEID = "sourceId";
	public static final String ELEMENT_SOURCEFIELDID = "sourceFieldId";
	public static final String ELEMENT_MAPPEDINCOMPONENTID =
		"mappedInComponentId";

	/**
	 * fieldIn must be non-null because fieldId is copied from it here. Later calls to setField do
	 * not refresh fieldId.
	 */
	public FieldMapping(
		FormField fieldIn,
		String sourceIdIn,
		String sourceFieldIdIn,
		String mappedInComponentIdIn) {
		sourceId = sourceIdIn;
		sourceFieldId = sourceFieldIdIn;
		mappedInComponentId = mappedInComponentIdIn;
		field = fieldIn;
		fieldId = field.getFieldId();
	}
	/**
	 * field is assigned before populate because populate may call field.getRootComponent().
	 * fieldId is not read from the row, so it stays 0 unless setFieldId is called. An SQLException
	 * is logged and rethrown as a PersistenceException carrying its message.
	 */
	public FieldMapping(FormField fieldIn, ResultSet rs)
		throws PersistenceException {
		field = fieldIn;
		try {
			populate(rs);
		} catch (SQLException e) {
			ELogger.log(
				Level.ERROR,
				"SQL error loading field mapping attributes from repository", false);
			ELogger.log(Level.ERROR, e.getMessage(), false);

			throw new PersistenceException(
				"Error reading field mapping definitions from repository database, "
					+ e.getMessage());
		}
	}

	/**
	 * Makes a shallow copy through Object.clone, so the copy shares the same FormField. If cloning
	 * fails, it logs the error and returns null.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			String msg = "Error cloning resource field mapping " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
		}
		return null;
	}

	/**
	 * The first call receives both the fieldMapping element name and the fieldId value. The three
	 * child elements follow, and moveUpOneLevel then leaves the fieldMapping element.
	 */
	public void exportItem(TransportProcessor tp) {
		tp.addNewElementAndRename(
			ELEMENT_FIELDMAPPING,
			ELEMENT_FIELDID,
			Integer.toString(fieldId),
			true);
		tp.addNewElement(ELEMENT_SOURCEID, sourceId);
		tp.addNewElement(ELEMENT_SOURCEFIELDID, sourceFieldId);
		tp.addNewElement(ELEMENT_MAPPEDINCOMPONENTID, mappedInComponentId);
		tp.moveUpOneLevel(ELEMENT_FIELDMAPPING);
	}

	/**
	 * Returns the same value as getSourceFieldId.
	 */
	public String getDesignerSourceFieldId() {
		return sourceFieldId;
	}
	public FormField getField() {
		return field;
	}

	public String getSourceFieldId() {
		return sourceFieldId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setField(FormField fieldIn) {
		field = fieldIn;
	}

	public String getMappedInComponentId() {
		return mappedInComponentId;
	}

	public void setMappedInComponentId(String inComponentId) {
		mappedInComponentId = inComponentId;
	}


	/**
	 * Writes one indented, tag-prefixed line per value, with no closing tags.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("      <SourceId>" + getSourceId() + "\n");
		sb.append("      <SourceFieldId>" + getSourceFieldId() + "\n");
		sb.append("      <MappedInComponentId>" + getMappedInComponentId() + "\n");
		return sb.toString();
	}

	public String getTableName() {
		return FIELD_MAPPING_TABLE_NAME;
	}

	public String getLoadSQL() {
		return null;
	}

	public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
	}

	/**
	 * For example, field name "amount" and source field "F1" give "amount-F1". field must be set.
	 */
	public Object getIdentifier() {
		return field.getFieldName() + "-" + sourceFieldId;
	}

	/**
	 * Loads the mapping from the current row; a missing component id
	 * defaults to the id of the field's root component.
	 */
	public void populate(ResultSet rs) throws SQLException {
		sourceId = rs.getString(COLUMN_NAME_SOURCE_ID);
		sourceFieldId = rs.getString(COLUMN_NAME_SOURCE_FIELD_ID);
		mappedInComponentId = rs.getString(COLUMN_NAME_MAPPED_IN_COMPONENT_ID);
		// Null and "" are treated alike. For example, a row with "" takes
		// field.getRootComponent().getId().
		if (mappedInComponentId == null || mappedInComponentId.length() == 0) {
			mappedInComponentId = field.getRootComponent().getId();
		}
	}

	/**
	 * Binds the insert parameters in column order.
	 * @return the next free parameter position
	 */
	public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
		// Binds positions 1 to 5 and returns 6. The form and field ids come from the current
		// field, not from the stored fieldId.
		int pos = 1;
		stmt.setString(pos++, field.getRootComponent().getId());
		stmt.setInt(pos++, field.getFieldId());
		stmt.setString(pos++, sourceId);
		stmt.setString(pos++, sourceFieldId);
		stmt.setString(pos++, mappedInComponentId);
		return pos;
	}

	/**
	 * The proxy is not used; loading is the same as populate(rs).
	 */
	public void populate(ResultSet rs, IUFSServletContextProxy proxy)
		throws SQLException, PersistenceException {
		populate(rs);
	}

	/**
	 * Hands this object and the caller's connection to the shared PersistenceHelper.
	 */
	public void save(Connection con) throws PersistenceException {
		PersistenceHelper helper = PersistenceHelper.Instance();
		helper.save(this, con);
	}

	public String getAttributeColumnNames() {
		return FIELD_MAPPING_ATTRIBUTES;
	}

	public void setSourceFieldId(String string) {
		sourceFieldId = string;
	}
	
	/**
	 * The field parameter hides the member field inside this method. Every field of the component
	 * is scanned, and the method returns true at the first mapping equal on all three ids.
	 */
	public boolean isDuplicateMapping(StandaloneUFSComponent component,FormField field){
		// Find all the fields in the component n see if there are any duplicate
		// the fields should be in the same grouping
		Iterator allFields = component.getFields().values().iterator();
		
		while(allFields.hasNext()){
			FormField f = (FormField)allFields.next();
			// if the field and the fields in the current context are linked and the 
			// holder components are not the same then its OK to have the same mappings
			//
			if(field.isLinkedComponent() && f.isLinkedComponent() && 
			   (field.getContainingComponentHolderId() != f.getContainingComponentHolderId())){
			   	continue;
				}
				
			Iterator mappings = f.getMappings().values().iterator();
			while(mappings.hasNext()){
				FieldMapping fm = (FieldMapping)mappings.next();
				// sourceId and sourceFieldId use equals, while the component id goes through
				// StringUtil.areStringsEqual.
				if(fm.getSourceId().equals(sourceId) 
					&& fm.getSourceFieldId().equals(sourceFieldId)
					&& StringUtil.areStringsEqual(fm.getMappedInComponentId(),mappedInComponentId)){
					return true;	
				}
			}
		}
		return false;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int i) {
		fieldId = i;
	}

}
