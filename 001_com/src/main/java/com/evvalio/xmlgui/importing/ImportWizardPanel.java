/*
 * Base for import wizard pages: createPanel puts the large wizard icon on the left and the
 * subclass content on the right, then installs the result as the descriptor's panel component.
 * Subclasses call createPanel from their constructor after assigning fields, because
 * createMainContentPanel is invoked during it.
 */
package com.evvalio.xmlgui.importing;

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

/**
 * Base class for import wizard panels.
 * @see ImportWizard
 */
public abstract class ImportWizardPanel extends WizardPanelDescriptor{

	protected void createPanel(){
		ImageIcon icon = DesignerIconFactory.Instance().getLargeWizardIcon();
		JLabel image = new JLabel(icon, JLabel.LEFT);
		// Copies a fresh label's background onto the icon label.
		image.setBackground( new JLabel().getBackground() );
		JPanel panel = new JPanel(new BorderLayout());
		FormLayout layout = new FormLayout("pref, 8dlu, pref:grow", "pref");
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		CellConstraints cc = new CellConstraints();
		// The icon is top-aligned, while the content fills growing column 3, taking the remaining
		// width.
		pb.add(image, cc.xy(1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
		pb.add(createMainContentPanel(), cc.xy(3, 1, CellConstraints.FILL, CellConstraints.FILL));
		panel.add(pb.getPanel(), BorderLayout.CENTER);

		setPanelComponent(panel);
	}

	protected abstract Component createMainContentPanel();
}
