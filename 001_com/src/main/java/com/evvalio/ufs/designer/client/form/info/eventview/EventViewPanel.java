/*
 * Properties panel showing the event map of the component in a ComponentEditor. When the
 * EventViewTree built from the editor counts at least one script, it shows a titled, scrollable
 * tree with a Clear button; otherwise it shows a "No events exist" label. initialise creates the
 * tree before calling super.initialise, and the Clear button asks the applet's references tab pane
 * to refresh the event map with null.
 */
package com.evvalio.ufs.designer.client.form.info.eventview;

import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerPropertiesPanel;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class EventViewPanel extends DesignerPropertiesPanel 
{
	private ComponentEditor editor ;
	private EventViewTree evt ;
	private static final String CLEAR_EVENT_ACTION = "Clear" ;
	
	public EventViewPanel(ComponentEditor editor) {
		super(false) ;
		this.editor = editor ;
		// Called after editor is stored, because building the tree reads it.
		initialise() ;
	}
	
	protected void initialise() {
		// With a null editor evt stays null and the content falls to the "No events exist" branch.
		if(editor!=null) {
			evt = new EventViewTree(editor) ;
		}
		super.initialise() ;
	}
	
	protected JComponent initialiseContent() {
		// Column 2 grows between 1dlu margins; rows 2, 4 and 6 hold the label, the growing tree
		// and the button bar.
		FormLayout layout = new FormLayout("1dlu, 100px:grow, 1dlu",
							"1dlu, pref, 1dlu, 100px:grow, 1dlu, pref, 1dlu") ;
		PanelBuilder pb = new PanelBuilder(layout) ;
		CellConstraints cc = new CellConstraints() ;
		// getEventCount counts attached scripts, so events that exist but have no scripts still
		// lead to the empty-state label.
		if(evt!=null && evt.getEventCount()>0) {
			String label = editor.getComponent().getId() + " - Event Map" ;
			JComponent comp =new JScrollPane(evt);
			JButton button = new JButton(CLEAR_EVENT_ACTION) ;
			ButtonPanel bp= new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.CENTER);
			bp.addButton(button);
			button.addActionListener(new ClearAction());
			pb.addLabel(label, cc.xy(2, 2)) ;
			pb.add(comp, cc.xy(2,4,CellConstraints.FILL, CellConstraints.FILL)) ;
			pb.add(bp, cc.xy(2, 6));
		} else {
			JComponent comp = new JLabel("No events exist") ;
			pb.add(comp, cc.xy(2,2,CellConstraints.FILL, CellConstraints.TOP)) ;
		}
		
		return pb.getPanel() ;
	}
	/**
	 * Clear hands refreshEventMapPanel a null argument.
	 */
	private class ClearAction implements ActionListener{
		public void actionPerformed(ActionEvent e)
		{
			// Deferred with invokeLater so the refresh runs on the event dispatch thread after the
			// current button event finishes.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					DesignerApplet.APPLET.getReferencesTabPane().refreshEventMapPanel(null);
				}
			});
		}
	}
}
