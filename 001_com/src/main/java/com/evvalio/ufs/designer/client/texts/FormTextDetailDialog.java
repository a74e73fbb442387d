/*
 * The constructor stores the row and its model, builds the dialog through initialise, titles it
 * with the row's description (or "Text " plus its id) and its language, then sizes, places and
 * shows it. initialise creates the OK button that createButtonPanel adds and disables the text
 * area and OK when the row is not editable or the dialog is read-only. On OK the text area content
 * is copied back into the row, the row is marked changed and the model's changed flag is set. A
 * ComponentTextsModel is also asked to update that language text.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerFormTextI;
import com.evvalio.ufs.designer.client.componentDesign.texts.ComponentTextsModel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The <code>FormTextDetailDialog</code> shows the details of a particular line of text,
 * and allows for editing in the larger window.
 *
 */
public class FormTextDetailDialog extends ButtonDialog implements ActionListener {
    JTextArea text;
    DesignerFormTextI dft;
    TextsModel model;
    private boolean _readOnly;
    private JButton OKButton;

    public FormTextDetailDialog(DesignerFormTextI dft, TextsModel model, boolean readOnly) {
        super(false);
        this.dft = dft;
        this.model = model;
        _readOnly = readOnly;
        initialise();
        String titleText;
        if (!StringUtil.isStringNullOrEmpty(dft.getDescription())) {
            titleText = dft.getDescription();
        } else {
            // For example an empty description, id T1 and language EN give the title "Text T1 -
            // EN".
            titleText = "Text " + dft.getTextId();
        }

        setTitle(titleText + " - " + dft.getLanguage());
        // A fixed 600 by 420 size is used rather than packing.
        setSize(600, 420);
        positionRelativeToOwner();
        setVisible(true);
    }

    protected ButtonPanel createButtonPanel() {
        ButtonPanel panel = new ButtonPanel(SwingConstants.HORIZONTAL, ButtonPanel.WEST);
        panel.addButton(OKButton);
        panel.addButton("Cancel", this);
        return panel;
    }

    protected JComponent createContentPanel() {

        JPanel panel = new JPanel(new BorderLayout());

        text = new JTextArea(17, 18);
        text.setText(dft.getText());
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setMargin(new Insets(2, 2, 2, 2));
        // initialise later sets this again from both the row's editable flag and the read-only
        // flag.
        text.setEnabled(!_readOnly);

        JScrollPane scroll = new JScrollPane(text);
        panel.add(scroll, BorderLayout.CENTER);

        return panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The dialog closes for either button; only OK writes the text back.
        JButton button = (JButton) e.getSource();
        close();
        if (button.getActionCommand().equals("OK")) {
            dft.setText(text.getText());
            dft.setTextChanged(true);
            model.changed = true;
            if (model instanceof ComponentTextsModel) {
                ((ComponentTextsModel) model).updateLanguageText((DesignerFormText) dft);
            }
        }
    }

    public void initialise() {
        // createButtonPanel adds this field instead of making its own OK button, so it has to be
        // set before the button panel is built.
        OKButton = new JButton("OK");
        OKButton.addActionListener(this);
        super.initialise();
        // The text area tested here is the one createContentPanel made.
        if (dft.isEditable() && !_readOnly)
            text.setEnabled(true);
        else {
            text.setEnabled(false);
            OKButton.setEnabled(false);
        }
    }
}
