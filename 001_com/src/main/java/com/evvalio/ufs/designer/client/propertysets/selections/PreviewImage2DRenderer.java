package com.evvalio.ufs.designer.client.propertysets.selections;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.xhtmlrenderer.swing.Java2DRenderer;

/**
 * Renders an XHTML preview of a control into a small image.
 */
public class PreviewImage2DRenderer
{
    /**
     * Renders the document at the given width, as tall as its content, resolving links against
     * baseUrl, and scales the picture down so that neither side exceeds rescaleSize.
     */
    public static ImageIcon renderToImageAutoSizeAndRescale(Document document, String baseUrl, int width, int rescaleSize)
    {
        Java2DRenderer renderer = new Java2DRenderer(document, width, -1);
        renderer.getSharedContext().setBaseURL(baseUrl);
        BufferedImage image = renderer.getImage();
        int w = image.getWidth();
        int h = image.getHeight();
        if (w <= rescaleSize && h <= rescaleSize)
            return new ImageIcon(image);
        double scale = Math.min((double) rescaleSize / w, (double) rescaleSize / h);
        return new ImageIcon(image.getScaledInstance(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)),
                Image.SCALE_SMOOTH));
    }
}
