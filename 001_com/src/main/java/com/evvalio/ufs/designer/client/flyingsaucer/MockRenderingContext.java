/*
 * A RenderingContext whose text renderer is a TextRendererAdapter, so text drawn through it
 * produces nothing and measures as zero or null.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import org.xhtmlrenderer.extend.TextRenderer;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.render.RenderingContext;

public class MockRenderingContext extends RenderingContext {

    private TextRendererAdapter textRenderer = new TextRendererAdapter();

    public MockRenderingContext(SharedContext sharedContext) {
        super(sharedContext);
    }

    public TextRenderer getTextRenderer() {
        return textRenderer;
    }
}
