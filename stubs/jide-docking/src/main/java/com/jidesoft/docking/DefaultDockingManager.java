// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls. Frames are docked in split
// panes around the workspace; floating and autohiding are not offered. The saved layout records
// which frames are hidden.
package com.jidesoft.docking;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;

/**
 * Docks frames on the west, east, north and south of a workspace inside the target container.
 */
public class DefaultDockingManager implements DockingManager
{
    private RootPaneContainer rootPaneContainer;
    private Container targetContainer;
    private DockedFrameContainer dockedFrameContainer = new DockedFrameContainer();
    private JPanel workspace = new JPanel(new BorderLayout());
    private Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
    private TabbedPaneCustomizer tabbedPaneCustomizer;
    private String layoutDirectory;
    private String profileKey;
    private short version;
    private boolean usePref = true;
    private boolean showTitleBar = true;
    private boolean easyTabDock;
    private boolean groupAllowedOnSidePane = true;
    private int doubleClickAction;
    private boolean hideFloatingFramesOnSwitchOutOfApplication;
    private boolean hideFloatingFramesWhenDeactivate;

    public DefaultDockingManager(RootPaneContainer rootPaneContainer, Container targetContainer)
    {
        this.rootPaneContainer = rootPaneContainer;
        this.targetContainer = targetContainer;
        targetContainer.setLayout(new BorderLayout());
        targetContainer.add(dockedFrameContainer, BorderLayout.CENTER);
        layout();
    }

    public RootPaneContainer getRootPaneContainer()
    {
        return rootPaneContainer;
    }

    public Container getWorkspace()
    {
        return workspace;
    }

    public DockedFrameContainer getDockedFrameContainer()
    {
        return dockedFrameContainer;
    }

    public void addFrame(DockableFrame frame)
    {
        frames.put(frame.getKey(), frame);
        frame.setDockingManager(this);
        frame.setTitleBarVisible(showTitleBar);
        frame.fire(DockableFrame.ADDED);
        layout();
    }

    public void removeFrame(String key)
    {
        DockableFrame frame = frames.remove(key);
        if (frame != null)
        {
            frame.fire(DockableFrame.REMOVED);
            layout();
        }
    }

    public void removeAllFrames()
    {
        for (String key : new ArrayList<String>(frames.keySet()))
            removeFrame(key);
    }

    public DockableFrame getFrame(String key)
    {
        return frames.get(key);
    }

    public List<String> getAllFrameNames()
    {
        return new ArrayList<String>(frames.keySet());
    }

    public void showFrame(String key)
    {
        setHidden(key, false);
    }

    public void hideFrame(String key)
    {
        setHidden(key, true);
    }

    private void setHidden(String key, boolean hidden)
    {
        DockableFrame frame = frames.get(key);
        if (frame == null || frame.isHidden() == hidden)
            return;
        frame.setHidden(hidden);
        frame.fire(hidden ? DockableFrame.HIDDEN : DockableFrame.SHOWN);
        layout();
    }

    /**
     * This stub returns null for every side, while JIDE gives the autohide container of that side.
     */
    public AutoHideContainer getAutoHideContaner(int side)
    {
        return null;
    }

    /**
     * Frames are never autohidden here, so they stay docked.
     */
    public void toggleAutohideState(DockableFrame frame)
    {
    }

    public FloatingContainer createFloatingContainer(Window parentWindow)
    {
        return new DialogFloatingContainer(parentWindow);
    }

    /**
     * Frames never float here, so there is nothing to show or hide.
     */
    public void setFloatingFramesVisible(boolean visible)
    {
    }

    public void dispose()
    {
        removeAllFrames();
        targetContainer.remove(dockedFrameContainer);
    }

    /**
     * Rebuilds the normal container: workspace in the centre, each side's frames around it.
     */
    private void layout()
    {
        Container normal = dockedFrameContainer.getNormalContainer();
        normal.removeAll();
        Component centre = workspace;
        centre = wrap(centre, DOCK_SIDE_NORTH, true, false);
        centre = wrap(centre, DOCK_SIDE_SOUTH, true, true);
        centre = wrap(centre, DOCK_SIDE_EAST, false, true);
        centre = wrap(centre, DOCK_SIDE_WEST, false, false);
        normal.add(centre, BorderLayout.CENTER);
        normal.validate();
        normal.repaint();
    }

    /**
     * Puts the visible frames of one side beside the given component in a split pane.
     */
    private Component wrap(Component centre, int side, boolean vertical, boolean after)
    {
        TreeMap<Integer, List<DockableFrame>> groups = new TreeMap<Integer, List<DockableFrame>>();
        for (DockableFrame frame : frames.values())
        {
            if (frame.isHidden() || frame.getInitSide() != side)
                continue;
            List<DockableFrame> group = groups.get(frame.getInitIndex());
            if (group == null)
                groups.put(frame.getInitIndex(), group = new ArrayList<DockableFrame>());
            group.add(frame);
        }
        if (groups.isEmpty())
            return centre;

        Component sidePane = null;
        int width = 0;
        int height = 0;
        for (List<DockableFrame> group : groups.values())
        {
            Component part = group.get(0);
            if (group.size() > 1)
            {
                JideTabbedPane tabs = new JideTabbedPane();
                for (DockableFrame frame : group)
                    tabs.addTab(frame.getKey(), frame.getFrameIcon(), frame);
                if (tabbedPaneCustomizer != null)
                    tabbedPaneCustomizer.customize(tabs);
                part = tabs;
            }
            width = Math.max(width, group.get(0).getDockedWidth());
            height = Math.max(height, group.get(0).getDockedHeight());
            if (sidePane == null)
                sidePane = part;
            else
            {
                JSplitPane split = new JSplitPane(vertical ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, sidePane, part);
                split.setResizeWeight(0.5);
                sidePane = split;
            }
        }
        sidePane.setPreferredSize(new Dimension(width, height));
        JSplitPane split = after
                ? new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT, centre, sidePane)
                : new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT, sidePane, centre);
        split.setResizeWeight(after ? 1.0 : 0.0);
        split.setOneTouchExpandable(true);
        return split;
    }

    // ---- layout persistence: the names of the hidden frames, one file per layout name

    public void setLayoutDirectory(String layoutDirectory)
    {
        this.layoutDirectory = layoutDirectory;
    }

    private File layoutFile(String name)
    {
        String dir = layoutDirectory != null ? layoutDirectory : System.getProperty("user.home");
        return new File(dir, name + ".layout");
    }

    public boolean isLayoutAvailable(String name)
    {
        return layoutFile(name).isFile();
    }

    public void removeLayout(String name)
    {
        layoutFile(name).delete();
    }

    public void saveLayoutDataAs(String name)
    {
        Properties props = new Properties();
        for (DockableFrame frame : frames.values())
            props.setProperty(frame.getKey(), frame.isHidden() ? "hidden" : "shown");
        File file = layoutFile(name);
        file.getParentFile().mkdirs();
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                props.store(out, "docking layout " + profileKey + " " + version);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies a saved layout; without one the frames keep their initial places.
     */
    public void loadLayoutDataFrom(String name)
    {
        File file = layoutFile(name);
        if (!file.isFile())
            return;
        Properties props = new Properties();
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                props.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        for (DockableFrame frame : frames.values())
        {
            String state = props.getProperty(frame.getKey());
            if (state != null)
                frame.setHidden(state.equals("hidden"));
        }
        layout();
    }

    // ---- settings

    public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer)
    {
        this.tabbedPaneCustomizer = customizer;
        layout();
    }

    public void setProfileKey(String profileKey)
    {
        this.profileKey = profileKey;
    }

    /**
     * This stub only writes the version into the layout file's comment and loads a layout whatever
     * its version, while JIDE declines to load a saved layout of another version.
     */
    public void setVersion(short version)
    {
        this.version = version;
    }

    /**
     * usePref is only stored: this stub always writes layouts to files in the layout directory,
     * while JIDE keeps them in Java preferences when it is true.
     */
    public void setUsePref(boolean usePref)
    {
        this.usePref = usePref;
    }

    public void setShowTitleBar(boolean showTitleBar)
    {
        this.showTitleBar = showTitleBar;
        for (DockableFrame frame : frames.values())
            frame.setTitleBarVisible(showTitleBar);
    }

    public void setEasyTabDock(boolean easyTabDock)
    {
        this.easyTabDock = easyTabDock;
    }

    /**
     * Only stored; this stub has no autohide side panes, which this flag governs in JIDE.
     */
    public void setGroupAllowedOnSidePane(boolean groupAllowedOnSidePane)
    {
        this.groupAllowedOnSidePane = groupAllowedOnSidePane;
    }

    /**
     * Only stored: double-clicking a title bar does nothing in this stub, while JIDE floats or
     * maximizes the frame as the value says.
     */
    public void setDoubleClickAction(int doubleClickAction)
    {
        this.doubleClickAction = doubleClickAction;
    }

    public void setHideFloatingFramesOnSwitchOutOfApplication(boolean hide)
    {
        this.hideFloatingFramesOnSwitchOutOfApplication = hide;
    }

    public void setHideFloatingFramesWhenDeactivate(boolean hide)
    {
        this.hideFloatingFramesWhenDeactivate = hide;
    }
}
