/*
 * Supplies a new ReplacedElementFactory each time XHTMLRenderPanel starts a page load.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import org.xhtmlrenderer.extend.ReplacedElementFactory;

public interface ReplacedElementFactoryFactory {

    public ReplacedElementFactory makeReplacedElementFactory();
}
