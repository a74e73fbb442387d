/*
 * Builds a fixed, scrollable tool palette from group headings and buttons appended in order. A
 * private layout places them in a grid whose column count follows the available width: headings
 * take a full row, and buttons share each row in equal-width cells. Cell width and height come
 * from the largest minimum size among the buttons, which is cached, cleared when a button is
 * added, and recomputed by the layout when needed. The Scrollable methods make the panel follow
 * the viewport width and snap unit and block scrolls to component edges.
 */
package com.evvalio.common.gui;

import com.evvalio.common.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A JToolbar subclass that layout it's contents in a grid and
 * automatically aligns button text to the left.
 *
 * The PalettePanel supports scrolling.
 */
public class PalettePanel extends JToolBar implements Scrollable{
    /**
     * Cached largest minimum width and height among the buttons; null means it must be recomputed.
     */
    protected Dimension maxButtonSize = null;

    public PalettePanel() {
        setLayout(new PaletteLayout());
        setFloatable(false);
    }

    /**
     * Headings are plain labels; the layout recognises them by type and gives each one a full row.
     */
    public void addGroup(String group) {
        JLabel label = new JLabel(group);
        label.setBorder(BorderFactory.createLineBorder(Color.lightGray, 2));
        label.setBackground(Color.lightGray);
        label.setFont(getFont().deriveFont(Font.BOLD));
        label.setOpaque(true);
        add(label);
    }

    public JButton addButton(String name, String icon, String group) {
        // Drops the cache so the new button's size counts at the next layout.
        maxButtonSize = null;
        JButton button;
        // icon is used as an image path; a null or empty value gives a text-only button.
        if (!StringUtil.isStringNullOrEmpty(icon)) {
            button = new JButton(name, new ImageIcon(icon));
        }
        else {
            button = new JButton(name);
        }
        button.setHorizontalAlignment(SwingConstants.LEFT);
        // The layout's addLayoutComponent does nothing with the group string, so placement follows
        // add order and the button appears under whichever heading was added most recently.
        add(button, group);
        return button;
    }

    /**
     * Calculate the maximum minimum size of all buttons added to this toolbar.
     */
    protected void calculateMaxButtonSize() {
        // Returns early while the cache is valid; only buttons are measured, so headings never
        // widen the grid cells.
        if (maxButtonSize != null){ return; }

        int                 maxHeight = 0;
        int                 maxWidth = 0;
        Component           m;
        int nmembers = getComponentCount();
        for (int i = 0 ; i < nmembers ; i++) {
            m = getComponent(i);
            if (m instanceof JButton) {
                Dimension buttonSize = m.getMinimumSize();
                maxHeight = Math.max(maxHeight, buttonSize.height);
                maxWidth = Math.max(maxWidth, buttonSize.width);
            }
        }

        maxButtonSize = new Dimension(maxWidth, maxHeight);
    }

    private class PaletteLayout implements LayoutManager {
        public PaletteLayout() {
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension minimumLayoutSize(Container target) {
            return new Dimension(0, 0);
        }

        private Dimension layout (Container target, Callback callback) {
            synchronized (target.getTreeLock()) {
                // An empty palette reports 0 by 0 without touching the cache.
                if (getComponentCount() == 0) {
                    return new Dimension(0, 0);
                }

                calculateMaxButtonSize();
                Component m;

                int maxwidth = target.getWidth();
                // Example: a width of 350 with a widest button of 100 gives 3 columns of 116
                // pixels. A width of 0 before the first layout still gives one column, and the
                // inner max(1, ...) avoids division by zero when no button exists.
                int componentsPerLine = Math.max(1, maxwidth / Math.max(1, maxButtonSize.width));
                int componentWidth = maxwidth / componentsPerLine;

                int nmembers = target.getComponentCount();
                int x = 0;
                int y = 0;
                int col = 0;
                for (int i = 0 ; i < nmembers ; i++) {
                    m = target.getComponent(i);
                    if (m instanceof JLabel) {
                        Dimension pref = m.getPreferredSize();

                        // A heading that follows a partly filled row first closes that row.
                        if (x != 0) {
                            y += maxButtonSize.height;
                        }
                        if (callback != null) {
                            callback.callback(m, 0, y, maxwidth, pref.height);
                        }

                        x = 0;
                        col = 0;
                        y += pref.height;
                    }
                    else if (m.isVisible()) {
                        if (callback != null) {
                            callback.callback(m, x, y, componentWidth, maxButtonSize.height);
                        }

                        x += componentWidth;
                        col++;
                        if (col >= componentsPerLine) {
                            col = 0;
                            x = 0;
                            y += maxButtonSize.height;
                        }
                    }
                }

                // Counts a last, partly filled row; the returned width is the x reached in the
                // current row, and the height is the full stacked height.
                if (col != 0) {
                    y += maxButtonSize.height;
                }
                return new Dimension(x, y);
            }
        }

        public Dimension preferredLayoutSize(Container target) {
            // Preferred size runs the same pass without a callback, so the measured height matches
            // what layoutContainer places.
            return layout(target, null);
        }

        public void layoutContainer(Container target) {
            // The callback turns the measuring pass into real setBounds calls.
            layout(target, new Callback() {
                public void callback(Component comp, int x, int y, int width, int height) {
                    comp.setBounds(x, y, width, height);
                }
            });
        }
    }

    private static interface Callback {
        public void callback(Component comp, int x, int y, int width, int height);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return null;
    }

    /**
     * Scrolling down returns the distance to the first component whose top lies below the view
     * top; scrolling up returns the distance back to the top of the first component reaching the
     * view top. Example: 30-high rows at 0, 30 and 60 with the view top at 50 give 10 down and 20
     * up.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        int nmembers = getComponentCount();
        if (direction > 0) {
            for (int i = 0 ; i < nmembers ; i++) {
                Rectangle bounds = getComponent(i).getBounds();
                if (bounds.y > visibleRect.y) {
                    return bounds.y - visibleRect.y;
                }
            }
        }
        else {
            for (int i = 0 ; i < nmembers ; i++) {
                Rectangle bounds = getComponent(i).getBounds();
                if (bounds.y + bounds.height >= visibleRect.y) {
                    return visibleRect.y - bounds.y;
                }
            }
        }
        // Fallback when no component edge qualifies.
        return maxButtonSize.height;
    }

    /**
     * Scrolling down brings the last component that fully fits in view to the top; scrolling up
     * moves the first component at or below the view top down to the bottom edge.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        int nmembers = getComponentCount();
        if (direction > 0) {
            for (int i = nmembers - 1 ; i >= 0 ; i--) {
                Rectangle bounds = getComponent(i).getBounds();
                if (bounds.y + bounds.height <= visibleRect.y + visibleRect.height) {
                    return bounds.y - visibleRect.y;
                }
            }
        }
        else {
            for (int i = 0 ; i < nmembers ; i++) {
                Rectangle bounds = getComponent(i).getBounds();
                if (bounds.y >= visibleRect.y) {
                    return (visibleRect.y + visibleRect.height) - (bounds.y + bounds.height);
                }
            }
        }
        return maxButtonSize.height;
    }

    /**
     * Tracking the viewport width lets the column count reflow with the scroll pane, while the
     * height stays free so the palette scrolls vertically.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
