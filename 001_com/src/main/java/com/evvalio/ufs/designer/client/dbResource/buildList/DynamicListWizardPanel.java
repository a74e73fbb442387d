package com.evvalio.ufs.designer.client.dbResource.buildList;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.wizard.WizardPanelDescriptor;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Base for the wizard pages. It places the large wizard icon to the left of each subclass's
 * content.
 */
public abstract class DynamicListWizardPanel
    extends WizardPanelDescriptor
{

    /**
     * This method creates the display panel, with the wizard icon beside
     * the main content, and sets it as the panel component.
     */
    protected void createPanel() {
        ImageIcon icon = DesignerIconFactory.Instance().getLargeWizardIcon();
        JLabel image = new JLabel(icon, SwingConstants.LEFT);
        // Copies the default label background, so the icon label matches ordinary labels.
        image.setBackground(new JLabel().getBackground());

        JPanel panel = new JPanel(new BorderLayout());
        FormLayout layout = new FormLayout(
                "pref, 8dlu, pref",
                "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        CellConstraints cc = new CellConstraints();
        pb.add(image, cc.xy(1,1, CellConstraints.DEFAULT, CellConstraints.TOP));
        // Calls the subclass hook during construction, so any subclass field it reads must be set
        // before createPanel is called.
        pb.add(createMainContentPanel(), cc.xy(3,1, "left, top"));
        panel.add(pb.getPanel(), BorderLayout.CENTER);

        setPanelComponent(panel);
    }

    /**
     * This method creates the contents of the display panel.
     *
     * @return the panel to display
     */
    protected abstract Component createMainContentPanel();
}
