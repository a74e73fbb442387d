/*
 * Supplies the rows of the forms table: one row per form id, holding a selection check box, the
 * id, and the user who holds an editing lock on that form. Lock state is read from the server
 * once, when the model is built. A form found locked cannot be ticked by the user or by
 * selectAll(true), although clearing the selection still applies to it. getSelectedForms reads
 * back the ticked ids in row order.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.fixForms;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class FixPropertySetFormsTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = new String[]{"Select", "Form/Component Name", "Edited by user"};

    private static final Class<?>[] COLUMN_CLASSES = new Class<?>[]{Boolean.class, String.class, String.class};

    /**
     * One holder per row, in the order of the list given to the constructor; the length is fixed
     * once built.
     */
    private PropertySetHolder[] forms;

    public FixPropertySetFormsTableModel(ArrayList<String> usageForms) {
        loadPropertySets(usageForms);
    }

    private void loadPropertySets(ArrayList<String> usageForms) {
        forms = new PropertySetHolder[usageForms.size()];

        // Fetched once for all forms, not once per row.
        DesignerLock[] locks = getDesignerLocks();
        int index = 0;
        for (String formId : usageForms) {
            String lockOwner = null;
            // A form counts as locked when a lock matches any entity that makeAllPossibleEntities
            // derives from its id; the first match supplies the owner.
            DesignerLock lock = DesignerLock.findFirstLock(locks, StandaloneUFSComponent.makeAllPossibleEntities(formId));
            if (lock != null) {
                lockOwner = lock.getUserId();
            }
            PropertySetHolder holder = new PropertySetHolder();
            holder.formId = formId;
            // A lock whose user id is null or empty does not count, so that form stays selectable.
            holder.isLocked = !StringUtil.isStringNullOrEmpty(lockOwner);
            holder.editedByUser = lockOwner;

            forms[index++] = holder;
        }
    }

    private DesignerLock[] getDesignerLocks() {
        DesignerLock[] locks = null;
        try {
            locks = ServerCall.getDesignerLocks();
        } catch (ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
        // When the call fails or returns null, an empty array is used, so every form is treated as
        // unlocked.
        return locks != null ? locks : new DesignerLock[0];
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Valid indices are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
        return COLUMN_CLASSES[columnIndex];
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMNS[columnIndex];
    }

    /**
     * Only the first column can be edited, and only for forms that are not locked.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            PropertySetHolder holder = forms[rowIndex];
            return !holder.isLocked;
        }

        return false;
    }

    /**
     * Only the selection column can be changed.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Other columns and non-Boolean values are ignored, and this method fires no table event
        // itself.
        if (columnIndex == 0 && value instanceof Boolean) {
            PropertySetHolder holder = forms[rowIndex];
            holder.isSelected = (Boolean) value;
        }
    }

    public void selectAll(boolean selected) {
        for (PropertySetHolder holder : forms) {
            // The lock check applies only when selecting: a locked row is left alone by
            // selectAll(true) but cleared by selectAll(false).
            if (!holder.isLocked || !selected) {
                holder.isSelected = selected;
            }
        }
        // Signals a full data change so every check box is redrawn.
        fireTableDataChanged();
    }

    public ArrayList<String> getSelectedForms() {
        ArrayList<String> selected = new ArrayList<String>();
        for (PropertySetHolder holder : forms) {
            if (holder.isSelected) {
                selected.add(holder.formId);
            }
        }
        return selected;
    }

    public int getRowCount() {
        return forms.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        PropertySetHolder holder = forms[rowIndex];
        switch (columnIndex) {
            case 0:
                // Autoboxed to Boolean, matching column 0's class so the table shows a check box.
                return holder.isSelected;

            case 1:
                return holder.formId;

            case 2:
                // Null when the form has no lock, so the cell stays empty.
                return holder.editedByUser;

            default:
                return null;
        }
    }

    /**
     * Row record; isSelected stays false until selectAll or a user edit sets it.
     */
    protected class PropertySetHolder {
        protected String formId;
        protected String editedByUser;
        protected boolean isLocked;
        protected boolean isSelected;
    }
}
