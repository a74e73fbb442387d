/*
 * Adapts the authorisation list held by a SecurityRoleMaintenanceDialog to a five-column Swing
 * table, with one row per SecurityAuthorisation. Every row count, read and write goes through
 * dialog.getAuthorisations() at the time of the call. The table therefore shows the list's current
 * contents, and edits change the held authorisation objects in place.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.security.authorisation.SecurityAuthorisation;

import javax.swing.table.AbstractTableModel;

public class SecurityRoleValuesModel extends AbstractTableModel
{
    private SecurityRoleMaintenanceDialog dialog;
    
    /**
     * Column indexes that match positions in columnHeaders and columnClasses. getValueAt and
     * setValueAt switch on them.
     */
    public static final int TYPE = 0;
    public static final int NAME = 1;
    public static final int FUNCTION = 2;
    public static final int RESULT = 3;
    public static final int AUDIT = 4;
    
    public static final String[] columnHeaders = { "Type", "Name", "Function", "Allow/Prevent", "Audit" };
    
    public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
    
    // The display style/behaviour of each column.
    public static final Class[] columnClasses = { String.class, String.class, String.class, Boolean.class, Boolean.class };
        
    public SecurityRoleValuesModel(SecurityRoleMaintenanceDialog dialogIn)
    {
        dialog = dialogIn;
    }
    
    public Class getColumnClass(int col)
    {
        return columnClasses[col];
    }
    
    public int getColumnCount()
    {
        return columnHeaders.length;
    }
    
    public String getColumnName(int col)
    {
        return columnHeaders[col];
    }
    
    public int getRowCount()
    {
        return dialog.getAuthorisations().size();
    }
    
    /**
     * The row index is used directly as the list position, and an unknown column yields null. The
     * allow and audit flags are boxed so that, with their Boolean column class, JTable shows them
     * as check boxes.
     */
    public Object getValueAt(int row, int col)
    {
        SecurityAuthorisation auth = (SecurityAuthorisation)dialog.getAuthorisations().get(row);
        
        switch (col)
        {
            case TYPE :
                return auth.getType();
            case NAME :
                return auth.getName();
            case FUNCTION :
                return auth.getFunction();
            case RESULT :
                return new Boolean(auth.isAllow());
            case AUDIT :
                return new Boolean(auth.isAudit());
            default :
                return null;
        }
    }
    
    public boolean isCellEditable(int row, int col)
    {
        return true;
    }
    
    private boolean isValidRowSelection(int row)
    {
        if (row == -1 | row >= dialog.getAuthorisations().size())
            return false;
        else
            return true;
    }
    
    /**
     * A row past the end of the list is ignored, so an edit that arrives after rows were removed
     * does nothing. A null type is skipped, but null name or function values are passed on to the
     * setters.
     */
    public void setValueAt(Object value, int row, int col)
    {
        if (row >= dialog.getAuthorisations().size())
            return;
        
        SecurityAuthorisation auth = (SecurityAuthorisation)dialog.getAuthorisations().get(row);
        
        switch (col)
        {
            case TYPE :
                if (value != null)
                    auth.setType((String)value);
                break;
            case NAME :
                auth.setName((String)value);
                break;
            case FUNCTION :
                auth.setFunction((String)value);
                break;
            case RESULT :
                auth.setAllow((Boolean)value);
                break;
            case AUDIT :
                auth.setAudit((Boolean)value);
                break;
        }
    }
}
