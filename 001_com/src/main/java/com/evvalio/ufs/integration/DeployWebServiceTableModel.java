/*
 * Presents the dialog's DeployWebService rows as a two-column JTable model: the service id as
 * read-only text and the selection flag as an editable Boolean. The model keeps the list it is
 * given rather than a copy. The dialog's bulk select and this model's cell edits therefore act on
 * the same row objects, and getDeployableWebServices reads the flags back from them.
 */
package com.evvalio.ufs.integration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DeployWebServiceTableModel extends AbstractTableModel {
    /**
     * Column indexes; they must match the order of entries in columnClasses and columnHeaders.
     */
    private static final int WEB_SERVICE = 0;
    private static final int SELECTED = 1;

    private List deployList;

    /**
     * Declaring Boolean for the second column makes JTable render and edit it as a checkbox.
     */
    public static final Class[] columnClasses = {
            String.class, Boolean.class};

    public static final String[] columnHeaders = {
            "Web Service ID", "Selected"};
    public final static int cols = columnHeaders.length;

    public DeployWebServiceTableModel(List deployList) {
        this.deployList = deployList;
    }

    public int getColumnCount() {
        return cols;
    }

    public int getRowCount() {
        return deployList.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DeployWebServiceDialog.DeployWebService dws = (DeployWebServiceDialog.DeployWebService) deployList.get(rowIndex);
        switch (columnIndex) {
            case WEB_SERVICE:
                return dws.getWebServiceId();
            case SELECTED:
                return new Boolean(dws.isSelected());
        }
        // Reached for any column index other than 0 or 1.
        return null;
    }

    public List getDeployList() {
        return deployList;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public String getColumnName(int column) {
        return columnHeaders[column];
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        DeployWebServiceDialog.DeployWebService dws = (DeployWebServiceDialog.DeployWebService) deployList.get(rowIndex);
        switch (columnIndex) {
            case SELECTED:
                // aValue must be a Boolean, which the checkbox editor of the Boolean column
                // supplies. Edits to the id column fall through the switch and are ignored, and
                // isCellEditable keeps JTable from attempting them.
                dws.setSelected(((Boolean) aValue).booleanValue());
                this.fireTableDataChanged();
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnIndex == SELECTED);
    }

    /**
     * Returns the ids of selected rows in list order. For example, rows A (on), B (off) and C (on)
     * give {A, C}, and no selected row gives an empty array.
     */
    public String[] getDeployableWebServices() {
        ArrayList deploy = new ArrayList();
        Iterator i = deployList.iterator();
        while (i.hasNext()) {
            DeployWebServiceDialog.DeployWebService dws = (DeployWebServiceDialog.DeployWebService) i.next();
            if (dws.isSelected()) {
                deploy.add(dws.getWebServiceId());
            }
        }
        return (String[]) deploy.toArray(new String[deploy.size()]);
    }

}
