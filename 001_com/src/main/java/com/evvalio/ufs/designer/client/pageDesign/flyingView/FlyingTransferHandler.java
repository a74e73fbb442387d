/*
 * Wires drag and drop for a FlyingViewPanel: dragging the mouse on the panel exports the ordered
 * selected controls as a MOVE, and drops are imported into the panel's component model through one
 * shared ControlDND. An inner DropTargetAdapter, added as an extra listener on the panel's drop
 * target, recomputes the DNDDestination under the pointer on each dragOver, repaints what changed,
 * and accepts or rejects the drag. The dragging, canDrop and dndDestination fields it keeps are
 * read back through the getters, and importData relies on the destination last set by dragOver.
 * setDisabled suspends that tracking.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.superlight.SLComponent;
import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.dnd.ControlDND;
import com.evvalio.ufs.designer.client.pageDesign.editors.DNDDestination;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Handle dnd operations on the palette of FlyingView.
 * Can initiate dnd (export operation) and allows drop of controls (import operation)
 *
 * Uses ControlDND to perform most of the work.
 */
public class FlyingTransferHandler extends TransferHandler
{

  private FlyingViewPanel flyingViewPanel;

  /**
   * True from the first dragOver after dragEnter until drop or dragExit, so the panel can tell
   * whether a drag is currently over it.
   */
  private boolean dragging;

  private boolean canDrop;

  /**
   * Destination under the pointer at the last dragOver; it is null over a RelatedControlsHandle or
   * where no destination is found, and both canDrop and importData refuse while it is null.
   */
  private DNDDestination dndDestination;

  private ControlDND controlDND;

  /**
   * While set, dragOver returns at once, so destination, canDrop and the accept or reject decision
   * keep their previous values.
   */
  private boolean disabled;

	public FlyingTransferHandler(FlyingViewPanel flyingViewPanel)
  {
    this.flyingViewPanel = flyingViewPanel;

    controlDND = new ControlDND(flyingViewPanel.getComponentModel());

    FlyingDropTarget dropTarget = new FlyingDropTarget();
    // The handler is installed before the drop target is fetched, because Swing gives the panel a
    // drop target when a transfer handler is set, and that drop target is used on the next lines.
    flyingViewPanel.setTransferHandler(this);

    DropTarget dt = flyingViewPanel.getDropTarget();
    try
    {
      // If the drop target refuses another listener the exception is ignored; export still works,
      // but dndDestination then stays null, so importData returns false.
      dt.addDropTargetListener(dropTarget);
    }
    catch (TooManyListenersException ignored){}

    MouseMotionListener listener = new MouseMotionAdapter() {
        public void mouseDragged(MouseEvent e)
        {
        	// The source is the component that received the drag, and its own transfer handler,
        	// this one, starts the export as a MOVE.
        	JComponent jc = (JComponent)e.getSource();
          TransferHandler th = jc.getTransferHandler();
          th.exportAsDrag(jc, e, TransferHandler.MOVE);
        }
      };
		flyingViewPanel.addMouseMotionListener(listener);
  } //Constructor

  public void setDisabled(boolean disabled) {this.disabled = disabled;}

  public boolean isDragging() {return dragging;}

  public boolean isCanDrop() {return canDrop;}

  public DesignerControl getDropParent() {return dndDestination==null ? null : dndDestination.dropParent;}

  public DNDDestination getDropDestination() {return dndDestination;}

  public int getSourceActions(JComponent c) { return TransferHandler.MOVE; }

  protected Transferable createTransferable(JComponent c)
  {
    // The ordered selection is passed through DesignerControl.removeDescendants before ControlDND
    // packages it.
    List<DesignerControl> controls = DesignerControl.removeDescendants(flyingViewPanel.getOrderedSelectedControls());
    return controlDND.createTransferable(controls);
  }

  public boolean canImport(JComponent c, DataFlavor[] flavors)
  {
    return controlDND.canImport(flavors);
  }

  public boolean importData(JComponent c, Transferable t)
  {
    // Import needs both an acceptable flavor and a destination left by dragOver; the controls are
    // then inserted into its dropParent before its dropBeforeControl.
    if(!(canImport(c, t.getTransferDataFlavors()) && dndDestination != null)) return false;

    String[] newUIds = controlDND.importData(dndDestination.dropParent, dndDestination.dropBeforeControl, t);
    // ControlDND returns the UIds of the inserted controls, or null when nothing was imported,
    // which gives false here.
    return newUIds != null;
  }

  protected boolean canDrop(Transferable transferable)
  {
    return dndDestination != null && controlDND.canDrop(dndDestination.dropParent, dndDestination.dropBeforeControl, transferable);
  }

  private class FlyingDropTarget extends DropTargetAdapter
  {
    public void dragOver(DropTargetDragEvent dtde)
    {
      if(disabled) return;

      dragging = true;
      Point dragPoint = dtde.getLocation();

      // The old destination is kept for repaintDropTarget, and the field is cleared first so the
      // related-controls branch leaves it null.
      DNDDestination oldDndDestination = dndDestination;
      dndDestination = null;

      // The control-location model sees every drag position, and the component it returns decides
      // whether a drop destination is looked up at all.
      SLComponent comp = flyingViewPanel.getControlLocations().dragOver(dtde);

      if(comp instanceof RelatedControlsHandle)
      {
        //over a related controls handle: no drop destination
      }
      else
      {
        SLComponents dndDestinations = flyingViewPanel.getDNDDestinations();
        dndDestination = (DNDDestination) dndDestinations.findComponentAt(dragPoint);
      }

      repaintDropTarget(oldDndDestination, dndDestination);

      // canDrop is recomputed on every move from the fresh destination, and rejecting the drag
      // tells the platform a drop here is not allowed.
      canDrop = canDrop(dtde.getTransferable());
      if(!canDrop)
      {
        dtde.rejectDrag();
      }
      else
      {
        dtde.acceptDrag(dtde.getDropAction());
      }
    } //dragOver

    /** Work out repaint requirements when the current DNDDestination changes */
    private void repaintDropTarget(DNDDestination oldDNDDest, DNDDestination newDNDDest)
    {
      //if the location is not changing, just repaint the indictors
      DesignerControl oldDropParent = oldDNDDest == null ? null : oldDNDDest.dropParent;
      DesignerControl newDropParent = newDNDDest == null ? null : newDNDDest.dropParent;
      // Moving to another drop parent repaints the whole panel; staying in the same parent
      // repaints only the old and new indicator rectangles, so moving between two insertion points
      // in one container redraws just those two areas.
      if(oldDropParent != newDropParent)
        flyingViewPanel.repaint();
      else
      {
        //repaint indicator if there is one, old and new
        Rectangle rect = oldDNDDest == null ? null : oldDNDDest.indicator;
        if(rect != null)
          flyingViewPanel.repaint(rect);
        rect = newDNDDest == null ? null : newDNDDest.indicator;
        if(rect != null)
          flyingViewPanel.repaint(rect);
      }
    } //repaintDropTarget

    public void dragEnter(DropTargetDragEvent dtde)
    {
      // Each new drag starts with no destination and no permission to drop until the first
      // dragOver.
      dragging = false;
      canDrop = false;
      dndDestination = null;
    } //dragEnter

    public void drop(DropTargetDropEvent dtde)
    {
      dragging = false;
      // A full repaint removes any drop indicator painted during the drag.
      flyingViewPanel.repaint();
    } //drop

    public void dragExit(DropTargetEvent dte)
    {
      dragging = false;

			flyingViewPanel.repaint();
    } //dragExit
  } //class FlyingDropTarget

} //class FlyingTransferHandler
