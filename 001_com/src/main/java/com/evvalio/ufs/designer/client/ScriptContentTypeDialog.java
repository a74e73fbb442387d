/*
 * Shows a small dialog for viewing or changing the content type and charset of the client script
 * held by the given editor. The constructor reads the editor's read-only state, builds the
 * content, adds buttons and shows the dialog. createContentPanel fills two fields from the
 * script's current values, and onOK turns changed values into property edits passed back to the
 * editor as one compound edit. Each field sits in a ComboBox panel: an editable drop-down when the
 * editor is writable, and a plain non-editable text field otherwise.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.MaxLengthTextDocument;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.layouts.SimpleLayout;
import com.evvalio.ufs.designer.client.scripts.client.ClientScriptEditor;
import com.evvalio.ufs.validation.ClientScript;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ScriptContentTypeDialog extends ButtonDialog
{
    private JTextField contentType;
    private JTextField charset;

    private ClientScriptEditor editor;
    private boolean editable;

    private static final int MAX_TYPE_LENGTH = 255;
    private static final int MAX_CHARSET_LENGTH = 255;

    public ScriptContentTypeDialog(ClientScriptEditor editor)
    {
        super(false);

        this.editor = editor;
        // Decides which buttons are added and, through ComboBox, whether the fields can be typed
        // into.
        this.editable = !editor.isReadOnly();

        initialise();
        addStandardButtons(!editable, editable, editable, false, this);

        setTitle("Content Type: " + editor.getScript().getId());
        packAndSetMinimumSize();
        positionRelativeToOwner();
        // Shown only after packing and positioning, so the dialog appears at its final size and
        // place.
        setVisible(true);
    }

    protected JComponent createContentPanel()
    {
        ClientScript script = (ClientScript)editor.getScript();

        ComboBox contentTypeCombo = new ComboBox(editable, MAX_TYPE_LENGTH, 20);
        contentTypeCombo.addItem("text/javascript");
        // Keeps the text field rather than the drop-down, so onOK reads the text in both modes,
        // including values that are not in the item list.
        contentType = contentTypeCombo.field;
        // Writes the script's value straight into the text field, so a stored value that is not
        // among the listed items still appears.
        contentTypeCombo.setSelectedItem(script.getContentType());

        ComboBox charsetCombo = new ComboBox(editable, MAX_CHARSET_LENGTH, 20);
        charsetCombo.addItem("ISO-8859-1");
        charsetCombo.addItem("UTF-8");
        charset = charsetCombo.field;
        charsetCombo.setSelectedItem(script.getCharset());

        FormLayout layout = new FormLayout("pref, 5dlu, 80dlu:grow", "pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        pb.addLabel("Content type:", cc.xy(1, 1));
        pb.add(contentTypeCombo, cc.xy(3, 1));

        pb.addLabel("Charset:", cc.xy(1, 3));
        pb.add(charsetCombo, cc.xy(3, 3));

        return pb.getPanel();
    }

    public void onOK()
    {
        super.onOK();

        String newContentType = contentType.getText();
        String newCharset = charset.getText();

        final ClientScript script = (ClientScript)editor.getScript();

        SetPropertyEdit contentTypeEdit = new SetPropertyEdit()
        {
            protected Object getValue()
            {
                return script.getContentType();
            }

            protected void setValue(Object value)
            {
                script.setContentType((String)value);
            }
        };

        SetPropertyEdit charSetEdit = new SetPropertyEdit()
        {
            protected Object getValue()
            {
                return script.getCharset();
            }

            protected void setValue(Object value)
            {
                script.setCharset((String)value);
            }
        };

        contentTypeEdit.set(editor.getFunctionFrame(), editor, newContentType, 10001, null);
        contentTypeEdit.setDescription("Content type");
        charSetEdit.set(editor.getFunctionFrame(), editor, newCharset, -1, null);
        charSetEdit.setDescription("Charset");

        // Only changed properties are added below, so an unchanged value creates no entry, and if
        // neither value changed the editor receives no edit at all.
        boolean contentTypeChanged = contentTypeEdit.hasChanged();
        boolean charSetChanged = charSetEdit.hasChanged();

        if (contentTypeChanged || charSetChanged)
        {
            EbaseCompoundEdit edit = new EbaseCompoundEdit();

            if (contentTypeChanged && charSetChanged)
            {
                // When only one property changed, no description is set on the compound edit here.
                edit.setDescription("Content type and charset");
            }

            if (contentTypeChanged) edit.addEdit(contentTypeEdit);
            if (charSetChanged) edit.addEdit(charSetEdit);
            editor.performEdit(edit);
        }
    }

    private static class ComboBox extends JPanel
    {
        JComboBox comboBox;
        JTextField field;

        ComboBox(boolean editable, int maxLength, int columns)
        {
            super(new SimpleLayout());

            if (editable)
            {
                comboBox = new JComboBox();
                // The combo's editor component is cast to JTextField so its document and column
                // count can be set. The preferred width is then copied from that field, so the
                // drop-down's width follows the requested columns, which is 20 in this dialog.
                field = (JTextField)comboBox.getEditor().getEditorComponent();
                field.setDocument(new MaxLengthTextDocument(maxLength));
                field.setColumns(columns);
                Dimension d = comboBox.getPreferredSize();
                d.width = field.getPreferredSize().width;
                comboBox.setPreferredSize(d);
                comboBox.setEditable(true);
                comboBox.setEnabled(editable);
                add(comboBox);
            }
            else
            {
                // In read-only mode comboBox stays null, so addItem does nothing and only this
                // text field shows the value.
                field = new JTextField(columns);
                field.setEditable(false);
                add(field);
            }
        }

        public void addItem(String item)
        {
            if (comboBox != null) comboBox.addItem(item);
        }

        public void setSelectedItem(String item)
        {
            // Sets the text directly instead of selecting a combo entry, which works whether or
            // not a drop-down exists.
            field.setText(item);
        }

    }
}
