package com.evvalio.ufs.designer.client.clientscripts;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ClientScriptResolved;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/*
    This panel is displayed to the user when they want to view/edit a list of client scripts.
 */

public class ClientScriptsPanel extends JPanel {
    private JTable clientScriptTable;
    private boolean editable;
    private DropDownToolbarButton addButton;
    /**
     * Referenced scripts must form a leading block for this count to hold; row indices below it
     * are treated as referenced by the delete and move rules. With two referenced scripts, rows 0
     * and 1 are locked and this is 2.
     */
    private int refRowCount; // the first this many client scripts in the list are referenced scripts; ie, the user can not edit them
    private ArrayList<ClientScriptResolved> scripts;
    private String thisFromLocation; /* User friendly description of the location which the client scripts come from, eg, Request or Instance. Used
                                to help label the "from" column shown in the client scripts table. */
    private boolean showingApplyOption; // indicates if the user is shown an option to enable/disable (apply/un-apply) a given client script

    public ClientScriptsPanel(ArrayList<ClientScriptResolved> scripts, boolean editable, String thisFromLocation,
                              boolean showingApplyOption) {
        super(new BorderLayout());
        // The panel keeps and edits the caller's list directly, so adds, deletes, moves and apply
        // changes show up in that list and in getAllScripts().
        this.scripts = scripts;
        this.editable = editable;
        this.thisFromLocation = thisFromLocation;
        this.showingApplyOption = showingApplyOption;
        refRowCount = findRefRowCount(scripts);
        initialise();
    }

    /**
     * Returns the index of the first non-referenced script, or the list size if every script is
     * referenced (0 for an empty list). A referenced script that comes after a user script counts
     * as a user row.
     */
    private int findRefRowCount(ArrayList<ClientScriptResolved> scripts) {
        for (int i = 0; i < scripts.size(); i++) {
            if (!scripts.get(i).isRef()) return i;
        }
        return scripts.size();
    }

    /* Return all the client scripts, inclusive any which are "referenced" - ie, not added or changed by the user, but
     in effect inherited from the template / form of this instance. */
    public ArrayList<ClientScriptResolved> getAllScripts() {
        return scripts;
    }

    private ScriptTableModel getTableModel() {
        return (ScriptTableModel) clientScriptTable.getModel();
    }

    private void initialise() {
        // create and configure the table
        clientScriptTable = new JTable() {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component comp = super.prepareRenderer(renderer, row, column);
                // The Apply check box is greyed out whenever isCellEditable would refuse the
                // change, so the rendering matches what the user can actually do.
                if (comp instanceof JCheckBox) comp.setEnabled(canChangeApply(row));
                return comp;
            }
        };
        ScriptTableModel model = new ScriptTableModel();
        clientScriptTable.setModel(model);
        clientScriptTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        int column = 0;
        // The column counter only advances past Apply when that column exists, so the prototypes
        // below always size Name and From.
        if (showingApplyOption)
            JTableUtil.setColumnWidthToWidestCell(clientScriptTable, column++, 1, 0, true, false, -1);
        JTableUtil.setColumnWidthWithPrototype(clientScriptTable, column++, 1d, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        JTableUtil.setColumnWidthWithPrototype(clientScriptTable, column, 1.5, "Template");
        JTableUtil.setFixedHeightToTallestCell(clientScriptTable, 1.0d, new String[]{null, "HELLO"});

        // put the JTable into a scroll pane
        Dimension prefScroll = new Dimension(clientScriptTable.getColumnModel().getTotalColumnWidth(), clientScriptTable.getRowHeight() * 15);
        JScrollPane scrollPane = JTableUtil.putInAScrollPane(clientScriptTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER, prefScroll);

        // register listeners
        clientScriptTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // This skips intermediate events while a selection is being dragged, so action
                // states are recalculated once when it settles.
                if (e.getValueIsAdjusting()) return;
                setActionStates();
            }
        });

        // create toolbar and populate it, set action states and register keyboard actions
        JPanel toolBar = createToolBarPanel();
        registerKeyActions();
        // This must come after createToolBarPanel(), because addButton is only created there and
        // setActionStates() uses it.
        setActionStates();

        add(toolBar, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    private void setActionStates() {
        addButton.setEnabled(canAdd());
        deleteClientScript.setEnabled(canDelete());
        editClientScript.setEnabled(canEdit());
        moveUpAction.setEnabled(canMoveUp());
        moveDownAction.setEnabled(canMoveDown());
    }

    // allow user to add whether the dialog is configured for "editing" although, that is not how adding really works.
    private boolean canAdd() {
        return editable;
    }

    /**
     * Editing does not depend on editable, so the dialog can still be opened to view a script. It
     * needs exactly one selected row because getSelectedScript() uses the first selected row.
     */
    private boolean canEdit() {
        // disallow editing if multiple scripts are selected, or if the script is a "ebaseClientScript" which is a generic script the user can configure via a simplified approach
        if (clientScriptTable.getSelectedRowCount() != 1) return false;
        return !getSelectedScript().getScript().isEbaseClientScript();
    }

    private boolean canDelete() {
        return editable && clientScriptTable.getSelectedRowCount() > 0 && !areAnyScriptReferencesSelected();
    }

    /**
     * A referenced script that is currently disabled can be re-applied only when isCanUnDisable()
     * allows it. A referenced script that is applied can always be un-applied.
     */
    private boolean canChangeApply(int rowIndex) {
        ClientScriptResolved clientScript = scripts.get(rowIndex);
        // the enabled / disabled option can only be set for referenced scripts
        return clientScript.isRef() && (!clientScript.isDisabled() || clientScript.isCanUnDisable());
    }

    private boolean areAnyScriptReferencesSelected() {
        for (int row : clientScriptTable.getSelectedRows()) {
            if (row < refRowCount) return true;
        }
        return false;
    }

    private boolean canMoveUp() {
        // only allow one of the user's own scripts (ie, not a referenced one) to be selected to be moved
        return editable && clientScriptTable.getSelectedRowCount() == 1 && clientScriptTable.getSelectedRows()[0] > refRowCount;
    }

    private boolean canMoveDown() {
        // only allow one of the user's own scripts (ie, not a referenced one) to be selected to be moved, and do not allow the last one to be moved down
        return editable && clientScriptTable.getSelectedRowCount() == 1 &&
                clientScriptTable.getSelectedRows()[0] >= refRowCount && clientScriptTable.getSelectedRows()[0] != clientScriptTable.getRowCount() - 1;
    }

    private ClientScriptResolved getSelectedScript() {
        return scripts.get(clientScriptTable.getSelectedRow());
    }

    private JPanel createToolBarPanel() {
        // create all of the toolbar buttons in one tool bar
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
        toolBar.setBorder(null);
        addButton = createAddDropDownButton();        
        toolBar.add(addButton);
        toolBar.add(deleteClientScript);
        toolBar.add(editClientScript);
        toolBar.add(moveUpAction);
        toolBar.add(moveDownAction);
        toolBar.add(helpAction);
        // return toolbar inside a JPanel backing
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolBar, BorderLayout.WEST);
        return panel;
    }

    private DropDownToolbarButton createAddDropDownButton() {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new AddExternalScriptAction());
        popupMenu.add(new AddEbaseScriptAction());
        DropDownToolbarButton toggle = new DropDownToolbarButton(popupMenu, "Left");

        Icon icon = new ImageIcon("images/add.gif");
        toggle.setIcon(icon);
        return toggle;
    }

    private void addExternalScript() {
        EditExternalScriptDlg scriptDlg = new EditExternalScriptDlg(editable, null, getUsedScriptNames());
        if (scriptDlg.showModal() == "OK")
            addNewClientScript(new ClientScript[]{scriptDlg.getPageClientScript()});
    }

    private void addEbaseScript() {
        // This dialog is only given the CLIENT_SCRIPT names. External script names are not checked
        // against scripts added here.
        AddClientScriptDialog scriptDlg = new AddClientScriptDialog(getUsedClientScriptNames());
        if (scriptDlg.showModal() == "OK")
            addNewClientScript(scriptDlg.getPageClientScripts());
    }

    /* Get the names of the client scripts of type CLIENT_SCRIPT which the user has added herself, or which the user may alter / delete.
    In other words, exclude the names of referenced scripts (ie, those added on a template or a form). */
    private String[] getUsedClientScriptNames() {
        ArrayList<String> scriptNames = new ArrayList<String>();
        for (ClientScriptResolved script : scripts) {
            if (!script.isRef() && script.getScript().getType() == ClientScript.TYPE.CLIENT_SCRIPT) {
                scriptNames.add(script.getScript().getScriptName());
            }
        }
        return StringArrayUtil.makeStringArray(scriptNames);
    }

    /* Get the names of client scripts which the user has added herself, or which the user may alter / delete. In other words, exclude
     the names of referenced scripts (ie, those added on a template or a form). The idea is that the user may change alter/delete and
     add scripts which the user interface creates / manages. Not allowing such scripts to have the same name helps to stop the user from
     getting confused and adding/deleting the wrong script. */
    private String[] getUsedScriptNames() {
        ArrayList<String> scriptNames = new ArrayList<String>();
        for (ClientScriptResolved script : scripts) {
            if (!script.isRef()) scriptNames.add(script.getScript().getScriptName());
        }
        return StringArrayUtil.makeStringArray(scriptNames);
    }

    private void addNewClientScript(ClientScript[] newScripts) {
        // A null or empty array returns here. Otherwise the inserted range below would end before
        // it starts.
        if (ArrayUtil.isNullOrEmpty(newScripts)) return;
        // New scripts are appended after every existing row and are marked non-referenced, so the
        // referenced block at the front and refRowCount remain correct.
        for (ClientScript script : newScripts) scripts.add(new ClientScriptResolved(script, false, false, false, false));
        // notify table that rows have been added
        getTableModel().fireTableRowsInserted(scripts.size() - newScripts.length, scripts.size() - 1);
        // select the added scripts
        clientScriptTable.clearSelection();
        clientScriptTable.getSelectionModel().addSelectionInterval(scripts.size() - newScripts.length, scripts.size() - 1);
        JTableUtil.scrollTableToShowRow(clientScriptTable, scripts.size() - 1);
    }


    /**
     * Rows are removed from the highest index down so that each removal leaves the indices still
     * to be removed unchanged. With rows 1 and 3 selected, removing 1 first would shift the old
     * row 3 to row 2. Only user rows can be deleted, so refRowCount stays valid.
     */
    private void deleteSelectedClientScripts() {
        // working from highest to lowest selected index, remove the selected scripts
        int[] selected = clientScriptTable.getSelectedRows();
        for (int i = selected.length - 1; i >= 0; i--) scripts.remove(selected[i]);
        // notify the table model that its data has changed
        getTableModel().fireTableDataChanged();
    }

    private void editSelectedClientScript() {
        ClientScriptResolved selectedResolvedScript = getSelectedScript();
        ClientScript selectedScript = selectedResolvedScript.getScript();
        // Referenced scripts and ebase client scripts open with alter disallowed, as does the
        // whole panel when it is not editable.
        boolean canAlter = editable && !selectedResolvedScript.isRef() && !selectedScript.isEbaseClientScript();
        String[] illegalScriptNames = getUsedScriptNames();
        // The script's own name is removed from the forbidden list, so the user can save it
        // without renaming.
        illegalScriptNames = StringArrayUtil.removeString(illegalScriptNames, selectedScript.getScriptName(), true); // remove the currently selected script
        EditExternalScriptDlg scriptDlg = new EditExternalScriptDlg(canAlter, selectedScript, illegalScriptNames);
        if (scriptDlg.showModal() == "OK") {
            selectedResolvedScript.setScript(scriptDlg.getPageClientScript());
            getTableModel().fireTableRowsUpdated(clientScriptTable.getSelectedRow(), clientScriptTable.getSelectedRow());
        }
    }

    private void moveUpSingleSelectedClientScript() {
        int currentIndex = clientScriptTable.getSelectedRow(); // will be model index
        ClientScriptResolved cs1 = scripts.get(currentIndex);
        ClientScriptResolved cs2 = scripts.get(currentIndex - 1);
        scripts.set(currentIndex, cs2);
        scripts.set(currentIndex - 1, cs1);
        getTableModel().fireTableRowsUpdated(currentIndex - 1, currentIndex);
        // Selection follows the moved script, so pressing the key again keeps moving the same
        // script, and the selection listener refreshes the action states.
        clientScriptTable.getSelectionModel().setSelectionInterval(currentIndex - 1, currentIndex - 1);
    }

    private void moveDownSingleSelectedClientScript() {
        int currentIndex = clientScriptTable.getSelectedRow(); // will be model index
        ClientScriptResolved cs1 = scripts.get(currentIndex);
        ClientScriptResolved cs2 = scripts.get(currentIndex + 1);
        scripts.set(currentIndex, cs2);
        scripts.set(currentIndex + 1, cs1);
        getTableModel().fireTableRowsUpdated(currentIndex, currentIndex + 1);
        // Selection follows the moved script, as in the move up case.
        clientScriptTable.getSelectionModel().setSelectionInterval(currentIndex + 1, currentIndex + 1);
    }

    private class AddEbaseScriptAction extends BaseAction {
        private AddEbaseScriptAction() {
            putValue(Action.NAME, "Client Script");
        }

        public void actionPerformed(ActionEvent e) {
            addEbaseScript();
        }
    }


    private class AddExternalScriptAction extends BaseAction {
        private AddExternalScriptAction() {
            putValue(Action.NAME, "External Script");
        }

        public void actionPerformed(ActionEvent e) {
            addExternalScript();
        }
    }

    /**
     * Field initialisers run before the constructor body, so these actions already exist when
     * initialise() adds them to the toolbar and sets their states.
     */
    private Action deleteClientScript = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        }

        protected String getImageFile() {
            return "images/remove.gif";
        }

        protected String getTooltip() {
            return "Remove Client Script";
        }

        public void actionPerformed(ActionEvent e) {
            deleteSelectedClientScripts();
        }
    };

    private Action editClientScript = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        }

        protected String getImageFile() {
            return "images/Edit24.gif";
        }

        protected String getItemText() {
            return "Edit Client Script";
        }

        protected String getTooltip() {
            return "Edit Client Script";
        }

        public void actionPerformed(ActionEvent e) {
            editSelectedClientScript();
        }
    };

    private Action moveUpAction = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        }

        protected String getImageFile() {
            return "images/moveUpIcon.gif";
        }

        protected String getItemText() {
            return "Move Up";
        }

        protected String getTooltip() {
            return "Move Up";
        }

        public void actionPerformed(ActionEvent e) {
            moveUpSingleSelectedClientScript();
        }

    };

    private Action moveDownAction = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        }

        protected String getImageFile() {
            return "images/moveDownIcon.gif";
        }

        protected String getItemText() {
            return "Move Down";
        }

        protected String getTooltip() {
            return "Move Down";
        }

        public void actionPerformed(ActionEvent e) {
            moveDownSingleSelectedClientScript();
        }

    };

    private BaseAction helpAction = new BaseAction() {
        @Override
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        }

        protected String getImageFile() {
            return "images/help24.gif";
        }

        protected String getItemText() {
            return "Client Script help";
        }

        protected String getTooltip() {
            return "Client Script help";
        }

        public void actionPerformed(ActionEvent e) {
            DocumentationHelper.showDocumentationPage("Client_Script_Configuration_Dialog.htm");
        }

    };

    /**
     * Bindings on the panel fire while focus is on any component inside it, such as the table.
     */
    private void registerKeyActions() {
        registerKeyboardAction(deleteClientScript, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(moveUpAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(moveDownAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(editClientScript, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private class ScriptTableModel extends AbstractTableModel {
        /**
         * The Apply column is only present when showingApplyOption is set.
         */
        public int getColumnCount() {
            return showingApplyOption ? 3 : 2;
        }

        public Class<?> getColumnClass(int col) {
            if (showingApplyOption && col == 0) return Boolean.class;
            return String.class;
        }

        public String getColumnName(int column) {
            // When the Apply column is hidden, the index is shifted by one, so 0, 1 and 2 always
            // mean Apply, Name and From.
            if (!showingApplyOption) column++;
            switch (column) {
                case 0:
                    return "Apply";
                case 1:
                    return "Name";
                case 2:
                    return "From";
                default:
                    return "";
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the Apply column can ever be edited, and only on rows where canChangeApply
            // allows it.
            if (showingApplyOption && columnIndex == 0) return canChangeApply(rowIndex);
            return false;
        }

        public int getRowCount() {
            return scripts.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // This uses the same shift as getColumnName, so the values stay aligned with the
            // headers.
            if (!showingApplyOption) columnIndex++;
            switch (columnIndex) {
                case 0:
                    // Apply is shown as the inverse of the stored disabled flag. setValueAt
                    // inverts it back.
                    return !scripts.get(rowIndex).isDisabled();
                case 1:
                    return scripts.get(rowIndex).getScript().getScriptName();
                case 2:
                    // Form takes precedence over Template. Scripts from neither show the caller's
                    // location text.
                    if (scripts.get(rowIndex).isFromForm()) return "Form";
                    if (scripts.get(rowIndex).isFromTemplate()) return "Template";
                    return thisFromLocation;
            }
            return null;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Values that are not Boolean, and other columns, are ignored.
            if (showingApplyOption && columnIndex == 0 && aValue instanceof Boolean) {
                boolean apply = (Boolean) aValue;
                ClientScriptResolved clientScript = scripts.get(rowIndex);
                clientScript.setDisabled(!apply);
            }
        }
    }

}
