/*
 * Hosts tabbed CSS editor panes over a DeclarationsPanelModel. Only the selected pane is filled:
 * each tab change clears it, reloads it from the model's declarations, and enables it unless there
 * are none or the panel is read-only. Controls reach this panel through
 * findOwningDeclarationsPanel and report edits through propertyChanged. A trial edit is
 * syntax-checked after a pause, while a committed edit is checked at once and written to the
 * model. Both kinds of edit are then sent to every preview listener.
 */
package com.evvalio.cssgui;

import com.evvalio.common.StringUtil;
import com.evvalio.common.TextChanges;
import com.evvalio.css.shallowCSSParser.Declaration;
import com.evvalio.css.shallowCSSParser.Declarations;
import com.evvalio.css.shallowCSSParser.Expression;
import com.evvalio.css.shallowCSSParser.Modifications;
import com.evvalio.css.shallowCSSParser.Property;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.cssgui.stylePanes.AllPropertiesPane;
import com.evvalio.cssgui.stylePanes.BackgroundPropertiesPane;
import com.evvalio.cssgui.stylePanes.BoxPropertiesPane;
import com.evvalio.cssgui.stylePanes.FontPropertiesPane;
import com.evvalio.cssgui.stylePanes.TextPropertiesPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Presents a set of declarations for editing.
 */
public class DeclarationsPanel extends JPanel
{

   /**
    * setControlData and setControlState read this without a null check, so it must be set before
    * any tab change or refresh.
    */
   private DeclarationsPanelModel model;
   protected JTabbedPane tabControl;
   // Syntax checks a property value once the user stops typing
   private ParseTestTimer parseTestTimer = new ParseTestTimer();
   ArrayList<CSSPreviewListener> previewListeners = new ArrayList<CSSPreviewListener>();
   private boolean readOnly;

   public DeclarationsPanel()
   {
      this (null);
   }

   public DeclarationsPanel (DeclarationsPanelModel model)
   {
      super (new BorderLayout());
      this.model = model;
      initialise();
   }

   public void setModel (DeclarationsPanelModel model)
   {
      this.model = model;
   }

   /**
    * Walks up the parent chain, starting with component itself, and returns null if no ancestor is
    * an editor pane.
    */
   public static CSSStyleEditorPane findOwningEditorPane (Component component)
   {
      while ((component != null) && (!(component instanceof CSSStyleEditorPane)))
      {
         component = component.getParent();
      }
      return (CSSStyleEditorPane) component;
   }

   public static DeclarationsPanel findOwningDeclarationsPanel (Component component)
   {
      while ((component != null) && (!(component instanceof DeclarationsPanel)))
      {
         component = component.getParent();
      }
      return (DeclarationsPanel) component;
   }

   private void initialise()
   {
      tabControl = new JTabbedPane (JTabbedPane.TOP)
      {
         // Only allow changes of tabs when the tab control has or can take keyboard focus.
         public void setSelectedIndex (int index)
         {
            Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

            // A change goes through when nothing is selected yet, as while the first tab is added,
            // when the tabs already own focus, or when focus can move to them; otherwise the
            // current tab stays.
            if ((getSelectedIndex() == -1) || (comp == this) || (requestFocus (false)))
            {
               super.setSelectedIndex (index);
            }
         }
      };

      addDesignPanes();

      // Each selection change refills the newly shown pane, because only the selected pane is ever
      // loaded.
      tabControl.addChangeListener (new ChangeListener()
      {
         public void stateChanged (ChangeEvent e)
         {
            setControlData();
         }
      });

      add (getContentPanel(), BorderLayout.CENTER);

      if (model != null)
         setControlData();

      preview();
   }

   protected JComponent getContentPanel()
   {
      JPanel contentPanel = new JPanel (new BorderLayout());
      contentPanel.add (tabControl, BorderLayout.CENTER);
      return contentPanel;
   }

   public void refresh()
   {
      setControlData();
      preview();
   }

   /**
    * This only affects the selected pane now; the other panes pick it up through setControlData
    * when they are selected.
    */
   public void setReadOnly (boolean readOnly)
   {
      this.readOnly = readOnly;
      setControlState();
   }

   private void setControlData()
   {
      Declarations declarations = model.getDeclarations();

      CSSStyleEditorPane editorPane = getCurrentEditorPane();

      if (editorPane != null)
      {
         // Clearing first stops properties that were removed from the model from keeping their old
         // values.
         editorPane.clearAll();
         if (declarations != null)
            loadPane (editorPane, declarations);
      }

      setControlState();
   }

   private void setControlState()
   {
      CSSStyleEditorPane editorPane = getCurrentEditorPane();

      if (editorPane != null)
      {
         // Editing is off when the model has no declarations, as with blank text in
         // DefaultDeclarationsPanelModel.
         boolean isEnabled = ((model.getDeclarations() != null) && (!readOnly));
         editorPane.setEditorEnabled (isEnabled);
      }
   }

   private void loadPane (CSSStyleEditorPane pane, Declarations declarations)
   {
      Iterator<Declaration> decl = declarations.getDeclarations().iterator();
      while (decl.hasNext())
      {
         Declaration declaration = decl.next();
         Property prop = declaration.getProperty();
         Expression expr = declaration.getExpression();
         // Declarations that have no expression are skipped, which leaves their controls empty.
         if (expr != null)
         {
            pane.setPropertyValue (prop.getText(), expr.getText());
         }
      }
   }

   private CSSStyleEditorPane getCurrentEditorPane()
   {
      Component c = tabControl.getSelectedComponent();
      if (c instanceof CSSStyleEditorPane)
         return (CSSStyleEditorPane) c;

      return null;
   }

   private void addDesignPanes()
   {
      FontPropertiesPane fonts = new FontPropertiesPane();
      TextPropertiesPane texts = new TextPropertiesPane();
      BoxPropertiesPane boxes = new BoxPropertiesPane();
      BackgroundPropertiesPane background = new BackgroundPropertiesPane();
      AllPropertiesPane alls = new AllPropertiesPane();

      addDesignPane (fonts);
      addDesignPane (texts);
      addDesignPane (boxes);
      addDesignPane (background);
      addDesignPane (alls);
   }

   public void addDesignPane (CSSStyleEditorPane pane)
   {
      // Appends at the end, so tabs appear in call order; the pane must also be a Component.
      tabControl.insertTab (pane.getTitle(), null, (Component)pane, null, tabControl.getTabCount());
   }

   /**
    * With testChange set, only a delayed check is scheduled and the model is left untouched;
    * otherwise the value is checked now and written only if valid.
    */
   public void propertyChanged (String propertyName, String descriptiveName, String newValue,
                                boolean testChange, PropertyChangeResultListener resultListener)
   {
      if (testChange)
      {
         if (resultListener != null)
         parseTestTimer.restart (newValue, resultListener);
      }
      else
      {
         // Stops a pending trial check so that its result cannot arrive after this final one.
         parseTestTimer.stop();
         boolean valid = ShallowCSSParser.testExpressionText (newValue);
         if (valid)
         {
            TextChanges changes = Modifications.makeSetPropertyTextChanges (model.getDeclarations(), propertyName, newValue);
            model.applyChanges (changes, descriptiveName);
         }
         if (resultListener != null)
            resultListener.notifyPropertyValid (valid);
      }
      preview();
   }

   public void addPreviewListener (CSSPreviewListener listener)
   {
      previewListeners.add (listener);
   }

   // Provides an action listener for the timer that tests the new value for a property

   private class ParseTestTimer implements ActionListener
   {
      /**
       * A Swing timer, so actionPerformed runs on the event thread after 250 ms with no new input.
       */
      private Timer timer = new Timer (250, this);
      private String newValue;
      private PropertyChangeResultListener resultListener;

      public ParseTestTimer()
      {
         timer.setRepeats (false); // Want just one action
      }

      /**
       * Each call replaces the pending value and listener and resets the delay, so typing c, co
       * and col less than 250 ms apart checks only col.
       */
      public void restart (String newValue, PropertyChangeResultListener resultListener)
      {
         this.newValue = newValue;
         this.resultListener = resultListener;
         timer.restart();
      }

      public void stop()
      {
         timer.stop();
      }


      public void actionPerformed (ActionEvent e)
      {
         boolean valid = com.evvalio.css.shallowCSSParser.ShallowCSSParser.testExpressionText (newValue);
         resultListener.notifyPropertyValid (valid);
      }
   }

   public void preview()
   {
      // Outer braces are stripped so the text works as an inline style: {color:red} becomes
      // color:red. Text lacking either brace is sent unchanged.
      String style = (model != null) ? model.getDeclarationsText() : "";
      if ((!StringUtil.isStringNullOrEmpty (style)) && style.startsWith ("{") && style.endsWith ("}"))
         style = style.substring (1,style.length()-1);

      for (CSSPreviewListener listener : previewListeners)
      {
         listener.preview (style);
      }
   }

}
