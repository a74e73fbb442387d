/*
 * Shows a dialog for viewing and editing the documentation note of the model open in the given
 * editor. The constructor works on a copy of the model's note and stores the owner and read-only
 * flag before initialise() runs, because createContentPanel reads all three. It then lays out the
 * owner's name, the last-update line and a wrapping text area. Pressing OK in an editable editor
 * stamps the typed text with the current user id and submits it as a DesignerNoteEdit through
 * editor.performEdit. Any other button, or OK in a read-only editor, just closes the dialog and
 * drops the copy.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.actions.DesignerNoteEdit;
import com.evvalio.ufs.designer.client.dockingFramework.DocumentationInterface;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;
import com.evvalio.ufs.utility.DateFormat;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DesignerNoteDialog extends ButtonDialog {
    private JTextArea _text;
    private DesignerNote _note;
    /**
     * Taken from the editor once, at construction; it disables the text area and stops OK from
     * producing an edit.
     */
    private boolean _readOnly;
    private boolean _OK;
    private AbstractEditor editor;
    private DesignerNoteOwner _owner;
    /**
     * Shown on its own when the note has no last-update user, as with a freshly created note.
     */
    private static final String LAST_UPDATE = "Last update: ";


    public DesignerNoteDialog(
            AbstractEditor editor,
            DesignerNoteOwner noteOwner) {
        super(false);
        this.editor = editor;
        _owner = noteOwner;
        // Edits are made on the clone, or on a new note when the model has none yet, so the
        // model's note changes only through the DesignerNoteEdit performed on OK.
        _note = ((DocumentationInterface) editor.getModel()).getDesignerNote();
        if (_note != null)
            _note = (DesignerNote) _note.clone();
        else
            _note = new DesignerNote();
        // Must be set before initialise() so the text area is built with the right enabled state.
        _readOnly = editor.isReadOnly();
        initialise();
        addStandardButtons(false, true, true, false, this);
        setTitle("Documentation");
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setVisible(true);
    }

    /**
     * The dialog is closed first for every button; only the "OK" command in an editable editor
     * goes on to change the model.
     */
    public void actionPerformed(ActionEvent e) {
        JButton button = (JButton) e.getSource();
        close();
        if (button.getActionCommand().equals("OK")) {
            if (!_readOnly) {
                // The user id is passed with the text so the note records who made this change.
                _note.setNoteText(_text.getText(), ServerCommander.Instance().getUserId());
                DesignerNoteEdit edit = new DesignerNoteEdit(editor, _note);
                editor.performEdit(edit);
            }
        }
    }

    public JComponent createContentPanel() {
        // Header text is the editor's singular function name, then the owner's note id, joined by
        // ": ".
        JLabel nameAndType = new JLabel(editor.getFunctionNameSingular(true) + ": " + _owner.getNoteId());
        String lastUpdated = LAST_UPDATE;
        // With a last-update user the label becomes, for example, "Last update: " + user + " " +
        // formatted date + " " + time.
        if (_note.getLastUpdateUser() != null) {
            lastUpdated += _note.getLastUpdateUser() + " " + DateFormat.formatYyyyMmDdForUser(_note.getLastUpdateDate()) + " " + _note.getLastUpdateTime();
        }
        JLabel lastUpdatedLab = new JLabel(lastUpdated);

        _text = new JTextArea();
        _text.setText(_note.getNoteText());
        _text.setLineWrap(true);
        _text.setWrapStyleWord(true);
        _text.setMargin(new Insets(4, 4, 4, 4));
        // In read-only mode the text is still shown but cannot be changed.
        _text.setEnabled(!_readOnly);
        JScrollPane scroll = new JScrollPane(_text);
        // This preferred size largely decides the dialog size when it is packed.
        scroll.setPreferredSize(new Dimension(600, 400));

        // The third column grows, which pushes the last-update label to the right edge while the
        // name stays at the left.
        FormLayout layout = new FormLayout("left:pref, 2dlu, right:pref:grow", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(nameAndType, cc.xy(1, 1));
        pb.add(lastUpdatedLab, cc.xy(3, 1));
        JPanel panel = pb.getPanel();

        // Outer grid with 5dlu margins: header in row 2, and the text area in row 4, which grows
        // and fills any space left when the dialog is resized.
        FormLayout layout2 = new FormLayout("5dlu, fill:default:grow, 5dlu", "5dlu, pref, 2dlu, fill:pref:grow, 5dlu");
        PanelBuilder pb2 = new PanelBuilder(layout2);
        CellConstraints cc2 = new CellConstraints();
        pb2.add(panel, cc2.xy(2, 2));
        pb2.add(scroll, cc2.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));

        return pb2.getPanel();
    }

    public boolean isOK() {
        return _OK;
    }
}
