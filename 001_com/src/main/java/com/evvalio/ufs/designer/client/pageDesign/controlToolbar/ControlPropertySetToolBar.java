/*
 * Provides a toolbar with one drop-down button whose menu acts on the control currently selected
 * in the owning heading panel. The menu loads, links and saves property sets, converts linked
 * properties to local ones, reverts or clears the control's style, and opens help. The button is
 * added only when a control is selected, and its icon shows whether that control is linked to a
 * property set. Each action looks up the current control when it runs and applies its changes
 * through the editor's performEdit, using either a dialog or an edit compiler to build them.
 * Enabled states depend on the editor's read-only flag and the control's plugin, and are
 * recomputed by propertiesChanged and refeshToolBarState.
 */
package com.evvalio.ufs.designer.client.pageDesign.controlToolbar;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.DesignerControlUtil;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.propertysets.ConvertToLocalEditCompiler;
import com.evvalio.ufs.designer.client.propertysets.SavePropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.ResetControlStyleEditCompiler;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class ControlPropertySetToolBar extends JToolBar {
  
  /**
   * Owner that supplies the current control and the properties view passed to dialogs and
   * compilers.
   */
  private ControlPropertiesHeadingPanel controlPanel;
  
  /**
   * Null until setEditor is called; setStateEnabled treats a null editor as read-only.
   */
  private ComponentEditor editor;
  
  /**
   * Stays null if no control was selected the first time setActions ran; later calls with no
   * control do not reset it.
   */
  private DropDownToolbarButton propertySetToggle;
  
  /**
   * Wait cursor on the applet's main frame, shown while the property set dialog is looked up and
   * open.
   */
  private FrameWaitCursor waitCursor = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
  
  /**
   * The action fields are initialised before this body runs, so setActions can add them to the
   * menu. Because no editor is set yet, setStateEnabled leaves the convert, link, revert and clear
   * actions and the toggle disabled.
   */
  public ControlPropertySetToolBar(ControlPropertiesHeadingPanel controlPanel) {
    super(JToolBar.HORIZONTAL);
    setMargin(new Insets(0,0,0,0));
    this.controlPanel = controlPanel;
    setActions();
    setFloatable(false);
    setStateEnabled();
    
  }
  
  /**
   * (Re)set the actions for the toolbar.
   */
  private void setActions() {
    // Clears earlier contents so repeated calls replace the toggle rather than adding another one.
    removeAll();
    // Populate the property set toggle if a control is selected.
    // Actions will only be enabled if property set functionality is available
    // for the control.
    if ( getCurrentControl() != null) {
      // Items are listed in the order the user sees them, with the separator keeping help apart
      // from the editing actions.
      JPopupMenu propertySetMenu = new JPopupMenu();
      propertySetMenu.add(loadPropertySetAction);
      propertySetMenu.add(linkPropertySetAction);
      propertySetMenu.add(savePropertySetAction);
      propertySetMenu.add(convertLocalPropertiesAction);
      propertySetMenu.add(revertControlStyleAction);
      propertySetMenu.add(resetToSystemStyleAction);
      propertySetMenu.addSeparator();
      propertySetMenu.add(propertySetHelpAction);
      propertySetToggle = createPropertySetToggle(propertySetMenu);
      add(propertySetToggle);
    }
  }
  
  /**
   * Creates the drop down toolbar button using the given menu and gives it
   * an icon and tooltip.
   */
  private DropDownToolbarButton createPropertySetToggle(JPopupMenu propertySetMenu) {
    DropDownToolbarButton toggle = new DropDownToolbarButton(propertySetMenu, "Right");
    setPropertySetToggleIconAndTooltip(toggle);
    return toggle;
  }
  
  /**
   * Set the tooltip, and the icon based on whether the control is linked to a
   * property set.
   */
  private void setPropertySetToggleIconAndTooltip(DropDownToolbarButton toggle) {
    if (toggle != null) {
      // Only a description exactly equal to Not linked selects the unlinked icon; any other
      // description gets the linked icon.
      String toggleText = ControlUtil.getPropertySetDescription( getCurrentControl(), editor);
      String iconStr = StringUtil.areStringsEqual( toggleText, "Not linked") ?  "images/propertyset_notlinked.png" : "images/propertyset.png";
      Icon icon = new ImageIcon(iconStr);
      toggle.setIcon(icon);
      toggle.setToolTipText("Property set options");
    }
  }

  /**
   * Sets the action enabled states
   */
  private void setStateEnabled() {
    Control control = getCurrentControl();
    
    // Users may only link property sets if the control is of an allowable type.
    boolean canUsePropertySet = DesignerControlUtil.canUseLinkedPropertySets( control);
    // Same plugin check the heading panel uses for the property set panel's visibility; a null
    // control or a missing plugin makes available false.
    ControlPlugin plugin = control != null ? DesignerState.inst().getControlPlugin( control.getCtrlTypeId()) : null;
    boolean available = plugin == null ? false : plugin.isControlPropertySetDialogAvailable(new Control[] { control }, false);
    // A missing editor counts as read-only, which disables every action whose state is set below.
    boolean isReadOnly = editor == null || editor.isReadOnly();
    // Converting to local properties only makes sense for a control that is already linked to a
    // property set.
    convertLocalPropertiesAction.setEnabled( !isReadOnly && control != null && control.isLinkedPropertySet());
    linkPropertySetAction.setEnabled( !isReadOnly && canUsePropertySet);
    // The toggle is null when no control was selected the first time setActions ran.
    if ( propertySetToggle != null) {
      propertySetToggle.setEnabled(!isReadOnly && available);
    }
    
    // Revert and clear share the styling-assistant check; load, save and help are never enabled or
    // disabled in this method.
    boolean styleAvailable = plugin == null ? false : plugin.isStylingAssistantDialogAvailable( control);
    revertControlStyleAction.setEnabled( !isReadOnly && styleAvailable);
    resetToSystemStyleAction.setEnabled( !isReadOnly && styleAvailable);
  }
  
  /**
   * Only stores the editor, so enabled states computed earlier still reflect the old editor until
   * setStateEnabled runs again via propertiesChanged or refeshToolBarState.
   */
  public void setEditor(ComponentEditor editor) {
    this.editor = editor;
  }
  
  private BaseAction savePropertySetAction = new BaseAction() {
    protected String getImageFile() {
      return "images/savePropertySet.png";
    }
    
    protected String getItemText() {
      return "Save property set";
    }

    protected String getTooltip() {
      return "Opens the Save Property Set dialog";
    }

    public void actionPerformed(ActionEvent e) {
      Control control = getCurrentControl();
      // Does nothing when no control is selected.
      if ( control != null) {
        SavePropertySetDialog.doSaveDialog(editor, control);
      }
    }

  };
  
  private BaseAction loadPropertySetAction = new BaseAction() {
    protected String getImageFile() {
      return "images/loadPropertySet.png";
    }
    protected String getItemText() {
      return "Load property set";
    }
    protected String getTooltip() {
      return "Opens the Load Property Set dialog";
    }
    public void actionPerformed(ActionEvent e) {
      // true makes the dialog copy the property set's values into the control.
      loadPropertySetDialog( true );
    }
  };
  
  private BaseAction linkPropertySetAction = new BaseAction() {
    protected String getImageFile() {
      return "images/link_icon.png";
    }
    
    protected String getItemText() {
      return "Link to property set";
    }
    
    protected String getTooltip() {
      return "Opens the Link to Property Set dialog";
    }
    
    public void actionPerformed(ActionEvent e) {
      // false makes the dialog link the control to a property set instead of copying values.
      loadPropertySetDialog( false );
    }
  };
  
  
  private BaseAction propertySetHelpAction = new BaseAction() {
    protected String getImageFile() {
      return "images/help24.gif";
    }
    
    protected String getItemText() {
      return "Property set help";
    }
    
    protected String getTooltip() {
      return "Property set help";
    }
    
    public void actionPerformed(ActionEvent e) {
      DocumentationHelper.showDocumentationPage( "Property_Sets.htm");
    }
  };
  
  /**
   * Opens the property set dialog for the current control. When copy is
   * <code>true</code> the dialog loads property values into the control,
   * otherwise it links the control to a property set.
   */
  private void loadPropertySetDialog( boolean copy) {
    try {
      // Started before the lookup so the cursor covers dialog construction and display; the
      // finally block ends it even when an exception is thrown.
      waitCursor.start();
      Control control = getCurrentControl();
      if ( control != null) {
        ControlPlugin plugin = DesignerState.inst().getControlPlugin( control.getCtrlTypeId());
        // The dialog gets a one-element control array and the copy flag; a null dialog means
        // nothing is shown and nothing changes.
        ControlPropertySetDialog dialog = plugin.getControlPropertySetDialog( controlPanel.getPropertiesView(), editor, new Control[] { control }, copy);  
        if ( dialog != null) {
          String result = dialog.showModal();
          // Only an OK result applies edits; any other result leaves the control unchanged.
          if ( StringUtil.areStringsEqual(result, "OK")) {
            Edit changeEdits = dialog.getEdits();
            if ( changeEdits != null) {
              editor.performEdit( changeEdits);
            }
          }
        }
      }
    }catch( PageContentsException pce) {
      // A PageContentsException is reported through DesignerHelper rather than propagating out of
      // the action.
      DesignerHelper.displayErrorMessage( null, pce.getMessage());
    }finally {
      waitCursor.end();
    }
  }
  
  /**
   * Action causing all the current linked properties to be converted to local
   * properties inside an undoable edit.
   */
  private BaseAction convertLocalPropertiesAction = new BaseAction() {
    protected String getImageFile() {
      return "images/copyLocalPropertySet.png";
    }
    
    protected String getItemText() {
      return "Convert to local properties";
    }
    
    protected String getTooltip() {
      return "Converts all properties for the selected control to local";
    }
    
    public void actionPerformed(ActionEvent e) {
      Control control = getCurrentControl();
      if ( control != null) {
        ConvertToLocalEditCompiler compiler = new ConvertToLocalEditCompiler( editor, control, controlPanel.getPropertiesView());
        // The compiler gathers the whole conversion into one compound edit, applied in a single
        // performEdit call. For a control with id FIELD1, the description reads Convert local
        // properties for control: FIELD1.
        EbaseCompoundEdit compoundEdit = compiler.compileCopyEdits();
        compoundEdit.setDescription("Convert local properties for control: "  + control.getId());
        editor.performEdit(compoundEdit);
      }
    }
  };
  
  /**
   * Action that reverts the properties of the control to its original style.
   */
  private BaseAction revertControlStyleAction = new BaseAction() {
    protected String getImageFile() {
      return "images/revert_style.png";
    }
    
    protected String getItemText() {
      return "Revert control properties";
    }
    
    protected String getTooltip() {
      return "Reset the control to its original style";
    }
    
    public void actionPerformed(ActionEvent e) {
      Control control = getCurrentControl();
      if ( control != null) {
        ResetControlStyleEditCompiler compiler = new ResetControlStyleEditCompiler( editor, control, controlPanel.getPropertiesView());
        // Uses the same compiler class as the clear action but builds the edits that restore the
        // control's original style.
        EbaseCompoundEdit compoundEdit = compiler.compileResetEdits();
        compoundEdit.setDescription("Revert properties for control: " + control.getId());
        editor.performEdit(compoundEdit);
      }
    }
  };
  
  /**
   * Action that clears the properties of the control and applies the system
   * default style.
   */
  private BaseAction resetToSystemStyleAction = new BaseAction() {
    protected String getImageFile() {
      return "images/reset_system.png";
    }
    
    protected String getItemText() {
      return "Clear control properties";
    }
    
    protected String getTooltip() {
      return "Clear the control properties and apply the system default style";
    }
    
    public void actionPerformed(ActionEvent e) {
      Control control = getCurrentControl();
      if ( control != null) {
        ResetControlStyleEditCompiler compiler = new ResetControlStyleEditCompiler( editor, control, controlPanel.getPropertiesView());
        // Differs from the revert action only in calling compileResetSystemEdits and in the
        // description text.
        EbaseCompoundEdit compoundEdit = compiler.compileResetSystemEdits();
        compoundEdit.setDescription("Clear properties for control: " + control.getId());
        editor.performEdit(compoundEdit);
      }
    }
  };
  /**
   * Get the current control.
   */
  private Control getCurrentControl() {
    // Delegates to the heading panel, which reads the selection from the properties view on each
    // call.
    Object currentObject = controlPanel.getCurrentControl();
    if ( currentObject instanceof DesignerControl) {
      return ((DesignerControl)currentObject).getControl();
    }
    if ( currentObject instanceof Control) {
       return ((Control)currentObject);
    }
    return null;
  }

  public void propertiesChanged(Change change) {
    // The menu is rebuilt before states are recomputed, because setActions may create a new toggle
    // whose enabled state must then be set.
    setActions();
    setStateEnabled();
  }

  public void refeshToolBarState() {
    // Keeps the existing toggle and only refreshes enabled states and the linked or unlinked icon.
    setStateEnabled();
    setPropertySetToggleIconAndTooltip(propertySetToggle);
  }
}
