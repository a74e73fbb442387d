package com.evvalio.ufs.designer.client.flyingsaucer;

import com.evvalio.common.gui.CircleProgress;
import com.evvalio.common.gui.layouts.SimpleLayout;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.w3c.dom.ranges.Range;
import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.swing.BasicPanel;
import org.xhtmlrenderer.swing.FSMouseListener;
import org.xhtmlrenderer.swing.LinkListener;
import org.xhtmlrenderer.swing.SelectionHighlighter;

/**
 * This <code>XHTMLRender</code> class wraps the <code>XHTMLPanel</code> and
 * provides an optional toolbar.
 */
public class XHTMLRender extends JLayeredPane {

    private static Logger logger = Logger.getLogger(XHTMLRender.class);

    // This is the user agent through which the browser loads its resources
    private XHTMLRenderUserAgent userAgent;

    // Whether the toolbar is shown
    private boolean showToolBar;

    // is the xhtml panel that displays the page
    private XHTMLRenderPanel panel;


    // Variable to hold the current selection highlighter
    private SelectionHighlighter highlighter;
    // This is the action for copying the current selection to the clipboard.
    private SelectionHighlighter.CopyAction copyAction;


    // This is the panel holding the loading indicator
    private JPanel progPanel;
    // this is the loading indicator
    private CircleProgress circleProgress;


    /**
     * Creates a new instance of XHTMLRender
     */
    public XHTMLRender(XHTMLRenderUserAgent userAgent) {
        this.userAgent = userAgent;
        setLayout(new SimpleLayout());
        initialise();
    }

    /**
     * This method returns the panel that actually does the work -- rendering the xhtml page.
     */
    public XHTMLRenderPanel getXHTMLBrowserPanel() {
        return panel;
    }

    /**
     * Stops the spinner once the component leaves its hierarchy, so the animation does not keep
     * running.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        if (circleProgress != null) {
            circleProgress.stop();
        }
    }

    /**
     * The order matters. The progress panel must exist before the render panel, whose loading
     * callbacks show it. The highlighter and copyAction must exist before Ctrl+C and the popup
     * menu use copyAction. Any exception is logged and leaves the component partly built.
     */
    private void initialise() {
        try {
            progPanel = makeProgressPanel();
            // Layer 5 is above DEFAULT_LAYER (0), so the spinner is drawn over the scrolled
            // document.
            add(progPanel, 5);

            // This is the renderer
            panel = new XHTMLRenderPanel(userAgent) {

                @Override
                public void setCursor(Cursor cursor) {
                    XHTMLRender.this.setCursor(cursor);
                }

                @Override
                protected void documentLoading() {
                    progPanel.setVisible(true);
                    circleProgress.start();
                }

                @Override
                protected void documentLoaded() {
                    progPanel.setVisible(false);
                    circleProgress.stop();
                }

                // Every layout installs a new highlighter and a new copyAction, because the old
                // selection belongs to the previous layout.
                @Override
                public void doDocumentLayout(Graphics g) {
                    super.doDocumentLayout(g);
                    registerHighlighter();
                }
            };

            replaceLinkListener(new XHTMLRenderLinkListener());
            registerHighlighter();

            // The popup trigger is a press on some platforms and a release on others, so all three
            // events are checked.
            panel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    mouseEvent(e);
                }

                public void mousePressed(MouseEvent e) {
                    mouseEvent(e);
                }

                public void mouseReleased(MouseEvent e) {
                    mouseEvent(e);
                }
            });

            initialiseToolBar(panel, userAgent);

            // Add the document panel to default layer
            FSScrollPane scroll = new FSScrollPane(panel);
            add(scroll, JLayeredPane.DEFAULT_LAYER);
        } catch (Exception e) {
            logger.error("Error Loading Welcome page", e);
        }
    }

    /**
     * This method sets the <code>highlighter</code>
     */
    private void registerHighlighter() {
        // The previous highlighter is uninstalled first, so only one is attached to panel at a
        // time.
        if (highlighter != null) {
            highlighter.deinstall(panel);
        }
        highlighter = new SelectionHighlighter();
        highlighter.install(panel);
        // This action handles the Copy functionality.
        copyAction = new SelectionHighlighter.CopyAction();
        copyAction.install(highlighter);
        // Ctrl+C is bound to the new copyAction, replacing the binding of the previous one.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
        panel.unregisterKeyboardAction(stroke);
        panel.registerKeyboardAction(copyAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private JPanel makeProgressPanel() {
        circleProgress = new CircleProgress(14, 15, 5, 20);
        circleProgress.setOpaque(false);
        circleProgress.setForeground(new Color(127, 127, 127));

        // Growing columns and rows on each side centre a fixed 75px cell, so the spinner stays in
        // the middle of the pane.
        FormLayout layout = new FormLayout
                (
                        "1px:grow, fill:75px, 1px:grow",
                        "1px:grow, fill:75px, 1px:grow"
                );

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(circleProgress, cc1.xy(2, 2));

        JPanel panel = pb.getPanel();
        panel.setOpaque(false);
        return panel;
    }

    private void mouseEvent(MouseEvent event) {
        if (event.isPopupTrigger()) {
            final JPopupMenu menu = new JPopupMenu();
            final JMenuItem item = menu.add(copyAction);
            Range r = highlighter.getSelectionRange();
            // Copy is enabled only when there is a selection and its end offset differs from its
            // start.
            boolean enabled = r != null && r.getEndOffset() - r.getStartOffset() != 0;
            item.setEnabled(enabled);

            menu.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * This method sets the new url string and relays out the component.
     */
    public void setNewURL(String url) {
        panel.setDocument(url);
        revalidate();
    }

    /**
     * This method adds the toolbar if it should be displayed
     */
    private void initialiseToolBar(BasicPanel panel, XHTMLRenderUserAgent ua) {
        if (showToolBar) {
            XHTMLRenderToolbar toolBar = new XHTMLRenderToolbar(panel, ua);
            JPanel toolbarPanel = new JPanel(new BorderLayout());
            toolbarPanel.add(toolBar, BorderLayout.EAST);
            toolbarPanel.setAlignmentY(JComponent.LEFT_ALIGNMENT);
            toolbarPanel.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
            add(toolbarPanel, BorderLayout.NORTH, 0);
        }
    }

    public void showToolBar() {
        if (!showToolBar) {
            showToolBar = true;
            initialiseToolBar(panel, userAgent);
            revalidate();
        }
    }

    /**
     * Removes every existing link listener, including the library's own LinkListener, so each
     * click is handled only by the given listener.
     */
    public void replaceLinkListener(XHTMLRenderLinkListener linkListener) {
        List listeners = panel.getMouseTrackingListeners();
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if ((obj instanceof LinkListener) || (obj instanceof XHTMLRenderLinkListener)) {
                panel.removeMouseTrackingListener((FSMouseListener) obj);
            }
        }
        panel.addMouseTrackingListener(linkListener);
    }
}
