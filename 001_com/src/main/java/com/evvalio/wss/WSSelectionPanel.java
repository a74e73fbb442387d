/*
 * Shows a WSSecurity profile's tokens as an ordered, editable list and lets the user add, delete
 * and reorder the security headers. The tokens come from security.getSortedTokens().
 * availableTokens holds every token by name, and listModel holds only the enabled ones, in display
 * order. The add actions look up tokens by name in availableTokens. Each change re-runs
 * setMenuItemsEnabled, so a token kind can appear in the list at most once. After each change,
 * setTokenIndicies keeps each token's index equal to its list position. Selecting a token switches
 * cardPanel to the card named after it, and deletions notify registered WSSDataChanged listeners.
 */
package com.evvalio.wss;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.CardPanel;
import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.wss.types.WSSecurityToken;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WSSelectionPanel extends JPanel implements ListSelectionListener {
    private static final String ENABLE_WS_SECURITY = "Enabled WS Security";
    private static final String SELECT_SECURITY_TYPE = "<html><i>Add and remove WS security headers. Select the order the security headers appear in the WSS SOAP header</i></html>";
    private static final String BORDER_TITLE = "WS-Security Type";

    /**
     * Last token reported by valueChanged; null when nothing is selected.
     */
    private WSSecurityToken selected;

    protected WSSecurity security;
    private CardPanel cardPanel;

    private JList list;
    private DefaultListModel listModel;
    /**
     * Every token from the profile, keyed by getName(), whether enabled or not.
     */
    private HashMap availableTokens;
    private ArrayList changeListener;

    /**
     * menu items
     */
    private Action addPlainAction = new BaseAction()
    {
        protected String getItemText()
        {
            return "User Token - Plain Text";
        }

        public void actionPerformed(ActionEvent e)
        {
            // The name must match a token's getName() exactly, or addElement adds nothing.
            addElement("User Token - Plain Text");
        }
    };

    private Action addHashedAction = new BaseAction()
    {

        protected String getItemText()
        {
            return "User Token - Hashed Text";

        }

        public void actionPerformed(ActionEvent e)
        {
            addElement("User Token - Hashed Text");
        }
    };

    private Action addTimestampAction = new BaseAction()
    {

        protected String getItemText()
        {
            return "WSS Timestamp";

        }

        public void actionPerformed(ActionEvent e)
        {
            addElement("WSS Timestamp");
        }
    };

    /**
     * Removes every selected row, not only the first.
     */
    private Action deleteAction = new BaseAction()
    {
        protected String getItemText()
        {
            return "Delete";
        }

        protected String getImageFile()
        {
            return "images/remove.gif";
        }

        protected String getTooltip()
        {
            return "Delete WS Security Header";
        }

        public void actionPerformed(ActionEvent e)
        {
            deleteSelectedItems();
        }
    };


    private Action moveDownAction = new BaseAction()
    {
        protected String getItemText()
        {
            return "Move Down";
        }

        protected String getImageFile()
        {
            return "images/moveDownIcon.gif";
        }

        protected String getTooltip()
        {
            return "Move WS Security Header Down";
        }

        public void actionPerformed(ActionEvent e)
        {
            moveItemDown();
        }
    };

    private Action moveUpAction = new BaseAction()
    {
        protected String getItemText()
        {
            return "Move Up";
        }

        protected String getImageFile()
        {
            return "images/moveUpIcon.gif";
        }

        protected String getTooltip()
        {
            return "Move WS Security Header Up";
        }

        public void actionPerformed(ActionEvent e)
        {
            moveItemUp();
        }
    };

    protected WSSelectionPanel(WSSecurity security, CardPanel cardPanel)
    {
        super(new BorderLayout());
        this.security = security;
        this.cardPanel = cardPanel;
        // Both collections must exist before initialise(), because initialiseAvaialableItems fills
        // availableTokens.
        availableTokens = new HashMap();
        changeListener = new ArrayList();
        initialise();
    }

    private void initialise()
    {
        // Must run before the JList is built, since it creates the listModel the list wraps.
        initialiseAvaialableItems();
        list = new JList(listModel);
        list.addListSelectionListener(this);
        JScrollPane scroll = new JScrollPane(list);

        JToolBar tooBar = createToolbar();

        FormLayout layout = new FormLayout(
                "3dlu, p:grow, 3dlu,",                // cols
                "3dlu, p, 3dlu, p, 1dlu, p, 3dlu");  // rows
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder(getBorderTitle()));
        pb.addLabel(SELECT_SECURITY_TYPE, cc.xy(2, 2));
        pb.add(tooBar, cc.xy(2, 4));
        pb.add(scroll, cc.xy(2, 6));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    /**
     * create the inital list of available WS Security tokens. If a token
     * is enabled then add it to the list model
     */
    protected void initialiseAvaialableItems()
    {
        // Enabled tokens enter the model in the order getSortedTokens returns them, which fixes
        // the initial header order.
        WSSecurityToken[] availableSelections = security.getSortedTokens();
        listModel = new DefaultListModel();
        for (int i = 0; i < availableSelections.length; i++)
        {
            if (availableSelections[i].isEnabled())
            {
                listModel.addElement(availableSelections[i]);
            }
            availableTokens.put(availableSelections[i].getName(), availableSelections[i]);
        }
        setMenuItemsEnabled();
    }

    /**
     * Clearing the selection, including inside the move methods, lands here with null and shows
     * the "Blank" card.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        WSSecurityToken item = (WSSecurityToken) list.getSelectedValue();
        selected = item;
        if (selected == null)
        {
            cardPanel.showCard("Blank");
        }
        else
        {
            cardPanel.showCard(selected.getName());
        }
    }

    /**
     * Callers need a current selection: selected is null after the selection is cleared.
     */
    public String getSelectPanel()
    {
        return selected.getName();

    }

    public int getSelectedType()
    {
        return selected.getType();
    }

    protected String getBorderTitle()
    {
        return BORDER_TITLE;
    }

    protected String getEnabledLabel()
    {
        return ENABLE_WS_SECURITY;
    }

    protected int initialiseWSSType()
    {
        return security.getWSSType();
    }

    /**
     * Returns the position of the first token with the given type, or 0 when none matches, which
     * cannot be told apart from a match on the first token.
     */
    private int getTypeIndex(int type, WSSecurityToken[] selections)
    {
        for (int i = 0; i < selections.length; i++)
        {
            if (type == selections[i].getType())
            {
                return i;
            }
        }
        return 0;
    }

    private JToolBar createToolbar()
    {
        JToolBar toolBar = new JToolBar();
        JPopupMenu addPop = new JPopupMenu();
        addPop.add(addPlainAction);
        addPop.add(addHashedAction);
        addPop.add(addTimestampAction);
        // The add button opens a popup of the three add actions rather than acting directly.
        DropDownToolbarButton addButton = new DropDownToolbarButton(addPop, "Left");
        Icon addIcon = new ImageIcon("images/plus2.gif");
        addButton.setIcon(addIcon);
        addButton.setToolTipText("Add WS Security Header");
        toolBar.add(addButton);

        toolBar.add(deleteAction);
        toolBar.add(moveUpAction);
        toolBar.add(moveDownAction);
        // Non-floatable so the toolbar stays inside this panel's form layout.
        toolBar.setFloatable(false);

        return toolBar;
    }

    /**
     * Appends to the end, so the index is the new last position: with two tokens listed, the added
     * one gets index 2. An unknown name leaves the list unchanged but still refreshes the menu
     * state.
     */
    protected void addElement(String name)
    {
        WSSecurityToken token = (WSSecurityToken) availableTokens.get(name);
        if (token != null)
        {
            listModel.addElement(token);
            token.setEnabled(true);
            token.setIndex(listModel.getSize() - 1);
        }
        setMenuItemsEnabled();
    }

    protected void deleteSelectedItems()
    {
        // The selection is copied to an array first, so removing elements from the model does not
        // disturb this loop.
        Object[] values = list.getSelectedValues();
        for (int i = 0; i < values.length; i++)
        {
            WSSecurityToken token = (WSSecurityToken) values[i];
            listModel.removeElement(token);
            // Renumbers the remaining tokens at once, so the gap left by the removed token closes
            // before the next removal.
            setTokenIndicies();
            // The removed token is disabled, reset to index 0 and cleared, so adding it again
            // starts from empty data. Listeners are told once per removed token.
            token.setEnabled(false);
            token.setIndex(0);
            token.clear();
            fireDataChanged();
        }
        setMenuItemsEnabled();
    }

    /**
     * An add action is disabled exactly when a token with that name is already listed. For
     * example, with only "WSS Timestamp" listed, the plain and hashed actions stay enabled.
     */
    private void setMenuItemsEnabled()
    {
        boolean addPlain = true;
        boolean addHashed = true;
        boolean addTimestamp = true;
        int items = listModel.getSize();
        String value;
        for (int i = 0; i < items; i++)
        {
            WSSecurityToken token = (WSSecurityToken) listModel.get(i);
            value = token.getName();
            if (value.equals("User Token - Plain Text"))
            {
                addPlain = false;
            }
            else if (value.equals("User Token - Hashed Text"))
            {
                addHashed = false;
            }
            else if (value.equals("WSS Timestamp"))
            {
                addTimestamp = false;
            }
        }
        addPlainAction.setEnabled(addPlain);
        addHashedAction.setEnabled(addHashed);
        addTimestampAction.setEnabled(addTimestamp);
    }

    private void moveItemDown()
    {
        int selectedIndex = list.getSelectedIndex();
        // The last row cannot move down, and -1 (no selection) fails the first test.
        if (selectedIndex >= 0 && selectedIndex < listModel.size() - 1)
        {
            // Clearing first stops the selection from following the element through remove and
            // insert. Reselecting afterwards fires valueChanged so the moved token's card shows
            // again.
            list.clearSelection();
            Object entry = listModel.getElementAt(selectedIndex);
            listModel.remove(selectedIndex);
            listModel.insertElementAt(entry, selectedIndex + 1);

            list.setSelectedIndex(selectedIndex + 1);
        }
        setTokenIndicies();
    }

    private void moveItemUp()
    {
        int selectedIndex = list.getSelectedIndex();
        if (selectedIndex > 0)
        {
            list.clearSelection();
            Object entry = listModel.getElementAt(selectedIndex);
            // The copy goes in first, which pushes the original one place down. Selected 2: insert
            // at 1, original now at 3, remove 3.
            listModel.insertElementAt(entry, selectedIndex - 1);
            listModel.remove(selectedIndex + 1);

            list.setSelectedIndex(selectedIndex - 1);
        }
        setTokenIndicies();
    }

    /**
     * loop thru token model and set the token index
     */
    public void setTokenIndicies()
    {
        int items = listModel.getSize();
        for (int i = 0; i < items; i++)
        {
            WSSecurityToken token = (WSSecurityToken) listModel.get(i);
            token.setIndex(i);
        }
    }

    public void addDataChangedListener(WSSDataChanged dataChanged)
    {
        changeListener.add(dataChanged);
    }

    /**
     * Calls listeners in the order they were added.
     */
    public void fireDataChanged()
    {
        Iterator i = changeListener.iterator();
        while (i.hasNext())
        {
            WSSDataChanged change = (WSSDataChanged) i.next();
            change.fireDataChanged();
        }
    }
}
