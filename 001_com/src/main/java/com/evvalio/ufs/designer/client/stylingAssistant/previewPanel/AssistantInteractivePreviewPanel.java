/*
 * Renders the current form's first page as XHTML and lays interactive control boxes over it.
 * initialise asks the runtime to write the page into a DOM document and hands that document to the
 * renderer. Each layout then clears the registered boxes and walks the root layer with an
 * AssistantRenderingContext, which registers boxes for elements that carry the assistant
 * attribute. paintComponent draws the page first and the boxes on top, and the boxes reach the
 * model through getModel.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.previewPanel;

import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.html.pagewriter.DOMDriver;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;

import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.swing.FSMouseListener;
import org.xhtmlrenderer.swing.Java2DTextRenderer;
import org.xhtmlrenderer.swing.SwingReplacedElementFactory;

/**
 * Preview panel that shows generated HTML with attributes
 * identifying the control boxes
 *
 */
public class AssistantInteractivePreviewPanel extends XHTMLPanel 
{
	private static final Logger log = 
		Logger.getLogger(AssistantInteractivePreviewPanel.class);
	
	public static final int CONTROL_BOX_LAYER = 20;
		
	private AssistantModel model;	

	/**
	 * Registry of the control boxes over the page, registered with this panel in the constructor
	 * and rebuilt on each layout.
	 */
	private SLComponents controlLocations;
	
	public AssistantInteractivePreviewPanel(AssistantModel model,
			UserAgentCallback uac) 
	{
		super(uac);
		this.model = model;
		
		this.controlLocations = new SLComponents();
		controlLocations.register(this);
		
		SwingReplacedElementFactory swingFactory = new SwingReplacedElementFactory();

		SharedContext shared = getSharedContext();
		shared.setInteractive(false);
		shared.setReplacedElementFactory(swingFactory);
		
		Java2DTextRenderer textRenderer = ((Java2DTextRenderer)shared.getTextRenderer());
		if (textRenderer.getRenderingHints() == RenderingHints.VALUE_TEXT_ANTIALIAS_ON) 
		{
			textRenderer.setRenderingHints(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}

		textRenderer.setSmoothingThreshold(0F);
		
		// Clear default flying mouse listeners
		List list = this.getMouseTrackingListeners();
		// Removes every mouse tracking listener the renderer installed by default, so that mouse
		// handling is left to the registered boxes.
		for(Object listener : list)
		{
			removeMouseTrackingListener(((FSMouseListener)listener));
		}
	}
	
	public void initialise()
	{
		
		try
		{
			// Relative references in the document resolve against the server root URL; a malformed
			// URL is only logged, and the document is not replaced.
			String baseUrl = DesignerState.inst().makeServerURL("");
			Document xHtml = createXHTMLDocument();
			setDocument( xHtml, baseUrl);			
		}
		catch (MalformedURLException e)
		{
			log.error("Failed create style assistant control preview", e);
		}				
	}
	
	
	private Document createXHTMLDocument()
	{
		try 
		{
			// Only page 0 is previewed; writer errors are logged and yield a null document.
			return writeXHTMLDocument(model.getForm().getPage(0));
		} 
		catch (FormException e) 
		{
			log.error("", e);
		} 
		catch (ControlWriterException  e) 
		{
			log.error("", e);
		}
		return null;
	}
	
	private Document writeXHTMLDocument(final Page page) 
		throws ControlWriterException, FormException 
	{
		// A missing model or page yields null instead of an exception.
		if (model == null || page == null) 
		{
			return null;
		}
		
		UserState userState = model.getUserState();
		Request request = userState.newRequest();
	
		EbasePageInfo pageinfo = request.getPageInfo();
		// Scripts are kept out of the preview, and print mode follows the page's print view
		// setting.
		pageinfo.setPreventJavascript(true);
		pageinfo.setPrintMode(isPDFMode(page));	
		// With debug logging on, the page is written twice: first as text into the log, then as a
		// DOM below.
		if (log.isDebugEnabled())
		{			
			StringPrintWriter writer = new StringPrintWriter();			
			pageinfo.setPrintWriterDriver(writer, 2);						
			request.outbound();
			log.debug(writer.getString());
		}		
		pageinfo.setDocumentDriver(2);
		request.outbound();
		// The cast relies on setDocumentDriver having installed a DOMDriver before outbound ran.
		return ((DOMDriver) pageinfo.getDriver()).getDocument();
	}
	
	private boolean isPDFMode( Page page ) 
	{
		Control control = page.getRootControl();
		return (control instanceof EbasePageControl) &&
				( ((EbasePageControl) control).isPrintView() );
	}
	
	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);	
	}
	
	protected void processMouseMotionEvent(MouseEvent e)
	{		
		super.processMouseMotionEvent(e);
	}
	
	public SLComponents getControlLocations()
	{
		return controlLocations;
	}

	public AssistantModel getModel()
	{
		return model;
	}

	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		controlLocations.paint(g);
		
	}

	public void doDocumentLayout(Graphics g) 
	{
		try
		{
			// Boxes from the previous layout are dropped first; without this, stale and duplicate
			// boxes would remain after every relayout.
			controlLocations.clear();
			super.doDocumentLayout(g);
			// Boxes are collected only when the layout produced a root layer; any exception is
			// logged and not rethrown.
			if (getRootLayer() != null)
			{
				new AssistantRenderingContext(this, getRootLayer(), getSharedContext()).layout();
			}
		}
		catch (Exception e)
		{
			log.error("Failed to layout document", e);
		}
	}

}
