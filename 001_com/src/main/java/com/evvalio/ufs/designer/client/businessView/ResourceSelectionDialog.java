/*
 * Shows a table of every resource entity in the designer's entity store so the user can pick one
 * or more by name. initialise() gathers and orders the nodes, with those whose frame is open
 * first, then builds the table model and JTable before handing over to the base dialog.
 * createContentPanel() wraps that same table in a searchable scroll pane. The renderer bolds open
 * resources, and getSelectedResourceNames() reads column 0 of each selected row.
 */
package com.evvalio.ufs.designer.client.businessView;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.PopupSearchBox;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ResourceSelectionTableModel;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ResourceSelectionDialog extends ButtonDialog {

    /**
     * Backing list for the table model: open resources first, then closed ones, each group in
     * sorted order.
     */
    private Vector<EntityStoreTreeNode> resources;
    /**
     * Frame the dialog is centred on once it has been packed.
     */
    private DesignerFunctionFrame owner;
    private ResourceSelectionTableModel resourcesModel;
    private JTable resourcesTable;

    public ResourceSelectionDialog(BusinessViewEditor editor) {
        this.owner = editor.getFunctionFrame();
        setTitle("Resource selection");
        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        setLocationRelativeTo(owner);
    }

    /**
     * Rebuilds resources from scratch on each call, so it reflects the store at the time the
     * dialog is initialised.
     */
    private void prepareResources() {
        resources = new Vector<EntityStoreTreeNode>();
        ArrayList<EntityStoreTreeNode> openResources = new ArrayList<EntityStoreTreeNode>();
        DesignerState state = DesignerState.inst();
        EntityStoreTreeNode[] resourceNodes = state.entityStore().getEntityNodesForTypes(state.entityTypes().getAllResourceTypeKeys());
        Vector<EntityStoreTreeNode> sources = CollectionUtil.makeVectorFromArray(resourceNodes);
        // Sorting before the split means each group keeps the nodes' natural order.
        Collections.sort(sources);
        // Having sorted it, we loop through now, copying open nodes across
        for (Iterator<EntityStoreTreeNode> iter = sources.iterator(); iter.hasNext();) {
            EntityStoreTreeNode node = iter.next();
            if (node.isFrameOpen()) {
                openResources.add(node);
            } else {
                resources.add(node);
            }
        }
        // Moves the open nodes in front of the closed ones already in resources.
        addAllOpenResource(resources, openResources);
    }

    /**
     * Inserts at index 0 walking backwards so the open nodes keep their sorted order; e.g. open
     * [A, C] and copyTo [B, D] gives C first, then A, ending as [A, C, B, D].
     */
    private void addAllOpenResource(Vector copyTo, ArrayList openResources) {
        Collections.sort(openResources);
        for (int i = openResources.size() - 1; i >= 0; i--) {
            copyTo.add(0, openResources.get(i));
        }
    }

    @Override
    protected JComponent createContentPanel() {
        // Reads resourcesTable, so initialise() must have built the table before this panel is
        // created.
        JScrollPane scrollPane = new JScrollPane(resourcesTable);
        JPanel extra = new JPanel();
        extra.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        PopupSearchBox.makeSearchable(resourcesTable, scrollPane, true, new Integer(0));

        // layout
        FormLayout layout = new FormLayout("8dlu, pref:grow, 8dlu", "6dlu, pref, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(extra, cc.xy(2, 2));
        pb.add(scrollPane, cc.xy(2, 3));
        return pb.getPanel();
    }

    @Override
    protected void initialise() {
        // Order matters: the model needs resources, and the table must exist before
        // super.initialise() runs.
        prepareResources();
        resourcesModel = new ResourceSelectionTableModel(resources);
        resourcesTable = new JTable(resourcesModel);
        setColumnsBold(resourcesTable);
        setColumnWidths(resourcesTable);
        super.initialise();
    }

    /**
     * Returns an empty list when nothing is selected; names come from column 0 of the model at
     * each selected row index.
     */
    public List<String> getSelectedResourceNames() {
        ArrayList<String> s = new ArrayList<String>();
        if (resourcesTable.getSelectedRowCount() > 0) {
            int[] selections = resourcesTable.getSelectedRows();
            for (int i = 0; i < selections.length; i++) {
                String n = (String) resourcesModel.getValueAt(selections[i], 0);
                s.add(n);
            }
        }
        return s;
    }

    private void setColumnWidths(JTable table) {
        // Only the first two columns get a preferred width; any further columns keep the JTable
        // default.
        for (int i = 0; i < ResourceSelectionTableModel.NUM_FIELDS_LIST_VIEW; i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == 0) {
                col.setPreferredWidth(200); // Name
            } else if (i == 1) {
                col.setPreferredWidth(80); // type column            
            }
        }
    }

    protected void setColumnsBold(JTable table) {
        TableCellRenderer boldRenderer = new TableCellRenderer() {

            // DefaultTableCellRenderer sets its font from the table on every call, so a bold font
            // set for an open row does not carry over to the next closed row.
            DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

            public Component getTableCellRendererComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int col) {
                //Cells are by default rendered as a JLabel.
                JLabel renderer = (JLabel) DEFAULT_RENDERER.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, //the table and the cell value
                        row, col); //the row and the column of the cell

                renderer.setOpaque(true);
                // Assumes the table's model is a ResourceSelectionTableModel; any other model
                // would fail this cast.
                ResourceSelectionTableModel model = (ResourceSelectionTableModel) table.getModel();
                EntityStoreTreeNode pe = model.getEntityAtRow(row);
                if (pe.isFrameOpen()) {
                    renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
                }
                return renderer;
            }
        };

        // The bold renderer goes only on columns 0 and 1, so open resources show bold in both.
        TableColumn columnS = table.getColumnModel().getColumn(0);
        TableColumn columnP = table.getColumnModel().getColumn(1);

        columnS.setCellRenderer(boldRenderer);
        columnP.setCellRenderer(boldRenderer);
    }
}
