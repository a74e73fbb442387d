package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

/**
 * Object to hold a user function parameter data object. Has a pointer back to it's parent function.
 * 
 * function_parameters
 * 		function_name
 * 		parameter_sequence
 * 		parameter_type
 * 		parameter_description
 */
public class UserFunctionParameter implements Serializable, Comparable, Cloneable, TransportInterface {
	/**
	 * The parent function supplies function_name for every fetch and insert, read at the time of
	 * the call. Renaming the parent changes which rows this parameter reads and writes.
	 */
	private UserFunction userFunction;
	private int parameterSequence;
	private String parameterType;
	private String parameterDescription;
	// XML elements
	final static String ELEMENT_FUNCTION_PARAM_SEQ = "ParamSeq";
	final static String ELEMENT_FUNCTION_PARAM_TYPE = "ParamType";
	final static String ELEMENT_FUNCTION_PARAM_DESCRIPTION = "ParamDescription";

	private final static String FETCH_FUNCTION_PARAMETER_SQL = "select * from function_parameters where function_name = ? and parameter_sequence = ?";
	private final static String DELETE_FUNCTION_PARAMETER_SQL = "delete from function_parameters where function_name = ? and parameter_sequence = ?";
	private final static String INSERT_FUNCTION_PARAMETER_SQL = "insert into function_parameters ( function_name, parameter_sequence, parameter_type, parameter_description ) "
		 												+ "values ( ?, ?, ?, ?)";

	public final static int LENGTH_DESCRIPTION = 2000;

	/**
	 * Creates a new empty function parameter.
	 * 
	 * @param parameterSequence parameter sequence to use
	 * @param userFunction parent function
	 */
	public UserFunctionParameter(int parameterSequence,  UserFunction userFunction) {
		// Only create the empty object
		this.parameterSequence = parameterSequence;
		this.userFunction = userFunction;
	}

	/**
	 * Constructor used to load data from the database.
	 * 
	 * @param userFunctionIn parent function
	 * @param proxy servlet context proxy used to get a repository connection
	 * @param parameterSequenceIn parameter sequence
	 * @throws FormException if there are errors loading the function parameter
	 */
	public UserFunctionParameter(UserFunction userFunctionIn, IUFSServletContextProxy proxy, int parameterSequenceIn) throws FormException {

		userFunction = userFunctionIn;
		parameterSequence = parameterSequenceIn;
		// Loads straight away. SQL errors are logged and thrown as a FormException,
		// and a missing row leaves type and description null.
		loadFunctionParameterFromRepository(proxy);
	}

	/**
	 * Shallow clone of this parameter.
	 * 
	 * @return Exact new clone of this object
	 */
	public Object clone() {
		Object o = null;

		try {
			// Shallow: the clone shares userFunction with the original, so both write under the
			// same parent's name.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// This won't happen- we are cloneable
		}

		return o;
	}

	/**
	 * Compare this against parm from the parm list for order by parameterSequence
	 * 
	 * @param parmIn Comparitor
	 */
	public int compareTo(Object parmIn) {
		// Ascending by parameterSequence, e.g. sequences 3, 1, 2 sort as 1, 2, 3. It uses
		// comparisons rather than subtraction, so extreme values cannot overflow. A non-parameter
		// argument throws ClassCastException.
		UserFunctionParameter parm = (UserFunctionParameter) parmIn;
		if (parm.parameterSequence == parameterSequence) {
			return 0;
		} else if (parameterSequence > parm.parameterSequence) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Get the parameterDescription value.
	 * 
	 * @return the parameterDescription value.
	 */
	public String getParameterDescription() {
		return parameterDescription;
	}

	/**
	 * Get the parameterSequence value.
	 * 
	 * @return the parameterSequence value.
	 */
	public int getParameterSequence() {
		return parameterSequence;
	}

	/**
	 * Get the parameterType value.
	 * 
	 * @return the parameterType value.
	 */
	public String getParameterType() {
		return parameterType;
	}

	/**
	 * Load the function parameter object from the database. SQL errors are logged and thrown.
	 * 
	 * @param proxy
	 * @throws FormException
	 */
	public void loadFunctionParameterFromRepository(IUFSServletContextProxy proxy) throws FormException {
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_FUNCTION_PARAMETER_SQL);
			stmt.setString(1, userFunction.getFunctionName());
			stmt.setInt(2, parameterSequence);
			rs = stmt.executeQuery();
			// Loop through all results- the last row returned wins
			while (rs.next()) {
				parameterType = rs.getString("parameter_type");
				parameterDescription = rs.getString("parameter_Description");
			}
		} catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_FUNCTION_PARAMETER_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error loading function parameter, " + se.getMessage());

		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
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
	}

	/**
	 * Inserts the function parameter record into the database repository
	 * 
	 * @param con repository database connection
	 * @throws FormException if errors occured
	 */
	void saveFunctionParameterToRepository(Connection con) throws FormException {
		// Uses the caller's connection and leaves it open, since the caller owns and closes it.
		// This only inserts, so any existing row for the same function and sequence must be
		// removed first, as UserFunction.saveFunction does.
		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(INSERT_FUNCTION_PARAMETER_SQL);
			stmt.setString(1, userFunction.getFunctionName());
			stmt.setInt(2, parameterSequence);
			// parameterType is passed as it is, unlike the description, which gets an explicit
			// VARCHAR null.
			stmt.setString(3, parameterType);
			if (parameterDescription != null) {
				stmt.setString(4, parameterDescription);
			} else {
				stmt.setNull(4, Types.VARCHAR);
			}
			stmt.executeUpdate();
		} catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting function parameter record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving function parameter, " + se.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Set the parameterDescription value.
	 * 
	 * @param newParameterDescription The new parameterDescription value.
	 */
	public void setParameterDescription(String newParameterDescription) {
		this.parameterDescription = newParameterDescription;
	}

	/**
	 * Set the parameterSequence value.
	 * 
	 * @param newParameterSequence The new parameterSequence value.
	 */
	public void setParameterSequence(int newParameterSequence) {
		this.parameterSequence = newParameterSequence;
	}

	/**
	 * Set the parameterType value.
	 * 
	 * @param newParameterType The new parameterType value.
	 */
	public void setParameterType(String newParameterType) {
		this.parameterType = newParameterType;
	}

	/**
	 * Exports an user functionParm item
	 * 
	 * @param tp XML Document Factory
	 * @throws FormException Exception saving
	 */
	public void exportItem(TransportProcessor tp) throws FormException {
		tp.addNewElement(ELEMENT_FUNCTION_PARAM_SEQ, String.valueOf(getParameterSequence()));
		tp.addNewElement(ELEMENT_FUNCTION_PARAM_TYPE, getParameterType());
		tp.addNewElement(ELEMENT_FUNCTION_PARAM_DESCRIPTION, getParameterDescription());
	}

	/**
	 * Imports an user parameter from the XML docmument
	 * 
	 * @param tp XML Document Factory
	 * @param formEngineIn servlet context proxy
	 * @throws FormException Exception saving
	 */
	// Note: already at level  of parameter
	public void importItem(TransportProcessor tp, IUFSServletContextProxy formEngineIn, TransportSelectionItem tsItem) throws FormException {
		// Expects the processor to be at this parameter's element already. A missing or
		// non-numeric ParamSeq throws NumberFormatException from Integer.parseInt.
		setParameterSequence(Integer.parseInt(tp.getValueOfElement(ELEMENT_FUNCTION_PARAM_SEQ)));
		setParameterType(tp.getValueOfElement(ELEMENT_FUNCTION_PARAM_TYPE));
		setParameterDescription(tp.getValueOfElement(ELEMENT_FUNCTION_PARAM_DESCRIPTION));
	}
}
