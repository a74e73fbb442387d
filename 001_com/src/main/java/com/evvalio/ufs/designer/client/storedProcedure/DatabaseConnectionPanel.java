/*
 * Shows a titled combo box for picking the database connection of the stored procedure being
 * edited. The list holds the configured database names plus a trailing dynamic entry. The combo
 * starts on the source's current database id, and its action listener reports selection changes to
 * the editor, while mouse clicks go to a drill-down listener for database entities. The editor
 * reads the choice back through getDatabaseId and checks it with validatePanel.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.designer.client.resources.ResourceActionListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DatabaseConnectionPanel extends JPanel {
    private JComboBox databaseId;
    private StoredProcedureEditor editor;

    public DatabaseConnectionPanel(StoredProcedureEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        initialise();
    }

    private void initialise() {
        databaseId = new JComboBox(new DefaultComboBoxModel(populateDatabaseId()));
        databaseId.addMouseListener(new DrillDownMouseListener(editor.getFunctionFrame(), "ET_DATABASE", null, false));
        // Selection is set before the action listener is attached, so loading the stored value
        // does not itself notify the editor of a change.
        databaseId.setSelectedItem(editor.getSource().getDatabaseId());
        databaseId.addActionListener(new ResourceActionListener(editor));
        // Read-only editors get a disabled combo, so the stored selection cannot be changed.
        databaseId.setEnabled(editor.isReadOnly() ? false : true);

        add(createDatabaseConnectionPanel(), "Center");
    }

    /**
     * @return the configured database names followed by the dynamic database option
     */
    private Vector<String> populateDatabaseId() {
        String[] databaseNames = DesignerState.inst().entityTypes().getDatabaseEntityType().getDatabaseNames();
        Vector<String> databases = CollectionUtil.makeVectorFromArray(databaseNames);

        // Appended after the configured names, so with names A and B the list reads A, B,
        // **Dynamic.
        databases.add("**Dynamic");

        return databases;
    }

    private JPanel createDatabaseConnectionPanel() {
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder("Database Connection"));

        int row = 1;

        // Column 2 sits between the two 5dlu gutters, and TOP pins the combo to the top of its
        // cell.
        pb.add(databaseId, cc.xy(2, row, CellConstraints.DEFAULT, CellConstraints.TOP));

        return pb.getPanel();
    }

    /**
     * @return Returns the databaseId.
     */
    public String getDatabaseId() {
        // The cast holds because every entry placed in the model is a String.
        return (String) databaseId.getSelectedItem();
    }

    public boolean validatePanel() {
        // The selected id is checked against a 50-character limit under the label "Database id:".
        if (!DesignerFunctionFrame.checkLength("Database id:", getDatabaseId(), 50)) return false;
        return true;
    }
}
