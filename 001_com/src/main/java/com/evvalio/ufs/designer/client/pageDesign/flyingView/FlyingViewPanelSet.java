/*
 * Hosts a Flying Saucer page preview inside a scroll pane that has a horizontal ruler as its
 * column header, plus a hidden text area that replaces the scroll pane when rendering fails. The
 * preview panel is an anonymous subclass that keeps the ruler in step with its layout, width and
 * zoom, and swaps the scroll pane for the error text on error. Resizing the scroll pane reloads
 * the preview through the FlyingView, and setupFlyingSaucer pushes the view's zoom and ruler
 * settings before asking for a page reload.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.SidedLineBorder;
import com.evvalio.common.gui.layouts.SimpleLayout;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.Ruler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.xhtmlrenderer.simple.FSScrollPane;

public class FlyingViewPanelSet extends JPanel
{
	private FlyingViewPanel flyingSaucer;
	private Ruler rule;
	private FSScrollPane fsscrol;
	private JTextArea errorPanel;

	public FlyingViewPanelSet( ComponentModel componentModel, FlyingView flyingView, EbaseWebUserAgent webUserAgent )
	{
		setLayout(new SimpleLayout());

		flyingSaucer = new FlyingViewPanel(componentModel, flyingView, webUserAgent)
		{
			public void doLayout()
			{
				// The flag is read before super.doLayout runs, so the ruler is refreshed from the
				// view's full width and zoom only on a pass that needed a relayout.
				boolean needsRelayout = isNeedRelayout();
				super.doLayout();
				if (needsRelayout)
				{
					FlyingView view = flyingSaucer.getFlyingView();
					rule.setFullSizeAndZoom(view.getFullWidth(), view.getZoomFactor(), false);
				}
			}
			public void setPreferredSize(Dimension preferredSize)
			{
				super.setPreferredSize(preferredSize);
				// rule stays null until makeRuler runs after this panel is built; the ruler takes
				// the new width but keeps its own height.
				if (rule != null)
				{
					rule.setPreferredSize(new Dimension(preferredSize.width, rule.getPreferredSize().height));
					rule.revalidate();
				}
			}
			
			public void setError(Throwable e)
			{
				e.printStackTrace();
				super.setError(e);
				// The error text and the scroll pane swap visibility so only one of them shows at
				// a time; clearError reverses this.
				errorPanel.setText("This page cannot be displayed due to an unexpected error, or invalid content.\nIt may display if you undo your last action.");
				errorPanel.setVisible(true);
				fsscrol.setVisible(false);
			}
			
			public void clearError()
			{
				super.clearError();
				errorPanel.setText(null);
				errorPanel.setVisible(false);
				fsscrol.setVisible(true);
			}
		};
		
		// The ruler must exist before it becomes the scroll pane's column header, and makeRuler
		// reads the DPI from the preview panel's shared context, so this call has to follow the
		// panel's creation.
		makeRuler();
		fsscrol = new FSScrollPane(flyingSaucer);
		fsscrol.setColumnHeaderView(rule);
		addResizerListener(flyingView);
		
		add(fsscrol);
		
		errorPanel = new JTextArea();
		errorPanel.setWrapStyleWord(true);
		errorPanel.setLineWrap(true);
		// Borrowing the scroll pane's border puts the error text in the same frame.
		errorPanel.setBorder(fsscrol.getBorder());
		errorPanel.setVisible(false);
		add(errorPanel);
	}
	
	private void addResizerListener(final FlyingView flyingView)
	{
		fsscrol.addComponentListener(new ComponentListener(){

			public void componentHidden(ComponentEvent e) {}

			public void componentMoved(ComponentEvent e) {}

			public void componentResized(ComponentEvent e)
			{
				// Every resize of the scroll pane reloads the page preview so that it is laid out
				// for the new size.
				flyingView.reloadFlyingSaucer();
			}

			public void componentShown(ComponentEvent e) {}
			
		});
	}
	
	public FlyingViewPanel getFlyingViewPanel()
	{
		return flyingSaucer;
	}
	
	private void makeRuler()
	{
		rule = new Ruler();
		rule.setBorder( new SidedLineBorder(Color.LIGHT_GRAY, false, false, true, false, 2) );		
		
		rule.setRulerAlignment(Ruler.RA_MIDDLE);
		rule.setNumberOfDivisions(4);
		rule.setForeground(Color.DARK_GRAY);
		rule.setBackground(new Color(240, 240, 240));
		rule.setDPI(flyingSaucer.getSharedContext().getDPI());		
	}
	
	public void setupFlyingSaucer(PageModel newPageModel)
	{
		FlyingView view = flyingSaucer.getFlyingView();
		int zoomFactor = view.getZoomFactor();
		int scaleMode = view.getRulerScaleMode();
	
		rule.setFullSizeAndZoom(view.getFullWidth(), zoomFactor, false);
		rule.setScaleMode(scaleMode);
		flyingSaucer.setZoom(zoomFactor, false);
	
		//And load the page in.
		flyingSaucer.requestPageReload(newPageModel);
	}		
	
	/**
	 * Retrieves the web user agent from the shared context of the flying
	 * saucer panel and clears its CSS and image caches.
	 */
	public void clearWebUserAgentCache()
	{
		EbaseWebUserAgent uac = (EbaseWebUserAgent) flyingSaucer.getSharedContext().getUac();
		if (uac != null)
		{
			uac.clearCSSCache();
			uac.clearImageCache();
		}
	}	
	
}
