/*
 * Table model that exposes a Vector of XMLNamespace objects as two string columns, prefix and
 * namespace URI. Reads and writes go straight to the fields of the objects in the Vector, and
 * blank input is stored as null. Rows are added and removed as whole objects, and each change
 * fires a table event so views repaint.
 */
package com.evvalio.xmlgui;

import com.evvalio.xml.XMLNamespace;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class NamespaceTableModel extends DefaultTableModel
{
  private static final String[] COL_NAMES =
      new String[] {
      "Prefix",
      "Namespace URI"
  };

  private static final Class[] COL_TYPES = new Class[] {
      String.class,
      String.class
  };

  /**
   * These indices must match the order of COL_NAMES and COL_TYPES.
   */
  public static final int COL_PREFIX = 0;
  public static final int COL_URL = 1;

  private Vector data;
  /**
   * Constructor
   */
  public NamespaceTableModel(Vector namespaces)
  {
    if (namespaces == null)
    {
      namespaces = new Vector();
    }
    // The given Vector is kept, not copied, so outside changes to it show up in the table.
    data = namespaces;
  }

  public String getColumnName(int column)
  {
    return COL_NAMES[column];
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    // An empty entry is stored as null, which the duplicate-prefix check then ignores.
    if (aValue.equals(""))
    {
      aValue = null;
    }

    XMLNamespace ns = (XMLNamespace)data.get(rowIndex);
    switch (columnIndex)
    {
      case COL_PREFIX:
        ns.setPrefix((String)aValue);
        break;
      case COL_URL:
        ns.setNamespaceUri((String)aValue);
        break;
    }
    fireTableCellUpdated(rowIndex, columnIndex);
  }



  public int getColumnCount()
  {
    return COL_NAMES.length;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    XMLNamespace ns = (XMLNamespace)data.get(rowIndex);
    Object val = null;

    switch (columnIndex)
    {
      case COL_PREFIX:
        val = ns.getPrefix();
        break;
      case COL_URL:
        val = ns.getNamespaceUri();
        break;
    }

    return val;
  }

  public int getRowCount()
  {
    if (data == null)
    {
      return 0;
    }
    else
    {
      return data.size();
    }
  }

  public Class getColumnClass(int columnIndex)
  {
    return COL_TYPES[columnIndex];
  }


  /**
   * Adds a row with both prefix and URI null, ready for the user to fill in.
   */
  public void addRow()
  {
    data.add(new XMLNamespace(null, null));
    fireTableDataChanged();
  }



  /**
   * Indices are used directly as positions in data, so they must be model row indices.
   */
  public XMLNamespace[] getAt(int[] rows)
  {
    java.util.ArrayList list = new java.util.ArrayList();
    for (int i = 0; i < rows.length; i++)
    {
      int row = rows[i];
      list.add(data.get(row));
    }

    return (XMLNamespace[])list.toArray(new XMLNamespace[0]);
  }


  public void addRow(XMLNamespace ns)
  {
    data.add(ns);
    fireTableDataChanged();
  }


  public void deleteRows(XMLNamespace[] nsps)
  {
    for (int i = 0; i < nsps.length; i++)
    {
      XMLNamespace nsp = nsps[i];
      // Vector.remove drops the first element equal to nsp, so each given object removes at most
      // one row.
      data.remove(nsp);
    }
    fireTableDataChanged();
  }

  /**
   * Returns the live Vector, not a copy.
   */
  public Vector getDataVector()
  {
    return data;
  }
  
}
