package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model which contains all the parameters associated with a form.
 *
 */
public class RunFormParametersTableModel extends AbstractTableModel {

  /**
   * Column indexes must match columnHeaders and columnClasses. The dialog also uses them to set
   * column widths.
   */
  public static final int
    NAME  = 0,
    TYPE  = 1,
    VALUE = 2;

  // Contains all the form's parameters
  private List parameters;

  // The Titles of the Columns
  public static final String[] columnHeaders = {
    "Name", "Type", "Value"};

    // The number of Columns selected
  public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

  // The Class Types
  public static final Class[] columnClasses = {String.class, String.class, String.class};

  /**
   * Construct model for form's parameters.
   * @param form the form whose parameter fields are listed
   */
  public RunFormParametersTableModel(StandaloneUFSComponent form) {
    parameters= getParametersFromForm(form);
  }

  /**
   * @return Column class
   */
  public Class getColumnClass(int col) {
    return columnClasses[col];
  }

  /**
   * @return Column count
   */
  public int getColumnCount() {
    return columnHeaders.length;
  }


  /**
   * @return column name
   */
  public String getColumnName(int col) {
    return columnHeaders[col];
  }

  /**
   * @return Row count
   */
  public int getRowCount() {
    return parameters.size();
  }

  /**
   * @return value at row/col
   */
  public Object getValueAt(int row, int col) {

    RunFormParameter parm= (RunFormParameter)parameters.get(row);

    switch( col )  {
      case NAME: return parm.getName();
      case TYPE: return parm.getType().getName();
      case VALUE: return parm.getValue();
    }

    return null;
  }

  /**
   * @return true iff value at row/col is editable
   */
  public boolean isCellEditable(int row, int col) {
    switch(col){
      // Only the Value column can be edited; Name and Type are fixed.
      case VALUE: return true;
      default: return false;
    }
  }

  /**
   * Set value at row/col
   */
  public void setValueAt(Object value, int row, int col) {

    RunFormParameter parm= (RunFormParameter)parameters.get(row);
    String val;

    switch (col) {
        case VALUE:
          val= (String)value;
          // A value that fails validation is dropped and the previous value stays. The cast
          // assumes the editor supplies a String.
          if (!ComponentFunctionFrame.validateFieldValue(parm.getType(), val, parm.getName() + " is invalid", true))
            return;
          // No table event is fired here; the table shows the new value on its next repaint.
          parm.setValue((String)value);
          break;
    }
  }

  private List getParametersFromForm(StandaloneUFSComponent form){
    ArrayList parms= new ArrayList();
    RunFormParameter parm;
    FormFieldI f;

    Enumeration e= form.getFields().elements();

    while(e.hasMoreElements()){
      f= (FormFieldI)e.nextElement();
      // Both parameter fields and workflow input parameters are listed.
      if (f.isParameterField() || f.isWorkflowInParameter()) {
        parm= new RunFormParameter(f.getFieldName(), f.getFieldInputType());
        parms.add(parm);
      }
    }

    // Sorts by RunFormParameter's natural ordering, so that class must be Comparable.
    Collections.sort(parms);
    return parms;
  }

  /**
   * Returns the model's own list, so values edited in the table are visible through it.
   */
  public List getParameters() {
    return parameters;
  }
}
