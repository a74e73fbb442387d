/*
 * Builds the content of the rename wizard: a warning text, a table of forms that reference the
 * renamed property sets, and buttons that select all or none of them. Form ids are gathered from
 * every reference set in the usages map, de-duplicated and sorted, then handed to the table model.
 * The model starts with every unlocked form selected. The select buttons and getSelectedForms all
 * act on that one table model, so the dialog reads back whatever selection the user left.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.fixForms;

import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.server.PropertySetReference;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class FixPropertySetFormsPanel extends JPanel {

    /**
     * Read only in initialise to build the row list; the panel keeps no link between rows and
     * individual property sets.
     */
    private HashMap<PropertySet, HashSet<PropertySetReference>> usages;
    private FixPropertySetFormsTableModel tableModel;

    private static final String WARNING = "<html>There are controls that reference this property set.  " +
            "Renaming the property set will mean that these controls will " +
            "lose any property values they were inheriting.<br>" +
                          "This wizard will automatically update any control references from the original property set name to the new one. " +
                          "The update will apply to those forms selected below.<br>Note: any forms that are currently being edited " +
                          "cannot be selected. " +
                          "Clicking OK will save this presentation template.</html>";
    
    private static final String SELECT_ALL = "Select all";
    private static final String SELECT_NONE = "Select none";

    public FixPropertySetFormsPanel(HashMap<PropertySet, HashSet<PropertySetReference>> usages) {
        super(new BorderLayout());
        this.usages = usages;
        initialise();
    }

    private void initialise() {
        tableModel = new FixPropertySetFormsTableModel(combineFormsAndSort());
        // Pre-selects the rows; locked forms stay unselected because the model skips them when
        // selecting.
        tableModel.selectAll(true);
        JTable formsTable = new JTable(tableModel);

        // One growing column between 5dlu margins; the warning sits in row 2, the table in row 4
        // (the only growing row, so extra height goes to the list) and the button bar in row 6.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 5dlu, pref:grow, 5dlu, pref, 10dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(WARNING, cc.xy(2, 2));
        pb.add(new JScrollPane(formsTable), cc.xy(2, 4));
        pb.add(createSelectPanel(), cc.xy(2, 6));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    private JPanel createSelectPanel() {
        ButtonPanel panel = new ButtonPanel(0, 3, 10, new Insets(1, 1, 1, 1));
        panel.addButton(SELECT_ALL, new SelectActionListener(true));
        panel.addButton(SELECT_NONE, new SelectActionListener(false));

        return panel;
    }

    private ArrayList<String> combineFormsAndSort() {
        // A set, so a form referenced by several renamed property sets still gets only one row.
        HashSet<String> combineForms = new HashSet<String>();
        for (HashSet<PropertySetReference> usageForms : usages.values()) {
            for (PropertySetReference ref : usageForms) {
                // Rows are keyed by the reference's componentId, so references are grouped per
                // form or component rather than per control.
                combineForms.add(ref.componentId);
            }
        }
        ArrayList<String> sortedForms = new ArrayList<String>(combineForms);
        // Natural String order, which is case-sensitive: "B" sorts before "a".
        Collections.sort(sortedForms);
        return sortedForms;
    }

    public ArrayList<String> getSelectedForms() {
        return tableModel.getSelectedForms();
    }

    /**
     * Shared by both buttons; the flag decides whether it ticks or clears all rows, and selectAll
     * refreshes the table.
     */
    private class SelectActionListener implements ActionListener {

        private boolean select;

        private SelectActionListener(boolean select) {
            this.select = select;
        }

        public void actionPerformed(ActionEvent e) {
            tableModel.selectAll(select);
        }
    }
}
