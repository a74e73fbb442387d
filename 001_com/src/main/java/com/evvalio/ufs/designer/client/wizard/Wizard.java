/*
 * Pages are kept twice: in panels, by identifier in registration order, and as cards of cardPanel
 * named String.valueOf(id); registerWizardPanel fills both and the model. The Back, Next and
 * Cancel buttons and the close box run back, next and cancelPressed, which ask the current page's
 * hooks and then show another page through setCurrentPanel or end through close. A page must have
 * been shown with setCurrentPanel before Next or Back is pressed, since those handlers use
 * currentPanel without a null check.
 */
package com.evvalio.ufs.designer.client.wizard;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

/**
 * A modal dialog that steps through registered pages (WizardPanelDescriptor) with Back, Next
 * (Finish on the last page) and Cancel. showModalDialog returns FINISH_RETURN_CODE (0) when the
 * wizard was finished and CANCEL_RETURN_CODE (1) when it was cancelled; subclasses may veto
 * closing in aboutToClose.
 */
public class Wizard
{
    public static final int FINISH_RETURN_CODE = 0;
    public static final int CANCEL_RETURN_CODE = 1;
    public static final int ERROR_RETURN_CODE = 2;

    /**
     * Swapped on nextButton by setCurrentPanel: FINISH on a page whose next identifier is
     * WizardPanelDescriptor.FINISH, NEXT otherwise.
     */
    private static final String NEXT = "Next >";
    private static final String FINISH = "Finish";

    private JDialog dialog;
    private WizardModel model = new WizardModel();
    /**
     * A LinkedHashMap so that sequencePanelsInRegisteredOrder sees the pages in registration
     * order.
     */
    private LinkedHashMap<Object, WizardPanelDescriptor> panels = new LinkedHashMap<Object, WizardPanelDescriptor>();
    private WizardPanelDescriptor currentPanel;
    private JPanel cardPanel = new JPanel(new CardLayout());
    private JButton backButton = new JButton("< Back");
    private JButton nextButton = new JButton(NEXT);
    private JButton cancelButton = new JButton("Cancel");
    /**
     * Stays -1 until close succeeds; a refused cancel or close puts -1 back.
     */
    private int returnCode = -1;
    /**
     * True only while back or next runs, so a page's hooks can ask through backButtonPressed and
     * nextButtonPressed which button called them.
     */
    private boolean backPressed;
    private boolean nextPressed;

    public Wizard()
    {
        this(ModalDialog.getMainFrame());
    }

    public Wizard(Frame owner)
    {
        this(new JDialog(owner, true));
    }

    public Wizard(Dialog owner)
    {
        this(new JDialog(owner, true));
    }

    private Wizard(JDialog dialog)
    {
        this.dialog = dialog;
        ButtonPanel buttons = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
        buttons.addButton(backButton);
        buttons.addButton(nextButton);
        buttons.addButton(cancelButton);
        backButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                back();
            }
        });
        nextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                next();
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelPressed();
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);
        cardPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(nextButton);
        // The close box must not dispose the dialog by itself: the listener below sends it through
        // cancelPressed, where the page or aboutToClose may refuse.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelPressed();
            }
        });
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    public Window getOwner()
    {
        return dialog.getOwner();
    }

    public void setTitle(String title)
    {
        dialog.setTitle(title);
    }

    public WizardModel getModel()
    {
        return model;
    }

    public void registerWizardPanel(Object id, WizardPanelDescriptor panel)
    {
        // The descriptor takes the identifier it is registered under, replacing any given to its
        // constructor.
        panel.setPanelDescriptorIdentifier(id);
        panel.setWizard(this);
        cardPanel.add(panel.getPanelComponent(), String.valueOf(id));
        panels.put(id, panel);
        model.registerPanel(id, panel);
    }

    /**
     * Links the registered pages with Back and Next in the order they were registered; the last
     * one finishes.
     */
    public void sequencePanelsInRegisteredOrder()
    {
        // For pages registered as A, B, C: A gets back null and next B, B gets back A and next C,
        // C gets back B and next FINISH.
        List<WizardPanelDescriptor> list = new ArrayList<WizardPanelDescriptor>(panels.values());
        for (int i = 0; i < list.size(); i++)
        {
            WizardPanelDescriptor panel = list.get(i);
            panel.setBackPageIdentifier(i > 0 ? list.get(i - 1).getPanelDescriptorIdentifier() : null);
            panel.setNextPageIdentifier(i < list.size() - 1 ? list.get(i + 1).getPanelDescriptorIdentifier()
                    : WizardPanelDescriptor.FINISH);
        }
    }

    /**
     * Shows the page with the given identifier.
     */
    public void setCurrentPanel(Object id)
    {
        // An unknown identifier, null included, throws before any state changes.
        WizardPanelDescriptor panel = panels.get(id);
        if (panel == null)
            throw new WizardPanelNotFoundException();
        currentPanel = panel;
        // aboutToDisplayPanel runs before the card is shown and displayingPanel after the buttons
        // are set; since Next is re-enabled just before displayingPanel, a page can disable it
        // there with setNextFinishButtonEnabled and it stays disabled.
        panel.aboutToDisplayPanel();
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, String.valueOf(id));
        // Back is enabled only when a back identifier exists, which keeps back from looking up
        // null.
        backButton.setEnabled(panel.getBackPanelDescriptor() != null);
        nextButton.setText(WizardPanelDescriptor.FINISH.equals(panel.getNextPanelDescriptor()) ? FINISH : NEXT);
        nextButton.setEnabled(true);
        panel.displayingPanel();
    }

    public WizardPanelDescriptor getCurrentPanel()
    {
        return currentPanel;
    }

    public int showModalDialog()
    {
        dialog.setModal(true);
        // setVisible blocks on the modal dialog until close disposes it, so the code returned is
        // the one close stored.
        dialog.setVisible(true);
        return returnCode;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public boolean backButtonPressed()
    {
        return backPressed;
    }

    public boolean nextButtonPressed()
    {
        return nextPressed;
    }

    public void setNextFinishButtonEnabled(boolean enabled)
    {
        nextButton.setEnabled(enabled);
    }

    private void next()
    {
        nextPressed = true;
        try
        {
            // Short-circuit: when aboutToGoNext refuses, aboutToHidePanel is not called and the
            // page stays.
            if (!currentPanel.aboutToGoNext() || !currentPanel.aboutToHidePanel())
                return;
            Object nextId = currentPanel.getNextPanelDescriptor();
            // If aboutToClose refuses, the last page stays shown.
            if (WizardPanelDescriptor.FINISH.equals(nextId))
                close(FINISH_RETURN_CODE);
            else
                setCurrentPanel(nextId);
        }
        finally
        {
            // Reset in finally so the flag clears even when a hook throws.
            nextPressed = false;
        }
    }

    private void back()
    {
        backPressed = true;
        try
        {
            if (currentPanel.aboutToHidePanel())
                setCurrentPanel(currentPanel.getBackPanelDescriptor());
        }
        finally
        {
            backPressed = false;
        }
    }

    private void cancelPressed()
    {
        // Set before the page is asked so its aboutToHidePanel can see through getReturnCode that
        // a cancel is under way.
        returnCode = CANCEL_RETURN_CODE;
        // currentPanel is null when the window is closed before any page was shown; then no page
        // is asked.
        if (currentPanel == null || currentPanel.aboutToHidePanel())
            close(CANCEL_RETURN_CODE);
        else
            returnCode = -1;
    }

    /**
     * Ends the wizard with the given code unless aboutToClose refuses.
     */
    protected void close(int code)
    {
        // Stored before aboutToClose so the subclass can read it through getReturnCode; reset to
        // -1 when refused, leaving the dialog open.
        returnCode = code;
        if (aboutToClose(code))
            dialog.dispose();
        else
            returnCode = -1;
    }

    /**
     * Lets a subclass finish its work, or refuse to close (false).
     */
    protected boolean aboutToClose(int code)
    {
        return true;
    }
}
