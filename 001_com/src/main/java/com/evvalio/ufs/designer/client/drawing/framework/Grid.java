/*
 * Draws a dotted grid on the canvas and snaps coordinates to it, with spacing in pixels derived
 * from the canvas's screen resolution. The step is dpi divided by ticks per inch in integer
 * arithmetic, so 96 dpi at 16 ticks gives 6 and at 10 ticks gives 9. The same step sets both the
 * dot spacing and the paste offset. Grid changes reach others only through the listener set by
 * setChangeListener.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

import com.evvalio.ufs.drawing.model.ModelChangedEvent;
import com.evvalio.ufs.drawing.model.ModelChangedListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

public class Grid
        implements CanvasDrawable {

    private DrawingCanvas _canvas = null;

    private boolean _showGrid = true;
    private boolean _snapToGrid = true;

    /**
     * Stays 0 if the canvas reports no resolution, which keeps the step at 0 and turns off
     * drawing.
     */
    private int _dpi = 0;
    private int _ticksPerInch = 16;
    private int _gridStep = 0;

    private ModelChangedListener _listener;

    public static final Color GRID_TICK_COLOUR = new Color(170, 170, 170);
    public static final Color TRANSLUCENT_WHITE = new Color(255, 255, 255, 100);


    public Grid(DrawingCanvas canvas) {
        _canvas = canvas;
        _dpi = _canvas.getScreenResolution();
        if (_dpi != 0) {
            _gridStep = _dpi / _ticksPerInch;
        }
    }

    public void drawOnCanvas(Graphics2D g2) {
        if (_showGrid && _dpi > 0 && _gridStep > 0) {
            Stroke originalStroke = g2.getStroke();
            Paint originalPaint = g2.getPaint();

            Rectangle clip = g2.getClipBounds();
            if (clip == null) {
                return;
            }

            // Wash the clip area with translucent white before drawing the ticks.
            g2.setPaint(TRANSLUCENT_WHITE);
            g2.fill(clip);

            // The bounds end one pixel past the clip's far edges, and the strict greater-than
            // tests below leave out dots lying exactly on the left and top edges.
            int xMin = (int) clip.getX();
            int xMax = (int) (clip.getX() + clip.getWidth() + 1);
            int yMin = (int) clip.getY();
            int yMax = (int) (clip.getY() + clip.getHeight() + 1);

            g2.setStroke(StrokeFactory.GRID);
            g2.setPaint(GRID_TICK_COLOUR);

            // Vertical dotted lines sit one inch apart, starting half an inch in, with a dot every
            // step down them; at 96 dpi and step 6 that gives x = 48, 144, … with dots at y = 6,
            // 12, … when the clip starts at 0.
            for (int i = _dpi / 2; i <= xMax; i += _dpi) {
                if (i > xMin) {
                    for (int j = 0; j <= yMax; j += _gridStep) {
                        if (j > yMin) {
                            g2.draw(new Ellipse2D.Double(i, j, 1, 1));
                        }
                    }
                }
            }

            // The same pattern transposed gives horizontal dotted lines one inch apart.
            for (int i = _dpi / 2; i <= yMax; i += _dpi) {
                if (i > yMin) {
                    for (int j = 0; j <= xMax; j += _gridStep) {
                        if (j > xMin) {
                            g2.draw(new Ellipse2D.Double(j, i, 1, 1));
                        }
                    }
                }
            }

            // Stroke and paint are restored so later painting on g2 is unaffected; the early
            // return above needs no restore because nothing had been set by then.
            g2.setStroke(originalStroke);
            g2.setPaint(originalPaint);
        }
    }

    public boolean isShowGrid() {
        return _showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        _showGrid = showGrid;
    }

    public int getTicksPerInch() {
        return _ticksPerInch;
    }

    public void setTicksPerInch(int ticksPerInch) {
        _ticksPerInch = ticksPerInch;
        // Recomputed from the stored dpi; a value of 0 throws ArithmeticException.
        _gridStep = _dpi / _ticksPerInch;
    }

    public boolean isSnapToGrid() {
        return _snapToGrid;
    }

    public void setSnapToGrid(boolean snapToGrid) {
        _snapToGrid = snapToGrid;
    }

    public int getSnappedCoord(int coord) {
        if (!_snapToGrid) {
            return coord;
        } else {
            // Rounds to the nearest multiple of the step, with halves going upward: with step 6,
            // 17 becomes 18, 15 becomes 18 and -15 becomes -12.
            return Math.round((float) coord / _gridStep) * _gridStep;
        }
    }

    public void fireGridChanged() {
        // setChangeListener must have been called first, or the listener is null when it is used.
        _listener.modelChanged(new ModelChangedEvent(this));
    }

    public void setChangeListener(ModelChangedListener l) {
        _listener = l;
    }

    private int getPasteOffset() {
        // More than four ticks per inch gives an offset of four steps, otherwise two: 96 dpi at 16
        // ticks gives 24 pixels, and at 4 ticks gives 48.
        if (_ticksPerInch > 4) {
            return 4 * _gridStep;
        } else {
            return 2 * _gridStep;
        }
    }

    /**
     * Return the x offset in screen pixels to offset paste operations by.
     */
    public int getXPasteOffset() {
        return getPasteOffset();
    }

    /**
     * Return the y offset in screen pixels to offset paste operations by.
     */
    public int getYPasteOffset() {
        return getPasteOffset();
    }

}
