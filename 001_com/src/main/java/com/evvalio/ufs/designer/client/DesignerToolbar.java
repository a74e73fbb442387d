/*
 * Shows one button for each open designer entity, placing the newest at index 0. Clicking a button
 * brings that entity's frame forward on the desktop and moves the button to the front if the
 * toolbar is not showing it. selectedFrameChanged sets a bold font on each button whose entity
 * matches the desktop's selected frame. A right-click menu on a button offers Close, Close Others
 * and Close All, each routed to the desktop's frame closing. Each button keeps its entity in its
 * ToolbarAction, and lookups find buttons by scanning the toolbar's components.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.gui.ToolbarEx;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ToolBarUI;

public class DesignerToolbar extends ToolbarEx
{

    /**
     * Marks buttons whose entity belongs to the selected frame.
     */
    private Font boldFont;

    private Font normalFont;

    public DesignerToolbar()
    {
        super();
        setFloatable(false);
        setAllItemsButtonText("Open");
        // Both fonts are derived once from the toolbar's font at construction, so a later font
        // change on the toolbar does not reach them.
        normalFont = getFont().deriveFont(Font.PLAIN);
        boldFont = getFont().deriveFont(Font.BOLD);
    }

    /**
     * Runs on each UI install, including the one during construction, so the one-pixel gray line
     * border is applied after the look and feel has set up the toolbar.
     */
    public void setUI(ToolBarUI ui)
    {
        super.setUI(ui);
        setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    }

    public void addEntity(Entity entity)
    {
        // No check is made for an existing button for this entity; removeEntity therefore loops
        // until no match remains.
        ToolbarButton button = new ToolbarButton(entity);
        add(button, 0);
        revalidate();
    }

    public void removeEntity(Entity entity)
    {
        ToolbarButton button = findEntityButton(entity);
        while (button != null)
        {
            remove(button);
            button = findEntityButton(entity);
        }
        revalidate();
        repaint();
    }

    /**
     * With no selected frame the entity compared against is null.
     */
    public void selectedFrameChanged()
    {
        DesignerFunctionFrame frame = DesignerApplet.APPLET.getDesktop().getSelectedFunctionFrame();
        Entity entity = frame == null ? null : frame.getEntityObject();
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] instanceof ToolbarButton)
            {
                ToolbarButton button = (ToolbarButton) comps[i];
                // Each button is set to bold or back to normal, so a previously highlighted button
                // loses its bold font when another frame is selected.
                button.highlight(ObjectUtil.areObjectsEqual(entity, button.getEntity()));
            }
        }
    }

    /**
     * Returns the first matching button or null; the entity passed in must be non-null because
     * equals is called on it.
     */
    private ToolbarButton findEntityButton(Entity entity)
    {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] instanceof ToolbarButton && entity.equals(((ToolbarButton) comps[i]).getEntity()))
            {
                return (ToolbarButton) comps[i];
            }
        }
        return null;
    }

    private void makeVisible(Entity entity)
    {
        ToolbarButton button = findEntityButton(entity);
        // The button is only moved when the toolbar reports it as not visible; it is removed and
        // re-added at index 0, the same slot new buttons take.
        if (button != null && !isComponentVisible(button))
        {
            remove(button);
            add(button, 0);
            validate();
        }
    }

    private void selectEntity(Entity entity)
    {
        // Activates the frame first, then adjusts the button's position.
        DesignerApplet.APPLET.getDesktop().activateFrame(entity);
        makeVisible(entity);
    }

    private void closeEntity(Entity entity)
    {
        DesignerApplet.APPLET.getDesktop().closeFrame2_ifFound(entity, true);
    }

    private void closeAllEntities()
    {
        closeAllExcept(null);
    }

    /**
     * closeAllEntities passes null here, and since equals(null) is false under the Object
     * contract, every button's frame is then closed.
     */
    private void closeAllExcept(Entity entity)
    {
        // The component array is captured before any frame is closed, so buttons removed while
        // closing do not disturb the loop.
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] instanceof ToolbarButton)
            {
                Entity compEnt = ((ToolbarButton) comps[i]).getEntity();
                if (!compEnt.equals(entity))
                {
                    int state = DesignerApplet.APPLET.getDesktop().closeFrame2_ifFound(compEnt, true);
                    if (state == 1)
                    {
                        // Stop closing the remaining frames.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Copies the button's font onto its popup item, so a bold, highlighted entity stays bold in
     * the menu.
     */
    protected JMenuItem makeButtonPopupItem(AbstractButton button)
    {
        JMenuItem item = super.makeButtonPopupItem(button);
        if (button instanceof ToolbarButton)
        {
            item.setFont(((ToolbarButton) button).getFont());
        }
        return item;
    }

    protected JMenuItem makeElipsisPopupItem()
    {
        JMenuItem item = super.makeElipsisPopupItem();
        // The ellipsis item always uses the normal font, whatever the highlight state.
        item.setFont(normalFont);
        return item;
    }

    private class ToolbarButton extends JButton
    {
        public ToolbarButton(Entity entity)
        {
            // The entity is held by the action, not the button; getEntity reads it back from
            // there.
            super(new ToolbarAction(entity));
            setFont(normalFont);
            addMouseListener(new MouseAdapter()
            {
                // Both press and release are checked because Swing reports the popup trigger on
                // press on some platforms and on release on others.
                public void mousePressed(MouseEvent e)
                {
                    handlePopup(e);
                }

                public void mouseReleased(MouseEvent e)
                {
                    handlePopup(e);
                }
            });
        }

        public void highlight(boolean hl)
        {
            if (hl)
            {
                setFont(boldFont);
            }
            else
            {
                setFont(normalFont);
            }
        }

        private void handlePopup(MouseEvent evt)
        {
            if (evt.isPopupTrigger())
            {
                JPopupMenu menu = new JPopupMenu();

                // Captured as final so the three anonymous actions below act on this button's
                // entity.
                final Entity entity = getEntity();

                Action closeAction = new AbstractAction()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        closeEntity(entity);
                    }
                };
                closeAction.putValue(Action.NAME, "Close");
                Action closeAllAction = new AbstractAction()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        closeAllEntities();
                    }
                };
                closeAllAction.putValue(Action.NAME, "Close All");
                Action closeOthers = new AbstractAction()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        closeAllExcept(entity);
                    }
                };
                closeOthers.putValue(Action.NAME, "Close Others");
                // Items are added in the order Close, Close Others, Close All, which differs from
                // the order they were created in.
                menu.add(closeAction);
                menu.add(closeOthers);
                menu.add(closeAllAction);
                menu.show(this, evt.getX(), evt.getY());
            }
        }

        public Entity getEntity()
        {
            // The cast holds because the constructor installs a ToolbarAction; replacing the
            // action with another type would break this.
            return ((ToolbarAction) getAction()).entity;
        }
    }


    /**
     * Called when a toolbar button is pressed.
     */
    private class ToolbarAction extends AbstractAction
    {
        private Entity entity;

        ToolbarAction(Entity entity)
        {
            this.entity = entity;

            // Icon and label come from the entity's type, looked up through the shared designer
            // state.
            EntityType type = DesignerState.inst().entityTypes().lookup(entity.getEntityType());
            Icon icon = type.getToolbarIcon(entity);
            String text = type.getToolbarText(entity);

            putValue(Action.NAME, text);
            putValue(Action.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent e)
        {
            // A click activates the entity's frame and brings the button into view.
            selectEntity(entity);
        }
    }

}
