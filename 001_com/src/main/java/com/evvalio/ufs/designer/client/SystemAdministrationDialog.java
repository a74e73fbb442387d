/*
 * A modal dialog that lists designer locks and runtime locks fetched from the server and lets an
 * administrator release selected ones. The constructor first asks the server for authorisation;
 * the dialog is built and shown only if that check passes, and an "RO" answer turns off the remove
 * buttons. Two cards share one CardPanel, and the top buttons swap between them, refreshing a card
 * from the server each time it is shown. Each card removes its selected locks one server call at a
 * time, then reloads its whole table.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.CardPanel;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.designer.server.Lock;
import com.evvalio.ufs.designer.server.SecurityCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

/**
 * Displays runtime and designer locks. Also offers the capability to
 * remove these locks.
 *
 */
public class SystemAdministrationDialog extends ModalDialog implements ActionListener
{

    /**
     * Built only when authorisation succeeds; otherwise this and the next two fields stay null.
     */
    private RuntimeLocksCard runtimeLocksCard;
    private DesignerLocksCard designerLocksCard;
    private CardPanel cardPanel;
    /**
     * Set by isAuthorised, which must run before the cards are built because each card constructor
     * reads this flag to disable its remove button.
     */
    private boolean readOnly = false;

/**
 * Because setModal(true) comes before setVisible(true), the constructor blocks until the dialog is
 * closed; if authorisation fails, nothing is built and nothing is shown.
 */
public SystemAdministrationDialog ()
{
    if (isAuthorised())
    {
        this.runtimeLocksCard = new RuntimeLocksCard();
        this.designerLocksCard = new DesignerLocksCard();

        this.cardPanel = new CardPanel();
        this.cardPanel.setPreferredSize(new Dimension(700, 400));
        this.cardPanel.add(this.runtimeLocksCard);
        this.cardPanel.add(this.designerLocksCard);

        // The designer locks card is loaded and shown first; the runtime card stays empty until
        // its button is pressed.
        this.designerLocksCard.refresh();
        this.cardPanel.showCard(this.designerLocksCard);

        JPanel buttonPanel = buildButtonPanel();

        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.add(buttonPanel, BorderLayout.NORTH);
        outerPanel.add(this.cardPanel, BorderLayout.CENTER);

        setContentPane(outerPanel);

        setModal(true);
        setTitle("System administration");
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setVisible(true);
    }
}

/*
 * Button handler. Closes the dialog or shows the chosen locks card.
 */

public void actionPerformed(ActionEvent e)
{
        // The action commands below match the button labels set in buildButtonPanel, since a
        // JButton with no explicit action command uses its text.
        JButton button = (JButton) e.getSource();

    if (button.getActionCommand().equals("Close"))
    {
        close();
    }
    else if (button.getActionCommand().equals("Designer locks"))
    {
        this.designerLocksCard.refresh();
        this.cardPanel.showCard(this.designerLocksCard);
    }
    else if (button.getActionCommand().equals("Runtime locks"))
    {
        this.runtimeLocksCard.refresh();
        this.cardPanel.showCard(this.runtimeLocksCard);
    }
}
/*
 * build the button panel
 */
private JPanel buildButtonPanel()
{
    // All three buttons share this dialog as their listener and are told apart by label in
    // actionPerformed.
    JButton designerLocksButton = new JButton("Designer locks");
    designerLocksButton.addActionListener(this);

    JButton runtimeLocksButton = new JButton("Runtime locks");
    runtimeLocksButton.addActionListener(this);

    JButton returnButton = new JButton("Close");
    returnButton.addActionListener(this);

    // The vector only carries the buttons to equalizeComponentSizes and is emptied afterwards; the
    // buttons themselves are added to the panel below.
    Vector buttons = new Vector(3);
    buttons.add(designerLocksButton);
    buttons.add(runtimeLocksButton);
    buttons.add(returnButton);

    DesignerHelper.equalizeComponentSizes(buttons);

    buttons.removeAllElements();

    JPanel buttonPanel = new JPanel();

    buttonPanel.add(designerLocksButton);
    // Blank labels act as horizontal spacers between the buttons.
    buttonPanel.add(new JLabel("  "));

    buttonPanel.add(runtimeLocksButton);
    buttonPanel.add(new JLabel("  "));

    buttonPanel.add(returnButton);

    buttonPanel.setMaximumSize(new Dimension(DesignerApplet.screenWidth, 20));

    // Making Close the default button means pressing Enter closes the dialog.
    getRootPane().setDefaultButton(returnButton);

    return buttonPanel;
}
/**
 * Sends a CHECK_AUTHORISATION request for type DESIGNER_SYSADMIN and name ALL. A null reply denies
 * access, "RO" grants read-only access, and any other non-null reply grants full access.
 */
private boolean isAuthorised()
{
    SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
    clientCommand.addParameter("CHECK_AUTHORISATION", "");
    clientCommand.addParameter("TYPE", "DESIGNER_SYSADMIN");
    clientCommand.addParameter("NAME", "ALL");

    String result = (String) ServerCommander.Instance().callServer(clientCommand);
    if (result == null)
    {
        DesignerHelper.displayErrorMessage(null, "You do not have system administrator authority");
        return false;
    }
    if (result.equals("RO"))
    {
        this.readOnly = true;
    }
    return true;
}


/**
 * Card for runtime locks; the table model starts with no data and is filled by refresh.
 */
private class RuntimeLocksCard extends JPanel
{
    JTable runtimeLockTable;

    public RuntimeLocksCard()
    {
        super(new BorderLayout());
        RuntimeLockValuesModel runtimeLockModel = new RuntimeLockValuesModel(null);
        this.runtimeLockTable = new SysAdTable(runtimeLockModel);
        JScrollPane scrollpane = new JScrollPane(this.runtimeLockTable);
        JButton removeButton = new JButton("Remove lock");
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeRuntimeLock();
            }
        });
        // In read-only mode the button is still shown but cannot be pressed.
        if (readOnly)
        {
            removeButton.setEnabled(false);
        }

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(removeButton);
        add(scrollpane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }
    /*
     * Read and display the current list of runtime locks from the server
     */
    void refresh()
    {
        try
        {
            Lock[] locks = ServerCall.getRuntimeLocks();
            // Runtime locks are sorted before display; designer locks are shown in the order the
            // server returns them.
            Arrays.sort(locks);
            ((RuntimeLockValuesModel) this.runtimeLockTable.getModel()).setUserLocks(locks);
            // The table does not auto-resize, so columns are sized here to their widest cell after
            // each reload.
            JTableUtil.setColumnWidthToWidestCell(this.runtimeLockTable, 1.0, 5, true, true);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }
    /*
     * Remove a user lock from the runtime
     */
    void removeRuntimeLock()
    {
        // One confirmation covers every selected row; with no selection nothing happens and no
        // prompt appears.
        if (this.runtimeLockTable.getSelectedRow() != -1 && DesignerHelper.displayConfirmationMessage(null, "Warning: removing a lock can affect system integrity. Continue?"))
        {
            // The row indices stay valid through the loop because the model is not reloaded until
            // refresh runs afterwards.
            int[] rows = this.runtimeLockTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++)
            {
                // Each lock is released separately, so a failure shows its error and the loop goes
                // on to the next row.
                try
                {
                    Lock lock = ((RuntimeLockValuesModel) this.runtimeLockTable.getModel()).getLock(rows[i]);
                    ServerCall.releaseRuntimeLock(lock.getElementName(), lock.getElementType());
                }
                catch (ServerRequestException e)
                {
                    DesignerHelper.displayErrorMessage(null, e.getMessage());
                }
            }
            // Refresh runs once after all releases and shows what the server still holds.
            this.refresh();
        }
    }
}
/**
 * Same layout and flow as the runtime card, but it reads designer locks and releases each one by
 * session id and entity.
 */
private class DesignerLocksCard extends JPanel
{
    JTable designerLockTable;

    public DesignerLocksCard()
    {
        super(new BorderLayout());
        DesignerLockValuesModel designerLockModel = new DesignerLockValuesModel(null);
        this.designerLockTable = new SysAdTable(designerLockModel);
        JScrollPane scrollpane = new JScrollPane(this.designerLockTable);
        JButton removeButton = new JButton("Remove lock");
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeDesignerLock();
            }
        });
        if (readOnly)
        {
            removeButton.setEnabled(false);
        }
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(removeButton);
        add(scrollpane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }
    /*
     * Read and display the current list of designer locks from the server
     */
    void refresh()
    {
        try
        {
            DesignerLock[] locks = ServerCall.getDesignerLocks();
            ((DesignerLockValuesModel) this.designerLockTable.getModel()).setUserLocks(locks);
            JTableUtil.setColumnWidthToWidestCell(this.designerLockTable, 1.0, 5, true, true);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }
    /*
     * Remove a user lock from the designer environment
     */
    void removeDesignerLock()
    {
        if (this.designerLockTable.getSelectedRow() != -1 && DesignerHelper.displayConfirmationMessage(null, "Warning: removing a lock can affect system integrity. Continue?"))
        {
            int[] rows = this.designerLockTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++)
            {
                try
                {
                    DesignerLock lock = ((DesignerLockValuesModel) this.designerLockTable.getModel()).getLock(rows[i]);
                    // Designer locks are released by the owning session and the entity, while
                    // runtime locks use the element name and type.
                    ServerCall.releaseLock(lock.getSessionId(), lock.getEntity());
                }
                catch (ServerRequestException e)
                {
                    DesignerHelper.displayErrorMessage(null, e.getMessage());
                }
            }
            this.refresh();
        }
    }
}

/**
 * Table shared by both cards: columns keep their own widths and the table scrolls horizontally
 * rather than squeezing to fit.
 */
private class SysAdTable extends JTable
{
    public SysAdTable(TableModel dm)
    {
        super(dm);
        // With auto-resize off, the widths set by setColumnWidthToWidestCell are kept as they are.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setRowSelectionAllowed(true);
    }
    /**
    * Determines whether this table's width should always be made equal to its enclosing viewPort's width. If
    * the viewport is wider than the table, the viewport will use a background colour for the component instead
    * of the table's background color. The result will be table cells with a colour different to the table's
    * background.
    *
    * @return true if needed
    */
   public boolean getScrollableTracksViewportWidth()
   {
       if (getParent() instanceof JViewport)
       {
           JViewport parent = (JViewport)getParent();
           // With a 700-pixel viewport and a 500-pixel preferred width, this returns true and the
           // table stretches to 700; at a 900-pixel preferred width it returns false and a
           // horizontal scrollbar appears.
           return (parent.getWidth() > getPreferredSize().width);
       }
       else
       {
           return false;
       }
   }

}
}
