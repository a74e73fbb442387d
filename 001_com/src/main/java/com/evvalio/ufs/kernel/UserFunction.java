package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.JEPPoolFactory;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Object to hold a user function and its user function parameter data objects.
 * 
 * functions
 * 		function_name
 * 		return_type
 * 		function_description
 *      created_user
 *      created_date
 *      last_updated_user
 *      last_updated_date
 *      classname
 *      ejb_flag                Y or N
 *      jndi
 *      
 *  function_parameters
 * 		function_name
 * 		parameter_sequence
 * 		parameter_type
 * 		parameter_description
 */
public class UserFunction extends UFSObject implements Comparable, Cloneable, TransportInterface {
	/**
	 * Holds one functions row, plus its function_parameters rows as UserFunctionParameter objects
	 * in functionParameters. functionName is the key for every query, insert and delete.
	 */
	private String functionName;
	private String returnType;
	private String functionDescription;
	private Vector functionParameters;
	private String createdUser;
	private String createdDate;
	private String lastUpdatedUser;
	private String lastUpdatedDate;
	private boolean ejbFlag;
	private String jndi;
	private String classname;
	// XML elements
	final static String ELEMENT_FUNCTION = "UserFunction";
	final static String ELEMENT_FUNCTION_NAME = "FunctionName";
	final static String ELEMENT_FUNCTION_RETURN_TYPE = "ReturnType";
	final static String ELEMENT_FUNCTION_DESCRIPTION = "Description";
	final static String ELEMENT_FUNCTION_PARAMS = "Params";
	final static String ELEMENT_FUNCTION_CREATED_BY = "CreateBy";
	final static String ELEMENT_FUNCTION_CREATED_DATE = "CreateDate";
	final static String ELEMENT_FUNCTION_LAST_UPDATED = "LastUpdateDate";
	final static String ELEMENT_FUNCTION_LAST_UPDATED_BY = "LastUpdateBy";
	final static String ELEMENT_FUNCTION_EJB = "EJB";
	final static String ELEMENT_FUNCTION_JNDI = "JNDI";
	final static String ELEMENT_FUNCTION_CLASSNAME = "ClassName";
    final static String ELEMENT_PARAM = "Param";
	/**
	 * Highest parameter sequence seen or issued for this function; the next new parameter takes
	 * one more than this.
	 */
	private int highUsedSequence;

	private final static String FETCH_FUNCTION_SQL = "select * from functions where function_name = ?";
	private final static String DELETE_FUNCTION_SQL = "delete from functions where function_name = ?";
	private final static String INSERT_FUNCTION_SQL = "insert into functions ( function_name, return_type, function_description, created_user, created_date, last_updated_user, last_updated_date, classname, ejb_flag, jndi) "
		 										    + "values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private final static String FETCH_FUNCTION_PARAMETERS_SQL = "select * from function_parameters where function_name = ?";
	private final static String DELETE_FUNCTION_PARAMETERS_SQL = "delete from function_parameters where function_name = ?";

	public final static String[] SUPPORTED_FUNCTIONS = new String[] { "bool CONTAINS(xx,yy)", "bool ENDSWITH(xx,yy)", "char LOWERCASE(xx)", "num ROUND(xx)", "num ROUND(xx,yy)",
			"bool STARTSWITH(xx,yy)", "char SUBSTRING(xx,yy,zz)", "char UPPERCASE(xx)"};

	public final static String[] SUPPORTED_PARAMETER_TYPES = new String[] {"boolean", "byte", "char", "double", "float", "int", "long", "short", "String", "void"};

    public final static int LENGTH_FUNCTION_NAME = 50;
	public final static int LENGTH_DESCRIPTION = 2000;
	public final static int LENGTH_CLASS_NAME = 2000;
	public final static int LENGTH_JNDI_NAME = 2000;

	/** No op constructor for new Blank function */
	public UserFunction() {
		// Create the vectors
		functionParameters = new Vector(6);
	}

	/**
	 * Creates the function with the given name and no parameters.
	 * 
	 * @param functionNameIn new function name
	 */
	public UserFunction(String functionNameIn) {
		functionName = functionNameIn;

		// Create the vectors (Don't load) with initial capacity 6
		functionParameters = new Vector(6);
	}

	/**
	 * Creates the function and loads its parameters from the repository.
	 * 
	 * @param functionNameIn - unique function name
	 * @param returnTypeIn - return variable type
	 * @param functionDescriptionIn - function description
	 * @param formEngineIn - servlet context proxy used to get a repository connection
	 * @throws FormException if there are errors loading the function parameters
	 */
	public UserFunction(String functionNameIn, String returnTypeIn, String functionDescriptionIn, IUFSServletContextProxy formEngineIn) throws FormException {
		functionName = functionNameIn;
		returnType = returnTypeIn;
		functionDescription = functionDescriptionIn;

		setFunctionParameters(formEngineIn);
	}

	/**
	 * Creates the function, optionally loading its parameters from the repository.
	 * 
	 * @param functionNameIn - unique function name
	 * @param returnTypeIn - return variable type
	 * @param functionDescriptionIn - function description
	 * @param classnameIn - class name of the function
	 * @param formEngineIn - servlet context proxy used to get a repository connection
	 * @param loadParameters load the parameters also
	 * @throws FormException if there are errors loading the function parameters
	 */
	public UserFunction(String functionNameIn, String returnTypeIn, String functionDescriptionIn, String classnameIn, IUFSServletContextProxy formEngineIn, boolean loadParameters) throws FormException {
		functionName = functionNameIn;
		returnType = returnTypeIn;
		functionDescription = functionDescriptionIn;
		classname = classnameIn;

		if (loadParameters) {
			setFunctionParameters(formEngineIn);
		} else {
			// No parameters are loaded in this case, and highUsedSequence stays 0.
			functionParameters = new Vector(0);
		}
	}

	/**
	 * Constructor used to load data from the database.
	 * 
	 * @param functionNameIn function name to load from the functions table
	 * @param formEngineIn servlet context proxy used to get a repository connection
	 * @throws FormException if there are errors loading the function parameters
	 */
	public UserFunction(String functionNameIn, IUFSServletContextProxy formEngineIn) throws FormException {
		// this(functionNameIn) must come first, since it sets the name both loads query by. If no
		// functions row matches, only the name is set and every other field stays null or false.
		// loadFunctionFromRepository reports no error for a missing row.
		this(functionNameIn); // Initalize functionParameters with no load
		loadFunctionFromRepository(formEngineIn);
		setFunctionParameters(formEngineIn);
	}

	/**
	 * Adds a new blank parameter to this function using the next parameter sequence.
	 */
	public void addFunctionParameter() {
		// Sequences start at 1 for a new function, because incrementParmSequence takes
		// highUsedSequence from 0 to 1.
		UserFunctionParameter parm = new UserFunctionParameter(incrementParmSequence(), this);
		functionParameters.add(parm);
	}

	/**
	 * Builds display name
	 * 
	 * @return Display name
	 */
	public String buildDisplayName() {
		return functionName;
	}

	/**
	 * Clones this function, including a clone of each of its parameters.
	 * 
	 * @return Exact new clone of this object
	 */
	public Object clone() {
		// super.clone copies every field by reference, including the strings and highUsedSequence,
		// so only the parameter vector needs rebuilding.
		Object o = null;

		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// This won't happen- we are cloneable
		}

		UserFunction newFunc = (UserFunction) o;

		// Deep copy the vectors
		newFunc.functionParameters = new Vector(functionParameters.size());
		// Each parameter clone is shallow and still refers back to this function, not to newFunc.
		for (Enumeration e = functionParameters.elements(); e.hasMoreElements();) {
            UserFunctionParameter parm = (UserFunctionParameter) e.nextElement();
            newFunc.functionParameters.add(parm.clone());
        }

		return o;
	}

	/**
	 * Compare functions- by displayname- function name
	 */
	public int compareTo(Object func) {
		// Ordering and equality follow functionName only. A non-UserFunction argument throws
		// ClassCastException.
		return buildDisplayName().compareTo(((UserFunction) func).buildDisplayName());
	}

	/**
	 * Deletes all records from functions and function_parameters which match this function name
	 * 
	 * @throws FormException
	 */
	public void deleteFunction(IUFSServletContextProxy formEngineIn) throws FormException {
		// Removes the function row and then every parameter row for functionName. It works on the
		// name alone, so the parameter vector in memory is neither consulted nor changed.
		Connection con = formEngineIn.getRepositoryDatabaseConnectionFactory().getConnection();

        try {
            deleteFunctionFromRepository(con);
            deleteFunctionParametersFromRepository(con);
        } finally {
            // Runs whether or not the deletes succeeded, so the form engine gets a new
            // JEPPoolFactory after every delete attempt, the same as after every save.
            formEngineIn.getFormEngine().setJEPPoolFactory(new JEPPoolFactory());
            try {
                con.close();
            } catch (Exception e) {
                ELogger.log(Level.ERROR, e.getMessage(), false);
            }
        }
	}

	/**
	 * Deletes any matching function records corresponding to this function object.
	 * 
	 * @param con existing database connection
	 * @throws FormException if it fails to delete properly.
	 */
	private void deleteFunctionFromRepository(Connection con) throws FormException {

		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(DELETE_FUNCTION_SQL);
			stmt.setString(1, functionName);
			stmt.executeUpdate();
		} catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting function records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting function records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Deletes any matching function parameter records corresponding to this function object.
	 * 
	 * @param con existing database connection
	 * @throws FormException if it fails to delete properly.
	 */
	private void deleteFunctionParametersFromRepository(Connection con) throws FormException {

		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(DELETE_FUNCTION_PARAMETERS_SQL);
			stmt.setString(1, functionName);
			stmt.executeUpdate();
		} catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting function records", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting function records, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Get the classname value.
	 * 
	 * @return the classname value.
	 */
	public String getClassname() {
		return classname;
	}

	/**
	 * Get the createdDate value.
	 * 
	 * @return the createdDate value.
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * Get the createdUser value.
	 * 
	 * @return the createdUser value.
	 */
	public String getCreatedUser() {
		return createdUser;
	}

	/**
	 * Get the functionDescription value.
	 * 
	 * @return the functionDescription value.
	 */
	public String getFunctionDescription() {
		return functionDescription;
	}

	/**
	 * Get the functionName value.
	 * 
	 * @return the functionName value.
	 */
	public String getFunctionName() {
		return functionName;
	}

	/**
	 * Get the functionParameters value.
	 * 
	 * @return the functionParameters value.
	 */
	public Vector getFunctionParameters() {
		return functionParameters;
	}

	/**
	 * Get the highUsedSequence value.
	 * 
	 * @return the highUsedSequence value.
	 */
	public int getHighUsedSequence() {
		return highUsedSequence;
	}

	/**
	 * Get the jndi value.
	 * 
	 * @return the jndi value.
	 */
	public String getJndi() {
		return jndi;
	}

	/**
	 * Get the lastUpdatedDate value.
	 * 
	 * @return the lastUpdatedDate value.
	 */
	public String getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	/**
	 * Get the lastUpdatedUser value.
	 * 
	 * @return the lastUpdatedUser value.
	 */
	public String getLastUpdatedUser() {
		return lastUpdatedUser;
	}

	/**
	 * Get the returnType value.
	 * 
	 * @return the returnType value.
	 */
	public String getReturnType() {
		return returnType;
	}

	/**
	 * Increments the highUsedSequence value.
	 * 
	 * @return the incremented highUsedSequence value.
	 */
	public int incrementParmSequence() {
		// Pre-increment, so the value returned is the one now stored: 5 becomes 6 and 6 is
		// returned.
		return ++highUsedSequence;
	}

	/**
	 * Get the ejbFlag value.
	 * 
	 * @return the ejbFlag value.
	 */
	public boolean isEjbFlag() {
		return ejbFlag;
	}

	/**
	 * Loads the function from the functions table. SQL errors are logged and rethrown.
	 * 
	 * @param formEngineIn
	 */
	public void loadFunctionFromRepository(IUFSServletContextProxy formEngineIn) throws FormException {
		// Errors are logged and rethrown as a FormException. An empty query leaves the current
		// field values in place. Fields are read by column
		// name, so the functions table must keep these column names.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = null;

		try {
			con = formEngineIn.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_FUNCTION_SQL);
			stmt.setString(1, functionName);
			rs = stmt.executeQuery();
			// Loop through all results- the last row returned wins
			while (rs.next()) {
				returnType = rs.getString("return_type");
				functionDescription = rs.getString("function_Description");
				createdUser = rs.getString("created_user");
				createdDate = rs.getString("created_date");
				lastUpdatedUser = rs.getString("last_updated_user");
				lastUpdatedDate = rs.getString("last_updated_date");
				// Extract string of Y or N to boolean: Y true- N false
				String ejbFlagString = rs.getString("ejb_flag");
				// Only an exact "Y" gives true; "N", "y" or any other value gives false.
				// saveFunctionToRepository writes back Y or N.
				if (ejbFlagString.equals("Y")) {
					ejbFlag = true;
				} else {
					ejbFlag = false;
				}
				jndi = rs.getString("jndi");
				classname = rs.getString("classname");
			}
		} catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_FUNCTION_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error reading function data from repository database. " + se.getMessage());
		} finally {
			try {
				// rs and stmt are closed without a null check. The catch-all absorbs the
				// NullPointerException when the failure came before they were created.
				rs.close();
			} catch (Exception e) {
			}
			try {
				stmt.close();
			} catch (Exception e) {
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Saves the function, replacing any existing function with the same name. Saves all parameters- they must be set up.
	 * 
	 * @param formEngineIn used to get a database connection
	 * @throws FormException if errors occured
	 */
	public void saveFunction(IUFSServletContextProxy formEngineIn) throws FormException {

		// Get the repository database connection
		Connection con = formEngineIn.getRepositoryDatabaseConnectionFactory().getConnection();
		boolean autoCommit = true;
		boolean committed = false;

        // Saving is a full replace. The function row and all its parameter rows are deleted, then
        // the function row and each parameter in the vector are inserted, all in one transaction
        // on the same connection. A parameter removed from the vector is therefore removed from
        // the repository. An exception from any step rolls the changes back and is thrown on
        // after the finally block runs.
        try {
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            deleteFunctionFromRepository(con);
            deleteFunctionParametersFromRepository(con);
            saveFunctionToRepository(con);
            for (Enumeration e = functionParameters.elements(); e.hasMoreElements();) {
                UserFunctionParameter parm = (UserFunctionParameter) e.nextElement();
                parm.saveFunctionParameterToRepository(con);
            }
            con.commit();
            committed = true;
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error saving function, " + se.getMessage());
        } finally {
            if (!committed) {
                try {
                    con.rollback();
                } catch (Exception e) {
                }
            }
            try {
                con.setAutoCommit(autoCommit);
            } catch (Exception e) {
            }
            // Reset the JEP pool factory
            formEngineIn.getFormEngine().setJEPPoolFactory(new JEPPoolFactory());
            try {
                con.close();
            } catch (Exception e) {
			}
		}
        con = null;
	}

	/**
	 * Inserts the function record into the database repository
	 * 
	 * @param con repository database connection
	 * @throws FormException if errors occured
	 */
	private void saveFunctionToRepository(Connection con) throws FormException {

		PreparedStatement stmt = null;

		try {
			// Parameter positions follow the column list in INSERT_FUNCTION_SQL. Optional text
			// columns get an explicit VARCHAR null when unset, while functionName and returnType
			// are passed as they are.
			stmt = con.prepareStatement(INSERT_FUNCTION_SQL);
			stmt.setString(1, functionName);
			stmt.setString(2, returnType);
			if (functionDescription != null) {
				stmt.setString(3, functionDescription);
			} else {
				stmt.setNull(3, Types.VARCHAR);
			}
			if (createdUser != null) {
				stmt.setString(4, createdUser);
			} else {
				stmt.setNull(4, Types.VARCHAR);
			}
			if (createdDate != null) {
				stmt.setString(5, createdDate);
			} else {
				stmt.setNull(5, Types.VARCHAR);
			}
			if (lastUpdatedUser != null) {
				stmt.setString(6, lastUpdatedUser);
			} else {
				stmt.setNull(6, Types.VARCHAR);
			}
			if (lastUpdatedDate != null) {
				stmt.setString(7, lastUpdatedDate);
			} else {
				stmt.setNull(7, Types.VARCHAR);
			}
			if (classname != null) {
				stmt.setString(8, classname);
			} else {
				stmt.setNull(8, Types.VARCHAR);
			}
			// Convert to Y or N
			if (ejbFlag) {
				stmt.setString(9, "Y");
			} else {
				stmt.setString(9, "N");
			}
			if (jndi != null) {
				stmt.setString(10, jndi);
			} else {
				stmt.setNull(10, Types.VARCHAR);
			}
			stmt.executeUpdate();
		} catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting function record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving function, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Set the classname value.
	 * 
	 * @param newClassname The new classname value.
	 */
	public void setClassname(String newClassname) {
		this.classname = newClassname;
	}

	/**
	 * Set the createdDate value.
	 * 
	 * @param newCreatedDate The new createdDate value.
	 */
	public void setCreatedDate(String newCreatedDate) {
		this.createdDate = newCreatedDate;
	}

	/**
	 * Set the createdUser value.
	 * 
	 * @param newCreatedUser The new createdUser value.
	 */
	public void setCreatedUser(String newCreatedUser) {
		this.createdUser = newCreatedUser;
	}

	/**
	 * Set the ejbFlag value.
	 * 
	 * @param newEjbFlag The new ejbFlag value.
	 */
	public void setEjbFlag(boolean newEjbFlag) {
		this.ejbFlag = newEjbFlag;
	}

	/**
	 * Set the functionDescription value.
	 * 
	 * @param newFunctionDescription The new functionDescription value.
	 */
	public void setFunctionDescription(String newFunctionDescription) {
		this.functionDescription = newFunctionDescription;
	}

	/**
	 * Set the functionName value.
	 * 
	 * @param newFunctionName The new functionName value.
	 */
	public void setFunctionName(String newFunctionName) {
		this.functionName = newFunctionName;
	}

	/**
	 * Sets functionParameters from the data stored in function_parameters for the function name.
	 *
	 * @param formEngineIn
	 * @throws FormException if errors occur reading the data
	 */
	void setFunctionParameters(IUFSServletContextProxy formEngineIn) throws FormException {

		// Only set- this resets as well. Nothing will come back if there is no data.
		functionParameters = new Vector(6);

		// Read in each stored parameter sequence
		Vector v = new Vector(20);
		// Runs in two passes. The first collects every stored parameter_sequence for this function
		// name and closes the connection. The second builds each parameter, and each one opens its
		// own connection. Only one repository connection is held at a time, so a function with 3
		// parameters uses 4 connections in turn.
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Load the prepared statement
		try {
			con = formEngineIn.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_FUNCTION_PARAMETERS_SQL);
			stmt.setString(1, functionName);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// highUsedSequence is only raised here, never reset, so it ends at the largest
				// stored sequence or at any higher value it already held. Stored sequences 1, 2
				// and 5 leave it at 5, and the next addFunctionParameter uses 6.
				int seq = rs.getInt("parameter_sequence");
				// Is this the highest used one?
				if (seq > highUsedSequence) {
					highUsedSequence = seq;
				}
				v.add(new Integer(seq));
			}

			// <<If any exceptions do the following write to log file, add msg and re-throw a FormException>>
		} catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_FUNCTION_PARAMETERS_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			// A read failure here is rethrown, as in loadFunctionFromRepository. A constructor
			// that calls this method therefore fails rather than producing a function with no
			// parameters.
			throw new FormConstructionException("SQL error reading function parameters data from repository database. " + se.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException sqle) {
			};
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}

		// Now load the parameters from the sequence vector
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
            Integer parameterSeq = (Integer)e.nextElement();
            // Parameters are added in the order the query returns them. The query has no ORDER BY,
            // so the vector is not guaranteed to be sorted by sequence. UserFunctionParameter
            // compares by sequence if an ordered list is needed.
            functionParameters.add(new UserFunctionParameter(this, formEngineIn, parameterSeq.intValue()));
        }

		v = null;

	}

	/**
	 * Set the highUsedSequence value.
	 * 
	 * @param newHighUsedSequence The new highUsedSequence value.
	 */
	public void setHighUsedSequence(int newHighUsedSequence) {
		this.highUsedSequence = newHighUsedSequence;
	}

	/**
	 * Set the jndi value.
	 * 
	 * @param newJndi The new jndi value.
	 */
	public void setJndi(String newJndi) {
		this.jndi = newJndi;
	}

	/**
	 * Set the lastUpdatedDate value.
	 * 
	 * @param newLastUpdatedDate The new lastUpdatedDate value.
	 */
	public void setLastUpdatedDate(String newLastUpdatedDate) {
		this.lastUpdatedDate = newLastUpdatedDate;
	}

	/**
	 * Set the lastUpdatedUser value.
	 * 
	 * @param newLastUpdatedUser The new lastUpdatedUser value.
	 */
	public void setLastUpdatedUser(String newLastUpdatedUser) {
		this.lastUpdatedUser = newLastUpdatedUser;
	}

	/**
	 * Set the functionParameters value.
	 * 
	 * @param newfunctionParameters The new functionParameters value.
	 */
	public void setParameters(Vector newfunctionParameters) {
		// Stores the given vector itself and leaves highUsedSequence unchanged. Later
		// addFunctionParameter calls do not take account of the sequences in it.
		this.functionParameters = newfunctionParameters;
	}

	/**
	 * Set the returnType value.
	 * 
	 * @param newReturnType The new returnType value.
	 */
	public void setReturnType(String newReturnType) {
		this.returnType = newReturnType;
	}

	/**
	 * Exports this user function
	 * 
	 * @param tp XML Document Factory
	 * @throws FormException Exception saving
	 */
	public void exportItem(TransportProcessor tp) throws FormException {
		tp.addNewElement(ELEMENT_FUNCTION, true);
		tp.addNewElement(ELEMENT_FUNCTION_NAME, getFunctionName());
		tp.addNewElement(ELEMENT_FUNCTION_CLASSNAME, getClassname());
		tp.addNewElement(ELEMENT_FUNCTION_DESCRIPTION, getFunctionDescription());
		// EJB is written as "true" or "false", not the Y/N used in the repository. importItem
		// reads it back with Boolean.valueOf, which gives true only for "true" in any letter case.
		tp.addNewElement(ELEMENT_FUNCTION_EJB, String.valueOf(isEjbFlag()));
		tp.addNewElement(ELEMENT_FUNCTION_JNDI, getJndi());
		tp.addNewElement(ELEMENT_FUNCTION_RETURN_TYPE, getReturnType());
		tp.addNewElement(ELEMENT_FUNCTION_CREATED_BY, getCreatedUser());
		tp.addNewElement(ELEMENT_FUNCTION_CREATED_DATE, getCreatedDate());
		tp.addNewElement(ELEMENT_FUNCTION_LAST_UPDATED, getLastUpdatedDate());
		tp.addNewElement(ELEMENT_FUNCTION_LAST_UPDATED_BY, getLastUpdatedUser());
		// Run through all parameters
		tp.addNewElement(ELEMENT_FUNCTION_PARAMS, true);
        for (Iterator i = getFunctionParameters().iterator(); i.hasNext();) {
            tp.addNewElementAndRename(ELEMENT_PARAM, true);
            UserFunctionParameter param = (UserFunctionParameter) i.next();
            param.exportItem(tp);
            tp.moveUpOneLevel(ELEMENT_PARAM);
        }
	}

	/**
	 * Imports an user function from the XML docmument and saves it
	 * 
	 * @param tp XML Document Factory
	 * @param formEngineIn servlet context proxy used to get a database connection
	 * @throws FormException Exception saving
	 */
	public void importItem(TransportProcessor tp, IUFSServletContextProxy formEngineIn, TransportSelectionItem tsItem) throws FormException {
		// Get the Function attributes
		tp.moveToChild(ELEMENT_FUNCTION);
		this.setFunctionName(tp.getValueOfElement(ELEMENT_FUNCTION_NAME));
		this.setClassname(tp.getValueOfElement(ELEMENT_FUNCTION_CLASSNAME));
		this.setFunctionDescription(tp.getValueOfElement(ELEMENT_FUNCTION_DESCRIPTION));
		this.setEjbFlag(Boolean.valueOf(tp.getValueOfElement(ELEMENT_FUNCTION_EJB)).booleanValue());
		this.setJndi(tp.getValueOfElement(ELEMENT_FUNCTION_JNDI));
		this.setReturnType(tp.getValueOfElement(ELEMENT_FUNCTION_RETURN_TYPE));
		this.setCreatedUser(tp.getValueOfElement(ELEMENT_FUNCTION_CREATED_BY));
		this.setCreatedDate(tp.getValueOfElement(ELEMENT_FUNCTION_CREATED_DATE));
		this.setLastUpdatedUser(tp.getValueOfElement(ELEMENT_FUNCTION_LAST_UPDATED_BY));
		this.setLastUpdatedDate(tp.getValueOfElement(ELEMENT_FUNCTION_LAST_UPDATED));
		// Get the function parameters
		tp.moveToChildAndRename(ELEMENT_FUNCTION_PARAMS);

		int count = tp.getChildrenCount();
		Vector params = new Vector(count);
		for (int i = 0; i < count; i++) {
			tp.moveToChildAndRename(ELEMENT_PARAM); // At this level
			// Sequence 0 is a placeholder that the parameter's importItem replaces with the
			// exported ParamSeq. highUsedSequence is not updated from the imported values.
			UserFunctionParameter param = new UserFunctionParameter(0, this); // Make a blank params
			param.importItem(tp, formEngineIn, tsItem);
			params.add(param);
			tp.moveUpOneLevel(); // Back up one level
		}
		// Replaces the vector wholesale. Saving then deletes any existing function of the same
		// name, with its parameters, before inserting the imported ones.
		this.setParameters(params);
		this.saveFunction(formEngineIn);
	}
}
