/*
 * Shows a dialog in which the text of a DesignerNote can be read and, unless read-only, edited.
 * The constructor stores the note, its owner and the read-only flag, then initialise builds the
 * layout from the owner's type and id and the note's text and update details, and makes the dialog
 * visible. Either button closes the dialog; only OK passes the text area's contents to the note,
 * together with the current server user id, and sets the flag that isOK reports.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;
import com.evvalio.ufs.utility.DateFormat;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p>Title: DesignerNoteDialog </p>
 * <p>Description: Modal dialog for viewing/updating designer documentation (note) for a specified
 * property.
 *
 */

public class DesignerNoteDialog extends ModalDialog implements ActionListener
{

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Members...
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private JTextArea _text;
    /**
     * The OK button passes the edited text to this note's setNoteText; the dialog hands nothing
     * else back to the caller.
     */
    private DesignerNote _note;
    private boolean _readOnly;
    /**
     * False until OK is pressed; Cancel leaves it false, so isOK reports whether the note was
     * updated.
     */
    private boolean _OK;
    private DesignerApplet _applet;
    private DesignerNoteOwner _owner;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Constraints...
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public static final String defaultConstraints = "weightx=1,weighty=1";
    /**
     * These strings are passed to StringGridBagLayout through Container.add(String, Component),
     * which hands them to the layout as the component's constraints.
     */
    public static final String insets = ",insets=[10,10,10,10]";
    /**
     * Row 0 holds the name label on the left and the last-update label on the right; row 1 is the
     * text area spanning both columns; the buttons are anchored bottom right.
     */
    public static final String nameAndTypeConstraints = "gridx=0,gridy=0,ipadx=20,anchor=WEST,weighty=0,insets=[10,20,10,10]";
    public static final String lastUpdatedConstraints = "gridx=1,gridy=0,ipadx=20,anchor=WEST,weighty=0,anchor=EAST,insets=[10,10,10,20]";
    public static final String textConstraints = "gridx=0,gridy=1,gridwidth=2,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,20,10,20]";
    public static final String buttonConstraints = "gridx=1,gridy=5,gridwidth=0" +
                 ",ipadx=0,anchor=SOUTHEAST,insets=[10,20,20,20],weighty=0,weightx=0";

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String LAST_UPDATE = "Last update: ";

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods...
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public DesignerNoteDialog(DesignerApplet applet, DesignerNoteOwner owner, DesignerNote note, boolean readOnly)
    {
        super();
        _note = note;
        _readOnly = readOnly;
        _applet = applet;
        _owner = owner;

        // Must come after the fields are set, because initialise reads the owner and the note to
        // fill the labels and the text area.
        initialise();
    }

    /**
     * Okay and cancel button events selected by user,
     * Calls the appropriate method to deal with the button pressed
     *
     * @param e the event which occured
     */

    public void actionPerformed(ActionEvent e)
    {
        JButton button = (JButton) e.getSource();
        // The dialog closes for either button; the action command then decides whether the text is
        // saved.
        close();

        if (button.getActionCommand().equals("OK"))
        {
            // Only the OK button reaches this line; in read-only mode it is disabled, so the note
            // keeps its text.
            _note.setNoteText(_text.getText(), ServerCommander.Instance().getUserId());
            _OK = true;
        }
    }

   /**
    * Used to initialise all of the panel parts
    */

    public void initialise()
    {
        StringGridBagLayout grid = new StringGridBagLayout();
        grid.setDefaultConstraints(defaultConstraints);
        JPanel panel = new JPanel(grid);

        ////////
        // Name, Type and Last Updated...
        ////////

        JLabel nameAndType = new JLabel(_owner.getNoteType() + ": " + _owner.getNoteId());
        panel.add(nameAndTypeConstraints, nameAndType);

        String lastUpdated = LAST_UPDATE;
        // With no update user the label reads just the prefix; otherwise the user, the formatted
        // date and the time are appended, separated by single spaces.
        if (_note.getLastUpdateUser() != null)
            lastUpdated += (_note.getLastUpdateUser() + " " +  DateFormat.formatYyyyMmDdForUser(_note.getLastUpdateDate()) +
                         " " + _note.getLastUpdateTime());
        JLabel lastUpdatedLab = new JLabel(lastUpdated);
        panel.add(lastUpdatedConstraints, lastUpdatedLab);

        ////////
        // Description...
        ////////

        _text = new JTextArea(17, 18);
        _text.setText(_note.getNoteText());
        _text.setLineWrap(true);
        _text.setWrapStyleWord(true);
        _text.setMargin(new java.awt.Insets(4, 4, 4, 4));
        // Read-only mode disables both the text area and the OK button, leaving Cancel as the only
        // way to close.
        _text.setEnabled(!_readOnly);
        JScrollPane scroll = new JScrollPane(_text);
        panel.add(textConstraints, scroll);

        ////////
        //  Buttons...
        ////////

        JButton OKButton = new JButton("OK");
        OKButton.addActionListener(this);
        OKButton.setEnabled(!_readOnly);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        Vector buttons = new Vector(2);
        buttons.add(OKButton);
        buttons.add(cancelButton);
        // Gives both buttons equal sizes before they are laid out; the vector is needed only for
        // this call and is emptied straight after.
        DesignerHelper.equalizeComponentSizes(buttons);
        buttons.removeAllElements();

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(OKButton);
        buttonPanel.add(new JLabel("  "));
        buttonPanel.add(cancelButton);

        // Pressing Enter activates OK, the only button whose action saves the text.
        getRootPane().setDefaultButton(OKButton);

        panel.add(buttonConstraints, buttonPanel);

        Container contents = getContentPane();
        contents.add(panel);

        setTitle("Documentation");
        setSize(600, 420);
        positionRelativeToOwner();
        setVisible(true);
    }

    public boolean isOK()
    {
        return _OK;
    }
}
