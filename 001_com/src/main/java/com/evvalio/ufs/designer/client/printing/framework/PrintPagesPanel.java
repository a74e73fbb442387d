/*
 * Shows a print form's pages as a vertical column of numbered page buttons. It turns presses,
 * drags and clicks on the panel into page selection, an insertion marker, popup menus and undoable
 * add, delete and move edits. refreshFromModel rebuilds every button from the form's page list
 * whenever the form reports a page model change; after topicChanged or
 * canvaseChangedForceRepaintAll sets a flag, paintComponent rebuilds on the next paint.
 * computePositionMarker maps a mouse y position to an insertion index between buttons, and
 * pasteSelection and moveSelection use that index as their target. Paste, cut and move each put
 * pages and target indexes in a holder, wrap it with an action in a PrintPageActionEdit and pass
 * it to an editor's performEdit.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.ufs.designer.client.ChangePublisher;
import com.evvalio.ufs.designer.client.ChangeSubscriber;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.CanvasChangedListener;
import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusOwner;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintPageActionEdit;
import com.evvalio.ufs.designer.client.printing.action.AddPagesAction;
import com.evvalio.ufs.designer.client.printing.action.AddPagesHolder;
import com.evvalio.ufs.designer.client.printing.action.DeletePagesAction;
import com.evvalio.ufs.designer.client.printing.action.DeletePagesHolder;
import com.evvalio.ufs.designer.client.printing.action.MovePagesAction;
import com.evvalio.ufs.designer.client.printing.action.MovePagesHolder;
import com.evvalio.ufs.designer.client.printing.framework.input.PagesPopupMenu;
import com.evvalio.ufs.printing.model.PageModelChangedEvent;
import com.evvalio.ufs.printing.model.PageModelChangedListener;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PrintPagesPanel extends JPanel  implements PageModelChangedListener,
        MouseListener,
        MouseMotionListener,
        TransferFocusOwner,
        CanvasChangedListener,ChangeSubscriber
{
    private PrintCanvas _canvas = null;
    private PrintForm _printForm = null;
    /**
     * Maps each PrintPage to its button so that selectSinglePage can find a page's button;
     * _buttonSequence holds the same buttons in form order for hit-testing in
     * computePositionMarker.
     */
    private HashMap _buttonMap = new HashMap();
    private ArrayList _buttonSequence = new ArrayList();
    /**
     * Vertical spacing between rows, also used as the right margin of each row.
     */
    private static final int BUTTON_GAP = 10;
    /**
     * Insertion index last computed by computePositionMarker: 0 means before the first page and
     * the button count means after the last; moveSelection and pasteSelection read it.
     */
    private int _currentPositionIndex = 0;
    private boolean _positionMarkerVisible = false;
    /**
     * Recomputed by computePositionMarker and drawn by paintComponent only while
     * _positionMarkerVisible is set.
     */
    private Line2D.Double _positionMarker = new Line2D.Double();
    private Color POSITION_MARKER_COLOUR = new Color(65,65,65);
    private PrintPageSelection _pageSelection = new PrintPageSelection();
    /**
     * Anchor for shift-click range selection; a plain single selection replaces it, and
     * refreshFromModel sets it to the canvas's current page only when it is still unset.
     */
    private PrintPage _selectionStartPage = null;
    /**
     * Set by topicChanged and canvaseChangedForceRepaintAll and consumed by the next
     * paintComponent, which then rebuilds all buttons.
     */
    private boolean _requestTotalRepaint = false;
    private ComponentEditor editor;

    public PrintPagesPanel(PrintCanvas canvas, PrintForm printForm, ComponentEditor editor){
        _canvas = canvas;
        _printForm = printForm;
        this.editor=editor;
        if (_printForm != null){
            _printForm.addPageModelChangedListener(this);
        }
        _canvas.addCanvasChangedListener(this);
        addMouseListener(this);
        // A read-only canvas still gets presses and popups, but no mouse motion and no
        // drag-and-drop transfer handler, so no marker follows a drag.
        if (!_canvas.isReadOnly()){
            addMouseMotionListener(this);
            setTransferHandler(new PagesTransferHandler(this));
        }
        setMinimumSize(new Dimension(0,0));
        // Y-axis BoxLayout stacks the gap and row boxes that refreshFromModel adds, top to bottom.
        setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));
        refreshFromModel();
    }

    /**
     * Disposes each button, detaches from the form and the canvas, then clears and nulls the
     * collections; later calls find these fields null.
     */
    public void dispose(){
        Iterator iter = _buttonSequence.iterator();
        while (iter.hasNext()){
            PrintPageButton printPageButton = (PrintPageButton)iter.next();
            printPageButton.dispose();
        }
        if (_printForm != null){
            _printForm.removePageModelChangedListener(this);
        }
        if (_canvas != null){
            _canvas.removeCanvasChangedListener(this);
        }
        _canvas = null;
        _printForm = null;
        _buttonMap.clear();
        _buttonMap = null;
        _buttonSequence.clear();
        _buttonSequence = null;
        _pageSelection.clear();
        _pageSelection = null;
        _selectionStartPage = null;
        editor=null;
    }

    public void pageModelChanged(PageModelChangedEvent e){
        refreshFromModel();
    }

    /**
     * Only sets the flag and does not call repaint, so the rebuild waits until the panel is next
     * painted for some other reason.
     */
    public void topicChanged(String topic, ChangePublisher publisher){
        _requestTotalRepaint = true;
    }

    /**
     * Rebuilds from scratch: one leading gap, then for each page a horizontal box of 5px, the
     * 1-based page number label, 5px, the button and BUTTON_GAP, followed by a BUTTON_GAP gap. A
     * form with 3 pages gives 1 + 3*2 = 7 children; with no form only the leading gap is added.
     * Each button shares the panel's transfer handler, so a drag that starts on a button goes
     * through the same handler.
     */
    private void refreshFromModel(){
        clearButtonPanel();
        int pageNumber = 1;
        Box box = null;
        add(Box.createRigidArea(new Dimension(0,BUTTON_GAP)));
        if (_printForm != null){
            Iterator<PrintPage> iter = _printForm.getPrintPages().iterator();
            while (iter.hasNext()){
                PrintPage printPage = iter.next();
                PrintPageButton pageButton = new PrintPageButton(_canvas, this, printPage);
                pageButton.setTransferHandler(getTransferHandler());
                box = Box.createHorizontalBox();
                JLabel numberLabel = new JLabel(pageNumber+"");
                numberLabel.setAlignmentY(TOP_ALIGNMENT);
                pageButton.setAlignmentY(TOP_ALIGNMENT);
                box.add(Box.createRigidArea(new Dimension(5,0)));
                box.add(numberLabel);
                box.add(Box.createRigidArea(new Dimension(5,0)));
                box.add(pageButton);
                box.add(Box.createRigidArea(new Dimension(BUTTON_GAP,0)));
                add(box);
                add(Box.createRigidArea(new Dimension(0,BUTTON_GAP)));
                _buttonSequence.add(pageButton);
                _buttonMap.put(printPage, pageButton);
                pageNumber++;
            }
        }
        if (_selectionStartPage == null){
            _selectionStartPage = _canvas.getPrintPage();
        }
        // Old button positions no longer hold after a rebuild, so the marker is hidden until the
        // next press or drag recomputes it.
        _positionMarkerVisible = false;
        validate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g){
        // The flag is cleared before refreshFromModel, whose own repaint then leads to an ordinary
        // paint instead of another rebuild; the marker is not drawn during the rebuild pass.
        if (_requestTotalRepaint){
            _requestTotalRepaint = false;
            super.paintComponent(g);
            refreshFromModel();
        }else{
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D)g;
            if (_positionMarkerVisible){
                g2d.setPaint(POSITION_MARKER_COLOUR);
                g2d.setStroke(StrokeFactory.PLAIN);
                g2d.draw(_positionMarker);
            }
        }
    }

    /**
     * Buttons are disposed before removeAll so that each one releases its own resources before it
     * leaves the panel.
     */
    private void clearButtonPanel(){
        Iterator iter = _buttonMap.values().iterator();
        while (iter.hasNext()){
            PrintPageButton ppbutton = (PrintPageButton)iter.next();
            ppbutton.dispose();
        }
        _buttonMap.clear();
        _buttonSequence.clear();
        removeAll();
    }

    /**
     * The index is 0-based, so the "after" methods add 1 to get the slot that follows a page.
     */
    public int getPageIndex(PrintPage page){
        return _printForm.getPageIndex(page);
    }

    public void setPositionMarkerVisible(boolean positionMarkerVisible){
        // Repaints only when visibility actually changes.
        if (!( _positionMarkerVisible == positionMarkerVisible)){
            _positionMarkerVisible = positionMarkerVisible;
            repaint();
        }
    }

    public void mouseClicked(MouseEvent e){
    }

    /**
     * A press that maps to an insertion point clears the page selection and takes transfer focus,
     * so a later paste goes to the marker position. The popup check is made here and again on
     * release because platforms differ on which event is the popup trigger.
     */
    public void mousePressed(MouseEvent e){
        int mousePressedY = e.getY();
        computePositionMarker(mousePressedY);
        if (_positionMarkerVisible){
            _pageSelection.clear();
            _canvas.getTransferFocusManager().grabFocus(this);
            repaint();
        }
        maybeDoPopup(e);
    }

    private void maybeDoPopup(MouseEvent e){
        if (e.isPopupTrigger()) {
            new PagesPopupMenu(isSelectionEmpty(), _canvas).show(e.getComponent(), e.getX(), e.getY());
            _canvas.getTransferFocusManager().grabFocus(this);
        }
    }

    public void mouseDragged(MouseEvent e){
        int mousePressedY = e.getY();
        doMouseDragged(mousePressedY);
    }

    // Drag position arrives in screen coordinates, so convert it to this panel
    public void mouseDragged(DragSourceDragEvent dsde){
        Point dragPoint = new Point(dsde.getX(), dsde.getY());
        SwingUtilities.convertPointFromScreen(dragPoint, this);
        int ypos = (int)dragPoint.getY();
        doMouseDragged(ypos);
    }

    public void doMouseDragged(int mouseYLocation){
        computePositionMarker(mouseYLocation);
        if (_positionMarkerVisible){
            repaint();
        }
    }

    public void mouseMoved(MouseEvent e){
    }

    /**
     * Walks the buttons in order and uses each one's vertical midpoint in panel coordinates as a
     * boundary. The index stops at the first button whose midpoint lies below y, so a point above
     * a button's middle inserts before that page. If y is past every midpoint, the index ends at
     * the button count. A y of 0, or one exactly on a midpoint, leaves the marker hidden. With no
     * buttons, any positive y gives index 0 and a marker 5px from the top.
     */
    private void computePositionMarker(int yLocation){
        double prevYReference = 0d;
        double prevButtonHeight = 0d;
        _positionMarkerVisible = false;
        Rectangle buttonBounds = null;
        _currentPositionIndex = 0;
        Iterator iter = _buttonSequence.iterator();
        while (iter.hasNext()){
            PrintPageButton printPageButton = (PrintPageButton)iter.next();
            // Button bounds are relative to the button's row box, so they are converted into this
            // panel's coordinates before comparing with y.
            buttonBounds = SwingUtilities.convertRectangle(printPageButton.getParent(), printPageButton.getBounds(), this);
            double nextYReference = buttonBounds.getY() + (buttonBounds.height / 2d);
            if (yLocation > prevYReference && yLocation < nextYReference){
                _positionMarkerVisible = true;
                break;
            }
            prevYReference = nextYReference;
            prevButtonHeight = buttonBounds.height;
            _currentPositionIndex++;
        }
        // Buttons at y 10-110 and 120-220 have midpoints 60 and 170; y=100 fails the first test,
        // passes the second and gives index 1. The marker is then at 60 + 5 + 100/2 = 115, just
        // below the first button.
        if (_positionMarkerVisible || yLocation > prevYReference){
            _positionMarkerVisible = true;
            double ypos = prevYReference + 5d;
            if (prevYReference > 0d){
                ypos += (prevButtonHeight / 2d);
            }
            _positionMarker.setLine(5d, ypos, getWidth() - 5, ypos);
        }
    }

    public void mouseReleased(MouseEvent e){
        maybeDoPopup(e);
    }

    public void mouseEntered(MouseEvent e){
    }

    public void mouseExited(MouseEvent e){
    }

    /**
     * Adds 1 to the page's index so the pasted pages follow it.
     */
    public void pastePagesAfter(PrintPageSelection pageSelection, PrintPage printPage){
        int index = getPageIndex(printPage) + 1;
        pastePagesAt(pageSelection, index);
    }

    /**
     * Pages go to consecutive indexes from addAt in selection order, so three pages pasted at 2
     * land at 2, 3 and 4. The change is not applied here; it is wrapped with AddPagesAction in a
     * PrintPageActionEdit and applied through the editor's performEdit.
     */
    public void pastePagesAt(PrintPageSelection pageSelection, int addAt){
        int index = addAt;
        AddPagesHolder addPagesHolder = new AddPagesHolder();
        addPagesHolder.requestNewId();
        Iterator iter = pageSelection.getPages().iterator();
        while (iter.hasNext()){
            PrintPage page = (PrintPage)iter.next();
            addPagesHolder.addPageAt(page, index++);
        }
        AddPagesAction addPagesAction = new AddPagesAction(_printForm, _canvas, true);
        FormFunctionFrame frame= (FormFunctionFrame) editor.getFunctionFrame();
        ArrayList<AddPagesHolder> holders=new ArrayList<AddPagesHolder>();
        holders.add(addPagesHolder);
        PrintPageActionEdit edit=new PrintPageActionEdit(editor,addPagesAction,frame,_canvas,_printForm.getName(),holders);
        editor.performEdit(edit);
    }

    public void pasteSelection(PrintPageSelection pageSelection){
        pastePagesAt(pageSelection, getCurrentPositionIndex());
    }

    public void cutSelectionPostProcessing(){
        DeletePagesAction deletePageAction = new DeletePagesAction(_printForm, _canvas, true);
        // The selection's page list is cloned, so the delete holder keeps its own list even if the
        // selection changes later.
        DeletePagesHolder holder = new DeletePagesHolder((ArrayList)getPrintPageSelection().getPages().clone());
        FormFunctionFrame frame= (FormFunctionFrame) editor.getFunctionFrame();
        ArrayList<DeletePagesHolder> holders=new ArrayList<DeletePagesHolder>();
        holders.add(holder);
        PrintPageActionEdit edit=new PrintPageActionEdit(editor,deletePageAction,frame,_canvas,_printForm.getName(),holders);
        editor.performEdit(edit);
    }

    public void moveSelectedPagesToAfter(PrintPage printPage){
        int index = getPageIndex(printPage) + 1;
        moveSelectionTo(index);
    }

    public void moveSelection(){
        moveSelectionTo(_currentPositionIndex);
    }

    /**
     * Targets consecutive indexes from moveToIndex, as paste does. Unlike paste and cut, it takes
     * the editor from the canvas's form function rather than the field, and passes null where
     * paste passes the canvas.
     */
    private void moveSelectionTo(int moveToIndex){
        MovePagesAction movePageAction = new MovePagesAction(_printForm, _canvas);
        MovePagesHolder holder = new MovePagesHolder();
        int index = moveToIndex;
        Iterator iter = getPrintPageSelection().getPages().iterator();
        while (iter.hasNext()){
            PrintPage page = (PrintPage)iter.next();
            holder.addPageToMove(page, index++);
        }
        // This local editor shadows the editor field within this method.
        FormEditor editor= (FormEditor) _canvas.getFormFunction().getEditor();
        ArrayList<MovePagesHolder> holders=new ArrayList<MovePagesHolder>();
        holders.add(holder);
        PrintPageActionEdit edit=new PrintPageActionEdit(editor,movePageAction, _canvas.getFormFunction(), null,_printForm.getName(),holders);
        editor.performEdit(edit);
    }

    private int getCurrentPositionIndex(){
        return _currentPositionIndex;
    }

    /**
     * Ctrl+left toggles the clicked page, and Shift+left selects from the anchor to the clicked
     * page. Otherwise the clicked page alone becomes the selection and the new anchor. That last
     * branch is skipped for a non-left click, such as a right click for a popup, on a page already
     * inside a multi-page selection, so that selection is kept.
     */
    public void pageSelectionChanged(MouseEvent e, PrintPageButton clickedPageButton){
        PrintPage clickedPage = clickedPageButton.getPrintPage();
        if (e.isControlDown() && SwingUtilities.isLeftMouseButton(e)){
            if (isPageSelected(clickedPage)){
                removePageFromSelection(clickedPage);
            }else{
                addPageToSelection(clickedPage);
            }
        }else if (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)){
            setPageSelectionInterval(_selectionStartPage, clickedPage);
        }else if (!isMultiSelect() || SwingUtilities.isLeftMouseButton(e) || (isMultiSelect() && !isPageSelected(clickedPage))){
            selectSinglePage(clickedPage);
            _selectionStartPage = clickedPage;
        }
        repaint();
    }

    /**
     * The two pages are ordered by getPageNumber so the range works in either direction. The
     * form's list is then walked, adding pages by identity from the start page through the end
     * page; with anchor 5 and a click on 2, pages 2 to 5 are selected.
     */
    private void setPageSelectionInterval(PrintPage selectionStartPage, PrintPage selectionEndPage){
        _pageSelection.clear();
        PrintPage startPage = selectionStartPage;
        PrintPage endPage = selectionEndPage;
        if (selectionStartPage.getPageNumber() > selectionEndPage.getPageNumber()){
            startPage = selectionEndPage;
            endPage = selectionStartPage;
        }
        boolean inRange = false;
        Iterator<PrintPage> iter = _printForm.getPrintPages().iterator();
        while (iter.hasNext()){
            PrintPage page = iter.next();
            if (page == startPage){
                inRange = true;
            }
            if (inRange){
                _pageSelection.addPage(page);
            }
            if (page == endPage){
                break;
            }
        }
    }

    private boolean isMultiSelect(){
        return (_pageSelection.size() > 1);
    }

    public PrintPageSelection getPrintPageSelection(){
        return _pageSelection;
    }

    /**
     * Besides replacing the selection, programmatically clicks the page's button and tells the
     * editor that a print page was selected.
     */
    public void selectSinglePage(PrintPage printPage){
        _pageSelection.clear();
        _pageSelection.addPage(printPage);
        PrintPageButton button = (PrintPageButton)_buttonMap.get(printPage);
        button.doClick();
        // Notify editor of change to current page
        editor.notifyChanged(new Change(this, Change.PRINT_PAGE_SELECTED, printPage));
    }

    public void addPageToSelection(PrintPage printPage){
        _pageSelection.addPage(printPage);
    }

    public boolean isSelectionEmpty(){
        return _pageSelection.isEmpty();
    }

    private void removePageFromSelection(PrintPage printPage){
        _pageSelection.removePage(printPage);
    }

    public boolean isPageSelected(PrintPage page){
        return _pageSelection.contains(page);
    }

    public void canvasChanged(){
        repaint();
    }

    /**
     * Unlike topicChanged, this also requests a repaint, so the rebuild happens at once.
     */
    public void canvaseChangedForceRepaintAll(){
        _requestTotalRepaint = true;
        repaint();
    }

    public void clearTransferHandler(){
        ((PagesTransferHandler)getTransferHandler()).clear();
    }
}
