/*
 * Shows one print page as a scaled thumbnail button in the pages panel and turns mouse input on it
 * into page selection, popup menus and drag-and-drop. The button listens to its page and the
 * page's model, and it redraws a cached thumbnail image whenever either changes. Selection state
 * lives in the pages panel and the shown page lives in the canvas; the button reads both when
 * painting. Once dispose is called, the button can no longer be used, because it drops its
 * listeners and nulls its references.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusOwner;
import com.evvalio.ufs.designer.client.printing.action.ShowPageAction;
import com.evvalio.ufs.designer.client.printing.framework.input.PagesPopupMenu;
import com.evvalio.ufs.drawing.model.ModelChangedEvent;
import com.evvalio.ufs.drawing.model.ModelChangedListener;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PageChangedEvent;
import com.evvalio.ufs.printing.model.PageChangedListener;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.PrintPageSize;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class PrintPageButton
        extends JComponent
        implements ModelChangedListener,
        TransferFocusOwner, MouseListener,
        MouseMotionListener, PageChangedListener {

    private PrintCanvas _canvas;
    private PrintPagesPanel _pagesPanel;
    private PrintPage _printPage;
    private PrintPageButtonImage _image;
    private final static int HIGHLIGHT_LINE_WIDTH = 4;
    private static final int MARGIN_OUTER = 8;
    private static final int MARGIN_INNER = 4;
    /**
     * Holds the press that may start a drag. It is set on press and cleared on release or once a
     * drag is exported, so each press exports at most one drag.
     */
    private MouseEvent _mousePressedEvent = null;


    /**
     * The thumbnail is the canvas page size times the size's button scale factor, and the
     * component is 8 pixels wider on each side. For example, an 85x110 image gives a 101x126
     * button. Minimum and maximum are pinned to that size so layouts never stretch it. The pages
     * panel gets motion events as well, alongside this button.
     */
    public PrintPageButton(PrintCanvas canvas, PrintPagesPanel pagesPanel, PrintPage printPage) {
        _canvas = canvas;
        _pagesPanel = pagesPanel;
        _printPage = printPage;
        _printPage.getPrintPageModel().addModelChangeListener(this);
        _printPage.addPageChangedListener(this);
        PrintPageSize pageSize = canvas.getPageSize(_printPage.getPrintPageModel());
        Dimension pageDim = pageSize.getDimension();
        _image = new PrintPageButtonImage(
                _printPage,
                (int) (pageDim.width * pageSize.getButtonScaleFactor()),
                (int) (pageDim.height * pageSize.getButtonScaleFactor()));

        setPreferredSize(new Dimension(
                _image.getWidth() + MARGIN_OUTER*2,
                _image.getHeight() + MARGIN_OUTER*2));
        setMinimumSize(getPreferredSize());
        setMaximumSize(getPreferredSize());
        addMouseListener(this);
        addMouseMotionListener(_pagesPanel);
        addMouseMotionListener(this);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The selection is updated before the press is stored and the popup is checked, so a popup
     * built here sees the new selection state. Consuming the event keeps it from being handled
     * further.
     */
    public void mousePressed(MouseEvent e) {
        processSelectionEvent(e);
        _mousePressedEvent = e;
        maybeDoPopup(e);
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {
        _mousePressedEvent = null;
        maybeDoPopup(e);
    }

    /**
     * Runs on both press and release because Swing platforms differ in which of the two reports
     * isPopupTrigger. The menu is told whether the selection is empty, and focus is then grabbed
     * for this button.
     */
    private void maybeDoPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            new PagesPopupMenu(isSelectionEmpty(), _canvas).show(e.getComponent(), e.getX(), e.getY());
            _canvas.getTransferFocusManager().grabFocus(this);
        }
    }

    /**
     * The drag starts only once the pointer has moved more than 5 pixels on either axis from the
     * stored press. For example, a press at (10,10) and a drag to (14,16) gives dx=4 and dy=6, so
     * the drag is exported. Holding Ctrl makes the drag a COPY; otherwise it is a MOVE.
     */
    public void mouseDragged(MouseEvent e) {
        if (_mousePressedEvent != null) {
            e.consume();
            int ctrlMask = InputEvent.CTRL_DOWN_MASK;
            int action = (e.getModifiersEx() & ctrlMask) == ctrlMask ?
                    TransferHandler.COPY : TransferHandler.MOVE;
            int dx = Math.abs(e.getX() - _mousePressedEvent.getX());
            int dy = Math.abs(e.getY() - _mousePressedEvent.getY());
            if (dx > 5 || dy > 5) {
                JComponent c = (JComponent) e.getSource();
                TransferHandler handler = c.getTransferHandler();
                handler.exportAsDrag(c, _mousePressedEvent, action);
                _mousePressedEvent = null;
            }
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    private void processSelectionEvent(MouseEvent e) {
        _pagesPanel.pageSelectionChanged(e, this);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // Painting works on a copy of the Graphics so colour and stroke changes don't leak to
        // other painters. The thumbnail sits on a white rectangle inside the outer margin.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(Color.WHITE);
        g.fillRect(MARGIN_OUTER, MARGIN_OUTER, _image.getWidth(), _image.getHeight());
        if (_image != null) {
            g.drawImage(_image, MARGIN_OUTER, MARGIN_OUTER, this);
        }
        Color origColor = g.getColor();
        Stroke origStroke = g.getStroke();
        // When the page is not selected, white is still the current colour, so the inner outline
        // is drawn in white with the default stroke.
        if (isSelected()) {
            g.setColor(Color.lightGray);
            g.setStroke(PrintStrokeFactory.getStroke(1, 8));
        }
        int inset = MARGIN_INNER;
        g.drawRect(inset, inset, getWidth()-2*inset, getHeight()-2*inset);

        // draw a highlight rectangle around the button if it represents
        // the page being shown in the print canvas.
        if (_canvas.getPrintPage() == _printPage) {
            g.setColor(Color.gray);
            g.setStroke(PrintStrokeFactory.getStroke(1, 4));
        }
        // When this is not the shown page, the outer outline reuses whatever colour and stroke the
        // inner one used.
        inset = 2;
        g.drawRect(inset, inset, getWidth()-2*inset, getHeight()-2*inset);
        g.setColor(origColor);
        g.setStroke(origStroke);
        g.dispose();
    }

    /**
     * Both change events rebuild the cached thumbnail pixels before repainting; a repaint alone
     * would show the stale image.
     */
    public void modelChanged(ModelChangedEvent e) {
        _image.redraw();
        repaint();
    }


    public void pageChanged(PageChangedEvent e) {
        _image.redraw();
        repaint();
    }

    /**
     * Must be the last call on the button, since the page, canvas, panel and image references
     * become null afterwards.
     */
    public void dispose() {
        _printPage.getPrintPageModel().removeModelChangeListener(this);
        _printPage.removePageChangedListener(this);
        MasterPage mp = _printPage.getMasterPage();
        if (mp!= null) {
            mp.removeModelChangeListener(this);
        }
        _printPage = null;
        _canvas = null;
        _pagesPanel = null;
        _image.dispose();
        _image = null;
    }

    public void pasteSelection(PrintPageSelection pageSelection) {
        _pagesPanel.pastePagesAfter(pageSelection, _printPage);
    }

    public void moveSelection() {
        _pagesPanel.moveSelectedPagesToAfter(_printPage);
    }

    public PrintPagesPanel getPagesPanel() {
        return _pagesPanel;
    }

    public boolean isSelectionEmpty() {
        return _pagesPanel.isSelectionEmpty();
    }

    /**
     * Keeps an ARGB snapshot of the page. It is drawn through a scale transform from full page
     * coordinates down to thumbnail pixels.
     */
    class PrintPageButtonImage extends BufferedImage {
        private PrintPageModel _printPageModel = null;
        private MasterPage _masterPage = null;
        private AffineTransform _xform = null;

        public PrintPageButtonImage(PrintPage printPage, int width, int height) {
            super(width, height, BufferedImage.TYPE_INT_ARGB);
            _printPageModel = printPage.getPrintPageModel();
            _masterPage = printPage.getMasterPage();

            PrintPageSize pageSize = PrintPageSize.getPageSizeForName(_printPage.getPageSizeName());
            Dimension pageDim = pageSize.getDimension();
            // Each scale is thumbnail pixels divided by the page dimension. For example, a
            // 85-pixel image of an 850-unit-wide page gives scalex = 0.1.
            double scalex = (double) getWidth() / pageDim.width;
            double scaley = (double) getHeight() / pageDim.height;
            _xform = AffineTransform.getScaleInstance(scalex, scaley);
            redraw();
        }

        /**
         * Clears to white, then draws the master page before the page model, so the page's own
         * content is painted over the master page.
         */
        public void redraw() {
            Graphics2D g2d = this.createGraphics();
            g2d.setColor(Color.white);
            g2d.fill(new Rectangle(0, 0, this.getWidth(), this.getHeight()));
            g2d.transform(_xform);  // must transform because drawOnCanvas draws at size.
            if (_masterPage != null) {
                _masterPage.drawOnCanvas(g2d, _printPage);
            }
            _printPageModel.drawOnCanvas(g2d);
            g2d.dispose();
        }

        public void dispose() {
            _printPageModel = null;
            _masterPage = null;
        }
    }

    /**
     * The action is applied to the canvas before it is pushed to the undo manager. The canvas is
     * then set to this page and the panel's position marker is hidden.
     */
    public void doClick() {
        _canvas.getTransferFocusManager().grabFocus(this);
        ShowPageAction showPageAction = new ShowPageAction(_printPage);
        showPageAction.actOn(_canvas);
        showPageAction.pushUndo(_canvas.getUndoManager());

        _canvas.setPrintPage(_printPage);
        _pagesPanel.setPositionMarkerVisible(false);
    }

    public PrintPage getPrintPage() {
        return _printPage;
    }

    /**
     * Selection state is owned by the pages panel, not by this button.
     */
    public boolean isSelected(){
        return _pagesPanel.isPageSelected(_printPage);
    }

}
