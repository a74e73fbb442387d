/*
 * Base for wizard pages that show the large wizard icon on the left and page-specific content on
 * the right. A subclass supplies the content through createMainContentPanel and must call
 * createPanel. createPanel wraps both in a form with a 5-pixel empty border and registers the
 * result as the page's component.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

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

public abstract class CreateIntegrationWizardPanel 
		extends WizardPanelDescriptor
	{
	protected void createPanel ()
		{
		ImageIcon icon = DesignerIconFactory.Instance().getLargeWizardIcon();
		JLabel image = new JLabel(icon, SwingConstants.LEFT);
		image.setBackground( new JLabel().getBackground());

		JPanel panel = new JPanel (new BorderLayout());
		FormLayout layout = new FormLayout
//		col1 col2 col3
		("pref, 8dlu, pref:grow",
//		row1
		"pref");
		
		PanelBuilder pb = new PanelBuilder (layout);
		pb.setBorder (BorderFactory.createEmptyBorder(5, 5, 5, 5));
		CellConstraints cc = new CellConstraints();
		
		// The icon column keeps its preferred width and the icon sits at the top of its cell,
		// while column 3 grows and the content fills it in both directions.
		pb.add (image, cc.xy(1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));
		pb.add(createMainContentPanel(), cc.xy(3, 1, CellConstraints.FILL, CellConstraints.FILL));
		
		panel.add (pb.getPanel(), BorderLayout.CENTER);
		
		setPanelComponent(panel);
		}
	
	protected abstract Component createMainContentPanel ();
	}
