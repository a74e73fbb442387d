/*
 * Loads and lays out pages on a background SwingWorker, then installs the result in the panel on
 * the event thread. setDocument and setDocumentRelative both go through loadPage, which cancels
 * any running load and records the new worker in currentWorker. It calls documentLoading and then
 * starts the worker. The worker builds a fresh LayoutEngine and SharedContext, both using this
 * panel's user agent. done always calls documentLoaded, but only the worker still held in
 * currentWorker reaches layedOut. layedOut swaps in the new root box, shared context and form
 * components. installLayoutContext stores the matching layout context in RootPanel's private
 * field.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import com.evvalio.common.ReflectionUtil;
import javax.swing.SwingWorker;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.Collection;

import javax.swing.JComponent;

import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.simple.extend.XhtmlForm;
import org.xhtmlrenderer.simple.extend.form.FormField;
import org.xhtmlrenderer.swing.Java2DFontContext;
import org.xhtmlrenderer.swing.RootPanel;
import org.xhtmlrenderer.swing.SwingReplacedElementFactory;

public class XHTMLRenderPanel extends XHTMLPanel {

    /**
     * Optional; when null, each new SharedContext keeps its default replaced-element factory.
     */
    private ReplacedElementFactoryFactory replacedElementFactoryFactory;

    /**
     * The most recently started load; done compares against it by identity.
     */
    private SwingWorker<LayoutEngine, Object> currentWorker;

    /**
     * Creates a new instance of <code>XHTMLRenderPanel</code>
     * using the given UserAgentCallback
     */
    public XHTMLRenderPanel(UserAgentCallback uac) {
        super(uac);
    }

    public void setReplacedElementFactoryFactory(ReplacedElementFactoryFactory replacedElementFactoryFactory) {
        this.replacedElementFactoryFactory = replacedElementFactoryFactory;
    }

    @Override
    public void setDocument(final String uri) {
        loadPage(uri);
    }

    protected void setDocumentRelative(String url) {
        // The user agent resolves the URL, so a relative link is turned into an absolute URI
        // before loading.
        url = getSharedContext().getUac().resolveURI(url);
        loadPage(url);
    }

    /**
     * Hook called on the caller's thread just before a load starts.
     */
    protected void documentLoading() {
    }

    /**
     * Hook called on the event thread for every finished worker, including cancelled or superseded
     * ones.
     */
    protected void documentLoaded() {
    }

    private void loadPage(final String uri) {
        final SwingWorker<LayoutEngine, Object> worker = new SwingWorker<LayoutEngine, Object>() {
            private LayoutContext layoutContext;

            // An exception here is printed and null is returned. layedOut then fails on the null
            // engine, and the catch in done swallows that failure, so the old page stays on
            // screen.
            protected LayoutEngine doInBackground() throws Exception {
                try {
                    LayoutEngine engine = new LayoutEngine();
                    SharedContext sharedContext = new SharedContext(getSharedContext().getUac());
                    if (replacedElementFactoryFactory != null) {
                        sharedContext.setReplacedElementFactory(replacedElementFactoryFactory.makeReplacedElementFactory());
                    }
                    engine.setSharedContext(sharedContext);
                    engine.setDocument(uri);
                    // Layout width comes from the viewport when the panel sits in a scroll pane;
                    // otherwise it comes from the panel's own bounds.
                    Rectangle view = enclosingScrollPane == null ? getBounds() : enclosingScrollPane.getViewportBorderBounds();
                    layoutContext = newEngineLayoutContext(sharedContext);
                    engine.doDocumentLayout(layoutContext, view);
                    return engine;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }

            protected void done() {
                try {
                    documentLoaded();
                    // Here "this" is the worker. A load replaced by a newer one fails this check,
                    // so it never overwrites the newer page. A cancelled worker would also throw
                    // from get(), and that exception is swallowed.
                    if (this == currentWorker) {
                        layedOut(get());
                        installLayoutContext(layoutContext);
                    }
                }
                catch (Exception ignore) {
                }
            }
        };
        // cancel(true) interrupts the earlier worker's thread, but its done still runs and reaches
        // documentLoaded.
        if (currentWorker != null) {
            currentWorker.cancel(true);
        }
        currentWorker = worker;
        documentLoading();
        worker.execute();
    }

    /**
     * Builds a layout context whose font measurements come from a 1×1 image compatible with the
     * screen. When the panel is not yet displayable, getGraphicsConfiguration returns null, and
     * the default screen's configuration is used instead.
     */
    private LayoutContext newEngineLayoutContext(SharedContext sharedContext) {
        LayoutContext result = sharedContext.newLayoutContextInstance();
        GraphicsConfiguration gc = getGraphicsConfiguration();
        if (gc == null) {
            GraphicsEnvironment ge =
                    GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice device = ge.getDefaultScreenDevice();
            gc = device.getDefaultConfiguration();
        }
        Graphics2D layoutGraphics = gc.createCompatibleImage(1, 1).createGraphics();
        result.setFontContext(new Java2DFontContext(layoutGraphics));
        // The text renderer is set up with the same font context, so its measurements match the
        // layout's.
        sharedContext.getTextRenderer().setup(result.getFontContext());

        return result;
    }

    private void installLayoutContext(LayoutContext result) {
        // store the new context in RootPanel's private layout_context field
        try {
            // Any failure here is rethrown unchecked and is swallowed by the catch in done.
            Field field = ReflectionUtil.findField(RootPanel.class, "layout_context", true);
            // The field is read from RootPanel, and this panel is a subclass of it, so setting the
            // field on this instance is valid.
            field.set(this, result);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Replaces the panel's content with a finished layout. The previous page's form components are
     * removed first, then the new page's Swing form fields are added as children.
     */
    private void layedOut(LayoutEngine layoutEngine) throws Exception {
        final Dimension intrinsic_size = layoutEngine.getIntrinsic_size();
        final Box rootBox = layoutEngine.getRootBox();
        final SharedContext scxt = layoutEngine.getSharedContext();

        removeAll();

        // The factory must be a SwingReplacedElementFactory. One from
        // replacedElementFactoryFactory of any other type makes this cast throw.
        // flying saucer keeps the forms and their fields in non-public maps, read here by reflection.
        final Collection<XhtmlForm> forms = ((java.util.Map<?, XhtmlForm>) ReflectionUtil.findField(SwingReplacedElementFactory.class, "forms", true).get(scxt.getReplacedElementFactory())).values();
        for (XhtmlForm form : forms) {
            final Collection<FormField> formFields = ((java.util.Map<?, FormField>) ReflectionUtil.findField(XhtmlForm.class, "_componentCache", true).get(form)).values();
            for (FormField field : formFields) {
                JComponent comp = field.getComponent();
                if (comp != null) {
                    add(comp);
                }
            }
        }
        // The shared context goes in before the root box, so the new box is painted with the
        // context it was laid out in.
        setSharedContext(scxt);
        setRootBox(rootBox);
        setPreferredSize(intrinsic_size);
        setPendingResize(false);
        // The document field is assigned directly, without setDocument, because setDocument would
        // start another load.
        doc = layoutEngine.getDocument();
        // The scroll position is reset so each new page opens at its top, then the panel is
        // repainted.
        resetScrollPosition();

        repaint();
    }
}
