package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.runtime.controls.Control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Used to load/save ControlPropertySet objects from/to the Design Repository. 
 */
public class ControlPropertySetRepository {
	
    /***************************************************************************************
     * Persistence Methods
     ***************************************************************************************
     */
	//SQL
	private static final String LOAD_PROPERTY_SET =
		"select control_type, property_set_id, is_default, property_set from control_property_sets " +
		"where presentation_template_id = ? and control_type= ?";
	/**
	 * The column order here fixes the parameter indexes that saveToRepository sets.
	 */
	private static final String SAVE_PROPERTY_SET =
		"insert into control_property_sets " +
		"(presentation_template_id, control_type, property_set_id, is_default, property_set) " +
		"values (?,?,?,?,?)";
	/**
	 * This removes every control type for the template; the next constant narrows the delete to
	 * one control type.
	 */
	private static final String DELETE_ALL_PROPERTY_SET_BY_TEMPLATE_ID =
		"delete from control_property_sets where presentation_template_id = ?";
	private static final String DELETE_ALL_PROPERTY_SET_BY_CONTROL_TYPE =
		"delete from control_property_sets where presentation_template_id = ? and control_type = ?";
	
	/**
	 * Private method to load all of the property sets for the control type and the presentation template.
	 * @param presentationTemplate  This is the presentation template to load property sets for.
	 * @param controlType  This is the control type to load property sets for
	 * @param con  This is the database connection to use
	 * @return An ArrayList with the control property sets (empty if none).
	 */
	private static ArrayList<ControlPropertySet> loadAllPropertySetsFromRepository(
		PresentationTemplate presentationTemplate, 
		String controlType,
		Connection con) throws FormException {

		ArrayList<ControlPropertySet> propertySets = new ArrayList<ControlPropertySet>();
		// A null template yields an empty list without running any query, and con is not used.
		if(presentationTemplate != null) {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = con.prepareStatement(LOAD_PROPERTY_SET);
				ps.setString(1, presentationTemplate.getTemplateId());
				ps.setString(2, controlType);
				rs = ps.executeQuery();
				while(rs.next()) {
					ControlPropertySet propSet = createPropertySet(rs, presentationTemplate);
					// Rows whose property set does not parse into a control are dropped, so the
					// list can be shorter than the result set.
					if(propSet != null) {
						propertySets.add(propSet);
					}
				}
			} catch(SQLException sqle) {
				throw new FormException("SQL error loading from control property set from repository "
					+ "database. " + sqle.getMessage());
			} finally {
				// rs or ps is still null if preparing or executing failed. The
				// NullPointerException that close then throws is caught here, together with any
				// close error.
				try { rs.close(); } catch (Exception e) {}
				try { ps.close(); } catch (Exception e) {}
			}
		}
		return propertySets;
	}

	/**
	 * Private method to create a property set.
	 * @param rs
	 * @param presentationTemplate
	 * @return A ControlPropertySet
	 * @throws SQLException
	 * @throws FormException
	 */
	private static ControlPropertySet createPropertySet(
		ResultSet rs,
		PresentationTemplate presentationTemplate) throws SQLException, FormException {

		ControlPropertySet set = null;		
		String propertySetName = rs.getString("property_set_id");
		// Only "Y" in is_default marks the default set; null, empty or any other value gives
		// false.
		String defaultStr = rs.getString("is_default");		
		// A SQL NULL property_set arrives as a null string and is passed to parsePropertySet
		// unchanged.
		String propertySet = loadClobValue(rs, "property_set");
		// parse the control from the property set
		Control control = ControlPropertySet.parsePropertySet(propertySet, presentationTemplate);
		// With no parsed control there is no property set; null is returned and the caller skips
		// the row.
		if(control != null) {
			// create the control property set
			set = new ControlPropertySet(presentationTemplate, propertySetName, control);
			// set the default attribute
			set.setDefaultPropertySet(!StringUtil.isStringNullOrEmpty(defaultStr) 
				&& defaultStr.equals("Y") ? true : false);
		}
		return set;
	}

	/**
	 * Private method to retrieve the CLOB as a string
	 * @param rs
	 * @param columnName
	 * @return The string
	 * @throws SQLException
	 */
	private static String loadClobValue(ResultSet rs, String columnName) 
		throws SQLException {

		String str = null;
		Reader r = rs.getCharacterStream(columnName);
		// A null reader, which means SQL NULL, gives null. An empty column gives an empty string.
		if(r != null) {
			BufferedReader rdr = new BufferedReader(r);
			StringBuffer buf = new StringBuffer();
			char[] c = new char[4096];
			int len = 0;
			try {
				while ((len = rdr.read(c)) != -1) {
					buf.append(c, 0, len);
                }
            } catch (IOException ioe) {
				throw new SQLException("Error reading column " + columnName + ". " + ioe.getMessage(), ioe);
            }
			str = buf.toString();
		}
		return str;
	}

	/**
	 * Method used to delete all property sets for a specific presentation template.
	 * @param presentationTemplateId The presentation template ID to delete property sets for
	 * @param con The database connection to use
	 * @throws FormException
	 */
	public static void deleteAllPropertySetByTemplateId(String presentationTemplateId, Connection con)
		throws FormException {

		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(DELETE_ALL_PROPERTY_SET_BY_TEMPLATE_ID);
			ps.setString(1, presentationTemplateId);
			ps.executeUpdate();
		} catch(SQLException sqle) {
			throw new FormException("SQL error deleting all control property set from repository "
				+ "database. " + sqle.getMessage());
		} finally {
			try { ps.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Method used to delete all property sets filter by control type for a specific presentation 
	 * template.
	 * @param presentationTemplateId The presentation template ID to delete property sets for
	 * @param controlType The control type to delete property sets for
	 * @param con The database connection to use
	 * @throws FormException
	 */
	public static void deleteAllPropertySetByControlType(String presentationTemplateId, 
		String controlType, Connection con) throws FormException {

		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(DELETE_ALL_PROPERTY_SET_BY_CONTROL_TYPE);
			ps.setString(1, presentationTemplateId);
			ps.setString(2, controlType);
			ps.executeUpdate();
		} catch(SQLException sqle) {
			throw new FormException("SQL error deleting all control property set from repository "
				+ "database. " + sqle.getMessage());
		} finally {
			try { ps.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Persist a control property set ot the repository database.
	 * @param con  This is the database connection to use
	 * @param controlPropertySet  This is the control property set object to persist
	 * @throws FormException
	 */
	public static void saveToRepository(Connection con, ControlPropertySet controlPropertySet) 
		throws FormException {

		// Without a template id, nothing is written and no error is raised.
		if(controlPropertySet.getPresentationTemplateId() != null) {
			// perform the save
			PreparedStatement ps = null;
			try {
				ps = con.prepareStatement(SAVE_PROPERTY_SET);
				ps.setString(1, controlPropertySet.getPresentationTemplateId());
				ps.setString(2, controlPropertySet.getType());
				ps.setString(3, controlPropertySet.getPropertySetId());
				// The flag is stored as "Y" or "N", the form that createPropertySet reads back.
				ps.setString(4, controlPropertySet.isDefaultPropertySet() ? "Y" : "N");
				
				String propertySet = controlPropertySet.serializePropertySet();
				// Null or empty serialized text is stored as SQL NULL, so an empty set reads back
				// as null rather than "".
				if(!StringUtil.isStringNullOrEmpty(propertySet)) {
					// The length passed is the char count of the serialized text.
					ps.setCharacterStream(5, new BufferedReader(new StringReader(propertySet)), 
						propertySet.length());
				} else {
					ps.setNull(5, Types.VARCHAR);
				}
				// This is an insert only. Existing rows for the same template and control type
				// remain unless one of the delete methods ran first.
				ps.executeUpdate();
			} catch(SQLException sqle) {
				throw new FormException("SQL error saving from control property set from repository "
					+ "database. " + sqle.getMessage());
			} finally {
				try { ps.close(); } catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Loads the property set element of the form repository for the given presentation template and 
	 * control type.
	 * @throws FormException
	 */
	public static ControlPropertySets loadControlPropertySet(
		PresentationTemplate presentationTemplate, String controlType, Connection con)
		throws FormException {
		
		// load all of the each property set
		ArrayList<ControlPropertySet> controlPropertySet = 
			ControlPropertySetRepository.loadAllPropertySetsFromRepository(presentationTemplate, controlType, con);
		
		// This always returns a ControlPropertySets. Its list is empty when the template is null
		// or nothing is stored.
		return new ControlPropertySets(controlType, controlPropertySet);
	}
}
