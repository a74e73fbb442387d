/*
 * Swaps form controls into the rendered page through Flying Saucer's Swing replaced-element
 * factory and ties one checkbox to a designer preference. The superclass builds each element
 * first. When the result wraps a JCheckBox whose element id matches WELCOME_ID, its checked state
 * is loaded from the designer preferences and a listener writes each later toggle back, so the box
 * and the preference stay in step. Every other element is returned unchanged.
 */
package com.evvalio.ufs.designer.client.gettingStarted;

import com.evvalio.ufs.designer.client.DesignerState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.w3c.dom.Element;
import org.xhtmlrenderer.extend.ReplacedElement;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.swing.SwingReplacedElement;
import org.xhtmlrenderer.swing.SwingReplacedElementFactory;

public class GettingStartedFormFactory extends SwingReplacedElementFactory {

    /**
     * Id the page must give the checkbox for it to be bound to the show-at-startup preference;
     * String.equals makes the match exact and case-sensitive.
     */
    private static final String WELCOME_ID = "ebWelcomeCb";

    /* (non-Javadoc)
     * @see org.xhtmlrenderer.swing.SwingReplacedElementFactory#createReplacedElement(org.xhtmlrenderer.layout.LayoutContext, org.xhtmlrenderer.render.BlockBox, org.xhtmlrenderer.extend.UserAgentCallback, int, int)
     */
    @Override
    public ReplacedElement createReplacedElement(
            LayoutContext context,
            BlockBox box,
            UserAgentCallback uac,
            int cssWidth,
            int cssHeight) {

        Element e = box.getElement();
        // The superclass does the real element creation and this override only adjusts its result;
        // a null or non-Swing result fails the instanceof check and is returned as-is.
        ReplacedElement el = super.createReplacedElement(context, box, uac,
                cssWidth, cssHeight);
        if (el instanceof SwingReplacedElement) {
            SwingReplacedElement sel = (SwingReplacedElement)el;
            JComponent comp = sel.getJComponent();
            if (comp instanceof JCheckBox && e.getAttribute("id").equals(WELCOME_ID)) {
                JCheckBox gettingStartedCheckBox = (JCheckBox) comp;
                // The box starts from the stored preference, and the listener is added only after
                // this call, so loading the value never writes it back.
                gettingStartedCheckBox.setSelected(DesignerState.inst().getDesignerPreferences().isShowWelcomePageAtStartup());
                gettingStartedCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The source is read from the event, so the state after the click is what
                        // gets stored.
                        JCheckBox cb = (JCheckBox) e.getSource();
                        DesignerState.inst().getDesignerPreferences().setShowWelcomePageAtStartup(cb.isSelected());
                    }
                });
            }
        }
        return el;
    }

}
