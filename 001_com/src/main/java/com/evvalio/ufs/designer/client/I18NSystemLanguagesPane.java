/*
 * Shows a sorted, single-selection list of languages and lets the user add, edit, remove, enable
 * or disable them and pick the default language, all held in memory until the caller reads the
 * result. The constructor fills the list model and builds the buttons, and every button press or
 * selection change ends in setButtonsStatus, which decides what the current selection permits.
 * Removals go from the model at once, but their ids pile up in confirmedLanguagesToDelete for the
 * caller to act on. The default is kept only as a language id, which the renderer and the button
 * rules compare against each entry.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.lists.SortedJList;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.kernel.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class I18NSystemLanguagesPane extends JPanel implements ActionListener, ListSelectionListener {
    private boolean canModify;

    private SortedJList languagesListPane;
    private JButton addButton;
    private JButton removeButton;
    private JButton propertiesButton;
    private JButton disableButton;
    private JButton defaultButton;
    private String defaultLanguage;
    /**
     * Ids of languages the user confirmed removing; each confirmed removal adds one, and nothing
     * in this class clears it.
     */
    private ArrayList confirmedLanguagesToDelete = new ArrayList();

    private final Font boldFont;
    private final Font plainFont;


    // Methods

    public I18NSystemLanguagesPane(boolean inCanModify, Vector inLanguages, String inDefaultLanguage) {
        // Derived from the panel's own font before any list exists, so the renderer's bold and
        // plain styles match the surrounding UI.
        boldFont = getFont().deriveFont(Font.BOLD);
        plainFont = getFont().deriveFont(Font.PLAIN);

        canModify = inCanModify;

        defaultLanguage = inDefaultLanguage;

        setLayout(new BorderLayout());

        // The comparator orders entries by their display text, not by id.
        languagesListPane = new SortedJList(new DefaultListModel(), new Language.SortByTextComparator());
        languagesListPane.setCellRenderer(new SpecialCellRenderer());
        languagesListPane.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        languagesListPane.addListSelectionListener(this);
        JScrollPane langaugeScroll = new JScrollPane(languagesListPane);
        add(langaugeScroll, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel(1, 0, 4, new Insets(0, 6, 0, 0));
        add(buttonPanel, BorderLayout.EAST);

        addButton = buttonPanel.addButton("Add", this);
        removeButton = buttonPanel.addButton("Remove", this);
        propertiesButton = buttonPanel.addButton("Properties", this);
        defaultButton = buttonPanel.addButton("Set Default", this);
        disableButton = buttonPanel.addButton("Disable", this);

        // A double click opens the same properties dialog as the Properties button.
        languagesListPane.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() > 1) {
                    handlePropertiesButton();
                }
            }
        });


        // Fills the model unsorted and sorts once at the end.
        for (int i = 0; i < inLanguages.size(); i++) {
            Language aLanguage = (Language) inLanguages.elementAt(i);
            getListModel().addElement(aLanguage);
        }

        languagesListPane.sort();

        // Width is 17 widths of 'W' in the list font, e.g. 10-pixel 'W' gives 170 pixels; the
        // scroll pane's preferred height is kept.
        int charWidth = getFontMetrics(languagesListPane.getFont()).charWidth('W');
        Dimension dimension = langaugeScroll.getPreferredSize();
        dimension.width = charWidth * 17;
        langaugeScroll.setPreferredSize(dimension);

        // With nothing selected yet, only Add can be enabled, and only when canModify is true.
        setButtonsStatus();
    }

    public String[] getLanguagesConfirmedForDeletion() {
        return StringArrayUtil.makeStringArray(confirmedLanguagesToDelete);
    }

    /**
     * Returns a new list in displayed (sorted) order, including disabled entries.
     */
    public List getLanguages() {
        DefaultListModel model = getListModel();
        int count = model.getSize();
        ArrayList lanugages = new ArrayList();
        for (int i = 0; i < count; i++) {
            lanugages.add(model.getElementAt(i));
        }
        return lanugages;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void actionPerformed(ActionEvent e) {
        if(e.getSource() instanceof JButton) {
            JButton button = (JButton)e.getSource();
            DefaultListModel model = getListModel();
            int selectedItem = languagesListPane.getSelectedIndex();
            int itemCount = model.getSize();

            if (button == addButton) {
                // The dialog gets every current language id so it can tell which codes are already
                // in use.
                I18NLanguageProperties dlg = new I18NLanguageProperties(ModalDialog.searchForDialogParent(this), null, getLanguageCodes(), canModify);
                if (dlg.showModal() == "OK") {
                    Language l = dlg.getLanguage();
                    if (l != null) {
                        languagesListPane.add(l, true);
                        setSelectedLanguage(l);
                    }
                }
            }
            if (button == propertiesButton) {
                handlePropertiesButton();
            }
            if (button == removeButton) {
                Language l = getSelectedLanguage();
                if (l != null) {
                    if (DesignerHelper.displayConfirmationMessage(null, "Are you sure you want to delete this language?\nAll text items for this language will also be deleted.\nUse 'disable' if you want to hide this language but retain text items.")) {
                        confirmedLanguagesToDelete.add(l.getLanguageId());
                        // itemCount was read before the removal, hence the -2: removing index 2 of
                        // 3 items selects min(2, 1) = 1, the new last entry.
                        model.remove(selectedItem);
                        if (itemCount > 1) {
                            languagesListPane.setSelectedIndex(Math.min(selectedItem, itemCount - 2));
                        }
                    }
                }
            }
            if (button == disableButton) {
                if (selectedItem >= 0 && selectedItem < itemCount) {
                    // Toggles the flag on the Language object in place; the repaint is needed
                    // because the renderer greys disabled entries.
                    Language l = (Language) model.get(selectedItem);
                    l.setEnabled(!l.isEnabled());
                    languagesListPane.repaint();
                    setButtonsStatus();
                }
            }
            if (button == defaultButton) {
                Language l = getSelectedLanguage();
                if (l != null) {
                    // Only the id changes; the repaint moves the bold style to the new default.
                    defaultLanguage = l.getLanguageId();
                    languagesListPane.repaint();
                    setButtonsStatus();
                }
            }
        }
    }

    /**
     * Any selection change re-evaluates which buttons apply.
     */
    public void valueChanged(ListSelectionEvent e) {
        setButtonsStatus();
    }

////////////////////////////////////////////////////////////////////////////////
//  Internal
////////////////////////////////////////////////////////////////////////////////

    private DefaultListModel getListModel() {
        return (DefaultListModel) languagesListPane.getModel();
    }

    private Language getSelectedLanguage() {
        DefaultListModel model = getListModel();
        int selectedItem = languagesListPane.getSelectedIndex();
        if (selectedItem >= 0 && selectedItem < model.getSize()) {
            return (Language) model.get(selectedItem);
        }
        else {
            return null;
        }
    }

    private void setSelectedLanguage(Language l) {
        int index = getListModel().indexOf(l);
        languagesListPane.setSelectedIndex(index);
        languagesListPane.ensureIndexIsVisible(index);
    }

    /**
     * Rules kept here: the default language can't be removed, disabled or set default again, a
     * disabled language can't become default, and without canModify only Properties stays usable.
     */
    private void setButtonsStatus() {
        Language l = getSelectedLanguage();
        boolean isDefaultLangugage = isDefaultLanguage(l);

        addButton.setEnabled(canModify);
        removeButton.setEnabled(l != null && !isDefaultLangugage && canModify);
        propertiesButton.setEnabled(l != null);
        disableButton.setEnabled(l != null && !isDefaultLangugage && canModify);
        defaultButton.setEnabled(l != null && !isDefaultLangugage && l.isEnabled() && canModify);

        // With no selection the Disable/Enable label keeps its last text, since its button is
        // disabled anyway.
        if (l != null) {
            if (l.isEnabled()) {
                disableButton.setText("Disable");
            }
            else {
                disableButton.setText("Enable");
            }
        }
        disableButton.repaint();
        removeButton.repaint();
        disableButton.repaint();
        removeButton.repaint();
        defaultButton.repaint();
    }

    /**
     * Collects the id of every entry in model order; duplicates in the model would appear twice.
     */
    private String[] getLanguageCodes() {
        DefaultListModel model = getListModel();
        int count = model.getSize();
        String[] codes = new String[count];
        for (int i = 0; i < count; i++) {
            codes[i] = ((Language) model.getElementAt(i)).getLanguageId();
        }
        return codes;
    }

    private void handlePropertiesButton() {
        Language l = getSelectedLanguage();
        if (l != null) {
            String[] usedCodes = getLanguageCodes();
            // Drops the edited language's own id so the dialog does not count its current code as
            // taken.
            usedCodes = StringArrayUtil.removeString(usedCodes, l.getLanguageId(), true);
            I18NLanguageProperties dlg = new I18NLanguageProperties(ModalDialog.searchForDialogParent(this), l, usedCodes, canModify);
            boolean isDefaultLanguage = isDefaultLanguage(l);
            dlg.setLanguageComboEnabled(false);
            // A default language can't be disabled through the dialog either, matching the rule
            // for the Disable button.
            dlg.setEnableCheckBoxEnabled(!isDefaultLanguage);

            if (dlg.showModal() == "OK") {
                // Replace the edited entry so the list stays sorted
                DefaultListModel model = getListModel();
                int selectedItem = languagesListPane.getSelectedIndex();
                // The dialog's returned object replaces the old entry, and it is found again by
                // indexOf to restore the selection.
                model.remove(selectedItem);
                Language newLanguage = dlg.getLanguage();
                languagesListPane.add(newLanguage, true);
                setSelectedLanguage(newLanguage);
                // The default is tracked by id, so it follows the edited entry's id from the
                // dialog.
                if (isDefaultLanguage) {
                    defaultLanguage = newLanguage.getLanguageId();
                }
            }
        }
    }

    /**
     * Null selection never counts as default; the id comparison is left to
     * StringUtil.areStringsEqual.
     */
    private boolean isDefaultLanguage(Language l) {
        if (l == null) {
            return false;
        }
        return StringUtil.areStringsEqual(l.getLanguageId(), defaultLanguage);
    }


    // Classes

    private class SpecialCellRenderer extends DefaultListCellRenderer {
        /**
         * Shows the language text instead of the object's string form, bold for the default and
         * light grey when disabled; the grey is set after the superclass call, so it also replaces
         * the selection foreground.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value != null && value instanceof Language) {
                Language l = (Language) value;
                setText(l.getLanguageText());
                if (isDefaultLanguage(l)) {
                    c.setFont(boldFont);
                }
                else {
                    c.setFont(plainFont);
                }
                if (!l.isEnabled()) {
                    c.setForeground(Color.lightGray);
                }
            }
            return c;
        }
    }
}
