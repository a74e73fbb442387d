/*
 * Lets the user name a transport file in a server directory, fetch its items from the server and
 * send them back for import, answering server-side errors by retrying with adjusted items. The
 * constructor asks the server for the directory path and builds the form. Browse opens a file
 * chooser over a RemoteFileSystemView and puts the path, relative to that directory, into the text
 * field. getSelectionsFromServer fills the shared selections Vector, and viewSelections opens an
 * ImportSelectionsDialog over that same Vector, which calls performImport back. performImport
 * sends the items and the file name, and on each recognised error asks the user, sets flags on the
 * items and calls itself again with a fresh command.
 */
package com.evvalio.ufs.designer.client.imports;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerLockExceptionHelper;
import com.evvalio.ufs.designer.client.RemoteFileSystemView;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.transport.TransportSelectionItemException;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.ExportCommand;
import com.evvalio.ufs.designer.server.ImportCommand;
import com.evvalio.ufs.kernel.ComponentVersionException;
import com.evvalio.ufs.kernel.DuplicateUIDException;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.MissingComponentException;
import com.evvalio.ufs.migration.ImportResponse;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Allows a user to select from a list of xml files that are located in a
 * directory that can be accessed by the server.
 */
public class ImportPanel extends JPanel implements ActionListener, ImportInterface
{

    /**
     * TransportSelectionItems returned by the server. The same Vector is handed to
     * ImportSelectionsDialog, so ticks and flags set there or by the error handlers are what the
     * next import command carries.
     */
    protected Vector selections;

    /**
     * Holds the file path relative to importLocation. It is sent as OPEN_FILE when fetching items
     * and as FILE when importing.
     */
    private JTextField file;

    private JCheckBox deployComponents;

    public static final String FILENAME = "File name in server's transport directory:";

    public static final String BROWSE = "Browse..";

    public static final String DEPLOY_COMPONENTS = "Deploy components after import";

    public static final String TRANSPORT_FILENAME = "Transport file names";

    private static final String DUPLICATE_UID_TITLE = "Duplicate UID found";

    private static final String COMPONENT_VERSION_ERROR_TITLE = "Component version error";

    private static final String MISSING_COMPONENT_ERROR_TITLE = "Missing component error";

    private static final String SELECTION_ITEM_ERROR_TITLE = "Error processing Selection Item";

    protected DesignerApplet applet;

    protected ImportDialogInterface importDialog;

    protected JDialog owner;

    protected RemoteFileSystemView view;

    protected JFileChooser chooser;

    /**
     * Absolute path of the server transport directory. It is the chooser's start folder and the
     * prefix stripped from chosen paths.
     */
    private String importLocation = null;

    /**
     * Constructor.
     */
    public ImportPanel(final DesignerApplet applet, final JDialog owner, final ImportDialogInterface importDialog)
    {
        // The fields must be set before initialise runs, because initialise passes applet to the
        // RemoteFileSystemView and makes a server call.
        this.applet = applet;
        this.owner = owner;
        this.importDialog = importDialog;
        setLayout(new BorderLayout());
        initialise();
    }

    /**
     * Set up panel.
     */
    protected void initialise()
    {
        // Makes a server round trip while the panel is being built, so construction waits for the
        // server's reply.
        importLocation = getRemoteDirectory();
        file = new JTextField(15);
        final JButton browseButton = new JButton(BROWSE);
        browseButton.addActionListener(this);
        // The 2 here matches the default of getExportBase, but it is a separate literal, so
        // overriding getExportBase does not change the view.
        view = new RemoteFileSystemView(applet, 2);
        deployComponents = new JCheckBox(DEPLOY_COMPONENTS);

        // Columns are margin, growing field column, gap, button column, margin. Rows are margin,
        // label, no gap, field and button, 3dlu gap, check box, bottom margin; cc.xy(col,row)
        // below indexes these.
        final FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu, pref, 5dlu", "5dlu, pref, 0dlu, pref, 3dlu, pref, 10dlu");
        final PanelBuilder pb = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        pb.addLabel(FILENAME, cc.xy(2, 2));
        pb.add(file, cc.xy(2, 4));
        pb.add(browseButton, cc.xy(4, 4));
        pb.add(deployComponents, cc.xy(2, 6));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    /*
     * Obtains import selections from server.
     */
    public boolean getSelectionsFromServer() throws ServerFailureException
    {
        final ImportCommand clientCommand = new ImportCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("OPEN_FILE", file.getText());
        return getSelectionsFromServer(clientCommand);
    }

    /**
     * Obtains import selections from server.
     *
     * @param clientCommand a <code>ImportCommand</code> value containing information on what to import
     * @return a <code>boolean</code> signifying whether or not selections were obtained
     * @exception ServerFailureException if an error occurs
     */
    protected boolean getSelectionsFromServer(ImportCommand clientCommand) throws ServerFailureException
    {
        // The reply is either an ExceptionWrapper or a Collection of items. A null reply leaves
        // selections as it was from any earlier call.
        Object response = ServerCommander.Instance().callServer(clientCommand);
        if (response instanceof ExceptionWrapper)
        {
            ExceptionWrapper wrapper = (ExceptionWrapper) response;
            DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
            // The message has already been shown at this point, so callers only need to stop their
            // flow.
            throw new ServerFailureException();
        }
        else
        {
            if (response != null)
            {
                selections = new Vector();
                selections.addAll((Collection) response);
            }
        }
        // Returns true on every path that does not throw, including a null reply.
        return true;
    }

    public void performImport(JDialog dialog, boolean ignoreAllErrors)
    {
        ImportCommand clientCommand = new ImportCommand(ServerCommander.Instance().getSessionId());
        // Each call reads the current selections and text field, so flags set by the error prompts
        // below reach the server on the retry.
        clientCommand.addParameter("IMPORT", selections);
        clientCommand.addParameter("FILE", file.getText());
        // True only when the user picked Ignore All on a selection item error.
        clientCommand.addBooleanParameter("IGNORE_ALL", ignoreAllErrors);
        clientCommand.addBooleanParameter("DEPLOY_COMPONENTS", deployComponents.isSelected());
        performImport(dialog, clientCommand);
    }

    /**
     * Begin import process
     */
    protected void performImport(JDialog dialog, final ImportCommand clientCommand)
    {
        // Asks before sending when any selected item has project Security and type Profiles.
        // Declining returns without contacting the server.
        if (this.selectionContainsProfileElementsPriorToV33()) {
			String message = "Selection contains profile elements from V3.2 or earlier that cannot be imported "+
								"and will be ignored.\nOK to continue?";
			if (!DesignerHelper.displayConfirmationMessage(null, message)) return;
        }
        
        // Each branch below that retries calls performImport(JDialog, boolean), which builds a new
        // command. The recursion ends when the server reports no error, the user picks No or
        // Cancel, or the prompt gives a value outside the listed options.
        ImportResponse response = (ImportResponse) ServerCommander.Instance().callServer(clientCommand);
        if (response != null)
        {
            if (response.getExceptionWrapper() != null)
            {
                ExceptionWrapper wrapper = response.getExceptionWrapper();
                Exception e = wrapper.exception;
                // Options map to results 0..2 in array order: Yes flags one item, Yes to all flags
                // every item, No ends the import.
                if (e instanceof DuplicateUIDException)
                {
                    String message = e.getMessage() + "\nDo you want to allocate a new UID to this form ?";
                    String[] options =
                    { "Yes", "Yes to all", "No" };
                    int result = DesignerHelper.showOptionsDialog(null, message, DUPLICATE_UID_TITLE, options);
                    switch (result)
                    {
                        case 0:
                            Iterator i = selections.iterator();
                            while (i.hasNext())
                            {
                                TransportSelectionItem transportSelectionItem = (TransportSelectionItem) i.next();
                                // Only the first item whose name equals the reported form id and
                                // whose type is Forms, Services or System Services gets a new UID.
                                // The break keeps any later duplicates unflagged.
                                if ((transportSelectionItem.getName().equals(((DuplicateUIDException) e).getFormId()))
                                        && (transportSelectionItem.getType().equals("Forms")
                                            || transportSelectionItem.getType().equals("Services") || transportSelectionItem.getType().equals("System Services")))
                                {
                                    transportSelectionItem.setForceNewUID(true);
                                    break;
                                }
                            }
                            performImport(dialog, false);
                            break;
                        case 1:
                            // Sets forceNewUID on every item, whatever its type.
                            setForceKeyRegeneration();
                            performImport(dialog, false);
                            break;
                        case 2:
                            // Hides the selections dialog before the info message, then offers the
                            // import log if the server sent one.
                            dialog.setVisible(false);
                            DesignerHelper.displayInfoMessage(null, "Import failed");
                            if (response.getImportLog() != null)
                                importDialog.enableLogViewer(response.getImportLog().toString());
                            break;
                        // Any other result leaves the dialog open and sends nothing further.
                        default:
                            break;
                    }
                }
                else if (e instanceof ComponentVersionException)
                {
                    ComponentVersionException convEx = (ComponentVersionException) e;
                    String message = "Warning: " + convEx.getComponentVersionErrorMessage() + "\nContinuing may result in inconsistencies." + "\nDo you want to continue ?";
                    String[] options =
                    { "Yes", "Yes to all", "No" };
                    int result = DesignerHelper.showOptionsDialog(null, message, COMPONENT_VERSION_ERROR_TITLE, options);
                    switch (result)
                    {
                        case 0:
                            Iterator i = selections.iterator();
                            while (i.hasNext())
                            {
                                TransportSelectionItem transportSelectionItem = (TransportSelectionItem) i.next();
                                // Which id to match depends on the import type. For a source
                                // import the item named by the source component id is flagged, and
                                // for a target import the one named by the target component id.
                                if ((convEx.getImportType() == ComponentVersionException.IMPORT_OF_SOURCE_COMPONENT && transportSelectionItem.getName().equals(((ComponentVersionException) e).getSourceComponentId()))
                                        || (convEx.getImportType() == ComponentVersionException.IMPORT_OF_TARGET_COMPONENT && transportSelectionItem.getName().equals(
                                                ((ComponentVersionException) e).getTargetComponentId())))
                                {
                                    transportSelectionItem.setIgnoreComponentVersions(true);
                                    break;
                                }
                            }
                            performImport(dialog, false);
                            break;
                        case 1:
                            setIgnoreComponentVersions();
                            performImport(dialog, false);
                            break;
                        case 2:
                            dialog.setVisible(false);
                            DesignerHelper.displayInfoMessage(null, "Import failed");
                            if (response.getImportLog() != null)
                                importDialog.enableLogViewer(response.getImportLog().toString());
                            break;
                        default:
                            break;
                    }
                }
                else if (e instanceof MissingComponentException)
                {
                    MissingComponentException ex = (MissingComponentException) e;
                    String sourceComponentId = ex.getSourceComponentId();
                    String targetComponentId = ex.getTargetComponentId();
                    // Example: with source id A and target id B, the message says A is missing and
                    // referenced by B. Yes flags B, the referencing component, not A.
                    String message = "Warning: component " + sourceComponentId + " not found in the Repository and is referenced by component " + targetComponentId + ".\n"
                            + "Execution of " + targetComponentId + " will not be affected, but future development may be impacted." + "\nDo you want to continue ?";
                    String[] options =
                    { "Yes", "Yes to all", "No" };
                    int result = DesignerHelper.showOptionsDialog(null, message, MISSING_COMPONENT_ERROR_TITLE, options);
                    switch (result)
                    {
                        case 0:
                            Iterator i = selections.iterator();
                            while (i.hasNext())
                            {
                                TransportSelectionItem transportSelectionItem = (TransportSelectionItem) i.next();
                                if (transportSelectionItem.getName().equals(targetComponentId))
                                {
                                    // Uses the same ignore-component-versions flag as the version
                                    // error case, so one flag covers both kinds of check on the
                                    // retry.
                                    transportSelectionItem.setIgnoreComponentVersions(true);
                                    break;
                                }
                            }
                            performImport(dialog, false);
                            break;
                        case 1:
                            setIgnoreComponentVersions();
                            performImport(dialog, false);
                            break;
                        case 2:
                            dialog.setVisible(false);
                            DesignerHelper.displayInfoMessage(null, "Import failed");
                            if (response.getImportLog() != null)
                                importDialog.enableLogViewer(response.getImportLog().toString());
                            break;
                        default:
                            break;
                    }
                }
                else if (e instanceof TransportSelectionItemException)
                {
                    // Options map to 0..3: Ignore marks only the failing item, Ignore All resends
                    // with IGNORE_ALL true, Retry resends unchanged, and Cancel ends the import.
                    TransportSelectionItemException exception = (TransportSelectionItemException) e;
                    String[] options =
                    { "Ignore", "Ignore All", "Retry", "Cancel" };
                    int result = DesignerHelper.showOptionsDialog(null, exception.getMessage(), SELECTION_ITEM_ERROR_TITLE + " " + exception.getErrorItem().getName(), options);
                    switch (result)
                    {
                        case 0:
                            setIgnoreItem(exception.getErrorItem());
                            performImport(dialog, false);
                            break;
                        case 1:
                            performImport(dialog, true);
                            break;
                        case 2:
                            performImport(dialog, false);
                            break;
                        case 3:
                            dialog.setVisible(false);
                            DesignerHelper.displayErrorMessage(null, "Import Cancelled");
                            if (response.getImportLog() != null)
                                importDialog.enableLogViewer(response.getImportLog().toString());
                            break;
                        default:
                            break;
                    }
                }
                else if (e instanceof DesignerLockException)
                {
                    // Lock errors get their own dialog. The selections dialog stays visible and no
                    // retry is made.
                    DesignerLockExceptionHelper.doExcpetionDialog((DesignerLockException) e, null, null, null);
                }
                else
                    DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
            }
            else
            {
                // With no error but also no import log, nothing is shown and the dialog stays
                // open.
                if (response.getImportLog() != null)
                {
                    dialog.setVisible(false);
                    DesignerHelper.displayInfoMessage(null, "Import completed successfully");
                    importDialog.enableLogViewer(response.getImportLog().toString());
                }
            }
        }
    }

    /**
     * View selections
     */
    public void viewSelections(boolean cleanBuild)
    {
        // Sorts the shared Vector in place, so its elements must be mutually Comparable and later
        // iteration sees the sorted order.
        Collections.sort(selections);
        // Passing this as the ImportInterface makes the dialog's Import button call performImport
        // on this panel with the dialog itself, so the panel can hide it.
        ImportSelectionsDialog dialog = new ImportSelectionsDialog(owner, selections, cleanBuild, (ImportInterface) this);
        dialog.setModal(true);
        dialog.setTitle("Items selected for import");
        dialog.setSize(700, 500);
        dialog.setLocation(270, 200);
        // The dialog is modal, so this call blocks until it is closed.
        dialog.setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        String action = e.getActionCommand();
        if (action.equals(BROWSE))
        {
            // The chooser is built on first Browse and then reused, so it keeps the folder last
            // browsed.
            if (chooser == null)
            {
                chooser = getFileChooser();
            }
            int approve = chooser.showDialog(this, "Select");
            if (approve == JFileChooser.APPROVE_OPTION)
            {
                String fileName = chooser.getSelectedFile().getPath();
                // Strips the server directory prefix. For example, with importLocation
                // /data/transport and chosen path /data/transport/forms/a.xml, the field gets
                // /forms/a.xml. The chosen path must start with importLocation for this to hold.
                file.setText(fileName.substring(importLocation.length(), fileName.length()));
                // Repacks the owning dialog so it can resize to the new text.
                owner.pack();
            }
        }
    }

    public JTextField getFile()
    {
        return file;
    }

    /*
     * Tags this TransportSelectionItem as one to be ignored.
     */
    private void setIgnoreItem(TransportSelectionItem item)
    {
        // Finds the entry equal to the item reported by the exception and flags that list entry,
        // which may be a different object from the one the exception carries. The flagged entry is
        // what the next command sends.
        int index = selections.indexOf(item);
        TransportSelectionItem update = (TransportSelectionItem) selections.get(index);
        update.setIgnoreError(true);
    }

    /*
     * Marks all selections to have their keys regenerated.
     */
    private void setForceKeyRegeneration()
    {
        // Applies the new-UID flag to every item regardless of type, unlike the single-item case,
        // which checks the type.
        Iterator i = selections.iterator();
        while (i.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) i.next();
            item.setForceNewUID(true);
        }
    }

    /**
     * Takes component configurations and components and sets indicator to ignore version checks
     */
    private void setIgnoreComponentVersions()
    {
        Iterator i = selections.iterator();
        while (i.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) i.next();
            item.setIgnoreComponentVersions(true);
        }
    }

    /**
	 * Determines if any profile artefacts prior to v3.3 exist in the list of
	 * selected items.
	 * 
	 * @return True if at least one V3.2 or prior profile artefact exists in the
	 *         list of selections.
	 */
    public boolean selectionContainsProfileElementsPriorToV33() {
		// Returns on the first selected Security/Profiles item. Unselected items of that kind do
		// not count.
		Iterator i = selections.iterator();
		while (i.hasNext()) {
			TransportSelectionItem transportSelectionItem = (TransportSelectionItem) i
					.next();
			String proj = transportSelectionItem.getProject();
			String type = transportSelectionItem.getType();
			if ("Security".equals(proj) && "Profiles".equals(type)
					&& transportSelectionItem.isSelected()) {
				return true;
			}
		}
		return false;
	}
    

    /**
     * Returns a <code>JFileChooser</code> for selecting the file to import.
     * 
     * @return the file chooser.
     */
    protected JFileChooser getFileChooser()
    {
        // The view lets the chooser list the server's files instead of local ones, starting at
        // importLocation.
        final JFileChooser chooser = new JFileChooser(importLocation, view);
        final FileFilter filter = new FileFilter()
        {
            public boolean accept(File f)
            {
                // Directories are accepted so the user can move through folders. The extension
                // test is case-sensitive, so a name ending in .XML is hidden.
                return (f.getName().endsWith(".xml") || f.isDirectory());
            }

            public String getDescription()
            {
                return "XML Files";
            }
        };
        chooser.setFileFilter(filter);
        return chooser;
    }

    /**
     * Gets the export base
     */
    protected int getExportBase()
    {
        // Sent to the server as the LOCATION parameter by getRemoteDirectory. Subclasses override
        // it to point the panel at another server directory.
        return 2;
    }

    /**
     * Returns the full path of a server directory.
     * 
     * @return the directory.
     */
    protected String getRemoteDirectory()
    {
        final ExportCommand command = new ExportCommand(ServerCommander.Instance().getSessionId());
        command.addParameter("LOCATION", String.valueOf(getExportBase()));
        // The reply is cast to String and used as importLocation.
        return (String) ServerCommander.Instance().callServer(command);
    }

}
