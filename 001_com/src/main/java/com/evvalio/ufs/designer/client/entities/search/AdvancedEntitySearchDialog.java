/*
 * Collects an element search from the user and hands it to the designer's references view.
 * initialise builds three things: the saved search options, the criteria panel, and a SearchTree
 * with every entry selected. The content panel shows the tree's selected paths in a read-only
 * field next to a Browse button. Browse opens an EntityPickerDialog over the same SearchTree
 * instance, so choices made there change this dialog's tree directly. Search copies the tree
 * selection and the panel values into the saved options, stores them back in the designer
 * preferences, refreshes the references search panel and closes the dialog.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * The advanced search dialog.
 */
public class AdvancedEntitySearchDialog extends ButtonDialog
{
  private static final String TITLE          = "Element Search";
  private static final String ENTITIES       = "Elements";
  private static final String BROWSE         = "Browse..";
  private static final String BROWSE_CMD     = "BROWSE";

  private JTextField entitySelection;
  public static final String SEARCH_BUTTON_CMD = "Search";
 
  private SearchOptions     searchOptions;        ///< saved search options.
  private AdvancedSearchPanel searchPanel;
  private SearchTree searchTree;                  ///< tree of entities

  /**
   * Relies on the base dialog having already run initialise(), because searchPanel is assigned
   * only there and is used here to place the initial focus.
   */
  public AdvancedEntitySearchDialog()
  {
    setTitle(TITLE);
    packAndSetMinimumSize();
    positionRelativeToOwner();
    searchPanel.setInitialiseFocus();
  }

  protected ButtonPanel createButtonPanel()
  {
    ButtonPanel panel = new ButtonPanel(ButtonPanel.HORZ,ButtonPanel.EAST);
    JButton searchButton = panel.addButton(SEARCH_BUTTON_CMD, SEARCH_BUTTON_CMD, this);
    panel.addButton("Cancel", "CANCEL", this);
    // Making Search the root pane's default button lets Enter in any field start the search.
    getRootPane().setDefaultButton(searchButton);
    return panel;
  }

  protected void initialise()
  {
    // The options object comes from the designer preferences and is written back in onSearch, so
    // entered values carry over to the next time the dialog opens.
    searchOptions     = DesignerState.inst().getDesignerPreferences().getSearchEntityOptions();
    searchPanel      = new AdvancedSearchPanel( searchOptions );
    entitySelection   = new JTextField();
    entitySelection.setEditable(false);
    searchTree        = new SearchTree();
    // Starting with everything selected means a search run without using Browse covers all
    // elements.
    searchTree.selectedAll(); //< initialise them all to being selected
    // The fields above must exist before super.initialise(), which builds the content through
    // createContentPanel. setEntityText then fills the read-only field with the initial
    // all-selected paths.
    super.initialise();
    setEntityText();
  }

  private JPanel createEntityPanel()
  {
    // Columns are margin, stretching path field, gap and Browse button, with one padded row.
    FormLayout layout = new FormLayout("5dlu, pref:grow, 1dlu, pref", "5dlu, pref, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    JButton browse = new JButton(BROWSE);
    browse.setActionCommand(BROWSE_CMD);
    browse.addActionListener(this);
    pb.setBorder(BorderFactory.createTitledBorder(ENTITIES));
    pb.add(entitySelection, cc.xy(2,2));
    pb.add(browse, cc.xy(4,2));
    return pb.getPanel();
  }
  
  protected JComponent createContentPanel()
  {
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 3dlu, pref, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    JPanel entityPanel = createEntityPanel();
    pb.add(entityPanel, cc.xy(2,2));
    pb.add(searchPanel,cc.xy(2,4));
    return pb.getPanel();
  }

  public void actionPerformed(ActionEvent e)
  {
    // The base dialog's handler sees every command first; Search and Browse are then handled here.
    super.actionPerformed(e);
    
    String command = e.getActionCommand();
    
    if (command.equals( SEARCH_BUTTON_CMD) )
    {
      onSearch();
    }
    if (command.equals(BROWSE_CMD) )
    {
      onBrowse();
    }
  }

  /**
   * handle browse button
   */
  private void onBrowse()
  {
    EntityPickerDialog pickerDialog = new EntityPickerDialog(searchTree);
    String command = pickerDialog.showModal();
    // The path text is refreshed only when the picker closes with OK.
    if ( StringUtil.areStringsEqual("OK", command))
    {
      setEntityText();
    }
  }

  /**
   * Set the entity path text.
   */
  private void setEntityText()
  {
    entitySelection.setText(searchTree.getSelectedPathsAsString());
  }

  private void onSearch()
  {
    // The close command is recorded before validation. If nothing is selected, the method returns
    // and the dialog stays open.
    closeCommand = SEARCH_BUTTON_CMD;

    Entity[] selectedEntities = searchTree.getSelectedEntities();
    if ( selectedEntities.length == 0 )
    {
      DesignerHelper.displayErrorMessage(null,"Please select elements to search");
      return;
    }

    //ok get data
    searchOptions.setSearchString(searchPanel.getSearchString());
    searchOptions.setSearchEntities(selectedEntities );
    

    searchOptions.setCreatedDateFrom( searchPanel.getFromCreatedDate() );
    // An empty To date falls back to the From date, so picking only a From date of, say, the 3rd
    // gives a range from the 3rd to the 3rd. If both dates are empty, both stay null. The modified
    // and imported dates below follow the same rule.
    searchOptions.setCreateDateTo( ((searchPanel.getToCreatedDate()!=null)? searchPanel.getToCreatedDate() : searchPanel.getFromCreatedDate() ) );
    searchOptions.setModifiedDateFrom( searchPanel.getFromModifiedDate() );
    searchOptions.setModifiedDateTo( ((searchPanel.getToModifiedDate()!=null)?searchPanel.getToModifiedDate() : searchPanel.getFromModifiedDate() ) );    
    searchOptions.setModifiedUser( searchPanel.getModifiedUser() );
    searchOptions.setCreatedUser(searchPanel.getCreatedUser() );
    searchOptions.setImportedDateFrom(searchPanel.getFromImportedDate());
    searchOptions.setImportedDateTo(((searchPanel.getToImportedDate()!=null)?searchPanel.getToImportedDate() : searchPanel.getFromImportedDate() ));    
    searchOptions.setImportedUser(searchPanel.getImportedUser());
    // Storing the options back into the preferences makes this search the starting point the next
    // time the dialog opens. The references tab pane receives the same object to run the search.
    DesignerState.inst().getDesignerPreferences().setSearchEntityOptions(searchOptions);
    DesignerApplet.APPLET.getReferencesTabPane().refreshSearchPanel( searchOptions );
    super.close();
  }
}
