package com.evvalio.ufs.designer.client.drawing.framework;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.CanvasUser;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableRootAction;
import com.evvalio.ufs.designer.client.drawing.action.AddAction;
import com.evvalio.ufs.designer.client.drawing.action.AlignBottomAction;
import com.evvalio.ufs.designer.client.drawing.action.AlignHorizMiddleAction;
import com.evvalio.ufs.designer.client.drawing.action.AlignLeftAction;
import com.evvalio.ufs.designer.client.drawing.action.AlignRightAction;
import com.evvalio.ufs.designer.client.drawing.action.AlignTopAction;
import com.evvalio.ufs.designer.client.drawing.action.AlignVerticalMiddleAction;
import com.evvalio.ufs.designer.client.drawing.action.DeleteAction;
import com.evvalio.ufs.designer.client.drawing.action.GroupAction;
import com.evvalio.ufs.designer.client.drawing.action.NoActionException;
import com.evvalio.ufs.designer.client.drawing.action.OffsetForPasteAction;
import com.evvalio.ufs.designer.client.drawing.action.OrderBringForwardsAction;
import com.evvalio.ufs.designer.client.drawing.action.OrderBringToFrontAction;
import com.evvalio.ufs.designer.client.drawing.action.OrderSendBackwardsAction;
import com.evvalio.ufs.designer.client.drawing.action.OrderSendToBackAction;
import com.evvalio.ufs.designer.client.drawing.action.UngroupAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingNullActionEdit;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingUndoableRootEdit;
import com.evvalio.ufs.designer.client.drawing.framework.input.RubberBand;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.MouseInteractor;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SelectInteractor;
import com.evvalio.ufs.drawing.model.ModelChangedEvent;
import com.evvalio.ufs.drawing.model.ModelChangedListener;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * A JLayeredPane that stacks one CanvasLayer per concern and routes editing commands through the
 * selection model into undoable actions. Read-only canvases hold only the grid and drawing layers.
 */
public abstract class
    DrawingCanvas
    extends JLayeredPane
    implements TransferFocusOwner {

    protected PageModel _currentModel = null;
    protected SelectionModel _selectionModel = null;
    protected UndoManager _undoManager = null;
    protected MouseInteractor _mouseInteractor = null;
    protected RubberBand _rubberBand = null;
    protected Grid _grid = null;
    protected MouseInteractor _defaultInteractor = null;
    protected ActionLibrary _actionLibrary = null;
    protected DesignerFunctionFrame _function = null;

    protected int _screenResolution = 0;
    protected int _pasteCounter = 0;
    protected DrawingLayer _drawingLayer = null;
    protected SelectionLayer _selectionLayer = null;
    protected GridLayer _gridLayer = null;
    protected RubberBandLayer _rubberBandLayer = null;
    protected ArrayList _canvasChangeListeners = new ArrayList();
    protected Collection _layers = new ArrayList();
    protected boolean _requestTotalRepaint = false;
    /**
     * 1.0 means 100%. getZoomedCoord divides by this value, and setCanvasSize and the layers
     * multiply by it.
     */
    protected double _zoomScale = 1.0d; //default 100% zoom == 1.0 scale

    // layer depths...
    private static final Integer LAYER_GRID = new Integer(1);
    /**
     * In a JLayeredPane a higher depth paints above a lower one. From bottom to top the order is
     * grid, drawing, selection and rubber band.
     */
    private static final Integer LAYER_DRAWING = new Integer(2);
    private static final Integer LAYER_SELECTION = new Integer(3);
    private static final Integer LAYER_RUBBER_BAND = new Integer(4);
    
    protected TransferFocusManager focusManager;


    public
        DrawingCanvas(TransferFocusManager focusManager ) {
        super();
        this.focusManager = focusManager;
        //
        // use the default label background until a model is set
        setBackground( (new JLabel()).getBackground());
        setOpaque(true);
        try {
            // In a headless environment the resolution stays 0.
            _screenResolution = this.getToolkit().getScreenResolution();
        }
        catch (HeadlessException he) {
        }
    }

    public
        DrawingCanvas(DesignerFunctionFrame function, TransferFocusManager focusManager ) {
        this(focusManager);
        _function = function;
    }



    public void
        initCanvas(PageModel model) {
        // A null model is ignored, and the canvas keeps the default label background.
        if (model == null) return;
        setBackground(Color.white);
        _currentModel = model;
        // With no function frame the canvas is treated as read-only. It then gets no selection
        // model, interactor, rubber band, undo manager, selection or rubber band layers, or
        // transfer handler. Methods that dereference _selectionModel without a check need an
        // editable canvas.
        boolean readOnly = true;
        if (_function != null) {
            readOnly = _function.isReadOnly();
        }
        if (!readOnly) {
            _selectionModel = createSelectionModel();
            _defaultInteractor = getSelectInterator();
            setMouseInteractor(_defaultInteractor);
            //
            _rubberBand = new RubberBand();
        }
        //
        _grid = new Grid(this);
        //
        if( _undoManager == null && !readOnly) {
            _undoManager = new UndoManager(this);
        }
        //
        setLayout(null);
        _gridLayer = new GridLayer(this);
        add(_gridLayer, getGridLayer());
        _grid.setChangeListener(_gridLayer);
        _layers.add(_gridLayer);
        //
        addDrawingLayer(model, readOnly);
        if (!readOnly) {
            _selectionLayer = new SelectionLayer(this);
            add(_selectionLayer, getSelectionLayer());
            _selectionModel.addModelChangeListener(_selectionLayer);
            _layers.add(_selectionLayer);
            //
            _rubberBandLayer = new RubberBandLayer(this);
            add(_rubberBandLayer, getRubberBandLayer());
            _rubberBand.setChangeListener(_rubberBandLayer);
            _layers.add(_rubberBandLayer);
            //
            initialiseTransferHandler();
            // In editable mode the focus manager must be non-null.
            focusManager.grabFocus(this);
        }
    }

    /**
     * This is an override point. clearTransferHandler expects the handler installed here to be a
     * CanvasTransferHandler.
     */
    protected void initialiseTransferHandler() {
        setTransferHandler(new CanvasTransferHandler());
    }

    /**
     * By utilising the constants that are defined in this file when you add a
     * new container layer you ensure that the console application logic
     * remains portable between differing function implementations.
     * @return Integer
     */
    protected Integer getGridLayer() {
        return LAYER_GRID;
    }

    /**
     * By utilising the constants that are defined in this file when you add a
     * new container layer you ensure that the console application logic
     * remains portable between differing function implementations.
     * @return Integer
     */
    protected Integer getDrawingLayer() {
        return LAYER_DRAWING;
    }

    /**
     * By utilising the constants that are defined in this file when you add a
     * new container layer you ensure that the console application logic
     * remains portable between differing function implementations.
     * @return Integer
     */
    protected Integer getRubberBandLayer() {
        return LAYER_RUBBER_BAND;
    }

    /**
     * By utilising the constants that are defined in this file when you add a
     * new container layer you ensure that the console application logic
     * remains portable between differing function implementations.
     * @return Integer
     */
    protected Integer getSelectionLayer() {
        return LAYER_SELECTION;
    }

    /**
     * Can be overwritten if a modified selection model is needed.
     * @return SelectionModel
     */
    protected SelectionModel createSelectionModel() {
        return new SelectionModel();
    }

    /**
     * Can be overwritten if a modified SelectInteractor is needed.
     * @return SelectInteractor
     */
    protected SelectInteractor getSelectInterator() {
        return new SelectInteractor(this);
    }

    /**
     * Can be overwritten if a modified DrawingLayer is needed.
     * @param model PageModel
     * @param readOnly boolean
     */
    protected void addDrawingLayer(PageModel model, boolean readOnly) {
        _drawingLayer = new DrawingLayer(this);
        add(_drawingLayer, getDrawingLayer());
        _layers.add(_drawingLayer);
        if (!readOnly) {
            // A read-only drawing layer does not listen for model changes, so it repaints only
            // when asked by other means.
            _currentModel.addModelChangeListener(_drawingLayer);
        }
    }

    /**
     * This needs the CanvasTransferHandler from initialiseTransferHandler. After
     * setPageModel(null) or on a read-only canvas there is none.
     */
    public void
        clearTransferHandler() {
        ( (CanvasTransferHandler) this.getTransferHandler()).clear();
    }

    /**
     * Here for convenience.  This method sets the cursor on the function
     * frame and the canvas.
     * @param cursor Cursor
     */
    public void
        setCursorOnFunctionFrame(Cursor cursor) {
        // This needs a non-null function frame.
        _function.setCursor(cursor);
        this.setCursor(cursor);
    }

    /**
     * An all encompassing action library.
     * @return ActionLibrary
     */
    public ActionLibrary
        getActionLibrary() {
        // The library is created lazily, once per canvas. After dispose a later call creates a new
        // one.
        if (_actionLibrary == null) {
            _actionLibrary = new ActionLibrary(this);
        }
        return _actionLibrary;
    }

    public void
        addCanvasChangedListener(CanvasChangedListener listener) {
        _canvasChangeListeners.add(listener);
    }

    public void
        removeCanvasChangedListener(CanvasChangedListener listener) {
        _canvasChangeListeners.remove(listener);
    }

    protected void
        fireCanvasChanged() {
        // Listeners are notified in registration order. Adding or removing a listener from inside
        // canvasChanged makes the ArrayList iterator throw ConcurrentModificationException.
        Iterator iter = _canvasChangeListeners.iterator();
        while (iter.hasNext()) {
            CanvasChangedListener l = (CanvasChangedListener) iter.next();
            l.canvasChanged();
        }
    }

    /**
     * As we zoom on the canvas we need to convert from screen coords to the
     * unzoomed coords within the model.  A polite way for the model classes to
     * ask (as it can be null) what the unzoomed value of the coord arg is.
     * @param coord double
     * @return double
     */
    public double
        getZoomedCoord(double coord) {
        // This divides by _zoomScale, so it must be non-zero. At zoom 2.0, screen coordinate 300
        // maps to model coordinate 150.
        return coord / _zoomScale;
    }

    public PageModel
        getCurrentModel() {
        return _currentModel;
    }

    /**
     * for our debug cycle..
     */
    protected void
        debugDump() {
    }

    public void
        setMouseInteractor(MouseInteractor mouseInteractor) {

        // The old interactor is detached first so only one interactor receives mouse events.
        // Passing null disables mouse interaction.
        if (_mouseInteractor != null) {
            this.removeMouseMotionListener(_mouseInteractor);
            this.removeMouseListener(_mouseInteractor);
        }

        _mouseInteractor = mouseInteractor;

        if (_mouseInteractor != null) {
            this.addMouseMotionListener(mouseInteractor);
            this.addMouseListener(mouseInteractor);
        }
    }

    private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
    public void
        addInteractionCompleted() {

        // The canvas returns to the default interactor, which is null on a read-only canvas, so no
        // interaction remains.
        setMouseInteractor(_defaultInteractor);
        setCursorOnFunctionFrame(DEFAULT_CURSOR);
        repaint();
    }

    public void
        startRubberBanding(int x, int y, int mode) {
        // The rubber band exists only on an editable, initialised canvas.
        _rubberBand.startRubberBanding(x, y, mode);
    }

    public void
        stopRubberBanding() {
        _rubberBand.stopRubberBanding();
    }

    public void
        rubberBandTo(int x, int y) {
        _rubberBand.rubberBandTo(x, y);
    }

    public void
        undoLastAction() {
        // A read-only canvas has no undo manager, so this is a no-op. An empty undo stack produces
        // a beep. On success both models fire so every layer repaints.
        if (_undoManager == null) return;
        try {
            _undoManager.undoLastAction();
            if (_currentModel != null)
                _currentModel.fireModelChanged();
            if (_selectionModel != null)
                _selectionModel.fireModelChanged();
        }
        catch (NoActionException e) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void
        redoLastAction() {
        // The same rules apply as for undoLastAction, in the redo direction.
        if (_undoManager == null) return;
        try {
            _undoManager.redoLastAction();
            if (_currentModel != null)
                _currentModel.fireModelChanged();
            if (_selectionModel != null)
                _selectionModel.fireModelChanged();
        }
        catch (NoActionException e) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public SelectionModel
        getSelectionModel() {
        return _selectionModel;
    }

    public void
        groupSelection() {
        // Group the actual items on the page model or pseudo model if this is
        // being used as nested model wrapper for copy/paste etc.
        if (_selectionModel.elementCount() < 2) return;
        // This list is that of elements in the pagemodel or a pseudo model
        // used for cutting and copying.
        ArrayList selectedModelElements = new ArrayList();
        Iterator iter = _selectionModel.getElements().iterator();
        while (iter.hasNext()) {
            DrawingElement selectionElement = (DrawingElement) iter.next();
            // NOTE A DrawingElement may well be a group itself but we don't
            // check for this.
            selectedModelElements.add(selectionElement);
        }
        if (selectedModelElements.size() > 0) {
            GroupAction groupAction = createNewGroupAction();
            DrawingElementGroup group = groupAction.createGroup(
                selectedModelElements);
            // The order is action, then the canvas UndoManager, then the editor edit, then the
            // model and selection repaint notifications.
            groupAction.actOn(group);
            groupAction.pushUndo(this.getUndoManager());
            fireUndoableEdit(groupAction);
            _currentModel.fireModelChanged();
            _selectionModel.fireModelChanged();
        }
    }

    protected abstract GroupAction createNewGroupAction();
    protected abstract UngroupAction createNewUngroupAction();

    public void
        ungroupSelection() {
        // One UngroupAction is shared by every selected group, so a single undo step restores them
        // all. Elements that are not a DrawingElementGroup are skipped.
        UngroupAction ungroupAction = createNewUngroupAction();
        // Look to the selection model
        Iterator iter = _selectionModel.getElementsShallowCopy().iterator();
        boolean foundSomethingToUngroup = false;
        while (iter.hasNext()) {
            DrawingElement selectionElement = (DrawingElement) iter.next();
            if (selectionElement instanceof DrawingElementGroup) {
                // remove the group and its children from the page,
                // replace with ungrouped items?
                DrawingElementGroup modelGroup = (DrawingElementGroup) selectionElement;
                modelGroup.doAction(ungroupAction);
                foundSomethingToUngroup = true;
            }
        }
        if (foundSomethingToUngroup) {
            ungroupAction.pushUndo(this.getUndoManager());
            fireUndoableEdit(ungroupAction);
            _currentModel.fireModelChanged();
            _selectionModel.fireModelChanged();
        }
    }

    public void
        deleteSelection(boolean cut) {
        // The cut flag is passed through to DeleteAction. cutSelectionPostProcessing calls this
        // with true.
        DeleteAction deleteAction = new DeleteAction(_currentModel, _selectionModel, cut);
        //
        TreeMap orderedMap = new TreeMap();
        Iterator iter = _selectionModel.getElementsIter();
        while (iter.hasNext()) {
            DrawingElement modelElement = (DrawingElement) iter.next();
            orderedMap.put(new Integer(_currentModel.getIndexOf(modelElement)),
                           modelElement);
        }
        //
        if (orderedMap.size() > 0) {
            // Copy elements onto fwdList
            DrawingElement[] fwdList = new DrawingElement[orderedMap.size()];
            int i = 0;
            Iterator keyIter = orderedMap.keySet().iterator();
            while (keyIter.hasNext()) {
                DrawingElement modelElement = (DrawingElement) orderedMap.get(keyIter.next());
                fwdList[i] = modelElement;
                i++;
            }
            // Process DrawingElement's in reverse Z order
            for (i = fwdList.length - 1; i >= 0; i--) {
                DrawingElement modelElement = fwdList[i];
                modelElement.doAction(deleteAction);
            }
            //
            deleteAction.pushUndo(this.getUndoManager());
            orderedMap.clear();
            fireUndoableEdit(deleteAction);
            _currentModel.fireModelChanged();
            _selectionModel.fireModelChanged();
        }
    }

    public int
        getScreenResolution() {
        return _screenResolution;
    }

    public int
        getSnappedCoord(int coord) {
        return _grid.getSnappedCoord(coord);
    }

    public boolean
        isSnapToGrid() {
        return _grid.isSnapToGrid();
    }

    public Grid
        getGrid() {
        return _grid;
    }

    /**
     * This method is for primitive actions only i.e. those ACTIONS that
     * operate on a simple element just once.  If the action is to be applied
     * directly to a group (which contains many elements) then the action must
     * implement TraversalOnly (members of the package actions typically have
     * this).
     * @param action AbstractUndoablePrimitiveAction
     */
    public void
        actOnSelection(AbstractUndoablePrimitiveAction action) {
        Iterator iter = _selectionModel.getElementsIter();
        while (iter.hasNext()) {
            DrawingElement modelElement = (DrawingElement) iter.next();
            // NOTE when DoAction() is called on a group it will then call on
            // all it's children.  It is this outer call we must catch to
            // correctly record a group operation
            modelElement.doAction(action);
        }
        //
        if (_selectionModel.getElements().size() > 0) {
            action.pushUndo(this.getUndoManager());
            fireUndoableEdit(action);
            _currentModel.fireModelChanged();
        }
    }

    /**
     * This method is for compound actions only i.e. actions that record
     * operation on a model element based on it's relationship with some other
     * model element or group.
     * @param action AbstractUndoableRootAction
     */
    public void
        actOnSelection(AbstractUndoableRootAction action) {
        Iterator iter = _selectionModel.getElementsIter();
        while (iter.hasNext()) {
            DrawingElement modelElement = (DrawingElement) iter.next();
            // NOTE when DoAction() is called on a group it will then call on
            // all it's children.  It is this outer call we must catch to
            // correctly record a group operation.
            modelElement.doAction(action);
        }
        //
        if (_selectionModel.getElements().size() > 0) {
            action.pushUndo(this.getUndoManager());
            fireUndoableEdit(action);
            _currentModel.fireModelChanged();
        }
    }

    /**
     * Sends the selected children to the back of the display order.
     */
    public void
        sendSelectionToBack() {
        OrderSendToBackAction stbAction = new OrderSendToBackAction(_currentModel, _selectionModel);
        // toArray takes a snapshot, so reordering the model inside the loop does not disturb the
        // iteration. The walk goes from the top of the Z order down. If each call moves one
        // element to index 0, this keeps the selected elements in their relative order. For
        // example, A at 1 and B at 3 end up as A at 0 and B at 1.
        DrawingElement[] elements = _currentModel.getElements().toArray(new DrawingElement[0]);
        boolean foundElements = false;
        for (int i = elements.length - 1; i >= 0; i--) {
            DrawingElement modelElement = elements[i];
            if (_selectionModel.containsElement(modelElement)) {
                modelElement.doAction(stbAction);
                foundElements = true;
            }
        }
        if (foundElements) {
            stbAction.pushUndo(this.getUndoManager());
            fireUndoableEdit(stbAction);
            _currentModel.fireModelChanged();
        }
    }

    /**
     * Sends the selected children to move backwards in the display order.
     */
    public void
        sendSelectionBackwards() {
        OrderSendBackwardsAction sbwdsAction = new OrderSendBackwardsAction(_currentModel, _selectionModel);
        // This walks bottom-up, mirroring bringSelectionForwards, so the lowest selected element
        // moves first.
        DrawingElement[] elements = _currentModel.getElements().toArray(new DrawingElement[0]);
        boolean foundElements = false;
        for (int i = 0; i < elements.length; i++) {
            DrawingElement modelElement = elements[i];
            if (_selectionModel.containsElement(modelElement)) {
                modelElement.doAction(sbwdsAction);
                foundElements = true;
            }
        }
        if (foundElements) {
            sbwdsAction.pushUndo(this.getUndoManager());
            fireUndoableEdit(sbwdsAction);
            _currentModel.fireModelChanged();
        }
    }

    /**
     * Brings the child elements to the front of the display order.
     */
    public void
        bringSelectionToFront() {
        OrderBringToFrontAction btfAction = new OrderBringToFrontAction(_currentModel, _selectionModel);
        // This walks bottom-up, mirroring sendSelectionToBack, so repeated moves to the front keep
        // the selected elements in their relative order.
        DrawingElement[] elements = _currentModel.getElements().toArray(new DrawingElement[0]);
        boolean foundElements = false;
        for (int i = 0; i < elements.length; i++) {
            DrawingElement modelElement = elements[i];
            if (_selectionModel.containsElement(modelElement)) {
                modelElement.doAction(btfAction);
                foundElements = true;
            }
        }
        if (foundElements) {
            btfAction.pushUndo(this.getUndoManager());
            fireUndoableEdit(btfAction);
            _currentModel.fireModelChanged();
        }
    }

    /**
     * Brings the child elements forwards in the display order.
     */
    public void
        bringSelectionForwards() {
        OrderBringForwardsAction bfwdsAction = new OrderBringForwardsAction(_currentModel, _selectionModel);
        // This also walks from the top down, so an upper selected element moves before a lower one
        // that would otherwise step into its place.
        DrawingElement[] elements = _currentModel.getElements().toArray(new DrawingElement[0]);
        boolean foundElements = false;
        for (int i = elements.length - 1; i >= 0; i--) {
            DrawingElement modelElement = elements[i];
            if (_selectionModel.containsElement(modelElement)) {
                modelElement.doAction(bfwdsAction);
                foundElements = true;
            }
        }
        if (foundElements) {
            bfwdsAction.pushUndo(this.getUndoManager());
            fireUndoableEdit(bfwdsAction);
            _currentModel.fireModelChanged();
        }
    }

    public void
        alignSelectionLeft() {
        if (isSelectionEmpty()) return;
        // Use the first item in the selection as the X co-ordinate to
        // line up on.
        Iterator iter = _selectionModel.getElementsIter();
        // The first element returned by the selection iterator is the reference. The
        // isSelectionEmpty guard above keeps next() from throwing NoSuchElementException.
        DrawingElement firstElementInSelection = (DrawingElement) iter.next();
        int leftEdgeX = firstElementInSelection.getOrigin().x;
        AlignLeftAction alignAction = new AlignLeftAction(_currentModel, leftEdgeX);
        actOnSelection(alignAction);
    }

    public void
        alignSelectionRight() {
        if (isSelectionEmpty()) return;
        // Use the first item in the selection as the X co-ordinate to
        // line up on.
        Iterator iter = _selectionModel.getElementsIter();
        DrawingElement firstElementInSelection = (DrawingElement) iter.next();
        // The reference is the right edge, origin.x plus width. An origin x of 40 and width 100
        // give 140.
        int rightEdgeX = firstElementInSelection.getOrigin().x +
            firstElementInSelection.getBoundingBox().getSize().width;
        AlignRightAction alignAction = new AlignRightAction(_currentModel, rightEdgeX);
        actOnSelection(alignAction);
    }

    public void
        alignSelectionMiddlesHorizontally() {
        if (isSelectionEmpty()) return;
        // Use the first item in the selection as the Y co-ordinate to
        // line up on.
        Iterator iter = _selectionModel.getElementsIter();
        DrawingElement firstElementInSelection = (DrawingElement) iter.next();

        // Half the height is truncated toward zero, so an origin y of 10 and height 25 give 10 +
        // 12 = 22.
        int horizMiddleLine =
            firstElementInSelection.getOrigin().y +
            (firstElementInSelection.getBoundingBox().getSize().height / 2);
        AlignHorizMiddleAction alignAction = new AlignHorizMiddleAction(_currentModel, horizMiddleLine);
        actOnSelection(alignAction);
    }

    public void
        alignSelectionMiddlesVertically() {
        if (isSelectionEmpty()) return;
        // Use the first item in the selection as the X co-ordinate to
        // line up on.
        Iterator iter = _selectionModel.getElementsIter();
        DrawingElement firstElementInSelection = (DrawingElement) iter.next();
        // Half the width is truncated, so an origin x of 40 and width 25 give 52.
        int verticalMiddleLine = firstElementInSelection.getOrigin().x
            + (firstElementInSelection.getBoundingBox().getSize().width
            / 2);
        AlignVerticalMiddleAction alignAction = new AlignVerticalMiddleAction(_currentModel, verticalMiddleLine);
        actOnSelection(alignAction);
    }

    public void
        alignSelectionTop() {
        if (isSelectionEmpty()) return;
        // Use the first item in the selection as the Y co-ordinate to
        // line up on.
        Iterator iter = _selectionModel.getElementsIter();
        DrawingElement firstElementInSelection = (DrawingElement) iter.next();
        int topEdgeX = firstElementInSelection.getOrigin().y;
        AlignTopAction alignAction = new AlignTopAction(_currentModel, topEdgeX);
        actOnSelection(alignAction);
    }

    public void
        alignSelectionBottom() {
        if (isSelectionEmpty()) return;
        // Use the first item in the selection as the Y co-ordinate to
        // line up on.
        Iterator iter = _selectionModel.getElementsIter();
        DrawingElement firstElementInSelection = (DrawingElement) iter.next();
        // The reference is the bottom edge, origin.y plus height.
        int bottomEdgeX = firstElementInSelection.getOrigin().y +
            firstElementInSelection.getBoundingBox().getSize().height;
        AlignBottomAction alignAction = new AlignBottomAction(_currentModel, bottomEdgeX);
        actOnSelection(alignAction);
    }

    public UndoManager
        getUndoManager() {
        return _undoManager;
    }

    public void
        selectAfterCompoundAction(Collection elements) {
        if (elements != null) {
            // Nested elements are mapped to their root and de-duplicated, keeping first-seen
            // order. A null collection leaves the selection unchanged.
            ArrayList uniqueRootElements = new ArrayList();
            Iterator iter = elements.iterator();
            while (iter.hasNext()) {
                DrawingElement drawingElement = (DrawingElement) iter.next();
                DrawingElement rootElement = Utils.getRootElement(drawingElement);
                if (!uniqueRootElements.contains(rootElement)) {
                    uniqueRootElements.add(rootElement);
                }
            }
            clearSelectionModel();
            _selectionModel.addAllElements(uniqueRootElements);
        }
    }

    public void
        copySelectionPostProcessing() {
        // We have copied so the paste count is reset back to zero.
        _pasteCounter = 0;
    }

    public void
        cutSelectionPostProcessing() {
        // The first thing to do is delete each element of the selection model
        // from the current model
        deleteSelection(true);
        // We have cut so the paste count is reset back to zero.
        _pasteCounter = 0;
    }

    public void
        pasteSelection(SelectionModel copySelection) {
        _pasteCounter++;
        // Each paste offsets one step further than the last. With a grid paste offset of 10 and
        // _pasteCounter 3, the paste is shifted by 30. Copying or cutting resets the counter to 0.
        OffsetForPasteAction offsetForPasteAction = new OffsetForPasteAction(_pasteCounter * _grid.getXPasteOffset(),
            _pasteCounter * _grid.getYPasteOffset());
        AddAction pasteAction = new AddAction(_currentModel, _selectionModel, true);
        Iterator iter = copySelection.getElementsIter();
        while (iter.hasNext()) {
            DrawingElement de = (DrawingElement) iter.next();
            de.doAction(offsetForPasteAction);
            de.doAction(pasteAction);
        }
        // Select the pasted elements and record the paste for undo.
        if (copySelection.getElements().size() > 0) {
            selectAfterCompoundAction(pasteAction.getSelectionElements());
            pasteAction.pushUndo(this.getUndoManager());
            fireUndoableEdit(pasteAction);
            _currentModel.fireModelChanged();
            _selectionModel.fireModelChanged();
        }
    }

    public void
        clearSelectionModel() {
        if (_selectionModel != null)
            _selectionModel.removeAllElements();
    }

    /**
     * Called whenever the associated function frame is using a differing page
     * model.
     * @param model PageModel
     */
    public void
        setPageModel(PageModel model) {
        // There are three cases. With no model yet and a non-null argument, the full initCanvas
        // runs. With no model and a null argument, nothing happens. Otherwise the existing canvas
        // is either swapped to the new model or torn down.
        if ( (_currentModel == null) && (model != null)) {
            // i.e. this must be first time initialisation - allow the drawing
            // canvas to complete the set up.
            initCanvas(model);
        }
        else if (_currentModel != null) {
            // Clear the PageModel from the selection model
            clearSelectionModel();
            _currentModel.removeModelChangeListener(_drawingLayer);
            if (model != null) {
                _currentModel = model;
                _currentModel.addModelChangeListener(_drawingLayer);
                _drawingLayer.repaint();
                fireCanvasChanged(); //notification to e.g. tooltree swapping page
                //
                debugDump();
            }
            else {
                // Tear-down keeps _undoManager and _function, so a later initCanvas reuses the
                // same undo manager.
                this.setBackground((new JLabel()).getBackground());
                // detach from the model
                _currentModel = null;
                _selectionModel = null;
                _defaultInteractor = null;
                setMouseInteractor(null);
                _rubberBand = null;
                _grid = null;
                // Remove all layers
                for (Iterator iterator = _layers.iterator(); iterator.hasNext(); ) {
                    CanvasLayer canvasLayer = (CanvasLayer) iterator.next();
                    remove(canvasLayer);
                }
                _gridLayer = null;
                _drawingLayer = null;
                _selectionLayer = null;
                _rubberBandLayer = null;
                setTransferHandler(null);
            }
        }
    }

    public boolean
        isSelectionEmpty() {
        // This needs an editable, initialised canvas.
        return _selectionModel.isEmpty();
    }

    public double
        getZoomScale() {
        return _zoomScale;
    }

    public void
        setZoomScale(double zoomScale) {
        // The layers are rescaled before listeners hear of the change.
        _zoomScale = zoomScale;
        rescaleCanvas();
        fireCanvasChanged();
    }

    protected abstract void rescaleCanvas();

    protected void
        setEditable(boolean editable) {
        //
        ActionLibrary actionLibrary = getActionLibrary();

        // These six actions are looked up by their display name and toggled together.
        AbstractAction action = actionLibrary.getAction("Copy",focusManager);
        action.setEnabled(editable);
        //
        action = actionLibrary.getAction("Cut",focusManager);
        action.setEnabled(editable);
        //
        action = actionLibrary.getAction("Paste",focusManager);
        action.setEnabled(editable);
        //
        action = actionLibrary.getAction("Group",focusManager);
        action.setEnabled(editable);
        //
        action = actionLibrary.getAction("Ungroup",focusManager);
        action.setEnabled(editable);
        //
        action = actionLibrary.getAction("Configure grid...",focusManager);
        action.setEnabled(editable);
        //
        if (editable) {
            // On a read-only canvas _defaultInteractor is null, so enabling still leaves no
            // interactor.
            setMouseInteractor(_defaultInteractor);
        }
        else {
            setMouseInteractor(null);
        }
    }

    /**
     * The sub-layers are removed independently of super.remove() since this is
     * required during page swapping.  As the grid can be nulled on Page
     * change this may be null!
     * @param comp Component
     */
    public void
        remove(Component comp) {
        // Layer fields are null on read-only canvases and after a page tear-down, so null
        // components are ignored.
        if (comp != null) {
            super.remove(comp);
        }

    }

    /**
     * This is used to add new layers.  When there is no current model then this
     * will be null.
     * @param comp Component
     * @param constraints Object
     */
    public void
        add(Component comp, Object constraints) {
        // Null layers from a read-only canvas are skipped rather than passed to the container.
        if (comp != null) {
            super.add(comp, constraints);
        }
    }

    public CanvasUser
        getCanvasUser() {
        // The function frame must implement CanvasUser, or this cast throws ClassCastException.
        return (CanvasUser) _function;
    }

    public DesignerFunctionFrame
        getFunction() {
        return _function;
    }

    public PageModel
        getModel() {
        return _currentModel;
    }

    public abstract boolean canImport(Transferable t);

    /**
     * Overrides the super.paintComponent() and, when a total repaint has been
     * requested, resets the current page model on the canvas after painting.
     * @param g Graphics
     */
    public void
        paintComponent(Graphics g) {
        // A total repaint is one-shot. The flag is cleared before setPageModel, so the repaint
        // that setPageModel triggers does not recurse. Re-setting the same model clears the
        // selection, re-registers the drawing layer listener and fires canvasChanged. When
        // _currentModel is null it does nothing.
        if (_requestTotalRepaint == true) {
            _requestTotalRepaint = false;
            super.paintComponent(g);
            setPageModel(_currentModel);
        }
        else {
            super.paintComponent(g);
        }
    }

    protected void
        setCanvasSize(Dimension size) {
        // Do all the zooming on each individual layer.
        Dimension zoomedSize = new Dimension((int) Math.round(size.width * _zoomScale),
                                             (int) Math.round(size.height * _zoomScale));
        // NOTE the zooming is handled by the layers.  We are only setting the
        // size of this canvas!
        for (Iterator iterator = _layers.iterator(); iterator.hasNext(); ) {
            CanvasLayer canvasLayer = (CanvasLayer) iterator.next();
            canvasLayer.setSize(zoomedSize);
        }
        // Finally we implement the actual size on the top-level canvas.
        setMaximumSize(zoomedSize);
        setMinimumSize(zoomedSize);
        setPreferredSize(zoomedSize);
    }

    /**
     * Get the inner class interface instance if this canvas has been
     * initialised and the associated function frame supports the interface.
     * @return DrawingCanvasInterface if possible, otherwise null
     */
    public DrawingCanvasInterface
        getDrawingCanvasInterface() {
        if (_function instanceof DrawingCanvasInterface) {
            return (DrawingCanvasInterface) _function;
        }
        else {
            return null;
        }
    }

    /**
     * Create a new UndoableRootEdit.
     * @param action AbstractUndoableRootAction
     * @param drawingCanvasIntf DrawingCanvasInterface
     * @return DrawingUndoableRootEdit
     */
    public abstract DrawingUndoableRootEdit createNewUndoableRootEdit(AbstractUndoableRootAction action,
        DrawingCanvasInterface drawingCanvasIntf);

    /**
     * Create a new NullActionEdit.
     * @param action AbstractUndoablePrimitiveAction
     * @param drawingCanvasIntf DrawingCanvasInterface
     * @return DrawingNullActionEdit
     */
    public abstract DrawingNullActionEdit createNewNullActionEdit(AbstractUndoablePrimitiveAction action,
        DrawingCanvasInterface drawingCanvasIntf);

    /**
     * CanvasLayer
     *
     * Base class to handle zooming each layer on the Canvas separately from
     * any other.
     */
    protected
        class CanvasLayer
        extends JPanel {

        public
            CanvasLayer(DrawingCanvas canvas) {
            // The layer is double-buffered with a null layout. Being non-opaque lets lower layers
            // show through.
            super(null, true);
            Dimension size = canvas.getPreferredSize();
            setOpaque(false);
            setLocation(0, 0);
            // The initial size comes from the canvas preferred size, and setCanvasSize resizes the
            // layer later.
            setSize(size);
        }

        public void
            paintComponent(Graphics g) {
            paintComponent(g, true);
        }

        public void
            paintComponent(Graphics g, boolean zoom) {
            // The scale is applied to g before super.paintComponent. Subclasses call super first
            // and then draw, so their drawing inherits the zoom and is written in unzoomed model
            // coordinates.
            if (zoom) {
                AffineTransform xform = AffineTransform.getScaleInstance(
                    _zoomScale, _zoomScale);
                ( (Graphics2D) g).transform(xform);
            }
            super.paintComponent(g);
        }

    }

    /**
     * GridLayer is an internal class which is capable of redrawing itself in
     * response to a configuration change
     */
    protected
        class GridLayer
        extends CanvasLayer
        implements ModelChangedListener {

        public
            GridLayer(DrawingCanvas canvas) {
            super(canvas);
        }

        public void
            paintComponent(Graphics g) {
            super.paintComponent(g);
            // Catching here keeps a drawing failure from propagating out of Swing painting and
            // stopping the other layers.
            try {
                _grid.drawOnCanvas( (Graphics2D) g);
            }
            catch (Exception e) {
            	System.out.println("GridLayer repaint "+ e);
            	e.printStackTrace();
            }
        }

        public void
            modelChanged(ModelChangedEvent e) {
            repaint();
        }

    }

    /**
     * DrawingLayer draws the current page model onto the canvas.
     */
    protected
        class DrawingLayer
        extends CanvasLayer
        implements ModelChangedListener {

        public
            DrawingLayer(DrawingCanvas canvas) {
            super(canvas);
        }

        public void
            paintComponent(Graphics g) {
            super.paintComponent(g);
            try {
                _currentModel.drawOnCanvas( (Graphics2D) g);
            }
            catch (Exception e) {
            	System.out.println("DrawingLayer repaint "+ e);
            	e.printStackTrace();
            }
        }

        public void
            modelChanged(ModelChangedEvent e) {
            // The rect is zoomed into a new Rectangle, as the same one may go to the selection layer.
            if (e.getChangedRect() != null) {
                repaint(AffineTransform.getScaleInstance(_zoomScale, _zoomScale)
                        .createTransformedShape(e.getChangedRect()).getBounds());
            }
            else {
                repaint();
            }
        }

    }

    /**
     * SelectionLayer draws the selection model around the currently
     * selected DrawingElement's.
     */
    protected
        class SelectionLayer
        extends CanvasLayer
        implements ModelChangedListener {

        public
            SelectionLayer(DrawingCanvas canvas) {
            super(canvas);
        }

        public void
            paintComponent(Graphics g) {
            super.paintComponent(g);
            try {
                _selectionModel.drawOnCanvas( (Graphics2D) g);
            }
            catch (Exception e) {
            	System.out.println("SelectionLayer repaint "+ e);
            	e.printStackTrace();
            }
        }

        public void
            modelChanged(ModelChangedEvent e) {
            if (e.getChangedRect() != null) {
                repaint(AffineTransform.getScaleInstance(_zoomScale, _zoomScale)
                        .createTransformedShape(e.getChangedRect()).getBounds());
            }
            else {
                repaint();
            }
        }

    }

    /**
     * RubberBandLayer draws the elastic band during the rubber banding
     * process.
     */
    protected
        class RubberBandLayer
        extends CanvasLayer
        implements ModelChangedListener {

        public
            RubberBandLayer(DrawingCanvas canvas) {
            super(canvas);
        }

        public void
            paintComponent(Graphics g) {
            super.paintComponent(g);
            try {
                _rubberBand.drawOnCanvas( (Graphics2D) g);
            }
            catch (Exception e) {
            	System.out.println("RubberBandLayer repaint "+ e);
            	e.printStackTrace();
            }
        }

        public void
            modelChanged(ModelChangedEvent e) {
            // Transform the changed rectangle into zoomed coordinates.
            Rectangle changedRect = e.getChangedRect();
            // This rescales the event's own Rectangle in place, so any other listener sees the
            // zoomed values. For a rect (10,20,30,40) at zoom 1.5 the result is (15,30,45,60). A
            // null changed rect is not allowed here.
            changedRect.setBounds( (int) Math.round(changedRect.x *
                                                    _zoomScale),
                                  (int) Math.round(changedRect.y *
                                                   _zoomScale),
                                  (int) Math.round(changedRect.width *
                                                   _zoomScale),
                                  (int) Math.round(changedRect.height *
                                                   _zoomScale));
            repaint(changedRect);
        }

    }

    public void
        dispose() {

        // After dispose the canvas must not be used. With the listener list null, adding or
        // removing a CanvasChangedListener throws NullPointerException.
        _currentModel = null;
        _selectionModel = null;
        _undoManager = null;
        _mouseInteractor = null;
        _rubberBand = null;
        _grid = null;

        _defaultInteractor = null;
        _actionLibrary = null;
        _function = null;
        _drawingLayer = null;
        _selectionLayer = null;
        _gridLayer = null;
        _rubberBandLayer = null;
        _canvasChangeListeners.clear();
        _canvasChangeListeners = null;

    }

    public boolean
        isReadOnly() {
        // Unlike initCanvas, this requires a non-null function frame.
        return _function.isReadOnly();
    }

    protected void fireUndoableEdit(AbstractUndoableRootAction action) {
        // An editor edit is produced only when the function frame implements
        // DrawingCanvasInterface and has an editor. Otherwise the action lives only in the canvas
        // UndoManager.
        DrawingCanvasInterface drawingCanvasIntf = getDrawingCanvasInterface();
        if (drawingCanvasIntf != null) {
            AbstractEditor editor = drawingCanvasIntf.getEditor();
            if (editor != null) {
                DrawingUndoableRootEdit edit =
                    createNewUndoableRootEdit(action, drawingCanvasIntf);
                //
                editor.performEdit(edit);
            }
        }
    }

    protected void fireUndoableEdit(AbstractUndoablePrimitiveAction action) {
        // A primitive action becomes a DrawingNullActionEdit rather than a
        // DrawingUndoableRootEdit.
        DrawingCanvasInterface drawingCanvasIntf = getDrawingCanvasInterface();
        if (drawingCanvasIntf != null) {
            AbstractEditor editor = drawingCanvasIntf.getEditor();
            if (editor != null) {
                DrawingNullActionEdit edit =
                    createNewNullActionEdit(action, drawingCanvasIntf);
                //
                editor.performEdit(edit);
            }
        }
    }

    protected void setFunctionFrame(DesignerFunctionFrame functionFrame) {
        // Changing the frame does not re-evaluate read-only state on a canvas that is already
        // initialised.
        this._function = functionFrame;
    }

	public TransferFocusManager getTransferFocusManager() {
		return focusManager;
	}

	public void setRequestTotalRepaint(boolean _requestTotalRepaint) {
		this._requestTotalRepaint = _requestTotalRepaint;
	}
}
