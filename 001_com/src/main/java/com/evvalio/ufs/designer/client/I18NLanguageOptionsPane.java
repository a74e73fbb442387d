/*
 * Shows, as three numbered check boxes, the order of rules used to pick a language for web form
 * display. The first two start from the stored LanguageOptions and are read back through the two
 * getters. The third is always selected and disabled and is labelled with the default language
 * taken from the languages pane, so it always appears in force. Nothing is written back to
 * LanguageOptions here, so a caller must read the getters to save changes.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.LanguageOptions;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class I18NLanguageOptionsPane extends JPanel {


    private JCheckBox urlCheck = new JCheckBox();
    private JCheckBox browserCheck = new JCheckBox();
    private JCheckBox defaultCheck = new JCheckBox();

    public I18NLanguageOptionsPane(boolean canModify, LanguageOptions langaugeOptions, I18NSystemLanguagesPane languagesPane) {

        setLayout(new BorderLayout());

        JTextArea info = new JTextArea("These options help Ebase decide which language is chosen for web form display");
        info.setBackground(getBackground());
        info.setLineWrap(true);
        info.setWrapStyleWord(true);
        info.setEditable(false);
        // When canModify is false, the note is disabled along with the first two check boxes.
        info.setEnabled(canModify);
        info.setFont(getFont());
        info.setBackground(getBackground());
        add(info, BorderLayout.NORTH);

        JPanel controlsPanel = new JPanel(new BorderLayout());
        add(controlsPanel, BorderLayout.CENTER);

        JPanel innerControlsPanel = new JPanel(new GridBagLayout());
        controlsPanel.add(innerControlsPanel, BorderLayout.NORTH);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.2;

        gbc.gridy = 0;
        urlCheck.setText("1. Use the URL language parameter");
        urlCheck.setEnabled(canModify);
        urlCheck.setSelected(langaugeOptions.isUseLanguageURLParameter());
        innerControlsPanel.add(urlCheck, gbc);

        gbc.gridy = 1;
        browserCheck.setText("2. Try to honour the users browser setting");
        browserCheck.setEnabled(canModify);
        browserCheck.setSelected(langaugeOptions.isUseBrowserLanguages());
        innerControlsPanel.add(browserCheck, gbc);


        gbc.gridy = 2;
        // The single-element String array fills the {0} placeholder. For example, a default of EN
        // gives the text "3. Use the system default (EN)".
        String m = MessageFormat.format("3. Use the system default ({0})", new String[]{languagesPane.getDefaultLanguage()});
        defaultCheck.setText(m);
        defaultCheck.setEnabled(false);
        defaultCheck.setSelected(true);
        innerControlsPanel.add(defaultCheck, gbc);

    }

    public boolean isUseLanguageURLParameter() {
        return urlCheck.isSelected();
    }

    public boolean isUseBrowserLanguages() {
        return browserCheck.isSelected();
    }

}
