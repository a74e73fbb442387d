package com.evvalio.ufs.designer.client.imports;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dialogs.ViewLogDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Imports a transport file from the server's transport directory: the user names the file, views
 * its items, picks those to import and imports them; the log of the last import can then be
 * viewed. Constructing it shows it.
 */
public class ImportDialog extends ButtonDialog implements ImportDialogInterface
{
    private static final String VIEW_SELECTIONS = "View selections";
    private static final String VIEW_LOG = "View log";

    protected DesignerApplet applet;
    protected ImportPanel importPanel;
    private JButton viewLogButton;
    private String log;

    public ImportDialog(DesignerApplet applet)
    {
        this(applet, "Import");
    }

    protected ImportDialog(DesignerApplet applet, String title)
    {
        super(false);
        this.applet = applet;
        initialise();
        setTitle(title);
        addButton(VIEW_SELECTIONS, VIEW_SELECTIONS, this);
        viewLogButton = addButton(VIEW_LOG, VIEW_LOG, this);
        viewLogButton.setEnabled(false);
        addStandardButtons(true, false, false, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setVisible(true);
    }

    protected JComponent createContentPanel()
    {
        importPanel = createImportPanel();
        return importPanel;
    }

    protected ImportPanel createImportPanel()
    {
        return new ImportPanel(applet, this, this);
    }

    /**
     * Whether the selections dialog treats the import as a clean build.
     */
    protected boolean isCleanBuild()
    {
        return false;
    }

    public void enableLogViewer(String log)
    {
        this.log = log;
        viewLogButton.setEnabled(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        if (VIEW_SELECTIONS.equals(command))
        {
            try
            {
                if (importPanel.getSelectionsFromServer() && importPanel.selections != null)
                    importPanel.viewSelections(isCleanBuild());
            }
            catch (ServerFailureException ex)
            {
                // the server's error has been shown
            }
        }
        else if (VIEW_LOG.equals(command))
            new ViewLogDialog(this, log, "Import log");
        else
            super.actionPerformed(e);
    }
}
