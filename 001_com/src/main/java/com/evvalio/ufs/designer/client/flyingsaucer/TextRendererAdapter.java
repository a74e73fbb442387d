/*
 * A TextRenderer that draws nothing and measures everything as zero, null or empty. Setters store
 * nothing, so getters return zero whatever was set before.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import java.awt.Rectangle;

import org.xhtmlrenderer.extend.FSGlyphVector;
import org.xhtmlrenderer.extend.FontContext;
import org.xhtmlrenderer.extend.OutputDevice;
import org.xhtmlrenderer.extend.TextRenderer;
import org.xhtmlrenderer.render.FSFont;
import org.xhtmlrenderer.render.FSFontMetrics;
import org.xhtmlrenderer.render.JustificationInfo;

public class TextRendererAdapter implements TextRenderer {

    public void setup(FontContext context) {
    }

    public void drawString(OutputDevice outputDevice, String string, float x, float y) {
    }

    public void drawString(OutputDevice outputDevice, String string, float x, float y, JustificationInfo info) {
    }

    public void drawGlyphVector(OutputDevice outputDevice, FSGlyphVector vector, float x, float y) {
    }

    /**
     * Returns null, so callers that use glyph vectors must accept having no vector.
     */
    public FSGlyphVector getGlyphVector(OutputDevice outputDevice, FSFont font, String string) {
        return null;
    }

    /**
     * Returns an empty array rather than null, so a caller that loops over the positions runs zero
     * times.
     */
    public float[] getGlyphPositions(OutputDevice outputDevice, FSFont font, FSGlyphVector fsGlyphVector) {
        return new float[0];
    }

    public Rectangle getGlyphBounds(OutputDevice outputDevice, FSFont font, FSGlyphVector fsGlyphVector, int index, float x, float y) {
        return null;
    }

    public FSFontMetrics getFSFontMetrics(FontContext context, FSFont font, String string) {
        return null;
    }

    /**
     * Every string, including the empty one, measures zero pixels wide in any font.
     */
    public int getWidth(FontContext context, FSFont font, String string) {
        return 0;
    }

    public void setFontScale(float scale) {
    }

    /**
     * Returns 0 even after setFontScale, because the scale is never stored.
     */
    public float getFontScale() {
        return 0;
    }

    public void setSmoothingThreshold(float fontsize) {
    }

    public int getSmoothingLevel() {
        return 0;
    }

    public void setSmoothingLevel(int level) {
    }
}
