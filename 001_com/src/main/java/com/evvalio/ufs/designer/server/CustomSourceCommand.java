/*
 * Answers designer questions about custom resource classes and source fields. The class checks
 * load the named class by reflection. They either test that it implements CustomResourceInterface
 * or create it through its public no-argument constructor to read its parameter or command names,
 * and problems come back as message strings rather than exceptions. Repeatable-field loading
 * queries the repository database once for each source id and returns that source's repeatable
 * field ids.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.log4j.Level;

public class CustomSourceCommand extends ClientCommand {
	
  	public static final String COMMAND_VALIDATE_RESOURCE_CLASS = "CLASS_EXISTS";
  	public static final String COMMAND_GET_PARAM_NAMES = "GET_PARAM_NAMES";
  	public static final String COMMAND_GET_COMMAND_NAMES = "GET_COMMAND_NAMES";
  	public static final String LOAD_REPEATABLE_SOURCE_FIELDS = "LRSF";
  	/**
  	 * Bound once for each source id; only fields flagged repeat_able = 'Y' are returned.
  	 */
  	private static final String LOAD_REPEATABLE_SOURCE_FIELDS_SQL = "select source_field_id from source_fields where source_id = ? and repeat_able = 'Y'";
	
  	protected String source =  null;
  	
 	public CustomSourceCommand(String user) {
 		super(user);
 		// The constructor sets source to "CUSTOM_RESOURCE"; because the field is protected, a
 		// subclass may assign another value.
 		source = "CUSTOM_RESOURCE";
 	}
 	
	
  	/**
 	 * Execute the command
 	 */
 	public Object execute() throws FormException {
 		// Returns "OK" when the class loads and implements the interface, and a readable reason
 		// otherwise; any other Throwable while loading, such as a linkage error, becomes a message
 		// that starts with its class name.
 		if (parameters.containsKey(COMMAND_VALIDATE_RESOURCE_CLASS)) {
 			String className = (String) parameters.get(COMMAND_VALIDATE_RESOURCE_CLASS);
 			if (className == null || className.equals("")) {
 				return "Implementing class cannot be null";
 			}
 			try {
 				Class implClass = Class.forName(className);
 				if (CustomResourceInterface.class.isAssignableFrom(implClass))
 					return "OK";
 				else
 					return "Class is not an implementation of the CustomResourceInterface";
 			} catch (ClassNotFoundException e) {
 				return "Class not found";
 			} catch (Throwable t) {
 				return t.getClass().getName() + " error loading class - " + t.getMessage();
 			}
 		}
 		if (parameters.containsKey(COMMAND_GET_PARAM_NAMES)) {
 			String className = (String) parameters.get(COMMAND_GET_PARAM_NAMES);
 			// Instantiation needs a public no-argument constructor; any Throwable, including a
 			// failed cast to CustomResourceInterface, yields the string "ERROR" in place of the
 			// names.
 			Class[] constructorParms = null;
 			constructorParms = new Class[0];
 			Object[] initargs = new Object[0];
 			try {
 				Class implClass = Class.forName(className);
 				Constructor cons = implClass.getConstructor(constructorParms);
 	            CustomResourceInterface inst = (CustomResourceInterface) cons.newInstance(initargs);
 	            return inst.getParameterNames();
 			} catch (Throwable t) {
 				return "ERROR";
 			}
 		}
 		if (parameters.containsKey(COMMAND_GET_COMMAND_NAMES)) {
 			String className = (String) parameters.get(COMMAND_GET_COMMAND_NAMES);
 			Class[] constructorParms = null;
 			constructorParms = new Class[0];
 			Object[] initargs = new Object[0];
 			try {
 				Class implClass = Class.forName(className);
 				Constructor cons = implClass.getConstructor(constructorParms);
 	            CustomResourceInterface inst = (CustomResourceInterface) cons.newInstance(initargs);
 	            return inst.getCommandNames(); 
 			} catch (Exception e) {
 				return "ERROR";
 			}
 		}
 		
 		if (parameters.containsKey(LOAD_REPEATABLE_SOURCE_FIELDS)) {
 			ArrayList<String> sourceIds = (ArrayList<String>) parameters.get(LOAD_REPEATABLE_SOURCE_FIELDS);
 			return loadRepeatableSourceFields(sourceIds);
 		}
 		return null;
 	}
 	
 	/**
 	 * One connection serves all ids, with a new statement for each id, closed in its own finally.
 	 * Each id maps to its repeatable field ids sorted ascending, so rows "b" and "a" give ["a",
 	 * "b"]; an id with no rows maps to an empty array, and a repeated id overwrites its earlier
 	 * entry.
 	 */
 	private HashMap<String, String[]> loadRepeatableSourceFields(ArrayList<String> sourceIds) throws FormException {
 		HashMap<String, String[]> repeatableMap = new HashMap<String, String[]>();
 		String msg;
 		Connection con = null;
 		try {
 			con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
 			for (String sourceId : sourceIds) {
 				ArrayList<String> repeatables = new ArrayList<String>();
 				PreparedStatement stmt = null;
 				ResultSet rs = null;
 				try {
 					stmt = con.prepareStatement(LOAD_REPEATABLE_SOURCE_FIELDS_SQL);
 					stmt.setString(1, sourceId);
 					rs = stmt.executeQuery();
 					while (rs.next()) {
 						repeatables.add(rs.getString("source_field_id"));
 					}
 					Collections.sort(repeatables);
 					repeatableMap.put(sourceId, repeatables.toArray(new String[repeatables.size()]));
 				} finally {
 					try {
 						rs.close();
 					} catch (Exception e) {
 					}
 					try {
 						stmt.close();
 					} catch (Exception e) {
 					}
 				}
 			}
		} catch (SQLException sqle) {
			// Any SQLException ends the loop, is logged at ERROR and is rethrown as FormException,
			// so no partial map is returned.
			msg = "SQL error reading integration resources - " + sqle.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new FormException(msg);
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
		}
 		return repeatableMap;
 	}
 	
 	String getSecurityType() {
 		return "DESIGNER_CUSTOM_RESOURCE";
 	}
 }
