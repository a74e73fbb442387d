/*
 * Wraps the interactive preview in a scroll pane inside a titled border and rebuilds its document
 * on request. The constructor creates the preview, which also writes its first document, and then
 * places the scroll pane. selectionChanged and refresh both regenerate the whole page through
 * initialise.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.previewPanel;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.EbaseWebUserAgent;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.xhtmlrenderer.simple.FSScrollPane;

/**
 * Panel that shows server side xhtml in an interactive preview
 * 
 *
 */
public class AssistantPreviewPanel extends JPanel 
{
	private AssistantInteractivePreviewPanel interactivePanel;
	private FSScrollPane scrollPane;
	
	
	public AssistantPreviewPanel(AssistantModel model)
	{
		super(new BorderLayout());		
		// Must run before createPreviewPanel, which adds the scroll pane created by this call; in
		// the other order a null component would be added.
		createInteractivePreviewPanel(model);
		add(createPreviewPanel(), BorderLayout.CENTER);		
	}
	private JComponent createPreviewPanel()
	{
		// One column and one row, both filling and growing, so the scroll pane takes all the space
		// inside the border.
		FormLayout layout = new FormLayout(
				"fill:pref:grow",
				"fill:pref:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		TitledBorder border = BorderFactory.createTitledBorder("Interactive Preview");
		SwingUtil.setDerivedTitledBorderFont(border, Font.BOLD);
		pb.setBorder(border);
		pb.add(scrollPane, cc.xy(1, 1));		
		return pb.getPanel();
	}
	
	/**
	 * Method to set up the interactive preview panel, generate the preview
	 * xhtml document and wrap the panel in a scroll pane.
	 */
	private void createInteractivePreviewPanel(AssistantModel model)
	{

		// The user agent is built over the model's entity store and is passed to the panel as its
		// UserAgentCallback.
		EbaseWebUserAgent webUserAgent = new EbaseWebUserAgent(model.getEntityStore());
		AssistantInteractivePreviewPanel previewPanel =
			new AssistantInteractivePreviewPanel(model, webUserAgent);
		previewPanel.initialise();

		this.interactivePanel = previewPanel;

		this.scrollPane = new FSScrollPane(this.interactivePanel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	}
	
	public void selectionChanged()
	{
		refresh();
	}
	
	public void refresh()
	{
		interactivePanel.initialise();
	}
}
