/*
 * Builds a dialog for viewing and editing the event scripts of an EventSupporter. The main
 * constructor assigns every field before calling initialise(), then sets the title from the
 * supporter, packs the dialog and positions it by its owner. The content holds either an
 * EventsTabbedPane or a single EventsPanel, chosen by showTabs. hasChanges() asks that panel for
 * its changed scripts.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.EventsPanel;
import com.evvalio.ufs.designer.client.EventsPanelInterface;
import com.evvalio.ufs.designer.client.EventsTabbedPane;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EventsDialog extends ButtonDialog {

	private static final String HELP_PAGE = "doc/Understanding_UFS_events.htm";
	private EventsPanelInterface eventsPane;
	private DesignerFunctionFrame function;
	private StandaloneUFSComponent component;
	private EventSupporter eventSupporter;
	private boolean isLink;
	private boolean showTabs;
	private char eventType;

	public EventsDialog (DesignerFunctionFrame function,
						 EventSupporter eventSupporter,
						 StandaloneUFSComponent rootComponent, 
						 boolean isLink,
						 boolean showTabs,
						 char eventType)
	{
		super(false);
		this.function = function;
		this.eventSupporter = eventSupporter;
		this.component = rootComponent;
		this.isLink = isLink;
		this.showTabs = showTabs;
		this.eventType = eventType;
		initialise();
		setTitle(eventSupporter.getDialogHeadingText());
		packAndSetMinimumSize();
		positionRelativeToOwner();		
	}
	
	public EventsDialog (DesignerFunctionFrame function,
						 EventSupporter eventSupporter,
						 StandaloneUFSComponent rootComponent, 
						 boolean isLink)
	{
		// Shows tabs and passes '0' as the event type, which the tabbed pane never receives.
		this(function, eventSupporter,rootComponent, isLink, true,
		     '0');
	}
	
	public EventsDialog (DesignerFunctionFrame function,
						 EventSupporter eventSupporter,
						 StandaloneUFSComponent rootComponent, 
						 boolean isLink,
						 char eventType)
	{
		// Turns tabs off, so an EventsPanel is built for the given event type alone.
		this(function, eventSupporter,rootComponent, isLink, false,
		     eventType);
	}
	
	protected JComponent createContentPanel() {
		// getEventsTabbedPane() and hasChanges() both rely on eventsPane having been set here.
		eventsPane = createEventsPanel();
		JPanel p = new JPanel();
        	p.setLayout(new java.awt.BorderLayout());
		p.add((JComponent)eventsPane,java.awt.BorderLayout.CENTER);
		return p;
	}
	
	protected ButtonPanel createButtonPanel() {
		ButtonPanel bp = super.createButtonPanel();	
		
		JButton ok = bp.addButton("OK", "OK", this);
		// OK is enabled only when none of the three conditions holds; for example, a linked
		// component in a writable frame still gets a disabled OK, while Cancel stays enabled.
		boolean enabled = ((isLink || function.isReadOnly() 
		                || component.isLinkedComponent()) == false); 
		ok.setEnabled(enabled);
		bp.addButton("Cancel", "CANCEL", this);
		
		return bp;
	}
	
	private EventsPanelInterface createEventsPanel() {
		// eventType is used only on the EventsPanel branch; the tabbed pane gets a fixed false
		// flag instead.
		if (showTabs)
			return new EventsTabbedPane(eventSupporter,this, function, component,isLink,false);
		return new EventsPanel(eventSupporter, this, function, component,eventType, isLink);
	} 
	
	public void onHelp() {
		DesignerFunctionFrame.applet.getMainMenu().linkToDoc(HELP_PAGE);
	}
        
        public EventsPanelInterface getEventsTabbedPane(){
           return eventsPane;
        }
	
	public boolean hasChanges() {
		// True as soon as at least one event script has changed.
		return eventsPane.getChangedEventScripts().size() > 0;	
	}
	
}
