/*
 * Stacks floating overlay components above a single content component in a layered pane and keeps
 * each overlay pinned to an alignment component inside that content. Overlays are registered by
 * key and start hidden, and nothing here makes them visible again. Whenever the pane validates its
 * tree, each registered overlay whose alignment component is showing is resized to its preferred
 * size and moved. Its position starts from an anchor point on the alignment component's bounds in
 * content coordinates, then shifts by the overlay's horizontal and vertical alignment and finally
 * by its fixed offsets.
 */
package com.evvalio.common.gui;

import com.evvalio.common.gui.layouts.SimpleLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class OverlayPanel extends JLayeredPane {
    private static final int CONTENT_LAYER = 1;
    private static final int OVERLAY_LAYER = 2;

    /**
     * Maps each key to its overlay; a later registration with an equal key replaces the earlier
     * map entry.
     */
    private HashMap<Object, Overlay> overlays = new HashMap<>();
    protected final JComponent content;

    public OverlayPanel(JComponent content) {
        this.content = content;
        setLayout(new SimpleLayout());
        add(content, CONTENT_LAYER);
    }

    public void addOverlayComponent(Object key, Overlay overlay) {
        Component alignComponent = overlay.getAlignComponent();
        Component overlayComponent = overlay.getOverlayComponent();
        // With a null key the alignment component itself becomes the key, so one overlay per
        // alignment component can be registered without naming a key.
        key = key == null ? (Object)alignComponent : key;

        overlays.put(key, overlay);
        // The layer is passed as an Integer so JLayeredPane treats it as a layer constraint, which
        // keeps overlays in front of lower layers.
        add(overlayComponent, Integer.valueOf(OVERLAY_LAYER));
        overlayComponent.setVisible(false);
    }

    @Override
    protected void validateTree() {
        // Overlays are positioned after the normal layout, so the alignment components' bounds are
        // already final.
        super.validateTree();
        positionOverlays();
    }

    private void positionOverlays() {
        if (content.isShowing()) {
            for (Object key : overlays.keySet()) {
                Overlay overlay = overlays.get(key);
                positionOverlay(overlay);
            }
        }
    }

    private void positionOverlay(Overlay overlay) {
        final Component alignComponent = overlay.getAlignComponent();
        Component overlayComponent = overlay.getOverlayComponent();

        // Overlays whose alignment component is not showing are skipped and stay where they were.
        if (alignComponent.isShowing()) {
            overlayComponent.setSize(overlayComponent.getPreferredSize());
            Point overlayPosition = getOverlayPosition(overlay);
            overlayComponent.setLocation(overlayPosition);
        }
    }

    private Point getOverlayPosition(Overlay overlay) {
        Component overlayComponent = overlay.getOverlayComponent();
        Component alignComponent = overlay.getAlignComponent();
        Component alignParentComponent = alignComponent.getParent();
        Rectangle alignRect = alignComponent.getBounds();

        // Component bounds are relative to the parent, so they are converted into content
        // coordinates when that parent is not the content.
        if (alignParentComponent != content) {
            alignRect = SwingUtilities.convertRectangle(alignParentComponent, alignRect, content);
        }

        int x = 0;
        int y = 0;

        // NORTH anchors at the top centre, SOUTH_WEST at the bottom-left corner and CENTER at the
        // middle; any other side leaves the anchor at 0,0.
        switch (overlay.getSide()) {
            case NORTH:
                x = alignRect.x + alignRect.width / 2;
                y = alignRect.y;
                break;
            case SOUTH_WEST:
                x = alignRect.x;
                y = alignRect.y + alignRect.height;
                break;
            case CENTER:
                x = alignRect.x + alignRect.width / 2;
                y = alignRect.y + alignRect.height / 2;
                break;
        }

        // Example: a SOUTH_WEST anchor on bounds (10,20,100,30) gives (10,50), and CENTER with a
        // 40-wide overlay moves x to -10; other halign values keep the overlay's left edge on the
        // anchor.
        switch (overlay.getHalign()) {
            case CENTER:
                x -= overlayComponent.getWidth() / 2;
                break;
            case RIGHT:
                x -= overlayComponent.getWidth();
                break;
        }

        // BOTTOM puts the overlay's bottom edge on the anchor and CENTER its middle; other values
        // keep its top edge there.
        switch (overlay.getValign()) {
            case CENTER:
                y -= overlayComponent.getHeight() / 2;
                break;
            case BOTTOM:
                y -= overlayComponent.getHeight();
                break;
        }

        x += overlay.getXOffset();
        y += overlay.getYOffset();

        return new Point(x, y);
    }
}
