/*
 * A base layout for the connection wizard pages: each page shows the large wizard icon on the left
 * and subclass content on the right. createPanel builds that two-column form and hands it to the
 * descriptor as the page component, calling the abstract createMainContentPanel to get the
 * right-hand side.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.wizard.WizardPanelDescriptor;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class AbstractDatabaseWizardPage extends WizardPanelDescriptor
{
    protected void createPanel()
    {
        // Column 1 holds the icon, column 2 is an 8dlu gap, and column 3 holds the page content.
        // There is a single row sized to its tallest part.
        FormLayout layout = new FormLayout("pref, 8dlu, pref", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(createImagePanel(), cc.xy(1, 1, "center, top"));
        // The content is pinned to the left and top, so pages of different heights all line up
        // with the top of the icon.
        pb.add(createMainContentPanel(), cc.xy(3, 1, "left, top"));
        setPanelComponent(pb.getPanel());
    }

    private Component createImagePanel()
    {
        ImageIcon icon = DesignerIconFactory.Instance().getLargeWizardIcon();
        JLabel image = new JLabel(icon, SwingConstants.LEFT);

        // The icon sits in the centre cell, with 5dlu of padding on every side.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu", "5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(image, cc.xy(2, 2));

        return pb.getPanel();
    }

    protected abstract Component createMainContentPanel();
}
