/*
 * Shows a scrolling text area for editing a longer text value. The constructor sets up the
 * content, adds the standard buttons, sizes and positions the dialog, then makes it visible.
 * Callers read the outcome through isOk and getText.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/**
 * Show a larger text area for editing a dialog value
 */
public class ExpandedTextDialog extends ButtonDialog {
    private JTextArea editor;
    /**
     * Preferred width and height of the scroll area; the short constructor uses 550 by 80.
     */
    private int x, y;
    private String text;
    private boolean ok;

    public ExpandedTextDialog(String title, String text) {
        this(550, 80, title, text);
    }

    public ExpandedTextDialog(int x, int y, String title, String text) {
        super(false);
        this.text = text;
        this.x = x;
        this.y = y;
        initialise();
        setTitle(title);
        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setVisible(true);
    }

    protected JComponent createContentPanel() {
        // A 5 by 40 text area, but the visible size comes from the scroll pane's preferred size.
        editor = new JTextArea(text, 5, 40);
        // A single growing cell with a 3dlu margin on every side.
        FormLayout layout = new FormLayout(
                "3dlu, fill:pref:grow, 3dlu",
                "3dlu, fill:pref:grow, 3dlu");

        JScrollPane scroll = new JScrollPane(editor);
        scroll.setPreferredSize(new Dimension(x, y));
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pb.add(scroll, cc.xy(2, 2));
        return pb.getPanel();
    }

    public void onOK() {
        ok = true;
        super.onOK();
    }

    public void onCancel() {
        ok = false;
        super.onOK();
    }

    public boolean isOk() {
        // True only after OK; cancel leaves it false.
        return ok;
    }

    public String getText() {
        // Returns the area's current text whether the dialog was confirmed or cancelled.
        return editor.getText();
    }
}
