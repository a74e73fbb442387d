/*
 * Handles mouse clicks on the escalators table by pointing the ComponentMouseListener hooks at the
 * EscalatorsTable's popup menu, inner JTable and scroll pane. The properties hook opens the
 * additional properties for the selected row. mouseClicked reacts only to the right button,
 * passing the event to checkPopup.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.ComponentMouseListener;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The mouse listener for the escalators table
 */

public class EscalatorsTableMouseListener extends ComponentMouseListener {

    private EscalatorsTable _escalatorsTable;

    public EscalatorsTableMouseListener(EscalatorsTable table) {
        _escalatorsTable = table;
    }

    protected JPopupMenu getPopupMenu() {
        return _escalatorsTable.getPopupMenu();
    }

    //
    // Get the table in the particular function table panel that we are using.
    //
    protected JTable getFunctionTable() {
        return _escalatorsTable.getTable();
    }

    protected JScrollPane getFunctionScrollPane() {
        return _escalatorsTable.getScrollPane();
    }

    protected void displayProperties() {
        // JTable.getSelectedRow gives -1 when no row is selected, and that value is passed on
        // unchanged.
        _escalatorsTable
                .displayAdditionalProperties(getFunctionTable()
                        .getSelectedRow());
    }

    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
          checkPopup(e);
        }
    }
}
