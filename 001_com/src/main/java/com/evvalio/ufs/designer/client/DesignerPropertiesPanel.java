/*
 * Lays out subclass-supplied content inside a padded form layout with an etched or titled border,
 * and offers helpers for mandatory-field checks and for disabling components on link panels.
 * Subclasses implement initialiseContent. initialise calls it, borders the result and adds it to
 * the centre. The constructors call initialise only when their flag is true; otherwise the
 * subclass must call it itself.
 */
package com.evvalio.ufs.designer.client;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public abstract class DesignerPropertiesPanel extends JPanel {

    protected ComponentFunctionFrame ffFunction;
    protected boolean isLink;

    protected String borderTitle;

    /**
     * When initialise is true, initialiseContent runs inside this constructor, before any subclass
     * field initialisers, so it must not rely on subclass fields assigned outside it.
     */
    protected DesignerPropertiesPanel(boolean initialise, ComponentFunctionFrame ffFunction, boolean isLink) {
        super(new BorderLayout());

        this.ffFunction = ffFunction;
        this.isLink = isLink;

        if (initialise) {
            initialise();
        }
    }

    protected DesignerPropertiesPanel(boolean initialise) {
        // The null selects the String overload, so this panel has no function frame, isLink is
        // false and the border is etched.
        this(initialise, null);
    }

    protected DesignerPropertiesPanel(boolean initialise, String borderTitle) {
        this(false, null, false);
        this.borderTitle = borderTitle;
        // initialise only once the border title is known
        if (initialise) {
            initialise();
        }
    }

    protected abstract JComponent initialiseContent();

    protected void initialise() {
        // One growing centre cell with a 5dlu margin on every side; the content fills cell (2,2).
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        JComponent inner = initialiseContent();
        if (borderTitle == null) {
            inner.setBorder(BorderFactory.createEtchedBorder());
        } else {
            inner.setBorder(BorderFactory.createTitledBorder(borderTitle));
        }
        pb.add(inner, cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
        add(pb.getPanel(), BorderLayout.CENTER);
    }

    public boolean validatePanel() {
        return true;
    }

   /**
    * <p>Forces mandatory fields in the properties panel to be filled out</p>
    * @param component the object to be validated
    */

    protected boolean checkMandatoryField(String fieldName, JTextComponent component)
    {
        // Returns false for empty text, after showing the message with fieldName substituted and
        // moving focus to the field.
        if (component.getText() == null || component.getText().length() == 0)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is required", fieldName);
            component.requestFocus();
            return false;
        }
        return true;
    }

    protected void setEnabled(JComponent comp) {
        // On a link panel every component passed here is disabled; otherwise it is enabled.
        comp.setEnabled(! isLink);
    }


}
