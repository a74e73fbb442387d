/*
 * Shows a combo box for choosing the database a resource uses. It is filled with the known
 * database names plus a **Dynamic entry and starts on the resource's current database id. Any
 * later selection marks the owning editor as modified. The editor reads the choice through
 * getDatabaseId and checks it with validatePanel.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DatabaseConnectionPanel extends JPanel {
    private JComboBox databaseId;
    private DatabaseResourceEditor editor;

    public DatabaseConnectionPanel(DatabaseResourceEditor editor,
                                   OptionPanelChangedListener listener) {
        super(new BorderLayout());
        this.editor = editor;
        initialise(listener);
    }

    private void initialise(OptionPanelChangedListener listener) {
        databaseId =
                new JComboBox<String>(new DefaultComboBoxModel(populateDatabaseId()));
        databaseId.addMouseListener(new DrillDownMouseListener(editor.getFunctionFrame(),
                                                               "ET_DATABASE",
                                                               null, false));
        // The selection is set before the action listener is added, so it does not mark the editor
        // modified. An id that is not in the list leaves the first entry selected, because a
        // non-editable JComboBox ignores unknown items.
        databaseId.setSelectedItem(editor.getSource().getDatabaseId());
        databaseId.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             editor.setModified(true);
                                         }
                                     });
        add(createDatabaseConnectionPanel(), BorderLayout.CENTER);
    }

    private Vector<String> populateDatabaseId() {
        String[] databaseNames =
            DesignerState.inst().entityTypes().getDatabaseEntityType().getDatabaseNames();
        Vector<String> databases =
            CollectionUtil.makeVectorFromArray(databaseNames);
        // Appended after the known names, so it is always the last entry and the list is never
        // empty.
        databases.add("**Dynamic");
        return databases;
    }

    private JPanel createDatabaseConnectionPanel() {
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Database Connection"));
        pb.add(databaseId,
               cc.xy(2, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
        return pb.getPanel();
    }

    public String getDatabaseId() {
        return (String)databaseId.getSelectedItem();
    }

    public boolean validatePanel() {
        // Passes the selected id with a limit of 50 to the shared checkLength helper, using the
        // label for its message. The panel is invalid when that check fails.
        if (!DesignerFunctionFrame.checkLength("Database id:", getDatabaseId(),
                                               50)) {
            return false;
        }
        return true;
    }
}
