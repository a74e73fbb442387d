/*
 * Implements every OutputDevice method as an empty body or a fixed return value. Code can run
 * Flying Saucer's paint and layout calls against it without producing any output. The device keeps
 * no state, so no setter affects what a later getter returns.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

import org.xhtmlrenderer.css.parser.FSColor;
import org.xhtmlrenderer.css.style.CalculatedStyle;
import org.xhtmlrenderer.css.style.derived.BorderPropertySet;
import org.xhtmlrenderer.extend.FSImage;
import org.xhtmlrenderer.extend.OutputDevice;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.FSFont;
import org.xhtmlrenderer.render.InlineLayoutBox;
import org.xhtmlrenderer.render.InlineText;
import org.xhtmlrenderer.render.LineBox;
import org.xhtmlrenderer.render.RenderingContext;
import org.xhtmlrenderer.render.TextDecoration;

/**
 * An adapter for the output device (it doesn't render anything...).
 */
public class OutputDeviceAdapter implements OutputDevice {

    public void drawText(RenderingContext renderingContext, InlineText inlineText) {
    }

    public void drawSelection(RenderingContext renderingContext, InlineText inlineText) {
    }

    public void drawTextDecoration(RenderingContext renderingContext, LineBox lineBox) {
    }

    public void drawTextDecoration(RenderingContext renderingContext, InlineLayoutBox inlineLayoutBox, TextDecoration textDecoration) {
    }

    public void paintBorder(RenderingContext renderingContext, Box box) {
    }

    public void paintBorder(RenderingContext renderingContext, CalculatedStyle calculatedStyle, Rectangle bounds, int sides) {
    }

    public void paintCollapsedBorder(RenderingContext renderingContext, BorderPropertySet borderPropertySet, Rectangle bounds, int side) {
    }

    public void paintBackground(RenderingContext renderingContext, Box box) {
    }

    public void paintBackground(RenderingContext renderingContext, CalculatedStyle calculatedStyle, Rectangle bounds, Rectangle borderArea, BorderPropertySet borderPropertySet) {
    }

    public void paintBackground(RenderingContext renderingContext, CalculatedStyle calculatedStyle, Rectangle bounds, Rectangle borderArea) {
    }

    public void paintReplacedElement(RenderingContext renderingContext, BlockBox blockBox) {
    }

    public void drawDebugOutline(RenderingContext renderingContext, Box box, FSColor fsColor) {
    }

    /**
     * The font and the colour are discarded, so nothing records what a later draw call would have
     * used.
     */
    public void setFont(FSFont fsFont) {
    }

    public void setColor(FSColor fsColor) {
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void drawOval(int x, int y, int width, int height) {
    }

    public void drawBorderLine(Rectangle bounds, int side, int lineWidth, boolean solid) {
    }

    public void drawImage(FSImage fsImage, int x, int y) {
    }

    public void fill(Shape shape) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void fillOval(int x, int y, int width, int height) {
    }

    public void clip(Shape shape) {
    }

    /**
     * Callers that read the clip, stroke or a rendering hint get null here rather than a default
     * object. They must handle null if they run against this device.
     */
    public Shape getClip() {
        return null;
    }

    public void setClip(Shape shape) {
    }

    /**
     * The translation is ignored, so coordinates passed to later calls are never offset by it.
     */
    public void translate(double tx, double ty) {
    }

    /**
     * The stroke is discarded, and getStroke below still returns null after this call.
     */
    public void setStroke(Stroke stroke) {
    }

    public Stroke getStroke() {
        return null;
    }

    public Object getRenderingHint(RenderingHints.Key key) {
        return null;
    }

    /**
     * No hint is stored, so getRenderingHint returns null for every key, even one just set.
     */
    public void setRenderingHint(RenderingHints.Key key, Object value) {
    }

    /**
     * Reporting no selection support tells the renderer not to paint selections on this device.
     */
    public boolean isSupportsSelection() {
        return false;
    }

    /**
     * CMYK colours are reported as supported even though nothing is drawn, so the renderer has no
     * reason to convert them first.
     */
    public boolean isSupportsCMYKColors() {
        return true;
    }
}
