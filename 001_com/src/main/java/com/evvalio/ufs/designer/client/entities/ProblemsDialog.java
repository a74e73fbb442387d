/*
 * Shows every collected problem in a read-only HTML pane, with a heading by severity. Image names
 * in the messages are pointed at an in-memory cache of the icons registered with Problems, so
 * nothing is loaded from outside. The buttons and info text depend on whether the caller allows
 * going on and whether any error is present.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.dialogs.ButtonDialog;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;

/**
 * Lists the problems found before an operation. OK (go ahead) is offered only when there are no
 * errors and the caller allows going on; showModal then returns "OK".
 */
public class ProblemsDialog extends ButtonDialog
{
    /**
     * A fixed prefix that turns bare image names into URLs, which serve as keys into the image
     * cache.
     */
    private static final String IMAGE_BASE = "http://problems.invalid/";

    private Problems problems;

    public ProblemsDialog(Problems problems, String title, boolean canProceed)
    {
        super(false);
        this.problems = problems;
        setTitle(title);
        initialise();
        // Even when the caller allows it, a single error removes the choice to continue.
        boolean ok = canProceed && !problems.hasErrors();
        addStandardButtons(!ok, ok, ok, false, this);
        setInfoText(ok ? "Continue?" : "The operation cannot be done.");
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    protected JComponent createContentPanel()
    {
        StringBuffer html = new StringBuffer("<html><body>");
        for (Problems.Message message : problems.getMessages())
        {
            // Message text is inserted as HTML without escaping, so messages may carry their own
            // markup.
            html.append("<p>").append(message.severity == Problems.ERROR ? "<b>Error:</b> " : "<b>Warning:</b> ");
            // Image sources are prefixed so that, for example, an image named in addImage as
            // "lock.gif" is found in the cache under the prefix plus "lock.gif"; newlines become
            // line breaks.
            html.append(message.text.replace("<img src=\"", "<img src=\"" + IMAGE_BASE).replace("\n", "<br>"));
            html.append("</p>");
        }
        html.append("</body></html>");
        JEditorPane pane = new JEditorPane("text/html", "");
        pane.setEditable(false);
        Hashtable<URL, Image> cache = new Hashtable<URL, Image>();
        for (Map.Entry<String, Icon> image : problems.getImages().entrySet())
        {
            try
            {
                // The cache key is built the same way as the rewritten src attributes, so the two
                // match.
                cache.put(new URL(IMAGE_BASE + image.getKey()), toImage(image.getValue()));
            }
            catch (java.net.MalformedURLException e)
            {
                // a name that makes no URL shows no image
            }
        }
        ((HTMLDocument) pane.getDocument()).putProperty("imageCache", cache);
        pane.setText(html.toString());
        JScrollPane scroll = new JScrollPane(pane);
        scroll.setPreferredSize(new Dimension(450, 200));
        return scroll;
    }

    private static Image toImage(Icon icon)
    {
        // The size is at least 1x1, because BufferedImage rejects zero dimensions that an empty
        // icon would report.
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(null, image.getGraphics(), 0, 0);
        return image;
    }
}
