/*
 * Hosts the page designer's rendered view, a title bar and PageToolBar stacked above a
 * FlyingViewPanelSet that renders the component model's current page. As an Observer it receives
 * Change notifications and, by change code, rebuilds the rendering for the current page, updates
 * the title, refreshes or reloads the toolbar, or reloads the runtime before rebuilding. View
 * settings such as font scale, target dimension, zoom and ruler scale mode are held here; every
 * method that changes them also rebuilds the rendering, and getters expose the values. Print view
 * toggling goes through a ControlEdit performed by the component model's editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.PageToolBar;
import com.evvalio.ufs.designer.client.pageDesign.TargetDimension;
import com.evvalio.ufs.designer.client.pageDesign.Zoom;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.dnd.ControlDND;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.PanelUI;

public class FlyingView extends JPanel implements Observer
{
  private ComponentModel componentModel;

  private FlyingViewPanelSet fvPanelSet;

  private JLabel title;

  private PageToolBar toolBar;

  /**
   * Starts as a TargetDimension built from null with 100 percent zoom until
   * setTargetDimensionAndZoom replaces both.
   */
  private TargetDimension targetDimension = new TargetDimension(null);

  private Zoom zoom = new Zoom(100);

  /**
   * Exposed through getRulerScaleMode; setRulerScaleMode rebuilds the rendering after changing it.
   */
  private int rulerScaleMode = 1;

  private float fontScale = 1; //scaling of the font to the runtime default font

  /**
   * Multiplier for one increase or decrease step; starting from 1, increases give 1.2, 1.44, 1.728
   * and so on up to about 2.986.
   */
  private static float FONT_SCALE_FACOTOR = 1.2f;

  private static float MIN_FONT_SCALE = 0.5f;

  private static float MAX_FONT_SCALE = 3f;

  public FlyingView(ComponentModel componentModel)
  {
      super(new BorderLayout());

      this.componentModel = componentModel;

      initialise();
  } //Constructor

  public void update(Observable o, Object arg)
  {
      try
      {
          // The argument must be a Change; anything else fails this cast and is rethrown wrapped
          // by the catch below.
          final int change = ((Change)arg).getChange();

          switch (change)
          {
              default: break;
              // Frame activation clears the user agent cache before rebuilding, so the rebuild
              // does not reuse cached content, then reloads the toolbar and resets its print view
              // button.
              case Change.FRAME_ACTIVATED:
              {
                clearFlyingCaches();
                setupFlyingSaucer();
                toolBar.reload();
                toolBar.setPrintViewButton();
                break;
              }

              // setPageTitle also resets the toolbar's print view button before updating the title
              // text.
              case Change.PAGE_SELECTED:
              {
                setupFlyingSaucer();
                PageModel page = componentModel.getCurrentPageModel();
                setPageTitle(page);

                break;
              }

              case Change.PAGE_RENAMED:
              {
                final PageModel currentPageModel = componentModel.getCurrentPageModel();
                setPageTitle(currentPageModel);
                break;
              }

              // Edits that alter what the page shows rebuild the rendering, then refresh the
              // toolbar unless the change came from this view or from a ControlDND drop.
              case Change.CONTROL_MOVED:
              case Change.CONTROL_PROPERTIES_CHANGED:
              case Change.CONTROL_DELETE:
              case Change.FORM_FIELD_PROP_CHANGED:
              case Change.FORM_FIELD_DISP_PROP_CHANGED:
              case Change.CONTROL_DISP_PROP_CHANGED:
              case Change.IMAGE_BUTTON_PROPERTY_CHANGED:
              case Change.SAVE_RESTORE_CHANGED:
              case Change.HTML_HEADER_CHANGED:
              case Change.FORM_HEADER_CHANGED:
              case Change.CONTROL_SET_RELATIVE_TEXT:
              case Change.COMPONENT_ADDED:
              case Change.COMPONENT_DELETED:
              case Change.SET_TEXT:
              case Change.NEXT_PAGE_PROPERTY_CHANGED:
              case Change.CONTROL_ID_CHANGED:
              case Change.PART_PAGE_COMPONENT_DELETED:
              case Change.UNDO_CONTROLS_PASTED:
              case Change.JSP_ENABLED_DISABLED:
              case Change.TOGGLE_PRINT_VIEW:
              {
                setupFlyingSaucer();

                // no toolbar refresh for changes made by this view or by drag and drop
                Object source = ((Change)arg).getSourceView();
                if((source != null && source.equals(this)) || source instanceof ControlDND) break;

                toolBar.refreshToolBar();
                break;
              }
              // These changes only rebuild the rendering; the toolbar is not refreshed.
              case Change.CONTROL_ADD:
              case Change.TABLE_SCROLL_CLICKED:
              case Change.PART_PAGE_COMPONENT_ADDED:
              case Change.CONTROLS_PASTED:
              {
                setupFlyingSaucer();
                break;
              }
              // Template, style, web resource and property set changes affect the runtime, so it
              // is reloaded before the page is rebuilt.
              case Change.COMPONENT_TEMPLATE_CHANGED:
              case Change.PAGE_STYLE_CHANGED:
              case Change.WEB_RESOURCE_CHANGED:
              case Change.PROPERTY_SET_SAVED:
              {
                componentModel.reloadRuntime();
                setupFlyingSaucer();
                break;
              }
          }
      }
      catch(Exception e)
      {
          // The trace and its cause are printed, then the exception is rethrown, so a failed
          // notification reaches the code that notified the observers.
          e.printStackTrace();
          if(e.getCause() != null) e.getCause().printStackTrace();
          throw new RuntimeException(e);
      }
  } //update

  /** Interpret the passed object and return the corresponding DesignerControls */
  private Collection<DesignerControl> getDesignerContols(Object hint)
  {
    // The result is never null: a null hint gives an empty collection, a collection hint is
    // resolved element by element with unresolved elements dropped, and any other hint gives at
    // most one control.
    Collection<DesignerControl> dcs = new ArrayList<DesignerControl>();
    if(hint != null)
    {
      if(hint instanceof Collection)
      {
        for(Object hintee : (Collection <?> )hint)
        {
          DesignerControl dc = getDesignerControlFromHint(hintee);
          if(dc != null)
            dcs.add(dc);
        }
      }
      else
      {
        DesignerControl dc = getDesignerControlFromHint(hint);
        if(dc != null)
          dcs.add(dc);
      }
    }
    return dcs;
  }

  //Find the DesignerControl for the passed object
  private DesignerControl getDesignerControlFromHint(Object hint)
  {
    if(hint instanceof DesignerControl)
      return (DesignerControl)hint;
    else if(hint instanceof Control)
    {
      Control c = (Control)hint;
      // A runtime Control is mapped back by finding the page model from its page's id and then
      // searching that page's designer controls for it.
      PageModel pageModel = componentModel.getPageModel(c.getPage().getPageId());
      return pageModel.getDesignerControls().findDesignerControl(c);
    }

    // Any other object yields null, which the caller skips.
    return null;
  }

  private void initialise()
  {
    setBorder(BorderFactory.createLineBorder(Color.GRAY));

		// Once-off initialisation of the HTML renderer
		EbaseWebUserAgent webUserAgent = new EbaseWebUserAgent(componentModel.getEntityStore());

		// The panel set keeps the user agent, whose cache clearFlyingCaches empties later; passing
		// null renders with no page until a change supplies the current one.
		fvPanelSet = new FlyingViewPanelSet(componentModel, this, webUserAgent);
    fvPanelSet.setupFlyingSaucer(null);

    JPanel titleBar = makeTitleBar();
    toolBar = new PageToolBar(componentModel, this);

    JPanel titleAndToolbar = new JPanel(new BorderLayout());
    titleAndToolbar.add(titleBar, BorderLayout.NORTH);
    titleAndToolbar.add(toolBar, BorderLayout.SOUTH);

    add(titleAndToolbar, BorderLayout.NORTH);
    add(fvPanelSet, BorderLayout.CENTER);
		setMinimumSize(new Dimension(10,10));
  } //initialise

  public FlyingViewPanel getCurrentFlyingViewPanel()
  {
    return fvPanelSet.getFlyingViewPanel();
  }

  public ComponentEditor getComponentEditor()
  {
    return componentModel.getComponentEditor();
  }

	public void showDesignerView(boolean show)
	{
    try
    {
      // Checked exceptions from the model are rethrown unchecked.
      componentModel.showDesignerView(show);
      setupFlyingSaucer();
    }
    catch (Exception e) {throw new RuntimeException(e);}
	} //showDesignerView

  public void showPrintView(boolean show)
  {
    PageModel currentPageModel = componentModel.getCurrentPageModel();
    if(currentPageModel != null)
    {
      // Output type 1 selects the print view and 0 the web view; the edit writes it to the current
      // page's root EbasePageControl.
      final int view = show ? 1 : 0;
      ControlEdit edit = new ControlEdit(this, componentModel.getEditor(), currentPageModel.getRootControl(), view) {
        protected Object getValue()
        {
          return ((EbasePageControl)getControl()).getOutputType();
        }
        protected void setValue(Object value)
        {
          ((EbasePageControl)getControl()).setOutputType((Integer)value);
        }
        protected int getNotifyType()
        {
          return 600;
        }
        public String toString()
        {
          // The label follows the stored value, so value 1 reads "Show print view" and anything
          // else "Show web view".
          return ((Integer)getValue()).intValue() == 1 ? "Show print view" : "Show web view";
        }
      };
      // The change is applied through the editor's performEdit instead of calling setOutputType
      // directly.
      componentModel.getEditor().performEdit(edit);
    }
  } //showPrintView

  // Update the flying saucer with the current page
  private void setupFlyingSaucer()
  {
    // May be null when no page is current; it is passed on unchanged.
    PageModel newPageModel = componentModel.getCurrentPageModel();
    fvPanelSet.setupFlyingSaucer(newPageModel);
  }

  protected void reloadFlyingSaucer()
  {
  	setupFlyingSaucer();
  } //reloadFlyingSaucer

  private void makeTitle()
  {
    title = new JLabel()
    {
      // Overriding setUI reapplies the bold font and title colours whenever a look and feel
      // installs a UI, including during construction.
      public void setUI(LabelUI ui)
      {
        super.setUI(ui);

        setFont(getFont().deriveFont(Font.BOLD));
        setBackground((Color)UIManager.get("InternalFrame.activeTitleBackground"));
				setForeground((Color)UIManager.get("InternalFrame.activeTitleForeground"));
      }
    };

    title.setIcon(DesignerIconFactory.Instance().getImageIcon("images/page.gif"));
    title.setIconTextGap(0);
    title.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    title.addMouseListener(new MouseAdapter(){
        public void mousePressed(MouseEvent e)
        {
          // Only a double press toggles the maximised workspace.
          if(e.getClickCount() == 2)
            componentModel.getComponentEditor().getComponentDockingManager().toggleMaximiseWorkspace();
        }
      });
  } //makeTitle

  private JPanel makeTitleBar()
  {
    makeTitle();

		//Make the drop down list of options
		final JPopupMenu popupMenu = new JPopupMenu();
		DropDownToolbarButton dropDown = new DropDownToolbarButton(popupMenu, "Right")
		{
			public boolean isFocusPainted() {return false;}
		};
		dropDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu contents are rebuilt by the docking manager each time the button fires.
				componentModel.getComponentEditor().getComponentDockingManager().buildManageLayoutPopupMenu(popupMenu);
			}
		});
		dropDown.setContentAreaFilled(false);
		dropDown.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		dropDown.setIcon(DesignerIconFactory.Instance().getImageIcon("images/manage_layout.gif"));
		dropDown.setToolTipText("Manage Layout");

    JPanel panel = new JPanel(new BorderLayout())
    {
      public void setUI(PanelUI ui)
      {
        super.setUI(ui);
        setBackground((Color)UIManager.get("InternalFrame.activeTitleBackground"));
        setForeground((Color)UIManager.get("InternalFrame.activeTitleForeground"));
			}
    };
    panel.setOpaque(true);

    panel.add(title, BorderLayout.CENTER);

    panel.add(dropDown, BorderLayout.EAST);
    return panel;
  } //makeTitleBar

  /** Change the page title to the supplied title. */
  private void setPageTitle(PageModel page)
  {
    toolBar.setPrintViewButton();
    String titleText;
    // A missing page model or page gives placeholder text; the one reserved page name checked
    // below is shown as the component page, and any other page as " Page " followed by its name.
    if(page == null || page.getPage() == null)
      titleText = "No page selected";
    else
    {
      String pageName = page.getPage().getPageName();
      if(pageName.equals("DUMMY_PAGE_03102003"))
        titleText = " Component Page";
      else
        titleText = " Page " + pageName;
    }
    title.setText(titleText);
  } //setPageTitle

	/** Increase the scale of font rendering and reload the flying saucer */
	public void increaseFontSize()
	{
    final float fs = fontScale * FONT_SCALE_FACOTOR;
    // A step that would leave the range 0.5 to 3 is ignored rather than clamped, so the scale
    // stays a power of 1.2: from 2.986 the next step gives 3.583, which is refused and leaves
    // 2.986.
    if(fs < MIN_FONT_SCALE || fs > MAX_FONT_SCALE) return;

    fontScale = fs;
		setupFlyingSaucer();
	} //increaseFontSize

	/** Decrease the scale of font rendering and reload the flying saucer */
	public void decreaseFontSize()
	{
    // Decreasing from 1 gives 0.833, 0.694 and 0.579; the next step would give 0.482, below the
    // minimum, so it is refused.
    final float fs = fontScale / FONT_SCALE_FACOTOR;
    if(fs < MIN_FONT_SCALE || fs > MAX_FONT_SCALE) return;

    fontScale = fs;
		setupFlyingSaucer();
	} //decreaseFontSize

  public void resetFontSize()
  {
    fontScale = 1;
    setupFlyingSaucer();
  }//resetFontSize

  /** Return the factor to scale fonts */
  public float getFontScale()
  {
    return fontScale;
  }

  public void setTargetDimensionAndZoom(TargetDimension targetDimension, Zoom zoom)
  {
    // Both values are replaced together and may be null, which getFullWidth and getZoomFactor
    // handle.
    this.targetDimension = targetDimension;
    this.zoom = zoom;

    setupFlyingSaucer();
  }

  public int getRulerScaleMode()
  {
  	return rulerScaleMode;
  }
  public void setRulerScaleMode(int rulerScaleMode)
  {
  	this.rulerScaleMode = rulerScaleMode;
    setupFlyingSaucer();
  }

  public Zoom getZoom()
  {
    return zoom;
  }

  public TargetDimension getTargetDimension()
  {
    return targetDimension;
  }

  // if the target dimension is designated a fullWidth, return the width, else return -1
  public int getFullWidth()
  {
    // Only width-height and millimetre targets have a usable width; a width-height target 800 wide
    // returns 800, and any other or null target returns -1.
    int fullWidth = -1;
    if((targetDimension == null) ||
       !(targetDimension.isWidthHeight() || targetDimension.isMillimeters()))
      fullWidth = -1;
    else
      fullWidth = targetDimension.width;

    return fullWidth;
  }

  public int getZoomFactor()
  {
    // With no zoom set the factor is 100 percent.
    if(zoom == null) return 100;
    if(zoom.isWholeWidth())
    {
      if((targetDimension == null) ||
               !(targetDimension.isWidthHeight() || targetDimension.isMillimeters()))
        return 100;
      else
      {
        int available = fvPanelSet.getParent().getWidth();
        // Whole-width zoom fits the target width to the width of the panel set's parent: 1000
        // available over a 500 wide target gives 1000 * 100 / 500 = 200; the division is on
        // integers, so 999 over 400 gives 249.
        return Math.round(available * 100 / targetDimension.width);
      }
    }
    else
      return zoom.factor;
  }

  private void clearFlyingCaches()
  {
    // Does nothing if the panel set has not been created yet.
    if(fvPanelSet != null)
      fvPanelSet.clearWebUserAgentCache();
  }
}
