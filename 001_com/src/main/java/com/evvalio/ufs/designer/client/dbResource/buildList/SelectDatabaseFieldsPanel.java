/*
 * Builds a wizard page that lists database field names from a DBSource so the user can pick which
 * fields to fetch. The list is refilled each time the page is about to be shown. Any fields
 * already selected on the where-clause page registered in the same wizard model are left out, so
 * the where-clause choice must be made before this page is displayed for the exclusion to apply.
 * Select All and De-select All buttons act directly on the list, and getSelectedFields reports the
 * current selection as strings.
 */
package com.evvalio.ufs.designer.client.dbResource.buildList;

import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.mapping.DBSource;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Panel to select fields to fetch from database
 */
public class SelectDatabaseFieldsPanel extends DynamicListWizardPanel {

    /**
     * Starts empty and is replaced with a freshly built list in aboutToDisplayPanel, so it never
     * carries exclusions from an earlier display.
     */
    private Vector<String> fieldNames = new Vector<String>();

    private JList fieldNamesList;

    /**
     * Backs fieldNamesList; the list shows nothing until aboutToDisplayPanel copies field names
     * into this model.
     */
    private DefaultListModel listModel = new DefaultListModel();

    private static final String TITLE = "Fetch Fields From Database";

    private static final String SELECT_FIELDS_TITLE = "Select fields";

    public static final String BUILD_DYNAMIC_LIST_HEADING =
            "<p>Select fields to be fetched from the <b>database</b>.</p>" +
                    "<p>These should include any fields to be displayed to the user plus any<br>" +
                    "additional fields to be loaded from the database when the user makes a selection.</p>";

    /**
     * Identifier this page registers under in the wizard, set in the constructor before
     * createPanel runs.
     */
    public static final String IDENTIFIER = "DATABASE_FIELDS";

    private DBSource source;

    /**
     * Constructor
     *
     * @param source source of list values
     */
    public SelectDatabaseFieldsPanel(DBSource source) {
        // Kept so aboutToDisplayPanel can rebuild the field list from the source on every display
        // rather than only once.
        this.source = source;
        this.setPanelDescriptorIdentifier(IDENTIFIER);
        createPanel();
    }

    /**
     * Create main content
     *
     * @return panel
     */
    @Override
    protected Component createMainContentPanel() {
        // Field selection list
        fieldNamesList = new JList(listModel);

        JLabel title = new JLabel(TITLE);
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));

        // One column with the title in row 1, the separator in row 3 and the selection panel in
        // row 5; the other rows are fixed gaps, matching the cc.xy rows below.
        FormLayout layout = new FormLayout(
                "pref",
                "pref, 2dlu, pref, 10dlu, pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();
        pb.add(title, cc.xy(1, 1));
        pb.addSeparator(null, cc.xy(1, 3));
        pb.add(createFieldSelectionPanel(), cc.xy(1, 5));

        return pb.getPanel();
    }

    /**
     * Create panel containing the field selection list and instructions
     *
     * @return panel
     */
    private JPanel createFieldSelectionPanel() {

        // Layout for the panel
        FormLayout layout = new FormLayout(
                "5dlu, pref, 5dlu",
                "1dlu, pref, 2dlu, pref, 3dlu, pref, 2dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(BorderFactory.createTitledBorder(SELECT_FIELDS_TITLE));
        CellConstraints cc = new CellConstraints();

        // Column 2 sits between two 5dlu margins; the list goes in row 2, the buttons in row 4 and
        // the instruction text in row 6.
        pb.add(BuildDynamicListDialog.wrapFieldList(fieldNamesList), cc.xy(2, 2));
        pb.add(createButtonPanel(), cc.xy(2, 4));

        pb.addLabel(new HTMLText(BUILD_DYNAMIC_LIST_HEADING).toHTML(), cc.xy(2, 6));

        return pb.getPanel();
    }

    /**
     * Create a panel containing two buttons: Select All and Deselect All
     *
     * @return button panel
     */
    private ButtonPanel createButtonPanel() {
        ButtonPanel panel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
        panel.addButton("Select All", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // For example, with 5 fields the interval is 0 to 4, selecting every entry.
                int numElements = fieldNamesList.getModel().getSize();
                fieldNamesList.setSelectionInterval(0, numElements - 1);
            }
        });

        panel.addButton("De-select All", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fieldNamesList.clearSelection();
            }
        });
        return panel;
    }

    /**
     * Return a list containing the selected fields
     *
     * @return selected fields
     */
    public ArrayList<String> getSelectedFields() {
        ArrayList<String> selectedFields = new ArrayList<String>();
        // Selected values come back in list order, and an empty selection gives an empty result;
        // the cast holds because the model is only filled with String field names.
        Object[] selected = fieldNamesList.getSelectedValues();
        for (Object o : selected) {
            selectedFields.add((String) o);
        }

        return selectedFields;
    }

    @Override
    public void aboutToDisplayPanel() {
        // Rebuilt from the source each time, so the exclusions below always reflect the
        // where-clause selection as it stands now.
        fieldNames = BuildDynamicListDialog.buildFieldList(source);

        // Now remove all fields already selected for the where clause
        SelectWhereClauseFieldsPanel wherePanel =
                (SelectWhereClauseFieldsPanel) getWizardModel().getRegisteredPanel(SelectWhereClauseFieldsPanel.IDENTIFIER);

        // The where-clause page may not be registered, in which case every field stays available.
        if (wherePanel != null) {
            ArrayList<String> selected = wherePanel.getSelectedFields();
            // For example, fields A, B and C with B chosen for the where clause leave A and C;
            // removeAll drops every occurrence of each chosen name.
            fieldNames.removeAll(selected);
        }

        // Cleared before refilling so that repeated displays do not append duplicate entries; any
        // earlier selection in this list is lost.
        listModel.removeAllElements();

        for (String field : fieldNames) {
            listModel.addElement(field);
        }

        // Called only after the model is filled, so the list is complete when the base class
        // carries on with displaying the page.
        super.aboutToDisplayPanel();
    }
}
