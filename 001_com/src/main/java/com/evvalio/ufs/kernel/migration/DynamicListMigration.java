/*
 * Copies a dynamic list's query settings, two flags and its fields to and from the transport tree,
 * then hands the entity-stats step the same list. Export writes one element per setting, encodes
 * the flags as single letters, and nests each field under a fields element in sorted order. Import
 * reads the same shape back and returns the cursor to the list's level before the stats are read.
 * Both methods cast the given object to DynamicList, so they expect only lists.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class DynamicListMigration implements MigrationInterface
{
	private static final String ELEMENT_DATABASE_ID	= "databaseId";
	private static final String ELEMENT_SELECT_COLUMN = "selectColumn";
	private static final String ELEMENT_SELECT_TABLES = "selectTables";
	private static final String ELEMENT_WHERE_CLAUSE = "whereClause";
	private static final String ELEMENT_SELECT_OTHER = "selectOther";
	private static final String ELEMENT_NATIVE_SQL = "nativeSql";
	private static final String ELEMENT_SQL_TYPE = "sqlType";
	private static final String ELEMENT_FIELDS = "fields";
	private static final String ELEMENT_DEBUG = "debug";
    
    public DynamicListMigration()
    {}
    
    public void exportItem(TransportProcessor tp, UFSObject src) throws FormException
    {
    	DynamicList list = (DynamicList)src;
        
		tp.addNewElement(ELEMENT_DATABASE_ID, list.getDatabaseId());
		tp.addNewElement(ELEMENT_SELECT_COLUMN, list.getSelectColumn());
		tp.addNewElement(ELEMENT_SELECT_TABLES, list.getSelectTables());
		tp.addNewElement(ELEMENT_WHERE_CLAUSE, list.getWhereClause());
		tp.addNewElement(ELEMENT_SELECT_OTHER, list.getSelectOther());
		tp.addNewElement(ELEMENT_NATIVE_SQL, list.getNativeSQL());
		// "A" marks assisted SQL and "N" native SQL; import reads back these same letters.
		tp.addNewElement(ELEMENT_SQL_TYPE, list.isAssistedSQL() ? "A" : "N");
		tp.addNewElement(ELEMENT_DEBUG, list.isDebug() ? "Y" : "N");
		
		// Opens the fields element so each field's export nests inside it; the moveUpOneLevel
		// after the loop closes it.
		tp.addNewElement(ELEMENT_FIELDS, true);
		Vector<DynamicListField> listFieldsVector = list.getListFieldsVector();
		
		// Sorts the vector in place by DynamicListField's natural ordering, so fields are exported
		// in a fixed order.
		Collections.sort(listFieldsVector);
		Enumeration<DynamicListField> e = listFieldsVector.elements();
		while(e.hasMoreElements())
		{
			DynamicListField dlf = e.nextElement();
			dlf.exportItem(tp);
		}
		tp.moveUpOneLevel();
		
		// Runs after leaving fields, so the stats sit beside the fields element rather than inside
		// it.
		EntityStatsMigration.exportItem(tp, list);
    }
    
    public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src, IUFSServletContextProxy proxy) throws FormException
    {
		DynamicList list = (DynamicList)src;

		list.setDatabaseId(tp.getValueOfElement(ELEMENT_DATABASE_ID));
		list.setSelectColumn(tp.getValueOfElement(ELEMENT_SELECT_COLUMN));
		list.setSelectTables(tp.getValueOfElement(ELEMENT_SELECT_TABLES));
		list.setWhereClause(tp.getValueOfElement(ELEMENT_WHERE_CLAUSE));
		list.setSelectOther(tp.getValueOfElement(ELEMENT_SELECT_OTHER));

		String optVal = tp.getValueOfOptionalElement(ELEMENT_SQL_TYPE);
		// Assisted is the default: a null or empty sqlType gives true, "A" gives true, and only an
		// exact "N" gives false.
		list.setAssistedSQL(StringUtil.isStringNullOrEmpty(optVal) || !optVal.equals("N"));
		
		optVal = tp.getValueOfOptionalElement(ELEMENT_DEBUG);
		// Debug defaults the other way: only an exact "Y" turns it on, and a missing or empty
		// element leaves it off.
		list.setDebug(!StringUtil.isStringNullOrEmpty(optVal) && optVal.equals("Y"));
		
		// Read as optional, unlike the four query parts above, which use getValueOfElement.
		list.setNativeSQL(tp.getValueOfOptionalElement(ELEMENT_NATIVE_SQL));

		tp.moveToChild(ELEMENT_FIELDS);
		int dlfCount = tp.getChildrenCount();
		// Builds one new field per child of fields; with zero children the list gains no fields.
		for (int i = 0; i < dlfCount; i++)
		{
			DynamicListField dlf = new DynamicListField();
			dlf.importItem(tp, proxy);
			list.addListField(dlf);
		}
		tp.moveUpOneLevel();
		
		// Must follow moveUpOneLevel, because the stats element is looked up at the list's level.
		EntityStatsMigration.importItem(tp, tsItem, list);
    }

}
