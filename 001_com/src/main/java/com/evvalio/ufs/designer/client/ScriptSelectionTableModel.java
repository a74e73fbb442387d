/*
 * Presents a list of ProjectEntity objects as a read-only table with two columns, the script
 * identity and the project id, one row per list element. setValueAt does nothing.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.entities.ProjectEntity;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ScriptSelectionTableModel extends AbstractTableModel {

   public static final int SCRIPT = 0;
   public static final int PROJECT = 1;

   /**
    * Kept by reference and not copied; each element must be a ProjectEntity, or getValueAt and
    * getEntityAtRow throw ClassCastException.
    */
   private List scripts;

   public final static String[] columnHeaders = {"Script",
                                                 "Project"};

   /**
    * Derived from the headers; columnClasses must grow with columnHeaders, or getColumnClass goes
    * out of bounds.
    */
   public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

   public static final Class[] columnClasses = new Class[]{String.class,
                                                           String.class};

   public ScriptSelectionTableModel( List scripts ) {
      this.scripts = scripts;
   }


   public Class getColumnClass( int col ) {
      return columnClasses[col];
   }


   public int getColumnCount() {
      return columnHeaders.length;
   }


   public String getColumnName( int col ) {
      return columnHeaders[col];
   }


   public int getRowCount() {
      return scripts.size();
   }


   public Object getValueAt( int row, int col ) {

      ProjectEntity se = (ProjectEntity) scripts.get(row);

      switch(col){
         case SCRIPT :
            return se.getIdentity();
         case PROJECT :
            return se.getProjectId();
         default :
            // Any column other than SCRIPT or PROJECT returns null.
            return null;
      }
   }


   public boolean isCellEditable( int row, int col ) {
      return false;
   }


   public void setValueAt( Object value, int row, int col ) {
   }


   public ProjectEntity getEntityAtRow( int row ) {
      return (ProjectEntity) scripts.get(row);
   }

}
