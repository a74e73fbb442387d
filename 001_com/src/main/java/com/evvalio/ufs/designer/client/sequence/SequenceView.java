/*
 * Panel that shows the editor's sequences in a table, with add and delete actions on a toolbar and
 * delete on a right-click menu. The table's SequenceValuesModel reads the editor's live list. Each
 * add or delete therefore goes through the editor and is followed by fireTableDataChanged so the
 * table redraws. setActionStates enables add only when editing is allowed, and delete only when
 * rows are also selected. It runs again after each add, delete, edit stop and mouse event on the
 * table. The action and listener fields are field initialisers, so they already exist when the
 * constructor body calls initialise.
 */
package com.evvalio.ufs.designer.client.sequence;

import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.Sequence;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class SequenceView extends JPanel {
    SequenceEditor editor;

    private SequenceValuesModel sequenceModel;
    private JTable sequenceTable;

    /**
     * Creates a new view for the sequences part of the designer<p>
     *
     * @param editor The sequence editor on which this view will be contained
     */
    public SequenceView(SequenceEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        initialise();
    }

    private void initialise() {
        sequenceModel = new SequenceValuesModel(editor);
        sequenceTable = new JTable(sequenceModel);
        // One listener handles press, release and click, because platforms differ in which of
        // these events is the popup trigger.
        sequenceTable.addMouseListener(mouseListener);

        add(createContentPanel(), BorderLayout.CENTER);
        // A new table has no selected rows, so delete starts out disabled.
        setActionStates();
    }

    private JPanel createContentPanel() {
        // The columns put 10dlu margins around a growing centre column; rows 2 and 4 hold the
        // instruction label and the growing sequences box.
        FormLayout layout = new FormLayout(
            "10dlu, pref:grow, 10dlu",
            "5dlu, pref, 8dlu, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel("Update the sequences below then click 'Save' to commit the changes.", cc.xy(2, 2));
        pb.add(createSequencesContent(), cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        return pb.getPanel();
    }

    private JPanel createSequencesContent() {
        JScrollPane scroll = new JScrollPane(sequenceTable);

        FormLayout layout = new FormLayout(
            "5dlu, pref:grow, 5dlu",
            "5dlu, pref, 2dlu, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder("Sequences"));
        pb.add(buildToolbar(), cc.xy(2, 2));
        // The scroll pane fills row 4, which grows, so the table takes up the space the panel
        // gains when it is resized.
        pb.add(scroll, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        return pb.getPanel();
    }

    public void registerKeyboardActions(JComponent comp) {
        editor.registerKeyboardAction(comp, addSequenceButton);
        editor.registerKeyboardAction(comp, removeSequenceButton);
    }

    public void stopEdits() {
        DesignerFunctionFrame.stopTableEdit(sequenceTable);
        setActionStates();
    }

    public void setActionStates() {
        boolean enabled = !editor.isReadOnly();
        addSequenceButton.setEnabled(enabled);
        removeSequenceButton.setEnabled(enabled && (sequenceTable.getSelectedRowCount() > 0));
    }

    public void deleteRows() {
        int[] rows = sequenceTable.getSelectedRows();
        int rowCount = rows.length;
        if (rows.length == 0) {
            return;
        }

        // If any selected index is refused, nothing is deleted, not even the rows that are valid.
        for (int i = 0; i < rowCount; i++) {
            if (!sequenceModel.isValidRowSelection(rows[i])) {
                return;
            }
        }

        if (!DesignerHelper.displayConfirmationMessage(null, "Delete selected element(s)")) {
            return;
        }

        // The sequences are collected by row index before any removal, because removing first
        // would shift the indices of later rows.
        Vector<Sequence> v = new Vector<Sequence>();
        for (int i = 0; i < rowCount; i++) {
            v.add(editor.getSequences().get(rows[i]));
        }

        // removeSequences marks the editor as modified; the frame drops the deleted entries later,
        // in the editor's setValues.
        editor.removeSequences(v);
        sequenceModel.fireTableDataChanged();
        setActionStates();
    }

    public void setSequenceSelection(int row) {
        // Selects exactly this one row and replaces any existing selection.
        sequenceTable.getSelectionModel().setSelectionInterval(row, row);
    }

    private JToolBar buildToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(addSequenceButton);
        toolbar.add(removeSequenceButton);
        return toolbar;
    }

    public JPopupMenu buildPopupMenu() {
        JPopupMenu bvsPopupMenu = new JPopupMenu();
        // The menu item is built from the delete action, so it shares that action's enabled state
        // and text.
        JMenuItem removeItem = new JMenuItem(removeSequenceButton);
        bvsPopupMenu.add(removeItem);
        return bvsPopupMenu;
    }

    private Action addSequenceButton = new AddAction() {
        @Override
        protected String getTooltip() {
            return "Add sequence";
        }

        public void actionPerformed(ActionEvent e) {
            // Created with an empty string and the values 1, 999999999, 1 and 1, then marked as
            // changed; validate refuses to save while any sequence id is empty.
            Sequence seq = new Sequence("", 1, 999999999, 1, 1);
            seq.setChanged(true);
            editor.addNewSequence(seq);
            sequenceModel.fireTableDataChanged();
            setActionStates();
        }
    };

    private Action removeSequenceButton = new DeleteAction() {
        @Override
        protected String getTooltip() {
            return "Delete sequence(s)";
        }

        public void actionPerformed(ActionEvent e) {
            deleteRows();
        }
    };

    private MouseListener mouseListener = new MouseAdapter() {
        public void checkPopup(MouseEvent e) {
            boolean rowIsSelected;
            if (e.isPopupTrigger()) {
                int mouseLocy = e.getY();
                rowIsSelected = false;
                // If the right-click lands on a row that is not selected, the selection becomes
                // that row, so delete acts on what was clicked; a click inside a multi-row
                // selection keeps the whole selection.
                int mouseRow = sequenceTable.rowAtPoint(e.getPoint());
                int[] selectedRows = sequenceTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    if (selectedRows[i] == mouseRow) {
                        rowIsSelected = true;
                        break;
                    }
                }
                if (!rowIsSelected) {
                    sequenceTable.setRowSelectionInterval(mouseRow, mouseRow);
                }
                JPopupMenu menu = buildPopupMenu();
                menu.show(e.getComponent(), e.getX(), mouseLocy);
            }
            // Runs for every mouse event, popup or not, so the delete action follows the selection
            // changes made by clicking.
            setActionStates();
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            checkPopup(e);
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            checkPopup(mouseEvent);
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            checkPopup(mouseEvent);
        }

    };


}
