package com.evvalio.common.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A progress indicator that shows a circle of bars with the circle moving.
 */
public class CircleProgress extends JComponent {
    private final static int DEFAULT_BAR_COUNT = 14;

    // config
    private Area[] barShapes = null;
    private AffineTransform normalizeTrans = null;
    private Color[] barColors = null;

    // helper comm
    private Timer timer = null;
    private Timer startTimer;
    private int colorOffs = 0;
    private int fade = 0;
    private int fadeStep = 1;

    private int showDelay = 0;
    private boolean running;


    /**
     *
     * @param bar_cnt    the number of bars to be painted around the circle.
     * @param speed      the number of moves per second of the bars
     * @param stepsToFadeIn    the number of steps to fade-in the bars. A value of 1 means no fading will
     *                       take place.
     * @param showDelay  a delay in milliseconds between when start method is called and the bars are shown and
     * start to move. If 0, the bars are shown and in motion immediately.
     */
    public CircleProgress(int bar_cnt, int speed, int stepsToFadeIn, int showDelay) {
        assert (bar_cnt < 40 && speed < 100); // sanity check

        this.showDelay = showDelay;
        // For example, 4 steps gives a fadeStep of 25, so the bars are fully opaque after 4 ticks.
        // A value of 1 gives 100, which is full at once.
        this.fadeStep = (stepsToFadeIn == 0 ? 1 : (100 / stepsToFadeIn));

        // A count of zero or less falls back to 14 bars.
        if (bar_cnt <= 0) {
            bar_cnt = DEFAULT_BAR_COUNT;
        }

        // build bars
        barShapes = buildBars(bar_cnt);

        Rectangle barsBounds = new Rectangle();
        for (int i = 0; i < bar_cnt; i++) {
            barsBounds = barsBounds.union(barShapes[i].getBounds());
        }

        // This must come after buildBars, because setForeground sizes barColors from
        // barShapes.length.
        setForeground(new Color(0xe0, 0xe0, 0xe0));

        // set up motion timer
        timer = new Timer(1000 / (speed <= 0 ? 15 : speed), null) {
            protected void fireActionPerformed(ActionEvent e) {
                rotate();
            }
        };
        timer.setRepeats(true);
        // Coalescing merges queued ticks when the event thread falls behind.
        timer.setCoalesce(true);
    }

    /**
     * Builds the bars that form the ring. Each bar is rotated by a fixed angle
     * from the previous one.
     *
     * @param bar_count number of bars
     * @return an array of Shape objects
     */
    private static Area[] buildBars(int bar_count) {
        Area[] res = new Area[bar_count];

        int auxIndex = 0;
        double cnt = bar_count;
        // For example, 14 bars gives 2π/14, about 25.7° between bars.
        double fixedAngle = 2.0 * Math.PI / cnt;

        Area barTemplate = buildBar();

        for (double index = 0.0; index < cnt; ++index) {
            Area newBar = (Area) barTemplate.clone();
            // The translation is applied first, then the rotation about the centre. Each bar spans
            // 30 to 50 units from the centre and sits on the ray at y -6..6.
            AffineTransform tranz = AffineTransform.getRotateInstance(-index * fixedAngle);
            tranz.concatenate(AffineTransform.getTranslateInstance(10 * 3, -3 * 2));

            newBar.transform(tranz);

            res[auxIndex] = newBar;

            auxIndex++;
        }

        return res;
    }


    /**
     * Bar is created vertical, facing right-hand side.
     *
     * @return Area barTemplate.
     */
    private static Area buildBar() {
        // The points are (0,10), (20,12), (20,0) and (0,2). The inner edge is 8 units tall and the
        // outer edge 12, so each bar widens outward and is centred on y = 6.
        return new Area(new Polygon(
                new int[]{0, 10 * 2, 10 * 2, 0},
                new int[]{5 * 2, 5 * 2 + 2, 0, 2},
                4));
    }

    /**
     * Start the animation and display the progress indicator.
     */
    public void start() {
        // Calling start while running does nothing. fade is reset, so the bars fade in again on
        // every start.
        if (!running) {
            running = true;
            fade = 0;
            if (showDelay > 0) {
                // A one-shot timer starts the motion after showDelay. paintComponent draws bars
                // only while the motion timer runs, so nothing is shown during the delay.
                startTimer = new Timer(showDelay, null) {
                    protected void fireActionPerformed(ActionEvent e) {
                        timer.start();
                    }
                };
                startTimer.setRepeats(false);
                startTimer.start();
            }
            else {
                timer.start(); // make it start immediately
            }
        }
    }

    /**
     * Stop the animation and hide the progress indicator.
     */
    public void stop() {
        // Cancels a pending delayed start, so stopping during the delay keeps the bars hidden.
        if (startTimer != null) {
            startTimer.stop();
        }
        startTimer = null;
        timer.stop();
        running = false;
    }

    /**
     * Change the bounds of the component and recalculate the components to draw based on the new bounds.
     *
     * @param x the x bounds
     * @param y the y bounds
     * @param width the width to set
     * @param height the height to set
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // A 200-unit square centred on the component is fitted to its smaller side. For example,
        // 100x60 gives a scale of 0.3 centred at (50,30), so the ring's outer radius of 50 becomes
        // 15 px.
        double scale = Math.min(width, height) / 200.0;
        normalizeTrans = new AffineTransform();
        normalizeTrans.translate(getWidth() / 2.0, getHeight() / 2.0);
        normalizeTrans.scale(scale, scale);
    }

    /**
     * Set the foreground color and rebuild the bar colors from it.
     *
     * @param c the foreground color to set.
     */
    public void setForeground(Color c) {
        super.setForeground(c);

        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();


        // set bar colors and alphas
        barColors = new Color[barShapes.length * 2];
        // For example, 14 bars gives a step of 255/14 + 5 = 23, so alphas run 255, 232, ... down
        // to -44. Math.max clamps these at 0, so the last bars are fully transparent.
        int alphaStep = (255 / barShapes.length) + 5;
        int alpha = 255;

        for (int i = 0; i < barShapes.length; i++) {
            barColors[i] = barColors[barShapes.length + i] = new Color(r, g, b, Math.max(0, alpha));
            alpha -= alphaStep;
        }
    }

    /**
     * paint method of JComponent.
     *
     * @param gc GC to paint the bars on.
     */
    protected void paintComponent(Graphics gc) {
        Rectangle clip = gc.getClipBounds();

        if (isOpaque()) {
            // The translucent white overlay is drawn only when the component is opaque.
            gc.setColor(new Color(255, 255, 255, 160)); // draw the white overlay
            gc.fillRect(clip.x, clip.y, clip.width, clip.height);
        }

        if (timer.isRunning()) { // only draw bars if the timer is running
            // Drawing on a copy keeps the transform, composite and hints off the caller's
            // Graphics.
            Graphics2D auxGC = (Graphics2D) gc.create();

            auxGC.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            auxGC.transform(normalizeTrans);

            // use an alpha composite to control the fade
            if (fade < 100) {
                // For example, fade 25 gives alpha 0.25. Once fade reaches 100, the default
                // composite is left in place.
                float alpha = fade / 100f;

                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);

                auxGC.setComposite(ac);
            }

            for (int i = 0; i < barShapes.length; i++) {
                auxGC.setColor(barColors[i + colorOffs]);
                auxGC.fill(barShapes[i]);
            }
            auxGC.dispose();
        }
    }

    /**
     * The motion method
     */
    private void rotate() {
        if (fade < 100) {
            fade += fadeStep;
        }

        // colorOffs cycles from 0 to length inclusive, so i + colorOffs stays at most 2*length-1.
        if (colorOffs == barShapes.length) {
            colorOffs = 0;
        }
        else {
            colorOffs++;
        }

        repaint();
    }
}
