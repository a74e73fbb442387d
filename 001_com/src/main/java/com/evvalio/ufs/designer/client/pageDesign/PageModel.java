/*
 * Keeps the designer's view of one page of a component: the page, its root control, and a
 * DesignerControls index built over that page. loadPage looks the page up by id, creates a root
 * control if the page has none, and then rebuilds the index. The control-change and lookup methods
 * pass straight through to that index. The two write methods each start a fresh request for the
 * page on the component model's user state and render it, either as source text or as a DOM
 * document.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.DOMDriver;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EBasePageInfoListener;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;

import java.io.StringReader;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.xhtmlrenderer.resource.XMLResource;

public class PageModel
{
	private ComponentModel componentModel;
	/**
	 * Null until loadPage or the two-argument constructor sets it; getRootControl allows for null,
	 * but getRuntimePage and the write methods need a page.
	 */
	private Page page;

	/**
	 * Null until the first loadPage call, so every forwarding method below needs loadPage to have
	 * run first; each load replaces it.
	 */
	private DesignerControls designerControls;

	public PageModel(ComponentModel componentModel)
	{
		this.componentModel = componentModel;
	}

	public PageModel(ComponentModel componentModel, Page page)
	{
		this.componentModel = componentModel;
		this.page = page;
	}

	public Page getPage()
	{
		return page;
	}

	public Control getRootControl()
	{
		return (page == null ? null : page.getRootControl());
	}

	private RuntimeForm getRuntimeForm()
	{
		return componentModel.getRuntimeForm();
	}

	public RuntimePage getRuntimePage()
	{
		return getRuntimeForm().getRuntimePage(page.getPageId());
	}

	public boolean loadPage(int pageId) throws PageUpdateException, PageContentsException
	{
		// The field is overwritten even when the lookup returns null; the index is still rebuilt
		// and the return value reports whether a page was found.
		page = componentModel.getComponent().getPage(pageId);

		if (page != null)
		{
			if (page.getRootControl() == null)
			{
				// Fields-only components get no root control; otherwise a part-page root component
				// gets a ComponentPageControl and any other type an EbasePageControl.
				if (!StringUtil.areStringsEqual(componentModel.getComponent().getComponentType(), "fields-only"))
				{
					// automatically create the page control for the part.
					String componentType = page.getRootComponent().getComponentType();

					boolean isPartPage = StringUtil.areStringsEqual(componentType, "part-page");
					Class controlClass = (isPartPage ? ComponentPageControl.class : EbasePageControl.class);

					// The control class is mapped to its configured id, and the plugin registered
					// under that id creates the control for this page.
					ControlConfig controlConfig = SystemConfigInstance.getInstance().getControlConfig().getConfig(controlClass);
					ControlPlugin controlPlugin = DesignerState.inst().getControlPlugin(controlConfig.getId());

					page.setRootControl(controlPlugin.createControl(page));
				}
			}
		}

		// Built only after the root control is set, so the new index and its full refresh work
		// against the page as loaded.
		designerControls = new DesignerControls(this);
		allControlsChanged();
		return page != null;
	}

	public void controlAdded(Control control)
	{
		designerControls.controlAdded(control);
	}

	public void controlRemoved(Control control)
	{
		designerControls.controlRemoved(control);
	}

	public void controlMoved(Control control)
	{
		designerControls.controlMoved(control);
	}

	public void controlRenamed(Control control)
	{
		designerControls.controlRenamed(control);
	}

	public void controlLayoutChanged(Control control)
	{
		designerControls.controlLayoutChanged(control);
	}

	public void allControlsChanged()
	{
		designerControls.allControlsChanged();
	}

	public ComponentModel getComponentModel()
	{
		return componentModel;
	}

	public DesignerControls getDesignerControls()
	{
		return designerControls;
	}

	public Iterator<DesignerControl> getDesignerControlIterator()
	{
		return designerControls.iterator();
	}

	public DesignerControl findDesignerControl(String ctrlUId)
	{
		return designerControls.findDesignerControl(ctrlUId);
	}

	public Control findControl(String ctrlUId)
	{
		return designerControls.findControl(ctrlUId);
	}

	public boolean isPrintView()
	{
		Control control = getRootControl();

		// False when there is no page, no root control, or a root that is not an EbasePageControl,
		// such as a ComponentPageControl.
		return control instanceof EbasePageControl && ((EbasePageControl)control).isPrintView();
	}

	/** Writes the page's source text, with control comments, and returns it. **/
	public String writeSourceTxt(EBasePageInfoListener listener) throws FormException, ControlWriterException
	{
		EbasePageInfo pageInfo = newRequestPageInfo();
		// Source view turns control comments on and control attributes off, the reverse of
		// writeXHTMLDocument.
		pageInfo.setAddControlAttributes(false);
		pageInfo.setAddControlComments(true);
		pageInfo.setListener(listener);

		StringPrintWriter printWriter = new StringPrintWriter();
		pageInfo.setPrintWriterDriver(printWriter, 2);

		// outbound renders the page through the print writer driver installed above, so the string
		// is read only after it returns.
		pageInfo.getRequest().outbound();
		return printWriter.getString();
	}

	/** Returns a Document for the page's page content. **/
	public Document writeXHTMLDocument() throws ControlWriterException, FormException
	{
		EbasePageInfo pageInfo = newRequestPageInfo();
		// Control attributes are kept in the DOM and comments left out, the reverse of
		// writeSourceTxt.
		pageInfo.setAddControlAttributes(true);
		pageInfo.setAddControlComments(false);
		pageInfo.setDocumentDriver(2);

		pageInfo.getRequest().outbound();
		// The cast relies on setDocumentDriver having installed a DOMDriver on this page info.
		return ((DOMDriver)pageInfo.getDriver()).getDocument();
	}

	private EbasePageInfo newRequestPageInfo() throws FormException
	{
		Page page = getPage();
		if (page == null)
			return null;

		ComponentModel componentModel = getComponentModel();

		UserState userState = componentModel.getUserState();
		// Each call starts a new request on the component model's user state and sets that
		// request's current page to this page's id.
		Request request = userState.newRequest();
		FormUserState formUserState = request.getUserForm();
		formUserState.setCurrentPage(page.getPageId());

		EbasePageInfo pageInfo = request.getPageInfo();
		pageInfo.setPreventJavascript(true);

		// if the root page control is in print view and the component editor can
		// show print view, then render the page in print mode.
		boolean printMode = isPrintView() && getComponentModel().getComponentEditor().canShowPrintView();

		pageInfo.setPrintMode(printMode);

		return pageInfo;
	}


	/**
	 * Parses XML text into a DOM document through the XMLResource loader.
	 */
	private static Document readString(String s)
	{
		StringReader reader = new StringReader(s);
		XMLResource res = XMLResource.load(reader);
		return res.getDocument();
	}
}
