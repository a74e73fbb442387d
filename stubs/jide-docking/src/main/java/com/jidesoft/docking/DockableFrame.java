// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A titled panel that a docking manager places on one side of its workspace. The key names it
 * and is also its title. The init side and index say where it goes: frames of one side are
 * stacked by index, and frames sharing side and index are grouped in tabs.
 */
public class DockableFrame extends JPanel
{
    private String key;
    private Icon frameIcon;
    private JPanel contentPane = new JPanel(new BorderLayout());
    private JPanel titleBar = new JPanel(new BorderLayout());
    private JLabel titleLabel;
    private int initMode;
    private int initSide = DockingManager.DOCK_SIDE_WEST;
    private int initIndex;
    private boolean hidable = true;
    private boolean maximizable = true;
    private boolean floatable = true;
    private boolean dockable = true;
    private boolean hidden;
    private int dockedWidth = 200;
    private int dockedHeight = 200;
    private DockingManager dockingManager;
    private List<DockableFrameListener> listeners = new ArrayList<DockableFrameListener>();

    public DockableFrame(String key)
    {
        super(new BorderLayout());
        this.key = key;
        titleLabel = new JLabel(key);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        titleBar.add(titleLabel, BorderLayout.WEST);
        titleBar.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
        add(titleBar, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
    }

    public String getKey()
    {
        return key;
    }

    public String getTitle()
    {
        return key;
    }

    public Container getContentPane()
    {
        return contentPane;
    }

    public void setFrameIcon(Icon icon)
    {
        frameIcon = icon;
        titleLabel.setIcon(icon);
    }

    public Icon getFrameIcon()
    {
        return frameIcon;
    }

    /**
     * Shows the component in the title bar beside the title.
     */
    public void setTitleBarComponent(JComponent component)
    {
        titleBar.add(component, BorderLayout.CENTER);
    }

    void setTitleBarVisible(boolean visible)
    {
        titleBar.setVisible(visible);
    }

    /**
     * initMode is only kept: in this stub a frame starts shown and docked whatever its value,
     * while JIDE starts it hidden, autohidden, floating or docked according to the mode.
     */
    public void setInitMode(int initMode)
    {
        this.initMode = initMode;
    }

    public int getInitMode()
    {
        return initMode;
    }

    public void setInitSide(int initSide)
    {
        this.initSide = initSide;
    }

    public int getInitSide()
    {
        return initSide;
    }

    public void setInitIndex(int initIndex)
    {
        this.initIndex = initIndex;
    }

    public int getInitIndex()
    {
        return initIndex;
    }

    /**
     * hidable, maximizable, floatable and dockable are only stored, and nothing in this stub acts
     * on them; hideFrame hides a frame even when it is not hidable. In JIDE these flags decide
     * which title-bar buttons and actions a frame offers.
     */
    public void setHidable(boolean hidable)
    {
        this.hidable = hidable;
    }

    public boolean isHidable()
    {
        return hidable;
    }

    public void setMaximizable(boolean maximizable)
    {
        this.maximizable = maximizable;
    }

    public void setFloatable(boolean floatable)
    {
        this.floatable = floatable;
    }

    public void setDockable(boolean dockable)
    {
        this.dockable = dockable;
    }

    public void setDockedWidth(int dockedWidth)
    {
        this.dockedWidth = dockedWidth;
    }

    public int getDockedWidth()
    {
        return dockedWidth;
    }

    public void setDockedHeight(int dockedHeight)
    {
        this.dockedHeight = dockedHeight;
    }

    public int getDockedHeight()
    {
        return dockedHeight;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public DockingManager getDockingManager()
    {
        return dockingManager;
    }

    void setDockingManager(DockingManager dockingManager)
    {
        this.dockingManager = dockingManager;
    }

    public void addDockableFrameListener(DockableFrameListener listener)
    {
        listeners.add(listener);
    }

    public void removeDockableFrameListener(DockableFrameListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners: id is one of ADDED, REMOVED, SHOWN, HIDDEN.
     */
    void fire(int id)
    {
        DockableFrameEvent event = new DockableFrameEvent(this);
        for (DockableFrameListener listener : new ArrayList<DockableFrameListener>(listeners))
        {
            switch (id)
            {
                case ADDED: listener.dockableFrameAdded(event); break;
                case REMOVED: listener.dockableFrameRemoved(event); break;
                case SHOWN: listener.dockableFrameShown(event); break;
                default: listener.dockableFrameHidden(event); break;
            }
        }
    }

    static final int ADDED = 0;
    static final int REMOVED = 1;
    static final int SHOWN = 2;
    static final int HIDDEN = 3;
}
