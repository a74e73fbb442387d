/*
 * Lists the fields of a component in a read-only table and lets the user select rows to copy; on
 * OK, each selected row's name is given the column prefix and validated. filterFields supplies the
 * rows: it takes the component's field list, drops table fields and, when a table is given, that
 * table's own columns. validateDataEntry fills two parallel lists, which the caller reads through
 * getFieldNamesToCreate and getSourceFields once OK has been accepted. For a JobContext component
 * the table shows no display-type column.
 */
package com.evvalio.ufs.designer.client.fields.wizard;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.configuration.FieldDisplayType;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 *  This dialog allows the copying of an existing field or some existing
 *  fields, onto a container, such as an OutputTable or a table
 */
public class CopyExistingFieldsDialog extends ButtonDialog
{
   /**
    * Each constant is both a model column index and a switch case, and each one sits at its own
    * position in the column arrays, so the data-only table simply drops the last column.
    */
   public static final int FIELD_NAME = 0;
   public static final int INPUT_FORMAT = 1;
   public static final int DISPLAY_TYPE = 2;

   /**
    * Only the lengths of these arrays are read, in getColumnCount.
    */
   private static final int[] COLUMNS_FOR_VISIBLE_TABLE =
   {
      FIELD_NAME, INPUT_FORMAT, DISPLAY_TYPE,
   };
   private static final int[] COLUMNS_FOR_DATA_ONLY_TABLE =
   {
      FIELD_NAME, INPUT_FORMAT,
   };

   protected static final String ADD_BUTTON_TEXT    = "Add new field";
   protected static final String DELETE_BUTTON_TEXT = "Delete selection";

   protected StandaloneUFSComponent component;
   protected JTable                 table             = null;
   protected CreateTableModel       model             = null;
   /**
    * Null until OK is first pressed, then rebuilt on every attempt; a rejected attempt can leave
    * it holding only the rows checked before the failure.
    */
   protected ArrayList              fieldNamesToCreate= null;
   /**
    * Parallel to fieldNamesToCreate: the same index refers to the same selected row.
    */
   protected ArrayList              sourceFields= null;
   protected String                 fullPrefix        = null;

   private TableField _tableField;
   private boolean isDataOnly;

   public CopyExistingFieldsDialog(Component centeringComponent, StandaloneUFSComponent component, String fullPrefix, TableField tableField)
   {
      super(false);   // non-Modal

      this.fullPrefix = fullPrefix;
      this.component  = component;
      _tableField     = tableField;

      // CreateTableModel and CreateTableModelRow both read this flag, so it must be set before any
      // row is built.
      isDataOnly      = component instanceof JobContext;
      
      initialise();
      setTitle( "Select a field");
      packAndSetMinimumSize();
      setLocationRelativeTo( centeringComponent );  // centre to this component

      // create the buttons for the bottom
      addStandardButtons( false, true, true, false, this);   // only OKCancel buttons
   }

   public CopyExistingFieldsDialog(Component centeringComponent, StandaloneUFSComponent component, String fullPrefix)
   {
      this(centeringComponent, component, fullPrefix, null);
   }
   
   /**
    * Walks every model row, selected or not, and fails on the first null name. A selected row also
    * fails if its prefixed name does not survive validateTableColumnFieldForCreation. Example:
    * with rows "a" and "b" and only "b" selected, the lists end as one validated name and the
    * field behind "b".
    */
   protected boolean validateDataEntry()
   {
      fieldNamesToCreate= new ArrayList();
      sourceFields= new ArrayList();
      int modelRows= model.getRowCount();
      for( int i = 0; i < modelRows; i++)
      {
         // Column 0 is FIELD_NAME; getValueAt returns null only for an out-of-range row or an
         // unknown column.
         String newFieldNameWithoutPrefix= (String)model.getValueAt(i, 0);
         if (newFieldNameWithoutPrefix == null)
            return false;

         // The model index doubles as the view index because no row sorter is set on this table.
         if (table.isRowSelected(i))
         {
            String fieldNameWithPrefix= FieldNameUtility.addTableColumnPrefix(fullPrefix, newFieldNameWithoutPrefix);
            // The name returned here, not the typed one, is stored; an empty or null result
            // rejects the whole OK.
            String fName= FieldNameUtility.validateTableColumnFieldForCreation( fieldNameWithPrefix, false, component );
            if (StringUtil.isStringNullOrEmpty(fName))
               return false;
            
            fieldNamesToCreate.add( fName);
            
            // Added right after its name so both lists keep the same indices.
            sourceFields.add( model.getFieldAt( i));
         }
      }      
      return true;
   }

   public ArrayList getFieldNamesToCreate()
   {
      return fieldNamesToCreate;
   }
   
   public ArrayList getSourceFields()
   {
      return sourceFields;
   }

   protected JComponent createContentPanel()
   {
      FormLayout layout = new FormLayout(   "5dlu, pref:grow, 5dlu", // cols
                                            "5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu" ); // rows
      PanelBuilder pb= new PanelBuilder( layout );
      CellConstraints cc= new CellConstraints();

      // create the table
      initialiseTable();
      JScrollPane scrollPane= new JScrollPane(table);

      // button panel for Select All and De-select All
      ButtonPanel bp = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.WEST);
      // The selection alone decides which rows validateDataEntry copies; a new JTable allows
      // multiple selected rows by default.
      bp.addButton("Select All", new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               table.selectAll();
            }
         });
      bp.addButton("De-select All", new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               table.clearSelection();
            }
         });

      pb.add( scrollPane, cc.xy( 2, 2));
      pb.add( bp, cc.xy( 2, 4));
      pb.addSeparator( "", cc.xy( 2, 6) );
      
      return pb.getPanel();
   }


   /**
    * Builds a fresh table and model; rows follow the order filterFields returns, and each
    * addNewRow fires a data-changed event.
    */
   private void initialiseTable()
   {
      table    = new JTable();
      model    = new CreateTableModel();
      table.setModel( model);
      table.setPreferredScrollableViewportSize(new Dimension(500, 100));
      
      List<FormField> filteredFields = filterFields(component, _tableField);
      
      for (FormField field : filteredFields)
      {
         model.addNewRow(field);
      }
   }

   /**
    * Static, so it can be used without building a dialog. Every accepted field is cast to
    * FormField, so a list entry of another FormFieldI type would throw ClassCastException.
    */
   public static List<FormField> filterFields(StandaloneUFSComponent component, TableField tableFilter)
   {
      ArrayList<FormField> filteredList = new ArrayList<FormField>();
      
      // collect all Fields from the Form, but filter out Table n' Table Column Fields
      for (FormFieldI field : component.getFieldList( /* include columns */ false, 
                                                      /* include tables  */ false, 
                                                      /* include buttons */ true, 
                                                      /* param values    */ false, 
                                                      /* report fields   */ true, 
                                                      /* imports         */ false))
      {
         if (includeField(field, tableFilter))
         {
            filteredList.add( (FormField) field);
         }
      }
      
      return filteredList;
   }
   
   /**
    * Table fields are never included. A column field is excluded only when a table is given and
    * the column's table id equals that table's field name; with a null table every column field
    * passes. All other fields pass.
    */
   private static boolean includeField(FormFieldI field, TableField tableField)
   {
      if (field.isTableField())
      {
         return false;
      }
      else if (field.isColumnField() && tableField != null)
      {
         TableColumnFieldI column = ( TableColumnFieldI) field;
         String tableName = column.getTableFieldId();
         
         return !StringUtil.areStringsEqual( tableName, tableField.getFieldName());
      }
      else
      {
         return true;
      }
   }
   
   /**
    * Snapshot of a field taken at construction; later changes to the field do not show in the
    * table. In data-only mode fieldDisplayType stays null.
    */
   class CreateTableModelRow
   {
      FormField         field                   = null;
      String            name                    = "";
      FieldInputType    fieldInputType;
      FieldDisplayType  fieldDisplayType;

      public CreateTableModelRow( FormField field)
      {
         this.field         = field;
         this.name          = field.getFieldName();
         this.fieldInputType = field.getFieldInputType();
         if (!isDataOnly)
         {
            this.fieldDisplayType   = field.getFieldDisplayType();
         }
      }
   }

   /**
    * Read-only model backed by the _rows list of CreateTableModelRow.
    */
   class CreateTableModel extends AbstractTableModel
   {
      ArrayList   _rows = new ArrayList();

      public int getRowCount()
      {
         return _rows.size();
      }

      public void addNewRow( FormField field)
      {
         _rows.add( new CreateTableModelRow( field));
         fireTableDataChanged();
      }

      /**
       * Removes from the end of the index array backwards, so earlier removals don't shift indices
       * still to be removed; this holds when the indices are ascending. Example: [1, 3] removes
       * row 3, then row 1.
       */
      public void deleteRows( int[] rowsToDelete)
      {
         for( int i = rowsToDelete.length-1; i >= 0; i--)
            _rows.remove( rowsToDelete[i]);
         fireTableDataChanged();
      }

      /**
       * Data-only mode reports two columns, so the table never requests DISPLAY_TYPE.
       */
      public int getColumnCount()
      {
         if (isDataOnly)
         {
            return COLUMNS_FOR_DATA_ONLY_TABLE.length;
         }
         else
         {
            return COLUMNS_FOR_VISIBLE_TABLE.length;
         }
      }

      public boolean isCellEditable( int rowIndex, int columnIndex)
      {
         return false;
      }

      public String getColumnName(int column)
      {
         switch (column)
         {
            case FIELD_NAME:
               return "Field Name";
            case INPUT_FORMAT:
               return "Field Type";
            case DISPLAY_TYPE:
               return "Display Type";      
            default:
               return "";         // should not occur!
         }
      }

      /**
       * A null name from here makes validateDataEntry reject the OK.
       */
      public Object getValueAt( int rowIndex, int columnIndex)
      {
         if (rowIndex < _rows.size())
         {
            CreateTableModelRow row= (CreateTableModelRow)_rows.get(rowIndex);
            switch( columnIndex )
            {
               case FIELD_NAME:
                  return row.name;
               case INPUT_FORMAT:
                  return row.fieldInputType;
               case DISPLAY_TYPE:
                  return row.fieldDisplayType;
            }
         }

         return null;
      }
      
      /**
       * An invalid index throws from the list instead of returning null; the null branch is
       * reached only for a stored null row, which addNewRow never adds.
       */
      public FormField getFieldAt( int rowIndex)
      {
         CreateTableModelRow  row = (CreateTableModelRow)_rows.get(rowIndex);
         if (row != null)
            return row.field;
         else
            return null;
      }

   }

   /**
    *  Validate the selection and close the dialog if it is acceptable.
    */
   public void onOK()
   {
      // Ends any cell edit before validation reads the model, although isCellEditable returns
      // false for every cell.
      if( table.isEditing())
         table.getCellEditor().stopCellEditing();
      // Returning without calling super leaves the dialog open so the selection can be changed or
      // the dialog cancelled.
      if( !validateDataEntry())
         return;          // keep open to continue editing or to cancel
      super.onOK();    // close this dialog
   }
}
