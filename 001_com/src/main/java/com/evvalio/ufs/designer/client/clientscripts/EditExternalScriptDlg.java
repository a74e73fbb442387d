/*
 * Dialog for entering or viewing one external client script: its name, URL path, content type and
 * charset. The constructor either works on a deep copy of the given script or on a new script with
 * defaults, then builds the form. getPageClientScript writes the field values back into that
 * working script. onOK checks the name and URL, then saves the URL at the front of a recent-URL
 * list. That list is kept in the designer preferences as one "|"-separated string, and the URL box
 * offers it as drop-down items when the dialog is editable.
 */
package com.evvalio.ufs.designer.client.clientscripts;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.MaxLengthTextDocument;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.layouts.SimpleLayout;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.utility.RemoteFileChooserFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditExternalScriptDlg extends ButtonDialog {
    private static final String PAGE_CLIENT_SCRITPS_MRU = "pageClientScripts_mru";
    private static final String MRU_SEP = "|";
    private static final int MAX_URL_LENGTH = 255;
    private static final int MAX_TYPE_LENGTH = 255;
    private static final int MAX_CHARSET_LENGTH = 255;
    /**
     * Chooses between editable combo boxes with a browse button and read-only text fields, and
     * which standard buttons are added.
     */
    private boolean editable;
    /**
     * Working script that the fields are read from and written back into; the caller's object
     * itself only when viewing read-only.
     */
    private ClientScript script;
    private String[] illegalScriptNames;
    /**
     * Parsed recent URLs. parseMrus fills it only in editable mode, and it stays null when the
     * preference is missing or empty.
     */
    private String[] mrus;
    private JTextField nameField;
    private JTextField urlField;
    private JTextField contentTypeField;
    private JTextField charsetField;

    public EditExternalScriptDlg(boolean editable, ClientScript script, String[] illegalScriptNames) {
        super(false);
        this.editable = editable;
        this.script = script;
        this.illegalScriptNames = illegalScriptNames;
        // Editing a deep copy means a cancelled dialog leaves the caller's script untouched. This
        // check must come before the next one, which tests the parameter and not the field.
        if (script != null && editable) {
            this.script = (ClientScript)ObjectCloner.deepCopy(script);
        }

        // A null script means a new entry, preset to the charset and content type also offered
        // first in the combo boxes.
        if (script == null) {
            this.script = new ClientScript(ClientScript.TYPE.EXT_SCRIPT);
            this.script.setCharset("ISO-8859-1");
            this.script.setContentType("text/javascript");
        }

        this.initialise();
        if (editable) {
            this.addStandardButtons(false, true, true, true, this);
        } else {
            this.addStandardButtons(true, false, false, true, this);
        }

        this.packAndSetMinimumSize();
        this.positionRelativeToOwner();
        this.setTitle("Add New External Client Script");
    }

    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(this.makeMainPanel(), "Center");
        return panel;
    }

    /**
     * makeURLField sets urlField as a side effect, so the URL text can only be set after the field
     * builders have run.
     */
    private JPanel makeMainPanel() {
        this.nameField = this.makeNameField();
        JComponent urlC = this.makeURLField();
        JComponent typeC = this.makeContentTypeField();
        JComponent charsetC = this.makeCharsetField();
        String path = this.script.getScriptPath();
        // Cut to 255 characters, the same limit the editable field's MaxLengthTextDocument
        // enforces on typing.
        if (path != null) {
            path = StringUtil.trimToLength(path, 255, false);
        }

        this.urlField.setText(path);
        // Right-aligned label column, a 5dlu gap and a growing field column; the rows alternate
        // with 5dlu gaps, so the widgets sit on rows 1, 3, 5 and 7.
        FormLayout layout = new FormLayout("right:pref, 5dlu, left:pref:grow", "pref, 5dlu, pref, 5dlu, pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        CellConstraints cc = new CellConstraints();
        pb.addLabel("Name:", cc.xy(1, 1));
        pb.add(this.nameField, cc.xy(3, 1, "fill, fill"));
        pb.addLabel("URL path:", cc.xy(1, 3));
        pb.add(urlC, cc.xy(3, 3, "fill, fill"));
        pb.addLabel("Content Type:", cc.xy(1, 5));
        pb.add(typeC, cc.xy(3, 5));
        pb.addLabel("Charset:", cc.xy(1, 7));
        pb.add(charsetC, cc.xy(3, 7));
        return pb.getPanel();
    }

    private JTextField makeNameField() {
        this.nameField = new JTextField();
        this.nameField.setEditable(this.editable);
        this.nameField.setText(this.script.getScriptName());
        return this.nameField;
    }

    /**
     * In editable mode the combo is wrapped with a browse button, and the recent URLs become its
     * drop-down items; read-only mode returns the bare text field.
     */
    private JComponent makeURLField() {
        EditExternalScriptDlg.ComboBox box = new EditExternalScriptDlg.ComboBox(this.editable, 255, 30);
        this.urlField = box.field;
        if (this.editable) {
            JButton browseButton = RemoteFileChooserFactory.createFileChooserButton(this.urlField, 3, false, null);
            Dimension d = browseButton.getPreferredSize();
            // Matching the button height to the combo keeps the two on one line without the button
            // stretching the row.
            d.height = box.getPreferredSize().height;
            browseButton.setPreferredSize(d);
            // Also stores the list in mrus, which storeMrus later merges with the accepted URL.
            this.parseMrus();
            if (this.mrus != null) {
                for (String mru : this.mrus) {
                    box.addItem(mru);
                }
            }

            JComponent panel = new JPanel(new BorderLayout());
            panel.add(box, "Center");
            panel.add(browseButton, "East");
            return panel;
        } else {
            return box;
        }
    }

    private JComponent makeContentTypeField() {
        EditExternalScriptDlg.ComboBox contentTypeCombo = new EditExternalScriptDlg.ComboBox(this.editable, 255, 20);
        this.contentTypeField = contentTypeCombo.field;
        contentTypeCombo.addItem("text/javascript");
        String contentType = this.script.getContentType();
        if (contentType != null) {
            contentType = StringUtil.trimToLength(contentType, 255, false);
        }

        // Writes straight into the text field, so a stored value that is not among the offered
        // items is still shown.
        contentTypeCombo.setSelectedItem(contentType);
        return contentTypeCombo;
    }

    private JComponent makeCharsetField() {
        EditExternalScriptDlg.ComboBox charsetCombo = new EditExternalScriptDlg.ComboBox(this.editable, 255, 20);
        this.charsetField = charsetCombo.field;
        charsetCombo.addItem("ISO-8859-1");
        charsetCombo.addItem("UTF-8");
        String charset = this.script.getCharset();
        if (charset != null) {
            charset = StringUtil.trimToLength(charset, 255, false);
        }

        charsetCombo.setSelectedItem(charset);
        return charsetCombo;
    }

    /**
     * Name is upper-cased, so "myScript" is stored as "MYSCRIPT". An empty content type or charset
     * becomes null, while an empty URL is stored as it is.
     */
    public ClientScript getPageClientScript() {
        this.script.setScriptName(this.nameField.getText().toUpperCase());
        this.script.setScriptPath(this.urlField.getText());
        this.script.setContentType(StringUtil.makeNullIfEmpty(this.contentTypeField.getText()));
        this.script.setCharset(StringUtil.makeNullIfEmpty(this.charsetField.getText()));
        return this.script;
    }

    /**
     * Checks run in order: non-empty name, name not among illegalScriptNames, non-empty URL. The
     * first failure shows an error, focuses the offending field and keeps the dialog open; only a
     * full pass saves the recent URLs and closes through super.onOK.
     */
    public void onOK() {
        if (StringUtil.isStringNullOrEmpty(this.nameField.getText())) {
            JOptionPane.showMessageDialog(this, "Please enter a name", "Invalid name", JOptionPane.ERROR_MESSAGE);
            this.nameField.requestFocusInWindow();
        } else if (this.illegalScriptNames != null && StringArrayUtil.stringArrayContains(this.illegalScriptNames, this.nameField.getText(), true)) {
            JOptionPane.showMessageDialog(this, "Please enter a unique name", "Invalid name", JOptionPane.ERROR_MESSAGE);
            this.nameField.requestFocusInWindow();
        } else if (StringUtil.isStringNullOrEmpty(this.urlField.getText())) {
            JOptionPane.showMessageDialog(this, "Please enter a URL", "Invalid url", JOptionPane.ERROR_MESSAGE);
            this.urlField.requestFocusInWindow();
        } else {
            this.storeMrus();
            super.onOK();
        }
    }

    /**
     * Splits the stored preference on "|"; returns null, and leaves mrus null, when nothing is
     * stored.
     */
    private String[] parseMrus() {
        DesignerPreferences prefs = DesignerState.inst().getDesignerPreferences();
        String str_mrus = prefs.getPropertyValue("pageClientScripts_mru");
        this.mrus = null;
        if (!StringUtil.isStringNullOrEmpty(str_mrus)) {
            this.mrus = StringArrayUtil.split(str_mrus, "|");
        }

        return this.mrus;
    }

    /**
     * The accepted URL goes first, and any earlier copy of it is removed from the older entries,
     * which are cut to 9. With mrus [a, b] and URL b, the stored value becomes "b|a". With no
     * earlier list, only the URL is stored.
     */
    private void storeMrus() {
        String str_newMrus = this.urlField.getText();
        if (this.mrus != null && this.mrus.length > 0) {
            String[] newMrus = StringArrayUtil.removeString(this.mrus, str_newMrus, false);
            if (newMrus.length >= 9) {
                newMrus = StringArrayUtil.resize(newMrus, 9);
            }

            str_newMrus = str_newMrus + "|" + StringArrayUtil.concat(newMrus, "|", (String)null);
        }

        DesignerPreferences prefs = DesignerState.inst().getDesignerPreferences();
        prefs.setPropertyValue("pageClientScripts_mru", str_newMrus);
    }

    protected String getHelpPage() {
        return "doc/Client_Script_Configuration_Dialog.htm#Add_External_Script";
    }

    /**
     * Either an editable JComboBox whose editor text field is exposed as field, or a plain
     * read-only text field; callers read and write the value only through field.
     */
    private static class ComboBox extends JPanel {
        JComboBox comboBox;
        JTextField field;

        ComboBox(boolean editable, int maxLength, int columns) {
            super(new SimpleLayout());
            if (editable) {
                this.comboBox = new JComboBox();
                // Relies on the combo's editor component being a JTextField.
                this.field = (JTextField)this.comboBox.getEditor().getEditorComponent();
                // Replacing the editor's document caps how many characters can be typed.
                this.field.setDocument(new MaxLengthTextDocument(maxLength));
                this.field.setColumns(columns);
                // Takes the width from the field's column count, so the combo's width does not
                // follow the length of its items.
                Dimension d = this.comboBox.getPreferredSize();
                d.width = this.field.getPreferredSize().width;
                this.comboBox.setPreferredSize(d);
                this.comboBox.setEditable(true);
                this.comboBox.setEnabled(editable);
                this.add(this.comboBox);
            } else {
                this.field = new JTextField(columns);
                this.field.setEditable(false);
                this.add(this.field);
            }

        }

        /**
         * Does nothing in read-only mode, where there is no combo to fill.
         */
        public void addItem(String item) {
            if (this.comboBox != null) {
                this.comboBox.addItem(item);
            }

        }

        public void setSelectedItem(String item) {
            this.field.setText(item);
        }
    }
}
