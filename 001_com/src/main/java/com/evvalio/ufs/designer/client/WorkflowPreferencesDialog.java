/*
 * Shows an OK/Cancel dialog for the system-wide workflow options: the static list that maps
 * priorities, a default error recovery process and an error recovery email address.
 * createMainPanel loads the available static list names, fetches the WorkflowOptions from the
 * server and fills the controls from them. doOK writes the controls back into that same options
 * object, sends it with a save command and closes the dialog. Because of this, doOK depends on the
 * object that createMainPanel fetched. Editing is allowed only when the constructor flag is true,
 * which isAuthorised returns.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.server.WorkflowOptionsCommand;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.WorkflowOptions;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WorkflowPreferencesDialog extends AbstractOkCancelDialog
{
    private static final String PRIORITY_STATIC_LIST = "Static list for use when displaying priorities";
    private static final String DEFAULT_ERROR_RECOVERY_PROCESS = "Default error recovery process";
    private static final String ERROR_RECOVERY_EMAIL_RECIPIENT = "Error recovery email address";
    private static final String NOTE = "Note: The selected list should be set up to map integer values to priority names.";
    private JComboBox _staticListChooser;
    private JTextField _defaultErrorRecoveryProcess;
    private JTextField _errorRecoveryEmailRecipient;
    /**
     * Stays null until createMainPanel fetches it; doOK changes and saves this same instance.
     */
    private WorkflowOptions _options = null;
    private boolean _canModify;

    public WorkflowPreferencesDialog(boolean canModify)
    {
        // Set before init() so isAuthorised already returns the caller's value if init consults
        // it.
        _canModify = canModify;
        init();
    }

    protected JComponent createMainPanel()
    {
        setTitle("Workflow preferences");

        GridBagPanel mainPanel = new GridBagPanel();

        _staticListChooser = new JComboBox();
        // The placeholder sits at index 0; doOK treats index 0 as "no priority list".
        _staticListChooser.addItem("-- Please select --" );
        Vector staticLists = ComponentFunctionFrame.applet.getStaticLists();
        for( Iterator iterator = staticLists.iterator(); iterator.hasNext(); )
        {
            // Each entry is cast to String, so the applet's vector must hold list names only.
            String listItem = (String)iterator.next();
            _staticListChooser.addItem( listItem );
        }

        _options = getSystemPreferencesFromServer();

        String priorityMappingListName = _options.getPriorityMappingListName();
        // A null or empty name leaves the placeholder selected. A stored name that is no longer
        // among the lists is not selectable in a non-editable combo box, so the placeholder stays
        // selected too, and pressing OK would then clear that name.
        if ( priorityMappingListName != null && priorityMappingListName.length() > 0 )
        {
            _staticListChooser.setSelectedItem( priorityMappingListName );
        }
        else
        {
            _staticListChooser.setSelectedIndex( 0 );
        }

        _errorRecoveryEmailRecipient = new JTextField();
        String errorRecoveryEmailRecipient = _options.getErrorRecoveryEmailRecipient();
        // A null recipient leaves the field blank.
        if ( errorRecoveryEmailRecipient != null )
        {
            _errorRecoveryEmailRecipient.setText( errorRecoveryEmailRecipient );
        }

        _defaultErrorRecoveryProcess = new JTextField();
        String defaultErrorRecoveryProcess = _options.getDefaultErrorRecoveryProcess();
        if ( defaultErrorRecoveryProcess != null )
        {
            _defaultErrorRecoveryProcess.setText( defaultErrorRecoveryProcess );
        }

        GridBagPanel priorityMapPanel = new GridBagPanel();
        priorityMapPanel.setBorder(BorderFactory.createTitledBorder("Priority Value Mapping"));
        // ypos is the grid row and goes up after each row's last control. Here the label and combo
        // are on row 0, then the note spans both columns on row 1.
        int ypos = 0;
        priorityMapPanel.add(new JLabel(PRIORITY_STATIC_LIST), 0, ypos, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 12, 12 ), 0, 0);
        priorityMapPanel.add( _staticListChooser, 1, ypos++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 0, 12, 12), 0, 0 );

        JLabel note = new JLabel( new HTMLText(NOTE).italic().toString());
        priorityMapPanel.add( note, 0, ypos++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 12, 12, 12), 0, 0 );

        GridBagPanel errorRecoveryPanel = new GridBagPanel();
        errorRecoveryPanel.setBorder( BorderFactory.createTitledBorder( "Error recovery" ));
        // The row counter restarts for the new panel: the process is on row 0 and the email on row
        // 1.
        ypos = 0;
        errorRecoveryPanel.add(new JLabel(DEFAULT_ERROR_RECOVERY_PROCESS), 0, ypos, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 12, 12 ), 0, 0);
        errorRecoveryPanel.add( _defaultErrorRecoveryProcess, 1, ypos++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 0, 12, 12), 0, 0 );

        errorRecoveryPanel.add(new JLabel(ERROR_RECOVERY_EMAIL_RECIPIENT), 0, ypos, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 12, 12, 12 ), 0, 0);
        errorRecoveryPanel.add( _errorRecoveryEmailRecipient, 1, ypos++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 12, 12), 0, 0 );


        // The error recovery panel goes on row 0 and priorities on row 1. An empty label on row 2,
        // added with a 1.0 weight, takes the spare space below them.
        ypos = 0;
        mainPanel.add( errorRecoveryPanel, 0, ypos++, 0.0, 0.0, new Insets( 12, 12, 12, 12) );

        mainPanel.add( priorityMapPanel, 0, ypos++, 0.0, 0.0, new Insets( 0, 12, 12, 12) );

        mainPanel.add( new JLabel(), 0, ypos++, 0.0, 1.0 );
        return mainPanel;
    }

    protected void doOK()
    {
        // The superclass step runs before any checking, so it still happens when the list check
        // below fails.
        super.doOK();

        if ( _staticListChooser.getSelectedIndex() > 0 )
        {
            String listName = (String)_staticListChooser.getSelectedItem();
            // On failure the message is shown and the method returns before any options are
            // changed or saved, leaving the dialog open.
            if ( validateListMapsIntegers(listName))
            {
                _options.setPriorityMappingListName( listName );
            }
            else
            {
        		String message = "Static list $ does not map to integers.\nThe priority mapping list must map to the set of integer priority\nvalues you intend to use in your workflow processes.";
        		// listName is passed as the value for the $ in the message.
        		DesignerHelper.displaySubstitutableErrorMessage(null, message, listName );
                return;
            }
        }
        else
        {
            _options.setPriorityMappingListName(null);
        }

        String defaultErrorRecoveryProcess = _defaultErrorRecoveryProcess.getText();
        // Blank text is stored as null rather than an empty string, which clears the option.
        if (  defaultErrorRecoveryProcess != null && defaultErrorRecoveryProcess.length() > 0 )
        {
            _options.setDefaultErrorRecoveryProcess(defaultErrorRecoveryProcess);
        }
        else
        {
            _options.setDefaultErrorRecoveryProcess(null);
        }

        String errorRecoveryEmailRecipient = _errorRecoveryEmailRecipient.getText();
        if (  errorRecoveryEmailRecipient != null && errorRecoveryEmailRecipient.length() > 0 )
        {
            _options.setErrorRecoveryEmailRecipient(errorRecoveryEmailRecipient);
        }
        else
        {
            _options.setErrorRecoveryEmailRecipient(null);
        }

        // The save and close are reached only when the list check passed or no list was chosen.
        saveSystemPreferencesToServer();

        close();
    }


    /**
     * Checks whether the returned values of the named static list all
     * parse as integers.
     */
    private boolean validateListMapsIntegers( String listName )
    {
        StaticList staticList = ComponentFunctionFrame.getStaticList(listName);
        Vector values = staticList.getAllDisplayValues();
        for (Iterator iter = values.iterator(); iter.hasNext();)
        {
            SelectValue selectValue = (SelectValue) iter.next();
            String returnedValue = selectValue.getReturnedValue();
            try
            {
                // For example, returned values "1", "2", "3" pass, while "high" or an empty string
                // throws and gives false. A list with no values returns true.
                Integer.parseInt(returnedValue);
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        return true;
    }

    private WorkflowOptions getSystemPreferencesFromServer()
    {
        // Each call builds a new command with the current session id; doOpen sets it up to fetch,
        // and the server reply is cast to WorkflowOptions.
        WorkflowOptionsCommand clientCommand = new WorkflowOptionsCommand(ServerCommander.Instance().getSessionId());
        clientCommand.doOpen();
        return (WorkflowOptions)ServerCommander.Instance().callServer(clientCommand);
    }

    private void saveSystemPreferencesToServer()
    {
        WorkflowOptionsCommand clientCommand = new WorkflowOptionsCommand(ServerCommander.Instance().getSessionId());
        // Sends the same _options instance that doOK just updated; the server reply is not used.
        clientCommand.doSave(_options);
        ServerCommander.Instance().callServer(clientCommand);
    }

    protected boolean isAuthorised()
    {
        return _canModify;
    }
}
