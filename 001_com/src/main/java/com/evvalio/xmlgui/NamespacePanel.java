/*
 * Swing panel for editing namespace prefix and URI pairs in a two-column table, with Add and
 * Delete toolbar actions. Data lives in a NamespaceTableModel whose rows are XMLNamespace objects,
 * and setTableModel swaps in a new model while keeping the columns already set up. The Delete
 * action's enabled state follows the table selection through a mouse listener and explicit calls
 * after changes. Before reading results, callers should use validateNamespaces to reject duplicate
 * prefixes; getNamespaces then commits any open edit and returns only rows with a non-empty URI.
 */
package com.evvalio.xmlgui;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.xml.XMLNamespace;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class NamespacePanel extends JPanel
{
  /**
   * The model is replaced by setTableModel, so every method casts table.getModel() afresh rather
   * than caching the model.
   */
  private JTable table;
  /**
   * Constructor
   */
  public NamespacePanel(int preferredRowCount)
  {
    super(new BorderLayout());
    initialise(preferredRowCount);
  }


  private void initialise(int preferredRowCount)
  {
    FormLayout layout = new FormLayout("fill:pref:grow", "fill:p:grow");
    PanelBuilder pb = new PanelBuilder(layout);

    CellConstraints cc = new CellConstraints();

    // The table starts empty; real data arrives later through setTableModel.
    Vector nsv = new Vector();

    table = new JTable(new NamespaceTableModel(nsv));
    // The measured height of one row is used below to size the scroll pane to a requested number
    // of rows.
    int rowHeight = JTableUtil.setFixedHeightToTallestCell(table, 1.0, new String[] {
        "hi"
    });

    // Without this, setTableModel would rebuild the columns and drop the widths set by
    // setColumnWidths.
    table.setAutoCreateColumnsFromModel(false);
    // Selection changes by mouse do not otherwise update the actions, so each mouse event
    // re-evaluates whether Delete can be enabled.
    table.addMouseListener(new MouseAdapter()
                           {
                             public void mouseClicked(MouseEvent e)
                             {
                               setActionStates();
                             }

                             public void mousePressed(MouseEvent e)
                             {
                               setActionStates();
                             }

                             public void mouseReleased(MouseEvent e)
                             {
                               setActionStates();
                             }
                           });

    DefaultTableCellRenderer renderer =
        (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
    renderer.setHorizontalAlignment(SwingConstants.CENTER);

    JScrollPane pane = new JScrollPane(table);
    // -1 means no preferred height; otherwise, for example, a 20 pixel row and 5 rows give a 100
    // pixel tall scroll pane.
    if (preferredRowCount != -1)
    {
      pane.setPreferredSize(new Dimension(0, rowHeight * preferredRowCount));
    }
    setColumnWidths();

    pb.add(pane, cc.xy(1, 1));

    add(makeToolBar(), BorderLayout.NORTH);
    add(pb.getPanel(), BorderLayout.CENTER);

    // Nothing is selected yet, so this starts with Delete disabled.
    setActionStates();
  }






  /**
   * Delete is enabled only while at least one row is selected.
   */
  public void setActionStates()
  {
    deleteAction.setEnabled(table.getSelectedRowCount() > 0);
  }

  private JToolBar makeToolBar()
  {
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);

    toolBar.add(addAction);
    toolBar.add(deleteAction);

    return toolBar;
  }


  /**
   * Field initializers run before the constructor body, so both actions exist when initialise
   * builds the toolbar.
   */
  private Action addAction = new BaseAction()
  {
    protected String getImageFile()
    {
      return "images/add.gif";
    }

    protected String getItemText()
    {
      return "Add";
    }
    protected String getTooltip()
	{
    	return "Add namespace";
	}
    

    public void actionPerformed(ActionEvent e)
    {
      handleAddAction();
    }
  };

  private Action deleteAction = new BaseAction()
  {
	protected String getImageFile()
    {
      return "images/remove.gif";
    }

    protected String getItemText()
    {
      return "Delete";
    }

    protected String getTooltip()
	{
    	return "Delete namespace";
	}
    public void actionPerformed(ActionEvent e)
    {
      handleDeleteAction();
    }
  };

  /**
   * The Vector holds the same XMLNamespace objects as the array, so cell edits change the caller's
   * objects directly.
   */
  public void setTableModel(XMLNamespace[] ns)
  {
    Vector nsv = new Vector(Arrays.asList(ns));
    table.setModel(new NamespaceTableModel(nsv));

  }

  /**
   * Prefix gets 80 pixels and URI 500; any other column index keeps its default width.
   */
  private void setColumnWidths()
  {
    int cols = table.getColumnCount();

    for (int i = 0; i < cols; i++)
    {
      TableColumn col = table.getColumnModel().getColumn(i);
      if (i == NamespaceTableModel.COL_PREFIX)
      {
        col.setPreferredWidth(80);
      }
      else if (i == NamespaceTableModel.COL_URL)
      {
        col.setPreferredWidth(500);
      }
    }
  }




  /**
   * Appends a blank row, selects it, and then moves focus to its prefix cell so the user can type
   * straight away.
   */
  private void handleAddAction()
  {
    final NamespaceTableModel model = (NamespaceTableModel)table.getModel();

    model.addRow();

    // For example, with 3 existing rows the new row has index 3, which becomes the single selected
    // row.
    table.setRowSelectionInterval(model.getRowCount() - 1,
                                  model.getRowCount() - 1);
    setActionStates();
    final int prevRow = model.getRowCount() - 1;
    final int prevCol = NamespaceTableModel.COL_PREFIX;

    // now activate editing for first cell
    final int pRow = prevRow;
    final int pCol = prevCol;
    // Focus is requested first so the new row's prefix cell becomes the table's focused cell.
    SwingUtilities.invokeLater(new Runnable()
                               //invoke later causes event that starts edit to be created first
    {
      public void run()
      {
        table.requestFocusInWindow();
        table.changeSelection(pRow, pCol, true, true);
      }
    });
  }


  /**
   * Deletes the selected rows after a confirmation; the single-row prompt names the row's URI and
   * the multi-row prompt is generic.
   */
  private void handleDeleteAction()
  {
    int[] rows = table.getSelectedRows();
    final NamespaceTableModel model = (NamespaceTableModel)table.getModel();
    // Rows are resolved to objects before any prompt, so deletion works by object rather than by
    // index.
    XMLNamespace[] namespaces = model.getAt(rows);
    // Confirm
    switch (rows.length)
    {
      // No selection gives an empty array and nothing to delete.
      case 0:
        return;
      case 1:
        if (!DesignerHelper.displayConfirmationMessage(null,
                                                       "Delete namespace - "
                                                       + namespaces[0].getNamespaceUri() +
                                                       "?"))
        {
          return;
        }
        break;
      default:
        if (!DesignerHelper.displayConfirmationMessage(null,
                                                       "Delete all selected namespaces?"))
        {
          return;
        }
    }

    // Declining either prompt returns above, so this runs only after confirmation.
    model.deleteRows(namespaces);

  }

  public JTable getTable()
  {
    return table;
  }




  /**
   * Checks that the entered namespaces are valid
   * @return true if the namespaces are valid
   * @throws InvalidNamespaceException a namespace prefix is used more than once
   */
  public boolean validateNamespaces() throws InvalidNamespaceException
  {
    // Commits a cell still being edited so its value takes part in the duplicate check.
    TableCellEditor editor = table.getCellEditor();
    // if editing, finish edits before checking for duplicates
    if (editor != null)
    {
      editor.stopCellEditing();
    }

    NamespaceTableModel model = (NamespaceTableModel)table.getModel();
    Vector data = model.getDataVector();
    // Null prefixes are never added, so several rows with a blank prefix pass; for example,
    // prefixes "a", null, "a" throw on the third row.
    Vector prefixes = new Vector();

    java.util.Iterator i = data.iterator();
    while (i.hasNext())
    {
      XMLNamespace ns = (XMLNamespace)i.next();
      if (prefixes.contains(ns.getPrefix()))
      {
        throw new InvalidNamespaceException("Namespace prefix cannot be duplicated");
      }
      else if (ns.getPrefix() != null)
      {
        prefixes.add(ns.getPrefix());
      }
    }

    // Failure is reported only by the exception, so a normal return is always true.
    return true;
  }

  /**
   * Commits any pending edit, then returns the model's own XMLNamespace objects, skipping rows
   * whose URI is null or empty, such as a freshly added blank row.
   */
  public XMLNamespace[] getNamespaces()
  {
    NamespaceTableModel model = (NamespaceTableModel)table.getModel();
    java.util.ArrayList data = new java.util.ArrayList();

    if (table.isEditing())
    {
      table.getCellEditor().stopCellEditing();
    }

    // now add all that do not have a null uri
    java.util.Iterator i = model.getDataVector().iterator();
    while (i.hasNext())
    {
      XMLNamespace ns = (XMLNamespace)i.next();
      // if namespace uri is null, then ignore it
      if (!StringUtil.isStringNullOrEmpty(ns.getNamespaceUri()))
      {
        data.add(ns);
      }
    }

    return (XMLNamespace[])data.toArray(new XMLNamespace[data.size()]);
  }
}
