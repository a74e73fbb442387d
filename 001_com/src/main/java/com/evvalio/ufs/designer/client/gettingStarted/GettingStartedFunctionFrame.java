/*
 * Shows the getting-started page inside a designer function frame. On load it builds an
 * XHTMLRender from the getting-started user agent and installs the tutorial-aware link listener.
 * It also installs a factory-factory that hands out GettingStartedFormFactory, so the welcome
 * checkbox is wired to preferences. It then points the renderer at the home page and makes the
 * renderer the frame's content.
 */
package com.evvalio.ufs.designer.client.gettingStarted;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.flyingsaucer.ReplacedElementFactoryFactory;
import com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRender;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.xhtmlrenderer.extend.ReplacedElementFactory;

public class GettingStartedFunctionFrame extends DesignerFunctionFrame {

    private static final String GETTING_STARTED_HOME = "getting_started.xhtml";

    public GettingStartedFunctionFrame(Entity entity) {
        super(entity);
    }

    @Override
    public void initLoadFromServer() throws ServerRequestException,
                                            EntityReadOnlyException {

        XHTMLRender gettingStarted = new XHTMLRender(DesignerState.inst().getGettingStartedUserAgent());
        gettingStarted.replaceLinkListener(new GettingStartedLinkListener());
        // Each request from the panel gets a new GettingStartedFormFactory, so every factory it
        // uses carries the checkbox binding.
        gettingStarted.getXHTMLBrowserPanel().setReplacedElementFactoryFactory(new ReplacedElementFactoryFactory() {

            public ReplacedElementFactory makeReplacedElementFactory() {
                return new GettingStartedFormFactory();
            }

        });

        gettingStarted.getXHTMLBrowserPanel().setInteractive(false);
        String home = "http://tutorials.designer.example";
        // The home document name is joined to the base address with a slash to form the full page
        // address.
        home = home + "/" + GETTING_STARTED_HOME;
        gettingStarted.setNewURL(home);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(gettingStarted, BorderLayout.CENTER);
        setContentPane(panel);

    }

    @Override
    protected boolean validateFunction() {
        // Nothing in this frame needs checking, so validation always passes.
        return true;
    }

}
