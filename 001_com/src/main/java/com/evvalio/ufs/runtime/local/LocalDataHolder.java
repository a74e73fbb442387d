package com.evvalio.ufs.runtime.local;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Holder for local data items.
 */

public class LocalDataHolder implements Serializable
{

  /**
   * Map of <code>ScriptField</code>, one for each variable. The key is the
   * name of each. Each table column has an entry here with the field
   * represented by a <code>LocalScriptColumnField</code>.
   */
  private HashMap<String, ScriptField> localFields = new HashMap<String, ScriptField>();

  /**
   * Map of each local table variable, whose key is the table name.
   */
  private HashMap<String, RuntimeTableFieldWrapperInterface> localTables = new HashMap<String, RuntimeTableFieldWrapperInterface>();

  /**
   * Returns the local looked up by the supplied key.
   * 
   * @param name
   *          The key.
   * @return The results, or nothing.
   */
  public ScriptField getLocalScriptField (String name) {
    // Exact-key lookup. Scalar locals and table columns are stored under upper-case names, so
    // callers must pass the upper-case form.
    return localFields.get(name);
  }

  /**
   * Stores a scalar local variable.
   * 
   * @param name
   *          The local name.
   * @param type
   *          The type of input field.
   */
  public void addLocalScriptField (String name, FieldInputType type) {
    final LocalScriptField lsf = new LocalScriptField(type, name);
    // The key is upper-cased, while the field keeps the name as passed.
    localFields.put(name.toUpperCase(), lsf);
  }

  /**
   * Stores an array or normal control variable (that isn't a local variable).
   * The easiest way to do this is to pass the <code>ScriptField</code> in.
   * 
   * @param name
   *          The local name.
   * @param sf
   *          The array or normal context variable.
   */
  public void addLocalScriptField (String name, ScriptField sf) {
    // Stored under the name as given, without upper-casing.
    localFields.put(name, sf);
  }

  /**
   * Returns the table looked up by the supplied key.
   * 
   * @param name
   *          The key.
   * @return The result, if any, or nothing.
   */
  public RuntimeTableFieldWrapperInterface getLocalTable (String name) {
    return localTables.get(name);
  }

  /**
   * Stores a table local variable.
   * 
   * @param name
   *          The local name.
   * @param columns
   *          The columns.
   */
  public void addLocalTable (String name, HashMap<String, ColumnDef> columns) {

    // The table is named and keyed by the upper-cased name.
    final LocalTable lt = new LocalTable(this, name.toUpperCase(), columns);
    localTables.put(name.toUpperCase(), lt);

    // Add each field of the table as a local too. These need to be added here
    // so they're recognised if subsequently referenced individually.
    for (String colName : columns.keySet()) {
      final ColumnDef col = columns.get(colName);
      final LocalScriptColumnField colField = new LocalScriptColumnField(lt, col,
          colName.toUpperCase());
      // Each column field reads and writes the table's current row.
      localFields.put(colName.toUpperCase(), colField);
    }

  }

  /**
   * Stores an array table variable (that isn't a local variable). The easiest
   * way to do this is to pass the <code>RuntimeTableFieldWrapperInterface</code>
   * in.
   * 
   * @param tableName
   *          The local table name.
   * @param passedTable
   *          The array.
   */
  public void addLocalTable (String tableName,
      RuntimeTableFieldWrapperInterface passedTable) {
    // Stored under the name as given, without upper-casing.
    localTables.put(tableName, passedTable);
  }

  /**
   * Returns the set of existing local names, from the current context.
   * 
   * @return The names.
   */
  public Collection getExistingLocalNames()
  {
    // Returns a new list on each call. A name used both as a field and as a table appears twice.
    final ArrayList<String> names = new ArrayList<String>(localFields.keySet());
    names.addAll(localTables.keySet());
    return names;
  }

}
