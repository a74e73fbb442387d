package com.evvalio.ufs.designer.client.flyingsaucer;

import org.junit.Test;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.swing.NaiveUserAgent;

public class XHTMLRenderLinkListenerTest
{
    @Test
    public void mouseUpWhereThereIsNoElement()
    {
        XHTMLRenderPanel panel = new XHTMLRenderPanel(new NaiveUserAgent());
        XHTMLRenderLinkListener listener = new XHTMLRenderLinkListener();
        // outside any box, and on an anonymous box: nothing to follow
        listener.onMouseUp(panel, null);
        listener.onMouseUp(panel, new BlockBox());
    }
}
