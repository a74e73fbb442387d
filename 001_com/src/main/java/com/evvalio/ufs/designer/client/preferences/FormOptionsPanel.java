/*
 * Collects form-launch options: a language combo backed by RepositoryPreferences, a
 * presentation-template combo with a leading "None" entry, an ordered browser list with add,
 * delete, edit and move buttons, and a checkbox for showing launch settings. The constructor reads
 * the current values and calls makeBrowserPanel, which creates the list and buttons that
 * setButtonStates then enables or disables. Every list selection change re-runs setButtonStates,
 * and toolbarButtonPressed routes each button to a BrowserList operation. save writes the language
 * to the repository preferences and everything else to the designer preferences.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.panels.AddDeleteMovePanel;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.kernel.Language;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FormOptionsPanel extends JPanel {
    private static final String PREFS_LANGUAGE_LABEL = "Language";
    private static final String PREFS_PRESENTATION_TEMPLATE_LABEL = "Presentation Template";
    private static final String PREFS_BROWSERS_LABEL = "Browsers";
    private static final String PREFS_SUPPRESS_LANGUAGE_PROMPT = "Display settings when launching forms";

    private JComboBox languageCombo;
    private JCheckBox suppressFormLanguagePromptCheckBox;
    private BrowserList browserList;
    private JButton addButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JComboBox presentationTemplateCombo;

    private DesignerPreferences designerPreferences;
    private RepositoryPreferences repositoryPreferences;

    public FormOptionsPanel(DesignerPreferences designerPreferences, RepositoryPreferences repositoryPreferences) {
        super(new BorderLayout());
        this.designerPreferences = designerPreferences;
        this.repositoryPreferences = repositoryPreferences;

        // getUserLanguage may call the server when no language is stored. The returned Language
        // becomes the selection only if it equals an entry of the languages vector, since the
        // combo is not editable.
        Vector languages = DesignerState.inst().getLanguages(true);
        Language chosenOne = repositoryPreferences.getUserLanguage();
        languageCombo = new JComboBox(languages);
        languageCombo.setSelectedItem(chosenOne);
        // The renderer shows getLanguageText for each entry instead of the object's toString.
        languageCombo.setRenderer(new LanguageCellRenderer());

        presentationTemplateCombo = buildPresentationTemplateCombo();

        // This call must come before the setButtonStates call at the end of the constructor,
        // because it is where browserList and all the button fields are assigned.
        JComponent browsers = makeBrowserPanel();
        suppressFormLanguagePromptCheckBox = new JCheckBox(PREFS_SUPPRESS_LANGUAGE_PROMPT);
        // The checkbox is worded positively, so it is checked when the stored suppress flag is
        // false; suppressFormLanguagePrompt inverts the state back when saving.
        suppressFormLanguagePromptCheckBox.setSelected(!designerPreferences.isSuppressFormLaunchSettings());

        // Rows 1 and 3 hold label and combo pairs. The browsers label, the list panel and the
        // checkbox span all three columns in rows 5, 7 and 9.
        FormLayout layout = new FormLayout(" pref, 5dlu, pref:grow",
                                            "pref, 3dlu, pref, 10dlu, pref, 3dlu, pref, 10dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        pb.addLabel(PREFS_LANGUAGE_LABEL, cc.xy(1, 1));
        pb.add(languageCombo, cc.xy(3, 1));
        pb.addLabel(PREFS_PRESENTATION_TEMPLATE_LABEL, cc.xy(1, 3));
        pb.add(presentationTemplateCombo, cc.xy(3, 3));
        pb.addLabel(PREFS_BROWSERS_LABEL, cc.xyw(1, 5, 3));
        pb.add(browsers, cc.xyw(1, 7, 3));
        pb.add(suppressFormLanguagePromptCheckBox, cc.xyw(1, 9, 3));
        add(pb.getPanel());
        setButtonStates();
    }

    /**
     * Buttons are told apart by the identity of the event source. Add opens the dialog on a blank
     * Browser and appends it only when the dialog returns "OK". Edit passes the selected Browser
     * object itself and on "OK" only repaints, so the list shows whatever state that object holds
     * after the dialog closes.
     */
    private void toolbarButtonPressed(ActionEvent e) {
        Object src = e.getSource();
        if (src == addButton) {
            BrowserEditDialog dlg = new BrowserEditDialog(new Browser("", ""));
            if (dlg.showModal() == "OK") {
                browserList.addNewBrowser(dlg.getBrowser());
            }
        } else if (src == deleteButton) {
            browserList.removeSelectedRow();
        } else if (src == editButton) {
            Browser browser = browserList.getSelectedBrowser();
            BrowserEditDialog dlg = new BrowserEditDialog(browser);
            if (dlg.showModal() == "OK") {
                browserList.repaint();
            }
        } else if (src == moveDownButton) {
            browserList.moveDownSelectedRow();
        } else if (src == moveUpButton) {
            browserList.moveUpSelectedRow();
        }
    }

    /**
     * Add is enabled unconditionally. Delete and edit both follow canRemoveSelectedRow, and the
     * two move buttons follow their own BrowserList checks.
     */
    private void setButtonStates() {
        addButton.setEnabled(true);
        deleteButton.setEnabled(browserList.canRemoveSelectedRow());
        editButton.setEnabled(browserList.canRemoveSelectedRow());
        moveDownButton.setEnabled(browserList.canMoveDownSelectedRow());
        moveUpButton.setEnabled(browserList.canMoveUpSelectedRow());
    }

    private JComponent makeBrowserPanel() {
        // The list starts from the stored browsers. The selection listener below keeps the button
        // states in step with whatever row is selected.
        browserList = new BrowserList(designerPreferences.getBrowsers());
        browserList.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    setButtonStates();
                }
            }
        );
        JScrollPane browserScroll = new JScrollPane(browserList);

        ActionListener buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toolbarButtonPressed(e);
            }
        };
        // All five buttons share one listener, and toolbarButtonPressed tells them apart by
        // source.
        AddDeleteMovePanel buttons = new AddDeleteMovePanel(buttonListener);
        addButton = buttons.addAddButton();
        deleteButton = buttons.addDeleteButton();
        editButton = buttons.addEditButton();
        moveUpButton = buttons.addMoveUpButton();
        moveDownButton = buttons.addMoveDownButton();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(browserScroll, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.EAST);
        return panel;
    }

    /**
     * Returns true when the box is unchecked, which mirrors the inverted seeding done in the
     * constructor.
     */
    public boolean suppressFormLanguagePrompt() {
        return !suppressFormLanguagePromptCheckBox.isSelected();
    }

    public Object getDefaultLanguage() {
        return languageCombo.getSelectedItem();
    }

    private Object getDefaultPresentationTemplate() {
        return presentationTemplateCombo.getSelectedItem();
    }

    /**
     * The language is stored only when the selection is a Language. The NoneTemplate placeholder
     * is saved as null, which makes buildPresentationTemplateCombo select "None" next time; every
     * other entry is a template-name String.
     */
    public void save() {
        Object selLanguage = getDefaultLanguage();
        if(selLanguage != null && selLanguage instanceof Language) {
            repositoryPreferences.setUserLanguage((Language)selLanguage);
        }
        Object selPresenationTemplate = getDefaultPresentationTemplate();
        String defaultPT = (selPresenationTemplate instanceof NoneTemplate) ? null : (String) selPresenationTemplate;
        designerPreferences.setDefaultPresentationTemplate(defaultPT);
        designerPreferences.setSuppressFormLaunchSettings(suppressFormLanguagePrompt());
        designerPreferences.setBrowsers(browserList.getBrowsers());
    }

    private class LanguageCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Null values and non-Language values keep the default text from the superclass.
            if(value != null && value instanceof Language) {
                setText(((Language)value).getLanguageText());
            }
            return c;
        }
    }

    // place holder class to support a 'none' option for the presentation template preference
    private static class NoneTemplate {

        @Override
        public String toString() {
            return "None";
        }
    }

    /**
     * Builds the combo from the presentation template names and inserts a NoneTemplate at index 0.
     * A null stored template selects "None", and a stored name found in the list is selected. A
     * stored name that is missing from the list leaves the model's existing selection untouched.
     */
    private JComboBox buildPresentationTemplateCombo() {
        String selectedTemplate = designerPreferences.getDefaultPresentationTemplate();
        String templateNames[] =
            DesignerState.inst().entityTypes().getPresentationTemplateEntityType2().getPresentationTemplateNames();
        Vector<String> templates = CollectionUtil.makeVectorFromArray(templateNames);
        JComboBox combo = new JComboBox(templates);
        combo.insertItemAt(new NoneTemplate(), 0);
        if(selectedTemplate == null) {
            combo.setSelectedIndex(0);
        } else if(templates.contains(selectedTemplate)) {
            combo.setSelectedItem(selectedTemplate);
        }
        return combo;
    }
}
