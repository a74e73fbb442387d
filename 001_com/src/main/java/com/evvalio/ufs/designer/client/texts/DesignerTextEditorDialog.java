/*
 * Edits one text reference of a text container, one language at a time, and turns the result into
 * undoable edits. The constructor looks up the reference by id and builds the editor, language
 * combo, HTML checkbox and reference link. It then adds the buttons and sets which controls are
 * enabled. Each language switch saves the editor content into a per-language TextHolder in the
 * changes map and loads or creates the holder for the new language. On OK buildTextEdit turns
 * those holders, the HTML flag and any reference change into a LocalTextEdit, a
 * SetTextReferenceEdit or a compound of both; it is performed here unless in create mode.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.components.JLinkButton;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.LocalTextEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetTextReferenceEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.TextHolder;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class DesignerTextEditorDialog extends ButtonDialog {
    private JTextArea editor;
    private ComponentTextsManager textsManager;
    private JComboBox languagesCombo;
    private RuntimeHeadlessWrapper runtime;
    private ComponentEditor componentEditor;
    private Object srcView;
    private TextContainer textOwner;
    /**
     * When true, the edit built on OK is kept for the caller through getTextEdit instead of being
     * performed, and changesNeeded also counts a language whose texts are equal and both empty.
     */
    private boolean createMode;
    /**
     * Result of the last OK, or null if OK was not pressed, the dialog was read-only or nothing
     * needed an edit.
     */
    private Edit edit;
    private JLinkButton changeTextRefLink;
    private boolean readOnly;
    private JLabel textReferenceLabel;
    private JCheckBox containsHtml;
    /**
     * Reference the dialog opened with; buildTextEdit compares it with text by identity to decide
     * whether a SetTextReferenceEdit is needed.
     */
    private TextReference originalText;
    /**
     * Current reference, null when the owner has none yet; replaced by the Change link or by a
     * generated local reference in buildTextEdit.
     */
    private TextReference text;
    private int textRefId;

    /**
     * Maps a language id to its TextHolder, holding one entry for each language shown so far; it
     * is emptied when the reference changes.
     */
    private HashMap changes;
    /**
     * Holder for the language in the editor; the editor text is copied into it before a language
     * switch and on OK.
     */
    private TextHolder selectedHolder;


    private static final String LANGUAGE_LABEL = "Language";
    private static final String TEXT_REFERENCE = "Text Reference:";
    private static final String CONTAINS_HTML = "Contains HTML";


    public DesignerTextEditorDialog(RuntimeHeadlessWrapper runtime, int textRefId, String title, ComponentTextsManager textsManager,
                                    String defaultLanguage, ComponentEditor componentEditor, Object srcView,
                                    boolean ownerReadOnly, TextContainer textOwner, boolean createMode) throws FormException {
        super(false);
        setTitle(title);
        changes = new HashMap();
        this.runtime = runtime;
        this.textsManager = textsManager;
        this.srcView = srcView;
        this.componentEditor = componentEditor;
        this.textOwner = textOwner;
        this.createMode = createMode;

        this.textRefId = textRefId;
        this.text = textOwner.getTextReference(textRefId);

        this.readOnly = ownerReadOnly;
        this.originalText = text;

        // Must run before addStandardButtons and setControlState, which use the editor, combo and
        // checkbox created here.
        initialiseDialog(defaultLanguage);

        addStandardButtons(false, true, true, false, new ButtonListener(readOnly));
        setControlState();
        packAndSetMinimumSize();
        positionRelativeToOwner();
        editor.requestFocus();
    }

    private void initialiseDialog(String defaultLanguage) {
        containsHtml = new JCheckBox(CONTAINS_HTML);
        initialiseHtmlOption();
        textReferenceLabel = new JLabel(text == null ? "*None*" : text.getTextId());
        textReferenceLabel.setEnabled(false);
        initialiseEditor();
        // Selecting the default language loads that language's text into the editor through
        // changeLanguageText.
        initialiseLanguages(defaultLanguage, readOnly);
        initialise();
    }

    private void initialiseHtmlOption() {
        // A null reference or missing value leaves the checkbox unticked.
        TextValue textValue = runtime.getTextValue_ignoreError(text, null, null);
        boolean isHtml = textValue != null && textValue.isHtml();
        containsHtml.setSelected(isHtml);
    }

    private void initialiseEditor() {
        editor = new JTextArea();
        editor.setWrapStyleWord(true);
        editor.setLineWrap(true);
    }

    private void initialiseLanguages(String language, boolean readOnly) {
        Vector languages = new Vector();
        Vector convertLanguages = DesignerState.inst().getLanguages(true);
        LanguageWrapper selected = null;
        for (int i = 0; i < convertLanguages.size(); i++) {
            Language lang = (Language) convertLanguages.elementAt(i);
            LanguageWrapper wrapper = new LanguageWrapper(lang);
            languages.add(wrapper);
            // LanguageWrapper.equals also matches by language id, so the wrapper stored here is
            // the one setSelectedItem selects.
            if (StringUtil.areStringsEqual(lang.getLanguageId(), language)) {
                selected = wrapper;
            }
        }
        languagesCombo = new JComboBox(languages);

        languagesCombo.addActionListener(new LanguageActionListener());

        // The else branch covers a default language that is not in the list: the combo already
        // shows its first entry, so that entry's text is loaded directly.
        if (selected != null)
            languagesCombo.setSelectedItem(selected);
        else if (languagesCombo.getSelectedItem() != null)
            changeLanguageText();
    }

    //===================================
    // Screen layout and initialisation
    //===================================

    protected JComponent createContentPanel() {
        // Column 2 and rows 2, 4 and 6 hold the language row, the growing editor and the reference
        // row; the other rows and columns are gaps.
        FormLayout layout = new FormLayout(
                "3dlu, fill:pref:grow, 3dlu",
                "3dlu, pref, 2dlu, fill:pref:grow, 5dlu, min, 3dlu"
        );

        JScrollPane scroll = new JScrollPane(editor);
        // Gives the editor an initial size of 400 by 150 so the dialog does not pack down to an
        // empty text area.
        scroll.setPreferredSize(new Dimension(400, 150));

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pb.add(createLanguagePanel(), cc.xy(2, 2));
        pb.add(scroll, cc.xy(2, 4));
        pb.add(createTextrefPanel(), cc.xy(2, 6, CellConstraints.LEFT, CellConstraints.TOP));

        return pb.getPanel();
    }

    protected JComponent createLanguagePanel() {
        JPanel htmlPanel = new JPanel(new BorderLayout());
        // The checkbox sits at the right edge of the growing third column.
        htmlPanel.add(containsHtml, BorderLayout.EAST);

        FormLayout layout = new FormLayout("3dlu, pref, 3dlu, pref, 3dlu, fill:pref:grow, 0dlu",
                "0dlu, pref, 0dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(LANGUAGE_LABEL, cc.xy(2, 2));
        pb.add(languagesCombo, cc.xy(4, 2));
        pb.add(htmlPanel, cc.xy(6, 2));

        return pb.getPanel();
    }

    protected JComponent createTextrefPanel() {
        FormLayout layout = new FormLayout("0dlu, pref, 3dlu, pref, 3dlu, pref, 0dlu",
                "0dlu, pref, 0dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(TEXT_REFERENCE, cc.xy(2, 2));
        pb.add(textReferenceLabel, cc.xy(4, 2));
        pb.add(getTextRefChangeLink(), cc.xy(6, 2));
        return pb.getPanel();
    }

    private Component getTextRefChangeLink() {
        // The link is shown even when read-only, but it gets a click listener only when editing is
        // allowed.
        changeTextRefLink = new JLinkButton("Change");
        changeTextRefLink.setBorder(BorderFactory.createEmptyBorder());
        if (!readOnly) {
            changeTextRefLink.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    changeTextReference();
                }
            });
        }
        return changeTextRefLink;

    }

    /**
     * Opens the reference chooser for the current language and applies the result only when the
     * user confirmed a different reference.
     */
    protected void changeTextReference() {
        ChangeTextReferenceDialog dia = new ChangeTextReferenceDialog(runtime, text, getSelectedLanguageId(), textOwner);
        if (dia.isOK() && dia.isChanged()) {
            text = dia.getTextReference();
            textReferenceLabel.setText(text.getTextId());
            // Clears selectedHolder as well as the map, so changeLanguageText does not save the
            // old editor text into a holder from the previous reference.
            changes = new HashMap();
            selectedHolder = null;
            initialiseHtmlOption();
            changeLanguageText();
            setControlState();
        }
    }

    public void setControlState() {
        // The editor is writable only when not read-only and the reference is either absent (a
        // local one is made on OK) or local on an owner that is not a linked component; the HTML
        // box skips the linked check.
        editor.setEnabled(!readOnly && (text == null || (text.isLocalText() && !textOwner.isLinkedComponent())));
        languagesCombo.setEnabled(!readOnly);
        containsHtml.setEnabled(!readOnly && (text == null || text.isLocalText()));
    }


    //===================================
    // Inner classes
    //===================================

    private class ButtonListener implements ActionListener {
        /**
         * Captured at construction; it hides the outer field, so later changes to that field do
         * not affect OK.
         */
        private boolean readOnly;

        public ButtonListener(boolean readOnly) {
            this.readOnly = readOnly;
        }

        public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();

            if (StringUtil.areStringsEqual(actionCommand, "OK")) {
                //
                // If the dialog is not read only save the text reference back into the
                // selected holder and then generate an edit to change the text.
                //
                if (!readOnly) {
                    // Only the shown language is trimmed here; other languages keep the untrimmed
                    // text stored by changeLanguageText.
                    if (selectedHolder != null)
                        selectedHolder.setNewText(editor.getText().trim());
                    edit = buildTextEdit();

                    if (!createMode && edit != null) {
                        componentEditor.performEdit(edit);
                    }
                }
            }

            // Runs for every button, so Cancel closes without building an edit.
            close();
        }
    }

    public Edit getTextEdit() {
        return edit;
    }


    public Edit buildTextEdit() {
        // Includes every language shown during the session, changed or not; changesNeeded decides
        // whether any differ.
        TextHolder[] holders = (TextHolder[])changes.values().toArray(new TextHolder[changes.values().size()]);

        boolean html = containsHtml.isSelected();
        boolean textChanged = changesNeeded(holders);

        // Read from the current reference, so after a reference change wasHtml is that reference's
        // flag, not the original one's.
        TextValue textValue = runtime.getTextValue_ignoreError(text, null, null);
        boolean wasHtml = textValue != null && textValue.isHtml();

        boolean htmlChanged = wasHtml != html;

        String format = html ? "Html" : null;

        boolean textReferenceChanged = (text != originalText);

        // The owner had no reference but text was typed: a new id is generated against all text
        // ids of the component and a Local reference is created, which also forces a
        // SetTextReferenceEdit.
        if (textChanged && !textReferenceChanged && text == null) {

            // Change to a local text and set the textReferenceChanged to true
            // so that a new SetTextReferenceEdit will be made

            java.util.Set<String> ids = componentEditor.getComponent().getComponentTextsManager().getAllTextIds();
            String newTextId = DesignerState.inst().getIdManager().getComponentTextAssistant(componentEditor.getComponent(), ids).generateNewName();
            text = new TextReference(newTextId, "Local", textOwner);
            textReferenceChanged = true;
        }

        LocalTextEdit textEdit = null;
        SetTextReferenceEdit textRefEdit = null;

        // Create individual edits then can be wrapped in a compound as necessary

        if ((textChanged || htmlChanged) && text != null) {
            // Changing only the HTML box still produces a LocalTextEdit with the unchanged holders
            // and the new format.
            textEdit = new LocalTextEdit(componentEditor.getComponentModel(), textOwner, text.getTextId(), holders, format, textsManager, srcView);
        }

        if (textReferenceChanged) {
            textRefEdit = new SetTextReferenceEdit(componentEditor.getComponentModel(), textOwner, text, textRefId, srcView);
        }

        // If both edits are needed, add the edits into a compound edit so that they
        // need only be executed once, otherwise return the one that's needed.
        if (textEdit != null && textRefEdit != null) {
            // The reference edit is added before the text edit, so the reference is in place on
            // the owner before its text is set.
            Edit edit = new EbaseCompoundEdit("change text reference");
            edit.addEdit(textRefEdit);
            edit.addEdit(textEdit);
            return edit;
        }

        // When only one edit exists it is returned on its own.
        return  (Edit) ArrayUtil.findFirstNonNull(new Edit[] {textEdit, textRefEdit});

    }

    /**
     * A holder counts when its new and original texts differ and at least one is non-empty; in
     * create mode a holder whose texts are equal and both empty also counts. For example original
     * "Hi" and new "Hi " counts, while equal texts never count outside create mode.
     */
    private boolean changesNeeded(TextHolder[] holders) {
        boolean changes = false;

        for (int i = 0; i < holders.length; i++) {
            TextHolder holder = holders[i];
            if (!StringUtil.areStringsEqual(holder.getNewText(), holder.getOriginalText())){
                if (!StringUtil.isStringNullOrEmpty(holder.getNewText()) || !StringUtil.isStringNullOrEmpty(holder.getOriginalText())){
                    changes = true;
                }
            } else if (StringUtil.isStringNullOrEmpty(holder.getOriginalText()) && StringUtil.isStringNullOrEmpty(holder.getNewText()) && createMode) {
                changes = true;
            }
        }
        return changes;
    }


    private class LanguageActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            changeLanguageText();
        }
    }

    private class LanguageWrapper {
        private Language language;

        public LanguageWrapper(Language language) {
            this.language = language;
        }

        public String toString() {
            // This text is what the combo shows for each entry.
            return language.getLanguageText();
        }

        /**
         * Equality by language id only.
         */
        public boolean equals(Object o) {
            LanguageWrapper wrapper = (LanguageWrapper) o;
            return StringUtil.areStringsEqual(wrapper.getLanguage().getLanguageId(), this.language.getLanguageId());
        }

        public Language getLanguage() {
            return language;
        }
    }

    /**
     * Saves the editor text into the current holder, then shows the holder of the newly selected
     * language, creating it from the stored text on first visit.
     */
    public void changeLanguageText() {
        // first save new text before changing new text
        if (selectedHolder != null) {
            selectedHolder.setNewText(editor.getText());
        }
        try {
            String languageId = getSelectedLanguageId();
            // An existing holder is reused, so unsaved text survives switching away and back.
            selectedHolder = (TextHolder) changes.get(languageId);

            // load text from runtime object
            if (selectedHolder == null){
                String originalText = getTextString(text, languageId);
                // Original and new text start equal, so a language that is only viewed yields no
                // change in changesNeeded.
                selectedHolder = new TextHolder(languageId, originalText, originalText);
                changes.put(languageId, selectedHolder);
            }

            editor.setText(selectedHolder.getNewText());

        } catch (FormException fe) {
            // On failure selectedHolder stays null, so the text still in the editor is not stored
            // into any holder on the next switch or OK.
            DesignerHelper.displayErrorMessage(null, fe);
        }
    }

    private String getSelectedLanguageId() {
        LanguageWrapper wrapper = (LanguageWrapper) languagesCombo.getSelectedItem();
        return wrapper.getLanguage().getLanguageId();
    }

    public String getTextString(TextReference textRef, String language) throws FormException {
        if (textRef == null)
            return null;
        // Text is fetched without field substitutions so the raw stored text is what gets edited.
        return runtime.getText_noFieldSubstitutions(textRef, new String[] {language});
    }

    /**
     * Shows the dialog, unless there is no text owner.
     */
    public String showModal() {
        if (textOwner == null){
            return null;
        }
        return super.showModal();
    }

    /**
     * Holds one holder per language shown, with their original and new texts.
     */
    public TextHolder[] getChanges() {
        return  (TextHolder[]) changes.values().toArray(new TextHolder[changes.values().size()]);
    }

    public boolean containsHtml() {
        return containsHtml.isSelected();
    }
}
