/*
 * Horizontal, non-floating tool bar whose Getting Started, Back and Forward buttons drive a
 * BasicPanel through the user agent's history. Each action asks the agent for a URL, hands it to
 * panel.setDocument, then calls setStateEnabled so Back and Forward are enabled only when the
 * agent reports history on that side.
 */
package com.evvalio.ufs.designer.client.flyingsaucer;

import com.evvalio.common.gui.BaseAction;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.xhtmlrenderer.swing.BasicPanel;

/**
 * Tool bar for the XHTML render panel.
 */
public class XHTMLRenderToolbar extends JToolBar
{
	private BasicPanel panel ;
	private XHTMLRenderUserAgent ua ;

	public XHTMLRenderToolbar(BasicPanel panel, XHTMLRenderUserAgent ua) {
		super(SwingConstants.HORIZONTAL) ;
		this.panel = panel ;
		this.ua = ua ;

		setMargin(new Insets(0, 0, 0, 0));
		setFloatable(false);

		// The action fields are assigned by their initializers before this constructor body runs,
		// so they are non-null here; they read panel and ua only when clicked.
		add(homeAction) ;
		add(backAction) ;
		add(forwardAction) ;
		// Sets the starting state; with a fresh agent (index -1) hasBack and hasForward both
		// return false, so only Getting Started is enabled.
		setStateEnabled() ;
	}

  private BaseAction homeAction = new BaseAction() {
    protected String getImageFile() {
		return "images/welcome_icon.gif" ;
	}
	protected String getItemText() {
		return "Getting Started" ;
	}
	protected String getTooltip() {
		return "Getting Started home page" ;
	}
	public void actionPerformed(ActionEvent e) {
		panel.setDocument(ua.getHomeURL()) ;
		setStateEnabled() ;
	}

  } ;

  private BaseAction backAction = new BaseAction() {
    protected String getImageFile() {
		return "images/scrollLeft.gif" ;
	}
	protected String getItemText() {
		return "B" ;
	}
	protected String getTooltip() {
		return "Back" ;
	}
	public void actionPerformed(ActionEvent e) {
		panel.setDocument(ua.getBack()) ;
		setStateEnabled() ;
	}
  } ;

  private BaseAction forwardAction = new BaseAction() {
    protected String getImageFile() {
		return "images/scrollRight.gif" ;
	}
	protected String getItemText() {
		return "F" ;
	}
	protected String getTooltip() {
		return "Forward" ;
	}
	public void actionPerformed(ActionEvent e) {
		panel.setDocument(ua.getForward()) ;
		setStateEnabled() ;
	}

  } ;

  /**
   * Home is never disabled; only Back and Forward follow the agent's position in its history.
   */
  private void setStateEnabled() {
	forwardAction.setEnabled(ua.hasForward()) ;
	backAction.setEnabled(ua.hasBack()) ;
  }
}
