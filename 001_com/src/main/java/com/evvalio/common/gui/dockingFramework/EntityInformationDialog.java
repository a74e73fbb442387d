package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.utility.DateFormat;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Dialog listing who created, last updated and imported an entity, and when.
 */
public class EntityInformationDialog extends ButtonDialog
{
    /**
     * The entityObject selected in the root panel.
     */
    protected EntityObject entityObject;

    /**
     * Interface string labels.
     */
    public static final String ELEMENT_NAME = "Element Name:";
    public static final String CREATED_USER = "Created by:";
    public static final String CREATED_DATE = "Created date:";
    public static final String LAST_UPDATED_USER = "Last updated by:";
    public static final String LAST_UPDATED_DATE = "Last updated date:";
    public static final String IMPORTED_USER = "Imported by:";
    public static final String IMPORTED_DATE = "Imported date:";

    public EntityInformationDialog(EntityObject entityObject, AbstractEditor editor)
    {
        super(false);
        // A null editor gives the title " information", with a leading space.
        this.entityObject = entityObject;
        // Set dialog title
        setTitle(editor != null? editor.getFunctionNameSingular() + " information" : " information");
        initialise();
        addStandardButtons(true, false, false, false, this);
        // Packing comes after the content and buttons so the minimum size covers them. Positioning
        // relies on the packed size.
        packAndSetMinimumSize();
        positionRelativeToOwner();
        // The dialog is shown from the constructor, so callers only need to construct it.
        setVisible(true);
    }

    /**
     * Create a panel with a FormLayout containing the entity's created on date and user, last updated on date
     * and user, and imported on date and user.
     *
     * @return A JComponent for use as the content panel of the dialog.
     */
    protected JComponent createContentPanel()
    {
        // Columns are left margin, label, gap, growing value column and a 50dlu right margin.
        // Entries sit on even rows 2 to 12 with 3dlu gaps and 5dlu margins, so each added field
        // needs two more rows here.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 50dlu",
            "5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu");

        // Create a PanelBuilder instance for this form
        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();
        // Add information components
        pb.addLabel(EntityInformationDialog.CREATED_USER, cc.xy(2, 2));
        // With a null entity, every value label gets null text and shows empty.
        pb.add(new JLabel(entityObject != null ? entityObject.getCreatedByUser() : null), cc.xy(4, 2));
        pb.addLabel(EntityInformationDialog.CREATED_DATE, cc.xy(2, 4));
        pb.add(new JLabel(entityObject != null ? DateFormat.getFormattedDateTime(entityObject.getCreatedOnDate()) :
            null), cc.xy(4, 4));
        pb.addLabel(EntityInformationDialog.LAST_UPDATED_USER, cc.xy(2, 6));
        pb.add(new JLabel(entityObject != null ? entityObject.getModifiedByUser() : null), cc.xy(4, 6));
        pb.addLabel(EntityInformationDialog.LAST_UPDATED_DATE, cc.xy(2, 8));
        pb.add(new JLabel(
            entityObject != null ? DateFormat.getFormattedDateTime(entityObject.getModifiedOnDate()) : null),
            cc.xy(4, 8));
        pb.addLabel(EntityInformationDialog.IMPORTED_USER, cc.xy(2, 10));
        pb.add(new JLabel(entityObject != null ? entityObject.getImportedByUser() : null), cc.xy(4, 10));
        pb.addLabel(EntityInformationDialog.IMPORTED_DATE, cc.xy(2, 12));
        pb.add(new JLabel(entityObject != null ? DateFormat.getFormattedDateTime(entityObject.getImportedOnDate()) :
            null), cc.xy(4, 12));

        // Return the built panel
        return pb.getPanel();
    }

}
