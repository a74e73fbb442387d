/*
 * Lays out the advanced search criteria. At the top is an editable search-string combo seeded from
 * the options' cached strings. Below it are three identical titled sections for created, modified
 * and imported, each with a from/to date pair and a user field. The SearchOptions object is only
 * read here, for that cache; the owning dialog pulls current values through the protected getters
 * and getSearchString and writes them into the options itself. Unset date choosers yield null, and
 * empty user fields yield an empty string.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.ufs.utility.DateFormat;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * Panel that contains the advanced search entries.
 */
public class AdvancedSearchPanel extends JPanel
{
  private static final String CREATED = "Created";
  private static final String MODIFIED= "Modified";
  private static final String IMPORTED = "Imported";
  private static final String DATE_BETWEEN = "Select between:";
  private static final String USER = "User:";
  private static final String AND = "and";
  private static final String SEARCH_LABEL = "Search string (* = any string, ? = any character):";
  private static final String SEARCH_TITLE_LABEL = "Search";

  private JComboBox   searchBox;

  private JDateChooser  fromCreatedDate;
  private JDateChooser  toCreatedDate;
  private JTextField    createdUser;

  private JDateChooser  fromModifiedDate;
  private JDateChooser  toModifiedDate;
  private JTextField    modifiedUser;

  private JDateChooser  fromImportedDate;
  private JDateChooser  toImportedDate;
  private JTextField    importedUser;
  private SearchOptions searchOptions; ///< saved search options.

  public AdvancedSearchPanel(SearchOptions searchOptions)
  {
    super(new BorderLayout());
    this.searchOptions = searchOptions;
    initialise();
  }

  private void initialise()
  {
    // The combo lists the cached search strings and is editable so new text can be typed.
    // Selecting an empty item makes it start blank instead of showing the first cached entry.
    searchBox = new JComboBox(searchOptions.getSearchStringCache() );
    searchBox.setEditable(true);
    searchBox.setSelectedItem("");

    fromCreatedDate = createNewDateChooser();

    toCreatedDate = createNewDateChooser();

    fromModifiedDate = createNewDateChooser();
    toModifiedDate = createNewDateChooser();

    fromImportedDate = createNewDateChooser();
    toImportedDate = createNewDateChooser();

    createdUser = new JTextField();
    modifiedUser = new JTextField();
    importedUser = new JTextField();

    // This local panel shadows the searchBox field. createSearchBox still adds the combo held in
    // the field, and that combo is what getSearchString and setInitialiseFocus use.
    JPanel searchBox = createSearchBox();
    // Each section gets its own from, to and user components, so the three sections share no
    // state.
    JPanel createPanel = createSearchSubPanel(CREATED, fromCreatedDate, toCreatedDate, createdUser, DATE_BETWEEN, USER);
    JPanel modifiedPanel = createSearchSubPanel(MODIFIED, fromModifiedDate, toModifiedDate, modifiedUser, DATE_BETWEEN, USER);
    JPanel importedPanel = createSearchSubPanel(IMPORTED, fromImportedDate, toImportedDate, importedUser, DATE_BETWEEN, USER);

    // One column holds four stacked sections, separated by 3dlu gaps in rows 2, 4 and 6.
    FormLayout layout = new FormLayout("pref:grow", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder( layout );
    CellConstraints cc = new CellConstraints();
    pb.add(searchBox, cc.xy(1,1));
    pb.add(createPanel,cc.xy(1,3));
    pb.add(modifiedPanel,cc.xy(1,5));
    pb.add(importedPanel,cc.xy(1,7));

    add(pb.getPanel(), BorderLayout.CENTER);
  }

  private static JDateChooser createNewDateChooser()
  {
    // Every chooser gets its own new JCalendar and no initial date, so getDate returns null until
    // the user picks one. The display pattern comes from the shared DateFormat utility.
    return new JDateChooser(new JCalendar(null, null, false, false), null, DateFormat.getJavaDateFormatText(), null);
  }

  private JPanel createSearchBox()
  {
    // A 200dlu minimum width that can grow keeps the search field usable even when the other
    // sections are narrow.
    FormLayout layout = new FormLayout("5dlu, 200dlu:grow, 5dlu", "5dlu, pref, 3dlu, pref, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createTitledBorder(SEARCH_TITLE_LABEL));
    pb.addLabel(SEARCH_LABEL, cc.xy(2,2) );
    pb.add(searchBox, cc.xy(2,4));
    return pb.getPanel();
  }

  private JPanel createSearchSubPanel( String title, JDateChooser from, JDateChooser to,JTextField user, String dateLabel, String userLabel)
  {
    // Row one holds the label, the from chooser, "and" and the to chooser. Row two holds the user
    // label and the user field, which spans columns 3 to 7 so it lines up under both dates.
    FormLayout layout = new FormLayout("pref, 3dlu, pref:grow, 3dlu, pref, 3dlu, pref:grow", "pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createTitledBorder(title));
    pb.addLabel(dateLabel, cc.xy(1,1));
    pb.add(from, cc.xy(3,1) );
    pb.addLabel(AND, cc.xy(5,1));
    pb.add(to,cc.xy(7,1));
    pb.addLabel(userLabel, cc.xy(1,3));
    pb.add(user, cc.xyw(3,3,5));

    return pb.getPanel();
  }

  protected Date getFromCreatedDate()
  {
    return fromCreatedDate.getDate();
  }

  protected Date getToCreatedDate()
  {
    return toCreatedDate.getDate();
  }

  protected Date getFromModifiedDate()
  {
    return fromModifiedDate.getDate();
  }

  protected Date getToModifiedDate()
  {
    return toModifiedDate.getDate();
  }
  
  protected Date getFromImportedDate()
  {
    return fromImportedDate.getDate();
  }

  protected Date getToImportedDate()
  {
    return toImportedDate.getDate();
  }

  protected String getCreatedUser()
  {
    return createdUser.getText();
  }
  
  protected String getModifiedUser()
  {
    return modifiedUser.getText();
  }
  
  protected String getImportedUser()
  {
    return importedUser.getText();
  }
  
  /**
   * Set focus on the search box
   */
  public void setInitialiseFocus()
  {
    searchBox.requestFocus();
  }
  
  /**
   * Returns the combo's selected item cast to String, which is either typed text or a cached
   * entry. The cast assumes every cached item is a String.
   */
  public String getSearchString()
  {
    return (String) searchBox.getSelectedItem();
  }
}
