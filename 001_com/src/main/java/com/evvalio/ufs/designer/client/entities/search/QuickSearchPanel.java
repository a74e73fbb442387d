/*
 * Runs a live search as the user types, lists matching entities, and opens a frame for the chosen
 * one. It keeps its own SearchOptions, set to search every entity of a fully selected SearchTree.
 * Each insert or removal in the text field reruns searchEntities. That method rebuilds the list
 * model from SearchHelper results sorted by identity and restores the earlier selection if it is
 * still present. A double-click or showFrameForNode opens the selected entity, first closing the
 * host when a CloseListener is registered.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.designer.client.entities.EntityRenderer;
import com.evvalio.ufs.designer.client.entities.ListEntity;
import com.evvalio.ufs.designer.client.entities.OpenFrameAction;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * The quick search panel, including the search text box and the entity list.
 */
public class QuickSearchPanel extends JPanel
{
  private static final String SEARCH_LABEL    = "Enter search string (* = any string, ? = any character):";

  private JTextField          searchField; ///< text box used to enter the search string.
  private JList               searchList;  ///< entity search.
  private SearchOptions       searchOptions;
  private SearchTree          searchTree;
  private CloseListener       listener;
  /**
   * Holds the last row the user chose, which searchEntities uses to keep the selection across
   * result refreshes.
   */
  private Object              lastSelectedObject;

  public QuickSearchPanel()
  {
    super(new BorderLayout());
    initialise();
    searchField.requestFocus(); //< set initial focus on search field.
  }

  private void initialise()
  {
    searchOptions = new SearchOptions();
    searchTree = new SearchTree();
    searchTree.selectedAll(); // make sure all tree values are selected
    // The entity set is fixed here; later searches change only the search string.
    searchOptions.setSearchEntities(searchTree.getSelectedEntities()); //< copy over the selected values

    searchField = new JTextField();
    searchField.getDocument().addDocumentListener(new SearchStringListener());

    searchList = new JList(new DefaultListModel());
    searchList.setCellRenderer(new EntityRenderer());
    searchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    searchList.addListSelectionListener(new SearchSelectionListener());
    
    searchList.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked(final MouseEvent e)
      {
        mouseEvent(e);
      }
      });
    registerUpDownArrowKeyListener();

    // Runs once with the empty field, leaving an empty list with no selection.
    searchEntities();
    add(buildPanel(), java.awt.BorderLayout.CENTER);
  }

  /**
   * Tell the search table that the up/down arrow key should move the row selection
   * and NOT do a scroll here.
   */
  private void registerUpDownArrowKeyListener()
  {
    // Bindings in the WHEN_IN_FOCUSED_WINDOW map fire while focus is in the search field. The
    // arrow keys therefore move the list selection without leaving the text box.
    InputMap im = searchList.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
    im.put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 ), "selectNextRow" );
    im.put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ), "selectPreviousRow" );
    searchList.setInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW, im );
  }

  public void registerCloseListener( CloseListener listener )
  {
    this.listener = listener;
  }

  private JPanel buildPanel( )
  {
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 3dlu, pref, 10dlu, pref:grow, 5dlu");
    PanelBuilder pb = new PanelBuilder( layout );
    CellConstraints cc = new CellConstraints();

    JScrollPane scroll = JListUtil.putInAScrollPane(searchList, 10, "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");

    pb.addLabel(SEARCH_LABEL, cc.xy(2,2));
    pb.add(searchField, cc.xy(2,4));
    pb.add(scroll, cc.xy(2,6, CellConstraints.FILL, CellConstraints.FILL));

    return pb.getPanel();
  }

  private void mouseEvent(MouseEvent e)
  {
    // Only a non-popup double-click opens the frame; single clicks just select.
    if(!e.isPopupTrigger())
    {
      if(e.getClickCount() == 2)
      {
        showFrameForNode();
      }
    }
  }

  /**
   * Open frame (actually load node details frame) for selected node.
   */
  public void showFrameForNode()
  {
    Object sel = searchList.getSelectedValue();
    if ( sel instanceof ListEntity )
    {
        // The host is closed before the frame opens. With a null listener the panel simply opens
        // the frame.
        if ( listener != null )
          listener.close();
        OpenFrameAction action = new OpenFrameAction( new Entity[] {((ListEntity)sel).entity}, OpenFrameAction.SHOW_OPEN);
        action.actionPerformed(null); 
    }    
  }
  private class SearchStringListener implements DocumentListener
  {
    /**
     * Attribute changes do not alter the text, so no search is needed.
     */
    public void changedUpdate(final DocumentEvent e)
    {

    }

    public void insertUpdate(final DocumentEvent e)
    {
      searchEntities();
    }

    public void removeUpdate(final DocumentEvent e)
    {
      searchEntities();
    }
  }

  private void searchEntities( )
  {
    DefaultListModel model = new DefaultListModel();

    if(!StringUtil.isStringNullOrEmpty(searchField.getText()))
    {
      // The trailing wildcard turns the text into a prefix search: typing abc searches for abc*.
      String text = searchField.getText()+"*"; //< by default append a trailing wildcard to the search text.
      searchOptions.setSearchString(text);
      // Results arrive ordered by EntitySort, so the list shows entities by ascending identity.
      Entity[] searchResults = SearchHelper.searchDesignerTree( searchOptions, new EntitySort() );
      for ( int i = 0; i < searchResults.length; i++)
      {
        Entity usEnt = searchResults[i];
        ListEntity listent = new ListEntity(usEnt, ListEntity.QUICK_SEARCH_STRING);
        model.addElement(listent);
      }
    }
    // A new model replaces the old one on every edit rather than being changed in place.
    searchList.setModel(model);

      if (model.getSize() > 0) {
        // contains compares with equals, so the earlier choice is restored only if a matching
        // ListEntity is in the new results. Otherwise the first row is selected, and an empty
        // result clears the selection.
        if ( (lastSelectedObject != null) && (model.contains(lastSelectedObject ) ) )
          searchList.setSelectedValue(lastSelectedObject,true);
        else
          searchList.setSelectedIndex(0);
      } else {
        searchList.setSelectedIndex(-1);
      }
  }

  private class EntitySort implements Comparator<Entity> {

      public int compare(Entity o1, Entity o2) {
          // Relies on getIdentity returning a non-null Comparable value for every result.
          return o1.getIdentity().compareTo(o2.getIdentity());

      }

  }
  private class SearchSelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
        // Only events still adjusting are recorded. The non-adjusting selection changes that
        // searchEntities makes itself therefore don't replace the user's choice.
        if ( e.getValueIsAdjusting() )
        {
            Object selectedObject = searchList.getSelectedValue();
            if (selectedObject != null)
            {
                lastSelectedObject = selectedObject;
            }
        }
    }
  }
}
