package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlActions;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.DNDDestination;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.resource.XMLResource;
import org.xhtmlrenderer.swing.FSMouseListener;
import org.xhtmlrenderer.swing.Java2DTextRenderer;
import org.xhtmlrenderer.swing.SwingReplacedElementFactory;

/**
 * The WYSIWYG page of the form editor. It renders the current page as XHTML and,
 * after each layout, lays the designer boxes found in the page (see LayoutRenderingContext)
 * over it as light-weight components: control boxes for selection and hover, and drag and
 * drop destinations. Selection, hover and edit state are kept by control uid across reloads.
 */
public class FlyingViewPanel extends AutoScrollingFlyingSaucer implements ControlView, Observer
{
	private static final Logger log = Logger.getLogger(FlyingViewPanel.class);

	private static final String EMPTY_PAGE = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body></body></html>";

	private ComponentModel componentModel;
	private FlyingView flyingView;
	private FlyingViewModel model;
	private SLComponents controlLocations;
	private SLComponents dndDestinations;
	private SelectionModel selectionModel = new SelectionModel();
	private HoverModel hoverModel;
	private Hover2Model hover2Model;
	private EditModel editModel;
	private FlyingTransferHandler transferHandler;
	private ControlActions controlActions;
	private boolean needRelayout;
	private Throwable error;
	private float scale = 1f;

	public FlyingViewPanel(ComponentModel componentModel, FlyingView flyingView, EbaseWebUserAgent webUserAgent)
	{
		super(webUserAgent);
		this.componentModel = componentModel;
		this.flyingView = flyingView;

		model = new FlyingViewModel(this);
		hoverModel = new HoverModel(this);
		hover2Model = new Hover2Model(this);
		editModel = new EditModel(this);

		controlLocations = new SLComponents();
		controlLocations.register(this);
		dndDestinations = new SLComponents();

		SharedContext shared = getSharedContext();
		shared.setInteractive(false);
		shared.setReplacedElementFactory(new SwingReplacedElementFactory());
		Java2DTextRenderer textRenderer = (Java2DTextRenderer) shared.getTextRenderer();
		textRenderer.setRenderingHints(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		textRenderer.setSmoothingThreshold(0F);

		// the page is not a browser: no link or hover handling
		for (Object listener : new ArrayList<Object>(getMouseTrackingListeners()))
		{
			removeMouseTrackingListener((FSMouseListener) listener);
		}

		setFocusable(true);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				requestFocusInWindow();
				// a press outside every control clears the selection
				if (controlLocations.findComponentAt(e.getPoint()) == null)
				{
					doMouseSelect(null, e, false);
				}
			}
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger() && controlLocations.findComponentAt(e.getPoint()) == null)
				{
					popupMouseEvent(e);
				}
			}
			public void mouseExited(MouseEvent e)
			{
				hoverModel.clearHoverControl(true);
			}
		});

		if (!componentModel.getComponentEditor().isReadOnlyComponent())
		{
			transferHandler = new FlyingTransferHandler(this);
		}
		controlActions = new ControlActions(componentModel, this);
		componentModel.getComponentEditor().addObserver(this);
	}

	public ComponentModel getComponentModel()
	{
		return componentModel;
	}

	public FlyingView getFlyingView()
	{
		return flyingView;
	}

	public FlyingViewModel getModel()
	{
		return model;
	}

	/** The control boxes found in the page, painted over it and receiving the mouse events. */
	public SLComponents getControlLocations()
	{
		return controlLocations;
	}

	/** The drop destinations of the containers in the page, searched while dragging. */
	public SLComponents getDNDDestinations()
	{
		return dndDestinations;
	}

	public SelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	public HoverModel getHoverModel()
	{
		return hoverModel;
	}

	public Hover2Model getHover2Model()
	{
		return hover2Model;
	}

	public EditModel getEditModel()
	{
		return editModel;
	}

	//
	// Loading and layout
	//

	/** Renders the page again from the page model; the layout follows on the next paint. */
	public void requestPageReload(PageModel pageModel)
	{
		ArrayList<String> selected = getSelectedUids();
		String editUid = uidOf(editModel.getEditControl());
		editModel.clearEditControl(false);
		hoverModel.clearHoverControl(false);
		hover2Model.clearHover2Control(false);
		selectionModel.clear();

		getSharedContext().getTextRenderer().setFontScale(flyingView.getFontScale());
		model.setPageModel(pageModel);

		Document doc = null;
		try
		{
			if (pageModel != null && pageModel.getPage() != null)
			{
				doc = pageModel.writeXHTMLDocument();
			}
			clearError();
		}
		catch (Exception e)
		{
			log.error("Failed to write page document", e);
			setError(e);
		}
		if (doc == null)
		{
			doc = XMLResource.load(new StringReader(EMPTY_PAGE)).getDocument();
		}

		selectUids(selected);
		editModel.setEditControl(model.getFlyingViewControl(editUid), false);

		String baseUrl = "";
		try
		{
			baseUrl = DesignerState.inst().makeServerURL("");
		}
		catch (Exception e)
		{
			log.warn("No server URL for the page view", e);
		}
		needRelayout = true;
		setDocument(doc, baseUrl);
		revalidate();
		repaint();
	}

	protected boolean isNeedRelayout()
	{
		return needRelayout || isPendingResize();
	}

	public void doLayout()
	{
		if (isNeedRelayout() && getDocument() != null)
		{
			Graphics g = getGraphics();
			if (g != null)
			{
				try
				{
					doDocumentLayout(g);
				}
				finally
				{
					g.dispose();
				}
			}
		}
		super.doLayout();
	}

	/**
	 * Lays the document out, then collects the designer boxes of the controls and lets their
	 * layout editors place the drop destinations. The edit control is set again so that its
	 * widgets are rebuilt (the base layout removes all child components).
	 */
	public void doDocumentLayout(Graphics g)
	{
		FlyingViewControl edit = editModel.getEditControl();
		editModel.clearEditControl(false);
		try
		{
			controlLocations.clear();
			dndDestinations.clear();
			model.flyingViewResizing();
			model.flyingViewLayoutChanging();
			super.doDocumentLayout(g);
			if (getRootLayer() != null)
			{
				new LayoutRenderingContext(this, getRootLayer(), getSharedContext()).layout();
			}
			model.flyingViewLayoutChanged();
		}
		catch (Exception e)
		{
			log.error("Failed to layout document", e);
			setError(e);
		}
		needRelayout = false;
		setPendingResize(false);
		editModel.setEditControl(edit, false);
	}

	/** With a target width set on the view, the page is laid out at that width. */
	public Rectangle getScreenExtents()
	{
		Rectangle extents = super.getScreenExtents();
		int fullWidth = (flyingView == null) ? -1 : flyingView.getFullWidth();
		if (fullWidth > 0)
		{
			extents.width = fullWidth;
		}
		return extents;
	}

	public void setError(Throwable e)
	{
		error = e;
	}

	public void clearError()
	{
		error = null;
	}

	//
	// Zoom: painting and mouse positions are scaled, the layout is not
	//

	public void setZoom(int zoomFactor, boolean relayout)
	{
		float newScale = (zoomFactor <= 0 ? 100 : zoomFactor) / 100f;
		if (newScale != scale)
		{
			scale = newScale;
			if (relayout)
			{
				needRelayout = true;
				revalidate();
			}
			repaint();
		}
	}

	private float scale()
	{
		// zero while the super constructor runs
		return scale > 0 ? scale : 1f;
	}

	public void setPreferredSize(Dimension preferredSize)
	{
		float s = scale();
		super.setPreferredSize(s == 1f ? preferredSize
				: new Dimension(Math.round(preferredSize.width * s), Math.round(preferredSize.height * s)));
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			float s = scale();
			if (s != 1f)
			{
				g2.scale(s, s);
			}
			super.paintComponent(g2);
			controlLocations.paint(g2);
			if (transferHandler != null && transferHandler.isDragging() && transferHandler.isCanDrop())
			{
				DNDDestination destination = transferHandler.getDropDestination();
				if (destination != null)
				{
					destination.paint(g2);
				}
			}
		}
		finally
		{
			g2.dispose();
		}
	}

	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(unscaled(e));
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(unscaled(e));
	}

	private MouseEvent unscaled(MouseEvent e)
	{
		float s = scale();
		if (s == 1f)
		{
			return e;
		}
		return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(),
				Math.round(e.getX() / s), Math.round(e.getY() / s), e.getXOnScreen(), e.getYOnScreen(),
				e.getClickCount(), e.isPopupTrigger(), e.getButton());
	}

	//
	// Selection
	//

	/**
	 * Selects a control after a mouse event on it. A press with Ctrl or Shift adds or removes the
	 * control; a plain press selects it alone unless it is already selected (so a multiple
	 * selection can be dragged); a plain release on a selected control of a multiple selection
	 * selects it alone. A double click starts the control's default editor and a popup trigger
	 * shows the control menu. With selectOnly (from the related controls popup) the control is
	 * simply selected. Returns true when the selection changed.
	 */
	public boolean doMouseSelect(FlyingViewControl ctrl, MouseEvent e, boolean selectOnly)
	{
		boolean changed = false;
		if (selectOnly)
		{
			if (ctrl != null)
			{
				changed = setSelection(Collections.singletonList(ctrl));
			}
		}
		else if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			if (ctrl == null)
			{
				changed = setSelection(Collections.<FlyingViewControl>emptyList());
			}
			else if (e.isControlDown() || e.isShiftDown())
			{
				ArrayList<FlyingViewControl> controls = new ArrayList<FlyingViewControl>(selectionModel.getSelectedControls());
				if (!controls.remove(ctrl))
				{
					controls.add(ctrl);
				}
				changed = setSelection(controls);
			}
			else if (!selectionModel.isSelected(ctrl))
			{
				changed = setSelection(Collections.singletonList(ctrl));
			}

			if (ctrl != null && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
			{
				DesignerControl designerControl = ctrl.getDesignerControl();
				if (designerControl.getEditor() != null)
				{
					designerControl.getEditor().doDefaultMouseClick(flyingView, e, designerControl.getControl().getId());
				}
			}
			if (ctrl != null && e.isPopupTrigger())
			{
				popupMouseEvent(e);
			}
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED && ctrl != null)
		{
			if (e.isPopupTrigger())
			{
				popupMouseEvent(e);
			}
			else if (!e.isControlDown() && !e.isShiftDown() && selectionModel.size() > 1
					&& selectionModel.isSelected(ctrl) && (transferHandler == null || !transferHandler.isDragging()))
			{
				changed = setSelection(Collections.singletonList(ctrl));
			}
		}
		return changed;
	}

	/** Sets the selection, makes its last control the edit control and tells the other views. */
	private boolean setSelection(Collection<FlyingViewControl> controls)
	{
		if (controls.size() == selectionModel.size() && selectionModel.getSelectedControls().containsAll(controls))
		{
			return false;
		}
		selectionModel.setSelectedControls(controls);
		FlyingViewControl last = null;
		for (FlyingViewControl control : controls)
		{
			last = control;
		}
		if (last != null)
		{
			last.controlSelected(this);
		}
		else
		{
			editModel.clearEditControl(false);
		}
		componentModel.notifyControlSelectionChanged_(this, getSelectedDesignerControls());
		repaint();
		return true;
	}

	/** Follows a selection made in another view of the component. */
	public void update(Observable o, Object arg)
	{
		if (arg instanceof Change && ((Change) arg).getChange() == Change.CONTROL_SELECTION_CHANGED)
		{
			Change change = (Change) arg;
			Object source = change.getSourceView();
			if ((source == null || !source.equals(this)) && componentModel.getComponentEditor().isSyncSelect())
			{
				ArrayList<FlyingViewControl> controls = new ArrayList<FlyingViewControl>();
				Object hint = change.getHint();
				Collection<?> hints = hint instanceof Collection ? (Collection<?>) hint : Collections.singletonList(hint);
				for (Object h : hints)
				{
					String uid = h instanceof DesignerControl ? ((DesignerControl) h).getUid()
							: h instanceof Control ? ((Control) h).getUid() : null;
					FlyingViewControl control = (uid == null) ? null : model.getFlyingViewControl(uid);
					if (control != null)
					{
						controls.add(control);
					}
				}
				selectionModel.setSelectedControls(controls);
				editModel.setEditControl(controls.isEmpty() ? null : controls.get(controls.size() - 1), false);
				repaint();
			}
		}
	}

	public Collection<DesignerControl> getSelectedDesignerControls()
	{
		return model.makeDesignerControlList(selectionModel.getSelectedControls());
	}

	/** The selected controls in page order. */
	public List<DesignerControl> getOrderedSelectedControls()
	{
		ArrayList<DesignerControl> ordered = new ArrayList<DesignerControl>();
		PageModel page = model.getPageModel();
		if (page != null && page.getDesignerControls() != null)
		{
			Collection<DesignerControl> selected = getSelectedDesignerControls();
			for (Iterator<DesignerControl> it = page.getDesignerControlIterator(); it.hasNext();)
			{
				DesignerControl control = it.next();
				if (selected.contains(control))
				{
					ordered.add(control);
				}
			}
		}
		return ordered;
	}

	private ArrayList<String> getSelectedUids()
	{
		ArrayList<String> uids = new ArrayList<String>();
		for (FlyingViewControl control : selectionModel.getSelectedControls())
		{
			uids.add(control.getDesignerControl().getUid());
		}
		return uids;
	}

	private void selectUids(Collection<String> uids)
	{
		selectionModel.setSelectedControls(model.getFlyingViewControls(uids.toArray(new String[uids.size()])));
	}

	private static String uidOf(FlyingViewControl control)
	{
		return control == null ? null : control.getDesignerControl().getUid();
	}

	//
	// ControlView
	//

	public JComponent getKeyboardView()
	{
		return this;
	}

	public Collection<Control> getSelectedControls()
	{
		return model.makeControlList(selectionModel.getSelectedControls());
	}

	public void setSelectedControls(String[] controlNames)
	{
		ArrayList<FlyingViewControl> controls = model.getFlyingViewControls(controlNames == null ? new String[0] : controlNames);
		setSelection(controls);
	}

	//
	// Popup menu
	//

	/** Shows the control menu for the selected controls. */
	public void popupMouseEvent(MouseEvent e)
	{
		controlActions.doPopup(e);
	}

	/** Shows the control menu for one control. */
	public void popupMouseEvent(MouseEvent e, Control control)
	{
		controlActions.popupControlActions(e, new Control[] { control });
	}
}
