/*
 * Builds the "general" tab of a form properties dialog as a Swing panel. It loads the form's
 * current settings into widgets: business view, first page, unique id, a library image file (only
 * when the project id is "LIBRARY"), HTML form tag position, browser back button support,
 * security, optimistic locking and skipping empty pages. The constructor runs initialise to create
 * every widget from the form's values, then makePanel lays them out in a top grid and a bottom
 * grid. The dialog reads edits back through the public getters, which turn widget state into short
 * codes and turn "None" into null. validateInput guards the radio choices, and nothing here writes
 * to the form itself.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.utility.RemoteFileChooserFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class FormPropertiesGeneralPage extends JPanel
{
  /**
   * Source of every initial widget value; it is only read, never changed, by this panel.
   */
  private Form form;
  /**
   * Owning dialog, used to switch tabs when validation fails and to reach the form editor's
   * function frame for the business view drill-down.
   */
  private FormPropertiesDialog mainDialog;
  private JComboBox firstPageAttr;
  private JLabel firstPageLabel;
  private JComboBox businessViewAttr;
  private JLabel businessViewLabel;
  private JLabel formUidAttr;
  private JLabel formUidLabel;
  /**
   * This field, its button and its label are only created for the "LIBRARY" project and stay null
   * otherwise.
   */
  private JTextField libraryImageFilenameAttr;
  private JButton libraryImageButton;
  private JLabel libraryImageFilenameLabel;
  private JRadioButton secureYes;
  private JRadioButton secureNo;
  private JPanel htmlFormPositionPanel;
  private JPanel backButtonSupportPanel;
  private JPanel securityPanel;
  private JPanel advancedOptionsPanel;
  private JPanel legacyOptionsPanel;
  private JTextField securityAuthorisationAttr;
  private JRadioButton optimisticLockingYes;
  private JRadioButton optimisticLockingNo;
  /**
   * When ticked, the two position radio buttons are disabled and show the server's default rather
   * than a form-specific choice.
   */
  private JCheckBox systemHtmlFormPositionAttr;
  private JRadioButton htmlFormPositionGlobal;
  private JRadioButton htmlFormPositionLocal;
  /**
   * Works like systemHtmlFormPositionAttr, but for back button support and the server's back
   * button setting.
   */
  private JCheckBox systemBackButtonSupportAttr;
  private JRadioButton backButtonSupported;
  private JRadioButton backButtonNotSupported;
  private JCheckBox skipEmptyPages;

  private static final String FIRST_PAGE = "First Page:";
  private static final String BUSINESS_VIEW = "Business View:";
  private static final String SECURE = "Secure form:";
  private static final String SECURITY_AUTHORISATION = "Security authorization:";
  private static final String LIBRARY_IMAGE_FILENAME = "Library image filename:";
  private static final String FORM_UID = "Unique Form Id:";
  private static final String FORM_POS_TITLE =  "HTML Form tag position";  
  private static final String FORM_POS_SYSTEM = "Use system default";
  private static final String FORM_POS_GLOBAL = "Includes all JSP Panels";
  private static final String FORM_POS_LOCAL = "Includes form only";
  private static final String BACK_BUTTON_TITLE = "Browser Back Button Support";
  private static final String SECURITY_TITLE = "Security";
  private static final String ADVANCED_OPTIONS_TITLE = "Advanced Options";
  private static final String LEGACY_OPTIONS_TITLE = "Legacy Options";
  private static final String BACK_BUTTON_SYSTEM = "Use system default";
  private static final String BACK_BUTTON_SUPPORTED = "Supported";
  private static final String BACK_BUTTON_NOT_SUPPORTED = "Not supported";
  private static final String OPTIMISTICLOCKING = "Optimistic Locking:";
  private static final String SKIP_PAGES_NO_VISBLE_FIELDS = "Skip display of pages with no visible fields or tables";

  public FormPropertiesGeneralPage(FormPropertiesDialog mainDialog, Form form)
  {
    this.form = form;
    this.mainDialog = mainDialog;
    setLayout(new java.awt.BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel etched = new JPanel(new java.awt.BorderLayout());
    etched.setBorder(BorderFactory.createEtchedBorder());

    // initialise must run first, because makeTopPanel and makeBottompanel add the widgets and
    // sub-panels it creates.
    initialise();
    JPanel p = makePanel();
    etched.add(p);

    this.add(etched);
  }

  private void initialise()
  {
    // The string concatenation turns the UID into display text whatever its type, e.g. 42 becomes
    // "42".
    String formUidValue = "" + form.getFormUID();
    formUidLabel = new JLabel(FORM_UID);
    formUidAttr = new JLabel(formUidValue);
    firstPageAttr = buildPageListCombo();
    firstPageLabel = new JLabel(FIRST_PAGE);
    businessViewAttr = buildBusinessViewCombo();

    businessViewLabel = new JLabel(BUSINESS_VIEW);
    
    htmlFormPositionPanel = buildHtmlFormPositionPanel();
    backButtonSupportPanel = buildBackButtonSupportPanel();
    securityPanel = buildSecurityPanel();
    advancedOptionsPanel = buildAdvancedOptionsPanel();

    // makeTopPanel repeats this test, so both places must stay in step or the layout would add
    // null components.
    if ("LIBRARY".equals(form.getProjectId()))
    {
      libraryImageFilenameAttr = new JTextField(35);
      libraryImageFilenameLabel = new JLabel(LIBRARY_IMAGE_FILENAME);

      libraryImageFilenameAttr.setText(form.getLibraryImageFilename());
      libraryImageButton = RemoteFileChooserFactory.createImageFileChooserButton(libraryImageFilenameAttr);
    }
    legacyOptionsPanel = buildLegacyOptionsPanel();
  }

  private JPanel makePanel()
  {
    // The outer grid has 10dlu side margins around one column, with the top panel in row 2 and the
    // bottom panel in row 4.
    FormLayout layout = new FormLayout("10dlu, pref, 10dlu", "5dlu, pref, 2dlu, pref, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc1 = new CellConstraints();

    pb.add(makeTopPanel(), cc1.xy(2, 2));
    pb.add(makeBottompanel(), cc1.xy(2, 4));
    return pb.getPanel();
  }

  private JPanel makeTopPanel()
  {
    // The columns hold a label, a field and an optional button (column 6, used only by the library
    // image row). Rows 2, 4, 6 and 8 hold business view, first page, UID and library image.
    FormLayout layout = new FormLayout("0dlu, pref, 4dlu, pref, 8dlu, pref, 0dlu",
        "2dlu, pref, 4dlu, pref, 5dlu, pref, 0dlu, pref, 4dlu, fill:pref:grow, 2dlu");
    PanelBuilder pb = new PanelBuilder(layout);

    CellConstraints cc1 = new CellConstraints();

    pb.add(businessViewLabel, cc1.xy(2, 2));
    pb.add(businessViewAttr, cc1.xy(4, 2));

    pb.add(firstPageLabel, cc1.xy(2, 4));
    pb.add(firstPageAttr, cc1.xy(4, 4));
    pb.add(formUidLabel, cc1.xy(2, 6));
    pb.add(formUidAttr, cc1.xy(4, 6));
    
    if ("LIBRARY".equals(form.getProjectId()))
    {
      pb.add(libraryImageFilenameLabel, cc1.xy(2, 8));
      pb.add(libraryImageFilenameAttr, cc1.xy(4, 8));
      pb.add(libraryImageButton, cc1.xy(6,8));
    }
    
    return pb.getPanel();
  }

  /**
   * Checks the position group first, then back button support, and stops at the first gap. Each
   * group is valid when its system default box is ticked or one of its radios is selected. On
   * failure it shows an error, switches the dialog to tab 0, focuses the first radio of that group
   * and returns false.
   */
  public boolean validateInput()
  {
    if (!systemHtmlFormPositionAttr.isSelected() &&
        !htmlFormPositionGlobal.isSelected() &&
        !htmlFormPositionLocal.isSelected())
    {
      DesignerHelper.displayErrorMessage(null,"HTML form tag position not specified");
      mainDialog.setTab(0);      
      htmlFormPositionGlobal.requestFocus();
      return false;
    }
    
    if (!systemBackButtonSupportAttr.isSelected() &&
        !backButtonSupported.isSelected() &&
        !backButtonNotSupported.isSelected())
    {
      DesignerHelper.displayErrorMessage(null,"Browser back button support not specified");
      mainDialog.setTab(0);      
      backButtonSupported.requestFocus();
      return false;
    }

    return true;
  }

  /**
   * Lists the names of pages that pass canBeFirstPage in alphabetical order, then preselects the
   * form's current first page by name, or "None" when the form has none.
   */
  private JComboBox buildPageListCombo()
  {
    List pages = new Vector();
    for (Enumeration e = form.getPages().elements(); e.hasMoreElements();)
    {
      Page p = (Page)e.nextElement();
      if (canBeFirstPage(p))
        pages.add(p.getPageName());
    }

    // Sorting happens before "None" is inserted, so "None" always stays at index 0 whatever the
    // page names are.
    Collections.sort(pages);
    pages.add(0, "None");

    // The cast holds because pages was created as a Vector.
    JComboBox combo = new JComboBox((Vector)pages);

    String firstPage = form.getFirstPage() == null ? null : form.getFirstPage().getPageName();

    if (firstPage != null)
      combo.setSelectedItem(firstPage);
    else
      combo.setSelectedIndex(0);

    return combo;
  }

  /**
   * Pages with no containing holder (id zero or below) can always be first. A page inside a holder
   * is rejected when another page in the same holder names it, by reference, as its next page.
   * Example: pages A then B chained in holder 3 gives A as eligible and B as not.
   */
  private boolean canBeFirstPage(Page p)
  {
    if (p.getContainingComponentHolderId() <= 0)
      return true;
    for (Enumeration e = form.getPages().elements(); e.hasMoreElements(); )
    {
      Page page = (Page)e.nextElement();

      if (page.getContainingComponentHolderId() == p.getContainingComponentHolderId())
      {
        if (page.getNextPage() == p)
          return false;
      }
    }
    return true;
  }

  /**
   * Fills a combo with the business view names from the designer state, with "None" placed first.
   * It preselects the form's business view id, or "None" when the form has none.
   */
  private JComboBox buildBusinessViewCombo()
  {
    String selectedBusinessView = null;
    if (form.getBusinessViewId() != null)
    {
      selectedBusinessView = form.getBusinessViewId();
    }
    String[] businessViews = DesignerState.inst()
                                          .entityTypes()
                                          .getBusinessViewEntityType()
                                          .getBusinessViewNames();
    Vector bvs = CollectionUtil.makeVectorFromArray(businessViews);
    bvs.add(0, "None");
    JComboBox combo = new JComboBox(bvs);
    // The drill-down listener gets the editor's function frame and the "ET_BUSINESS_VIEW" key, so
    // mouse actions on the combo can open the business view.
    combo.addMouseListener(new DrillDownMouseListener(
           mainDialog.getFormEditor().getFunctionFrame(), "ET_BUSINESS_VIEW", mainDialog,true));

    if (selectedBusinessView != null)
      combo.setSelectedItem(selectedBusinessView);
    else
      combo.setSelectedIndex(0);
      
    return combo;
  }
  
  /**
   * Form position codes: null or "N" means system default, "G" means all JSP panels, and any other
   * value is shown as form-only.
   */
  private JPanel buildHtmlFormPositionPanel() 
  {
    ButtonGroup formposGroup = new ButtonGroup();
    
    systemHtmlFormPositionAttr = new JCheckBox(FORM_POS_SYSTEM);
    // Ticking the box disables the radios and resets them to the server default, discarding any
    // manual choice. Unticking enables them again with the last shown selection still in place.
    systemHtmlFormPositionAttr.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        boolean systemDefault = systemHtmlFormPositionAttr.isSelected();
        htmlFormPositionGlobal.setEnabled(!systemDefault);
        htmlFormPositionLocal.setEnabled(!systemDefault);
        if (systemDefault)
        {
          boolean isGlobal = DesignerState.inst().getServerProperties().isGlobalHtmlForm();
          htmlFormPositionGlobal.setSelected(isGlobal);
          htmlFormPositionLocal.setSelected(!isGlobal);
        }
      }
    });
    
    htmlFormPositionGlobal = new JRadioButton(FORM_POS_GLOBAL);
    htmlFormPositionLocal = new JRadioButton(FORM_POS_LOCAL);
    JPanel htmlRadioPanel = new JPanel(new BorderLayout());
    
    htmlRadioPanel.add(htmlFormPositionGlobal, "North");
    htmlRadioPanel.add(htmlFormPositionLocal, "South");
    
    // Only the two radios are grouped, which makes them mutually exclusive. The checkbox sits
    // outside the group and just controls them.
    formposGroup.add(htmlFormPositionGlobal);
    formposGroup.add(htmlFormPositionLocal);
    
    String formPos = form.getHtmlFormPosition();
    // A missing value is treated exactly like "N", so forms saved without a position follow the
    // server default.
    if (formPos == null || formPos.equals("N"))
    {
      systemHtmlFormPositionAttr.setSelected(true);
      boolean isGlobal = DesignerState.inst().getServerProperties().isGlobalHtmlForm();
      htmlFormPositionGlobal.setSelected(isGlobal);
      htmlFormPositionLocal.setSelected(!isGlobal);
      htmlFormPositionGlobal.setEnabled(false);
      htmlFormPositionLocal.setEnabled(false);
    }
    else if (formPos.equals("G"))
    {
      htmlFormPositionGlobal.setSelected(true);
      htmlFormPositionLocal.setSelected(false);
    }
    else
    {
      htmlFormPositionGlobal.setSelected(false);
      htmlFormPositionLocal.setSelected(true);
    }

    // The checkbox spans columns 2–3 while the radio panel sits in column 3 only, which indents
    // the radios under the box.
    FormLayout layout = new FormLayout("5dlu, 5dlu, pref, 5dlu", "pref, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc1 = new CellConstraints();
    pb.add(systemHtmlFormPositionAttr, cc1.xyw(2, 1, 2));
    pb.add(htmlRadioPanel, cc1.xy(3, 2));
    JPanel p1 = pb.getPanel();
    p1.setBorder(new TitledBorder(FORM_POS_TITLE));
    return p1;
  }
  
  /**
   * Back button codes differ from the position codes: null or "S" means system default, "Y" means
   * supported, and any other value, including "N", means not supported.
   */
  private JPanel buildBackButtonSupportPanel()
  {
    ButtonGroup backButtonGroup = new ButtonGroup();
    
    systemBackButtonSupportAttr = new JCheckBox(BACK_BUTTON_SYSTEM);
    systemBackButtonSupportAttr.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        boolean systemDefault = systemBackButtonSupportAttr.isSelected();
        backButtonSupported.setEnabled(!systemDefault);
        backButtonNotSupported.setEnabled(!systemDefault);
        if (systemDefault)
        {
          boolean isBackbuttonSupported =
                DesignerState.inst().getServerProperties().isBrowserBackButtonSupported();
          backButtonSupported.setSelected(isBackbuttonSupported);
          backButtonNotSupported.setSelected(!isBackbuttonSupported);
        }
      }
    });
    
    backButtonSupported = new JRadioButton(BACK_BUTTON_SUPPORTED);
    backButtonNotSupported = new JRadioButton(BACK_BUTTON_NOT_SUPPORTED);
    JPanel backButtonRadioPanel = new JPanel(new BorderLayout());
    
    backButtonRadioPanel.add(backButtonSupported, "North");
    backButtonRadioPanel.add(backButtonNotSupported, "South");
    
    backButtonGroup.add(backButtonSupported);
    backButtonGroup.add(backButtonNotSupported);
    
    // A missing value falls into the system default branch, matching how the position panel treats
    // null.
    String bbSupport = form.getBackButtonSupport();
    if (bbSupport == null || bbSupport.equals("S"))
    {
      systemBackButtonSupportAttr.setSelected(true);
      boolean isBackbuttonSupported =
            DesignerState.inst().getServerProperties().isBrowserBackButtonSupported();
      backButtonSupported.setSelected(isBackbuttonSupported);
      backButtonNotSupported.setSelected(!isBackbuttonSupported);
      backButtonSupported.setEnabled(false);
      backButtonNotSupported.setEnabled(false);
    }
    else if (bbSupport.equals("Y"))
    {
      backButtonSupported.setSelected(true);
      backButtonNotSupported.setSelected(false);
    }
    else
    {
      backButtonSupported.setSelected(false);
      backButtonNotSupported.setSelected(true);
    }

    // The pref:grow column lets this panel widen to match its grouped neighbour in
    // makeBottompanel.
    FormLayout layout = new FormLayout("5dlu, 5dlu, pref:grow, 5dlu", "pref, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc1 = new CellConstraints();
    pb.add(systemBackButtonSupportAttr, cc1.xyw(2, 1, 2));
    pb.add(backButtonRadioPanel, cc1.xy(3, 2));
    JPanel p1 = pb.getPanel();
    p1.setBorder(new TitledBorder(BACK_BUTTON_TITLE));
    return p1;
  }
  
  /**
   * Shows the authorisation text and a Yes/No secure choice. The secure radios end up in the grid
   * beside the "Secure form:" label, one per row.
   */
  private JPanel buildSecurityPanel()
  {
    JLabel securityAuthorisationLabel = new JLabel(SECURITY_AUTHORISATION);
    securityAuthorisationAttr = new JTextField(15);
    securityAuthorisationAttr.setText(form.getSecurityAuthorisation());

    JPanel securePanel = new JPanel(new BorderLayout());
    JPanel p1 = new JPanel();
    ButtonGroup secureGroup = new ButtonGroup();
    JLabel secureLabel = new JLabel(SECURE);
    secureYes = new JRadioButton(DesignerTexts.YES_NO_CHOICES_GUI[0]);
    p1.add(secureYes, 0);
    secureGroup.add(secureYes);
    secureNo = new JRadioButton(DesignerTexts.YES_NO_CHOICES_GUI[1]);
    p1.add(secureNo);
    secureGroup.add(secureNo);
    securePanel.add(p1, "West");
    // One of the two radios is always preselected, so isSecureForm reflects the form's flag until
    // the user changes it.
    if (form.isSecure())
      secureYes.setSelected(true);
    else
      secureNo.setSelected(true);
      
    FormLayout layout = new FormLayout("5dlu, pref, 2dlu, pref, 5dlu",
                                       "2dlu, pref, 2dlu, pref, 0dlu, pref, 0dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc1 = new CellConstraints();
    pb.add(securityAuthorisationLabel, cc1.xy(2, 2));
    pb.add(securityAuthorisationAttr, cc1.xy(4, 2));
    pb.add(secureLabel, cc1.xy(2, 4));
    pb.add(secureYes, cc1.xy(4, 4));
    pb.add(secureNo, cc1.xy(4, 6));
    JPanel p = pb.getPanel();
    p.setBorder(new TitledBorder(SECURITY_TITLE));
    return p;
  }
  
  /**
   * Offers a Yes/No optimistic locking choice, preselected from the form so that exactly one radio
   * starts selected.
   */
  private JPanel buildAdvancedOptionsPanel()
  {
    ButtonGroup optimisticLockingGroup = new ButtonGroup();

    JLabel optimisticLockingLabel = new JLabel(OPTIMISTICLOCKING);

    optimisticLockingYes = new JRadioButton(DesignerTexts.YES_NO_CHOICES_GUI[0]);
    optimisticLockingGroup.add(optimisticLockingYes);

    optimisticLockingNo = new JRadioButton(DesignerTexts.YES_NO_CHOICES_GUI[1]);
    optimisticLockingGroup.add(optimisticLockingNo);

    if (form.isOptimisticLocking())
      optimisticLockingYes.setSelected(true);
    else
      optimisticLockingNo.setSelected(true);
      
    FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref, 5dlu",
                                       "0dlu, pref, 0dlu, pref, 0dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc1 = new CellConstraints();
    pb.add(optimisticLockingLabel, cc1.xy(2, 2));
    pb.add(optimisticLockingYes, cc1.xy(4, 2));
    pb.add(optimisticLockingNo, cc1.xy(4, 4));

    JPanel p1 = pb.getPanel();
    p1.setBorder(new TitledBorder(ADVANCED_OPTIONS_TITLE));
    return p1;
  }
  
  /**
   * Reads the "SKIPEMPTYPAGES" form property as a boolean to set the checkbox's initial state.
   */
  private JPanel buildLegacyOptionsPanel()
  {
    boolean isSkipEmptyPages = form.getBooleanPropertyValue("SKIPEMPTYPAGES");
    skipEmptyPages = new JCheckBox(SKIP_PAGES_NO_VISBLE_FIELDS);
    skipEmptyPages.setSelected(isSkipEmptyPages);
      
    FormLayout layout = new FormLayout("5dlu, pref, 5dlu",
                                       "0dlu, pref, 0dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    pb.add(skipEmptyPages, cc.xy(2, 2));
    JPanel p1 = pb.getPanel();
    p1.setBorder(new TitledBorder(LEGACY_OPTIONS_TITLE));
    return p1;

  }
 
  /**
   * Lays the option panels out two per row. The column group makes columns 2 and 4 equal in width,
   * and the legacy panel spans columns 2 to 4 across the whole width.
   */
  private JPanel makeBottompanel()
  {
    FormLayout layout = new FormLayout("0dlu, pref, 8dlu, fill:pref:grow, 0dlu",
                                       "2dlu, pref, 8dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu");
    // Without this group the two columns would size separately and the paired panels would not
    // line up.
    layout.setColumnGroups(new int[][]{{2, 4}});    
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc1 = new CellConstraints();
    pb.add(htmlFormPositionPanel, cc1.xy(2, 2));
    pb.add(backButtonSupportPanel, cc1.xy(4, 2));
    pb.add(securityPanel, cc1.xy(2, 4));
    pb.add(advancedOptionsPanel, cc1.xy(4, 4));
    pb.add(legacyOptionsPanel, cc1.xyw(2, 6, 3));

    return pb.getPanel();
  }

  /**
   * The "None" entry added at index 0 maps to null, so callers get null for "no business view".
   */
  public String getBusinessView()
  {
    String value = (String)businessViewAttr.getSelectedItem();
    if (value != null && value.equals("None"))
      return null;
    return value;
  }

  /**
   * Like getBusinessView, this returns null for the "None" entry and otherwise the selected page
   * name.
   */
  public String getFirstPage()
  {
    String value = (String)firstPageAttr.getSelectedItem();
    if (value != null && value.equals("None"))
      return null;
    return value;
  }

  /**
   * Only secureYes is checked, because the grouped radios start with one selected and cannot both
   * be on.
   */
  public boolean isSecureForm()
  {
    return secureYes.isSelected();
  }

  public String getSecurityAuthorisation()
  {
    return securityAuthorisationAttr.getText();
  }

  /**
   * This only has a field to read for the "LIBRARY" project, where initialise creates it.
   */
  public String getLibraryImageFilename()
  {
    return libraryImageFilenameAttr.getText();
  }
  
  /**
   * The system default box takes priority even though the disabled radios still show the server
   * value. Otherwise it returns "G" for the global radio and "L" for everything else.
   */
  public String getHtmlFormPos()
  {
    if (systemHtmlFormPositionAttr.isSelected())
      return "N";
      
    if (htmlFormPositionGlobal.isSelected())
      return "G";
      
    return "L";
  }

  public boolean isSkipEmptyPages()
  {
    return skipEmptyPages.isSelected();
  }
  
  /**
   * Returns "S" for system default, "Y" for supported and "N" otherwise, the same codes
   * buildBackButtonSupportPanel reads.
   */
  public String getBackButtonSupport()
  {
    if (systemBackButtonSupportAttr.isSelected())
      return "S";
      
    if (backButtonSupported.isSelected())
      return "Y";
      
    return "N";
  }

  /**
   * This mirrors isSecureForm: the Yes radio alone decides the result.
   */
  public boolean isOptimisticLocking()
  {
    return optimisticLockingYes.isSelected();
  }
}
