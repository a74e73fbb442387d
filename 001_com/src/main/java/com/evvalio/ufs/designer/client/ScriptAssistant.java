/*
 * Runs a non-modal helper dialog whose tabs list script building blocks and insert the chosen
 * entry into the current ActionScriptFunctionFrame's editor, using the Insert button, the Enter
 * key or a double click. Commands, functions, system variables and templates come from static
 * caches and are loaded only when fillIn gets refreshAll. Resources, pages, tables and fields come
 * from the script's preferred component. fillIn waits for the previous FillInThread, stores the
 * new script, then starts a thread that gathers lists off the event thread and posts each Swing
 * update through EventQueue.invokeLater.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.PopupSearchBox;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.validation.CommandProcessor;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class ScriptAssistant
   extends ButtonDialog
{
   /**
    * This is the frame whose editor receives inserted text and whose preferred component feeds the
    * per-script tabs; it is null when no script frame is active. It is reassigned only inside
    * fillIn, after the previous FillInThread has ended, so each run reads a single script.
    */
   private ActionScriptFunctionFrame script;
   private JLabel preferredFormLabel;
   private JTabbedPane tabPanel;
   private TabOfInfo commandsTab, functionsTab, systemVarTab, resourcesTab, pagesTab, tablesTab,
                     fieldsTab, templatesTab;
   /**
    * Holds the most recently started fill thread so that fillIn can join it before starting
    * another.
    */
   private FillInThread fillInThread;
   private Action insertSelectedItem;

   /**
    * Static caches shared by every ScriptAssistant instance. Each getter loads its cache on first
    * use, and nothing here resets them, so later dialogs reuse the first result.
    */
   private static Collection commandNames=null, functionNames=null, systemVars=null, templates=null;

   private static final String TITLE = "Script Assistant";
   
   private static final String INSERT_BUTTON = "Insert";
   private static final String COMMANDS_TAB  = "Commands";
   private static final String FUNCTIONS_TAB = "Functions";
   private static final String SYSTEMVAR_TAB = "System Variables";
   private static final String RESOURCES_TAB = "Resources";
   private static final String PAGES_TAB     = "Pages";
   private static final String TABLES_TAB    = "Tables";
   private static final String FIELDS_TAB    = "Fields";
   private static final String TEMPLATES_TAB = "Templates";
   private static final String ENTITIES      = "Using entities for form: ";
   private static final String CHANGE_LABEL  = "change";
   private static final String LOADING       = "loading..";
   private static final String NO_PREF_FORM  = "<none>";


   public ScriptAssistant( Frame owner )
   {
      super(owner);
      
      setTitle(TITLE);

      addButton(INSERT_BUTTON, new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            insertSelectedItem();
         }
      });

      // This dialog is passed as the last argument; its actionPerformed method below reacts to the
      // CLOSE command.
      addStandardButtons(true, false, false, false, this);

      // Loads the shared lists and clears the per-script tabs, since there is no script yet. The
      // thread writes to the tab fields, so createContentPanel must already have created them by
      // this point.
      fillIn(null, true);

      // Add a keystroke for enter to insert the selected item 
      insertSelectedItem = new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            insertSelectedItem();
         }
      };

      ActionMap actionMap = contentPanel.getActionMap();
      actionMap.put("insertSelected",insertSelectedItem);
      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Enter trigger the insert while focus is on any
      // list inside the content panel, not only on the panel itself.
      InputMap inputMap = contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "insertSelected");


      SwingUtil.packAndSetMinimumSize(this);
      this.setLocationRelativeTo(owner);
      // The dialog is non-modal so the user can keep editing the script while the assistant stays
      // open.
      this.setModal(false);
      this.setResizable(true);
   }

   
   /**
    * Gives the tab panel the focus.
    */
   public void focusTheTabPanel()
   {
      tabPanel.requestFocus();
   }
   
   /**
    * An internal frame has changed so the ScriptAssistant needs to be updated with
    * the new frame information.
    * @param frame  The new frame (or null if no internal frame is visible)
    */
   public void internalFrameChanged( JInternalFrame frame )
   {
      // Any frame that is not a script frame, including null, counts as no script: the title drops
      // its suffix and the per-script tabs are cleared.
      ActionScriptFunctionFrame sff = (frame instanceof ActionScriptFunctionFrame) 
                                                       ? (ActionScriptFunctionFrame)frame : null;      
      String title = (sff==null) ? TITLE : TITLE + " - " + sff.script.getId();      
      setTitle(title);
      // refreshAll is false because the command, function, system variable and template lists do
      // not depend on the frame.
      fillIn(sff,false);
   }

   /**
    * {@inheritDoc}
    */
   protected JComponent createContentPanel()
   {
      JPanel contents = new JPanel(new BorderLayout());
     
      commandsTab = new TabOfInfo(null);
      functionsTab = new TabOfInfo(null);            
      systemVarTab = new TabOfInfo(null);
      resourcesTab = new TabOfInfo(null);
      pagesTab = new TabOfInfo(null);
      tablesTab = new TabOfInfo(null);
      fieldsTab = new TabOfInfo(null);
      templatesTab = new TabOfInfo(null);

      tabPanel = new JTabbedPane(JTabbedPane.LEFT);      
      tabPanel.add(COMMANDS_TAB,commandsTab);
      tabPanel.add(FUNCTIONS_TAB,functionsTab);
      tabPanel.add(SYSTEMVAR_TAB,systemVarTab);
      tabPanel.add(RESOURCES_TAB,resourcesTab);
      tabPanel.add(PAGES_TAB,pagesTab);
      tabPanel.add(TABLES_TAB,tablesTab);
      tabPanel.add(FIELDS_TAB,fieldsTab);
      tabPanel.add(TEMPLATES_TAB,templatesTab);

      // setMnemonicAt takes a tab index, so i must step through the tabs in the order they were
      // added: C for Commands, N for Functions, V for System Variables, R for Resources, P for
      // Pages, B for Tables, F for Fields and T for Templates.
      int i=0;

      tabPanel.setMnemonicAt(i++, KeyEvent.VK_C);
      tabPanel.setMnemonicAt(i++, KeyEvent.VK_N);
      tabPanel.setMnemonicAt(i++, KeyEvent.VK_V);
      tabPanel.setMnemonicAt(i++, KeyEvent.VK_R);
      tabPanel.setMnemonicAt(i++, KeyEvent.VK_P);
      tabPanel.setMnemonicAt(i++, KeyEvent.VK_B);
      tabPanel.setMnemonicAt(i++, KeyEvent.VK_F);
      tabPanel.setMnemonicAt(i++, KeyEvent.VK_T);

      JPanel top = makeTopPanel();
      top.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
      
      contents.add(tabPanel, BorderLayout.CENTER);
      contents.add(top, BorderLayout.NORTH);
      
      return contents;
   }
   
   /**
    * {@inheritDoc}
    */
   protected Insets getBorderSize()
   {
      // Eight pixels of border at the top only, with none at the sides or bottom.
      return new Insets(8,0,0,0);
   }


   /**
    * Insert the selected item into the script editor
    */
   private void insertSelectedItem()
   {
      Component comp = tabPanel.getSelectedComponent();

      // Nothing is inserted unless a script frame is active and the visible tab is a TabOfInfo.
      if (script!=null && comp instanceof TabOfInfo)
      {
         TabOfInfo tab = (TabOfInfo)comp;
         Object obj = tab.list.getSelectedValue();
         
         // Templates supply their own insert text. Any other selected value is inserted as its
         // toString, and when nothing is selected the result is null and nothing is inserted.
         String itemText = (obj instanceof ScriptAssistantTemplate) 
               ? ((ScriptAssistantTemplate)obj).getInsertText() : (obj == null) ? null : obj.toString();

         if (itemText != null && StringUtil.isObjectAString(itemText, false, false))
         {
            try
            {
               Editor editor = script.getEditor();
               JEditorPane pane = editor.getEditorPane();
               Document doc = pane.getDocument();
               StringBuffer txt = new StringBuffer();           

               // Add a leading space if keyword will not be space separated from previous text
               int start = pane.getSelectionStart();
               // For a document "ab" with the caret at 2, the character at index 1 is 'b', which
               // is not whitespace, so a space is placed in front. At offset 0 there is no
               // previous character and no space is added.
               if (start>0 && !StringUtil.isWhitespace(doc.getText(start-1, 1)))
               {
                  txt.append(' ');
               }           

               // Add the command text
               txt.append(itemText);

               // Add a trailing space if keyword will not be space separated from next text
               int end = pane.getSelectionEnd();
               // This is the matching check after the selection. With an empty selection at 1 in
               // "ab", the start sees 'a' and the end sees 'b', so item X goes in as " X ". With
               // the caret at 2 the end equals the length, so no trailing space is added.
               if (end < doc.getLength() && !StringUtil.isWhitespace(doc.getText(end, 1)))
               {
                  txt.append(' ');
               }

               // Focus returns to the editor so typing continues in the script after an insert.
               editor.insertText(txt.toString());   
               editor.getEditorPane().requestFocus();
            }
            catch (BadLocationException e) {}
         }
      }
   }
   
   /**
    * Make the top panel of the dialog showing the form whose entities are listed,
    * with a link to change it.
    * @return the top panel
    */
   private JPanel makeTopPanel()
   {
      Font dlgFont = this.getFont();
      
      JPanel top = new JPanel();
      BoxLayout box = new BoxLayout(top,BoxLayout.X_AXIS);
      top.setLayout(box);
      
      final JLabel one = new JLabel(ENTITIES);
      // All three labels use bottom alignment so that labels of different font sizes share a
      // bottom edge in the horizontal BoxLayout.
      one.setAlignmentY(Component.BOTTOM_ALIGNMENT);

      preferredFormLabel = new JLabel();
      preferredFormLabel.setFont(dlgFont.deriveFont(Font.BOLD));
      preferredFormLabel.setAlignmentY(Component.BOTTOM_ALIGNMENT);
      
      final JLabel three = new JLabel(CHANGE_LABEL);
      three.setForeground(Color.blue);
      // The link text is three points smaller than the dialog font and is drawn in blue with a
      // hand cursor so it looks clickable.
      three.setFont(dlgFont.deriveFont(Font.PLAIN,dlgFont.getSize()-3));
      three.setAlignmentY(Component.BOTTOM_ALIGNMENT);
      three.setCursor(new Cursor(Cursor.HAND_CURSOR));
      // The listener below captures this reference to use as the parent of the change dialog.
      Dialog owner = this;
      three.addMouseListener(new MouseAdapter() 
      {
         public void mouseClicked(MouseEvent e) 
         {
            // Does nothing when there is no script. The lists are reloaded only when the change
            // dialog returns true, and then only the per-script tabs, since refreshAll is false.
            if (script!=null && script.doChangePreferredFormDialog(owner))
            {
               ScriptAssistant.this.fillIn(script,false);
            }
         }
      });
      
      top.add(one);
      top.add(preferredFormLabel);
      top.add(Box.createHorizontalStrut(5));
      top.add(three);

      return top;
   }


   /**
    * Creates a thread to fill in the items on the lists of information about the current
    * script. 
    * @param script    the script (frame) to fill in the information for or null if the information 
    *                  is not available.
    * @param refreshAll whether the command, function, system variable and template lists are filled in too
    */
   private void fillIn( ActionScriptFunctionFrame script, boolean refreshAll )
   {
      try
      {
         if (fillInThread!=null)
         {
            // join blocks the caller until the running fill ends, so two fills never overlap and
            // the script field is never replaced while a thread reads it. If the wait is
            // interrupted, the catch below keeps the old script and no new thread starts.
            fillInThread.join();
         }
         this.script = script;
         fillInThread = new FillInThread(refreshAll);
         fillInThread.start();
      }
      catch (InterruptedException e) {}
   }
   
   
   /**
    * Returns the source ids of the business view of the given component.
    * @param component the component
    * @return the resource names, empty if the component has no business view
    */
   private List getResourceNames( StandaloneUFSComponent component )
   {
      // A component with no business view id gives an empty list. Otherwise the source ids are
      // listed in the order ServerCall returns the sources.
      String businessViewName = component.getBusinessViewId();
      ArrayList names = new ArrayList();
      
      if ( businessViewName != null )
      {
         BusinessViewSource[] bvs = ServerCall.getBusinessViewSources( businessViewName );
         
         for ( int i = 0; i < bvs.length; i++ )
         {
            names.add( bvs[i].sourceId );
         }
      }
      return names;
   }
   
   
   /**
    * Retrieve the list of commands (cached).
    * @return the command names
    */
   private Collection getCommandNames()
   {
      // Loaded once from CommandProcessor and then served from the static field on every later
      // call.
      if ( commandNames==null )
      {
         String[] ns = CommandProcessor.getAllCommands();
         commandNames = CollectionUtil.makeArraylistFromArray(ns);        
      }
      return commandNames;
   }   

   
   /**
    * Retrieve the list of functions (cached) to prevent multiple calls to the server
    * to get the same set of information.
    * @return the function names
    */
   private Collection getFunctionNames()
   {
      if ( functionNames==null )
      {
         // The server is only contacted while the cache is still empty, which happens inside
         // FillInThread and so stays off the event thread.
         String[] ns = ServerCall.getFunctionNames();
         functionNames = CollectionUtil.makeArraylistFromArray(ns);        
      }
      return functionNames;
   }   

   
   /**
    * Cached the same way as the other lists; the names come from the system field configuration of
    * the SystemConfigInstance singleton.
    */
   private Collection getSystemVariables()
   {
      if ( systemVars==null )
      {
         String[] ns = SystemConfigInstance.getInstance().getSystemFieldConfigs().getSystemFieldNames();
         systemVars = CollectionUtil.makeArraylistFromArray(ns);        
      }
      return systemVars;
   }   
   
   
   /**
    * Retrieve the list of templates (cached).
    * 
    * @return the templates
    */
   private Collection getTemplates()
   {
      if ( templates==null )
      {
         ScriptAssistantTemplate[] ns = ScriptAssistantTemplates.getTemplates();
         templates = CollectionUtil.makeArraylistFromArray(ns);        
      }
      return templates;
   }   

   
   
   /**
    * Class to make a separate tab of information in the TabbedPane which displays
    * information about the current script.
    */
   private class TabOfInfo
      extends JPanel
   {
      JLabel title;
      JPanel extra;
      /**
       * Holds the displayed entries; its selected value is what insertSelectedItem inserts.
       */
      JList list;

      /**
       * Give the list inside TabOfInfo the focus (so the user can see it).
       */
      public void requestFocus()
      {
         // Focus requests on the tab go to its list, which is the only focusable part of the tab.
         list.requestFocus();
      }
      
      public TabOfInfo( String titleTxt )
      {
         // One column and three rows: the title, an optional extras panel, and the scrolling list,
         // which is the only row that grows with the tab.
         FormLayout layout = new FormLayout("fill:pref:grow","pref, pref, fill:pref:grow");
         PanelBuilder builder = new PanelBuilder(layout);
         CellConstraints cc = new CellConstraints();
         this.setLayout(new BorderLayout());
         
         title = new JLabel(titleTxt);
         title.setHorizontalAlignment(SwingUtilities.CENTER);
         title.setFont(this.getFont().deriveFont(Font.BOLD));
         title.setBorder(BorderFactory.createEmptyBorder(3,0,8,0));
         
         extra = new JPanel(new BorderLayout());
         // Starts with an empty extras panel that has a 3-pixel top gap.
         this.setExtrasPanel(null);
         
         list = new JList( new DefaultListModel() );
         list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         JListUtil.setFixedHeightToTallestCell(list, 1.0, "XXX");
         
         JScrollPane scroll = JListUtil.putInAScrollPane(list, 10, "XXXXXXXXXXXXXXXXXXXXXXXXX");      
         PopupSearchBox.makeSearchable(list, scroll, true, null);
         
         MouseListener mouseListener = new MouseAdapter() 
         {
            public void mouseClicked(MouseEvent e) 
            {
               // A double click inserts the selected item, just like the Insert button and Enter,
               // and the event is then marked consumed.
               if (e.getClickCount() == 2) 
               {
                  insertSelectedItem();
                  e.consume();
               }
            }
         };
         
         list.addMouseListener(mouseListener);            

         builder.add(title, cc.xy(1,1));
         builder.add(extra, cc.xy(1,2));
         builder.add(scroll, cc.xy(1,3));
         
         /* Keep the title, extras panel and scroll pane out of the tab focus traversal
          * so that only the list can receive focus.
          */
         title.setFocusable(false);
         extra.setFocusable(false);
         scroll.setFocusable(false);
         scroll.getHorizontalScrollBar().setFocusable(false);
         scroll.getVerticalScrollBar().setFocusable(false);
         
         this.add(builder.getPanel(), BorderLayout.CENTER);
      }
      
      /**
       * Null empties the extras panel and leaves a 3-pixel top gap. A non-null panel is added in
       * the center with 3 pixels above and 2 below.
       */
      public void setExtrasPanel( JComponent panel )
      {
         if (panel==null)
         {
            extra.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
            extra.removeAll();
         }
         else
         {
            extra.setBorder(BorderFactory.createEmptyBorder(3,0,2,0));
            extra.add(panel, BorderLayout.CENTER);
         }
      }

      public void setListItems( Collection items )
      {
         // This cast holds because the constructor gives the list a DefaultListModel.
         DefaultListModel model = (DefaultListModel)list.getModel();
         model.removeAllElements();
         
         // Null leaves the list empty. Otherwise items are added in iteration order and the first
         // one is selected; JList ignores that selection when the collection is empty.
         if (items!=null)
         {
            for( Iterator iterator = items.iterator(); iterator.hasNext(); )
            {
               model.addElement(iterator.next());
            }
            
            list.setSelectedIndex(0);
         }
      }
      
      /**
       * Called from FillInThread. The model change is posted to the event dispatch thread, which
       * runs posted tasks in the order they were posted.
       */
      public void setListItems_Multithread( final Collection items )
      {
         // switch to AWT thread for this data update ...
         EventQueue.invokeLater(new Runnable() 
         { public void run() { TabOfInfo.this.setListItems(items); }});
      }      
   } 
   
   
   /**
    * Thread to fill in the information about the script in the tabs.
    */
   private class FillInThread extends Thread
   {
      private boolean refreshAll;

      public FillInThread( boolean refreshAll )
      {
         this.refreshAll = refreshAll;
      }
      
      public void run()
      {
         String lblText = null;
         Collection resetObj = null;
         
         // When there is a script, the form label and the per-script tabs first show the loading
         // text. When there is none, the label text and lists are null, so they are cleared.
         if (script!=null)
         {
            resetObj = new ArrayList();
            resetObj.add(LOADING);
            lblText = LOADING;
         }
         
        final String lbl = lblText;
        // These placeholder updates are queued before any result, and the event queue keeps
        // posting order, so they can never overwrite the lists posted later in this run.
        EventQueue.invokeLater(new Runnable() 
        { public void run() { preferredFormLabel.setText(lbl); }});
        fieldsTab.setListItems_Multithread(resetObj);
        pagesTab.setListItems_Multithread(resetObj);
        tablesTab.setListItems_Multithread(resetObj);
        resourcesTab.setListItems_Multithread(resetObj);
         
        // Only the constructor's fillIn call passes true; the frame-change and change-link paths
        // leave the shared tabs as they are.
        if ( refreshAll )
        {
           commandsTab.setListItems_Multithread(getCommandNames());
           functionsTab.setListItems_Multithread(getFunctionNames());
           systemVarTab.setListItems_Multithread(getSystemVariables());
           templatesTab.setListItems_Multithread(getTemplates());                        
        }

        if (script!=null)
        {
           StandaloneUFSComponent comp = script.getPreferredComponent();
           
           final String formText = (comp==null) 
                                          ? NO_PREF_FORM : comp.getId();
           EventQueue.invokeLater(new Runnable() 
           { public void run() { preferredFormLabel.setText(formText); }});

           Collection fieldItems = (comp==null) ? null : comp.getFieldNameList(true,false,true,true,true);           
           fieldsTab.setListItems_Multithread(fieldItems);

           Collection pageItems = (comp==null) ? null : comp.getPageNames();           
           pagesTab.setListItems_Multithread(pageItems);
           
           // Tables come from the same getFieldNameList call as the fields, with a different set
           // of flags.
           Collection tableItems = (comp==null) ? null 
                           : comp.getFieldNameList(false,true,false,false,false);           
           tablesTab.setListItems_Multithread(tableItems);

           Collection resourceItems = (comp==null) ? null : getResourceNames(comp);                      
           resourcesTab.setListItems_Multithread(resourceItems);
        }           
      }
   }
   
   public void actionPerformed( ActionEvent e )
   {
      String action = e.getActionCommand();
      
      // The CLOSE command also tells the static applet, through setDisplayScriptAssistant(false),
      // that the assistant is no longer shown. The base class then handles every command, CLOSE
      // included.
      if (action.equals("CLOSE"))
      {
         ActionScriptFunctionFrame.applet.setDisplayScriptAssistant(false);
      }
      
      super.actionPerformed(e);
   }



}
