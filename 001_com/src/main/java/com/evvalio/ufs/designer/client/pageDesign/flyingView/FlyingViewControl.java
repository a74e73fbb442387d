/*
 * Keeps the on-screen geometry of one designer control in the flying view. The geometry is fed box
 * by box through addDesignerBoxBounds while the view is rendered. From those boxes it places
 * control boxes and light-gray outlines on the panel's control-location layers, records
 * drag-and-drop locations and child dropzones, and tells the parent control's FlyingViewControl
 * (looked up by uid in the shared FlyingViewModel) about its first drag-and-drop location. A
 * resize discards all recorded geometry so it can be reported again. Edit-state changes show or
 * remove a floating widget panel just above the control.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.ComponentPageDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControlBox;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.common.gui.superlight.SLComponent;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.xhtmlrenderer.extend.OutputDevice;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.RenderingContext;
import org.xhtmlrenderer.swing.Java2DOutputDevice;

public class FlyingViewControl {
  /**
   * Mutable static colour used as the background of the widget panel built in addControlWijits.
   */
  public static Color EDITOR_BACKGROUND = new Color(255, 255, 215);
  
  protected DesignerControl designerControl;
  protected FlyingViewModel flyingViewControls;

  /**
   * A null value means no widget panel is currently built; a non-null list holds the panels added
   * to the flying view panel.
   */
  private ArrayList<JComponent> controlWidgets;
  private ArrayList<DesignerControlBox> controlBoxes;
  /**
   * The first entry is the control's surrounding location, which getSurroundingLocation returns
   * and which positions the widget panel.
   */
  private List<Rectangle> dndLocationBoxes;
  private List<Rectangle> dndDropzones;
  private Rectangle dndDropzoneLocation;
  private Rectangle layoutLocation;

  /**
   * Becomes true once any box has been reported for this control since the last reset in
   * initArrays.
   */
  protected boolean isOnFlyingView = false;

  public FlyingViewControl(DesignerControl designerControl) {
    this.designerControl = designerControl;
    initArrays();
  }

  public void setFlyingViewControls(FlyingViewModel flyingViewControls) {
    this.flyingViewControls = flyingViewControls;
  }

  public DesignerControl getDesignerControl() {
    return designerControl;
  }

  public boolean isOnFlyingView() {
    return isOnFlyingView;
  }

  public List<Rectangle> getDNDLocationBoxes() {
    return dndLocationBoxes;
  }

  /**
   * Keeps only locations lying wholly inside the dropzone, in their recorded order; if none do, an
   * empty list is returned.
   */
  public List<Rectangle> getDNDLocationBoxes(Rectangle dropzone) {
    List<Rectangle> locations = new ArrayList<>();
    for (Rectangle location : getDNDLocationBoxes()) {
      if (dropzone.contains(location)) locations.add(location);
    }
    return locations;
  }

  public ArrayList<DesignerControlBox> getControlBoxes() {
    return controlBoxes;
  }

  public Rectangle getDNDDropzoneLocation() {
    return dndDropzoneLocation;
  }

  public void setDNDDropzoneLocation(Rectangle box) {
    dndDropzoneLocation = box;
  }

  public List<Rectangle> getDNDDropzones() {
    return dndDropzones;
  }

  public Rectangle getLayoutLocation() {
    return layoutLocation;
  }

  /**
   * All recorded geometry is dropped, so the boxes must be reported again through
   * addDesignerBoxBounds before the lists are meaningful.
   */
  public void flyingViewResizing() {
    initArrays();
  }

  private void initArrays() {
    isOnFlyingView = false;
    controlBoxes = new ArrayList<>();
    dndLocationBoxes = new ArrayList<>();
    dndDropzones = new ArrayList<>();
    dndDropzoneLocation = null;
    layoutLocation = null;
  }

  /**
   * Clearing the reference lets the next makeEditorVisible build a fresh widget panel, because it
   * builds only while controlWidgets is null.
   */
  public void flyingViewLayoutChanging() {
    controlWidgets = null;      
  }

  public void flyingViewLayoutChanged() {
    Editor editor = designerControl.getEditor();
    // The layout editor is told only when the editor is a ContainerEditor and this control
    // reported boxes; the control boxes are told in every case.
    if (editor instanceof ContainerEditor  && isOnFlyingView) {
      ContainerEditor containerEditor = (ContainerEditor) editor;
      LayoutEditor layoutEditor = containerEditor.getLayoutEditor();
      if (layoutEditor != null) layoutEditor.flyingViewLayoutChanged(this);
    }
    for (DesignerControlBox locationBox : controlBoxes) {
      locationBox.layoutComplete();
    }
  }

  public void editStateChanged(boolean editing) {
    for (DesignerControlBox box : controlBoxes) {
      box.editStateChanged(editing);
    }
    // After the boxes update, the widget panel is added or removed to match the new edit state.
    makeEditorVisible();    
  }

  public void hoverStateChanged(boolean hovering) {
    for (DesignerControlBox box : controlBoxes) {
      box.hoverStateChanged(hovering);
    }        
  }

  public void hover2StateChanged(boolean hovering) {
    for (DesignerControlBox box : controlBoxes) {
      box.hover2StateChanged(hovering);
    }        
  }

  /**
   * Order matters here: needsControlBox and createControlBox see the lists before this box is
   * added, so the first box of each kind is treated as the control's outer box.
   */
  public void addDesignerBoxBounds(final Rectangle boxBounds, DesignerBox boxOptions, Box box) {
    isOnFlyingView = true;
    if (boxOptions.isLayout()) layoutLocation = boxBounds;
    if (needsControlBox(boxOptions)) {
      addControlBox(flyingViewControls.getFlyingViewPanel(), boxBounds, boxOptions);
    }
    if (boxOptions.isDNDLocation()) addDNDLocation(boxBounds, boxOptions);
    // An explicit child-dropzone location always wins; a plain child dropzone fills the slot only
    // while it is still null. For example, dropzones A then B with no explicit location leave A,
    // and a later explicit location C replaces it.
    if (boxOptions.isChildDropzoneLocation()) dndDropzoneLocation = boxBounds;
    if (boxOptions.isChildDropzone()) {
      dndDropzones.add(boxBounds);
      if (dndDropzoneLocation == null) dndDropzoneLocation = boxBounds;
    }
    // The outline is drawn only for drag-and-drop boxes of container editors that do not sit
    // inside a deployed linked component.
    boolean showBorder =  !isPartOfComponent() && boxOptions.isDNDLocation() && editor() instanceof ContainerEditor;
    if (showBorder) {
      // drawn as a light-weight component under the control boxes of the panel
      flyingViewPanel().getControlLocations().addComponent(10, new SLComponent() {
        @Override
        public void paint(Graphics g) {
          {
            g.setColor(Color.LIGHT_GRAY);
            // Subtracting one keeps the outline inside the bounds; a 100x40 box is outlined from x
            // to x+99 and from y to y+39.
            g.drawRect(boxBounds.x, boxBounds.y, boxBounds.width-1, boxBounds.height-1);
          }
        }
      });
    }
  }

  protected void addControlBox(FlyingViewPanel flyingViewPanel, Rectangle boxBounds, DesignerBox boxOptions) {
    DesignerControlBox controlBox = createControlBox(boxBounds, boxOptions);
    addControlLocation(flyingViewPanel, controlBox);
    controlBoxes.add(controlBox);
  }

  protected void addControlLocation(FlyingViewPanel flyingViewPanel, DesignerControlBox controlBox) {
    // Layer 20 places control boxes above the outlines added on layer 10.
    flyingViewPanel.getControlLocations().addComponent(20, controlBox);
  }

  protected DesignerControlBox createControlBox(Rectangle boxBounds, DesignerBox boxOptions) {
    // This is true only for the first drag-and-drop box that also highlights on hover, because
    // addDNDLocation runs after this in addDesignerBoxBounds and the list is still empty.
    boolean showRelatedControlBox = boxOptions.isDNDLocation() && dndLocationBoxes.isEmpty() && boxOptions.isHighlightOnHover();
    return new DesignerControlBox(
        this, boxBounds, boxOptions.getId(), boxOptions.isMouseEvents(), boxOptions.isSelectZone(), boxOptions.isHoverZone(), boxOptions.isHighlightWhenSelected(),
        boxOptions.isHighlightOnHover(), showRelatedControlBox);
  }

  protected void addDNDLocation(Rectangle boxBounds, DesignerBox options) {
    // Only the first location is reported to the parent; the base childAddedSurroundingLocation
    // ignores it.
    if (dndLocationBoxes.isEmpty()) {
      informParentControlOfSurroundingLocation(boxBounds, options);
    }
    dndLocationBoxes.add(boxBounds);
  }

  private void informParentControlOfSurroundingLocation(Rectangle boxBounds, DesignerBox options) {
    if (designerControl.getParent() != null) {
      flyingViewControls.getFlyingViewControl(designerControl.getParent().getUid()).childAddedSurroundingLocation(boxBounds, options);
    }
  }

  private boolean needsControlBox(DesignerBox boxOptions) {
    // A control box is made when any interactive flag is set, except for the outermost box of a
    // control whose direct parent is a deployed component page. For example, such a child's first
    // box gets none and its later boxes do get one.
    return (boxOptions.isSelectZone() || boxOptions.isHoverZone() || boxOptions.isMouseEvents() || boxOptions.isHighlightWhenSelected() || boxOptions.isHighlightOnHover()) &&
        ( !isChildOfDeployedComponent() || ! isThisTheOuterMostBoxOfControl());
  }

  public boolean isChildOfDeployedComponent() {
    DesignerControl parent = designerControl.getParent();
    // Only the direct parent is checked here, unlike isPartOfComponent, which walks up through the
    // ancestors.
    if (parent != null && parent instanceof ComponentPageDesignerControl) {
      ComponentPageControl comp = (ComponentPageControl) parent.getControl();
      return comp.isDeployed();
    }
    return false;
  }

  private boolean isThisTheOuterMostBoxOfControl() {
    return controlBoxes == null || controlBoxes.size() == 0;
  }

  public boolean isPartOfComponent() {
    return isPartOfComponent(designerControl.getParent());
  }

  /**
   * The walk stops at the nearest ComponentPageDesignerControl ancestor, and that ancestor alone
   * decides; with no such ancestor the result is false.
   */
  private boolean isPartOfComponent(DesignerControl control) {
    if (control != null && control instanceof ComponentPageDesignerControl) {
      ComponentPageControl comp = (ComponentPageControl) control.getControl();
      return comp.isDeployed() && comp.isLinkedComponent();
    }
    return control != null && isPartOfComponent(control.getParent());
  }

  public boolean isHoverControl() {
    return flyingViewPanel().getHoverModel().isHoverControl(this);
  }

  public boolean isHover2Control() {
    return flyingViewPanel().getHover2Model().isHover2Control(this);
  }

  public boolean isEditingControl() {
    return flyingViewPanel().getEditModel().isEditControl(this);
  }

  private void makeEditorVisible() {
    if (isEditingControl()) {
      // The panel is built once per edit session and only if a drag-and-drop location exists,
      // which also guarantees getControlWijitLocation is non-null.
      if (controlWidgets == null && dndLocationBoxes.size() > 0) {
        controlWidgets = new ArrayList<>();
        addControlWijits();
      }
    } else {
      if (controlWidgets != null) {
        removeControlWidgits();
        controlWidgets = null;
      }
    }    
  }

  private void removeControlWidgits() {
    FlyingViewPanel flyingViewPanel = flyingViewPanel();
    for (JComponent wij : controlWidgets) {
      flyingViewPanel.remove(wij);
    }
  }

  private void addControlWijits() {
    // Parts of linked components get no widgets; controlWidgets stays an empty list, so no build
    // is retried until it is cleared.
    if (isPartOfComponent()) return;
    Rectangle rect = getControlWijitLocation();
    JPanel panel = new JPanel() {
      @Override
      public void paint(Graphics g) {
        super.paint(g);
        g.setColor(Color.black);
        g.drawRect(0, 0, getWidth()-1, getHeight()-1);
      }
    };
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setOpaque(true);
    panel.setBackground(EDITOR_BACKGROUND);
    // Registering even an empty listener makes Swing deliver mouse events over the panel to it
    // rather than to components beneath.
    panel.addMouseListener(new MouseAdapter() {
    });
    addControlWijits(panel, rect);
    Dimension dim = panel.getPreferredSize();
    // The panel sits directly above the surrounding location with its bottom edge on it; with
    // rect.y of 120 and a preferred height of 30, the panel starts at y 90.
    panel.setBounds(rect.x, rect.y-dim.height, dim.width, dim.height);
    panel.doLayout();
    controlWidgets.add(panel);
    flyingViewPanel().add(panel);
  }

  public Rectangle getControlWijitLocation() {
    return getSurroundingLocation();
  }

  private void addControlWijits(JPanel panel, Rectangle controlRect) {
    addControlNameWidget(panel);
    addResizer(panel, controlRect);
  }

  private void addResizer(JPanel panel, Rectangle controlRect) {
    JComponent c = editor().makeControlWidget(flyingViewPanel().getFlyingView());
    if (c != null) {
      Dimension dim = c.getPreferredSize();
      // The editor's widget is stretched to the control's width, and min, preferred and max are
      // fixed so BoxLayout keeps exactly that size.
      dim.width = controlRect.width;
      c.setPreferredSize(dim);
      c.setMaximumSize(dim);
      c.setMinimumSize(dim);
      c.setAlignmentX(Component.LEFT_ALIGNMENT);
      panel.add(c);
    }
  }

  private void addControlNameWidget(JPanel panel) {
    if (editor() instanceof ContainerEditor) {
      FlyingViewPanel flyingViewPanel = flyingViewPanel();
      String text = editor().getTitleForControlWidget();
      Icon icon = designerControl.getTreeIcon();
      JLabel widgetLabel = new JLabel(text, icon, SwingConstants.CENTER);
      widgetLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // The label uses the panel's font family at 10 points.
      widgetLabel.setFont(flyingViewPanel.getFont().deriveFont(10f));
      Dimension dim = widgetLabel.getPreferredSize();
      widgetLabel.setMaximumSize(dim);
      widgetLabel.setMinimumSize(dim);
      widgetLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      panel.add(widgetLabel);
    }
  }

  private Editor editor() {
    return designerControl.getEditor();
  }

  public FlyingViewPanel flyingViewPanel() {
    return flyingViewControls.getFlyingViewPanel();
  }

  protected Rectangle getSurroundingLocation() {
    if (dndLocationBoxes != null && dndLocationBoxes.size() > 0) {
      // A copy is returned so callers can move or resize it without changing the stored first
      // location.
      return new Rectangle(dndLocationBoxes.get(0));
    }
    return null;
  }

  protected void childAddedSurroundingLocation(Rectangle boxBounds, DesignerBox boxOptions) {
  }

  public void controlSelected(final FlyingViewPanel flyingViewPanel) {
    if (flyingViewPanel.getFlyingView() != null) {
      // The edit control is set at once, while the selection callback is deferred to run after the
      // current Swing event finishes.
      flyingViewPanel.getEditModel().setEditControl(this, false);
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          designerControl.selected(flyingViewPanel.getFlyingView());        }
      });
    }
  }

}
