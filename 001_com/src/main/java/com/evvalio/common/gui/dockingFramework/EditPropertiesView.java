/*
 * A Swing properties panel tied to one editor, showing the properties of a single object at a
 * time. updateProperties ends or cancels any cell edit and clears the table, then asks the
 * subclass for a loader for the new object, wires the loader to this view and lets it add rows and
 * set control state. The PropertyChanged listeners, which include the navigation component built
 * into the title panel, hear about hinted changes and toolbar refreshes. F1 opens help
 * documentation for the shown object when it provides some.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.tables.PropertiesView;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.documentation.HelpDocumentation;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class EditPropertiesView extends PropertiesView {

   /**
    * The editor that performs every edit produced by this view's rows.
    */
   private AbstractEditor editor;
   /**
    * Replaced on every load of a non-null object; setControlState uses it, so that method only
    * works after such a load.
    */
   private EditPropertiesLoader currentLoader;
   protected Object currentObject;
   /**
    * Guards updateProperties against re-entry while a load is in progress.
    */
   private boolean changing = false;
   private PropertyNavigation propertyNav;
   private ArrayList<PropertyChanged> propertyChangeListeners;

   /**
    * Returning null makes updateProperties throw a RuntimeException naming the object.
    */
   protected abstract EditPropertiesLoader getPropertiesLoader(Object object);

   /**
    *
    * @param editor   AbstractEditor to which this PropertyView belongs.  Note that every
    *                 PropertyView pertains to a single Editor.
    */
   public EditPropertiesView(AbstractEditor editor) {
      this.editor = editor;
      propertyNav.setEditor(editor);
      registerKeyActions();
   }

   public AbstractEditor getEditor() {
      return editor;
   }

   public Object getCurrentObject() {
      return currentObject;
   }

   /**
    * Compares identity, not equals, and never matches null.
    */
   public boolean isShowingPropertiesFor(Object obj) {
      return this.currentObject != null && this.currentObject == obj;
   }

   /**
    * Reloads first, then notifies listeners, but only when the change carries a hint; change
    * itself must not be null.
    */
   public void changeProperties(Object obj, boolean cancelEditing, Change change) {
      updateProperties(obj, cancelEditing);
      if (change.getHint() != null) {
         this.informListenersOfChange(change);
      }
   }

   protected void informListenersOfChange(Change change) {
      // The list is created by the first addPropertyChangedListener call.
      for (PropertyChanged propertyChanged : propertyChangeListeners) {
         propertyChanged.propertiesChanged(change);
      }
   }

   public void removeAllProperties() {
      // A null object empties the table and leaves no object shown.
      updateProperties(null, true);
   }

   public void removeFromPropertyNavigation(Object obj) {
      propertyNav.removeFromStack(obj);
   }

   public void reloadProperties() {
      // Rebuilds the rows for the same object with a fresh loader, discarding any edit in
      // progress.
      updateProperties(currentObject, true);
   }

   /**
    * While changing is true, a nested call skips the whole body. The outer call's finally block
    * clears the flag even when the loader throws.
    */
   protected void updateProperties(Object obj, boolean cancelEditing) {
      boolean outer = !changing;
      try {
         if (outer) {
            changing = true;

            if (cancelEditing) {
               cancelEditing();
            }
            else stopEditing();

            // Cleared before the rows are removed, so the title set next reflects no object if
            // loading fails.
            currentObject = null;
            clearProperties();
            setTitleText();

            if (obj != null) {
               currentObject = obj;
               // A new loader is obtained each time, even for the same object.
               currentLoader = _getPropertiesLoader(currentObject);
               currentLoader.setPropertiesView(this);
               currentLoader.init(getCurrentObject());
               currentLoader.loadProperties();

               // Runs only after loadProperties, since the loader's control state refers to rows
               // that now exist.
               setControlState();
            }
            // Runs even when no object is shown, so the table redraws its now-empty contents.
            rowValuesChanged();
            setToolBarStates();
         }
      } finally {
         if (outer) {
            changing = false;
         }
      }
   }

   public void setControlState() {
      // Depends on currentLoader from an earlier load of a non-null object.
      currentLoader.setControlState();
      repaint();
   }

   private EditPropertiesLoader _getPropertiesLoader(Object object) {
      EditPropertiesLoader loader = getPropertiesLoader(object);
      if (loader == null) {
         throw new RuntimeException("Loader not found for " + currentObject);
      }
      return loader;
   }

   /**
    * Overriding the title panel to add the PropertiesNavigation component.
    * @return JComponent   title panel
    */
   protected JComponent createTitlePanel() {
      JComponent titlePanel = super.createTitlePanel();
      // The navigation component is created here and also registered as a change listener, so it
      // hears of hinted changes and toolbar refreshes.
      propertyNav = new PropertyNavigation(this);
      propertyNav.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
      propertyNav.setAlignmentY(JPanel.TOP_ALIGNMENT);
      propertyNav.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 2));
      addPropertyChangedListener(propertyNav);
      return constructTitlePanel(titlePanel, propertyNav);
   }

   protected JPanel constructTitlePanel(JComponent titlePanel, PropertyNavigation propertyNav) {
      titlePanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
      JPanel panel = new JPanel();
      // Lays the title and navigation side by side, with a fixed 3-pixel gap between them.
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(titlePanel);
      panel.add(Box.createRigidArea(new Dimension(3, 0)));
      panel.add(propertyNav);
      return panel;
   }

   private void registerKeyActions() {
      // F1 triggers help whenever focus is anywhere inside this view.
      registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }

   /**
    * Displays Help Documentation for current DesignerControl
    */
   private Action helpAction = new BaseAction() {

      protected KeyStroke getAccelerator() {
         return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
      }

      public void actionPerformed(ActionEvent e) {
         EditPropertiesView.this.showHelpPage();
      }

      protected String getImageFile() {
         return "images/help24.gif";
      }

      protected String getTooltip() {
         return "Help";
      }
   };

   public void showHelpPage() {
      Object propertyObject = getCurrentObject();
      if (propertyObject == null) return;

      // A DesignerControl is swapped for the control it wraps before checking for documentation.
      if (propertyObject instanceof DesignerControl) {
         propertyObject = ((DesignerControl) propertyObject).getControl();
      }

      // Objects without HelpDocumentation silently show nothing.
      if (!(propertyObject instanceof HelpDocumentation)) return;

      DocumentationHelper.showDocumentationPage((HelpDocumentation)propertyObject);
   }

   public void addPropertyChangedListener(PropertyChanged propertyChanged) {
      if (propertyChangeListeners == null) {
         propertyChangeListeners = new ArrayList<PropertyChanged>();
      }
      propertyChangeListeners.add(propertyChanged);
   }

   public void setToolBarStates() {
      // Asks every registered listener to refresh its toolbar; called at the end of each
      // updateProperties.
      for (PropertyChanged propertyChange : propertyChangeListeners) {
          propertyChange.refreshToolBarState();
      }
   }

}
