package com.evvalio.ufs.designer.client.flyingsaucer;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xhtmlrenderer.extend.UserInterface;
import org.xhtmlrenderer.layout.BoxBuilder;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.ViewportBox;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;

/**
 * Loads and lays out an XHTML page away from the panel that will show it (the same steps the
 * flying saucer panel takes), so the work can run on a worker thread. The panel then takes the
 * shared context, root box and size. No element is hovered, active or focused while laying out.
 */
public class LayoutEngine implements UserInterface
{
    private SharedContext sharedContext;
    private Document document;
    private Box rootBox;
    private Dimension intrinsic_size;

    public void setSharedContext(SharedContext sharedContext)
    {
        this.sharedContext = sharedContext;
    }

    public SharedContext getSharedContext()
    {
        return sharedContext;
    }

    /**
     * Loads the page through the user agent and sets it up for styling.
     */
    public void setDocument(String uri)
    {
        document = sharedContext.getUac().getXMLResource(uri).getDocument();
        XhtmlNamespaceHandler nsh = new XhtmlNamespaceHandler();
        sharedContext.reset();
        sharedContext.setBaseURL(uri);
        sharedContext.setNamespaceHandler(nsh);
        sharedContext.getCss().setDocumentContext(sharedContext, nsh, document, this);
    }

    public Document getDocument()
    {
        return document;
    }

    /**
     * Lays the page out in the given area.
     */
    public void doDocumentLayout(LayoutContext c, Rectangle extents)
    {
        BlockBox root = BoxBuilder.createRootBox(c, document);
        root.setContainingBlock(new ViewportBox(new Rectangle(0, 0, extents.width, extents.height)));
        root.layout(c);
        intrinsic_size = root.getLayer().getPaintingDimension(c);
        rootBox = root;
    }

    public Box getRootBox()
    {
        return rootBox;
    }

    public Dimension getIntrinsic_size()
    {
        return intrinsic_size;
    }

    public boolean isHover(Element e)
    {
        return false;
    }

    public boolean isActive(Element e)
    {
        return false;
    }

    public boolean isFocus(Element e)
    {
        return false;
    }
}
