package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.Stack;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.pageDesign.Change;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ListIterator;

import javax.swing.JToolBar;

/**
 * Toolbar keeping a history of property Changes. The back and forward buttons re-send a recorded
 * Change to the editor.
 */
public class PropertyNavigation extends JToolBar implements PropertyChanged
{
    /**
     * This class treats the first element as the most recent. Forward steps toward index 0 and
     * backward toward the end.
     */
    private Stack<Properties> stack = new Stack<Properties>();
    private AbstractEditor editor;
    private Properties currentObject;
    /**
     * True only while a button replays a Change. propertiesChanged then ignores the notification
     * caused by the replay instead of recording it again.
     */
    private boolean navigationButtonPressed;
    private EditPropertiesView propertiesViw;
    public PropertyNavigation(EditPropertiesView propertiesViw)
    {
        super(JToolBar.HORIZONTAL);
        setMargin(new Insets(0,0,0,0));
        this.propertiesViw = propertiesViw;
        add(backwardAction);
        add(forwardAction);
        add(helpAction);
        setFloatable(false);
        navigationButtonPressed = false;
        setStateEnabled();
    }

    private BaseAction forwardAction = new BaseAction()
    {
        protected String getImageFile()
        {
            return "images/scrollRight.gif";
        }

        protected String getItemText()
        {
            return "F";
        }

        protected String getTooltip()
        {
            return "Move properties forward";
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                int index = findCurrentObjectIndexInStack();
                // With the current entry at index 2, listIterator(2).previous() yields entry 1,
                // the next newer one.
                ListIterator<Properties> list = stack.listIterator(index);
                if (list.hasPrevious())
                {
                    //We have found a change point, to handle the diagram

                    Properties p = list.previous();
                    // Set just before notifyChanged. The finally block clears it even if the
                    // notification throws.
                    navigationButtonPressed = true;
                    editor.notifyChanged(p.change);
                    currentObject = p;
                    setStateEnabled();
                }
            }
            finally
            {
                navigationButtonPressed = false;
            }
        }
    };

    private BaseAction backwardAction = new BaseAction()
    {
        protected String getImageFile()
        {
            return "images/scrollLeft.gif";
        }

        protected String getItemText()
        {
            return "B";
        }

        protected String getTooltip()
        {
            return "Move properties backward";
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                int index = findCurrentObjectIndexInStack();
                // listIterator(index + 1).next() returns the next older entry; with the current
                // entry at 2 it yields entry 3.
                index++;
                ListIterator<Properties> list = stack.listIterator(index);
                if (list.hasNext())
                {
                    //We have found the nearest change point, to handle the diagram

                    Properties p = list.next();
                    navigationButtonPressed = true;
                    editor.notifyChanged(p.change);
                    currentObject = p;
                    setStateEnabled();
                }
            }
            finally
            {
                navigationButtonPressed = false;
            }
        }
    };


    private BaseAction helpAction = new BaseAction()
    {
        protected String getImageFile()
        {
            return "images/help24.gif";
        }

        protected String getTooltip()
        {
            return "Help";
        }

        public void actionPerformed(ActionEvent e)
        {
            propertiesViw.showHelpPage();
        }
    };


    //   set the backward and forward button to disable or enable
    private void setStateEnabled()
    {
        // With one entry, or no current entry, there is nowhere to move, so both buttons are
        // disabled.
        if (currentObject != null && stack.size() > 1)
        {
            int index = findCurrentObjectIndexInStack();

            // Uses the same iterator positions as the actions, so a button is enabled exactly when
            // its action would move.
            backwardAction.setEnabled(stack.listIterator(index + 1).hasNext());
            forwardAction.setEnabled(stack.listIterator(index).hasPrevious());
        }
        else
        {
            forwardAction.setEnabled(false);
            backwardAction.setEnabled(false);
        }
    }


    // find the index for current seleted object in the stack
    private int findCurrentObjectIndexInStack()
    {
        // Compares by identity, not equals. Returns -1 when currentObject is null or not held.
        if (stack != null || !stack.isEmpty())
        {
            ListIterator<Properties> list = stack.listIterator();
            int index = 0;
            while (list.hasNext())
            {
                if (list.next() == currentObject)
                {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /*
     * From interface com.evvalio.common.gui.dockingFramework.PropertyChanged
     */

    // trigger when the properties panel is changing
    public void propertiesChanged(Change change)
    {
        // Skipped while a navigation button replays a Change, so replaying never alters the
        // history.
        if (!navigationButtonPressed)
        {
            //We remove some Objects from the stack, if the navigation buttons have been pressed
            //and a new change has been made. We assume that one can no longer navigate forward,
            //since the stack from the selected object and forward has been removed.
            while (!stack.isEmpty())
            {
                // Entries ahead of currentObject are discarded, so forward navigation is lost once
                // a new change follows going back. With no current entry, the whole stack is
                // emptied.
                if (stack.getFirst() != currentObject)
                {
                    stack.pop();
                }
                else
                {
                    break;
                }
            }

            // The source view is dropped from the stored copy; only the change value and the hint
            // are kept.
            Change c = new Change(null, change.getChange(), change.getHint());
            Properties p = new Properties(c);
            //If we do the same thing as last time, we do not add it to the stack.
            if (currentObject == null || !currentObject.equals(p))
            {
                // A change equal to the current entry is not pushed again, so repeating the same
                // change adds no history.
                stack.push(p);
                currentObject = p;
            }
            setStateEnabled();
        }
    }

    public void refreshToolBarState()
    {
    }


    public void setEditor(AbstractEditor editor)
    {
        this.editor = editor;
    }

    /**
     * Remove the edit from the stack
     */
    public void removeFromStack(Object obj)
    {
        // Clears the whole history whatever the argument, then disables both buttons.
        stack.clear();
        currentObject = null;
        setStateEnabled();
    }

    private class Properties
    {
        protected Change change;

        protected Properties(Change change)
        {
            this.change = change;
        }

        /**
         * Return true if the given Properties is identical to this Properties
         */
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Properties that = (Properties) o;

            // Equality delegates entirely to Change.equals, and hashCode below stays consistent
            // with it.
            if (change != null ? !change.equals(that.change) : that.change != null) return false;

            return true;
        }

        public int hashCode()
        {
            return (change != null ? change.hashCode() : 0);
        }
    }
}
