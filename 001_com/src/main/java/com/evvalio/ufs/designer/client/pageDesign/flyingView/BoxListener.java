package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.RenderingContext;

/**
 * Listener for visitor to identify boxes and their types.
 *
 */
public interface BoxListener
{
    /**
     * A box was found.
     *
     * @param c rendering context
     * @param box found
     */
	void foundBox(RenderingContext c, Box box);
}
