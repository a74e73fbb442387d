package com.evvalio.common.gui.dialogs;

import com.evvalio.common.gui.MainFrameSingleton;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.panels.GridBagPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog owned by the main frame (or a given owner), modal unless asked otherwise. showModal
 * shows it, waits until it is closed and returns the command that closed it.
 */
public class ModalDialog extends JDialog
{
    /**
     * The command that closed the dialog; "CANCEL" until a subclass records another one.
     */
    protected String closeCommand = "CANCEL";

    public ModalDialog()
    {
        this(true);
    }

    public ModalDialog(boolean modal)
    {
        super(getMainFrame(), modal);
    }

    public ModalDialog(Frame owner)
    {
        this(owner, true);
    }

    public ModalDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    public ModalDialog(Dialog owner)
    {
        this(owner, true);
    }

    public ModalDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }

    /**
     * The main frame of the application, or null before it is built.
     */
    public static Frame getMainFrame()
    {
        return MainFrameSingleton.getMainFrame();
    }

    /**
     * The dialog that is active now (to own a new dialog opened from it), or null when no dialog is.
     */
    protected static Dialog getTopLevelDialog()
    {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return active instanceof Dialog ? (Dialog) active : null;
    }

    /**
     * The nearest dialog holding the component, or null when it sits in no dialog.
     */
    public static Dialog searchForDialogParent(Component component)
    {
        return SwingUtil.getParentDialog(component);
    }

    public String showModal()
    {
        setModal(true);
        setVisible(true);
        return closeCommand;
    }

    /**
     * Makes a grid bag panel the dialog's content pane, for the subclass to fill.
     */
    protected GridBagPanel constructGridBagPanel()
    {
        GridBagPanel panel = new GridBagPanel();
        setContentPane(panel);
        return panel;
    }

    public void close()
    {
        setVisible(false);
        dispose();
    }

    public void positionRelativeToOwner()
    {
        Component owner = getOwner();
        setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
    }

    public void packAndSetMinimumSize()
    {
        SwingUtil.packAndSetMinimumSize(this);
    }

    public void packAndSetMinimumWidth()
    {
        SwingUtil.packAndSetMinimumWidth(this);
    }

    public void setMinMaxSizes(int minWidth, int minHeight, int maxWidth, int maxHeight)
    {
        SwingUtil.setMinMaxSizes(this, minWidth, minHeight, maxWidth, maxHeight);
    }
}
