/*
 * Builds the optional wizard page where the user picks fields from a DBSource to add to a dynamic
 * list's where clause. The field names are read once in the constructor, and the JList is built
 * directly on that Vector, so the list does not change after construction. The fields chosen here
 * are read through getSelectedFields by the database fields page, which removes them from its own
 * list.
 */
package com.evvalio.ufs.designer.client.dbResource.buildList;

import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.mapping.DBSource;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Panel to select fields to include in where clause
 */
public class SelectWhereClauseFieldsPanel extends DynamicListWizardPanel {

    /**
     * Filled once in the constructor and never reassigned, so the list shows the source's fields
     * as they were when the panel was built.
     */
    private Vector<String> fieldNames;

    private JList fieldNamesList;

    private static final String TITLE = "Create Where Clause";

    private static final String SELECT_FIELDS_TITLE = "Select Fields";

    private static final String BUILD_DYNAMIC_LIST_HEADING =
            "<p><b>Optionally</b> select any fields to be added to the dynamic list where clause.</p>" +
                    "<p>These fields can be used to restrict the values displayed in the list.</p>";

    /**
     * Key the database fields page uses to look this panel up in the wizard model.
     */
    public static final String IDENTIFIER = "WHERE_CLAUSE";

    /**
     * Constructor
     *
     * @param source source of the field names
     */
    public SelectWhereClauseFieldsPanel(DBSource source) {
        // Assigned before createPanel is called, and fieldNamesList is built from this same
        // Vector.
        fieldNames = BuildDynamicListDialog.buildFieldList(source);
        this.setPanelDescriptorIdentifier(IDENTIFIER);
        createPanel();
    }

    @Override
    protected Component createMainContentPanel() {

        fieldNamesList = new JList(fieldNames);

        JLabel title = new JLabel(TITLE);
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));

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

    private JPanel createFieldSelectionPanel() {
        // Same margins as the fetch-fields page but only two content rows: the list in row 2 and
        // the instruction text in row 4, with no button row.
        FormLayout layout = new FormLayout(
                "5dlu, pref, 5dlu",
                "1dlu, pref, 2dlu, pref, 2dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(BorderFactory.createTitledBorder(SELECT_FIELDS_TITLE));
        CellConstraints cc = new CellConstraints();

        pb.add(BuildDynamicListDialog.wrapFieldList(fieldNamesList), cc.xy(2, 2));
        pb.addLabel(new HTMLText(BUILD_DYNAMIC_LIST_HEADING).toHTML(), cc.xy(2, 4));

        return pb.getPanel();
    }

    /**
     * Return a list of currently selected fields
     *
     * @return selected fields list
     */
    public ArrayList<String> getSelectedFields() {
        // Returns names in list order; an empty list is a valid result because a where clause is
        // optional.
        ArrayList<String> selectedFields = new ArrayList<String>();
        Object[] selected = fieldNamesList.getSelectedValues();
        for (Object o : selected) {
            selectedFields.add((String) o);
        }

        return selectedFields;
    }
}
