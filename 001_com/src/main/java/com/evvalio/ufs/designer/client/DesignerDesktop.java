package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The Designer's desktop.
 */
public class DesignerDesktop extends JDesktopPane implements InternalFrameListener
{

    private DesignerApplet applet;

    /**
     * The list of preferred frames, with the most recently selected frame first.
     */
    private LinkedList preferredFrames = new LinkedList();

    /**
     * Flag that we have queued changed to the currently selected frame and to
     * stop repeated registration of multiple invokelater's at the same time.
     */
    private boolean registeredFrameChanged = false;

    /**
     * Initializes a new DesignerDesktop which knows of the current designer
     * applet it is attached to.
     */
    public DesignerDesktop(DesignerApplet applet)
    {
        this.applet = applet;
    }


    /**
     * Closes the given frame if it is an existing frame and returns the same
     * results as a close operation.
     */
    public int closeFrame2_ifFound(Entity entity, boolean promptSave)
    {
        DesignerFunctionFrame frame = findFrame(entity);
        if (frame != null)
        {
            return frame.close(promptSave);
        }
        // Returns 0 when no frame is open for the entity, the same value as a close that
        // completed.
        return 0;
    }


    /**
     * Closes and removes the given frame from the given entity.
     */
    public boolean closeFrame(Entity entity)
    {
        DesignerFunctionFrame frame = findFrame(entity);
        if (frame == null)
        {
            return false;
        }
        try
        {
            // Detached before closing so events fired while the frame closes no longer reach this
            // desktop.
            frame.removeInternalFrameListener(this);
            // A veto is ignored; the toolbar button is still removed and the selection update
            // still queued below.
            frame.setClosed(true);
        }
        catch (PropertyVetoException e)
        {
        }
        removeToolbarButton(frame);
        selectedFrameChanged();
        return true;
    }


    /**
     * Tries to close all the windows and returns the resulting close state. If one
     * of the windows cancelled the close then the remaining windows are not closed.
     */
    public int closeAllFrames(boolean promptSave)
    {
        boolean closeSuccessfully = true;
        // Works on a copied list, so frames closing during the loop do not disturb the iteration.
        ArrayList frames = getDesignerFrames();
        for (int i = 0; i < frames.size(); i++)
        {
            DesignerFunctionFrame frame = (DesignerFunctionFrame) frames.get(i);
            // State 1 stops the loop at once and is returned, leaving later frames open. State 2
            // is remembered and returned after all frames. Example: states 0, 2, 0 give 2; states
            // 0, 1 give 1.
            int state = frame.close(promptSave);
            if (state == 2)
            {
                closeSuccessfully = false;
            }
            if (state == 1)
            {
                return state;
            }
        }
        return closeSuccessfully ? 0 : 2;
    }


    /**
     * Tries to close all the frames of the given project and returns the resulting
     * close state. If one of the frames cancelled the close then the remaining
     * frames are not closed.
     */
    public int closeFramesForProject(String projectId, boolean promptSave)
    {
        boolean closeSuccessfully = true;
        ArrayList frames = getDesignerFrames();
        for (int i = 0; i < frames.size(); i++)
        {
            DesignerFunctionFrame frame = (DesignerFunctionFrame) frames.get(i);
            // Only frames that carry a project id can match; all other frames stay open.
            if (frame instanceof ProjectObjectFunctionFrame)
            {
                String projId =
                        ((ProjectObjectFunctionFrame) frame).getProjectId();
                if (StringUtil.areStringsEqual(projId, projectId))
                {
                    int state = frame.close(promptSave);
                    if (state == 2)
                    {
                        closeSuccessfully = false;
                    }
                    if (state == 1)
                    {
                        return state;
                    }
                }
            }
        }
        return closeSuccessfully ? 0 : 2;
    }


    /**
     * Activates the function frame attached to the given entity if it exists.
     * Returns the frame that was found.
     */
    public DesignerFunctionFrame activateFrame(Entity entity)
    {
        DesignerFunctionFrame frame = findFrame(entity);
        if (frame != null)
        {
            try
            {
                // De-iconified before activation so the activated frame is shown, then its
                // contents are reloaded.
                frame.setIcon(false);
                getDesktopManager().activateFrame(frame);
                frame.reloadFrameContents();
            }
            catch (PropertyVetoException e)
            {
            }
        }
        // The change is sent even when no frame was found, in which case null is returned.
        DesignerApplet.APPLET.notifyChanged(new Change(this,
                Change.FRAME_ACTIVATED, entity));
            return frame;
    }


    /**
     * Attempts to find an existing frame for the given entity.
     * Returns null if not found.
     */
    public DesignerFunctionFrame findFrame(Entity entity)
    {
        ArrayList frames = getDesignerFrames();
        for (int i = 0; i < frames.size(); i++)
        {
            DesignerFunctionFrame frame = (DesignerFunctionFrame) frames.get(i);
            // The entity must not be null. The first frame whose entity equals it is returned.
            if (entity.equals(frame.getEntityObject()))
            {
                return frame;
            }
        }
        return null;
    }


    /**
     * Adds the new frame to the desktop, initializes and adds an button for it
     * to the entity
     */
    public void addFrame(DesignerFunctionFrame newFrame)
    {
        add(newFrame);
        // With DO_NOTHING_ON_CLOSE the close button only fires internalFrameClosing, where
        // frame.close(true) decides whether the frame really closes.
        newFrame.setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE);

        newFrame.addInternalFrameListener(this);
        newFrame.setFrameIcon(applet.getUFSIcon());

        newFrame.setVisible(true);

        try
        {
            // The maximize may be vetoed. The desktop manager maximizes and activates the frame
            // regardless.
            newFrame.setMaximum(true);
        }
        catch (PropertyVetoException pev) // User said no, leave it
        {
        }
        getDesktopManager().maximizeFrame(newFrame);
        getDesktopManager().activateFrame(newFrame);

        // This toolbar button is removed again by removeToolbarButton when closeFrame closes the
        // frame.
        applet.getDesignerToolbar().addEntity(newFrame.getEntityObject());
        selectedFrameChanged();
    }


    /**
     * Does a frame exist already for the given entity
     */
    public boolean frameExists(Entity entity)
    {
        return findFrame(entity) != null;
    }


    /**
     * Returns the currently selected function frame or null if one is not
     * currently selected.
     */
    public DesignerFunctionFrame getSelectedFunctionFrame()
    {
        JInternalFrame frame = getSelectedFrame();
        // An iconified frame counts as not selected, so minimizing a frame leaves no selected
        // entity.
        if (frame instanceof DesignerFunctionFrame && !frame.isIcon())
        {
            return (DesignerFunctionFrame) frame;
        }
        else
        {
            return null;
        }
    }


    /**
     * Returns the selected entity or null for one is not currently selected.
     */
    public Entity getSelectedEntity()
    {
        DesignerFunctionFrame frame = getSelectedFunctionFrame();
        if (frame != null)
        {
            return frame.getEntityObject();
        }
        else
        {
            return null;
        }
    }


    /**
     * Simply goes through all open frames and calls their refresh method.
     */
    public void refreshOpenFrames()
    {
        ArrayList frames = getDesignerFrames();
        for (int i = 0; i < frames.size(); i++)
        {
            DesignerFunctionFrame frame = (DesignerFunctionFrame) frames.get(i);
            frame.refresh();
        }
    }


    /**
     * Return one of the open frame's current project
     */
    public String getCurrentProject()
    {
        // Frames come in preferred order, so the most recently selected frame is asked first.
        DesignerFunctionFrame[] allFrames = getPreferredFrames();
        for (int i = 0; i < allFrames.length; i++)
        {
            DesignerFunctionFrame frame = allFrames[i];
            if (frame instanceof ComponentFunctionFrame)
            {
                String projectID =
                        ((ComponentFunctionFrame) frame).getProjectId();
                // Global and integration project ids are skipped. Returns null when no other
                // project is open.
                if (Entity.isNotGlobalOrIntegration(projectID))
                {
                    return projectID;
                }
            }
        }
        return null;
    }


    /**
     * Loops through all open frames of type ComponentFunctionFrame
     * and returns the first one with the given project.
     */
    public ComponentFunctionFrame getFirstOpenFormFrameForProject(
            String projectID)
    {
        DesignerFunctionFrame[] frames = getFramesForProject(projectID);
        // getFramesForProject only collects ComponentFunctionFrame instances in preferred order,
        // so the first one is the most recently selected.
        return frames.length == 0 ? null : (ComponentFunctionFrame) frames[0];
    }


    /**
     * Returns all the frames opened against the given project
     */
    private DesignerFunctionFrame[] getFramesForProject(String projectID)
    {
        ArrayList ret = new ArrayList();
        DesignerFunctionFrame[] allFrames = getPreferredFrames();
        for (int i = 0; i < allFrames.length; i++)
        {
            DesignerFunctionFrame frame = allFrames[i];
            if (frame instanceof ComponentFunctionFrame)
            {
                String frameProj =
                        ((ComponentFunctionFrame) frame).getProjectId();
                if (StringUtil.areStringsEqual(frameProj, projectID, true))
                {
                    ret.add(frame);
                }
            }
        }
        return(DesignerFunctionFrame[])
                        ret.toArray(new DesignerFunctionFrame[ret.size()]);
    }


    // InternalFrame listener 
    public void internalFrameActivated(InternalFrameEvent e)
    {
        selectedFrameChanged();
    }


    public void internalFrameDeactivated(InternalFrameEvent e)
    {
    }


    public void internalFrameOpened(InternalFrameEvent e)
    {
        selectedFrameChanged();
    }


    public void internalFrameClosing(InternalFrameEvent e)
    {
        // This desktop registers itself only on DesignerFunctionFrame instances in addFrame, so
        // the source is always one of those.
        DesignerFunctionFrame frame = (DesignerFunctionFrame) e.getSource();
        if (frame != null)
        {
            // Because of DO_NOTHING_ON_CLOSE, this is the only route from the close button.
            // close(true) may prompt to save or cancel.
            frame.close(true);
        }
    }


    public void internalFrameClosed(InternalFrameEvent e)
    {
    }


    public void internalFrameDeiconified(InternalFrameEvent e)
    {
        selectedFrameChanged();
    }


    public void internalFrameIconified(InternalFrameEvent e)
    {
        selectedFrameChanged();
    }


    /**
     * Displays the given functions menu.
     */
    private void addFunctionMenu(DesignerFunctionFrame frame)
    {
        JMenu newFrameMenu = frame.getFunctionMenu();
        if (newFrameMenu != null)
        {
            applet.getMainMenu().add(newFrameMenu);
            // The menu bar is set again after the change so the main frame shows the added menu.
            applet.getMainFrame().setJMenuBar(applet.getMainMenu());
        }
    }


    /**
     * Removes the given functions menu.
     */
    private void removeFunctionMenu(DesignerFunctionFrame frame)
    {
        JMenu frameMenu = frame.getFunctionMenu();
        if (frameMenu != null)
        {
            applet.getMainMenu().remove(frameMenu);
            applet.getMainFrame().setJMenuBar(applet.getMainMenu());
        }
    }


    /**
     * Builds a list of all open designer frames
     */
    private ArrayList getDesignerFrames()
    {
        ArrayList desFrames = new ArrayList();
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++)
        {
            if (frames[i] instanceof DesignerFunctionFrame)
            {
                desFrames.add(frames[i]);
            }
        }
        return desFrames;
    }


    /**
     * Main updative function for the menu. Whenever the selected frame changes
     * something or whenever a change is detected, then this function should be
     * called.
     */
    protected void selectedFrameChanged()
    {
        // The flag folds several calls into one queued update. Calls made while the update runs,
        // before the flag is reset, are dropped.
        if (!registeredFrameChanged)
        {
            registeredFrameChanged = true;

            // Do action on AWT thread
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    // The old frame is the head of preferredFrames. It must be read before
                    // reorderPreferredFrames moves the new selection to the front.
                    DesignerFunctionFrame oldFrame = getPreferredFunctionFrame();
                    if (oldFrame != null)
                    {
                        // Focus notifications are sent even when the old and new frame are the
                        // same.
                        oldFrame.notifyFocusLost();
                    }
                    DesignerFunctionFrame newFrame = getSelectedFunctionFrame();
                    if (newFrame != null)
                    {
                        newFrame.notifyFocusObtained();
                    }
                    if (oldFrame != newFrame)
                    {
                        if (oldFrame != null)
                        {
                            removeFunctionMenu(oldFrame);
                        }
                        if (newFrame != null)
                        {
                            addFunctionMenu(newFrame);
                        }

                        applet.getDesignerToolbar().selectedFrameChanged();
                    }
                    // Reordering after the comparison above; done earlier, the old and new frame
                    // would always match.
                    reorderPreferredFrames();
                    registeredFrameChanged = false;

                    if (newFrame != null)
                    {
                        newFrame.reDisplaySuspendedDialog();
                    }

                    applet.getDesginerTree().repaint();
                }
            });
        }
    }


    /**
     * Reorder the preferred frames by bringing the new frame to the front and 
     * then removing all the frames that have been closed.
     */
    private void reorderPreferredFrames()
    {
        DesignerFunctionFrame selectedFrame = getSelectedFunctionFrame();
        if (selectedFrame != null)
        {
            if (preferredFrames.isEmpty() ||
                preferredFrames.getFirst() != selectedFrame)
            {
                preferredFrames.remove(selectedFrame);
                preferredFrames.add(0, selectedFrame);
            }
        }
        for (Iterator it = preferredFrames.iterator(); it.hasNext(); )
        {
            DesignerFunctionFrame designerFunctionFrame =
                    (DesignerFunctionFrame) it.next();
            // Closed frames are recognised only by being invisible and are pruned here.
            if (designerFunctionFrame != null &&
                !designerFunctionFrame.isVisible())
            {
                it.remove();
            }
        }

    }


    /**
     * Returns the currently preferred function frame or null if one is not
     * currently preferred.
     */
    private DesignerFunctionFrame getPreferredFunctionFrame()
    {
        return preferredFrames.isEmpty() ? null : (DesignerFunctionFrame)
                                          preferredFrames.getFirst();
    }


    /**
     * Returns the list of frames from preferred frames plus any other open
     * frames. The returned array will contain all preferred frames first followed
     * by all other frames in the order returned by getAllFrames().
     */
    private DesignerFunctionFrame[] getPreferredFrames()
    {
        LinkedHashSet ret = new LinkedHashSet();
        for (Iterator it = preferredFrames.iterator(); it.hasNext(); )
        {
            DesignerFunctionFrame designerFunctionFrame =
                    (DesignerFunctionFrame) it.next();
            if (designerFunctionFrame != null && designerFunctionFrame.isVisible())
                ret.add(designerFunctionFrame);
        }

        JInternalFrame[] allFrames = getAllFrames();
        for (int i = 0; i < allFrames.length; i++)
        {
            // The LinkedHashSet keeps each frame at its first position and drops duplicates.
            // Example: preferred B, A with all frames A, B, C gives B, A, C.
            ret.add(allFrames[i]);
        }
        return(DesignerFunctionFrame[])
                        ret.toArray(new DesignerFunctionFrame[ret.size()]);
    }


    /**
     * Removes the entity toolbar button that is associated with the given desktop
     * frame.
     */
    private void removeToolbarButton(DesignerFunctionFrame frame)
    {
        DesignerToolbar toolbar = applet.getDesignerToolbar();
        toolbar.removeEntity(frame.getEntityObject());
        // Once the last button is gone the main frame is validated again so its layout is
        // recomputed.
        if (toolbar.getToolbarButtonCount() == 0)
        {
            applet.getMainFrame().validate();
        }
    }

}
