package com.evvalio.ufs.designer.client.printing.framework;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * TransferHandler class to transfer print pages by drag and drop
 * and via the clipboard.
 */
class PagesTransferHandler extends TransferHandler {
	
    // Should the source selection be moved when the transfer
    // was a move?
    boolean shouldRemove;
    
    // Panel whose selection is transferred
	protected PrintPagesPanel  _pagesPanel = null;
	
	// Whether a drag is in progress
	private boolean _dragging = false;
	
	// Receiver of paste
	private JComponent _dropTarget = null;
	
	// Whether pasting is suppressed for the current transfer
	private boolean _dropCopy = false;

    /**
     * Setup transfer handler
     */
    public PagesTransferHandler( PrintPagesPanel pagesPanel ) {
        _pagesPanel = pagesPanel;
    }

    /**
     * Pastes the selection onto the component, or records the component
     * as the drop target while dragging.
     *
     * @param c component to paste
     * @param t transferrable
     */
    public boolean importData( JComponent c, 
					 		   Transferable t ) {

		if (canImport( c, t.getTransferDataFlavors() )) {
			try {
				PrintPageSelection pageSelection = (PrintPageSelection)t.getTransferData( PrintPageSelection.PRINT_PAGE_SELECTION_FLAVOR );
				
				// During a drag nothing is pasted here; only the target is recorded and exportDone
				// moves or pastes when the drop ends.
				if (_dragging) {
					_dropTarget = c;					
				} else { 
					// After clear(), pastes are skipped until createTransferable runs again.
					if (!_dropCopy) {
						// paste
						if (c instanceof PrintPageButton) {
							PrintPageButton pageButton = (PrintPageButton)c;
							pageButton.pasteSelection( pageSelection );
						} else if (c instanceof PrintPagesPanel) {
							PrintPagesPanel pagesPanel = (PrintPagesPanel)c;
							pagesPanel.pasteSelection( pageSelection );					
						}
					}
				}
				// Returns true even when pasting was suppressed or c is neither a button nor a
				// panel.
				return true;
			} catch (UnsupportedFlavorException ufe) {
				System.out.println("importData: unsupported data flavor");
		        return false;
		    } catch (IOException ieo) {
		        System.out.println("importData: I/O exception");
		        return false;
		    }
		}
		return false;
    }

    /**
     * Return transferable copy of the pages panel's selection
     *
     * @param c component provided C
     */
    protected Transferable createTransferable( JComponent c ) {
    	if (_pagesPanel != null) {
	   		PrintPageSelection selection = _pagesPanel.getPrintPageSelection().getDeepCopy();
	   		// Every new transfer starts with shouldRemove set and pasting re-enabled, undoing any
	   		// earlier clear().
	   		shouldRemove = true;
	   		_dropCopy = false;
	        return selection;
    	}
    	return null;
    }

    /**
     * Return flags to say we provide copy and move
     *
     * @param c component provided c
     */
    public int getSourceActions( JComponent c ) {
    	// exportAsDrag masks the requested action with these flags.
    	return COPY_OR_MOVE;
    }

    /**
     * Handle removal of pages for a successful move.
     *
     * @param c component provided c
     * @param data staring object that was being dnd
     * @param action action performed
     */
    protected void exportDone( JComponent c, Transferable data, int action ) {
    	if (_pagesPanel != null) {
	    	if (_dragging) {
		        // A move drop relocates the selection; any other drop pastes the transferred data
		        // at the recorded target.
		        if ((shouldRemove) && (action == MOVE)) {
		        	if (_dropTarget instanceof PrintPageButton) {
		        		PrintPageButton pageButton = (PrintPageButton)_dropTarget;
		            	pageButton.moveSelection();				        		
		        	} else if (_dropTarget instanceof PrintPagesPanel) {
		            	// For a panel target the move is done by the source panel.
		            	_pagesPanel.moveSelection();
		        	}
		        } else {
		        	if (_dropTarget instanceof PrintPageButton) {
		        		PrintPageButton pageButton = (PrintPageButton)_dropTarget;
		        		pageButton.pasteSelection( (PrintPageSelection) data );				        		
		        	} else if (_dropTarget instanceof PrintPagesPanel) {
		        		_pagesPanel.pasteSelection( (PrintPageSelection) data );				        		
		        	}
		        }
		        // Reset so the next importData outside a drag pastes directly.
		        _dragging = false;
		        _dropTarget = null;
	    	} else {
	    		// Not dragging, so this is the clipboard path; a MOVE means cut, and the panel
	    		// finishes the cut only after export completes.
	    		if ((shouldRemove) && (action == MOVE)) {
	    			// cut operation
	    			_pagesPanel.cutSelectionPostProcessing();
	    		}
	    	}
    	}
    }

    /**
     * Only print page selections can be imported
     */
    public boolean canImport( JComponent c, DataFlavor[] flavors ) {
		// Only the flavor is checked; c is ignored.
		for (int i=0; i < flavors.length; i++) {
	    	if (PrintPageSelection.PRINT_PAGE_SELECTION_FLAVOR.equals(flavors[i])) {
	    		return true;
	    	}
		}
		return false;
    }

	// Hooks for DnD -->

    private static PagesDragGestureRecognizer recognizer = null;

    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		// Set first so importData during this drag only records the target; exportDone clears it
		// on every path, including refusals below.
		_dragging = true;
		int srcActions = getSourceActions(comp);
		// E.g. requesting MOVE against COPY_OR_MOVE yields MOVE; bits outside COPY_OR_MOVE are
		// dropped.
		int dragAction = srcActions & action;

		if (!(e instanceof MouseEvent)) {
		    // only mouse events supported for drag operations
		    dragAction = NONE;
		}

		if (dragAction != NONE && !GraphicsEnvironment.isHeadless()) {
	
		    // One recognizer shared by all handlers, created on the first drag.
		    if (recognizer == null) {
		        recognizer = new PagesDragGestureRecognizer(new PagesDragHandler());
		    }
		    // Reached only for mouse events, since any other event set dragAction to NONE.
		    recognizer.gestured(comp, (MouseEvent)e, srcActions, dragAction);
		} else {
		    // Ends the refused drag at once so _dragging and _dropTarget are reset.
		    exportDone(comp, null, NONE);
		}	
	}

	// <--- DnD Hooks
	
	/**
	 * Suppresses pasting of the transferred selection until a new
	 * transferable is created.
	 *
	 */
	public void clear() {
		_dropCopy = true;
	}

    /**
     * A drag gesture recognizer that is fired directly from
     * <code>exportAsDrag</code> rather than by its own listeners.
     */
    private static class PagesDragGestureRecognizer extends DragGestureRecognizer {

        PagesDragGestureRecognizer(DragGestureListener dgl) {
            // No component or actions yet; gestured sets them for each drag.
            super(DragSource.getDefaultDragSource(), null, NONE, dgl);
        }

        void gestured(JComponent c, MouseEvent e, int srcActions, int action) {
        	setComponent(c);
        	setSourceActions(srcActions);
        	// Records the triggering mouse event so the gesture event carries it.
        	appendEvent(e);
        	fireDragGestureRecognized(action, e.getPoint());        	
        }

        /**
         * Left empty because the recognizer is fired only from gestured, never by listening to the
         * component.
         */
        protected void registerListeners() {
        }

        protected void unregisterListeners() {
        }
    }


    /**
     * <code>DragGestureListener</code> and 
     * <code>DragSourceListener</code> to handle DnD operations
     * on <code>PrintPagesPanel</code>s that use  
     * <code>PrintPageSelection</code>.
     */
    private static class PagesDragHandler implements DragGestureListener,
						     DragSourceListener {
        /**
         * Autoscroll setting saved at drag start and restored when the drop ends.
         */
        private boolean scrolls;

        //
        // DragGestureListener methods
        //

        /**
         * a <code>DragGestureRecognizer</code> has detected a 
         * platform-dependent drag initiating gesture and
         * is notifying this listener
         * in order for it to initiate the action for the user.
         *
         * @see java.awt.dnd.DragGestureListener
         * @see java.awt.dnd.DragSource#isDragImageSupported
         */
        public void dragGestureRecognized(DragGestureEvent dge) {
	    	JComponent c = (JComponent)dge.getComponent();
            // Assumes the component's handler is a PagesTransferHandler.
            PagesTransferHandler th = (PagesTransferHandler)c.getTransferHandler();
            Transferable t = th.createTransferable(c);
            if (t != null) {
                scrolls = c.getAutoscrolls();
                // Autoscroll is off during the drag and restored in dragDropEnd, or below if
                // startDrag throws.
                c.setAutoscrolls(false);
                try {
                    // A null cursor lets the drag source choose its default cursors; on success
                    // dragDropEnd finishes the export.
                    dge.startDrag(null, t, this);
                    return;
                } catch (RuntimeException re){
                    c.setAutoscrolls(scrolls);
                }
            }

            // Reached when there is nothing to transfer or startDrag failed; ends the export so
            // drag state resets.
            th.exportDone(c, null, TransferHandler.NONE);
        }


        //
        // DragSourceListener methods
        //

        /**
         * as the hotspot enters a platform dependent drop site
         * 
         *
         * @see java.awt.dnd.DragSourceListener
         */
        public void dragEnter(DragSourceDragEvent dsde) {
        }


        /**
         * as the hotspot moves over a platform dependent drop site
         *
         *
         * @see java.awt.dnd.DragSourceListener 
         */
        public void dragOver(DragSourceDragEvent dsde) {
     		// Assumes the drag source is a PrintPageButton; each drag position is forwarded to its
     		// pages panel.
     		PrintPageButton button = (PrintPageButton)dsde.getDragSourceContext().getComponent(); 
     		PrintPagesPanel pagesPanel = button.getPagesPanel();
     		pagesPanel.mouseDragged( dsde );
        }

        /**
         * as the hotspot exits a platform dependent drop site
         *
         * @see java.awt.dnd.DragSourceListener
         */
        public void dragExit(DragSourceEvent dsde) {
        }

        /**
         * as the operation completes
         *
         * @see java.awt.dnd.DragSourceListener
         */
        public void dragDropEnd(DragSourceDropEvent dsde) {
	    	DragSourceContext dsc = dsde.getDragSourceContext();
	    	JComponent c = (JComponent)dsc.getComponent();
	    	// A failed drop is reported as NONE with no data, so no move takes place.
	    	if (dsde.getDropSuccess()) {
	            ((PagesTransferHandler)c.getTransferHandler()).exportDone(c, dsc.getTransferable(), dsde.getDropAction());
	    	} else {
	            ((PagesTransferHandler)c.getTransferHandler()).exportDone(c, null, NONE);
	    	}
            // Restored whether or not the drop succeeded.
            c.setAutoscrolls(scrolls); 
        }

        /**
         * as the user changes the drop action
         *
         * @see java.awt.dnd.DragSourceListener
         */
        public void dropActionChanged(DragSourceDragEvent dsde) {
        }
    }
} // End PagesTransferHandler
