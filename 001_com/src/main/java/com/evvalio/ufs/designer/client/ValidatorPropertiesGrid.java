package com.evvalio.ufs.designer.client;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The ValidatorPropertiesGrid handles displaying the validator 
 * configurations and values associated with it.
 */
public class ValidatorPropertiesGrid extends JPanel {

   /**
    * Column 1 takes its editor and renderer from the row's CellObject, so check-box rows and text
    * rows can share one column.
    */
   private class ValidatorTable extends JTable {
      public ValidatorTable(ValidatorPropertiesGridModel model) {
         super(model);
      }

      public ValidatorPropertiesGridModel getModel_() {
         return (ValidatorPropertiesGridModel) getModel();
      }

      public void setEnabled(boolean enabled) {
         super.setEnabled(enabled);
         Object o = UIManager.get(enabled ? "TableHeader.foreground" : "Button.disabledText");
         if (o!=null && o instanceof Color) {
            getTableHeader().setForeground((Color)o);
         }
      }

      /**
       * Returns true when no edit is open. It returns false when the editor refuses its value, and
       * the edit then stays open.
       */
      public boolean stopCellEditing() {
         TableCellEditor d = getCellEditor();
         if (d!=null) return d.stopCellEditing();
         return true;
      }

      public TableCellEditor getCellEditor(int row, int column) {
         if (column == 1) {
            return getModel_().getCellObject(row).editor;
         }
         return super.getCellEditor(row,column);
      }

      public TableCellRenderer getCellRenderer(int row, int column) {
        
         
         TableCellRenderer renderer;
         if (column == 1) { 
            renderer =  getModel_().getCellObject(row).renderer;
         }
         else {
            renderer= super.getCellRenderer(row,column); 
         }
         
         if (renderer instanceof DefaultTableCellRenderer) {            
            ((DefaultTableCellRenderer)renderer).setEnabled(isEnabled());
         }
         
         return renderer;

      }
   }

   private static String VALIDATOR_HEADING = "validator";
   private static String VALUE_HEADING = "value";

   /**
    * Object held for each row of table
    */
   private class CellObject {
      ValidatorInfo validatorInfo;
      TableCellRenderer renderer;
      TableCellEditor editor;

      /**
       * Sole constructor
       */
      public CellObject(ValidatorInfo validatorInfo,
                        TableCellRenderer renderer,
                        TableCellEditor editor) {
         this.validatorInfo = validatorInfo;
         this.editor = editor;
         this.renderer = renderer;
      }
   }


   /** 
    * Model for the validator properties grid 
    */
   private class ValidatorPropertiesGridModel 
      extends AbstractTableModel implements TableModel {

      /**
       * Holds only the rows shown for the current input type. The full list, including hidden
       * rows, is validatorCellObjects in the enclosing grid.
       */
      private ArrayList cellObjects = new ArrayList(); 
      
      /**
       * sets the cell objects
       * @param cellObjects
       */
      public void setCellObjects(ArrayList cellObjects) {
         this.cellObjects = cellObjects;
         fireTableChanged(new TableModelEvent(this));
      }


      /**
       * get the cell objects 
       */
      public ArrayList getCellObejcts() {
         return cellObjects;
      }

      /**
       * gets the celll objects at rowIndex   
       */
      public CellObject getCellObject(int rowIndex) {
         // A rowIndex outside 0..getRowCount()-1 throws IndexOutOfBoundsException.
         return (CellObject) cellObjects.get(rowIndex);
      }

      /** 
       * @see javax.swing.table.AbstractTableModel#getColumnName(int)
       */
      public String getColumnName(int column) {
         switch (column) {
            case 0:
               return VALIDATOR_HEADING;
            case 1:
               return VALUE_HEADING;
         }
         return null;
      }

      /**
       * @see javax.swing.table.TableModel#getValueAt(int, int)
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
         ValidatorInfo info = getCellObject(rowIndex).validatorInfo;
         ValidatorConfig config = info.getConfig();
         switch (columnIndex) {
            case 0:
               return config.getName();
            case 1:
               
               // A "NOPROP" row shows its enabled state as a Boolean check box. Other rows show
               // the property text, or "" while disabled.
               if ("NOPROP".equals(config.getPropertyType())) {
                  return info.isEnabled() ? Boolean.TRUE : Boolean.FALSE;      
               }
               
               return info.isEnabled() ? info.getValidatorProperty() : "";
         }
         return null;
      }

      /**
       * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
       */
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
         ValidatorInfo info = getCellObject(rowIndex).validatorInfo;
         ValidatorConfig config= info.getConfig();
         if (columnIndex == 1) {
            if ("NOPROP".equals(config.getPropertyType())) {
               // Any value other than Boolean.TRUE, including null, disables the validator.
               info.setEnabled(aValue==Boolean.TRUE);
            }
            else {
               // A null, non-string or empty value disables the validator and leaves its stored
               // property untouched.
               boolean isEnabled = (aValue != null &&
                             aValue instanceof String &&
                             !StringUtil.isStringNullOrEmpty((String)aValue));
               info.setEnabled(isEnabled);
               if (isEnabled) {
                  try {
                     info.setPropertyValue((String)aValue);
                  }
                  catch(IllegalPropertyValueException e) {
                  }               
               }
            }
         }
      }

      /**
       * @see javax.swing.table.TableModel#getColumnCount()
       */
      public int getColumnCount() {
         return 2;
      }

      /**
       * @see javax.swing.table.AbstractTableModel#getRowCount()
       */
      public int getRowCount() {
         return cellObjects.size();
      }

      /**
       * @see javax.swing.table.TableModel#isCellEditable(int, int)
       */
      public boolean isCellEditable(int rowIndex, int columnIndex) {
         // Only the value column is editable; validator names are fixed.
         return columnIndex > 0;
      }
   }

   /**
    * A cell editor that validates text and displays error
    */
   private class ValidatingTextEditor extends DefaultCellEditor {
      private ValidatorInfo validator;
      public ValidatingTextEditor(ValidatorInfo validator) {
         super(new JTextField());
         this.validator = validator;
         ((JComponent) getComponent()).setBorder(BorderFactory.createLineBorder(Color.BLACK));
      }

      /**
       * A required validator cannot be left empty; returning false keeps the edit open. An empty
       * value on an optional validator is accepted and disables it in setValueAt.
       */
      public boolean stopCellEditing() {
         Object aValue = getCellEditorValue();
         ValidatorConfig config = validator.getConfig();
         boolean isEnabled = (aValue != null &&
                       aValue instanceof String &&
                       !StringUtil.isStringNullOrEmpty((String)aValue));  
         
         // empty string not valid on required...
         if (config.isRequired() && !isEnabled ) {
            errorMsg(validator, "Validator ''{0}'' is required and must have a value", null);
            return false;
         }
         
         if (!isEnabled)  {
            return super.stopCellEditing();   
         }

         try {
            validator.setPropertyValue((String)aValue);
            return super.stopCellEditing();
         }
         catch (IllegalPropertyValueException e) {
            ValidatorPropertiesGrid.this.errorMsg(validator, "The value for validator ''{0}'' is illegal: {1}", e.getMessage());
            return false;
         }
      }
   }


   ValidatorConfigs validatorConfigs;
    
   /**
    * Holds every row, including rows hidden for the current input type. Its order is the order in
    * which getEnabledValidators returns validators.
    */
   private ArrayList validatorCellObjects = new ArrayList();

   private FormField field;

   private ValidatorTable table;

   private JScrollPane scroll;

   /**
    * constructor
    */
   public ValidatorPropertiesGrid(ListSelectionListener selectionListener,
                                  ValidatorConfigs configs) {
      this.validatorConfigs = configs;
      setLayout(new BorderLayout());
      table = new ValidatorTable(new ValidatorPropertiesGridModel());
      table.addMouseListener(new ValidationMouseListener()); 
      table.setPreferredScrollableViewportSize(new Dimension(350, 150));
      table.getSelectionModel().addListSelectionListener(selectionListener);
      scroll = new JScrollPane(table);
      add(scroll, BorderLayout.CENTER);
   }

   /** 
    * sets the properties of the grid to the 
    * given field
    */
   public void setFieldData(FormField origfield) {
      // The grid works on a clone, and fieldTypeChanged sets the input format on that clone.
      field = (FormField) origfield.clone();
      ValidatorConfigs validatorConfigs = getValidatorConfigs();

      // The field's own validators are added first as enabled rows. After them comes one row for
      // each config that has no row yet, enabled only when the config is required.
      validatorCellObjects.clear();
      FieldValidator[] fieldValidators = field.validators().getValidators();
      for (int i = 0; i < fieldValidators.length; i++) {
         FieldValidator validator = fieldValidators[i];
         ValidatorInfo validatorInfo = new ValidatorInfo(validator, field ,validator.getValidatorID(), true);
         CellObject co = makeCellObject(validatorInfo);
         // A validator whose config cannot be found gets no row, because makeCellObject returns
         // null for it.
         if (co != null) validatorCellObjects.add(co);
      }

      // add any other turned off validators not used
      ValidatorConfig[] allTypes = validatorConfigs.getAll();
      for (int i = 0; i < allTypes.length; i++) {
         ValidatorConfig config = allTypes[i];
         if (countCellObjectsUsingConfig(config) == 0) {
            FieldValidator validator = makeEmptyFieldValidator(config);
            if (validator != null) {               
               ValidatorInfo validatorInfo = new ValidatorInfo(validator, field, config.getID(), config.isRequired()); 
               validatorCellObjects.add(makeCellObject(validatorInfo));
            }
         }
      }

      // All rows are loaded first so that setCellSizes measures every row.
      // reselectDisplayedValidators then limits them to the input type.
      table.getModel_().setCellObjects(validatorCellObjects);
      setCellSizes();
      reselectDisplayedValidators();
   }

   /**
    * Must be called when the field type is changed so that the
    * displayed validators are restricted to those valid for the
    * new input type.
    */
   public void fieldTypeChanged(FieldInputType fieldInputType) {
      field.setInputFormat(fieldInputType.getTypeID());
      reselectDisplayedValidators();
   }

   /**
    * Returns the validators of the displayed rows that are enabled.
    */
   public FieldValidator[] getEnabledValidators() {
      // Commits any open edit first so the typed value counts. If the editor refuses the value,
      // the earlier value is used.
      table.stopCellEditing();
      ArrayList valsWithValue = new ArrayList();
      ArrayList ilst = table.getModel_().getCellObejcts();
      for (int i = 0; i < ilst.size(); i++) {
         ValidatorInfo info = ((CellObject) ilst.get(i)).validatorInfo;
         if (info.isEnabled()) {
            valsWithValue.add(info.getFieldValidator());
         }
      }
      // Only displayed rows are read, so an enabled validator hidden for the current input type is
      // left out.
      return (FieldValidator[]) valsWithValue.toArray(new FieldValidator[0]);
   }

   /**
    * Ensures cell widths are correct.
    */
   private void setCellSizes() {
      JTableUtil.setFixedHeightToTallestCell(table, 1.0, null);
      // Auto-resize is off while the column widths are set; afterwards the last column takes up
      // any spare width.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      TableCellRenderer defRenderer = table.getDefaultRenderer(String.class);         
      // Column 0 is sized to its widest cell but capped at the width of twelve "M" characters.
      int max = JTableUtil.getColumnWidthForPrototype(table, defRenderer, 0, "MMMMMMMMMMMM");
      JTableUtil.setColumnWidthToWidestCell(table, 0, 1.0, 0, true, true, max);
      JTableUtil.setColumnWidthWithPrototype(table, table.getDefaultRenderer(String.class), 1, 1.0, "MMMMM");
      table.updateUI();
      table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
   }

   public boolean stopCellEditing() {
      return table.stopCellEditing();
   }

   public void setFocusToEdit() {
      table.requestFocus();
      Component c = table.getEditorComponent();
      if (c!=null) {
         c.requestFocus();   
      }
   }

   public void setEnabled(boolean enabled) {
      table.setEnabled(enabled);      
   }


   /** 
    * Command presents the dialog allowing a validator to be 
    * added to the field
    */
   public void addValidator() {
      addNewValidator();
   }

   /** 
    * Called to delete the seleected validator
    */
   public void deleteValidator() {
      deleteRow(table.getSelectedRow());
   }

   /** 
    * Determines whether a validator can be added based 
    * current field input type
    */
   public boolean canAdd() {
      ValidatorConfig[] configs =
         getValidatorConfigs().getAllForInputType(field.getFieldInputType().getTypeID());

      return (configs != null && configs.length > 0);
   }

   /** 
    * Determines whether a valid row is selected for deletion
    */
   public boolean canDelete() {
      return isValidRow(table.getSelectedRow());
   }

   /**
    * Edits the property of the seleected validator
    */
   public void editValidator() {
      editRow(table.getSelectedRow());
   }

   /**
    * Determines whether a valid row is selected for editing
    */
   public boolean canEdit() {
      return isValidRow(table.getSelectedRow());
   }

   /**
    * Moves the selected validator up 
    */
   public void moveUpValidator() {
      moveUpRow(table.getSelectedRow());
   }

   /**
    * Determines whether the selected validator can 
    * be moved up.
    */
   public boolean canMoveUp() {
      int row = table.getSelectedRow();
      // With no selection the row is -1, so this is false.
      return (row > 0);
   }

   /**
    * Move the selected validator down.
    */
   public void moveDownValidator() {
      moveDownRow(table.getSelectedRow());
   }


   /**
    * Determines whether the selected validator can be moved down
    */
   public boolean canMoveDown() {
      int row = table.getSelectedRow();
      int count = table.getRowCount();
      // With 5 rows, rows 0 to 3 can move down and row 4 cannot.
      return row != -1 && row < (count - 1);
   }

   /**
    * method makeCellObject must be used to set up a 
    * CellObject for the table. 
    */
   private CellObject makeCellObject(ValidatorInfo validatorInfo) {
      ValidatorConfig validatorConfig = validatorInfo.getConfig();

      if (validatorConfig == null) return null;

      TableCellEditor editor;
      TableCellRenderer renderer;

      // for those without properties always boolean editor/boolean renderer (checkbox)
      if ("NOPROP".equals(validatorConfig.getPropertyType())) {
         // Rows without properties all share the table's default Boolean editor and renderer.
         editor = table.getDefaultEditor(Boolean.class);
         renderer = table.getDefaultRenderer(Boolean.class);
      }

      
      // other allow the validator infos to do the work, i.e. 
      // set the value as the used enters it
      else {
         // Each text row gets its own editor bound to its ValidatorInfo, so the value is checked
         // and stored as it is committed.
         editor = new ValidatingTextEditor(validatorInfo);
         renderer = table.getDefaultRenderer(String.class); 
      }

      return new CellObject(validatorInfo, renderer,editor);
   }

   /**
    * Count the number of cell objects using 
    * the configuration referenced. 
    */
   private int countCellObjectsUsingConfig(ValidatorConfig config) {
      int count=0;
      for (int i = 0; i < validatorCellObjects.size(); i++) {
         CellObject cellObject = (CellObject)validatorCellObjects.get(i);
         ValidatorConfig cellConfig = cellObject.validatorInfo.getConfig();
         if (config.equals(cellConfig)) {
            count++;
         }
      }
      return count;
   }


   private ValidatorConfigs getValidatorConfigs() {
      return validatorConfigs;
   }

   /**
    * Select for display validators based on current input type
    */
   private void reselectDisplayedValidators() {
      // Commits an open edit before the displayed rows are replaced, so the edit is not applied to
      // a different row.
      table.stopCellEditing();
      ArrayList configs =
         CollectionUtil.makeArraylistFromArray(getValidatorConfigs().
                                               getAllForInputType(field.getFieldInputType().getTypeID()));

      ArrayList cellObjectsToDisplay = new ArrayList();
      for (int i = 0; i < validatorCellObjects.size(); i++) {
         CellObject cellObject = (CellObject) validatorCellObjects.get(i);
         ValidatorConfig config = cellObject.validatorInfo.getConfig();
         // contains compares with equals, the same test that countCellObjectsUsingConfig uses.
         if (configs.contains(config)) {
            cellObjectsToDisplay.add(cellObject);
         }
      }
      table.getModel_().setCellObjects(cellObjectsToDisplay);
   }

   /**
    * Creates the dialog allowing the user to
    * add a new validator
    */
   private void addNewValidator() {
      ValidatorConfig[] configs =
         getValidatorConfigs().getAllForInputType(field.getFieldInputType().getTypeID());
      ValidatorAddNewDialog dlg = new ValidatorAddNewDialog(configs);
      if (dlg.showModal() == "OK") {
         ValidatorConfig config = dlg.getSelectedConfig();
         if (config != null) {
            FieldValidator validator = makeEmptyFieldValidator(config);
            if (validator != null) {
               ValidatorInfo info = new ValidatorInfo(validator, field, config.getID(), config.isRequired()); 
               // The row is added at the end of the full list. Filtering keeps that order, so the
               // new row becomes the last displayed row.
               validatorCellObjects.add(makeCellObject(info));
               reselectDisplayedValidators();
               table.getModel_().fireTableDataChanged();
               JTableUtil.selectTableRow(table, table.getRowCount(), true, true);
            }
         }
      }
   }

   private FieldValidator makeEmptyFieldValidator(ValidatorConfig config) {
      FieldValidator newValidator = new FieldValidator(config.getID());
      newValidator.setUseDefault(config.isRequired());
      return newValidator;
   }

   /**
    * Edits the specified row in the property dialog.
    * Does nothing if the row is invalid or cell editing cannot be stopped.
    * @param row the row
    */
   private void editRow(int row) {
      if (!isValidRow(row)) {
         return;
      }

      if (!stopCellEditing()) {
         return;
      }

      ValidatorPropertiesGridModel model = table.getModel_();
      CellObject obj = model.getCellObject(row);
      // The dialog edits a copy. The row only takes the copy on "OK", so cancelling leaves the row
      // unchanged.
      FieldValidator vClone = (FieldValidator) obj.validatorInfo.getFieldValidator().clone();
      ValidatorInfo viClone = new ValidatorInfo(vClone, field, obj.validatorInfo.getValidatorID(), obj.validatorInfo.isEnabled());
      ValidatorPropertyDialog dlg = new ValidatorPropertyDialog(SwingUtil.getParentDialog(this), viClone, !isEnabled());

      if (dlg.showModal() == "OK") {
         obj.validatorInfo = viClone;
         model.fireTableDataChanged();
      }
   }

   /**
    * Deletes the specified row.
    * If the row is the only one for a required validator an error
    * message is displayed and nothing is removed.
    * @param row the row
    */
   private void deleteRow(int row) {
      if (!isValidRow(row)) {
         return;
      }

      ValidatorPropertiesGridModel model = table.getModel_();
      CellObject obj = model.getCellObject(row);
      ValidatorConfig config = obj.validatorInfo.getConfig();

      // The count covers all rows, hidden ones too, so the last row of a required config can never
      // be deleted.
      if (config.isRequired() && countCellObjectsUsingConfig(config)==1) {
         errorMsg(obj.validatorInfo, "Validator ''{0}'' is required and must have a value", null);
         return;
      }
      // The row is removed from the full list and the display is rebuilt. Reselecting the same
      // index then highlights the row that followed it.
      validatorCellObjects.remove(obj);
      reselectDisplayedValidators();
      model.fireTableDataChanged();
      JTableUtil.selectTableRow(table, row, true, true);
   }

   /**
    * Moves the specified row up one.
    * Does nothing if cannot be moved up.
    * @param row the row
    */
   private void moveUpRow(int row) {
      if (!isValidRow(row)) return;
      if (!isValidRow(row-1)) return;

      ValidatorPropertiesGridModel model = table.getModel_();
      CellObject obj = model.getCellObject(row);
      // Displayed rows and validatorCellObjects use different indexes once rows are hidden, so
      // positions are found with indexOf. With [A, X, B] and X hidden, the display is [A, B].
      // Moving B up removes it from index 2 and inserts it at A's index 0, giving [B, A, X].
      int objI = validatorCellObjects.indexOf(obj);

      CellObject prevObj = model.getCellObject(row - 1);
      int prevObjI = validatorCellObjects.indexOf(prevObj);

      validatorCellObjects.remove(objI);
      validatorCellObjects.add(prevObjI, obj);
      reselectDisplayedValidators();
      model.fireTableDataChanged();
      JTableUtil.selectTableRow(table, row - 1, true, true);
   }

   /**
    * Moves the specified row down one.
    * Does nothing if cannot be moved down.
    * @param row the row
    */
   private void moveDownRow(int row) {
      if (!isValidRow(row)) return;
      if (!isValidRow(row+1)) return;

      ValidatorPropertiesGridModel model = table.getModel_();
      CellObject obj = model.getCellObject(row);
      int objI = validatorCellObjects.indexOf(obj);

      CellObject nextObj = model.getCellObject(row + 1);
      int nextObjI = validatorCellObjects.indexOf(nextObj);

      validatorCellObjects.remove(objI);
      // Removing obj first shifts next down one place, so inserting at nextObjI puts obj just
      // after next. With [A, X, B] and X hidden, moving A down gives [X, B, A], and the display
      // becomes [B, A].
      validatorCellObjects.add(nextObjI, obj);

      reselectDisplayedValidators();
      model.fireTableDataChanged();
      JTableUtil.selectTableRow(table, row + 1, true, true);
   }
   
   /**
    * Determines whether row is valid (i.e. is not negative & 
    * exists in table).
    * @param row the row
    * @return true if valid.
    */
   private boolean isValidRow(int row) { 
      return row >= 0 && row < table.getRowCount();
   }

   /** 
    * edits the selected validator if double clicked
    */
   private class ValidationMouseListener implements MouseListener {
      public void mouseClicked(MouseEvent e) {
        // Only double clicks open the property dialog; single clicks only change the selection.
        if (e.getClickCount()==2) {
            editValidator();                        
        }
      }
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
      public void mousePressed(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
   }


   private void errorMsg(ValidatorInfo validator, String pattern, String error) {
       String validatorName = validator.getConfig().getName();
       // {0} is the validator name and {1} is the error text. The doubled quotes in the patterns
       // are MessageFormat escapes that print one quote.
       String erorMgs = MessageFormat.format(pattern, new String[] {validatorName, error});
       DesignerHelper.displayErrorMessage(null, erorMgs);
   }
   
}
