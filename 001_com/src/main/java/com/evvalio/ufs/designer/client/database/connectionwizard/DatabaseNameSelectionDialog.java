/*
 * A modal-style list dialog that lets the user pick one database name from a supplied Vector, with
 * the current name preselected. OK is accepted only when something is selected. It then sets a
 * flag that callers check with isOk before reading the chosen name with getSelectedDatabaseName.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DatabaseNameSelectionDialog extends ButtonDialog
{
    private static final String TITLE = "Database selection";

    private Vector databaseNames;
    private JList list;
    private String databaseName;
    /**
     * Stays false on cancel or close, and becomes true only after validatePanel has passed in
     * onOK.
     */
    private boolean ok = false;

    public DatabaseNameSelectionDialog(Vector databaseNames, String databaseName)
    {
        super(false);
        // Both fields are assigned before initialise(), because createContentPanel reads them when
        // the list is built.
        this.databaseNames = databaseNames;
        this.databaseName = databaseName;

        initialise();
        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setTitle(TITLE);
    }

    protected JComponent createContentPanel()
    {
        list = new JList<String>(databaseNames);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selects the given name and scrolls it into view. If the name is not in the list, nothing
        // is selected.
        list.setSelectedValue(databaseName, true);
        JScrollPane scroll = new JScrollPane(list);
        // The scroll pane asks for 200 by 200 pixels, while the grow column of at least 200dlu
        // lets the dialog widen it.
        scroll.setPreferredSize(new Dimension(200, 200));

        FormLayout layout = new FormLayout("1dlu, 200dlu:grow, 1dlu", "1dlu, pref, 5dlu, pref, 1dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(scroll, cc.xy(2, 2));
        pb.addSeparator(null, cc.xy(2, 4));

        return pb.getPanel();
    }

    public String getSelectedDatabaseName()
    {
        // Returns null when nothing is selected, so callers should check isOk first.
        return (String) list.getSelectedValue();
    }

    public boolean isOk()
    {
        return ok;
    }

    private boolean validatePanel()
    {
        // Rejects both "no selection" (null) and an empty-string entry in the list.
        if (StringUtil.isStringNullOrEmpty((String) list.getSelectedValue()))
        {
            DesignerHelper.displayErrorMessage(null, "Please select a database");
            return false;
        }

        return true;
    }

    /**
     * If validation fails, the error is shown and super.onOK is skipped, so the dialog stays open
     * with ok still false.
     */
    public void onOK()
    {
        if (validatePanel())
        {
            ok = true;
            super.onOK();
        }
    }
}
