/*
 * Modal dialog that shows and edits the global browser accessibility options: the no-Javascript
 * flag and the no-popups flag. The constructor first asks the server whether the user holds
 * DESIGNER_SYSADMIN authority, then fetches the current AccessibilityOptions. It builds and shows
 * the GUI only if that fetch returned an object. The checkboxes are seeded from those options; on
 * OK their states are copied back into the same object, which is sent to the server only when a
 * flag differs. The OK button is enabled only for authorised users, and another button opens the
 * global metadata dialog with the same authorisation flag.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.server.AccessibilityOptionsCommand;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.kernel.AccessibilityOptions;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

/**
 * A dialog allowing the specification of global accessibility options.
 */
public class AccessibilityDialog extends ModalDialog implements ActionListener {


    /**
     * Used to open the help page and the metadata dialog; cleared in dispose.
     */
    private DesignerApplet      _applet             = null;
    /**
     * Options object fetched from the server; getDialogAttributes changes it in place and
     * saveSystemPreferencesToServer sends this same object back.
     */
    private AccessibilityOptions    _systemPreferences        = null;

    /**
     * Result of the server authorisation check; it decides whether OK is enabled and is passed on
     * to the metadata dialog.
     */
    private boolean             _authorised         = false;
    /**
     * Set by getDialogAttributes when a checkbox differs from the fetched options, so an unchanged
     * dialog makes no save call.
     */
    private boolean             changed             = false;

    // Attributes currently being edited.
    private JCheckBox               optNoJsAttr;
    /**
     * Both checkboxes are created in initialise and read on OK, so they exist only when the
     * options were fetched.
     */
    private JCheckBox               optNoPopupsAttr;



                // Attribute info.
                // If text is shortened, remove or compress leading blanks.
    private static final String
                ACCESSIBILITY_INFO_TEXT
                    = "Ebase conforms with the W3C Web Content Accessibility Guidelines 1.0 at level AAA. This dialog allows<br> "
                    + "the specification of global accessibility options. Click help for more information.",
                GLOBAL_BROWSER_OPTIONS
                    = "Global Browser Options",
                EDIT_GLOBAL_METADATA
                    = "Edit Global Metadata...",

                OPTION_NO_JS
                    = "Do not use Javascript",
                OPTION_NO_JS_HELP
                    = "Disables the use of Javascript globally. This causes all validation of data types, mandatory<br> "
                    + " fields and input validators to be performed on the server. Also, some system behaviours<br> "
                    + " are modified. Click help for more information.",

                OPTION_NO_POPUPS
                    = "Do not popup new windows",
                OPTION_NO_POPUPS_HELP
                    = "The system will not popup new windows. Instead, 'popup' windows will be displayed<br> "
                    + "inline and the user must press the browser back button to return to the form.<br> "
                    + "If this option is used in conjunction with suppression of the browser back button<br> "
                    + "(see form properties), popup windows will be displayed as popups, not inline.";

    /**
     * Create new accessibility dialog for given applet.
     */
    public AccessibilityDialog( DesignerApplet applet) {
        super();

        _applet = applet;

        // Runs before initialise so that the OK button's enabled state can be taken from it.
        _authorised = isAuthorised();

        _systemPreferences = getSystemPreferencesFromServer();
        // If the server returned no options, no GUI is built or shown, because every checkbox is
        // seeded from this object.
        if (_systemPreferences != null)
            initialise();

    }




    /**
     *  Initialise the dialog GUI.
     */
    private void initialise() {

        GridBagPanel    mainPanel, subPanel;
        JButton         ok, cancel, help, meta;
        JPanel          subBottomPanel;

        JLabel      l1, l2, l3;

        // Define fixed global layout insets.
        Insets  firstInsets     = new Insets( 10, 10, 5, 10),
                lastInsets      = new Insets( 15, 20, 20, 20),
                normalInsets    = new Insets( 5, 10, 5, 10),
                indentInsets    = new Insets( 5, 25, 5, 0),
                middleInsets    = new Insets( 10, 10, 10, 10);

        // Construct main gui.
        int yposMain = 0;
        // Main panel rows, counted by yposMain: info text, option box, metadata button, separator,
        // then the OK/Cancel/Help row.
        mainPanel = new GridBagPanel();

            // Construct the main help panel.
            l1 = new JLabel( new HTMLText( ACCESSIBILITY_INFO_TEXT).toHTML());
            mainPanel.add( l1, 0, yposMain++, firstInsets);


            // Construct the panel to display common global attributes.
            int ypos = 0;
            subPanel = new GridBagPanel();
            subPanel.setBorder( new TitledBorder( GLOBAL_BROWSER_OPTIONS));

                l2 = new JLabel( new HTMLText( OPTION_NO_JS).toHTML());
                // Each option fills one row of the sub-panel: its label in column 0 with a deeper
                // left indent, the checkbox in column 1 and the help text in column 2.
                subPanel.add( l2, 0, ypos,
                    1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, indentInsets, 0, 0);
                optNoJsAttr = new JCheckBox();
                // Seeds the checkbox with the server value; getDialogAttributes later compares it
                // with the same getter to detect a change.
                optNoJsAttr.setSelected( _systemPreferences.isBrowserNoJs());
                subPanel.add( optNoJsAttr, 1, ypos,
                    1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, normalInsets, 0, 0);
                l3 = new JLabel( new HTMLText( OPTION_NO_JS_HELP).toHTML());
                subPanel.add( l3, 2, ypos, normalInsets);
                ypos++;

                l2 = new JLabel( new HTMLText( OPTION_NO_POPUPS).toHTML());
                subPanel.add( l2, 0, ypos,
                    1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, indentInsets, 0, 0);
                optNoPopupsAttr = new JCheckBox();
                optNoPopupsAttr.setSelected( _systemPreferences.isBrowserNoPopups());
                subPanel.add( optNoPopupsAttr, 1, ypos,
                    1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, normalInsets, 0, 0);
                l3 = new JLabel( new HTMLText( OPTION_NO_POPUPS_HELP).toHTML());
                subPanel.add( l3, 2, ypos, normalInsets);

            mainPanel.add( subPanel, 0, yposMain++, firstInsets);


            // Add the metadata edit button.
            meta = new JButton( EDIT_GLOBAL_METADATA);
            // Shares actionPerformed with the other buttons; the handler tells them apart by the
            // button label, which Swing returns as the action command when none is set.
            meta.addActionListener( this);

            JPanel  metaPanel = new JPanel();
            metaPanel.add( meta);
            mainPanel.add( metaPanel, 0, yposMain++, firstInsets);

            // Construct the bottom panel for the ok etc buttons.
            ypos = 0;
            ok = new JButton( "OK");
            // Unauthorised users can view the options but cannot confirm them with OK, so they
            // never reach the save path in actionPerformed.
            ok.setEnabled( _authorised);
            cancel = new JButton( "Cancel");
            help = new JButton( "Help");

            ok.addActionListener( this);
            cancel.addActionListener( this);
            help.addActionListener( this);

            // Equalise button sizes
            Vector<JButton> buttons = new Vector<JButton>( 5);
            buttons.add( ok);
            buttons.add( cancel);
            buttons.add( help);

            DesignerHelper.equalizeComponentSizes( buttons);
            // Only the temporary list is emptied; the buttons are then added to the bottom panel
            // below.
            buttons.removeAllElements();

            subBottomPanel = new JPanel();
            subBottomPanel.setLayout( new BoxLayout( subBottomPanel, BoxLayout.X_AXIS));
            subBottomPanel.add( ok);
            subBottomPanel.add( new JLabel("  "));   // spacer
            subBottomPanel.add( cancel);
            subBottomPanel.add( new JLabel("  "));   // spacer
            subBottomPanel.add( help);
            mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), 0, yposMain++, middleInsets);
            mainPanel.add( subBottomPanel, 0, yposMain++, lastInsets);

        // Setup main dialog panel details.
        getContentPane().add( mainPanel);

        // Setup global gui details.
        getRootPane().setDefaultButton( ok);
        setTitle( "Maintain Accessibility Options");

        setLocation( 100, 100);
        setResizable( false);

        // pack sizes the non-resizable dialog to its components' preferred sizes before it is
        // shown.
        pack();
        setVisible( true);
    }



    /**
     *  Handle dialog button events.
     */
    public void actionPerformed( ActionEvent e) {
        // The cast holds because only the four JButtons built in initialise register this
        // listener.
        JButton source = (JButton)e.getSource();

        // Handle ok button, closing this dialog after getting attributes.
        if (source.getActionCommand().equalsIgnoreCase( "OK")) {
            // Copies the checkbox states into the options object and sets changed before the save
            // decision.
            getDialogAttributes();
            // For example, opening the dialog and pressing OK without touching either checkbox
            // leaves changed false, so the dialog closes with no server call.
            if (changed)
                saveSystemPreferencesToServer();
            close();

        // Handle edit metadata.
        } else if (source.getActionCommand().equalsIgnoreCase( EDIT_GLOBAL_METADATA)) {
            // The metadata dialog receives the same authorisation flag that enabled or disabled OK
            // here.
            new GlobalMetadataDialog( _applet, _authorised).showModal();

        // Handle cancel button, closing the dialog without doing anything.
        } else if (source.getActionCommand().equalsIgnoreCase( "Cancel"))
            close();

        // Handle help button, displaying help for this dialog.
        else if (source.getActionCommand().equalsIgnoreCase( "Help")) {
            displayFunctionHelp();
        }
    }


    /**
     *  Send command to retrieve the accessibility options from the server.
     */
    private AccessibilityOptions getSystemPreferencesFromServer() {
        AccessibilityOptionsCommand     clientCommand;

        // Each server call builds a new command bound to the current session id.
        clientCommand = new AccessibilityOptionsCommand( ServerCommander.Instance().getSessionId());
        // doOpen selects the retrieve request. The server's reply is cast to AccessibilityOptions
        // and may be null, which the constructor checks.
        clientCommand.doOpen();
        return (AccessibilityOptions)ServerCommander.Instance().callServer( clientCommand);
    }


    /**
     *  Send command to save the accessibility options back to the server.
     */
    private void saveSystemPreferencesToServer() {
        AccessibilityOptionsCommand     clientCommand;

        clientCommand = new AccessibilityOptionsCommand( ServerCommander.Instance().getSessionId());
        // Sends back the whole options object, not just the changed flag; the server's reply is
        // ignored.
        clientCommand.doSave( _systemPreferences);
        ServerCommander.Instance().callServer( clientCommand);
    }


    /**
     *  Get dialog attribute values before closing.
     */
    private void getDialogAttributes() {
        boolean opt;

        opt = optNoJsAttr.isSelected();
        // A flag is written only when it differs, so changed stays false if the user toggles a box
        // and then restores it.
        if (opt != _systemPreferences.isBrowserNoJs()) {
            _systemPreferences.setBrowserNoJs( opt);
            changed = true;
        }

        opt = optNoPopupsAttr.isSelected();
        if (opt != _systemPreferences.isBrowserNoPopups()) {
            _systemPreferences.setBrowserNoPopups( opt);
            changed = true;
        }
    }



    /**
     *  Determines whether or not the current user is authorised to use this function.
     *  @return true if authorised, false otherwise.
     */
    public boolean isAuthorised() {
        SecurityCommand clientCommand;
        String result;

        clientCommand = new SecurityCommand( ServerCommander.Instance().getSessionId());
        // The three parameters ask the server to check the DESIGNER_SYSADMIN authority with name
        // ALL.
        clientCommand.addParameter( "CHECK_AUTHORISATION", "");
        clientCommand.addParameter( "TYPE", "DESIGNER_SYSADMIN");
        clientCommand.addParameter( "NAME", "ALL");

        result = (String) ServerCommander.Instance().callServer( clientCommand);
        // Only an exact "OK" reply authorises; a null reply or any other text gives false.
        return (result != null && result.equals( "OK"));
    }


    /**
     * Display help for this function
     */
    private void displayFunctionHelp() {
        // Opens the page named by HELP_PAGE through the applet's main menu.
        _applet.getMainMenu().linkToDoc( HELP_PAGE);
    }


    /**
     *	Clear this dialog.
     */
    public void dispose() {
        // References are released before the superclass disposes the window.
        _applet = null;
        _systemPreferences = null;
        super.dispose();
    }


                private static final String
                            HELP_PAGE
                                = "doc/Web_Accessibility_Options.htm";
}
