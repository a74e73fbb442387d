/*
 * DynamicListField is one column of a dynamic list: its id, data type, description, an input or
 * output role, and flags for dynamic SQL and persistence. It can be read from or inserted into the
 * dynamic_list_fields table through a JDBC Connection. It is also written to and read from a
 * TransportProcessor element tree. In the table the role is stored as ioflag "I" or "O" and the
 * flags as "Y" or "N". exportItem writes the role as "I" or "O" and the two flags as Boolean
 * strings, and importItem reads them back the same way.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

public class DynamicListField implements Serializable, Comparable<DynamicListField>, Cloneable
{
	// private properties

	private String listFieldId; // id for the field
	private String listFieldType; // data type of the field.
	private String listFieldDescription;
	private boolean input;
	private boolean output;
	private boolean dynamicSql;
	private boolean persistent;


	// private static constants
	private final static String FETCH_DYNAMIC_LIST_FIELD_SQL = "select * from dynamic_list_fields where list_id = ? and list_field_id = ?";
	private final static String INSERT_DYNAMIC_LIST_FIELD_SQL = "insert into dynamic_list_fields (list_id, list_field_id, list_field_type, list_field_description, ioflag, dynamic_sql, persistent ) values ( ?, ?, ?, ?, ?, ?, ?)";
	public final static String DEFAULT_TYPE = "VARCHAR";

	// Constants for serialization
	private static final String ELEMENT_LISTFIELD = "listField";
	public static final String ELEMENT_LISTFIELDID = "listFieldId";
	private static final String ELEMENT_LISTFIELDTYPE ="listFieldType";
	private static final String ELEMENT_LISTFIELDDESCRIPTION="listFieldDescription";
	private static final String ELEMENT_IOFLAG="ioFlag";
	private static final String ELEMENT_DYNAMICSQL ="dynamicSql";
	private static final String ELEMENT_PERSISTENT = "persistent";

	// constructors

	public DynamicListField()
	{
		// Only this constructor sets defaults: VARCHAR type, output role, persistent. The
		// repository constructor starts from Java defaults and takes whatever the row supplies.
		this.listFieldType = DEFAULT_TYPE;
		this.input         = false;
		this.output        = true;
		this.persistent    = true;
	}

	public DynamicListField( DynamicList list, String listFieldId, Connection con ) throws FormException
	{
		// The id must be set before loading, because the query binds it as the second parameter.
		this.listFieldId     = listFieldId;


		// Load the field from the database.
		loadListFieldFromRepository( list, con );
	}

	public int compareTo( DynamicListField listField )
	{
		// Fields sort by id only, using String's case-sensitive ordering.
		return this.listFieldId.compareTo(listField.getListFieldId());
	}

	public void exportItem(TransportProcessor tp)
	{
		// The id is written as an attribute of the listField element, and importItem reads it back
		// as an attribute.
		tp.addNewElementAndRename(ELEMENT_LISTFIELD, ELEMENT_LISTFIELDID, getListFieldId(), true);
		tp.addNewElement(ELEMENT_LISTFIELDTYPE, getListFieldType());
		tp.addNewElement(ELEMENT_IOFLAG, (isInput() ? "I" : "O"));
		tp.addNewElement(ELEMENT_LISTFIELDDESCRIPTION, getListFieldDescription());
		tp.addNewElement(ELEMENT_DYNAMICSQL,Boolean.toString(this.dynamicSql));
		tp.addNewElement(ELEMENT_PERSISTENT,Boolean.toString(this.persistent));
		// Closes the listField element so the caller keeps adding siblings at its own level.
		tp.moveUpOneLevel(ELEMENT_LISTFIELD);

	}

	// property value accessor methods
	public java.lang.String getListFieldDescription() {
		return ( this.listFieldDescription );
	}

	public java.lang.String getListFieldId()
	{

		return ( this.listFieldId );
	}

	public java.lang.String getListFieldType()
	{
		return ( this.listFieldType );
	}

	public void importItem (TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException
	{
		tp.moveToChildAndRename(ELEMENT_LISTFIELD);

		setListFieldId(tp.getValueOfAttribute(ELEMENT_LISTFIELDID));
		setListFieldType(tp.getValueOfElement(ELEMENT_LISTFIELDTYPE));
		setListFieldDescription(tp.getValueOfElement(ELEMENT_LISTFIELDDESCRIPTION));
		// Both flags come from one ioFlag value. "I" gives input only, "O" gives output only, and
		// any other value leaves both false.
		setInput(tp.getValueOfElement(ELEMENT_IOFLAG).equals("I"));
		setOutput(tp.getValueOfElement(ELEMENT_IOFLAG).equals("O"));
		// Boolean.parseBoolean returns false for a missing (null) element, so older exports
		// without these elements import with both flags off.
		this.dynamicSql = Boolean.parseBoolean(tp.getValueOfOptionalElement(ELEMENT_DYNAMICSQL));
		this.persistent = Boolean.parseBoolean(tp.getValueOfOptionalElement(ELEMENT_PERSISTENT));
		// When importing from a release before 4.1, every list field
		// is treated as persistent
		String sourceVersion = tp.getUFSRelease();
		if (!StringUtil.isStringNullOrEmpty(sourceVersion))
		{
			// String comparison is lexical, so "10.0" sorts below "4.1". The pattern keeps
			// two-digit majors out. Example: "3.9" is below "4.1" and starts with one digit, so
			// persistent is forced true. "10.0" is below "4.1" too, but it matches the pattern, so
			// the imported value stays.
			if (sourceVersion.compareTo("4.1")<0 && !sourceVersion.matches("\\d{2,}.*"))
			{
				this.setPersistent(true);
			}
		}

		// Returns to the parent level entered by moveToChildAndRename.
		tp.moveUpOneLevel();

	}

	public boolean isInput()
	{
		return ( this.input );
	}

	public boolean isOutput()
	{
		return ( this.output );
	}

	public void loadListFieldFromRepository( DynamicList list, Connection con )
		throws FormException
	{
		ResultSet           rs   = null;
		PreparedStatement   stmt = null;

		try
		{
			stmt = con.prepareStatement( FETCH_DYNAMIC_LIST_FIELD_SQL );

			stmt.setString( 1, list.getListId() );
			stmt.setString( 2, listFieldId );

			rs = stmt.executeQuery();

			// Each row overwrites the fields, so with several rows the last one wins. With no row,
			// the field keeps its Java defaults: null type and false flags.
			while ( rs.next() )
			{
				this.listFieldType        =
					rs.getString( "list_field_type" );
				this.listFieldDescription =
					rs.getString( "list_field_description" );

				// Any ioflag other than "I" is treated as output.
				if ( rs.getString( "ioflag" ).equals( "I" ) )
				{
					input   = true;
					output = false;
				}
				else
				{
					output = true;
					input   = false;
				}
				String dy = rs.getString("dynamic_sql");
				// Flags are only ever set true here. A value of "N" or null leaves the current
				// value, which is false for an object built by the repository constructor.
				if (dy != null && dy.equals("Y"))
					this.dynamicSql = true;
				String ps = rs.getString("persistent");
				if (ps != null && ps.equals("Y"))
					this.persistent = true;

			}
		}
		catch ( SQLException se )
		{
			String message = "SQL error reading dynamic list field data"+
			" from repository database. ";
			ELogger.log(Level.ERROR,message,false);
			// The SQLException text is appended to the thrown FormConstructionException. The
			// finally block below still closes the result set and statement.
			throw new FormConstructionException(message + " " + se.getMessage());
		}
		finally
		{
			try
			{
				if ( rs != null )
				{
					rs.close();
				}
			}
			catch ( SQLException se2 )
			{ }

			try
			{
				if ( stmt != null )
				{
					stmt.close();
				}
			}
			catch ( SQLException se3 )
			{ }

			rs    = null;
			stmt = null;
		}
	}

	public void saveListFieldToRepository( DynamicList list, Connection con ) throws FormException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = con.prepareStatement( INSERT_DYNAMIC_LIST_FIELD_SQL );
			stmt.setString(1, list.getListId());
			stmt.setString(2, listFieldId);

			// Null type or description is bound as SQL NULL of type VARCHAR.
			if (listFieldType != null)
			{
				stmt.setString(3, listFieldType);
			}
			else
			{
				stmt.setNull(3, java.sql.Types.VARCHAR);
			}

			if (listFieldDescription != null)
			{
				stmt.setString(4, listFieldDescription);
			}
			else
			{
				stmt.setNull(4, java.sql.Types.VARCHAR);
			}

			// ioflag stores input as "I". Everything else, including a field with both flags
			// false, is saved as "O".
			if (input)
			{
				stmt.setString(5, "I");
			}
			else
			{
				stmt.setString(5, "O");
			}
			//Save the dynamic sql flag and the persistent flag
			if (this.dynamicSql)
				stmt.setString(6, "Y");
			else
				stmt.setString(6, "N");
			if (this.persistent)
				stmt.setString(7, "Y");
			else
				stmt.setString(7, "N");

			stmt.executeUpdate();
		}
		catch ( SQLException se )
		{
			ELogger.log(Level.ERROR,"Error inserting dynamic list field record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException ("SQL error saving dynamic list field, " + se.getMessage());
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch (SQLException e)
			{ }
			stmt = null;
		}
	}

	public void setInput( boolean newInput )
	{
		this.input = newInput;
	}

	public void setListFieldDescription(
		java.lang.String newListFieldDescription)
	{
		this.listFieldDescription = newListFieldDescription;
	}

	public void setListFieldId( java.lang.String newListFieldId )
	{
		this.listFieldId = newListFieldId;
	}

	public void setListFieldType( java.lang.String newListFieldType )
	{
		this.listFieldType = newListFieldType;
	}

	public void setOutput( boolean newOutput )
	{
		this.output = newOutput;
	}

	public Object clone()
	{
		try
		{
			// A shallow copy is enough here because every field is a String or a boolean.
			return super.clone();
		}
		catch ( CloneNotSupportedException e )
		{
		}

		return null;
	}
	public boolean isDynamicSql() {
		return dynamicSql;
	}
	public void setDynamicSql(boolean dynamicSql) {
		this.dynamicSql = dynamicSql;
	}
	public boolean isPersistent() {
		return persistent;
	}
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

}
