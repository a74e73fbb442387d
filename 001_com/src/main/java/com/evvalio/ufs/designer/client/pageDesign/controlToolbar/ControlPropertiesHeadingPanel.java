/*
 * Builds the heading shown above a property view for the selected page control. It has three rows:
 * a right-aligned row holding a control toolbar and the property navigation bar, then the
 * component's title panel, then a property set toolbar panel. That last panel is visible only when
 * the control's plugin offers a property set dialog. The current control is read from the
 * EditPropertiesView on every request rather than stored, so each refresh reflects the view's
 * current selection. Property change notifications and refresh calls are forwarded to both
 * toolbars, and setEditor hands the editor to both.
 */
package com.evvalio.ufs.designer.client.pageDesign.controlToolbar;

import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.common.gui.dockingFramework.PropertyChanged;
import com.evvalio.common.gui.dockingFramework.PropertyNavigation;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ControlPropertiesHeadingPanel extends JPanel implements PropertyChanged {
  
  /**
   * Source of the current selection; getCurrentControl reads it on every call instead of caching a
   * control here.
   */
  private EditPropertiesView view;
  
  private JComponent titlePanel;
  
  private PropertyNavigation propertyNav;
  
  private ControlPropertyToolBar controlToolBar;
  
  private ControlPropertySetToolbarPanel controlPropertySetToolbarPanel;
  
  /**
   * All three fields are assigned before initialiseContents runs, because building the layout adds
   * titlePanel and propertyNav and asks the view for the current control.
   */
  public ControlPropertiesHeadingPanel(EditPropertiesView view, JComponent titlePanel, PropertyNavigation propertyNav) {
    super(new BorderLayout());
    this.view = view;
    this.titlePanel = titlePanel;
    this.propertyNav = propertyNav;
    initialiseContents();
  }
  
  private void initialiseContents() {
    // The toolbar is given this panel so it can ask back for the current control and the
    // properties view.
    controlToolBar = new ControlPropertyToolBar(this);
    controlToolBar.setAlignmentX(Component.RIGHT_ALIGNMENT);
    controlToolBar.setAlignmentY(Component.TOP_ALIGNMENT);
    controlToolBar.setBorder(BorderFactory.createEmptyBorder(2,0,0,0));
    
    JComponent toolBarPanel = createMenuPanel(controlToolBar, propertyNav);
    toolBarPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    toolBarPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
    // Must exist before buildPanelWithPropertySet runs, since that method adds it to the layout
    // and sets its visibility.
    controlPropertySetToolbarPanel = new ControlPropertySetToolbarPanel(this);
    JPanel panel = buildPanelWithPropertySet(toolBarPanel);
    add(panel, BorderLayout.CENTER);
  }
  
  /**
   * Create a panel containing the titlePanel for the component and the property set panel.
   */
  private JPanel buildPanelWithPropertySet(JComponent toolBarPanel) {
    // A growing column plus a preferred-width column, and three rows; each component spans both
    // columns, giving toolbars, then title, then the property set panel from top to bottom.
    FormLayout layout =  new FormLayout( "pref:grow, pref", "pref, pref, pref");
    PanelBuilder pb = new PanelBuilder((layout)); 
    CellConstraints cc = new CellConstraints();
    pb.add(toolBarPanel,  cc.xyw(1, 1, 2 , CellConstraints.RIGHT, CellConstraints.CENTER));
    pb.add(titlePanel,  cc.xyw(1, 2, 2 , CellConstraints.FILL, CellConstraints.CENTER));
    pb.add(controlPropertySetToolbarPanel,  cc.xyw(1, 3, 2 , CellConstraints.FILL, CellConstraints.CENTER));
    
    // Sets the initial visibility from whatever control is selected at construction; later
    // selection changes reach it through propertiesChanged.
    setControlPropertySetToolBarState();
    return pb.getPanel();
  }
  
  /**
   * Add the passed in panels to a menu panel to be used as the property view
   * heading.
   */
  private JComponent createMenuPanel(JToolBar controlToolBar, JToolBar propertyNav) {
    FormLayout layout = new FormLayout("pref:grow" , "pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    // The leading glue pushes both toolbars to the right edge, with controlToolBar placed to the
    // left of propertyNav.
    Box box = Box.createHorizontalBox();
    box.add(Box.createHorizontalGlue());
    box.add(controlToolBar);
    box.add(propertyNav);
    pb.add(box,  cc.xy(1, 1, CellConstraints.RIGHT, CellConstraints.CENTER));
    return pb.getPanel();
  }
  
  /**
   * Get the current control. Returns the control associated to the
   * {@link DesignerControl} if one is selected, else the {@link Control}.
   * Returns <code>null</code> if no control selected.
   */
  public Control getCurrentControl() {
    Object currentObject = view.getCurrentObject();
    // A DesignerControl is unwrapped to its runtime control; any other object type, or no
    // selection at all, falls through to null.
    if ( currentObject instanceof DesignerControl) {
      return ((DesignerControl)currentObject).getControl();
    }
    if ( currentObject instanceof Control) {
       return ((Control)currentObject);
    }
    return null;
  }
  
  /**
   * Get the property view being used.
   */
  public EditPropertiesView getPropertiesView() {
    return view;
  }
  
  /**
   * Returns <code>true</code> if the ControlPlugin presents a dialog allowing
   * use of linked property sets.
   */
  private boolean isPropertySetAvailable() {
    Control control = getCurrentControl();
    // A null control skips the plugin lookup entirely; otherwise the plugin is found by the
    // control's type id and asked about a one-element control array, so no selection or no plugin
    // both give false.
    ControlPlugin plugin = control != null ? DesignerState.inst().getControlPlugin( control.getCtrlTypeId()) : null; 
    return plugin == null ? false : plugin.isControlPropertySetDialogAvailable(new Control[] { control }, false);
  }
  
  /**
   * Neither toolbar is given an editor at construction, so this is the only place they receive
   * one.
   */
  public void setEditor(ComponentEditor editor) {
    controlToolBar.setEditor(editor);
    controlPropertySetToolbarPanel.setEditor(editor);
  }
  
  /**
   * Sets the state of the property set toolbar based on the current selected
   * control.
   */
  private void setControlPropertySetToolBarState() {
    controlPropertySetToolbarPanel.setVisible(isPropertySetAvailable());
  }
  
  /**
   * Visibility is recomputed before the toolbars refresh, so the property set panel is already
   * shown or hidden for the newly current control when they update.
   */
  public void propertiesChanged(Change change) {
    setControlPropertySetToolBarState();
    controlToolBar.refreshPropertyChange(change);
    controlPropertySetToolbarPanel.refreshPropertyChange(change);
  }
  
  /**
   * Unlike propertiesChanged, this leaves the property set panel's visibility as it was and only
   * refreshes toolbar state and the description.
   */
  public void refreshToolBarState() {
    controlToolBar.refeshToolBarState();
    controlPropertySetToolbarPanel.refreshPropertySetDescription();
  }

}
