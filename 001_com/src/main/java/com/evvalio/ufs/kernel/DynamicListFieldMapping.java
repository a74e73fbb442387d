/*
 * DynamicListFieldMapping links one list field, by its String id, to a form field, by its int id,
 * under a primary field id, with a display flag. It can be exported to a TransportProcessor tree
 * and inserted into dynamic_list_field_mappings. checkMapping and completeForRuntimeOrDesigner
 * both run the same two existence checks. The form field is checked first, in the display field's
 * root component, and the list field second, by case-insensitive name in the given DynamicList.
 * Each raises its own exception type.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Level;

 public class DynamicListFieldMapping implements Serializable, java.lang.Cloneable
 {
	// member properties

	private int primaryFieldId;
    private java.lang.String listFieldId;
    private int fieldId;
    private boolean display;

	// static constants
	private static final String INSERT_DYNAMIC_LIST_FIELD_MAPPING_SQL =
		"insert into dynamic_list_field_mappings " +
		"(form_id, primary_field_id, field_id, list_id, list_field_id, display" +
		") values (?, ?, ?, ?, ?, ?)";

    // Constants for serialization
	public final static String ELEMENT_DYNAMICLISTFIELDMAPPING = "dynamicListFieldMapping";
	public final static String ELEMENT_FIELDID = "fieldId";
	public final static String ELEMENT_PRIMARYFIELDID = "primaryFieldId";
	public final static String ELEMENT_DISPALY = "display";

    // constructors


	public DynamicListFieldMapping (int primaryFieldIdIn, DynamicListField listFieldIn, FormFieldI fieldIn, boolean displayIn)
	{
		// Only the ids are kept, not the field objects, so the mapping stays small to serialize
		// and is resolved again through the two check methods.
		this.listFieldId = listFieldIn.getListFieldId();
		this.primaryFieldId = primaryFieldIdIn;
		this.display = displayIn;
		this.fieldId = fieldIn.getFieldId();
	}

	public DynamicListFieldMapping (int primaryFieldIdIn, int fieldIdIn, String listFieldIdIn, boolean displayIn) {
		this.listFieldId = listFieldIdIn;
		this.primaryFieldId = primaryFieldIdIn;
		this.fieldId = fieldIdIn;
		this.display = displayIn;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (java.lang.CloneNotSupportedException e)
		{ return null;}
	}

	public void exportItem(TransportProcessor tp) {

		// The form field id becomes the attribute of the mapping element. The list field id reuses
		// DynamicListField's element name.
		tp.addNewElementAndRename(ELEMENT_DYNAMICLISTFIELDMAPPING, ELEMENT_FIELDID, Integer.toString(getFieldId()), true);
		tp.addNewElement(DynamicListField.ELEMENT_LISTFIELDID, getListFieldId());
		tp.addNewElement(ELEMENT_PRIMARYFIELDID, Integer.toString(primaryFieldId));
		// Display is written as "Y" or "N", the same encoding the repository insert uses.
		tp.addNewElement(ELEMENT_DISPALY, (isDisplay() ? "Y" : "N"));
		tp.moveUpOneLevel(ELEMENT_DYNAMICLISTFIELDMAPPING);
	}

	public boolean isDisplay()
	{
		return display;
	}

	public void completeForRuntimeOrDesigner(FormField displayField, DynamicList dynamicList) throws MissingListFieldException, MissingFormFieldException {

        // Verify that the fields referred to by this mapping object actually exist
        FormField mappedField = displayField.getRootComponent().getField(fieldId);
        if (mappedField == null) {
            throw new MissingFormFieldException("Dynamic list " + dynamicList.getListId() +
                " field " + listFieldId + " is mapped to a non-existent form field");
        }

		// verify that the list field being mapped to actually exists


        DynamicListField mappedListField = dynamicList.getListFieldByName(listFieldId, false);
        if (mappedListField == null) {
            throw new MissingListFieldException("Form " + displayField.getRootComponent().getId() +
                " field " + displayField.getFieldName() + " list " + dynamicList.getListId() + " contains a mapping " +
                "to a non-existent list field " + listFieldId);
        }


    }

         public void saveListFieldMappingToRepository(
              Connection con,
              StandaloneUFSComponent rootComponent,
              String listId) throws PersistenceException
         {

              PreparedStatement stmt = null;
              try
              {
                   stmt = con.prepareStatement(INSERT_DYNAMIC_LIST_FIELD_MAPPING_SQL);
                   // The form id comes from the root component passed in, and the list id is
                   // passed separately, because the mapping itself stores neither.
                   stmt.setString(1, rootComponent.getId());
                   stmt.setInt(2, this.primaryFieldId);
                   stmt.setInt(3, this.fieldId);
                   stmt.setString(4, listId);
                   stmt.setString(5, this.listFieldId);
                   if (this.display)
                   {
                       stmt.setString(6, "Y");
                   }
                   else
                   {
                       stmt.setString(6, "N");
                   }
                   stmt.executeUpdate();
              }
              catch ( SQLException se )
              {
                   ELogger.log(Level.ERROR,"Error inserting dynamic list field mapping record", false );
                   ELogger.log(Level.ERROR,se.getMessage(), false );
                   // On an insert failure the caller's connection is closed before the
                   // PersistenceException is thrown, so the caller cannot go on using it.
                   try {con.close();} catch (SQLException se2) { ; }
                   throw new PersistenceException(
                        "SQL error saving dynamic list mapping field, " + se.getMessage());
              }
              finally
              {
                   // Catching Exception also covers stmt still being null when prepareStatement
                   // failed.
                   try { stmt.close(); } catch (Exception e) {;}
              }
         }

	public void setDisplay(boolean newDisplay) {
		display = newDisplay;
	}

	public  int getPrimaryFieldId() {
		return primaryFieldId;
	}

	public java.lang.String getListFieldId() {
	    return listFieldId;
	}
    /**
     * @param listFieldId The listFieldId to set.
     */
    public void setListFieldId(java.lang.String listFieldId) {
        this.listFieldId = listFieldId;
    }


	public int getFieldId() {
		return fieldId;
	}
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}
	public void setPrimaryFieldId(int primaryFieldId) {
		this.primaryFieldId = primaryFieldId;
	}

    public void checkMapping(DynamicList dynamicList, FormField displayField) throws MissingFormFieldException, MissingListFieldException {

		// Verify that the fields referred to by this mapping object actually exist
		FormField mappedField = displayField.getRootComponent().getField(fieldId);
		if (mappedField == null) {
			throw new MissingFormFieldException("Dynamic list " + dynamicList.getListId() +
				" field " + listFieldId + " is mapped to a non-existent form field");
       }

	    // Same case-insensitive lookup as completeForRuntimeOrDesigner, and it throws the same
	    // exceptions in the same order.
	    DynamicListField mappedListField = dynamicList.getListFieldByName(listFieldId, false);
		if (mappedListField == null) {
	 		throw new MissingListFieldException("Form " + displayField.getRootComponent().getId() +
					" field " + displayField.getFieldName() + " list " + dynamicList.getListId() + " contains a mapping " +
					"to a non-existent list field " + listFieldId);
		}

    }

 }
