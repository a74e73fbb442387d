/*
 * Property panel control that shows a code value as one read-only line with a "..." button. The
 * button, or a double-click on the line, opens the code in a modal dialog. The value itself lives
 * in the supplied Editor, which the dialog shows directly, so the line, the dialog and
 * getPropertyValue all read the same text. A registered listener hears only of edits confirmed
 * with OK.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers;

import com.evvalio.common.gui.editor.Editor;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CodePopupCSSControl extends JPanel implements PropertyPanelCSSControl {
    private String descriptiveName;
    private ControlSelectionChangedListener listener;
    private JTextField label;
    private Editor editor;
    private JButton button;
    /**
     * Checked in popup, so neither the button nor a double-click opens the dialog while disabled.
     */
    private boolean enabled = true;

    public CodePopupCSSControl(String descriptiveName, Editor editor) {
        super(new BorderLayout());
        this.descriptiveName = descriptiveName;
        this.editor = editor;
        buildPanel();
    }

    private void buildPanel() {
        label = createLabel();
        button = createButton();
        Dimension dim = label.getPreferredSize();
        // The button is made square, as tall as the text line's preferred height, so the two sit
        // level.
        int square = (int) dim.getHeight();
        button.setPreferredSize(new Dimension(square, square));
        // The text column grows to take spare width, then comes a 2dlu gap, then the button at its
        // preferred width.
        FormLayout layout = new FormLayout("pref:grow, 2dlu, pref", "fill:pref");
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        panelBuilder.add(label, cc.xy(1, 1));
        panelBuilder.add(button, cc.xy(3, 1));
        add(panelBuilder.getPanel(), BorderLayout.CENTER);
    }

    private JTextField createLabel() {
        // Starts with the editor's current text; five columns keep the preferred width small, and
        // the growing layout column widens it.
        final JTextField label = new JTextField(editor.getText());
        label.setColumns(5);
        label.setEditable(false);
        label.setBackground(Color.WHITE);
        // Caret at 0 so the start of long code is visible rather than its end.
        label.setCaretPosition(0);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    popup();
                }
            }

        });
        return label;
    }

    private JButton createButton() {
        JButton button = new JButton("...");
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        button.setFocusable(true);
        button.setFocusPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popup();
            }
        });
        return button;
    }

    private void popup() {
        if (enabled) {
            // The dialog edits the shared editor in place, so the text is saved first in order to
            // roll back a cancel.
            String startingCode = editor.getText();
            CustomEventHandlerCodeDialog dlg = new CustomEventHandlerCodeDialog(descriptiveName, editor);
            String result = dlg.showModal();
            // Any result other than "OK" restores the saved text; only OK notifies the listener
            // and refreshes the line.
            if ("OK".equals(result)) {
                selectionChanged();
            } else {
                editor.setText(startingCode);
            }
        }
    }

    public void registerListener(ControlSelectionChangedListener listener) {
        this.listener = listener;
    }

    public String getDescriptiveName() {
        return descriptiveName;
    }

    public void setDescriptiveName(String descriptiveName) {
        this.descriptiveName = descriptiveName;
    }

    public String getPropertyName() {
        return editor.getName();
    }

    /**
     * Loads a stored value and refreshes the line without notifying the listener, unlike a
     * confirmed popup edit.
     */
    public void setPropertyValue(String value) {
        editor.setText(value);
        updateLabelWithChanges();
    }

    public String getPropertyValue() {
        return editor.getText();
    }

    public void setEditorEnabled(boolean enable) {
        enabled = enable;
        button.setEnabled(enable);
        label.setEnabled(enable);
    }

    /**
     * The listener is optional here; the line is refreshed after the listener is notified.
     */
    protected void selectionChanged() {
        if (listener != null) {
            listener.propertyChanged(this);
        }
        updateLabelWithChanges();
    }

    private void updateLabelWithChanges() {
        if (label == null) {
            label = createLabel();
        }
        label.setText(editor.getText());
        label.setCaretPosition(0);
    }

}
