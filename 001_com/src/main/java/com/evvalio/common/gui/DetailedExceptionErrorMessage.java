/*
 * Shows a non-resizable error dialog with a bold summary message above a read-only area holding
 * the exception's own message. The constructor stores both values before initialise and adds one
 * standard button. It then packs the dialog before fixing its size and positioning it.
 */
package com.evvalio.common.gui;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Opens an error dialog that displays a message and the details of an exception.
 */
public class DetailedExceptionErrorMessage extends ButtonDialog {
    private String message;
    private Exception exception;
    
    public DetailedExceptionErrorMessage(String title, String message, Exception exception) {
        super(false);
        this.message = message;
        this.exception = exception;
        setTitle(title);
        
        initialise();
        addStandardButtons(false, true, false, false, this);
        
        pack();
        setResizable(false);
        positionRelativeToOwner();
    }

    protected JComponent createContentPanel() {
        JLabel label = new JLabel(message);
        label.setFont(getFont().deriveFont(Font.BOLD));
        
        JTextArea area = SwingUtil.makeReadOnlyTextArea(this, false, true);
        area.setText(exception.getMessage());
        area.setBorder(BorderFactory.createLoweredBevelBorder());
        area.setSize(400, 10000);
        
        // One growing column; the rows are the message, an 8dlu gap, the "Details:" label, a 3dlu
        // gap and the detail area, which takes any extra height.
        FormLayout layout = new FormLayout(
            "fill:pref:grow", // columns
            "pref, 8dlu, pref, 3dlu, fill:pref:grow"); // rows
        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();
        // Components go only in odd rows because the even rows are the spacing gaps.
        pb.add(label, cc.xy(1, 1));
        pb.addLabel("Details:", cc.xy(1, 3));
        pb.add(area, cc.xy(1, 5));        
        
        return pb.getPanel();
    }    
}
