/*
 * Dialog for creating or editing one Language: its code, description, enabled flag, an optional
 * separate formatting language with live format samples, and an optional fixed character encoding.
 * The constructor stores its inputs, builds the content and sizes the window. Item events from the
 * two language combos keep the description and the samples in step, and the radio buttons toggle
 * the encoding combo. OK validates the input and, only if it passes, replaces the language field
 * with a new Language that getLanguage returns. A null language at construction means a new entry
 * with blank fields.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.utility.LanguageUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class I18NLanguageProperties extends ButtonDialog implements ItemListener, ActionListener {

    /**
     * When false, every input is disabled, and the public enable setters cannot turn them back on.
     */
    private boolean canModify;

    private I18NLanguageCombo languageCombo;
    private JTextField descriptionEdit;
    private JCheckBox enableCheckBox;
    private JTextArea checkBoxInfo;
    private I18NLanguageCombo formatCombo;
    private I18NLanguageFormatSample formatPanel;
    private JRadioButton useDefaultEncodingRadio;
    private JRadioButton useUserEncodingRadio;
    private JComboBox userEncodingCombo;

    private Language language;
    /**
     * Codes already used by other languages; OK refuses any code found here.
     */
    private String[] excludeLanguageCodes;

    private static final String HELP_PAGE = "doc/Supporting_multiple_languages.htm";

    public I18NLanguageProperties(Dialog owner, Language language, String[] excludeLanguageCodes, boolean canModify) {

        super(owner, false);

        this.canModify = canModify;
        this.language = language;
        this.excludeLanguageCodes = excludeLanguageCodes;

        initialise();
        // The first flag is the inverse of canModify and the next two follow it. This dialog is
        // passed as the listener, so its actionPerformed sees the OK and HELP commands.
        addStandardButtons((canModify ? false : true), canModify, canModify, true, this);
        setTitle("Properties");

        pack();
        Dimension dim = getSize();
        setMinMaxSizes(dim.width, dim.height, Integer.MAX_VALUE, dim.height);
        positionRelativeToOwner();

    }

    @Override
    protected JComponent createContentPanel() {

        enableCheckBox = new JCheckBox("Enabled");
        enableCheckBox.setHorizontalTextPosition(JCheckBox.LEFT);
        enableCheckBox.setEnabled(canModify);

        // The dialog is handed to the combo, and itemStateChanged checks for this combo as its
        // event source.
        languageCombo = I18NLanguageCombo.constructWithCommonLanguages(this);
        languageCombo.setEnabled(canModify);
        languageCombo.setMinimumSize(new Dimension(0, 0));

        descriptionEdit = new JTextField();
        descriptionEdit.setEnabled(canModify);

        checkBoxInfo = SwingUtil.makeReadOnlyTextArea(descriptionEdit, false, false);
        checkBoxInfo.setText("Disabled languages will remain on the system, but will not be used.");
        checkBoxInfo.setRows(2);
        checkBoxInfo.setMinimumSize(new Dimension(0, 0));

        // makeFormatPanel creates formatCombo, so it must run before the branch below selects in
        // that combo.
        JPanel formatPanel = makeFormatPanel();

        JPanel encodingPanel = makeCharacterEncodingPanel();

        // A new entry starts with no selection in either combo and defaults to enabled.
        if (language == null) {
            languageCombo.setSelectedIndex(-1);
            formatCombo.setSelectedIndex(-1);
            enableCheckBox.setSelected(true);
        } else {
            String languageid = language.getLanguageId();
            languageCombo.selectLanguage(languageid);
            descriptionEdit.setText(language.getLanguageText());
            enableCheckBox.setSelected(language.isEnabled());
            formatCombo.selectLanguage(language.getFormattingLanguage());
        }

        // Odd rows hold content and even rows are gaps. Row 5 is top-aligned so the check box
        // lines up with the first line of the two-row note, and the 0dlu gap keeps the Format
        // separator close to that note.
        FormLayout layout = new FormLayout(
                "right:pref, 3dlu, fill:default:grow",
                "pref, 3dlu, pref, 3dlu, top:pref, 0dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");


        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        pb.addLabel("Language Code", cc.xy(1, 1));
        pb.add(languageCombo, cc.xy(3, 1));

        pb.addLabel("Description", cc.xy(1, 3));
        pb.add(descriptionEdit, cc.xy(3, 3));

        pb.add(enableCheckBox, cc.xy(1, 5));
        pb.add(checkBoxInfo, cc.xy(3, 5));

        pb.addSeparator("Format", cc.xyw(1, 7, 3));
        pb.add(formatPanel, cc.xyw(1, 9, 3));

        pb.addSeparator("Character Encoding", cc.xyw(1, 11, 3));
        pb.add(encodingPanel, cc.xyw(1, 13, 3));

        return pb.getPanel();

    }

    private JPanel makeFormatPanel() {

        JPanel formatOuterPanel = new JPanel(new BorderLayout());

        formatPanel = new I18NLanguageFormatSample(new Insets(3, 3, 3, 3));

        formatOuterPanel.add(formatPanel, BorderLayout.CENTER);

        JPanel lup = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lup.add(new JLabel("Formatting language"));

        formatCombo = I18NLanguageCombo.constructWithCommonLanguages(this);
        formatCombo.setEnabled(canModify);

        lup.add(formatCombo);

        formatOuterPanel.add(lup, BorderLayout.NORTH);

        return formatOuterPanel;

    }

    private JPanel makeCharacterEncodingPanel() {

        useDefaultEncodingRadio = new JRadioButton("Use default encoding.");
        useDefaultEncodingRadio.addActionListener(this);
        useUserEncodingRadio = new JRadioButton("Always use");
        useUserEncodingRadio.addActionListener(this);
        userEncodingCombo = new JComboBox(I18NDialog.SOME_ENCODINGS);
        userEncodingCombo.setEditable(true);

        // A stored null encoding selects the default radio. Any other value selects the second
        // radio and is put into the editable combo, even if it is not one of the listed encodings.
        if (language == null) {
            userEncodingCombo.setSelectedIndex(-1);
            useDefaultEncodingRadio.setSelected(true);
        } else {
            String enc = language.getCharacterEncoding();
            if (enc == null) {
                useDefaultEncodingRadio.setSelected(true);
            } else {
                useUserEncodingRadio.setSelected(true);
                userEncodingCombo.setSelectedItem(enc);
            }
        }

        setEncodingComboState();

        ButtonGroup bg = new ButtonGroup();
        bg.add(useDefaultEncodingRadio);
        bg.add(useUserEncodingRadio);

        FormLayout layout = new FormLayout("5dlu, pref, 2dlu, fill:pref:grow", "pref, 3dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        pb.add(useDefaultEncodingRadio, cc.xyw(2, 1, 3));
        pb.add(useUserEncodingRadio, cc.xy(2, 3));
        pb.add(userEncodingCombo, cc.xy(4, 3));

        return pb.getPanel();

    }

    public Language getLanguage() {
        return language;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Radio clicks also arrive here, and they only refresh the encoding combo's enabled state.
        if (e.getSource() == useDefaultEncodingRadio || e.getSource() == useUserEncodingRadio) {
            setEncodingComboState();
        }

        if (e.getActionCommand().equals("OK")) {

            // This local hides the field. It holds the combo's choice, while the field is replaced
            // only at the end of a successful OK.
            Language language = languageCombo.getLanguage();
            String desc = descriptionEdit.getText();

            // Each validation failure returns before super.actionPerformed, so the event is not
            // passed on and the field keeps its previous value.
            if (language == null ||
                    StringUtil.isStringNullOrEmpty(language.getLanguageId()) ||
                    StringUtil.isStringNullOrEmpty(desc)) {

                DesignerHelper.displayErrorMessage(null, "Please enter all language details.");
                return;
            }

            String languageId = language.getLanguageId();
            if (StringArrayUtil.stringArrayContains(excludeLanguageCodes, languageId, true)) {
                DesignerHelper.displayErrorMessage(null, "This language is already being used.");
                return;
            }


            // A formatting language is stored only when it differs from the language itself. With
            // language FR and format combo DE it becomes DE; a blank or equivalent choice stores
            // null.
            String specialFormatLanguage = null;
            Language formatLanguage = formatCombo.getLanguage();
            if (formatLanguage != null &&
                    !StringUtil.isStringNullOrEmpty(formatLanguage.getLanguageId()) &&
                    !LanguageUtil.languageIdsAreEquivalent(languageId, formatLanguage.getLanguageId())) {

                specialFormatLanguage = formatLanguage.getLanguageId().toUpperCase();

            }

            // The encoding is kept only when the second radio is selected and the combo text is
            // non-empty. An emptied, edited entry becomes null, the same as choosing the default.
            String encoding = null;
            if (useUserEncodingRadio.isSelected()) {
                encoding = (String) userEncodingCombo.getSelectedItem();
            }
            if (StringUtil.isStringNullOrEmpty(encoding)) {
                encoding = null;
            }

            // The description counts as standard only when it exactly matches the combo language's
            // own text, so any edit, even of case, marks it as custom.
            boolean useStandardDescription = desc.equals(language.getLanguageText());

            // The id is upper-cased, like the formatting id, so stored ids share one case whatever
            // the combo returned.
            this.language = new Language(languageId.toUpperCase(),
                    useStandardDescription,
                    desc,
                    enableCheckBox.isSelected(),
                    specialFormatLanguage,
                    encoding);

        }

        // HELP opens the multiple-languages help page, and the event is still passed to super
        // afterwards.
        if (e.getActionCommand().equals("HELP")) {
            DesignerFunctionFrame.applet.getMainMenu().linkToDoc(HELP_PAGE);
        }

        super.actionPerformed(e);

    }

    public void itemStateChanged(ItemEvent e) {

        // Only selections are handled, so the DESELECTED event for the old item is ignored and a
        // null event is tolerated.
        if (e != null && e.getStateChange() == ItemEvent.SELECTED) {

            if (e.getSource() == languageCombo) {

                Language language = languageCombo.getLanguage();
                if (language != null) {
                    // Picking a language fills in its standard description and points the format
                    // combo at the same language as the default formatting choice.
                    languageCombo.selectLanguage(language.getLanguageId());
                    descriptionEdit.setText(language.getLanguageText());
                    formatCombo.setSelectedItem(language);
                } else {
                    descriptionEdit.setText(null);
                    formatCombo.setSelectedIndex(-1);
                }


            } else if (e.getSource() == formatCombo) {

                // Samples use the chosen formatting language, fall back to the main language, and
                // are cleared when neither combo has a selection.
                Language formatLanguage = formatCombo.getLanguage();
                Language language = languageCombo.getLanguage();
                if (formatLanguage != null) {
                    formatPanel.formatSamples(formatLanguage.getLanguageId());
                } else if (language != null) {
                    formatPanel.formatSamples(language.getLanguageId());
                } else {
                    formatPanel.clearSamples();
                }

            }
        }


    }

    /**
     * Both setters AND the request with canModify, so callers can lock these controls but never
     * unlock them in a read-only dialog.
     */
    public void setLanguageComboEnabled(boolean enabled) {
        languageCombo.setEnabled(enabled && canModify);
    }

    public void setEnableCheckBoxEnabled(boolean enabled) {
        enableCheckBox.setEnabled(enabled && canModify);
    }

    /**
     * The radios follow canModify alone. The combo is enabled only when the user-encoding radio is
     * selected, and this runs at build time and on each radio click.
     */
    private void setEncodingComboState() {
        useDefaultEncodingRadio.setEnabled(canModify);
        useUserEncodingRadio.setEnabled(canModify);
        userEncodingCombo.setEnabled(canModify && useUserEncodingRadio.isSelected());
    }

}
