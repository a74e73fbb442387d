/*
 * Provides the panel for exporting designer entities to a single XML file in the server's
 * transport directory: a tree of entities on the left and the file name and export options on the
 * right. viewDetailsAndExport drives the flow. It turns the tree selection into transport items,
 * optionally widens that set through server calls for form associations, linked components and
 * workflow associations, checks the target file name, asks the server to populate the items, and
 * shows them in a modal ExportSelectionsDialog. The shared selections field carries the item set
 * between these steps, and null in it means an earlier server call failed.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.RemoteFileSystemView;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.ExportCommand;
import com.evvalio.ufs.designer.server.FormCommand;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.migration.TransportItemMaker;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ExportToSingleFilePanel extends JPanel implements ActionListener,
    ExportPanel
{
  private ExportTree tree;
  /**
   * Set of transport selection items being built for export; each server call replaces it with the
   * server's response, or with null after an error.
   */
  private HashSet selections;
  private DefaultTreeModel treeModel;
  private JCheckBox relatedElements, relatedComponents;
  private JRadioButton exportForDeployment, exportForDevelopment;

  private RemoteFileSystemView view;
  private JFileChooser chooser;
  private JTextField fileLocation;
  /**
   * File name with the .xml suffix, set by fileExists and later read by createExportCommand, so
   * fileExists must run before the export command is built.
   */
  private String fileName;

  private static final int FILENAME = 0;
  private static final int RELATED_ELEMENTS = 1;
  private static final int RELATED_COMPONENTS = 2;

  private static final String[] HEADINGS =
  {
    "File name in server's transport directory:",
    "Include all related form elements",
    "Include all linked components"
  };
  private static final String EXPORT_FOR_DEVELOPMENT =
      "Export for development";
  private static final String EXPORT_FOR_DEPLOYMENT =
      "Export for deployment";

  private static final String FORM_OPTIONS = "Form options";
  private static final String WORKFLOW_OPTIONS = "Workflow options";


  private DesignerApplet applet;

  private static final String WORKFLOW_INFO =
      "Any workflow process selected for export will automatically be " +
      "exported with all associated activities and sub-processes.";

  private static final String BROWSE_BUTTON_TEXT = "Browse..";
  /**
   * Server-side directory prefix, fetched once while the panel is built; it is prepended to the
   * file name in server commands and stripped from paths picked in the chooser.
   */
  private String exportLocationBase = null;


  public ExportToSingleFilePanel(DesignerApplet applet,
                                 DefaultTreeModel treeModel,
                                 Entity[] initialSelections)
  {
    this.applet = applet;
    this.treeModel = treeModel;
    // initialiseContent creates the tree, so it must run before the initial selections are applied
    // to it.
    initialiseContent();

    if(initialSelections != null)
    {
      tree.setSelections(initialSelections);
    }

  }

  /**
   * Each step returns early and quietly if it fails. A null selection set means an error has
   * already been shown, an empty file field fails the mandatory check, and fileExists returns true
   * when the user declines to overwrite.
   */
  public void viewDetailsAndExport(Dialog owner)
  {
    extractSelections();

    if(selections == null)
    {
      return;
    }

    if(!DesignerFunctionFrame.checkMandatoryField("File name",getFile()))
    {
      return;
    }

    if(fileExists())
    {
      return;
    }

    viewSelections(owner);
  }


  private void removeTopLevelTreeNodes(HashSet treeNodes)
  {
    Iterator iterator = treeNodes.iterator();
    while (iterator.hasNext())
    {
      if (((DefaultMutableTreeNode)iterator.next()).getLevel() == 1)
      {
        iterator.remove();
      }
    }
  }

  /**
   * Descendants are gathered in a separate set and added afterwards, because adding to treeNodes
   * while iterating it would throw ConcurrentModificationException. Duplicates collapse because
   * the argument is a HashSet.
   */
  private void addDescendants(HashSet treeNodes)
  {
    HashSet toAdd = new HashSet();

    Iterator iterator = treeNodes.iterator();
    while (iterator.hasNext())
    {
      TreeNode nxt = (TreeNode)iterator.next();

      Iterator descends = JTreeUtil.getIterator(nxt,false);
      while(descends.hasNext())
      {
        toAdd.add(descends.next());
      }
    }

    treeNodes.addAll(toAdd);
  }


  /**
   * Removes container entity nodes through the iterator so that removal during iteration is
   * allowed. Their contents were already added by addDescendants, so only non-container entities
   * become transport items.
   */
  private void removeContainers(HashSet treeNodes)
  {
    Iterator iterator = treeNodes.iterator();
    while (iterator.hasNext())
    {
      Object nxt = iterator.next();
      if (nxt instanceof ExportTreeNode &&
          ExportTreeNode.class.cast(nxt).isContainer())
      {
        iterator.remove();
      }
    }
  }

  /**
   * Selecting a folder node and one of its children gives the child once, because the sets remove
   * duplicates. Nodes that are not ExportTreeNodes, and entities for which TransportItemMaker
   * returns no item, are skipped.
   */
  private void extractSelections()
  {
    TreeNode[] selectedNodeArray = JTreeUtil.getSelectedNodes(tree);
    HashSet selectedNodes = CollectionUtil.makeHashSetFromArray(selectedNodeArray);
    addDescendants(selectedNodes);
    removeContainers(selectedNodes);

    selections = new HashSet();

    for(Iterator iterator = selectedNodes.iterator(); iterator.hasNext();)
    {
      Object o = iterator.next();
      if (o instanceof ExportTreeNode)
      {
        ExportTreeNode selectedNode = ExportTreeNode.class.cast(o);
        Entity entity = selectedNode.getEntity();

        TransportSelectionItem item =
            TransportItemMaker.makeTransportSelectionItem(entity);
        if (item != null)
        {
          selections.add(item);
        }
      }
    }
    // The expansions run in a fixed order: form associations, then linked components, then
    // workflow associations. Each later step sends the set produced by the earlier ones, and each
    // replaces selections with the server's result.
    if (relatedElements.isSelected())
    {
      getFormAssociations();
    }
    if (relatedComponents.isSelected())
    {
      getLinkedComponents();
    }

    // This uses the same licence check as createExportPanel, so the workflow radio buttons read in
    // getWorkflowAssociations exist whenever this branch runs.
    if (applet.getServerProperties().isProductFeatureLicensed(4))
    {
      getWorkflowAssociations();
    }

  }

  /**
   * Returns true only when the file exists and the user refuses to overwrite it, which tells the
   * caller to stop. It returns false when the server reports no error or when the user agrees to
   * overwrite.
   */
  private boolean fileExists()
  {
    fileName = fileLocation.getText();

    // The suffix is added only when ".xml" appears nowhere in the name. For example, "orders"
    // becomes "orders.xml" and the field is updated to show it, while "orders.xml" is left
    // unchanged.
    if(fileName.indexOf(".xml") == -1)
    {
      fileName += ".xml";
      fileLocation.setText(fileName);
    }

    ExportCommand clientCommand =
        new ExportCommand(ServerCommander.Instance().getSessionId());
    clientCommand.addParameter("CHECK_FILE",
                               exportLocationBase + fileName);
    clientCommand.addParameter("ROOT",
                               String.valueOf(2));

    Object response =
        ServerCommander.Instance().callServer(clientCommand);


    // the server answers with an exception when the file already exists
    if(response instanceof  ExceptionWrapper)
    {
      String msg = "File " + fileLocation.getText() +
                   " already exists in directory, would you like to " +
                   "overwrite? ";

      return !DesignerHelper.displayConfirmationMessage(null, msg);
    }

    return false;

  }

  /**
   * Needs no null guard because extractSelections has just set selections to a new set before
   * calling this.
   */
  private void getFormAssociations()
  {
    FormCommand clientCommand =
        new FormCommand(ServerCommander.Instance().getSessionId());
    clientCommand.addParameter("GET_ASSOCIATIONS", selections);

    selections = toSelections(ServerCommander.Instance().callServer(clientCommand));
  }

  private void getWorkflowAssociations()
  {
    if (selections == null)
    {
      return;
    }
    WFProcessCommand clientCommand =
        new WFProcessCommand(ServerCommander.Instance().getSessionId());
    clientCommand.addParameter("GET_ASSOCIATIONS", selections);
    // Sends whether the development radio button is selected, as a Boolean, for the server to use
    // when it gathers workflow associations.
    clientCommand.addParameter("PARAM_EXPORT_FOR_DEVELOPMENT",
      exportForDevelopment.isSelected() ? Boolean.TRUE : Boolean.FALSE);

    selections = toSelections(ServerCommander.Instance().callServer(clientCommand));

  }

  private void getLinkedComponents()
  {
    if (selections == null)
    {
      return;
    }
    FormCommand clientCommand =
        new FormCommand(ServerCommander.Instance().getSessionId());
    clientCommand.addParameter("GET_LINKED_COMPONENTS", selections);

    selections = toSelections(ServerCommander.Instance().callServer(clientCommand));
  }

  /**
   * On a server error it shows the wrapped exception's message and returns null, which makes the
   * later steps and viewDetailsAndExport stop. Any other response is cast to HashSet.
   */
  private HashSet toSelections(Object response)
  {
    if (response instanceof ExceptionWrapper)
    {
      DesignerHelper.displayErrorMessage(null,
                                         ExceptionWrapper.class.cast(response).
                                         exception.getMessage());
      return null;
    }
    return (HashSet)response;
  }

  private JTextField getFile()
  {
    return fileLocation;
  }

  private ExportCommand populateSelections()
  {
    ExportCommand command =
        new ExportCommand(ServerCommander.Instance().getSessionId());

    command.addParameter("POPULATE",
                          "true");
    command.addParameter("SELECTIONS",
                         selections);

    return command;
  }

  /**
   * The populated set from the server replaces the current selections. On an error the owner's
   * cursor is reset to the default before the message is shown. The export command is only built
   * here and is handed to the dialog along with the items.
   */
  private void viewSelections(Dialog owner)
  {
    ExportCommand command = populateSelections();

    Object o = ServerCommander.Instance().callServer(command);

    if(o instanceof ExceptionWrapper)
    {
      owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      DesignerHelper.displayErrorMessage(null,
                                         ExceptionWrapper.class.cast(o).
                                         exception.getMessage());
      return;
    }

    selections = (HashSet)o;
    selections = processSelections();

    ExportSelectionsDialog dialog = new ExportSelectionsDialog(owner,
        selections,
        true,
        createExportCommand());
    dialog.setModal(true);
    dialog.setTitle("Items selected for export");

    dialog.setSize(700, 500);
    dialog.setLocation(270, 200);
    dialog.setVisible(true);


  }

  private final JComponent createSplitPane(JComponent leftPanel,
                                           JComponent rightPanel)
  {
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    split.setBorder(BorderFactory.createEmptyBorder());
    split.setLeftComponent(leftPanel);
    split.setRightComponent(rightPanel);
    split.setDividerSize(5);
    split.setDividerLocation(200);

    return split;
  }

  /**
   * Runs a blocking server call for the export location before building the controls, so
   * exportLocationBase is set before the browse button or any command can use it.
   */
  private JComponent createExportPanel()
  {
    exportLocationBase = executeExportLocationCommand();

    fileLocation = new JTextField(30);
    JButton browse = new JButton(BROWSE_BUTTON_TEXT);
    browse.addActionListener(this);

    FormLayout layout = new FormLayout(
       "5dlu, pref, 5dlu, 200px:grow, 5dlu, pref, 5dlu",
       "5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
    PanelBuilder mainPanel = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    mainPanel.addLabel(HEADINGS[FILENAME], cc.xy(2, 2));
    mainPanel.add(fileLocation, cc.xy(4, 2));
    mainPanel.add(browse, cc.xy(6, 2));
    mainPanel.add(createFormOptionsPanel(), cc.xyw(2, 4, 5));

    // The workflow options panel, and with it the development and deployment radio buttons, is
    // created only when the server reports product feature 4 as licensed.
    if (applet.getServerProperties().isProductFeatureLicensed(4))
    {
      mainPanel.add(createWorkflowOptionsPanel(), cc.xyw(2, 6, 5));
    }



    JScrollPane scroller = new JScrollPane(mainPanel.getPanel());
    scroller.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    scroller.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    return scroller;
  }

  private JComponent createFormOptionsPanel()
  {
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
       "5dlu, pref, 5dlu, pref, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    relatedElements = new JCheckBox(HEADINGS[RELATED_ELEMENTS]);
    relatedComponents = new JCheckBox(HEADINGS[RELATED_COMPONENTS]);

    pb.setBorder(BorderFactory.createTitledBorder(FORM_OPTIONS));
    pb.add(relatedElements, cc.xy(2, 2));
    pb.add(relatedComponents, cc.xy(2, 4));

    return pb.getPanel();
  }

  private JComponent createWorkflowOptionsPanel()
  {
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
         "5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      exportForDevelopment = new JRadioButton(EXPORT_FOR_DEVELOPMENT);
      exportForDeployment = new JRadioButton(EXPORT_FOR_DEPLOYMENT);
      // Development is the default choice. The ButtonGroup below keeps exactly one of the two
      // buttons selected.
      exportForDevelopment.setSelected(true);

      JTextArea text = SwingUtil.makeReadOnlyTextArea(pb.getPanel(), false,
                                                      false);
      text.setText(WORKFLOW_INFO);

      ButtonGroup bg = new ButtonGroup();
      bg.add(exportForDeployment);
      bg.add(exportForDevelopment);

      pb.setBorder(BorderFactory.createTitledBorder(WORKFLOW_OPTIONS));
      pb.add(text, cc.xy(2, 2));
      pb.add(exportForDevelopment, cc.xy(2, 4));
      pb.add(exportForDeployment, cc.xy(2, 6));

      return pb.getPanel();
  }

  private void initialiseContent()
  {
    setLayout(new BorderLayout());

    JComponent left = createTreePanel();
    JComponent right = createExportPanel();
    JComponent split = createSplitPane(left,right);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(split, BorderLayout.CENTER);

    add(mainPanel, BorderLayout.CENTER);

    // Remote file system view that the file chooser later uses to browse server directories.
    view = new RemoteFileSystemView(applet,
                                    2);
  }

  private JComponent createTreePanel()
  {
    tree = new ExportTree(treeModel);
    // Discontiguous selection lets the user pick several separate branches for one export file.
    tree.getSelectionModel().
        setSelectionMode(javax.swing.tree.TreeSelectionModel.
                         DISCONTIGUOUS_TREE_SELECTION);

    JScrollPane scroll = new JScrollPane(tree);

    return scroll;
  }

  private HashSet processSelections()
  {

    return selections;
  }

  /**
   * The file path is exportLocationBase followed by the fileName field, so this command reflects
   * the name set by the last fileExists call.
   */
  private ExportCommand createExportCommand()
  {
    ExportCommand clientCommand
        = new ExportCommand(ServerCommander.Instance().getSessionId());

    clientCommand.addParameter("EXPORT",
                               "true");
    clientCommand.addParameter("FILE",
                               exportLocationBase + fileName);

    clientCommand.addParameter("ROOT",
                               String.valueOf(2));

    return clientCommand;
  }

  public void actionPerformed(ActionEvent action)
  {
    String actionCommand = action.getActionCommand();

    if (actionCommand.equals(BROWSE_BUTTON_TEXT))
    {
      // The chooser is created once, on the first browse, and then reused. Its starting directory
      // comes from the file field's text at that moment.
      if (chooser == null)
      {
        chooser = createFileChooser();
      }

      int approve = chooser.showDialog(this,"Select");
      if(approve == JFileChooser.APPROVE_OPTION)
      {
        String file = chooser.getSelectedFile().getPath();
        // Strips the server base from the picked path by its length. For example, with base
        // "/srv/transport/", picking "/srv/transport/a/b.xml" puts "a/b.xml" in the field.
        file = exportLocationBase != null ?
               file.substring(exportLocationBase.length(), file.length()) : file;

        fileLocation.setText(file);
      }
    }
  }

  private JFileChooser createFileChooser()
  {
    JFileChooser chooser = new JFileChooser(fileLocation.getText(),view);
    chooser.setFileFilter(
        new FileFilter()
        {
          public boolean accept(java.io.File f)
          {
            // Directories are accepted as well as .xml files so the user can still move through
            // folders.
            return (f.getName().endsWith(".xml")
                    || f.isDirectory());
          }

          public String getDescription()
          {
            return "XML Files";
          }
        }


        );

    return chooser;
  }


  private String executeExportLocationCommand()
  {
    ExportCommand command =
                  new ExportCommand(ServerCommander.Instance().getSessionId());
    command.addParameter("LOCATION",
                         String.valueOf(2));

    return (String)ServerCommander.Instance().callServer(command);

  }
}
