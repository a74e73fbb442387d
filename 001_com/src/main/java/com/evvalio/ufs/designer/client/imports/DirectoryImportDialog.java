/*
 * A variant of the import dialog whose panel names a directory on the server instead of a
 * transport file. It adds check boxes for a clean build and for excluding security. Both server
 * commands carry the resolved directory and the exclude-security flag. One command asks for the
 * selections the directory offers, and the other imports the chosen selections with the
 * clean-build and ignore-all flags. The clean-build box also tells the selections view to treat
 * the import as a clean build.
 */
package com.evvalio.ufs.designer.client.imports;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.ImportCommand;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Imports an export directory on the server (written by the export to directory): the whole
 * repository, optionally as a clean build and optionally without the security data.
 */
public class DirectoryImportDialog extends ImportDialog
{
    private DirectoryImportPanel directoryPanel;

    public DirectoryImportDialog(DesignerApplet applet)
    {
        super(applet, "Import from directory");
    }

    protected ImportPanel createImportPanel()
    {
        // Kept in its own typed field so that isCleanBuild can read the panel's clean-build box.
        directoryPanel = new DirectoryImportPanel(applet, this, this);
        return directoryPanel;
    }

    protected boolean isCleanBuild()
    {
        return directoryPanel.cleanBuild.isSelected();
    }

    /**
     * The import panel reading a directory instead of a file.
     */
    private static class DirectoryImportPanel extends ImportPanel
    {
        JCheckBox cleanBuild;
        JCheckBox excludeSecurity;
        /** The server directory that the chosen names are relative to. */
        String base;

        DirectoryImportPanel(DesignerApplet applet, JDialog owner, ImportDialogInterface importDialog)
        {
            super(applet, owner, importDialog);
        }

        protected void initialise()
        {
            super.initialise();
            // base is read once, after the parent panel is set up, and every name typed or chosen
            // later is resolved against it.
            base = getRemoteDirectory();
            cleanBuild = new JCheckBox("Clean build (replace the whole repository)");
            excludeSecurity = new JCheckBox("Exclude security");
            JPanel options = new JPanel(new BorderLayout());
            options.add(cleanBuild, BorderLayout.NORTH);
            options.add(excludeSecurity, BorderLayout.SOUTH);
            add(options, BorderLayout.SOUTH);
        }

        protected int getExportBase()
        {
            return 1;
        }

        protected JFileChooser getFileChooser()
        {
            JFileChooser chooser = super.getFileChooser();
            // Only directories can be picked, because the server reads a directory export rather
            // than a single file.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAcceptAllFileFilterUsed(true);
            return chooser;
        }

        /**
         * The full path of the chosen directory (the Browse button leaves it relative to base).
         */
        private String getDirectory()
        {
            String name = getFile().getText();
            // A name is kept as it is only when it is absolute and already starts with base; any
            // other name is appended to base, with no separator added. For example, base
            // "/exports/" with name "run1" gives "/exports/run1".
            return new java.io.File(name).isAbsolute() && base != null && name.startsWith(base) ? name : base + name;
        }

        /**
         * The inherited overload sends the command, and its result tells the dialog whether to go
         * on and show the selections.
         */
        public boolean getSelectionsFromServer() throws ServerFailureException
        {
            ImportCommand command = new ImportCommand(ServerCommander.Instance().getSessionId());
            command.addParameter("OPEN_DIRECTORY", getDirectory());
            command.addBooleanParameter("EXCLUDE_SECURITY", excludeSecurity.isSelected());
            return getSelectionsFromServer(command);
        }

        public void performImport(JDialog dialog, boolean ignoreAllErrors)
        {
            ImportCommand command = new ImportCommand(ServerCommander.Instance().getSessionId());
            // IMPORT_DIRECTORY is sent with an empty value; the other parameters carry the
            // directory, the selections held by the panel and the three flags.
            command.addParameter("IMPORT_DIRECTORY", "");
            command.addParameter("DIRECTORY", getDirectory());
            command.addParameter("SELECTIONS", selections);
            command.addBooleanParameter("CLEAN_BUILD", cleanBuild.isSelected());
            command.addBooleanParameter("EXCLUDE_SECURITY", excludeSecurity.isSelected());
            command.addBooleanParameter("IGNORE_ALL", ignoreAllErrors);
            performImport(dialog, command);
        }
    }
}
