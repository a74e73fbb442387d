/*
 * Shows a script's audit details in a dialog: who created, last updated and imported it, and when.
 * Each detail is a header label next to a value label. The constructor stores the script, sets the
 * dialog title to the script id, calls initialise to fill the labels, adds the standard buttons,
 * sizes and positions the dialog and shows it. createContentPanel arranges the twelve labels in a
 * form grid, with the three detail groups stacked top to bottom.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.validation.Script;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ScriptPropertiesDialog extends ButtonDialog {
	protected Script script;
    public final static String SCRIPT_NAME = "Script Name:";
    public final static String CREATED_USER = "Created by:";
    public final static String CREATED_DATE = "Created date:";
    public final static String LAST_UPDATED_USER = "Last updated by:";
    public final static String LAST_UPDATED_DATE = "Last updated date:";
    public final static String IMPORTED_USER = "Imported by:";
    public final static String IMPORTED_DATE = "Imported date:";
    
    /**
     * These blank initial labels are all replaced in initialise; only the replacements are put in
     * the panel.
     */
    private JLabel createdUserHeader = new JLabel();
    private JLabel createdUser = new JLabel();
    private JLabel createdDateHeader = new JLabel();
    private JLabel createdDate = new JLabel();
    private JLabel updatedUserHeader = new JLabel();
    private JLabel updatedUser = new JLabel();
    private JLabel updatedDateHeader = new JLabel();
    private JLabel updatedDate = new JLabel();
    private JLabel importedUserHeader = new JLabel();
    private JLabel importedUser = new JLabel();
    private JLabel importedDateHeader = new JLabel();
    private JLabel importedDate = new JLabel();

	public ScriptPropertiesDialog(Script scriptIn,DesignerFunctionFrame functionIn) {
		super(false);
		script = scriptIn;
		// The title is built from the script id, so scriptIn must be non-null.
		String title = "Script properties: " + script.getId();
	    setTitle(title);
		initialise();
		addStandardButtons(true, false, false, false, this);
	    
	    packAndSetMinimumWidth();
	    // Applied after packing, so a packed size smaller than 350 by 250 is raised to that
	    // minimum.
	    setMinimumSize(new Dimension(350,250));
	    positionRelativeToOwner();
	    // The dialog becomes visible inside its own constructor, so callers receive it already
	    // shown.
	    setVisible(true);
	}

	/**
	 * Initialize the Dialog
	 */
	protected void initialise() {
		createdUserHeader = new JLabel(CREATED_USER);
	    createdUser = new JLabel(script.getCreatedByUser());
	    createdDateHeader = new JLabel(CREATED_DATE);
	    // Only the three dates go through DateFormat.getFormattedDateTime; the user names are
	    // shown exactly as the script returns them.
	    createdDate = new JLabel(DateFormat.getFormattedDateTime(script.getCreatedOnDate()));
	    updatedUserHeader = new JLabel(LAST_UPDATED_USER);
	    updatedUser = new JLabel(script.getModifiedByUser());
	    updatedDateHeader = new JLabel(LAST_UPDATED_DATE);
	    updatedDate = new JLabel(DateFormat.getFormattedDateTime(script.getModifiedOnDate()));
	    importedUserHeader = new JLabel(IMPORTED_USER);
	    importedUser = new JLabel(script.getImportedByUser());
	    importedDateHeader = new JLabel(IMPORTED_DATE);
	    importedDate = new JLabel(DateFormat.getFormattedDateTime(script.getImportedOnDate()));
	    // The labels are filled before the superclass initialisation runs. If that step builds the
	    // content through createContentPanel, the grid then gets these filled labels and not the
	    // blank ones.
	    super.initialise();
	}

    protected JComponent createContentPanel() {
        return makePanel();
    }

    private JPanel makePanel() {
        // Columns are a 10dlu margin, the header column 2, a 5dlu gap, the growing value column 4
        // and a 5dlu margin. Even rows 2 to 12 hold the six label pairs. There is 2dlu between the
        // user and date of one group and 5dlu between groups.
        FormLayout layout = new FormLayout("10dlu, pref, 5dlu, pref:grow, 5dlu", 
        "5dlu, pref, 2dlu, pref, 5dlu, pref, 2dlu, pref, 5dlu, pref, 2dlu, pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(createdUserHeader,   cc1.xy (2, 2));
        pb.add(createdUser,         cc1.xy (4, 2));
        pb.add(createdDateHeader,   cc1.xy (2, 4));
        pb.add(createdDate,         cc1.xy (4, 4));

        pb.add(updatedUserHeader,   cc1.xy (2, 6));
        pb.add(updatedUser,         cc1.xy (4, 6));
        pb.add(updatedDateHeader,   cc1.xy (2, 8));
        pb.add(updatedDate,         cc1.xy (4, 8));

        pb.add(importedUserHeader,   cc1.xy (2, 10));
        pb.add(importedUser,         cc1.xy (4, 10));
        pb.add(importedDateHeader,   cc1.xy (2, 12));
        pb.add(importedDate,         cc1.xy (4, 12));

        pb.setBorder(BorderFactory.createEtchedBorder());

        return pb.getPanel();
    }
}
