/*
 * Provides the dialog that collects a new form's name, its project, an optional first page name
 * and an optional library template form. Two fields are optional: the project combo exists only
 * when a project array is given, and the template picker only when library selection is on.
 * validateInput copies the combo choice and the upper-cased first page name into fields that the
 * getters return, so those getters are meaningful only after validation has passed. Template
 * buttons share one group that also allows deselection. Each button's selection change updates the
 * template label and its own border thickness.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.ScrollableFlowPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class NewFormDialog extends SimpleEntityNameDialog implements ItemListener{
  /**
   * Both flags are fixed at construction and decide whether the first page row and the library
   * picker are built.
   */
  private boolean enterFirstPage,
      selectLibraryForm;

  /**
   * When null, no project combo is created and preferredProject alone must supply the project.
   */
  private Entity[] projects;
  private Entity preferredProject;

  private JComboBox projectCombo;

  private JLabel templateLabel;

  private JTextField firstPageField;

  /**
   * Stays null until validateInput runs and then holds the upper-cased page name, or the default
   * if the field was blank.
   */
  private String firstPage;

  /**
   * Stays null unless the library picker was built and the server returned a form map.
   */
  private UnselectButtonGroup buttonGroup;

  private static final String IMAGE_NOT_FOUND_FILENAME = "images/imageNotFound.gif";	
  
  private static String DEFAULT_FIRST_PAGE_NAME = "PAGE_1";

  public NewFormDialog(String title,
                       String initialName,
                       Entity[] projects,
                       Entity preferredProject,
                       String[] illegalNames,
                       boolean enterFirstPage,
                       boolean selectLibraryForm) {
    super(initialName, title, null, illegalNames);
    this.enterFirstPage = enterFirstPage;
    this.selectLibraryForm = selectLibraryForm;
    this.projects = projects;
    this.preferredProject = preferredProject;
  }

  /**
   * Once validateInput has passed, this holds the combo's selection rather than the constructor's
   * value.
   */
  public Entity getSelectedProject() {
    return preferredProject;
  }

  public String getFirstPage() {
    return firstPage;
  }

  /**
   * Returns the form id text of the chosen template button, or null when there is no button group
   * or nothing is selected.
   */
  public String getSelectedLibraryForm() {
    JToggleButton button = buttonGroup==null ? null : buttonGroup.getSelectedButton();
    return button==null ? null : button.getText();
  }

  public void initialise() {
    // The dialog's current minimum size becomes its lower bound, and the upper bound is left
    // unlimited.
    super.initialise(false);
    Dimension dimension = getMinimumSize();
    setMinMaxSizes(dimension.width, dimension.height, Integer.MAX_VALUE,
                   Integer.MAX_VALUE);
  }

  protected boolean validateInput() {
    // Reads the combo first, so the null check below covers both a missing preferred project and
    // an empty combo selection.
    if (projects!=null) {
      preferredProject = (Entity) projectCombo.getSelectedItem();
    }
    if (preferredProject==null) {
      DesignerHelper.displayErrorMessage(null, "Please select a project");
      return false;
    }
    // The field always exists, even when its row is hidden, so it then yields the default name;
    // input such as "intro" becomes "INTRO".
    firstPage = firstPageField.getText().toUpperCase();
    
    if (StringUtil.isStringNullOrEmpty(firstPage)) {
    	firstPage = DEFAULT_FIRST_PAGE_NAME;
    }

    try {
      // The page name goes through the page id assistant's rules, and a FormException message is
      // shown before focus returns to the field.
      AssistantManager idman = DesignerState.inst().getIdManager().getPageAssistant(null);
      idman.validateName(firstPage, null, false);
    } catch (FormException e) {
      DesignerHelper.displayErrorMessage(null, e.getMessage());
      firstPageField.requestFocus();
      return false;
    }

    // The inherited name checks run only after the project and page name have both been accepted.
    return super.validateInput();
  }

  protected JComponent createContentPanel() {
    if (projects!=null) {
      projectCombo = new JComboBox();
      for (int i = 0; i<projects.length; i++) {
        projectCombo.addItem(projects[i]);
      }
      projectCombo.setSelectedItem(preferredProject);
    }
    // The field is created even when enterFirstPage is false, so validateInput can always read it.
    firstPageField = new JTextField(DEFAULT_FIRST_PAGE_NAME);

    JPanel mainpanel = new JPanel(new BorderLayout());
    mainpanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    // Columns are label, gap and growing field; rows 1, 3 and 5 hold name, project and first page,
    // with rows 2 and 4 as gaps.
    FormLayout layout = new FormLayout("pref, 5dlu, 80dlu:grow",
                                       "pref, 3dlu, pref, 3dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    pb.setBorder(BorderFactory.createEmptyBorder( 0, 0, 10, 0 ));
    CellConstraints cc = new CellConstraints();

    pb.addLabel("Form name : ", cc.xy(1,1));
    pb.add(textField, cc.xy(3,1));

    if (projects!=null) {
      pb.addLabel("Project : ", cc.xy(1,3));
      pb.add(projectCombo, cc.xy(3,3));
    }

    if (enterFirstPage) {
      pb.addLabel("First page name:", cc.xy(1,5));
      pb.add(firstPageField, cc.xy(3,5));
    }

    mainpanel.add(pb.getPanel(), BorderLayout.NORTH);

    if (selectLibraryForm) {
      BorderLayout bordlay = new BorderLayout();
      bordlay.setVgap(10);
      JPanel libraryPanel = new JPanel(bordlay);

      JScrollPane scroll = makeLibraryPanel();

      templateLabel = new JLabel("Select a library template form:");
      libraryPanel.add(templateLabel, BorderLayout.NORTH);
      libraryPanel.add(scroll, BorderLayout.CENTER);
      mainpanel.add(libraryPanel, BorderLayout.CENTER);
    }

    mainpanel.add(new JSeparator(SwingConstants.HORIZONTAL),
                  BorderLayout.SOUTH);

    return mainpanel;
  }

  /**
   * Builds a scrollable panel with one toggle button per library form.
   */
  private JScrollPane makeLibraryPanel() {
    JPanel proformaPanel = new ScrollableFlowPanel();
    proformaPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    // Maps each library form id to an image filename; HashMap iteration order decides the order in
    // which the buttons appear.
    HashMap libraryForms = ServerCall.getLibraryFormsImageMap();

    if (libraryForms!=null) {
      buttonGroup = new UnselectButtonGroup();

      Iterator iter = libraryForms.keySet().iterator();
      while(iter.hasNext()) {
        String formId = (String) iter.next();
        String filename = (String) libraryForms.get(formId);

        JToggleButton button = new JToggleButton(formId);
        // The button joins the group before the icon check, so it stays in the group even when it
        // is not added to the panel.
        buttonGroup.add(button);

        ButtonBorder border = new ButtonBorder(button);

        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.addItemListener(border);
        button.addItemListener(this);
        button.setBorder(border);
        button.setUI(new BasicToggleButtonUI());

        ImageIcon imageIcon = null;

        // A missing filename falls back to the not-found image. A path with no local file is tried
        // as a remote icon, and if that fails too the fallback image is loaded locally.
        if (filename == null)
        	filename = IMAGE_NOT_FOUND_FILENAME;
        if (!new File(filename).exists())
        {
        	imageIcon = DesignerIconFactory.Instance().getRemoteImageIcon(filename);
        	if (imageIcon == null)
        		filename = IMAGE_NOT_FOUND_FILENAME;
        }
        
        if (imageIcon == null)
        	imageIcon = DesignerIconFactory.Instance().getImageIcon(filename);
        // Only buttons whose icon resolved are shown in the panel.
        if (imageIcon!=null) {
          button.setIcon(imageIcon);
          proformaPanel.add(button);
        }
      }
    }

    // With horizontal scrolling off, the buttons are laid out within the viewport's width and only
    // vertical scrolling is offered.
    JScrollPane scroll = new JScrollPane(proformaPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scroll.setPreferredSize(new Dimension(450, 350));
    return scroll;
  }

  public void itemStateChanged(ItemEvent e) {
    //The label will always be what is "currently" selected,
    //regardless of whether something is deselected or selected
    JToggleButton button = buttonGroup.getSelectedButton();
    String text = button==null ? "" : button.getText();
    // When the hidden button holds the selection, getSelectedButton returns null, so the label
    // falls back to its bare prompt.
    templateLabel.setText("Select a library template form: " + text);
  }

  /**
   * A plain ButtonGroup ignores a request to deselect. This group handles it by moving the
   * selection to a hidden JButton that is never placed on screen, so every visible toggle then
   * shows as unselected.
   */
  private class UnselectButtonGroup extends ButtonGroup {
    private JButton invisible;

    public UnselectButtonGroup() {
      invisible = new JButton();
      add(invisible);
    }

    public void setSelected(ButtonModel m, boolean b) {
      // This path is taken only when the currently selected model is asked to deselect, which is
      // what clicking an already selected toggle does.
      if (m == this.getSelection() && !b) {
        super.setSelected(invisible.getModel(), true);
        //really the "currently unselected" button - invisible
      }
      else {
        super.setSelected(m, b);
      }
    }

    /**
     * Scans the group's inherited button list, and because the hidden button is a JButton rather
     * than a JToggleButton it is never returned.
     */
    public JToggleButton getSelectedButton() {
      for (int i = 0; i<buttons.size(); i++) {
        Object button = buttons.elementAt(i);
        if (button instanceof JToggleButton && ((JToggleButton)button).isSelected()) {
          return (JToggleButton) button;
        }
      }
      return null;
    }
  }

  /**
   * Gives each template button a gray border that is drawn thicker while the button is selected.
   */
  private class ButtonBorder extends LineBorder
                             implements ItemListener {
    private static final int THICKNESS = 4;

    private JToggleButton button;

    public ButtonBorder(JToggleButton button) {
      super(Color.GRAY);
      this.button = button;
    }

    public Insets getBorderInsets(Component c) {
      // The insets stay at 4 on every side whatever the thickness, so selecting a button never
      // changes its size.
      return new Insets(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
    }

    public void itemStateChanged(ItemEvent e) {
      // Sets the inherited line thickness to 4 when the button is selected and to 1 when it is
      // not, matching the constructor's default of 1.
      thickness = button.isSelected() ? THICKNESS : 1;
    }
  }
}
