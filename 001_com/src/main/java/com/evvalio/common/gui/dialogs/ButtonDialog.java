package com.evvalio.common.gui.dialogs;

import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerApplet;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog laid out as an optional info text on top, the content panel from
 * createContentPanel in the centre and a button panel below. The standard buttons report to
 * actionPerformed, which hands OK, Cancel, Close and Help on to onOK, onCancel, onClose and onHelp.
 * Constructors without the boolean (or with true) run initialise at once; with false the subclass
 * calls initialise itself once its own fields are ready.
 */
public class ButtonDialog extends ModalDialog implements ActionListener
{
    protected JComponent contentPanel;
    protected ButtonPanel buttonPanel;
    protected JPanel infoHolder;

    public ButtonDialog()
    {
        this(true);
    }

    public ButtonDialog(boolean initialise)
    {
        super();
        if (initialise)
            initialise();
    }

    public ButtonDialog(Frame owner)
    {
        this(owner, true);
    }

    public ButtonDialog(Frame owner, boolean initialise)
    {
        super(owner);
        if (initialise)
            initialise();
    }

    public ButtonDialog(Dialog owner)
    {
        this(owner, true);
    }

    public ButtonDialog(Dialog owner, boolean initialise)
    {
        super(owner);
        if (initialise)
            initialise();
    }

    /**
     * The dialog's content; by default an empty panel that the subclass fills through contentPanel.
     */
    protected JComponent createContentPanel()
    {
        return new JPanel();
    }

    protected ButtonPanel createButtonPanel()
    {
        return new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
    }

    protected Insets getBorderSize()
    {
        return new Insets(8, 8, 8, 8);
    }

    /**
     * Builds the dialog's panels into its content pane.
     */
    protected void initialise()
    {
        JPanel panel = new JPanel(new BorderLayout());
        Insets insets = getBorderSize();
        panel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));

        contentPanel = createContentPanel();
        panel.add(contentPanel, BorderLayout.CENTER);
        buttonPanel = createButtonPanel();
        panel.add(buttonPanel, BorderLayout.SOUTH);
        infoHolder = new JPanel(new BorderLayout());
        panel.add(infoHolder, BorderLayout.NORTH);

        getContentPane().add(panel);
    }

    /**
     * Shows the text above the content; HTML is allowed. Null or "" removes it.
     */
    public void setInfoText(String text)
    {
        infoHolder.removeAll();
        if (text != null && text.length() > 0)
        {
            JLabel label = new JLabel(text);
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
            infoHolder.add(label, BorderLayout.CENTER);
        }
        infoHolder.revalidate();
        infoHolder.repaint();
    }

    public JButton[] addStandardButtons(boolean close, boolean ok, boolean cancel, boolean help, ActionListener listener)
    {
        return buttonPanel.addStandardButtons(close, ok, cancel, help, listener);
    }

    public JButton addButton(String text, String command, ActionListener listener)
    {
        return buttonPanel.addButton(text, command, listener);
    }

    public JButton addButton(String text, ActionListener listener)
    {
        return buttonPanel.addButton(text, listener);
    }

    public void addButton(JComponent button)
    {
        buttonPanel.addButton(button);
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        if (ButtonPanel.OKButtonCommand.equals(command))
            onOK();
        else if (ButtonPanel.CancelButtonCommand.equals(command))
            onCancel();
        else if (ButtonPanel.closeButtonCommand.equals(command))
            onClose();
        else if (ButtonPanel.HelpButtonCommand.equals(command))
            onHelp();
    }

    public void onOK()
    {
        closeCommand = ButtonPanel.OKButtonCommand;
        close();
    }

    public void onCancel()
    {
        closeCommand = ButtonPanel.CancelButtonCommand;
        close();
    }

    public void onClose()
    {
        closeCommand = ButtonPanel.closeButtonCommand;
        close();
    }

    /**
     * Opens the dialog's help page (getHelpPage) in the browser.
     */
    protected void onHelp()
    {
        if (DesignerApplet.APPLET != null)
            DesignerApplet.APPLET.getMainMenu().linkToDoc(getHelpPage());
    }

    /**
     * The documentation page for this dialog; null opens the index.
     */
    protected String getHelpPage()
    {
        return null;
    }

    public void setWaitCursor()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor()
    {
        setCursor(Cursor.getDefaultCursor());
    }
}
