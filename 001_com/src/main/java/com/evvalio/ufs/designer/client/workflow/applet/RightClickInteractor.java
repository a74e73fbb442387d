/*
 * Handles mouse events on an AppletCanvas to show per-node context menus. Each press looks up the
 * model element under the pointer, in zoom-corrected coordinates, and keeps it. Press and release
 * both check for the platform's popup trigger, because AWT reports it on either one depending on
 * the platform. When the kept element is a WFNodePrimitive, the menu that element supplies is
 * shown at the click point.
 */
package com.evvalio.ufs.designer.client.workflow.applet;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;

public class RightClickInteractor implements MouseListener {
    protected AppletCanvas _canvas = null;
    /**
     * Holds the element found by the last press, or null when that press hit no element. The
     * following release reuses it.
     */
    protected DrawingElement _currentSelectedModelElement = null;


    public RightClickInteractor(AppletCanvas canvas) {
        _canvas = canvas;
    }


    public void mouseClicked(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
        // Selection must run first so that the popup check sees the element under this press.
        processSelectionEvent(e);
        maybeDoPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeDoPopup(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    private void maybeDoPopup(MouseEvent e) {
      int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
      int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
      // Only a popup-trigger event, usually a right click, opens a menu. Other presses just update
      // the selection.
      if (e.isPopupTrigger()) {
         JPopupMenu menu = null;
         if (_currentSelectedModelElement != null) {
            if (_currentSelectedModelElement instanceof WFNodePrimitive) {
               menu = ((WFNodePrimitive) _currentSelectedModelElement).getAppletPopupMenu(_canvas);
            }
         }

         if (menu != null) {
            // The menu is placed in component coordinates, so it takes the unzoomed event
            // position.
            menu.show(e.getComponent(), e.getX(), e.getY());
         }
      }

    }


    private void processSelectionEvent(MouseEvent e) {
      // getZoomedCoord turns screen pixels into model coordinates, and the int cast drops any
      // fraction before the hit test.
      int mouseX = (int) _canvas.getZoomedCoord(e.getX());
      int mouseY = (int) _canvas.getZoomedCoord(e.getY());
      _currentSelectedModelElement = _canvas.getCurrentModel().getElementAtPoint(mouseX, mouseY);
    }

}
