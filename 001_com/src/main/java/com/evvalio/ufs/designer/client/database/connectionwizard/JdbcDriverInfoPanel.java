/*
 * A dialog that tells the user how to install a missing JDBC driver on the server. The wizard
 * passed in supplies the chosen database type and driver class name, which shape the title and the
 * opening paragraph and select a panel of type-specific driver details. Below these come fixed,
 * numbered installation steps and a button panel with a single standard button.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.database.types.DatabaseType;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JdbcDriverInfoPanel extends ButtonDialog
{
    //
    // Title
    //
    private DatabaseConnectionWizard wizard;
    public static final String INSTALL_JDBC_DRIVER_TITLE = "Install JDBC Driver";

    //
    // Paragraphs
    //
    public static final String DRIVER_PARA_1 = "The JDBC driver file {0} needs to be "
            + "installed on the server.";
    public static final String DRIVER_INSTALL_1 = "Copy the driver file to folder "
            + "UfsServer/tomcat/lib on the server.";
    public static final String DRIVER_INSTALL_2 = "Stop and restart the server. You "
            + "do not need to close the designer when you do this.";
    public static final String DRIVER_INSTALL_3 = "Wait a few seconds while the server initializes.";
    /**
     * DRIVER_INSTALL_4 contains <b>, so both step 3 lines are wrapped through HTMLText before
     * being shown.
     */
    public static final String DRIVER_INSTALL_4 = "Close this dialog box, then click "
            + "the <b>Next >></b> button again. The system should then find the";
    public static final String DRIVER_INSTALL_5 = "installed driver file and move "
            + "on to the next wizard panel.";

    public JdbcDriverInfoPanel(DatabaseConnectionWizard wizard)
    {
        super(false);
        // The wizard is stored before initialise(), because building the content reads its type
        // and driver name.
        this.wizard = wizard;
        initialise();
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setTitle(DatabaseConnectionWizardConstants.JDBC_DRIVER_LOAD_TITLE);
    }

    protected JComponent createContentPanel()
    {
        DatabaseType databaseType = wizard.getDatabaseType();
        String typeString = databaseType.getTypeName();
        // The match ignores case, so "other" and "OTHER" both give an empty suffix and a plain
        // title. A type named Foo gives " for Foo", so the title reads "Install JDBC Driver for
        // Foo".
        typeString = (typeString.equalsIgnoreCase("Other") ? "" : " for " + typeString);

        JLabel title = new JLabel(INSTALL_JDBC_DRIVER_TITLE + typeString);
        // The title is bold at 14 points; the font is derived from the label's own font, so the
        // family stays the same.
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14.0f));

        String para1 = MessageFormat.format(DRIVER_PARA_1, new Object[] { typeString });

        // Even-numbered content rows are separated by gap rows: row 2 holds the title, 3 a
        // separator, 5 the paragraph, 7 the type-specific panel, 9 the installation steps and 11 a
        // closing separator.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu", "10dlu, pref, pref, 10dlu, "
                + "pref, 5dlu, pref, 10dlu, pref, 10dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(title, cc.xy(2, 2));
        pb.addSeparator(null, cc.xy(2, 3));
        pb.addLabel(para1, cc.xy(2, 5));
        // The database type builds this panel from the driver class name entered in the wizard.
        pb.add(databaseType.getDbSpecificDriverInfoPanel(wizard.getDriverClassName()), cc.xy(2, 7));
        pb.add(getInstallationPanel(), cc.xy(2, 9));
        pb.addSeparator(null, cc.xy(2, 11));

        return pb.getPanel();
    }

    private Component getInstallationPanel()
    {
        JLabel installHeader = new JLabel("Install the driver as follows:");
        installHeader.setFont(installHeader.getFont().deriveFont(Font.BOLD));

        // Step numbers go in column 2 and their text in column 4, with a 5dlu indent before the
        // numbers; the header spans all four columns.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref", "pref, 5dlu, pref, 5dlu, "
                + "pref, pref, 5dlu, pref, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(installHeader, cc.xyw(1, 1, 4));
        pb.addLabel("1.", cc.xy(2, 3));
        pb.addLabel(DRIVER_INSTALL_1, cc.xy(4, 3));

        pb.addLabel("2.", cc.xy(2, 5));
        // Steps 2 and 3 each use two rows (5 and 6, then 8 and 9), so the continuation line has no
        // number next to it.
        pb.addLabel(DRIVER_INSTALL_2, cc.xy(4, 5));
        pb.addLabel(DRIVER_INSTALL_3, cc.xy(4, 6));

        pb.addLabel("3.", cc.xy(2, 8));
        pb.addLabel(new HTMLText(DRIVER_INSTALL_4).toHTML(), cc.xy(4, 8));
        pb.addLabel(new HTMLText(DRIVER_INSTALL_5).toHTML(), cc.xy(4, 9));

        return pb.getPanel();
    }

    protected ButtonPanel createButtonPanel()
    {
        ButtonPanel pan = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
        // The panel is horizontal and aligned to the east, and only the first standard-button flag
        // is set, so exactly one button appears.
        pan.addStandardButtons(true, false, false, false, this);
        return pan;
    }
}
