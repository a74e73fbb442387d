package com.evvalio.ufs.designer.client;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Mouse listener for popup menu and double-click handling of objects in designer  
 *
 */
public abstract class ComponentMouseListener implements MouseListener
{
    //keep track of previous click time to detect double-clicks
    private long firstClickTime = 0;

    /*
     * Check whether a popup menu should be triggered, and if so display it with
     * the correct controls selected
     */
    public void checkPopup(MouseEvent e)
    {
        // Only a popup trigger does anything. Right-clicking an unselected row replaces the
        // selection with that row, so the menu acts on it. Right-clicking a selected row keeps a
        // multi-row selection.
        JTable table = null;
        if ( e.isPopupTrigger() )
        {
            JPopupMenu menu = getPopupMenu();
            if(menu == null)
            {
                return;
            }
            
            int mouseLocx = e.getX();
            int mouseLocy = e.getY();

            table = getFunctionTable();
            boolean rowIsSelected = false;
            int mouseRow = table.rowAtPoint(e.getPoint());
            int selectedRows[] = table.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++)
            {
                if(selectedRows[i] == mouseRow)
                {
                    rowIsSelected = true;
                    break;
                }
            }
            if( ! rowIsSelected) 
            {
                table.setRowSelectionInterval(mouseRow, mouseRow);
            }
            menu.show(e.getComponent(), mouseLocx, mouseLocy);
            return;
        }
    }    
    
    /**
     * return the popup menu to display on right-click
     */
    protected abstract JPopupMenu getPopupMenu();
    
    /**
     * return the table component that contains the items for which the menu should be displayed
     */
    protected abstract JTable getFunctionTable();
    
    /**
     * return the scroll pane containing the table for which the menu should be displayed
     */
    protected abstract JScrollPane getFunctionScrollPane();
    
    /**
     * Display the properties dialog for the selected object
     */
    protected abstract void displayProperties();

    public void mouseClicked(MouseEvent e)
    {
        // Right-click is checked here as well as on press and release, because AWT reports the
        // popup trigger on different events on different platforms.
        if(SwingUtilities.isRightMouseButton(e))
        {
            checkPopup(e);
        }
        else
        {
            if(firstClickTime == 0)
            {
                firstClickTime = (new Date()).getTime();
            }
            else
            {
                long secondClickTime = (new Date()).getTime();
                // A double-click needs click count 2 and under 800 ms since the recorded first
                // click. Anything else starts a new sequence.
                if(e.getClickCount() == 2 && secondClickTime - firstClickTime < 800)
                {
                    //make sure we don't accept triple clicks as double-clicks
                    firstClickTime = 0;
                    if(isValidSelection())
                    {
                        displayProperties();
                    }
                }
                else 
                {
                    //start the click sequence again
                    firstClickTime = (new Date()).getTime();
                }
            }

        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        checkPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        checkPopup(e);
    }
    
    /**
     * Subclasses override this to stop the properties dialog from opening.
     */
    protected boolean isValidSelection()
    {
        return true;
    }
    
}
