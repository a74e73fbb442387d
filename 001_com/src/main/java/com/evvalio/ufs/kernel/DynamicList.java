/*
 * DynamicList holds the definition of a list query: a database id, either assisted SQL parts
 * (select columns, tables, where clause, other) or one native SQL string, and its list fields.
 * Each field is stored twice, in a Hashtable keyed by list field id for lookup and in a Vector
 * that keeps insertion order. The add, delete and clone methods update both collections together.
 * isValid checks whether the current mode has the parts it needs, and the resolver methods answer
 * field-name lookups case-insensitively.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.utility.DesignerFieldNameResolver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DynamicList extends FieldList implements java.lang.Cloneable, DesignerFieldNameResolver
{
	// properties
	private java.lang.String   selectColumn;
	private java.lang.String   selectTables;
	private java.lang.String   whereClause;
	private java.lang.String   selectOther;
	private java.lang.String   databaseId;
	private java.lang.String   nativeSQL;
	private boolean 			assistedSQL;
	private boolean				debug;
	/**
	 * Lookup index by list field id. It must stay in step with listFieldsVector, because the
	 * counters and the delete methods read this table while the vector keeps the order.
	 */
	private java.util.Hashtable<String,DynamicListField>  listFields = new java.util.Hashtable<String,DynamicListField>();
	/**
	 * The same field objects in the order they were added. clone rebuilds both collections from
	 * this vector.
	 */
	private Vector<DynamicListField> listFieldsVector = new Vector<DynamicListField>();

	public final static int VALIDATE_LIST = 0x02;


	public DynamicList( String listId )
	{
		super( listId );
		// New lists start in assisted mode, so isValid asks for select columns and tables until
		// setAssistedSQL(false) switches it to need only nativeSQL.
		this.assistedSQL = true;

	}

	// Returns true if any field in the list is flagged as dynamic SQL
	public boolean existsDynamicSqlFields() {
		Enumeration<DynamicListField> e = listFields.elements();
		while (e.hasMoreElements()) {
			DynamicListField listField = e.nextElement();
			if (listField.isDynamicSql()) {
				return true;
			}
		}
		return false;
	}

	public Object clone()
	{
		DynamicList clonedList = null;
		try
		{
			// super.clone copies the fields shallowly, so both copies would share one Hashtable
			// and one Vector. The lines below replace them with new ones.
			clonedList = (DynamicList) super.clone();
		}
		catch ( CloneNotSupportedException e )
		{
		}

		// Each field is cloned and put into both new collections, so changing a field on the clone
		// leaves the original list's fields as they were.
		Hashtable<String,DynamicListField> cloneListFields = new Hashtable<String,DynamicListField>();
		Vector<DynamicListField> cloneListFieldsVector = new Vector<DynamicListField>();


		if (this.listFieldsVector != null)
		{
			Iterator<DynamicListField> iter = listFieldsVector.iterator();
			while (iter.hasNext())
			{
				DynamicListField lf = iter.next();
				DynamicListField lfClone = (DynamicListField) lf.clone();
				cloneListFields.put(lfClone.getListFieldId(), lfClone);
				cloneListFieldsVector.add(lfClone);
			}
			clonedList.setListFields(cloneListFields);
			clonedList.setListFieldsVector(cloneListFieldsVector);
		}

		return clonedList;
	}

	public void deleteInputFields()
	{
		Enumeration<DynamicListField> e = listFields.elements();
		DynamicListField lf;

		while ( e.hasMoreElements() )
		{
			lf = e.nextElement();

			if ( lf.isInput() )
			{
				// The field leaves both the id index and the ordered vector. Removing it from only
				// one would leave the counters and clone out of step.
				listFields.remove( lf.getListFieldId() );
				listFieldsVector.remove (lf);
			}
		}
	}

	public void deleteListField( DynamicListField field )
	{
		listFieldsVector.remove(field);
		// Hashtable rejects null keys, so a field without an id is removed only from the vector.
		if( field.getListFieldId()!= null)
			listFields.remove( field.getListFieldId() );
	}

	public void deleteOutputFields()
	{
		Enumeration<DynamicListField> e = listFields.elements();
		DynamicListField lf;

		while ( e.hasMoreElements() )
		{
			lf = e.nextElement();

			if ( lf.isOutput() )
			{
				listFieldsVector.remove (lf);
				listFields.remove( lf.getListFieldId() );
			}
		}
	}

	// retrieves the value of a property

	public java.lang.String getDatabaseId()
	{
		return ( this.databaseId );
	}

	public Hashtable<String,DynamicListField> getListFields()
	{
		return ( this.listFields );
	}

	public Vector<DynamicListField> getListFieldsVector()
	{
		return listFieldsVector;
	}

	public int getNumberDisplayFields()
	{
		DynamicListField lf;
		int counter = 0;

		if ( listFields == null || listFields.size() == 0 )
		{
			return 0;
		}

		// This counts over the Hashtable, not the vector, so two added fields with the same id
		// count once.
		Enumeration<DynamicListField> e = listFields.elements();

		while ( e.hasMoreElements() )
		{
			lf = e.nextElement();

			if ( lf.isOutput() )
			{
				counter++;
			}
		}

		return counter;
	}

	public int getNumberRequiredFields()
	{
		DynamicListField lf;
		int counter = 0;

		if ( listFields == null || listFields.size() == 0 )
		{
			return 0;
		}

		Enumeration<DynamicListField> e = listFields.elements();

		while ( e.hasMoreElements() )
		{
			lf = e.nextElement();

			if ( lf.isInput() )
			{
				counter++;
			}
		}

		return counter;
	}


	public java.lang.String getSelectColumn()
	{
		return ( this.selectColumn );
	}

	public java.lang.String getSelectOther()
	{
		return ( this.selectOther );
	}

	public java.lang.String getSelectTables()
	{
		return ( this.selectTables );
	}

	public java.lang.String getWhereClause()
	{
		return ( this.whereClause );
	}

	public void addListField( DynamicListField dlf )
	{
		// A second field with the same id replaces the first in the Hashtable but is appended to
		// the vector, so the vector then holds both.
		this.listFields.put(  dlf.getListFieldId(), dlf );
		this.listFieldsVector.add(dlf);
	}

	// sets a property

	public void setDatabaseId( java.lang.String newDatabaseId )
	{
		this.databaseId = newDatabaseId;
	}


	public void setSelectColumn( java.lang.String newSelectColumn )
	{
		this.selectColumn = newSelectColumn;
	}

	public void setSelectOther( java.lang.String newSelectOther )
	{
		this.selectOther = newSelectOther;
	}

	public void setSelectTables( java.lang.String newSelectTables )
	{
		this.selectTables = newSelectTables;
	}

	public void setWhereClause( java.lang.String newWhereClause )
	{
		this.whereClause = newWhereClause;
	}

	/**
	*  Returns true if the list meets minimum criteria for valid structure
	*/
	public boolean isValid()
	{
		// Database id is always required
		if ( StringUtil.isStringNullOrEmpty( this.databaseId ) )
		{
			return ( false );
		}

		// Example: databaseId "X", assistedSQL true, selectColumn "a", selectTables empty gives
		// false. The same list with assistedSQL false and nativeSQL set gives true, whatever the
		// columns and tables hold.
		if ( assistedSQL ) {
			// In assisted SQL mode, the columns and tables are needed to
			// build the sql
			if (
			     StringUtil.isStringNullOrEmpty( this.selectColumn ) ||
			     StringUtil.isStringNullOrEmpty( this.selectTables )
			)
			{
				return ( false );
			}


		} else {
			// In native SQL, all we need is the SQL for the query
			if ( StringUtil.isStringNullOrEmpty( this.nativeSQL) )
			{
				return ( false );
			}
		}

		return ( true );
	}

	public DynamicListField getListFieldByName( String fieldName, boolean caseSensitive) {
		if (caseSensitive)
			return  listFields.get(fieldName);
		// In case-insensitive mode it scans the keys and returns the first match. Hashtable key
		// order is unspecified, so if two ids differ only in case, either one may be returned.
		Enumeration<String> e = listFields.keys();
		while (e.hasMoreElements()) {
			String name = e.nextElement();
			if (name.equalsIgnoreCase(fieldName)) {
				return  listFields.get(name);
			}
		}
		return null;
	}

	public boolean isAssistedSQL() {
		return assistedSQL;
	}
	public void setAssistedSQL(boolean assistedSQL) {
		this.assistedSQL = assistedSQL;
	}
	public String getNativeSQL() {
		return nativeSQL;
	}
	public void setNativeSQL(String nativeSQL) {
		this.nativeSQL = nativeSQL;
	}

	// exists for cloning function so the hashtable can be set
	private void setListFields ( Hashtable<String,DynamicListField> listFields)
	{
		this.listFields = listFields;
	}
	private void setListFieldsVector(Vector<DynamicListField> listFieldsVector)
	{
		this.listFieldsVector = listFieldsVector;
	}
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDynamicDB()
	{
		// The list counts as dynamic only when the id equals this exact literal, case included.
		return(databaseId != null && databaseId.equals("**Dynamic"));
	}

	// Implement DesignerFieldNameResolver interface
	public boolean doesSubstitutableFieldExist(String fieldName)
	{
		// Lookup ignores case, so "NAME" matches a field stored as "name".
		DynamicListField listField = getListFieldByName(fieldName, false);
		return (listField != null);
	}

	public boolean supportsSpacesInSubstitutableFieldNames()
	{
		return true;
	}

	public static Entity makeEntity(String entityid)
	{
		// Builds an Entity from the id and the fixed dynamic-list type string. The instance method
		// below passes this list's own id.
		return new Entity(entityid, "ET_DYNAMIC_LIST");
	}

	@Override
	public Entity makeEntity()
	{
		return makeEntity(id);
	}
}
