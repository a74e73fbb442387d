/*
 * Modal chooser for the table that a repeater control binds to. The constructor creates the combo
 * box before initialise(), because createContentPanel places that combo into the layout. After
 * showModal returns, callers read isOK and getSelectedTableName. The OK button closes the dialog
 * only when a real table is chosen, so isOK being true means a name is available.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 *    This class prompts the user to choose one of the tables that are
 *    available for building the repeating table control.
 */
public class SelectTableNameDialog  extends ButtonDialog {

    private final static String TABLE      = "Table Name:";
    private final static String TITLE      = "Table Selection";
    private static final String COMMENT = "Specify the table to use with this Repeater Control.";

    private JComboBox tables;
    private List tablenames;

    /**
     * Starts false and becomes true only when OK is pressed with a real table selected; Cancel
     * sets it back to false.
     */
    private boolean OK;

    public SelectTableNameDialog(List tablenames)
    {
        super(false);
        setTitle(TITLE);
        this.tablenames = tablenames;
        initialiseDialog();
        packAndSetMinimumSize();
        positionRelativeToOwner();

    }

    /**
     * Initialises the dialog.
     */
    private void initialiseDialog()
    {
        // Sorts the caller's list in place and then prepends the placeholder. For example,
        // ["Orders","Items"] becomes ["-- Please select --","Items","Orders"].
        Collections.sort(tablenames);
        tablenames.add(0, "-- Please select --");
        tables = new JComboBox(new Vector(tablenames));


        // Must run after the combo box exists, since building the content panel adds it.
        initialise();
        addStandardButtons(false, true, true, false, this);
    }

    /**
     * Returns the table name the user picked
     */
    public String getSelectedTableName()
    {
        // Index 0 is the placeholder and -1 means nothing is selected; both give null.
        if (tables.getSelectedIndex() > 0){ //first entry is not a table
            return (String)tables.getSelectedItem();
        } else {
            return null;
        }
    }

    //Create the Content Panel
    protected JComponent createContentPanel()
    {
        // Columns are an 8dlu margin, the label, a 4dlu gap, a growing field and an 8dlu margin.
        // Rows are a top gap, the comment, a gap, the table row and a bottom gap.
        FormLayout layout = new FormLayout("8dlu, pref, 4dlu, fill:pref:grow, 8dlu",
                "5dlu, pref, 5dlu, fill:pref:grow, 5dlu"
                );

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        //Tables Name
        pb.addLabel(new HTMLText(COMMENT).toHTML(), cc.xyw(2, 2, 3));
        pb.addLabel(TABLE, cc.xy(2, 4));
        pb.add(tables, cc.xy(4, 4));

        return pb.getPanel();
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // Commands other than CANCEL and OK are ignored.
        if (command.equals("CANCEL"))
        {
            OK =false;
            close();
        }
        else if (command.equals("OK"))
        {
            // A placeholder selection shows an error and leaves the dialog open, so OK stays
            // false.
            if (tables.getSelectedIndex() <= 0){ //first entry is not a table
                DesignerHelper.displayErrorMessage(null, "Please select a table");
            } else {
                OK = true;
                close();
            }
        }
    }

    public boolean isOK(){
        return OK;
    }
}
